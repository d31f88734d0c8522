/*
 * Settings page for password-free payment, with a check box, a label describing the limit, a value
 * row and a grid of apps. initView must run first because it finds every view the other methods
 * touch. updateViewData reads the window's "data" JSON, and values already held in the
 * BlockEditModeUtil singleton take precedence over the JSON; it then sets the check state, label
 * and value row. refreshLabel redraws the label on resume. A failed save reply resets the
 * singleton's edited value and enabled flag and posts RevertChangeRunnable on the UI thread.
 */
package com.alipay.android.app.flybird.ui.window.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdLocalViewOperation;
import com.alipay.android.app.flybird.ui.window.widget.NoPwdAppGridAdapter;
import com.alipay.android.app.json.JSONArray;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.ui.quickpay.util.BlockEditModeUtil;
import com.alipay.android.app.util.ResUtils;

public class FlybirdLocalViewNopwdSecondPage extends FlybirdLocalViewPage
{
	TextView label;
	CheckBox noPwdCheckBox;
	int nopwdLimit;
	/**
	 * These start empty rather than null, so the label format and the isEmpty checks have text to
	 * work with before updateViewData or initView fill them.
	 */
	String uncheckedText = "";
	String limitDefault = "";
	String limitAmount = "";
	String nopwdValue;
	private boolean nopwdEnabled;
	private View valueItem = null;
	private TextView valueText;
    FlybirdWindowFrame windowFrame;
	public FlybirdLocalViewNopwdSecondPage(Activity activity, int i, FlybirdLocalViewOperation flybirdlocalviewoperation)
	{
		// Default of 200, replaced by the first entry of the "nopwd_limit" array in
		// updateViewData; for example, ["300","500"] gives 300.
		nopwdLimit = 200;
		initView(activity, i, flybirdlocalviewoperation);
	}

	final void refreshLabel()
	{
		String s = limitDefault;
		// An edited value in the singleton overrides limitDefault. With a default of "1000" and an
		// edited value of "500", a checked box shows "500" formatted as yuan in both the label and
		// the value text.
		if(BlockEditModeUtil.getInstance().hasNopwdValue())
		{
			s = BlockEditModeUtil.getInstance().getNopwdValue();
		}
		if(noPwdCheckBox.isChecked())
		{
			s = mContext.getString(ResUtils.f("flybird_yuan_bi"), new Object[] {
				s
			});
			label.setText(mContext.getString(ResUtils.f("flybird_setting_nopwdcheck_label"), new Object[] {
				s, limitAmount
			}));
			valueText.setText(s);
		}
		else
		if(!TextUtils.isEmpty(uncheckedText))
		{
			label.setText(uncheckedText);

        }
	}

	/**
	 * Static setter for the private nopwdEnabled field; it does not change any view.
	 */
	static void setNopwdChecked(FlybirdLocalViewNopwdSecondPage page, boolean checked)
	{
		page.nopwdEnabled = checked;
	}

	// Fills the value row with the limit in use: the edited one, else the default.
	final void initValueItem()
	{
		nopwdValue = BlockEditModeUtil.getInstance().hasNopwdValue() ? BlockEditModeUtil.getInstance().getNopwdValue() : limitDefault;
		refreshLabel();
	}

	// Updates the label text for the given check state, using the stored default limit.
	void updateLabel(boolean checked)
	{
		if(checked)
		{
			// Unlike refreshLabel, this leaves valueText unchanged.
			String s = limitDefault;
			s = mContext.getString(ResUtils.f("flybird_yuan_bi"), new Object[] {
				s
			});
			label.setText(mContext.getString(ResUtils.f("flybird_setting_nopwdcheck_label"), new Object[] {
				s, limitAmount
			}));
		}
		else
		if(!TextUtils.isEmpty(uncheckedText))
		{
			label.setText(uncheckedText);
		}
	}

	public int getViewLayoutId()
	{
		return ResUtils.e("setting_activity_nopwd_first");
	}

	public void initView(Activity activity, int i, FlybirdLocalViewOperation flybirdlocalviewoperation)
	{
		super.initView(activity, i, flybirdlocalviewoperation);
		valueItem = mLocalView.findViewById(ResUtils.a("nopwd_value_item"));
		valueText = (TextView)mLocalView.findViewById(ResUtils.a("nopwd_value_text"));
		label = (TextView)mLocalView.findViewById(ResUtils.a("nopwd_label"));
		noPwdCheckBox = (CheckBox)mLocalView.findViewById(ResUtils.a("no_pwd_check"));
		uncheckedText = activity.getString(ResUtils.f("flybird_setting_nopwduncheck_label"));
		valueItem.setOnClickListener(new ValueItemClickListener(this));
		mLocalView.findViewById(ResUtils.a("title_back_layout")).setOnClickListener(new TitleBackClickListener(this));
        GridView gridview = (GridView)mLocalView.findViewById(ResUtils.a("nopwd_app_grid"));
        GlobalContext.a();
        if(GlobalContext.f() > 2.0F)
        {
            gridview.setNumColumns(7);
        } else
        {
            gridview.setVerticalSpacing(10);
        }
        gridview.setAdapter(new NoPwdAppGridAdapter(mContext));
	}

