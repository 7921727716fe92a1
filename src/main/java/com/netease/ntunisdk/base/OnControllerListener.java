package com.netease.ntunisdk.base;

/**
 * Receives gamepad input: key down and up, key pressure, the x and y of both sticks, and state
 * changes, each with its PadEvent.
 */
public interface OnControllerListener {
    void onKeyDown(int keyCode, PadEvent event);
    void onKeyUp(int keyCode, PadEvent event);
    void onKeyPressure(int keyCode, float pressure, PadEvent event);
    void onLeftStick(float x, float y, PadEvent event);
    void onRightStick(float x, float y, PadEvent event);
    void onStateEvent(PadEvent event);
}
