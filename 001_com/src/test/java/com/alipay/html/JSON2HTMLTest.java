package com.alipay.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class JSON2HTMLTest {

    @Test
    public void jsonTreeBecomesIndentedHtmlWithCssAsClass() {
        String html = JSON2HTML.parse("{\"tag\":\"div\",\"css\":\"box\",\"children\":["
                + "{\"tag\":\"text\",\"text\":\"Pay\"},{\"tag\":\"br\"}]}");
        assertEquals("<!DOCTYPE html><div class=\"box\">\n    Pay\n    <br/>\n</div>\n", html);
        assertNull(JSON2HTML.parse("not json"));
    }
}
