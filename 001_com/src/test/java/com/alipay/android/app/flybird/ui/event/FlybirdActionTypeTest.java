package com.alipay.android.app.flybird.ui.event;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.android.app.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class FlybirdActionTypeTest {

    private static FlybirdActionType parse(String json) {
        FlybirdActionType action = new FlybirdActionType();
        action.parseAction(new JSONObject(json));
        return action;
    }

    @Test
    public void serverActionJsonBecomesLocalTypesOrASubmit() {
        FlybirdActionType action = parse("{\"action\":{\"name\":\"loc:back;loc:exit\",\"time\":300}}");
        assertEquals(FlybirdActionType.Type.Back, action.getEventTypes()[0].type);
        assertEquals(FlybirdActionType.Type.Exit, action.getEventTypes()[1].type);
        assertEquals(300, action.getTime());
        assertFalse(action.isSubmitted());

        FlybirdActionType submit = parse("{\"name\":\"/cashier/pay\"}");
        assertEquals(FlybirdActionType.Type.Submit, submit.getEventTypes()[0].type);
        assertTrue(submit.isSubmitted());
    }

    @Test
    public void argumentsInQuotesAreTakenOut() {
        FlybirdActionType web = parse("{\"name\":\"loc:openweb('https://m.example/agreement','Terms')\"}");
        assertEquals(FlybirdActionType.Type.OpenWeb, web.getEventTypes()[0].type);
        assertArrayEquals(new String[] { "https://m.example/agreement", "Terms" }, web.getActionArgs());

        FlybirdActionType returnData = parse("{\"name\":\"loc:returnData('a%3D1')\"}");
        assertEquals(FlybirdActionType.Type.ReturnData, returnData.getEventTypes()[0].type);
        assertEquals("a=1", returnData.getParams2());
    }

    @Test
    public void unknownLocalNameDoesNothingAndAlertKeepsItsParams() {
        assertEquals(FlybirdActionType.Type.None, parse("{\"name\":\"loc:unknown\"}").getEventTypes()[0].type);
        FlybirdActionType alert = parse("{\"name\":\"loc:alert('{\\\"msg\\\":\\\"Limit reached\\\"}')\"}");
        assertEquals(FlybirdActionType.Type.Alert, alert.getEventTypes()[0].type);
        assertEquals("Limit reached", alert.getParamMap().get("msg"));
    }
}
