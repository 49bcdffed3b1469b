/*
 * Checks that Sign.getSign turns a StoreEntity's app_id, data, req_id and timestamp into one fixed
 * digest, so the value below holds only while those four fields are joined in the same order with
 * the same suffix.
 */
package com.calnolia.xinchenhezi.newactivity.util;

import static org.junit.Assert.assertEquals;

import com.calnolia.xinchenhezi.newactivity.bean.StoreEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignTest {

    @Test
    public void signsTheFieldsInOrderWithTheSecret() {
        StoreEntity se = new StoreEntity();
        se.app_id = "wx123";
        se.data = "{\"gold\":10}";
        se.req_id = "req-7";
        // The timestamp goes in as a long; its decimal text is what enters the signed string.
        se.timestamp = 1700000000L;
        // md5("app_id=wx123&data={\"gold\":10}&req_id=req-7&timestamp=1700000000YOUR_SIGN_SECRET")
        assertEquals("0799bafbb3103b294320e5c70ec7077c", Sign.getSign(se));
    }
}
