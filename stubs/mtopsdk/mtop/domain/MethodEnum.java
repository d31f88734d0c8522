/* Stands in for the mtop client SDK's HTTP method choice. */
package mtopsdk.mtop.domain;

public enum MethodEnum {
    GET, POST
}
