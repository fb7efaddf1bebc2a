package com.priralio.system.bean;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateDataBeanTest {

    /** A bean built from one element of the data array; a negative n is refused. */
    public static class Item {
        final int n;

        public Item(JSONObject object) {
            n = object.optInt("n");
            if (n < 0) {
                throw new IllegalArgumentException("negative");
            }
        }
    }

    @Test
    public void buildsOneBeanPerObjectOfDataSkippingTheOnesThatFail() throws Exception {
        JSONArray data = new JSONArray()
                .put(new JSONObject().put("n", 1))
                .put("not an object")
                .put(new JSONObject().put("n", -1))
                .put(new JSONObject().put("n", 3));

        UpdateDataBean<Item> bean = new UpdateDataBean<Item>(new JSONObject().put("data", data), Item.class);

        assertEquals(2, bean.data.size());
        assertEquals(1, bean.data.get(0).n);
        assertEquals(3, bean.data.get(1).n);
    }
}
