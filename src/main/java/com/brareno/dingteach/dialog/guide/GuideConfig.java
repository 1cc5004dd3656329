/*
 * Records which first-run guide steps the user has already seen, as boolean flags in one
 * SharedPreferences instance supplied by the caller. Each inner class groups the flags for one
 * screen and, being non-static, reads and writes through the outer sp field. A getter returns
 * false until the matching finish method writes true. The guide dialogs read these flags to choose
 * which steps to show, and call the finish methods as each step is displayed.
 */
package com.brareno.dingteach.dialog.guide;

import android.content.SharedPreferences;

/**
 * Description : 新手引导完成情况
 */

public final class GuideConfig {
    /**
     * Every group's keys share this one store, so key strings must stay distinct across groups.
     */
    private SharedPreferences sp;

    /**
     * Each group is created once with the config and exposed as a final field, so callers write,
     * for example, guide.detail.isRename().
     */
    public final test test = new test();
    public final myCenter myCenter = new myCenter();
    public final teaching teaching = new teaching();
    public final material material = new material();
    public final detail detail = new detail();

    public GuideConfig(SharedPreferences sp) {
        this.sp = sp;
    }

    public final class detail {
        private static final String detail_rename = "detail_rename";
        private static final String detail_split = "detail_split";
        private static final String detail_share = "detail_share";
        private static final String detail_merge = "detail_merge";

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
         * apply updates the in-memory value immediately and writes to disk in the background, so
         * an isRename call made right afterwards already returns true.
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

        /**
         * True only when all four chapter steps are recorded; a single missing flag makes the
         * result false.
         */
        public boolean isAll() {
            return isRename() && isSplit() && isShare() && isMerge();
        }
    }

    public final class myCenter {
        private static final String myCenter_iMessage = "myCenter_iMessage";
        private static final String myCenter_search = "myCenter_search";

        /**
         * Set by MyGuideIndicator when its message step is displayed, not when the dialog is
         * closed.
         */
        public boolean isiMessage() {
            return sp.getBoolean(myCenter_iMessage, false);
        }

        public void finishiMessage() {
            sp.edit().putBoolean(myCenter_iMessage, true).apply();
        }

        public boolean isSearch() {
            return sp.getBoolean(myCenter_search, false);
        }

        public void finishSearch() {
            sp.edit().putBoolean(myCenter_search, true).apply();
        }
    }

    public final class material {
        /**
         * These keys carry no group prefix, unlike the detail and myCenter keys, so no other flag
         * in the same store may reuse the bare names record, subordinate, detail or filter.
         */
        private static final String record = "record";
        private static final String subordinate = "subordinate";
        private static final String detail = "detail";
        private static final String filter = "filter";

        public boolean isRecord() {
            return sp.getBoolean(record, false);
        }

        public boolean isSubordinate() {
            return sp.getBoolean(subordinate, false);
        }

        public boolean isDetail() {
            return sp.getBoolean(detail, false);
        }

        public boolean isFilter() {
            return sp.getBoolean(filter, false);
        }

        public void finishRecord() {
            sp.edit().putBoolean(record, true).apply();
        }

        public void finishSubordinate() {
            sp.edit().putBoolean(subordinate, true).apply();
        }

        public void finishDetail() {
            sp.edit().putBoolean(detail, true).apply();
        }

        public void finishFilter() {
            sp.edit().putBoolean(filter, true).apply();
        }

        /**
         * Checks record, detail and filter only; the subordinate flag does not affect the result.
         */
        public boolean isAll() {
            return isRecord() && isDetail() && isFilter();
        }
    }

    public final class teaching {
        private static final String show_instruction = "show_instruction";
        private static final String show_ai = "show_ai";
        private static final String sign_error = "sign_error";
        private static final String sign_important = "sign_important";
        private static final String show_eye = "show_eye";
        /**
         * The stored strings differ from the constant names: preview_video is saved as
         * prevew_video and sign_not_finished as not_finished. Changing either string would orphan
         * flags already saved on devices.
         */
        private static final String preview_video = "prevew_video";
        private static final String sign_not_finished = "not_finished";

        public boolean hasAi() {
            return sp.getBoolean(show_ai, false);
        }

        public boolean isInstruction() {
            return sp.getBoolean(show_instruction, false);
        }

        public boolean isEye() {
            return sp.getBoolean(show_eye, false);
        }

        public boolean isError() {
            return sp.getBoolean(sign_error, false);
        }

        public boolean isImportant() {
            return sp.getBoolean(sign_important, false);
        }

        public boolean isVideo() {
            return sp.getBoolean(preview_video, false);
        }

        /**
         * Reads the not_finished key that finishNotFinished sets, so it becomes true once that
         * step has been shown.
         */
        public boolean isFinished() {
            return sp.getBoolean(sign_not_finished, false);
        }

        public void finishInstruction() {
            sp.edit().putBoolean(show_instruction, true).apply();
        }

        public void finishEye() {
            sp.edit().putBoolean(show_eye, true).apply();
        }

        public void finishAi() {
            sp.edit().putBoolean(show_ai, true).apply();
        }

        public void finishError() {
            sp.edit().putBoolean(sign_error, true).apply();
        }

        public void finishNotFinished() {
            sp.edit().putBoolean(sign_not_finished, true).apply();
        }

        public void finishImportant() {
            sp.edit().putBoolean(sign_important, true).apply();
        }

        public void finishVideo() {
            sp.edit().putBoolean(preview_video, true).apply();
        }
    }

    /**
     * Holds the single flag for the test pager guide, which GuideIndicator.openForTestPager reads.
     */
    public final class test {
        private static final String test_viewPager = "test_viewPager";

        public boolean isViewPager() {
            return sp.getBoolean(test_viewPager, false);
        }

        public void finishViewPager() {
            sp.edit().putBoolean(test_viewPager, true).apply();
        }
    }
}
