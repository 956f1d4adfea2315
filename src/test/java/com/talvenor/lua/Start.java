/*
 * Runs the app's start as a single test: AppHost launches it and waits for the login dialog, then
 * every call that reached Lua is printed and the screen is drawn to target/start.png. Native
 * graphics mode and the landscape 800x480 qualifier give real pixels at a fixed size.
 */
package com.talvenor.lua;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (README): launches MainActivity as Android does, with the stand-in server answering, plays the
 * game's part of calling SDKLogin once the SDK is up, and stops when the login dialog shows. Left out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class Start {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        Dialog login = host.loginDialog();
        System.out.println("What reached Lua:");
        for (String[] call : Cocos2dxLuaJavaBridge.CALLS) System.out.println("  " + call[0] + " " + call[1]);

        View screen = host.top().getWindow().getDecorView();
        View dialog = login.getWindow().getDecorView();
        // The dialog has its own window, so drawing the activity's decor view alone would leave it
        // out; the dialog is drawn second, on top.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        screen.draw(canvas);
        // Translating by half the size difference centres the dialog; for example, an 800-wide
        // screen and a 500-wide dialog shift it 150 to the right.
        canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
        dialog.draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The screen: target/start.png");
    }
}
