/*
 * Subclass of PrivateMsgSessionPage that moves closeCursors, clearAllMessages and markAllRead onto
 * BackgroundExecutor and binds views once the layout is set. Each overridden call only queues a
 * task built from this page, and the doX methods reach the base versions. During onCreate its own
 * OnViewChangedNotifier is installed, so the page registers as a listener on it. setContentView
 * then notifies that notifier, which fires onViewChanged to look up the list, title bar and empty
 * view before setupViews runs.
 */
package com.alipay.mobile.socialwidget.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.commonui.widget.APFlowTipView;
import com.alipay.mobile.commonui.widget.APListView;
import com.alipay.mobile.commonui.widget.APTitleBar;
import com.alipay.mobile.socialwidget.R;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PrivateMsgSessionPage_ extends PrivateMsgSessionPage implements OnViewChangedListener {

    /**
     * The activity's views as HasViews; Activity.findViewById is generic and so can't implement
     * HasViews itself.
     */
    private final HasViews hasViews_ = new HasViews() {
        @Override
        public View findViewById(int id) {
            return PrivateMsgSessionPage_.this.findViewById(id);
        }
    };

    /**
     * Notifier owned by this page; it is current only while onCreate swaps it in, and it later
     * receives the view-changed calls from setContentView.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    public PrivateMsgSessionPage_() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * Returns at once: the cursor and this page go to a queued task, and nothing is closed on the
     * calling thread.
     */
    @Override public final void closeCursors(final Cursor parameter0) {
        BackgroundExecutor.execute(new LoadSessionCursorTask(this, "", "", parameter0));
    }

    @Override public final void clearAllMessages() {
        BackgroundExecutor.execute(new ClearAllSessionsTask(this, "", ""));
    }

    @Override public final void markAllRead() {
        BackgroundExecutor.execute(new PrivateMsgMarkReadTask(this, "", ""));
    }

    /** The page's own work, run by the background tasks queued above. */
    final void doCloseCursors(Cursor parameter0) {
        super.closeCursors(parameter0);
    }

    final void doClearAllMessages() {
        super.clearAllMessages();
    }

    final void doMarkAllRead() {
        super.markAllRead();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The page's notifier is current only around super.onCreate, so the listener registration
        // attaches to it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, so views are bound as the last step of
        // onCreate.
        setContentView(R.layout.stranger_session_list);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        listView = ((APListView) hasViews.findViewById(R.id.stranger_list));
        titleBar = ((APTitleBar) hasViews.findViewById(R.id.stranger_list_title));
        emptyView = ((APFlowTipView) hasViews.findViewById(R.id.empty_view));
        setupViews();
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(hasViews_);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(hasViews_);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(hasViews_);
    }

}
