/*
 * Calls SealHttpAction directly, with no screen. The first data entry of getAppAd must carry "1"
 * for both switchStatus and switchJiami. After logging in, getUserData must return code 200 with
 * that phone number and a vipDay of "0".
 */
package com.ls2021.commonmoduleproject;

import static org.junit.Assert.assertEquals;

import com.ls2021.commonmoduleproject.util.network.SealHttpAction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest extends StubTest {

    @Test
    public void appSwitchAndLoggedInUserDataThroughTheAppsClient() throws Exception {
        SealHttpAction action = new SealHttpAction(RuntimeEnvironment.getApplication());
        JSONObject sw = new JSONObject(action.getAppAd()).getJSONArray("data").getJSONObject(0);
        assertEquals("1", sw.getString("switchStatus"));
        assertEquals("1", sw.getString("switchJiami"));

        // Login comes before getUserData, so that call has a signed-in user whose phone it can
        // report.
        login("13800000001");
        JSONObject user = new JSONObject(action.getUserData());
        assertEquals(200, user.getInt("code"));
        JSONObject info = user.getJSONObject("data").getJSONObject("userInfo");
        assertEquals("13800000001", info.getString("userPhone"));
        assertEquals("0", info.getString("vipDay"));
    }
}
