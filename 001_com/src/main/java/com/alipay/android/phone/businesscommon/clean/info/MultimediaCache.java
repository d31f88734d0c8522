package com.alipay.android.phone.businesscommon.clean.info;

import java.util.List;

/**
 * The asset multimediaCacheCleanConfig.config: the business id prefixes whose media cache is
 * cleaned.
 */
public class MultimediaCache {
    public List<MultimediaCacheInfo> multimediaCacheInfos;
}
