package com.netease.ntunisdk.base;

/**
 * Receives the reward string of a completed quest.
 */
public interface OnQuestListener {
    void onQuestCompleted(String reward);
}
