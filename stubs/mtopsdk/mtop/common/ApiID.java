/*
 * Stands in for the mtop client SDK's handle of a sent call: its pending network response (null: not sent).
 */
package mtopsdk.mtop.common;

import anetwork.channel.Response;
import mtopsdk.mtop.MtopProxy;

import java.util.concurrent.Future;

public class ApiID {
    private final Future<Response> future;
    private final MtopProxy mtopProxy;

    public ApiID(Future<Response> future, MtopProxy mtopProxy) {
        this.future = future;
        this.mtopProxy = mtopProxy;
    }
}
