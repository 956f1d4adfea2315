/*
 * Drives the scheduled notice bar after a login with the settings file that defines it. For each
 * showing, the test waits for the bar, dismisses it one way, and checks the day's showing count
 * kept in SPUtil. The three showings run in order: a tap that sends the notice link as a VIEW
 * intent, the close icon that hides the bar without sending anything, and a tap with activity
 * checking on, so no app resolves the link. After the third, no fourth showing appears within 2.5
 * seconds.
 */
package com.talvenor.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.startobj.util.date.DateUtils;
import com.valtavo.msdk.custom.view.MarqueeTextView;
import com.valtavo.msdk.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After login the notice the server schedules scrolls; a tap opens its link, close hides it; showings counted per day. */
@RunWith(RobolectricTestRunner.class)
public class MarqueeTest {

    @Test
    public void noticeShowsOpensItsLinkClosesAndStopsAtTheDaysCount() throws Exception {
        AppHost.startServer();
        AppHost.stub("stub/settings?file=src/test/resources/settings/marquee.properties");
        AppHost host = new AppHost();
        host.login("tester01", "test1234");
        View content = host.top().findViewById(android.R.id.content);

        assertTrue(host.until(() -> shown(content) != null, 5000));
        MarqueeTextView bar = shown(content);
        assertEquals("服务器今晚维护", bar.getText().toString());
        // Records how many intents left the app before the tap, so the link check reads the new
        // one rather than any sent earlier.
        int opened = host.outside.size();
        bar.performClick();
        assertFalse(bar.isShown());
        // The intent may go out after the bar hides, so the wait is not asserted; the get on the
        // next line fails if nothing arrived.
        host.until(() -> host.outside.size() > opened, 2000);
        Intent link = host.outside.get(opened);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://api.gamesdk.example/page/notice", link.getDataString());
        assertEquals(1, showings());

        assertTrue(host.until(() -> shown(content) != null, 5000));
        // The same MarqueeTextView instance serves each showing, and its parent row holds the
        // close icon as its last child.
        ViewGroup row = (ViewGroup) bar.getParent();
        row.getChildAt(row.getChildCount() - 1).performClick();   // the close icon
        assertFalse(bar.isShown());
        assertEquals(opened + 1, host.outside.size());
        assertEquals(2, showings());

        // a link that no installed app opens only hides the bar
        assertTrue(host.until(() -> shown(content) != null, 5000));
        // With activity checking on, Robolectric resolves started intents against installed
        // activities, and the notice link matches none; the outside count staying at opened + 1
        // shows nothing was sent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        bar.performClick();
        assertFalse(bar.isShown());
        assertEquals(opened + 1, host.outside.size());
        assertEquals(3, showings());
        // After the third showing the bar must stay hidden for the whole 2.5 s wait, so the
        // per-day count stops it.
        assertFalse(host.until(() -> shown(content) != null, 2500));
    }

    /**
     * Returns the first MarqueeTextView under content that isShown (visible along with all its
     * ancestors), or null; hidden bars stay in the tree, so visibility rather than presence marks
     * a showing.
     */
    private static MarqueeTextView shown(View content) {
        for (MarqueeTextView bar : AppHost.views(content, MarqueeTextView.class)) if (bar.isShown()) return bar;
        return null;
    }

    /**
     * The key is built from today's day string, so a run that crosses midnight reads a new key and
     * gets the default 0.
     */
    private static int showings() {
        return (int) SPUtil.getInstance().get("xp_marquee_" + DateUtils.dayStr(System.currentTimeMillis()) + "_cycles", 0);
    }
}
