/*
 * Round-trips two beans through a Bundle written to and read back from a Parcel, checking that a
 * set field, an empty string and an unset field come back as they went in.
 */
package javabean;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelableBeanTest {

    @Test
    public void beansSurviveAParcelledBundle() {
        BuyerOrderBean order = new BuyerOrderBean();
        order.setJoinid("J1");
        order.setTradeNo("");
        BindCategoryBean binding = new BindCategoryBean();
        binding.setAccount("shop");
        Bundle bundle = new Bundle();
        bundle.putParcelable("BuyerOrderBean", order);
        bundle.putParcelableArrayList("BindCategoryBean", new ArrayList<>(java.util.Arrays.asList(binding)));

        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Writing leaves the position at the end; rewinding to 0 lets readBundle start at the
        // data.
        parcel.setDataPosition(0);
        // The test's class loader is passed so the bean classes can be found when the bundle is
        // unparcelled.
        Bundle read = parcel.readBundle(getClass().getClassLoader());
        BuyerOrderBean back = read.getParcelable("BuyerOrderBean");
        assertEquals("J1", back.getJoinid());
        assertEquals("", back.getTradeNo());
        assertEquals(null, back.getOrderUrl());
        ArrayList<BindCategoryBean> list = read.getParcelableArrayList("BindCategoryBean");
        assertEquals("shop", list.get(0).getAccount());
    }
}
