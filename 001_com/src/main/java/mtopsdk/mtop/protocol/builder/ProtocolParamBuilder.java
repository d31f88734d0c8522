/*
 * Builds the protocol parameter map for a request from its proxy.
 */
package mtopsdk.mtop.protocol.builder;

import java.util.Map;

import mtopsdk.mtop.MtopProxy;

public interface ProtocolParamBuilder {
    Map<String, String> buildParams(MtopProxy mtopProxy);
}
