/*
 * Stands in for the mtop client SDK's finish listener of an async request: told the response once the request ends.
 */
package mtopsdk.mtop.common;

import mtopsdk.mtop.domain.MtopResponse;

public interface MtopFinishListener extends MtopListener {
    void onFinished(MtopResponse response);
}
