/*
 * Shows share targets as a five-column grid of icon-and-label cells in a bottom-anchored dialog,
 * with a 40% black mask added to the host activity's content view while it is up. The list-taking
 * constructors build the mask and keep the items. onCreate runs init to build the layout, then
 * attaches MyAdapter, click handling and a dismiss listener that removes the mask and drops view
 * references. Lists over fifteen entries show fourteen plus a "more" cell that swaps the adapter
 * to the full list. Item taps play a slide-out animation before reporting the position and
 * dismissing, and a downward swipe over the grid also dismisses.
 */
package com.alipay.mobile.common.share.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.android.app.util.ResUtils;
import com.alipay.mobile.commonui.widget.item.PopMenuItem;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.ArrayList;

public class CommonShareDialog extends Dialog implements AdapterView.OnItemClickListener {

	/**
	 * Told which share item (its position in the caller's list) was picked.
	 */
	public interface OnItemClickListener {
		void onItemClick(int which);
	}

	/**
	 * Cap on grid cells. With 20 items, init keeps items 0 to 13 and appends "more", giving 15
	 * cells, which is three rows of five.
	 */
	private final int maxItems = 15;
	private String title = null;
	private Context context;
	private ConfigService configService;
	
	GridView gridView;
	LinearLayout contentLayout;
	/**
	 * The list the grid currently shows: either shareItems or truncatedItems. MyAdapter reads this
	 * field on every call, so replacing it changes what the grid draws.
	 */
	ArrayList<PopMenuItem> menuItems;
	float density;
	
	private CommonShareDialog.MyAdapter adapter;
	OnItemClickListener itemClickListener;
	ArrayList<PopMenuItem> shareItems;
	private ArrayList<PopMenuItem> truncatedItems;
	private LayoutParams maskLayoutParams;
	FrameLayout rootContainer;
	View maskView;

	public CommonShareDialog(Context context) {
		// Leaves context, maskView and shareItems unset. init then substitutes an empty list, and
		// show adds no mask because rootContainer stays null.
		super(context,ResUtils.getResId(context, "style", "shareDialogTheme"));
	}

	public CommonShareDialog(Context context, ArrayList<PopMenuItem> items) {
		super(context,ResUtils.getResId(context, "style", "shareDialogTheme"));
		this.context = context;
		if(this.context instanceof Activity){
			// Found only when the context is an Activity. Otherwise it stays null, and show and
			// the dismiss listener skip adding and removing the mask.
			this.rootContainer = (FrameLayout) ((Activity) this.context).findViewById(android.R.id.content);
		}
		maskView = new View(this.context);
		maskView.setBackgroundColor(Color.parseColor("#000000"));
		maskView.setAlpha(0.4f);
		// Must run after maskView is created, because configureMaskLayer does nothing while
		// maskView is null.
		configureMaskLayer();
		maskLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		this.shareItems = items;
	}
	
	public CommonShareDialog(Context context, ArrayList<PopMenuItem> items, String title) {
		super(context,ResUtils.getResId(context, "style", "shareDialogTheme"));
		this.context = context;
		if(this.context instanceof Activity){
			this.rootContainer = (FrameLayout) ((Activity) this.context).findViewById(android.R.id.content);
		}
		maskView = new View(this.context);
		maskView.setBackgroundColor(Color.parseColor("#000000"));
		maskView.setAlpha(0.4f);
		configureMaskLayer();
		maskLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		this.shareItems = items;
		this.title = title;
	}

