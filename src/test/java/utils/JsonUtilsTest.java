/*
 * Checks that JsonUtils.parseList and parseObject fill beans by key name, convert between JSON
 * numbers and strings in both directions, and leave absent or null keys at their defaults. It also
 * checks that text in a numeric field raises JSONException.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.List;

import javabean.GoodsDetailBean;
import javabean.GoodsListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class JsonUtilsTest {

    @Test
    public void beansTakeKeysByNameConvertingNumbersAndStrings() throws JSONException {
        List<GoodsListBean> goods = JsonUtils.parseList(new JSONArray(
                "[{\"goodsid\":7,\"lastnum\":\"3\",\"singlecash\":\"1.5\",\"source\":\"1\",\"img\":null}]"),
                GoodsListBean.class);
        GoodsListBean bean = goods.get(0);
        // goodsid is a number in the JSON but a String in the bean, so 7 becomes "7"; lastnum and
        // singlecash go the other way, "3" to 3 and "1.5" to 1.5.
        assertEquals("7", bean.getGoodsid());
        assertEquals(3, bean.getLastnum());
        assertEquals(1.5, bean.getSinglecash(), 0);
        // An explicit JSON null (img) and a missing key (goodstitle) both leave the field null.
        assertNull(bean.getImg());
        assertNull(bean.getGoodstitle());

        GoodsDetailBean detail = JsonUtils.parseObject(
                new JSONObject("{\"goodstitle\":\"T\",\"ordertype\":5}"), GoodsDetailBean.class);
        assertEquals("T", detail.getGoodstitle());
        assertEquals("5", detail.getOrdertype());
        // lastnum is absent from this object, so the int field keeps 0.
        assertEquals(0, detail.getLastnum());
    }

    @Test
    public void aNumberKeyHoldingTextIsAJsonError() throws JSONException {
        try {
            JsonUtils.parseObject(new JSONObject("{\"lastnum\":\"many\"}"), GoodsListBean.class);
            fail();
        } catch (JSONException expected) {
        }
        // getInt also accepts a numeric string, reading "2" as 2.
        assertEquals(2, JsonUtils.getInt(new JSONObject("{\"result\":\"2\"}"), "result"));
    }
}