	public boolean onBack()
	{
		if(mOperation != null)
		{
			mOperation.goBack();
		}
		// Always reports the back press as handled, even when there is no operation to call goBack
		// on.
		return true;
	}

	public void onResume()
	{
		refreshLabel();
	}

	public void onSaveChangeDataBack(String s)
	{
		super.onSaveChangeDataBack(s);
		// A null reply, or one without "status=0101", counts as a failed save: the edited value is
		// cleared, the enabled flag is restored to its previous value, and the view is reverted on
		// the UI thread.
		if(s == null || !s.contains("status=0101"))
		{
			BlockEditModeUtil.getInstance().setNopwdValue(null);
			BlockEditModeUtil.getInstance().setNopwdEnabled(BlockEditModeUtil.getInstance().getPreviousNopwdEnabled());
			mContext.runOnUiThread(new RevertChangeRunnable(this));
		}
	}

	public void updateViewData(FlybirdWindowFrame flybirdwindowframe)
	{
		// Without window data, nothing on the page changes.
		if(flybirdwindowframe.getWindowData() == null)
		{
			return;
		} else
		{
            windowFrame = flybirdwindowframe;
			JSONObject jsonobject = flybirdwindowframe.getWindowData().optJSONObject("data");
            super.updateViewData(flybirdwindowframe);
			mFrame = flybirdwindowframe;
			// The limit comes from the singleton's edited value, then from "nopwd_limit_default";
			// if neither is present, the previous value (initially empty) is kept.
			if(BlockEditModeUtil.getInstance().hasNopwdValue())
			{
				limitDefault = BlockEditModeUtil.getInstance().getNopwdValue();
			} else
			if(jsonobject.has("nopwd_limit_default"))
			{
				limitDefault = jsonobject.optString("nopwd_limit_default");
			}
			if(BlockEditModeUtil.getInstance().hasNopwdLimitAmount())
			{
				limitAmount = BlockEditModeUtil.getInstance().getNopwdLimitAmount();
			} else
			{
				// Falls back to "5000" when the singleton holds no limit amount.
				limitAmount = "5000";
			}
			// The enabled state comes from the singleton, else from "switch_nopwd", which is then
			// written back to the singleton. If neither is present, the field keeps its current
			// value, which starts as false.
			if(BlockEditModeUtil.getInstance().hasNopwdEnabled())
			{
				nopwdEnabled = BlockEditModeUtil.getInstance().isNopwdEnabled();
			} else
			if(jsonobject.has("switch_nopwd"))
			{
				nopwdEnabled = jsonobject.optBoolean("switch_nopwd");
				BlockEditModeUtil.getInstance().setNopwdEnabled(nopwdEnabled);
			}
			if(nopwdEnabled)
			{
				noPwdCheckBox.setChecked(true);
				// 0 and 8 are View.VISIBLE and View.GONE.
				valueItem.setVisibility(0);
				String s = limitDefault;
				s = mContext.getString(ResUtils.f("flybird_yuan_bi"), new Object[] {
					s
				});
				valueText.setText(s);
				label.setText(mContext.getString(ResUtils.f("flybird_setting_nopwdcheck_label"), new Object[] {
					s, limitAmount
				}));
			} else
			{
				noPwdCheckBox.setChecked(false);
				valueItem.setVisibility(8);
				if(!TextUtils.isEmpty(uncheckedText))
				{
					label.setText(uncheckedText);
				}
			}
			// A false "nopwd_show" hides the value row, the check row and the label, overriding
			// the visibility set just above.
			if(jsonobject.has("nopwd_show"))
			{
				if(!jsonobject.optBoolean("nopwd_show"))
				{
					valueItem.setVisibility(8);
					mLocalView.findViewById(ResUtils.a("nopwd_check_item")).setVisibility(8);
					label.setVisibility(8);
				}
			}
			if(jsonobject.has("nopwd_limit"))
			{
				JSONArray jsonarray = jsonobject.optJSONArray("nopwd_limit");
				if(jsonarray.length() > 0)
				{
					nopwdLimit = Integer.parseInt(jsonarray.getString(0));
				}
			}
			// The listener is attached after the setChecked calls above, so on the first update
			// those calls do not trigger it.
			noPwdCheckBox.setOnCheckedChangeListener(new NopwdCheckedListener(this));
		}
	}
}
