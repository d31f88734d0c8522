package com.alipay.mobile.common.logging.api.behavor;

/**
 * Behaviour log: user actions (clicks, pages, events) as records for the behavior category.
 */
public interface BehavorLogger {

    void click(Behavor behavor);

    void openPage(Behavor behavor);

    void longClick(Behavor behavor);

    void submit(Behavor behavor);

    void slide(Behavor behavor);

    void autoOpenPage(Behavor behavor);

    void autoClick(Behavor behavor);

    void autoEvent(Behavor behavor);

    void event(String behavorID, Behavor behavor);
}
