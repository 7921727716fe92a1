/*
 * Callbacks that receive a queried rank list as AccountInfo, plus success flags for rank and
 * achievement updates.
 */
package com.netease.ntunisdk.base;

import java.util.List;

public interface QueryRankListener {
    void onQueryRankFinished(List<AccountInfo> rank);
    void onUpdateRankFinished(boolean result);
    void onUpdateAchievement(boolean result);
}
