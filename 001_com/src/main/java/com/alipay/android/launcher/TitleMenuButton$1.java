package com.alipay.android.launcher;

import android.content.Context;
import android.view.View;

import com.alipay.android.launcher.beans.MenuInfo;
import com.alipay.mobile.common.utils.DensityUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.commonui.widget.APPopMenu;
import com.alipay.mobile.commonui.widget.item.PopMenuItem;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

class TitleMenuButton$1 implements View.OnClickListener {
	final Context context;
	final TitleMenuButton button;

	TitleMenuButton$1(TitleMenuButton button, Context context) {
		this.button = button;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// Menu entries are built on the first click only; later clicks reuse the same popup and
		// items.
		if (!button.itemsLoaded) {
		    List menuList = TitleMenuButton.getMenuInfos(button, context);
		    button.popMenuItems = new ArrayList<PopMenuItem>();
		    button.menuItems = new ArrayList<TitleMenuItem>();
		    
      		for ( int i = 0;i < menuList.size();i++) {
		        String className = ((MenuInfo) menuList.get(i)).getClassName();
				try {
					// Each class needs a public constructor taking a Context and must extend
					// TitleMenuItem; others are skipped or logged.
					Class menuItemClass = Class.forName(className);
					Constructor constructor = menuItemClass.getConstructor(new Class[]{Context.class}); 
					Object object = constructor.newInstance(new Object[]{context});
			          if ((object instanceof TitleMenuItem)){
			              TitleMenuItem item = (TitleMenuItem)object;
			              button.menuItems.add(item);
			              PopMenuItem tmpPopItem = new PopMenuItem(item.getTitle(), item.getIcon());
			              button.popMenuItems.add(tmpPopItem);
			          }
				} catch (Exception e) {
					LoggerFactory.getTraceLogger().error("TitleMenuButton", e);
				}
				
			}
			button.popMenu = new APPopMenu(button.getContext(), button.popMenuItems);
			button.popMenu.setOnItemClickListener(new TitleMenuButton$1$1(this));
			button.itemsLoaded = true;
		}

		// Horizontal offset places the popup's right edge 19 dp right of the icon centre, e.g. 57
		// px + 24 px − 300 px = −219 px.
		button.popMenu.showAsDropDown(
				button.menuButtonImage,
				DensityUtil.dip2px(button.getContext(), 19.0F)
						+ button.menuButtonImage.getWidth() / 2
						- button.popMenu.getMaxWidth(), 0);

        TitleMenuButton.logMenuButtonClick(button);
	}
}
