/*
 * Three argument-free notifications: show tips, hide tips, and a shake.
 */
package com.valtavo.msdk.callback;

public interface XiPuBallMoveCallback {

    void showTips();

    void hideTips();

    void onShake();
}
