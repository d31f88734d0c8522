package com.alipay.android.app.ui.quickpay.window.web;

import java.util.Stack;

/**
 * The pages opened on top of each other in the in-cashier browser.
 */
public class JsWebViewWindowStack {
    private final Stack<JsWebViewWindow> windows = new Stack<JsWebViewWindow>();

    /** Pushes a page. */
    public void a(JsWebViewWindow window) {
        windows.push(window);
    }

    /** Pops the page below the current one. */
    public JsWebViewWindow a() {
        return windows.isEmpty() ? null : windows.pop();
    }

    /** True when no page is below. */
    public boolean b() {
        return windows.isEmpty();
    }

    /** Destroys and drops every page. */
    public void c() {
        while (!windows.isEmpty()) {
            JsWebViewWindow window = windows.pop();
            if (window != null)
                window.destroy();
        }
    }
}
