package com.netease.avg.sdk.flag;

/**
 * Posted on EventBus when the game shown in a fragment asks to leave.
 */
public class BackEvent {
}
