/*
 * Turns the splash on by writing xp_use_splash into the app's manifest meta-data through
 * Robolectric's package manager, then launches and waits for WelcomeActivity. It then asks for
 * login and advances the main looper three seconds before expecting the login dialog.
 */
package com.talvenor.lua;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.valtavo.msdk.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** With the splash configured (manifest meta-data xp_use_splash), start-up waits for the splash to close. */
@RunWith(RobolectricTestRunner.class)
public class StartSplashTest {

    @Test
    public void startUpGoesOnWhenTheSplashCloses() throws Exception {
        AppHost.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // Written before launch, so start-up already finds the flag when it decides whether to
        // show the splash.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("xp_use_splash", "true");
        AppHost host = new AppHost();
        host.launch();
        assertTrue(host.until(() -> host.top() instanceof WelcomeActivity, 30000));
        MainActivity.SDKLogin();
        // Advances the paused main looper's clock by three seconds and runs any messages delayed
        // up to then, so the splash can close and the queued login go on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(host.until(() -> AppHost.dialog("登录") != null, 30000));
    }
}