	private void configureMaskLayer() {
		// Software layers are used unless the config value "share_open_hardware" is exactly
		// "open".
		if(!isHardwareShareOpen() && maskView != null){
			LoggerFactory.getTraceLogger().info("ShareDialog", "dealMaskView");
			maskView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	private boolean isHardwareShareOpen(){
		try {
			// The service is looked up on every call. A missing service or any Throwable counts as
			// "not open", so the default is software layers.
			configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
			if(configService == null){
				return false;
			}
			return "open".equals(configService.getConfig("share_open_hardware"));
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error("ShareDialog", e);
			return false;
		}
	}

	@Override
	public void dismiss() {
		// Goes through realDismiss to reach Dialog.dismiss, then clears the context field. The
		// field is cleared only after the dismiss.
		realDismiss();
		context = null;
	}
	
	public int getScreenOrientation() {
		Point size = new Point();
		getWindow().getWindowManager().getDefaultDisplay().getSize(size);
		// Returns 1 when the display is wider than it is tall (landscape) and 0 otherwise,
		// including a square display.
		if (size.x > size.y) {
			return 1;
		} else {
			return 0;
		}
	}

	void init(Context context) {
		// Scales every dp size below. For example, at density 3.0 the 12dp grid padding becomes 36
		// px.
		density = context.getResources().getDisplayMetrics().density;
		
		if(shareItems==null){
			shareItems = new ArrayList<PopMenuItem>();
		}
		// Exactly fifteen items are shown unchanged. Only sixteen or more trigger the "more" cell.
		if(shareItems.size() > maxItems){
			// show the first items plus a "more" entry that expands to the full list
			truncatedItems = new ArrayList<PopMenuItem>();
			for(int i = 0; i < maxItems - 1; i++){
				truncatedItems.add(shareItems.get(i));
			}
			PopMenuItem menuItem = new PopMenuItem(context.getString(ResUtils.getResId(context, "string", "share_more")), ResUtils.getResId(context, "drawable", "share_more"));
			// Type -1 marks the "more" cell. onItemClick checks it to expand the list instead of
			// reporting a pick.
			menuItem.setType(-1);
			truncatedItems.add(menuItem);
			this.menuItems = truncatedItems;
		}else{
			this.menuItems = shareItems;
		}
		
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// Raw display width in pixels, shared by the content layout, the title and the grid, so
		// the panel spans the full screen width.
		int x1 = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(x1, LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(params);
		contentLayout.setBackgroundColor(Color.parseColor("#FFF2F2F2"));
		
		if(!TextUtils.isEmpty(title)){
			TextView titleText = new TextView(context);
			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(x1, LayoutParams.WRAP_CONTENT);
			titleText.setLayoutParams(param1);
			titleText.setPadding(0, (int)(12.0f * density), 0, 0);
			titleText.setGravity(Gravity.CENTER_HORIZONTAL);
			titleText.setText(title);
            titleText.setTextSize(11);
            titleText.setTextColor(Color.parseColor("#666666"));
			titleText.setSingleLine();
			contentLayout.addView(titleText);
		}
		
		gridView = new GridView(context);
		gridView.setLayoutParams(new ViewGroup.LayoutParams(x1, LayoutParams.WRAP_CONTENT));
		gridView.setGravity(Gravity.CENTER);
		gridView.setPadding((int) (density * 12f), (int) (density * 12f), (int) (density * 12f), (int) (density * 12f));
		gridView.setVerticalSpacing((int) (density * 24f));
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setColumnWidth((int) (density * 60f));
		gridView.setHorizontalScrollBarEnabled(false);
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setBackgroundColor(Color.parseColor("#FFF2F2F2"));
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		contentLayout.addView(gridView);

		// Applies the same config check as configureMaskLayer, this time to the content panel.
		if(!isHardwareShareOpen() && contentLayout != null){
			LoggerFactory.getTraceLogger().info("ShareDialog", "dealLayoutView");
			contentLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		// a downward swipe over the grid dismisses the dialog
		gridView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_DOWN){
					touchDownY = event.getY();
				}
				if (event.getAction()==MotionEvent.ACTION_UP){
					touchUpY = event.getY();
					// The threshold is 50 raw pixels, not scaled by density. Returning false lets
					// the grid still handle scrolling and item clicks.
					if (touchUpY - touchDownY > 50){
						dismiss();
					}
				}
				return false;
			}
		});

	}
	/**
	 * Kept between touch events so the ACTION_UP handler can compare its Y position against the
	 * earlier ACTION_DOWN.
	 */
	float touchDownY = 0;
	float touchUpY = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must come first, because it creates the contentLayout and gridView that the
		// following lines use.
		init(getContext());
		setContentView(contentLayout);
		getWindow().setGravity(Gravity.BOTTOM);
		// Five columns are set on top of a 60dp column width in stretch mode, so the columns widen
		// to fill the screen.
		gridView.setNumColumns(5);
		adapter = new CommonShareDialog.MyAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		// After this runs, gridView and contentLayout are null, so a later refreshDialog skips
		// re-setting the adapter.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (rootContainer != null) {
					rootContainer.removeView(maskView);
				}
				maskView = null;
				gridView = null;
				contentLayout = null;
				rootContainer = null;
			}
		});
    }

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
		// The tap's effect waits for the slide-out to finish, and is then decided in
		// onAnimationEnd.
		Animation animOut = AnimationUtils.loadAnimation(getContext(), ResUtils.getResId(getContext(), "anim", "slide_out_bottom"));
		animOut.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// The truncated list starts with the same fourteen items as shareItems. Position
				// is therefore an index into shareItems both before and after expansion.
				PopMenuItem menuItem = menuItems.get(position);
				if(menuItem.getType() == -1){				
					refreshDialog(shareItems);
				}else{
					if (itemClickListener != null) {
						itemClickListener.onItemClick(position);
					}
					dismiss();
				}
			}
		});
		contentLayout.startAnimation(animOut);
	}

	protected void realDismiss() {
		super.dismiss();
	}
	
	/**
	 * Points the adapter at the dialog's shareItems field, so the grid shows the full list.
	 * Setting the adapter on the grid again makes it rebuild its cells.
	 */
	public void refreshDialog(ArrayList<PopMenuItem> shareItems){

		if (adapter != null) {
			adapter.refresh(this.shareItems);
		}
		if(gridView != null){
			gridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public void show() {
		// The mask goes into the activity's content view, behind the dialog window, before the
		// window appears.
		if (rootContainer != null) {
			rootContainer.addView(maskView, maskLayoutParams);
		}
		super.show();
	}

	/**
	 * Holds no list of its own. The count and cells come from dialog.menuItems, and refresh only
	 * swaps that field.
	 */
	final class MyAdapter extends BaseAdapter {
		final CommonShareDialog dialog;

		public MyAdapter(CommonShareDialog dialog) {
			super();
			this.dialog = dialog;
		}

		@Override
		public final int getCount() {
			return dialog.menuItems.size();
		}

		@Override
		public final Object getItem(int position) {
			return null;
		}

		public final long getItemId(int id) {
			return 0;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup root) {
			// A recycled cell already holds its icon and label. Ids 256 and 512 let both new and
			// reused cells be found the same way.
			View itemView = convertView;
			if (itemView == null) {
				itemView = new LinearLayout(dialog.getContext());
				((LinearLayout)itemView).setOrientation(LinearLayout.VERTICAL);
				((LinearLayout)itemView).setGravity(Gravity.CENTER_HORIZONTAL);
				((LinearLayout)itemView).setClickable(false);

				ImageView imageIcon = new ImageView(dialog.getContext());
				((LinearLayout)itemView).addView(imageIcon);
				// The icon is 46dp square with 8dp inner padding, on the share_item_selector
				// background.
				imageIcon.setLayoutParams(new LinearLayout.LayoutParams((int)(dialog.density * 46), (int)(dialog.density * 46)));
                imageIcon.setBackgroundDrawable(dialog.getContext().getResources().getDrawable(ResUtils.getResId(dialog.getContext(), "drawable", "share_item_selector")));
				imageIcon.setPadding((int)(density * 8), (int)(density * 8), (int)(density * 8), (int)(density * 8));
				imageIcon.setId(256);
				
				TextView textItem = new TextView(dialog.getContext());
				((LinearLayout)itemView).addView(textItem);
				LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param2.topMargin = (int)(density * 9f);
				textItem.setLayoutParams(param2);
				textItem.setTextColor(Color.parseColor("#666666"));
				textItem.setTextSize(11);
				textItem.setGravity(Gravity.CENTER_HORIZONTAL);
				textItem.setId(512);
			}
			final ImageView imageView = (ImageView) itemView.findViewById(256);
			final TextView textTagView = (TextView) itemView.findViewById(512);
			
			final PopMenuItem menuItem = dialog.menuItems.get(position);
			imageView.setImageResource(menuItem.getResId());
			// A resource id of 0 means the item carries a drawable instead, which replaces the
			// empty image.
			if(menuItem.getResId()==0){
				imageView.setImageDrawable(menuItem.getDrawable());
			}
			textTagView.setText(menuItem.getName());
			return itemView;
		}

		public final void refresh(ArrayList<PopMenuItem> menuItems) {
			this.dialog.menuItems = menuItems;
		}
	}
}
