package com.talvenor.lua;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J18: the game shell's helpers that Lua calls. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @Test
    public void getFileListListsTheShippedAssets() {
        Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(AppActivity.getFileList("").contains("/xp_error.html;"));
    }
}
