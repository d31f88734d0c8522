/*
 * Subclass of StrangerSessionPage that binds the list view after the layout is set and sends
 * closeCursors to BackgroundExecutor. In onCreate its own OnViewChangedNotifier is current while
 * the base onCreate runs, so this page registers as a listener on it. setContentView then notifies
 * it, which assigns listView and calls initPage.
 */
package com.alipay.mobile.socialwidget.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.commonui.widget.APListView;
import com.alipay.mobile.socialwidget.R;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StrangerSessionPage_ extends StrangerSessionPage implements OnViewChangedListener {

    /**
     * The activity's views as HasViews; Activity.findViewById is generic and so can't implement
     * HasViews itself.
     */
    private final HasViews hasViews_ = new HasViews() {
        @Override
        public View findViewById(int id) {
            return StrangerSessionPage_.this.findViewById(id);
        }
    };

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    public StrangerSessionPage_() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void closeCursors(final Cursor parameter0) {
        // The cursor and this page go into a StrangerCloseCursorsTask, so nothing is closed on the
        // calling thread.
        BackgroundExecutor.execute(new StrangerCloseCursorsTask(this, "", "", parameter0));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Because setting the layout triggers onViewChanged, initPage runs at the end of onCreate,
        // after super.onCreate and the notifier restore.
        setContentView(R.layout.stranger_session_list);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // listView must be assigned before initPage, which sets its listeners.
        listView = ((APListView) hasViews.findViewById(R.id.stranger_list));
        initPage();
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies only after the base call, so the lookup finds
        // views that now exist.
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

    // Runs the base implementation for StrangerCloseCursorsTask.
    final void doCloseCursors(Cursor parameter0) {
        super.closeCursors(parameter0);
    }

}
