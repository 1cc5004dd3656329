/*
 * Holds the signed-in user's session for the whole process. Token and user are persisted in the _u
 * preferences file, while filters, revise data and chapter limits live only in memory and are
 * dropped on logout. Device names are kept per user in a separate preferences file named after the
 * user id. Listeners registered through weak references hear about updateUser calls only; login
 * and logout do not notify them. getUser and getToken read preferences lazily on first access and
 * then serve the cached fields.
 */
package com.brareno.dingteach;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.IntDef;
import android.util.SparseArray;

import com.brareno.dingteach.mvp.modal.ChapterLimit;
import com.brareno.dingteach.mvp.modal.Filter;
import com.brareno.dingteach.mvp.modal.Revised;
import com.brareno.dingteach.mvp.modal.User;
import com.brareno.util.$;
import com.google.gson.Gson;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public final class UserManager {
    private static final String KEY_TOKEN = "u-token";
    private static final String KEY_USER = "u-user";
    private static final String KEY_DEVICE = "u-device";
    /**
     * Sentinel meaning no user is stored; caching it stops getUser from re-reading preferences,
     * and getUser turns it into null for callers.
     */
    private static final User NO_USER = new User();

    private static volatile UserManager sUserManager;

    private String mToken;
    private User mUser;

    private SharedPreferences mPreferences;
    private SharedPreferences mDevicePreferences;
    private Map<String, Revised> mRevisedMap;
    /**
     * Weak references, so a listener held by nothing else may be collected and silently stop
     * receiving changes.
     */
    private final LinkedList<WeakReference<OnUserChangeListener>> mUserWeakReferenceLinkedList = new LinkedList<>();

    /**
     * Per-field keyword strings keyed by the FilterField constants, with one array for teaching
     * plans and one for teachings.
     */
    private final SparseArray<String> mTeachingPlanFilters = new SparseArray<>();
    private final SparseArray<String> mTeachingFilters = new SparseArray<>();

    private ChapterLimit mChapterLimit;

    public static final int FILTER_FIELD_STUDENT = 0;
    public static final int FILTER_FIELD_SUBJECT = 1;
    public static final int FILTER_FIELD_TEACH_DATE = 2;
    public static final int FILTER_FIELD_CLASS_TIMES = 3;

    @IntDef({FILTER_FIELD_STUDENT, FILTER_FIELD_SUBJECT, FILTER_FIELD_TEACH_DATE, FILTER_FIELD_CLASS_TIMES})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FilterField {
    }

    public interface OnUserChangeListener {
        void onUserChange(User user);
    }

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (sUserManager != null) {
            return sUserManager;
        }

        synchronized (UserManager.class) {
            if (sUserManager == null) {
                sUserManager = new UserManager();
            }
        }

        return sUserManager;
    }

    /**
     * One pass both prunes collected entries and checks identity, so adding the same listener
     * twice keeps a single entry; new ones go to the front.
     */
    public void addOnUserChangeListener(OnUserChangeListener l) {
        synchronized (mUserWeakReferenceLinkedList) {
            Iterator<WeakReference<OnUserChangeListener>> iterator = mUserWeakReferenceLinkedList.iterator();
            boolean found = false;
            while (iterator.hasNext()) {
                OnUserChangeListener listener = iterator.next().get();

                if (listener == null) {
                    iterator.remove();
                } else if (listener == l) {
                    found = true;
                }
            }

            if (!found) {
                mUserWeakReferenceLinkedList.addFirst(new WeakReference<>(l));
            }
        }
    }

    private void notifyUserChange(User newUser) {
        synchronized (mUserWeakReferenceLinkedList) {
            Iterator<WeakReference<OnUserChangeListener>> iterator = mUserWeakReferenceLinkedList.iterator();
            while (iterator.hasNext()) {
                OnUserChangeListener listener = iterator.next().get();

                if (listener == null) {
                    iterator.remove();
                    continue;
                }

                // Callbacks run while the list lock is held, on the calling thread.
                listener.onUserChange(newUser);
            }
        }
    }

    private SharedPreferences getPreferences() {
        if (mPreferences == null) {
            mPreferences = App.getInstance().getSharedPreferences("_u", Context.MODE_PRIVATE);
        }
        return mPreferences;
    }

    public void login(User user) {
        if (user == null || user.getToken() == null) {
            // Throws Error, not an exception, when the user or its token is missing; the message
            // says the User must be the data returned by the login interface.
            throw new Error("User为登录接口返回的数据");
        }

        mToken = user.getToken();
        mUser = user;

        // apply writes asynchronously, but the fields above are already updated, so the getters
        // see the new session at once.
        getPreferences().edit()
                .putString(KEY_TOKEN, mToken)
                .putString(KEY_USER, $.parcelToString(user))
                .apply();
    }

    public String getToken() {
        if (mToken == null) {
            // logout stores an empty token, so after logout or before any login this returns null
            // rather than an empty string.
            mToken = getPreferences().getString(KEY_TOKEN, "");
        }

        return mToken == null || mToken.isEmpty() ? null : mToken;
    }

    public void updateUser(User user) {
        if (user == null) {
            return;
        }

        mUser = user;

        getPreferences().edit().putString(KEY_USER, $.parcelToString(user)).apply();

        notifyUserChange(mUser);
    }

    public User getUser() {
        if (mUser == null) {
            // When nothing usable is decoded, the sentinel is cached, so later calls return null
            // without touching preferences.
            mUser = $.parcelFromString(getPreferences().getString(KEY_USER, null), User.CREATOR);

            if (mUser == null) {
                mUser = NO_USER;
            }
        }

        return mUser == NO_USER ? null : mUser;
    }

    @SuppressLint("CheckResult")
    public void logout() {
        // Memory and preferences are both reset to the logged-out values that getToken and getUser
        // turn into null.
        mToken = "";
        mUser = NO_USER;

        getPreferences().edit().putString(KEY_TOKEN, "").putString(KEY_USER, null).apply();
        resetAllFilterCaches();

        // Dropping the handle makes the next user's device names come from a file named after that
        // user's id.
        mDevicePreferences = null;

        mChapterLimit = null;
        mTeachingFilter = null;
        mTeachingFilters.clear();
        mTeachingPlanFilter = null;
        mTeachingPlanFilters.clear();

        mRevisedMap = null;
    }


    public void setReviseData(Map<String, Revised> reviseData) {
        mRevisedMap = reviseData;
    }

    public Revised getRevise(String key) {
        if (mRevisedMap != null && key != null && !key.isEmpty()) {
            return mRevisedMap.get(key);
        }

        return null;
    }

    public void put(String key, Revised revised) {
        if (mRevisedMap == null) {
            mRevisedMap = new HashMap<>();
        }

        mRevisedMap.put(key, revised);
    }

    public String getRevisedData() {
        if (mRevisedMap == null) {
            mRevisedMap = new HashMap<>();
        }

        // Never null for Gson: an absent map becomes an empty one, which serializes as an empty
        // JSON object.
        return new Gson().toJson(mRevisedMap);
    }

    private Filter mTeachingPlanFilter;
    private Filter mTeachingFilter;

    /**
     * Whole Filter objects, kept separately from the per-field keywords below; both sets are
     * cleared on logout.
     */
    public Filter getFilter(boolean isTeachingPlan) {
        return isTeachingPlan ? mTeachingPlanFilter : mTeachingFilter;
    }

    public String getFilter(boolean isTeachingPlan, @FilterField int filterField) {
        // Returns null for a field never set.
        return isTeachingPlan ? mTeachingPlanFilters.get(filterField) : mTeachingFilters.get(filterField);
    }

    public void setFilter(boolean isTeachingPlan, @FilterField int filterField, String keyword) {
        if (isTeachingPlan) {
            mTeachingPlanFilters.put(filterField, keyword);
        } else {
            mTeachingFilters.put(filterField, keyword);
        }
    }

    public void setFilter(Filter filter, boolean isTeachingPlan) {
        if (isTeachingPlan) {
            mTeachingPlanFilter = filter;
        } else {
            mTeachingFilter = filter;
        }
    }

    private void resetAllFilterCaches() {
        mTeachingFilter = null;
        mTeachingPlanFilter = null;

        resetFilter();
    }

    public void resetFilter() {
        mTeachingPlanFilters.clear();
        mTeachingFilters.clear();
    }

    private SharedPreferences getDevicePreferences() {
        // Reads the field directly rather than calling getUser, so callers must load the user
        // first, as getDeviceName and setDeviceName do.
        if (mUser == null || mUser == NO_USER) {
            return null;
        }

        if (mDevicePreferences == null) {
            String devicePreferencesName = "devices_" + mUser.getId();
            mDevicePreferences = App.getInstance().getSharedPreferences(devicePreferencesName, Context.MODE_PRIVATE);
        }

        return mDevicePreferences;
    }

    public String getDeviceName(String serialNumber, String defaultDeviceName) {
        if (getUser() == null) {
            return "";
        }

        SharedPreferences preferences = getDevicePreferences();

        if (preferences == null) {
            return "";
        }

        // Keys are the user id, a colon and the serial number, for example 42:ABC for user 42 and
        // serial ABC.
        String deviceName = preferences.getString(mUser.getId() + ":" + serialNumber, "");

        // Returns an empty string when there is no user, and the given default when nothing or an
        // empty name is stored.
        return deviceName == null || deviceName.isEmpty() ? defaultDeviceName : deviceName;
    }

    public void setDeviceName(String serialNumber, String deviceName) {
        if (getUser() == null) {
            return;
        }

        SharedPreferences preferences = getDevicePreferences();

        if (preferences == null) {
            return;
        }

        preferences.edit().putString(mUser.getId() + ":" + serialNumber, deviceName).apply();
    }

    public void setChapterLimit(ChapterLimit chapterLimit){
        mChapterLimit = chapterLimit;
    }

    public long getMergeMaxLimit(){
        // Without server limits the default is 40 minutes, which is 2,400,000 ms.
        return minute2mills(mChapterLimit == null ? 40 : mChapterLimit.getMergeMaxLimit());
    }

    public long getSplitMinLimit(){
        // Fixed at one minute, 60,000 ms, whatever the chapter limit says.
        return minute2mills(1);
    }

    public long getSplitMaxLimit(){
        return minute2mills(mChapterLimit == null ? 40 : mChapterLimit.getSplitMaxLimit());
    }

    private long minute2mills(int minute){
        return minute * 60 * 1000;
    }
}
