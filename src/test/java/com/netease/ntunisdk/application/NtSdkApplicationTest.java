/*
 * Checks that Robolectric built the manifest's application as NtSdkApplication, and that the
 * updater's UniSp stores unisdk_dynamic_info and unisdk_updatelog_info give back a string just set
 * in them rather than the "" default.
 */
package com.netease.ntunisdk.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.ntunisdk.base.update.common.UniSp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NtSdkApplicationTest {

    @Test
    public void applicationStartOpensTheUpdaterStores() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof NtSdkApplication);
        UniSp.setSpString("unisdk_dynamic_info", "game_id", "g-start", true);
        UniSp.setSpString("unisdk_updatelog_info", "start_check", "opened", true);
        assertEquals("g-start", UniSp.getSpString("unisdk_dynamic_info", "game_id", ""));
        assertEquals("opened", UniSp.getSpString("unisdk_updatelog_info", "start_check", ""));
    }
}
