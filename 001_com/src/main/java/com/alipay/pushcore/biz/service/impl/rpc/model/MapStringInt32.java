package com.alipay.pushcore.biz.service.impl.rpc.model;

import java.util.List;

/**
 * A map of switch names to 0/1, as a list of entries.
 */
public class MapStringInt32 {
    public List<EntryStringInt32> entries;
}
