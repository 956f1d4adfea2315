/*
 * Opens the login dialog and taps its title: four taps leave the settings panel hidden and a fifth
 * shows it. The test then checks the panel's list of SDK settings. Tapping one row copies its
 * value, not its key, to the system clipboard and shows a toast naming the key.
 */
package com.talvenor.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Five taps on the login title show the SDK's settings; a tapped row's value goes to the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class DevPanelTest {

    @Test
    public void fiveTitleTapsShowTheSettingsAndARowCopiesItsValue() throws Exception {
        AppHost host = new AppHost();
        View root = host.loginDialog().getWindow().getDecorView();
        ListView list = AppHost.views(root, ListView.class).get(0);
        // The panel is taken to be the list's parent, since that view's visibility is what the
        // taps switch.
        View panel = (View) list.getParent();
        for (int tap = 1; tap < 5; tap++) AppHost.click(root, "账号登录");
        assertEquals(View.GONE, panel.getVisibility());
        AppHost.click(root, "账号登录");
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Each row is formatted as the key, a space, a colon, two spaces and the value, as row 7
        // shows.
        assertEquals(28, list.getAdapter().getCount());
        assertEquals("app_id :  1001", list.getAdapter().getItem(7));
        // Selecting row 18 brings it among the list's laid-out children, which click searches by
        // text; the wait gives the list time to lay them out.
        list.setSelection(18);   // scrolled to the row
        host.until(() -> list.getChildCount() > 0, 2000);
        AppHost.click(list, "use_gdt :  false");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("false", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The pattern allows any run of spaces between the key and the copied message.
        assertTrue(host.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("use_gdt +已复制到剪切板"), 5000));
    }
}
