package com.alipay.mobile.quinox.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CmdUtilTest {

    @Test(timeout = 30000)
    public void aResponseLargerThanThePipeBufferComesBackWhole() {
        String out = CmdUtil.execCommand("seq 1 30000", true);
        assertEquals(30000, out.split("\n").length);
        assertEquals("30000", out.substring(out.lastIndexOf('\n', out.length() - 2) + 1).trim());
    }
}
