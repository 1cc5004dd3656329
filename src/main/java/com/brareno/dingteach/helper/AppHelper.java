/*
 * Records whether each of four actions (rename, split, share and merge) has been completed, as one
 * boolean flag per key in the given SharedPreferences. Each is* reader returns false until the
 * matching finish* writer stores true. isAll is true only once all four flags are set.
 */
package com.brareno.dingteach.helper;

import android.content.SharedPreferences;

public final class AppHelper {

    private SharedPreferences sp;

    private static final String detail_rename = "detail_rename";
    private static final String detail_split = "detail_split";
    private static final String detail_share = "detail_share";
    private static final String detail_merge = "detail_merge";

    public AppHelper(SharedPreferences sp) {
        this.sp = sp;
    }

    public boolean isRename() {
        return sp.getBoolean(detail_rename, false);
    }

    public boolean isSplit() {
        return sp.getBoolean(detail_split, false);
    }

    public boolean isShare() {
        return sp.getBoolean(detail_share, false);
    }

    public boolean isMerge() {
        return sp.getBoolean(detail_merge, false);
    }

    /**
     * apply() writes to disk in the background but updates the in-memory preferences at once, so
     * an isRename call made right after this returns true.
     */
    public void finishRename() {
        sp.edit().putBoolean(detail_rename, true).apply();
    }

    public void finishSplit() {
        sp.edit().putBoolean(detail_split, true).apply();
    }

    public void finishShare() {
        sp.edit().putBoolean(detail_share, true).apply();
    }

    public void finishMerge() {
        sp.edit().putBoolean(detail_merge, true).apply();
    }

    public boolean isAll() {
        return isRename() && isSplit() && isShare() && isMerge();
    }

}
