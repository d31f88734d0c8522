package com.alipay.mobile.common.cleancache;

import com.alipay.mobile.framework.service.ext.contact.ContactAccount;
import com.alipay.mobile.personalbase.model.SocialBaseInfo;
import com.alipay.mobile.personalbase.util.MultiCleanTag;
import com.alipay.mobile.socialcommonsdk.bizdata.UserIndependentCache;
import com.alipay.mobile.socialcommonsdk.bizdata.contact.data.AliAccountDaoOp;
import com.alipay.mobile.socialcommonsdk.bizdata.contact.data.RecentSessionDaoOp;
import com.alipay.mobile.socialcommonsdk.bizdata.contact.model.RecentSession;

import java.util.HashMap;
import java.util.List;

/**
 * Names the chats whose media is cached, from the signed-in user's social data: a person's chat by the
 * stored account (name and avatar), a group chat by its recent-session entry (item type 2). Chats the
 * social data doesn't know are left out.
 */
public class CacheCleanerServiceImpl implements CacheCleanerService {

    @Override
    public HashMap<String, SocialBaseInfo> querySocialInfos(List<String> businessIds) {
        HashMap<String, SocialBaseInfo> infos = new HashMap<String, SocialBaseInfo>();
        for (String businessId : businessIds) {
            SocialBaseInfo info = null;
            if (businessId.startsWith(MultiCleanTag.ID_PERSONAL_PREFIX)) {
                ContactAccount account = UserIndependentCache.getCacheObj(AliAccountDaoOp.class)
                        .getAccountById(businessId.substring(MultiCleanTag.ID_PERSONAL_PREFIX.length()));
                if (account != null) {
                    info = new SocialBaseInfo();
                    info.displayName = account.getDisplayName();
                    info.icon = account.headImageUrl;
                }
            } else if (businessId.startsWith(MultiCleanTag.ID_GROUP_PREFIX)) {
                RecentSession session = UserIndependentCache.getCacheObj(RecentSessionDaoOp.class)
                        .getRecentSessionBySessionId("2_" + businessId.substring(MultiCleanTag.ID_GROUP_PREFIX.length()));
                if (session != null) {
                    info = new SocialBaseInfo();
                    info.displayName = session.displayName;
                }
            }
            if (info != null) {
                infos.put(businessId, info);
            }
        }
        return infos;
    }
}
