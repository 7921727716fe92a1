/*
 * Checks how getTokenValue reads a token stored as a cookie string: "sid=abc; Path=/" gives "abc",
 * while ";", which holds no name=value pair, comes back whole.
 */
package com.netease.avg.sdk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Test
    public void tokenValueIsTheFirstCookieValue() {
        PreferenceUtils.init(RuntimeEnvironment.getApplication());
        PreferenceUtils.setToken("sid=abc; Path=/");
        assertEquals("abc", PreferenceUtils.getTokenValue());
        PreferenceUtils.setToken(";");
        assertEquals(";", PreferenceUtils.getTokenValue());
    }
}
