/*
 * A title-bar menu button that builds its pop-up menu on the first click. Menu item class names
 * come from the menu_config.json asset; each named class is created by reflection with a Context,
 * kept if it is a TitleMenuItem, and mirrored as a PopMenuItem at the same index. Later clicks
 * reuse the built menu, item clicks call the matching item's onClick, and both kinds of click are
 * logged as behaviour events.
 */
package com.alipay.android.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alipay.android.launcher.beans.MenuInfo;
import com.alipay.mobile.base.commonbiz.R;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.utils.DensityUtil;
import com.alipay.mobile.commonui.widget.APImageView;
import com.alipay.mobile.commonui.widget.APPopMenu;
import com.alipay.mobile.commonui.widget.APRelativeLayout;
import com.alipay.mobile.commonui.widget.item.PopMenuItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class TitleMenuButton extends APRelativeLayout{
	APPopMenu popMenu;
	ArrayList<TitleMenuItem> menuItems;
	ArrayList<PopMenuItem> popMenuItems;
	/**
	 * Set once the menu is built; menuItems and popMenuItems share indexes, and item click
	 * handling depends on that.
	 */
	boolean itemsLoaded;
	APImageView menuButtonImage;
	private APRelativeLayout backgroundLayout;
	
	public TitleMenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TitleMenuButton(Context context) {
		super(context);
		initView(context);
	}

	public TitleMenuButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.launcher_title_search_item, this, true);
		backgroundLayout = (APRelativeLayout) findViewById(R.id.launcher_title_search_item_bg);
		menuButtonImage = (APImageView) findViewById(R.id.launcher_title_search_item_button);
		// The click listener goes on the background layout, so the whole area, not just the image,
		// opens the menu.
		backgroundLayout.setOnClickListener(new MenuButtonClickListener(this, context));
	}
	
	/**
	 * Copies the stream in 1 KB chunks until read returns -1, closes both streams and returns the
	 * collected bytes.
	 */
	private static byte[] readStream(InputStream inStream) throws IOException {
	    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	    byte[] buffer = new byte[1024];
	    int count = -1;
	    while ((count = inStream.read(buffer)) != -1) {
	      outStream.write(buffer, 0, count);
	    }
	    outStream.close();
	    inStream.close();
	    return outStream.toByteArray();
	}

	/**
	 * The button argument is ignored; this only forwards to loadMenuItems.
	 */
	static List getMenuInfos(TitleMenuButton button, Context context) {
	    return loadMenuItems(context);
	}

	// 菜单项点击埋点
	static void logMenuItemClick(TitleMenuButton button, String className) {
        Behavor traceBehavor = new Behavor();
        traceBehavor.setSeedID("ClickTitleMenu");
        traceBehavor.setUserCaseID("UC-clicktitlemenu-1");
        traceBehavor.setParam1(className);
        LoggerFactory.getBehavorLogger().click(traceBehavor);
	}

	// 菜单按钮点击埋点
	static void logMenuButtonClick(TitleMenuButton button) {
        Behavor traceBehavor = new Behavor();
        traceBehavor.setBehaviourPro("ALIPAYHOME");
        traceBehavor.setSeedID("a14.b62.c1248.d1980");
        LoggerFactory.getBehavorLogger().click(traceBehavor);
	}
	
	static List<MenuInfo> loadMenuItems(Context context) {
	    List<MenuInfo> list = new ArrayList<MenuInfo>();
	    try {
	        // The bytes are decoded with the platform default charset and parsed as an array of
	        // MenuInfo; a read or parse exception is logged and the empty list created above is
	        // returned.
	        String resultString = new String(readStream(context.getResources().getAssets().open("menu_config.json")));
	        list = (List<MenuInfo>) JSON.parseArray(resultString,MenuInfo.class);

	    } catch (Exception e) {
	        LoggerFactory.getTraceLogger().error("TitleMenuButton", e);
	    }
	    return list;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	static class MenuButtonClickListener implements View.OnClickListener {
		final Context context;
		final TitleMenuButton button;

		MenuButtonClickListener(TitleMenuButton button, Context context) {
			this.button = button;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			// The menu is built only on the first click; if that pass yields no items, an empty
			// menu is still built and not retried.
			if (!button.itemsLoaded) {
			    List menuList = TitleMenuButton.getMenuInfos(button, context);
			    button.popMenuItems = new ArrayList<PopMenuItem>();
			    button.menuItems = new ArrayList<TitleMenuItem>();

	      		for ( int i = 0;i < menuList.size();i++) {
			        String className = ((MenuInfo) menuList.get(i)).getClassName();
					// Each class needs a public constructor taking a Context; a missing class or
					// constructor, or a failing constructor, is logged and that entry skipped, and
					// objects that are not TitleMenuItem are dropped, so both lists stay aligned.
					try {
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
				button.popMenu.setOnItemClickListener(new MenuItemClickListener(this));
				button.itemsLoaded = true;
			}

			// The x offset places the menu's right edge about 19 dp right of the image centre: at
			// density 2 with a 48 px image and a 200 px menu, 38 + 24 - 200 gives -138.
			button.popMenu.showAsDropDown(
					button.menuButtonImage,
					DensityUtil.dip2px(button.getContext(), 19.0F)
							+ button.menuButtonImage.getWidth() / 2
							- button.popMenu.getMaxWidth(), 0);

	        TitleMenuButton.logMenuButtonClick(button);
		}

		static class MenuItemClickListener implements APPopMenu.OnItemClickListener {
			final MenuButtonClickListener listener;

			MenuItemClickListener(MenuButtonClickListener listener) {
				this.listener = listener;
			}

			public void onItemClick(int index) {
				// The bound check relies on popMenuItems and menuItems sharing indexes, so index i
				// names the item that built pop entry i.
				if ( index < listener.button.menuItems.size()) {
					listener.button.menuItems.get(index).onClick();
					TitleMenuButton.logMenuItemClick(listener.button, listener.button.menuItems.get(index).getClass().getName());
				}
			}
		}
	}
}
