// Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib), which can't be had here: there is
// no native library and no GL surface. It keeps the current engine activity for getContext() and
// runs the work meant for the GL thread at once.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext;

    /** The engine activity created last. */
    public static Context getContext() {
        return sContext;
    }

    public void setKeepScreenOn(boolean value) {
        if (value) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** There is no GL thread here, so the Runnable runs on the calling thread. */
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }

    /** Resumes the engine without a focus check; with no GL view there is nothing more to resume. */
    public void resume() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }
}
