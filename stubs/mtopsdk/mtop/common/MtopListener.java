/*
 * Stands in for the mtop client SDK's listener type: what a caller hands a call to hear of it.
 */
package mtopsdk.mtop.common;

public interface MtopListener {
}
