package com.alipay.android.app.flybird.ui.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The frames of one trade, newest on top. Pushing a frame or going back to one tells the
 * listener, which shows the frame.
 */
public class FlybirdFrameStack {

    public interface DataChangeListener {
        void onDataChange(FlybirdFrameStack stack, FlybirdWindowFrame frame, boolean isBack);
    }

    private static long lastWindowShownTime;
    private final List<FlybirdWindowFrame> frames = new ArrayList<FlybirdWindowFrame>();
    private DataChangeListener listener;

    public void setDataChangeListener(DataChangeListener listener) {
        this.listener = listener;
    }

    /** A new frame from the server. Toasts and dialogs show over the page and are not kept. */
    public void pushFrame(FlybirdWindowFrame frame) {
        int type = frame.getWindowType();
        synchronized (frames) {
            if (type != FlybirdWindowFrame.TYPE_TOAST && type != FlybirdWindowFrame.TYPE_DIALOG
                    && type != FlybirdWindowFrame.TYPE_STARTUP) {
                if (frame.shouldReplaceCurrent() && !frames.isEmpty())
                    frames.remove(frames.size() - 1);
                frames.add(frame);
            }
        }
        if (listener != null)
            listener.onDataChange(this, frame, false);
    }

    /** Goes back to the page below the top one; false when there is none. */
    public boolean back() {
        FlybirdWindowFrame frame;
        synchronized (frames) {
            if (frames.size() < 2)
                return false;
            frames.remove(frames.size() - 1);
            frame = frames.get(frames.size() - 1);
        }
        if (listener != null)
            listener.onDataChange(this, frame, true);
        return true;
    }

    public FlybirdWindowFrame getTopFrame() {
        synchronized (frames) {
            return frames.isEmpty() ? null : frames.get(frames.size() - 1);
        }
    }

    public int size() {
        synchronized (frames) {
            return frames.size();
        }
    }

    public void clear() {
        synchronized (frames) {
            frames.clear();
        }
    }

    /** Called once a page is on screen. */
    public static void onWindowShown() {
        lastWindowShownTime = System.currentTimeMillis();
    }

    public static long getLastWindowShownTime() {
        return lastWindowShownTime;
    }
}
