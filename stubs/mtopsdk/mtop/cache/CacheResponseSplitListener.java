/*
 * Stands in for the mtop client SDK's listener that takes a cached answer apart from the network's.
 */
package mtopsdk.mtop.cache;

import mtopsdk.mtop.common.MtopListener;

public interface CacheResponseSplitListener extends MtopListener {
}
