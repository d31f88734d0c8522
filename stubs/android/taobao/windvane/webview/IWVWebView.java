/* Stands in for the hybrid web container's web view interface (no web view runs the bridge here). */
package android.taobao.windvane.webview;

public interface IWVWebView {
}
