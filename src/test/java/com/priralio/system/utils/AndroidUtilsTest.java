package com.priralio.system.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AndroidUtilsTest {

    @Test
    public void encodedBodyDecodesBackAndHidesTheText() throws Exception {
        JSONObject json = new JSONObject().put("Uid", 12).put("city", "上海");
        String wire = AndroidUtils.encodeString(json);
        assertFalse(wire.contains("Uid"));
        assertTrue(wire.matches("[A-Za-z0-9+/=]+"));
        assertEquals(json.toString(), AndroidUtils.decodeString(wire));
    }

    @Test
    public void textThatIsNotEncodedDecodesToEmpty() {
        assertEquals("", AndroidUtils.decodeString("{\"Uid\":12}"));
        assertEquals("", AndroidUtils.decodeString(null));
    }
}
