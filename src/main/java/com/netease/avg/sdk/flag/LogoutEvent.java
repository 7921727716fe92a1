package com.netease.avg.sdk.flag;

/**
 * Posted on EventBus after every sign-in answer or failure, so subscribers re-read the login state.
 */
public class LogoutEvent {
}
