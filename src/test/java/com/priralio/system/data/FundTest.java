/*
 * A Robolectric test of Fund's batchRefresh. It stores two accounts for a logged-in user and
 * refreshes one of them. It then reads the list back through a new Fund after clearing
 * LruCacheData, so the check covers what was stored. It also checks the refreshed account's charge
 * history can still be parsed.
 */
package com.priralio.system.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.priralio.system.application.BXDDApplication;
import com.priralio.system.bean.FundBean;
import com.priralio.system.utils.SharePreferenceUtils;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FundTest {

    /**
     * Builds one account as JSON, with charges entries under the year "2015", dated "2015-01",
     * "2015-02" and so on, each of 100.
     */
    private static JSONObject fund(int gid, String remain, int charges) throws Exception {
        JSONArray year = new JSONArray();
        for (int i = 0; i < charges; i++) {
            year.put(new JSONObject().put("date", "2015-0" + (i + 1)).put("money", "100").put("total", "100")
                    .put("company", "公司").put("remark", "").put("reason", "汇缴"));
        }
        return new JSONObject().put("Gid", gid).put("Name", "张三").put("RemainSum", remain)
                .put("ChargeList", new JSONObject().put("2015", year));
    }

    @Test
    public void batchRefreshReplacesTheMatchingAccountAndKeepsItsChargeHistoryReadable() throws Exception {
        BXDDApplication app = (BXDDApplication) RuntimeEnvironment.getApplication();
        // The store is used as logged-in user 7.
        app.isLogin = true;
        SharePreferenceUtils.keepContent(app, "user_uid", 7);
        Fund store = new Fund();
        // Account 1 has RemainSum "10" and account 2 has "50", each with one charge.
        store.add(new JSONArray().put(fund(1, "10", 1)).put(fund(2, "50", 1)), true);

        // The refresh holds only account 1, now with "20" and two charges.
        List<FundBean> refreshed = Collections.singletonList(new FundBean(fund(1, "20", 2)));
        assertTrue(store.batchRefresh(refreshed));

        LruCacheData.getInstance().clearAll();
        List<FundBean> list = new Fund().getList();
        assertEquals(2, list.size());
        // Account 1 is replaced in its own place, first in the list, and account 2 keeps its "50".
        assertEquals("20", list.get(0).RemainSum);
        assertEquals(2, list.get(0).parseChargeList("2015").size());
        assertEquals("汇缴", list.get(0).parseChargeList("2015").get(1).reason);
        assertEquals("50", list.get(1).RemainSum);
    }
}
