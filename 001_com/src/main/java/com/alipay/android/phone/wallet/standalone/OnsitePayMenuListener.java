/*
 * Dispatches popup menu choices by comparing the chosen item's text with localized strings looked
 * up by resource name. The payment settings and user guide items each set StandaloneConfig's
 * restored flag and send a service action; the guide also sends a help URL. The close item opens
 * the page's close dialog, and the shortcut item only shows a toast. Text that matches none of
 * these does nothing.
 */
package com.alipay.android.phone.wallet.standalone;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.wallet.standalone.support.ResourceHelper;
import com.alipay.android.phone.wallet.standalone.support.RpcClient;
import com.alipay.android.phone.wallet.standalone.view.ItemClickCallback;

/**
 * 当菜单项触发时，回调的listener
 *
 */
final class OnsitePayMenuListener implements ItemClickCallback {

	/**
	 * page
	 */
	final BarcodePayFragment page;
	/**
	 * activity context
	 */
	final Context context;
	
	/**
	 * @param onsitePayFragment page
	 * @param activity activity
	 */
	OnsitePayMenuListener(BarcodePayFragment onsitePayFragment, Context activity) {
	    this.page = onsitePayFragment;
	    this.context = activity;
	    if (Boolean.FALSE) {
	        ClassVerifier.class.toString();
	    }
	}

	@Override
	public final void onItemSelected(int itemIndex) {
		// itemIndex must be a valid index into page.menuItems, or get throws.
		String menuText = page.menuItems.get(itemIndex).text.toString();
        // Items are matched by their displayed text, so a menu label that is not built from these
        // same string resources never matches.
        if(TextUtils.equals(menuText, page.getString(ResourceHelper.getStringId(context, "payment_setting") ))) {
            // The restored flag is set before the action is sent, here and for the guide item.
            StandaloneConfig.getInstance().restored = true;
            RpcClient.getInstance().sendAction(page.getContext(), "ACTION_PAY_SETTING", null);
        }else if(TextUtils.equals(menuText, page.getString(ResourceHelper.getStringId(context, "user_guide") ))){
            Bundle guide = new Bundle();
            guide.putString("KEY_URL", "https://support.example/detailSolution.htm?knowledgeType=1&scene=app_questionId_stats&questionId=565809");
            StandaloneConfig.getInstance().restored = true;
            RpcClient.getInstance().sendAction(page.getContext(), "ACTION_OPEN_URL", guide);
		}else if(TextUtils.equals(menuText, page.getString(ResourceHelper.getStringId(context, "turn_off_onsitepay") )))
            BarcodePayFragment.showCloseDialog(page);
		else if(TextUtils.equals(menuText, page.getString(ResourceHelper.getStringId(context, "create_barcode_shortcut") ))) {
            // The toast says the app's desktop shortcut has already been created; this item does
            // nothing else.
            Toast.makeText(page.getActivity(), "该应用桌面快捷方式已创建", Toast.LENGTH_SHORT).show();
		}
	}

}
