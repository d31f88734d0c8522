/*
 * A comment input bar that inflates an edit box, a send button, an emotion launcher and an emotion
 * panel, and switches between the keyboard and that panel. Listeners are wired in init only when
 * all four views are found. Panel taps insert or delete text at the cursor, and a text watcher
 * re-parses emotion spans and enables send only for non-blank text. Call setActivity before
 * toggling the panel, since a null activity makes toggling a no-op, and set the callback before
 * send is tapped, or the tap stops there and the text is not cleared.
 */
package com.alipay.android.phone.publicplatform.common.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.antui.basic.AURelativeLayout;
import com.alipay.mobile.common.utils.LogCatUtil;
import com.alipay.mobile.commonui.widget.APEditText;
import com.alipay.mobile.emotion.view.EmotionsLayout;
import com.alipay.mobile.publicsvc.common.R;
import com.alipay.mobile.socialcommonsdk.api.util.KeyBoardUtil;
import com.alipay.mobile.socialcommonsdk.api.util.TLBaseSpanUtil;
import com.alipay.mobilechat.biz.emotion.rpc.response.EmotionModelVO;

public class AUCommentWidgets extends AURelativeLayout implements View.OnClickListener {

    APEditText commentEditText;
    TextView commentSendTv;
    private static final String TAG = "AUCommentWidgets";

    private boolean isEmotionPanelShow = false;
    private boolean isKeyBoardShow = false;
    private ImageView emotionLauncher;
    private FrameLayout emotionContainer;
    private Activity activity;
    private SendCommentCallback sendCommentCallback;

    private boolean supportEmoji = true;

    public AUCommentWidgets(Context context) {
        this(context, null);
    }

    public AUCommentWidgets(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AUCommentWidgets(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Clears focus before requesting it so the focus listener gets a fresh gain even when the edit
     * box already had focus; the argument is only logged.
     */
    private void activeKeyBoard(String textOnEdit) {
        LogCatUtil.debug(TAG, "activeKeyBoard\uff0c hint is: " + textOnEdit);
        commentEditText.setFocusable(true);
        commentEditText.setFocusableInTouchMode(true);
        commentEditText.clearFocus();
        commentEditText.requestFocus();
    }

    /**
     * On every global layout, the keyboard height is the root view height minus the bottom of the
     * visible window frame.
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                // rect receives the visible display frame of the window.
                root.getWindowVisibleDisplayFrame(rect);
                final int screenHeight = root.getRootView().getHeight();
                final int keypadHeight = screenHeight - rect.bottom;

                // Gaps of 100 pixels or less count as no keyboard, which absorbs small system bars
                // at the bottom.
                if (keypadHeight > 100) { // if more than 100 presumably the keypad is shown
                    int[] location = new int[2];
                    scrollToView.getLocationInWindow(location);
                    // Scrolls so the view's bottom sits 20 pixels above the visible bottom; for
                    // example, with a visible bottom of 1200, a view top of 1150 and a height of
                    // 100, y = 1150 + 100 - 1200 + 20 = 70.
                    int y = location[1] + scrollToView.getHeight() - rect.bottom + 20;
                    root.scrollTo(0, y);
                } else { // keypad is hidden
                    // Resets any earlier scroll once the keyboard is gone.
                    root.scrollTo(0, 0);
                }
            }
        });
    }

    /**
     * Any failure, such as a missing input service or window token, is logged and swallowed.
     */
    private void hideKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
        } catch (Exception e) {
            LogCatUtil.error(TAG, e.getMessage(), e);
        }
    }

    private void init(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.layout_commont_widgets, this, true);
        commentEditText =
                (APEditText) findViewById(R.id.feed_detail_comment_edit);
        commentSendTv =
                (TextView) findViewById(R.id.feed_detail_comment_submit);
        emotionLauncher = (ImageView) this.findViewById(R.id.feed_detail_comment_emotion);
        emotionContainer = (FrameLayout) this.findViewById(R.id.feed_detail_comment_emotion_container);

        // If the layout lacks any of these views, the widget stays inert with no listeners or
        // keyboard handling.
        if (this.commentEditText == null
                || this.commentSendTv == null
                || this.emotionLauncher == null
                || this.emotionContainer == null) {
            return;
        }

