/*
 * Runs the action picked from a session's context menu, reading the user id and page from the
 * ComplaintChoiceListener that built it. Choice 1 deletes the private session with that user and
 * logs the delete. Choice 2 looks up the user's cached account and requests a security report
 * token for a stranger chat, then logs the complaint.
 */
package com.alipay.mobile.socialwidget.ui;

import com.alipay.mobile.framework.service.ext.contact.ContactAccount;
import com.alipay.mobile.socialchatsdk.chat.util.SecurityReportHelper;
import com.alipay.mobile.socialcommonsdk.bizdata.UserIndependentCache;
import com.alipay.mobile.socialcommonsdk.bizdata.contact.data.AliAccountDaoOp;
import com.alipay.mobile.socialwidget.util.LogAgentUtil;

final class ComplaintTask implements Runnable {
    final int choice;
    final ComplaintChoiceListener choiceListener;

    ComplaintTask(ComplaintChoiceListener complaintChoiceListener, int i) {
        this.choiceListener = complaintChoiceListener;
        this.choice = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Index 0 and every index other than 1 or 2 fall to default and return without doing
        // anything.
        switch (this.choice) {
            case 1:
                PrivateMsgSessionPage.deletePrivateSession(this.choiceListener.userId);
                LogAgentUtil.logListDeleteClick();
                return;
            case 2:
                // Requests a security report token to complain about the stranger chat
                AliAccountDaoOp aliAccountDaoOp = (AliAccountDaoOp) UserIndependentCache.getCacheObj(AliAccountDaoOp.class);
                ContactAccount accountById = aliAccountDaoOp.getAccountById(this.choiceListener.userId);
                new SecurityReportHelper(this.choiceListener.page).getSecurityReportToken(this.choiceListener.userId, "5", accountById.account, "", this.choiceListener.userId, "SNSStrangersChat", "complain_SNSStrangersChat");
                LogAgentUtil.logListComplainClick();
                return;
            default:
                return;
        }
    }
}
