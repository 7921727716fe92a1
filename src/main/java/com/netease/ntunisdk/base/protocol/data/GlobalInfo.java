/*
 * A plain holder of four public text fields. isEmpty is true only when all four are null or empty,
 * and toString prints each field, printing null for unset ones.
 */
package com.netease.ntunisdk.base.protocol.data;

import android.text.TextUtils;

/**
 * The protocol's i18n texts from the server: the dialog title and the three button labels. A blank
 * field keeps the layout's own text.
 */
public class GlobalInfo {

    public String title;

    public String confirm;

    public String accept;

    public String reject;

    public boolean isEmpty() {
        // TextUtils.isEmpty treats null and "" as empty but not whitespace, so a title of " "
        // makes the info non-empty.
        return TextUtils.isEmpty(title) && TextUtils.isEmpty(confirm)
                && TextUtils.isEmpty(accept) && TextUtils.isEmpty(reject);
    }

    @Override
    public String toString() {
        return "GlobalInfo{title=" + title + ", confirm=" + confirm + ", accept=" + accept
                + ", reject=" + reject + "}";
    }
}
