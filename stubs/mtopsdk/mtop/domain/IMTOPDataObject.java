/* Stands in for the mtop client SDK's marker of a request object (its public fields are the call's parameters). */
package mtopsdk.mtop.domain;

public interface IMTOPDataObject {
}
