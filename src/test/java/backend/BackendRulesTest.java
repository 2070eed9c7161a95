package backend;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testutil.BackendTest;

/** The backend stand-in's rules, reached by the app's own HttpClient through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackendRulesTest extends BackendTest {

    @Test
    public void registrationThenLoginByNameOrPhone() throws Exception {
        assertEquals("1", call("usersinfo/getregistercodebysms", "username", "newbie", "mobile", "13900000009"));
        String userid = call("usersinfo/smsregister", "username", "newbie", "password", "pw1234",
                "mobile", "13900000009", "smscode", BackendServer.lastCode("13900000009"));
        assertEquals(userid, loginId("newbie", "pw1234"));
        assertEquals(userid, loginId("13900000009", "pw1234"));
        assertEquals("-104", call("usersinfo/getregistercodebysms", "username", "newbie", "mobile", "13900000008"));
    }

    @Test
    public void wrongPasswordsLockUntilReset() throws Exception {
        assertEquals("-2", loginId("nobody", "abc123"));
        assertEquals("-2", loginId("buyer01", "wrong"));
        assertEquals("-2", loginId("buyer01", "wrong"));
        assertEquals("-105", loginId("buyer01", "wrong"));
        assertEquals("-105", loginId("buyer01", "abc123"));
    }

    @Test
    public void aCodeMustMatchTheOneIssued() throws Exception {
        call("usersinfo/getregistercodebysms", "username", "other", "mobile", "13900000007");
        String wrong = "0".equals(BackendServer.lastCode("13900000007")) ? "1" : "0";
        assertEquals("-3", call("usersinfo/smsregister", "username", "other", "password", "pw",
                "mobile", "13900000007", "smscode", wrong));
        assertEquals("-2", call("usersinfo/smsregister", "username", "other", "password", "pw",
                "mobile", "13900000006", "smscode", "123456"));
    }

    @Test
    public void anOrderMovesOnWhenItsNumberIsSubmitted() throws Exception {
        String joinid = new JSONObject(call("vblgoods/goodsBuy", "buyeruid", "1", "goodsid", "2")).getString("joinid");
        assertEquals(true, listsOrder("0", joinid));
        assertEquals(1, result("buyers/insertOrderNo", "buyeruid", "1", "joinid", joinid, "tradeNo", "T20261213"));
        assertEquals(false, listsOrder("0", joinid));
        assertEquals(true, listsOrder("1", joinid));
        assertEquals(0, result("buyers/insertOrderNo", "buyeruid", "1", "joinid", joinid, "tradeNo", "T20261214"));
        assertEquals(2, result("buyers/updateOrderNo", "buyeruid", "1", "joinid", joinid, "tradeNo", "T20261214"));
        assertEquals(0, result("buyers/updateOrderNo", "buyeruid", "1", "joinid", joinid, "tradeNo", "T20261215"));
    }

    @Test
    public void listsArePagedByStartAndLimit() throws Exception {
        assertEquals(4, new JSONObject(call("vblgoods/page", "state", "1", "start", "0", "limit", "4"))
                .getJSONArray("rows").length());
        assertEquals("{\"rows\":[]}", call("vblgoods/page", "state", "1", "start", "8", "limit", "4"));
        assertEquals("[]", call("vblusersexperience/list", "userid", "1", "start", "5", "limit", "5"));
    }

    private static boolean listsOrder(String flag, String joinid) throws Exception {
        return call("buyers/listOrder", "buyeruid", "1", "flag", flag, "start", "0", "limit", "10")
                .contains("\"joinid\":\"" + joinid + "\"");
    }

    private static String loginId(String name, String password) throws Exception {
        return new JSONObject(call("usersinfo/applogin", "username", name, "password", password)).getString("userid");
    }

    private static int result(String path, String... params) throws Exception {
        return new JSONObject(call(path, params)).getInt("result");
    }
}
