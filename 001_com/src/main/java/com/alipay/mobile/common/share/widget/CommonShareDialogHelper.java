/*
 * Converts ShareItem lists into PopMenuItems for the share dialog. Each known share type is mapped
 * to a localized label and icon through ResUtils, and any other type falls back to the item's own
 * name and icon. When isInWallet is set, items are first reordered by the static
 * shareTypeOrderList, or typeList if none is set, and items whose type is absent from that order
 * are dropped. A non-empty call resets shareTypeOrderList to null at its end, so an order a caller
 * assigns applies to one conversion.
 */
package com.alipay.mobile.common.share.widget;

import android.content.Context;

import com.alipay.mobile.common.share.ShareItem;
import com.alipay.android.app.util.ResUtils;
import com.alipay.mobile.commonui.widget.item.PopMenuItem;

import java.util.ArrayList;
import java.util.Arrays;

public class CommonShareDialogHelper {

    public static boolean isInWallet = false;
    public static ArrayList<Integer> shareTypeOrderList;
    /**
     * Default wallet order. For example, items of types 2, 8 and 1024 come out as 1024, 8, 2.
     */
    public static ArrayList<Integer> typeList = new ArrayList<Integer>(Arrays.asList(new Integer[]{1024, 2048, 4, 8, 16, 512, 256, 32, 2}));
    public static ArrayList<Integer> fukaTypeList = new ArrayList<Integer>(Arrays.asList(new Integer[]{16384, 4, 4096, 8}));
    public static ArrayList<Integer> xiuxiuTypeList = new ArrayList<Integer>(Arrays.asList(new Integer[]{1024, 2048, 8192, 4096, 4, 8}));

    /**
     * The outer loop walks the order list and the inner loop walks the input. Several items of one
     * type keep their input order, and a type missing from the order, such as 4096 under typeList,
     * is left out entirely.
     */
    private static ArrayList<ShareItem> sortByTypeOrder(ArrayList<ShareItem> list) {
        if (shareTypeOrderList == null) {
            shareTypeOrderList = typeList;
        }
        ArrayList<ShareItem> result = new ArrayList<ShareItem>();
        for (int j = 0; j < shareTypeOrderList.size(); j++) {
            for (int i = 0; i < list.size(); i++) {
                ShareItem item = list.get(i);
                if (item.getShareType() == shareTypeOrderList.get(j)) {
                    result.add(item);
                    new StringBuilder("add").append(item.getShareType());
                }
            }
        }
        return result;
    }

    public static ArrayList<PopMenuItem> getSharePopList(Context context, ArrayList<ShareItem> list) {
        ArrayList<PopMenuItem> shareList = new ArrayList<PopMenuItem>();
        // Returning here skips the reset at the end, so an order list a caller set stays in place
        // for the next call.
        if (list == null || context == null) {
            return shareList;
        }

        ArrayList<ShareItem> shareItems = list;
        if (isInWallet) {
            shareItems = sortByTypeOrder(list);
        }

        // Each entry yields exactly one PopMenuItem, so the positions in shareList match the
        // positions in shareItems, which the dialog reports back on a click.
        for (int i = 0; i < shareItems.size(); i++) {
            PopMenuItem item = null;
            ShareItem shareItem = shareItems.get(i);
            switch (shareItem.getShareType()) {
                case 1024:
                    item = new PopMenuItem(context.getString(ResUtils.getResId(context, "string", "share_to_contact")), ResUtils.getResId(context, "drawable", "share_alipay"));
                    break;
                case 512:
                    item = new PopMenuItem(context.getString(ResUtils.getResId(context, "string", "share_to_qq")), ResUtils.getResId(context, "drawable", "share_qq"));
                    break;
                case 256:
                    item = new PopMenuItem(context.getString(ResUtils.getResId(context, "string", "share_to_qzone")), ResUtils.getResId(context, "drawable", "share_qq_space"));
                    break;

                case 2048:
                    item = new PopMenuItem(context.getString(ResUtils.getResId(context, "string", "share_to_mylife")), ResUtils.getResId(context, "drawable", "share_friends"));
                    break;
                case 8192:
                    item = new PopMenuItem(context.getString(ResUtils.getResId(context, "string", "share_to_group")), ResUtils.getResId(context, "drawable", "share_group"));
                    break;

                case 8:
                    item = new PopMenuItem(context.getString(ResUtils.getResId(context, "string", "share_to_weixin")), ResUtils.getResId(context, "drawable", "share_weixin"));
                    break;
                case 16:
                    item = new PopMenuItem(context.getString(ResUtils.getResId(context, "string", "share_to_weixin_timeline")), ResUtils.getResId(context, "drawable", "share_circle_friends"));
                    break;
                case 4:
                    item = new PopMenuItem(context.getString(ResUtils.getResId(context, "string", "share_to_weibo")), ResUtils.getResId(context, "drawable", "share_sina"));
                    break;
                case 2:
                    item = new PopMenuItem(context.getString(ResUtils.getResId(context, "string", "share_to_sms")), ResUtils.getResId(context, "drawable", "share_chats"));
                    break;
                case 32:
                    item = new PopMenuItem(context.getString(ResUtils.getResId(context, "string", "share_to_linkcopy")), ResUtils.getResId(context, "drawable", "share_copy"));
                    break;

                case 16384:
                    item = new PopMenuItem(context.getString(ResUtils.getResId(context, "string", "share_to_alipay")), ResUtils.getResId(context, "drawable", "share_alipay_all"));
                    break;

                // 32768 falls through to 32769, so both types get the WeChat label and icon.
                case 32768:

                case 32769:
                    item = new PopMenuItem(context.getString(ResUtils.getResId(context, "string", "share_to_weixin")), ResUtils.getResId(context, "drawable", "share_weixin"));
                    break;
                case 4096:
                    item = new PopMenuItem(context.getString(ResUtils.getResId(context, "string", "share_to_dingding")), ResUtils.getResId(context, "drawable", "share_dingding"));
                    break;
                default:
                    item = new PopMenuItem(shareItem.getName(), shareItem.getResId());
                    break;
            }
            // The menu item carries its share type, so a caller can map a clicked position back to
            // the share target.
            item.setType(shareItem.getShareType());
            shareList.add(item);
        }


        //清空顺序
        shareTypeOrderList = null;
        return shareList;
    }

}
