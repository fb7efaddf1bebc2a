/*
 * Checks under Robolectric that ErrorMsgUtil.getErrorMsg picks a message by both endpoint path and
 * code, returns ERROR_MSG_UNKNOWN for an unknown or null path, and parses codes given as text.
 */
package com.priralio.system.volley.tool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorMsgUtilTest {

    private final ErrorMsgUtil util = ErrorMsgUtil.getInstance();

    @Test
    public void sameCodeMeansWhatItsEndpointSays() {
        assertEquals("密码为空", util.getErrorMsg("/user/login", 10002));
        assertEquals("客户端校验码有误", util.getErrorMsg("/user/feedback", 10002));
        assertEquals("密码错误", util.getErrorMsg("/user/login", 10004));
    }

    @Test
    public void unknownEndpointGivesNoMessage() {
        assertEquals(ErrorMsgUtil.ERROR_MSG_UNKNOWN, util.getErrorMsg("/user/nothing", 10002));
        assertEquals(ErrorMsgUtil.ERROR_MSG_UNKNOWN, util.getErrorMsg(null, 10002));
    }

    @Test
    public void codeAsTextIsParsedAndBadTextCountsAsZero() {
        assertEquals("密码为空", util.getErrorMsg("/user/login", "10002"));
        // Unparseable text still yields a message from this endpoint's table, not
        // ERROR_MSG_UNKNOWN.
        assertEquals("添加失败", util.getErrorMsg("/fund/loginAddFund", "x"));
    }
}
