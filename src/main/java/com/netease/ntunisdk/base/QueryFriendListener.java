/*
 * Callbacks a caller implements to receive the results of friend queries. Most deliver lists of
 * AccountInfo, the player's own account or a boolean outcome, while invited friends arrive as
 * plain string ids.
 */
package com.netease.ntunisdk.base;

import java.util.List;

public interface QueryFriendListener {
    void onApplyFriendFinished(boolean result);
    void onQueryFriendListFinished(List<AccountInfo> friends);
    void onQueryFriendListInGameFinished(List<AccountInfo> friends);
    void onQueryAvailablesInviteesFinished(List<AccountInfo> friends);
    void onQueryMyAccountFinished(AccountInfo account);
    void onIsDarenUpdated(boolean result);
    void onInviteFriendListFinished(List<String> inviteeIDList);
    void onInviterListFinished(List<AccountInfo> friends);
}