        this.initWidget();
        this.controlKeyboardLayout(this, this.commentEditText);
    }

    private void initWidget() {
        emotionLauncher.setOnClickListener(this);
        commentSendTv.setOnClickListener(this);
        commentEditText.setOnClickListener(this);

        // lineType 1 inserts the value at the selection start without replacing a selection;
        // lineType 2 with value "del" deletes; any other type is ignored.
        final EmotionsLayout emotionsLayout = new EmotionsLayout(this.getContext(), null, new EmotionsLayout.OnClickEmotionListener() {
            @Override
            public void onClick(final EmotionModelVO emotionModelVO, final String value, final int lineType,
                                    final int startYpadding, final int endYpadding) {
                final int selectionStart = commentEditText.getSelectionStart();
                final int selectionEnd = commentEditText.getSelectionEnd();
                Editable editable;
                switch (lineType) {
                    case 1:// add emotion
                        editable = commentEditText.getText();
                        editable.insert(selectionStart, value);
                        break;
                    case 2:// del
                        if (value.equalsIgnoreCase("del")) {
                            editable = commentEditText.getText();
                            if (editable != null && editable.length() > 0) {
                                // With the cursor at 0 there is nothing before it, so nothing is
                                // deleted.
                                if (selectionEnd > 0) {
                                    if (selectionStart != selectionEnd) {// delete selected text
                                        editable.delete(selectionStart, selectionEnd);
                                    } else {// delete one element before the cursor
                                        TLBaseSpanUtil.deleteElement(editable, selectionEnd);
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        }, 1);

        this.emotionContainer.addView(emotionsLayout);
        // The cast requires the container's parent to be a LinearLayout; the panel gets the
        // default keyboard height so both take the same space.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emotionContainer.getLayoutParams();
        layoutParams.height = KeyBoardUtil.getDefaultKeyBoardHeight(getContext());
        emotionContainer.setLayoutParams(layoutParams);

        commentEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v instanceof APEditText) {
                    if (hasFocus) {
                        // When the edit box gains focus, the whole widget is made visible again 5
                        // ms later if it was hidden.
                        commentEditText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getVisibility() != View.VISIBLE) {
                                    setVisibility(View.VISIBLE);
                                }
                            }
                        }, 5);
                    }
                }
            }
        });

        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-parses only the changed range, from start for count characters, into emotion
                // spans at the edit box's emoji size.
                TLBaseSpanUtil.parseEmotionEdit(getContext(), (Spannable) s, start, count, commentEditText.getEmojiSize());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming keeps send disabled for whitespace-only text such as "   ".
                if (commentEditText.getText().toString().trim().length() == 0) {
                    commentSendTv.setEnabled(false);
                } else {
                    commentSendTv.setEnabled(true);
                }
            }
        });
    }

    /**
     * A null activity leaves both the panel and the soft-input mode unchanged.
     */
    private void setEmotionContainerStatus(Activity activity, boolean show) {
        if (activity == null) {
            return;
        }

        LogCatUtil.debug(TAG, "setEmotionContainerStatus: " + show);
        if (show) {
            // The resize mode is turned off before the panel shows and turned back on only after
            // it hides.
            KeyBoardUtil.setSoftInputAdjustResize(activity, false);
            this.emotionContainer.setVisibility(View.VISIBLE);
            this.emotionLauncher.setImageResource(R.drawable.keyboard);
        } else {
            this.emotionContainer.setVisibility(View.GONE);
            this.emotionLauncher.setImageResource(R.drawable.expression_normal);
            KeyBoardUtil.setSoftInputAdjustResize(activity, true);
        }
    }

    /**
     * Unlike send, this leaves the typed text in place.
     */
    public void hideKeyboardAndKeepText() {
        hideKeyBoard();
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            // Send first closes whichever of the panel or keyboard is open, then hands the text to
            // the callback, then clears it.
            if (id == R.id.feed_detail_comment_submit) {
                if (this.emotionContainer.getVisibility() == View.VISIBLE) {
                    isEmotionPanelShow = false;
                    this.setEmotionContainerStatus(this.activity, isEmotionPanelShow);
                } else {
                    hideKeyBoard();
                }

                this.sendCommentCallback.onSendClick(commentEditText.getText().toString());

                if (commentEditText != null) {
                    // The edit box stays unfocusable until activeKeyBoard makes it focusable
                    // again, for example through setActiveKeyBoard or the emotion button.
                    commentEditText.setFocusable(false);
                    commentEditText.setFocusableInTouchMode(false);
                    commentEditText.setClickable(false);
                    commentEditText.getText().clear();
                }

                commentSendTv.setEnabled(false);
            } else if (id == R.id.feed_detail_comment_emotion) { //emotions
                // With the panel open, the emotion button closes it and refocuses the edit box;
                // otherwise it opens the panel and hides the keyboard.
                if (this.emotionContainer.getVisibility() == View.VISIBLE) {
                    isEmotionPanelShow = false;
                    this.setEmotionContainerStatus(this.activity, isEmotionPanelShow);
                    this.activeKeyBoard(this.commentEditText.getHint().toString());
                } else {
                    if (this.isKeyBoardShow) {
                        hideKeyBoard();
                    } else {
                        this.setEmotionContainerStatus(this.activity, true);
                        this.hideKeyBoard();
                    }

                    isEmotionPanelShow = true;
                }
            }
            LogCatUtil.debug(TAG, "value if isEmotionPanelShow is: " + this.isEmotionPanelShow);
        } catch (Throwable t) {
            LogCatUtil.error(TAG, t);
        }
    }

    public void setActiveKeyBoard(String textOnEdit) {
        this.activeKeyBoard(textOnEdit);
    }

    /**
     * A null activity is ignored and keeps any earlier one; a non-null one gets adjust-resize as
     * its soft-input mode.
     */
    public void setActivity(Activity activity) {
        if (activity != null) {
            this.activity = activity;

            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            );
        }
    }

    public void setSendCommentCallback(SendCommentCallback sendCommentCallback) {
        this.sendCommentCallback = sendCommentCallback;
    }

    /**
     * Besides showing or hiding the launcher, this also refocuses the edit box.
     */
    public void setSupportEmoji(boolean supportEmoji) {
        this.supportEmoji = supportEmoji;

        if (emotionLauncher != null) {
            this.emotionLauncher.setVisibility(supportEmoji ? View.VISIBLE : View.GONE);
        }

        this.activeKeyBoard("");
    }

    /**
     * Only the hint changes; the current text is left untouched.
     */
    public void setTextOnEdit(String textOnEdit) {
        this.commentEditText.setHint(textOnEdit);
    }

    /**
     * onSendClick receives the edit box text untrimmed, exactly as typed.
     */
    public interface SendCommentCallback {
        void onSendClick(String text);
    }
}
