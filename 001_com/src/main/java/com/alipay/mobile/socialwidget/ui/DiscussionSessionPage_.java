/*
 * Subclass that binds the base page's views and moves its cursor closing onto a background
 * executor. During onCreate it swaps in its own notifier just long enough to register itself as a
 * listener; each setContentView variant then notifies, and onViewChanged looks up listView and
 * titleBar by id before calling setupViews.
 */
package com.alipay.mobile.socialwidget.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.mobile.commonui.widget.APListView;
import com.alipay.mobile.commonui.widget.APTitleBar;
import com.alipay.mobile.socialwidget.R;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiscussionSessionPage_ extends DiscussionSessionPage implements OnViewChangedListener {

    /**
     * The activity's views as HasViews; Activity.findViewById is generic and so can't implement
     * HasViews itself.
     */
    private final HasViews hasViews_ = new HasViews() {
        @Override
        public View findViewById(int id) {
            return DiscussionSessionPage_.this.findViewById(id);
        }
    };

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    // Lets the background task run the base implementation.
    static void runSuperCloseCursors(DiscussionSessionPage_ page, Cursor cursor) {
        // Static bridge so CloseCursorsTask can reach the base closeCursors, which only this class
        // can call through super.
        page.superCloseCursors(cursor);
    }

    @Override
    public final void closeCursors(Cursor cursor) {
        // Returns at once; the base implementation runs later on BackgroundExecutor, so the
        // cursors are still open when this returns.
        CloseCursorsTask task = new CloseCursorsTask(this, "", "", cursor);
        BackgroundExecutor.execute(task);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaced, so the registration below goes to
        // this activity's notifier, and the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.stranger_session_list);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Views are assigned before setupViews, which dereferences both.
        listView = (APListView) hasViews.findViewById(R.id.stranger_list);
        titleBar = (APTitleBar) hasViews.findViewById(R.id.stranger_list_title);
        setupViews();
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier.notifyViewChanged(hasViews_);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged(hasViews_);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged(hasViews_);
    }

    private void superCloseCursors(Cursor cursor) {
        super.closeCursors(cursor);
    }

}
