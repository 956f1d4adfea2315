/*
 * Starts the app and logs in, then checks the class type AppActivity reports, the sensor-landscape
 * orientation, the full-screen window flag and the onLoginSuccess payload sent to Lua.
 */
package com.talvenor.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app starts as Android starts it, the SDK comes up, and a player logs in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void startUpThenLogin() throws Exception {
        AppHost host = new AppHost();
        host.login("tester01", "test1234");
        MainActivity main = (MainActivity) host.top();
        assertEquals("HYActivity", AppActivity.getClassType());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
        // FLAG_FULLSCREEN is one bit among the window flags, so it is masked out before the test.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        JSONObject login = new JSONObject(new JSONObject(Lua.last("onLoginSuccess")).getString("params"));
        assertEquals("tester01", login.getString("username"));
        // channel_extexds is itself a JSON string, and its openid must equal the userid.
        assertEquals(login.getString("userid"), new JSONObject(login.getString("channel_extexds")).getString("openid"));
        assertTrue(login.getString("token").length() > 0);
    }
}
