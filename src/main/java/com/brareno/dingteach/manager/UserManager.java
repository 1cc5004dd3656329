/*
 * Keeps the signed-in user's session in one process-wide object. The user and token are cached in
 * fields and mirrored into the private preferences file "_u", so they survive restarts and are
 * read back lazily on first access. login and updateUser copy the user's eye, rest and study
 * settings into CommonManager; updateUser also tells registered listeners, and logout clears the
 * stored values and the in-memory state. Alongside the session it holds user-scoped state:
 * teaching, teaching-plan and paper filters, revision entries per course, chapter time limits, and
 * device names saved per user id.
 */
package com.brareno.dingteach.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.brareno.dingteach.App;
import com.brareno.dingteach.mvp.modal.ChapterLimit;
import com.brareno.dingteach.mvp.modal.Filter;
import com.brareno.dingteach.mvp.modal.Revised;
import com.brareno.dingteach.mvp.modal.User;
import com.brareno.util.$;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public final class UserManager
{
    /**
     * volatile so that a thread taking the unlocked fast path in getInstance sees a fully
     * constructed instance.
     */
    private static volatile UserManager sUserManager;

    private static final String KEY_USER = "u-user";
    private static final String KEY_TOKEN = "u-token";
    private static final String KEY_DEVICE = "u-device";

    /**
     * Keys for the per-field filter text maps; the int-taking getFilter and setFilter overloads
     * index the SparseArrays with these values.
     */
    public static final int FILTER_FIELD_STUDENT     = 0;
    public static final int FILTER_FIELD_SUBJECT     = 1;
    public static final int FILTER_FIELD_TEACH_DATE  = 2;
    public static final int FILTER_FIELD_CLASS_TIMES = 3;
    public static final int FILTER_FIELD_PAPER_GRADE = 4;
    public static final int FILTER_FIELD_PAPER_CLAZZ = 5;
    public static final int FILTER_FIELD_PAPER_TYPE  = 6;

    /**
     * Tags int parameters that take a FILTER_FIELD_ value; it declares no allowed values, so it
     * only documents intent.
     */
    public @interface FilterField { }

    public interface OnUserChangeListener
    {
        void onUserChange(User user);
    }

    /**
     * Sentinel that getUser stores when nothing was saved; it is compared by identity and never
     * handed to callers.
     */
    private static final User NO_USER = new User();

    private User mUser;
    private String mToken;
    /**
     * Held in memory only, starts as true on each process start, and logout leaves it unchanged.
     */
    private boolean mIsShowDelClass = true;
    private SharedPreferences mPreferences, mDevicePreferences;
    private Filter mTeachingFilter, mPaperFilter, mTeachingPlanFilter;
    private ChapterLimit mChapterLimit;
    private Map<String, Revised> mRevisedMap;
    /**
     * Listeners are held weakly, so registering does not keep them alive; cleared references are
     * pruned whenever the list is scanned.
     */
    private final LinkedList<WeakReference<OnUserChangeListener>> mUserWeakReferenceLinkedList = new LinkedList<>();
    /**
     * Free-text filter values keyed by FILTER_FIELD_ constants; SparseArray.get returns null for a
     * field never set.
     */
    private final SparseArray<String> mTeachingPlanFilters = new SparseArray<>();
    private final SparseArray<String> mTeachingFilters     = new SparseArray<>();
    private final SparseArray<String> mPaperFilters        = new SparseArray<>();

    private UserManager()
    {

    }

    /**
     * Double-checked locking: the lock is only taken while the instance is still null, and the
     * second check stops two racing threads from both constructing one.
     */
    public static UserManager getInstance()
    {
        if (null != sUserManager)
        {
            return sUserManager;
        }

        synchronized (UserManager.class)
        {
            if (null == sUserManager)
            {
                sUserManager = new UserManager();
            }
        }

        return sUserManager;
    }

    /**
     * Scans the whole list both to drop cleared references and to detect the same instance by
     * identity; a new listener goes to the front, so the most recently added is notified first.
     */
    public void addOnUserChangeListener(OnUserChangeListener listener)
    {
        synchronized (mUserWeakReferenceLinkedList)
        {
            boolean isExist = false;
            for (Iterator<WeakReference<OnUserChangeListener>> iterator = mUserWeakReferenceLinkedList.iterator(); iterator.hasNext(); )
            {
                final OnUserChangeListener l = iterator.next().get();
                if (null != l)
                {
                    if (l == listener)
                    {
                        isExist = true;
                    }
                }
                else
                {
                    iterator.remove();
                }
            }

            if (!isExist)
            {
                mUserWeakReferenceLinkedList.addFirst(new WeakReference<>(listener));
            }
        }
    }

    /**
     * Runs while holding the list lock, so listeners are called on the caller's thread, newest
     * first, and cleared entries are removed along the way.
     */
    private void notifyUserChange(User user)
    {
        synchronized (mUserWeakReferenceLinkedList)
        {
            for (final Iterator<WeakReference<OnUserChangeListener>> iterator = mUserWeakReferenceLinkedList.iterator(); iterator.hasNext(); )
            {
                final OnUserChangeListener listener = iterator.next().get();
                if (null != listener)
                {
                    listener.onUserChange(user);
                }
                else
                {
                    iterator.remove();
                }
            }
        }
    }

    public boolean isShowDelClass()
    {
        return mIsShowDelClass;
    }

    public void setShowDelClass(boolean b)
    {
        mIsShowDelClass = b;
    }

    /**
     * Opened lazily from the App instance, so App must exist before any session method runs.
     */
    private SharedPreferences getPreferences()
    {
        if (null == mPreferences)
        {
            mPreferences = App.getInstance().getSharedPreferences("_u", Context.MODE_PRIVATE);
        }
        return mPreferences;
    }

    /**
     * Requires the response user with a token; otherwise it throws an Error, which a catch of
     * Exception does not intercept. The write uses apply, so disk persistence is asynchronous.
     * Unlike updateUser it does not notify listeners, but it does set DataManager's selection data
     * and marks CommonManager as logged in.
     */
    public void login(User user)
    {
        if (null == user || null == user.getToken())
        {
            throw new Error("User为登录接口返回的数据");
        }

        mToken = user.getToken();
        mUser = user;
        getPreferences().edit().putString(KEY_TOKEN, mToken).putString(KEY_USER, $.parcelToString(user)).apply();

        DataManager.getInstance().setUserAbout(mUser.getUserSelectResult());
        CommonManager.getInstance().setEyeRight(mUser.getRightEye());
        CommonManager.getInstance().setEyeLeft(mUser.getLeftEye());
        CommonManager.getInstance().setRestTime(mUser.getRestTime());
        CommonManager.getInstance().setStudyTime(mUser.getUseTime());
        CommonManager.getInstance().setLogin(true);
    }

    /**
     * Reads the stored token only while the field is null; an empty string means no token and
     * yields null. After logout the field is "", so the preferences are not read again and null is
     * returned.
     */
    public String getToken()
    {
        if (null == mToken)
        {
            mToken = getPreferences().getString(KEY_TOKEN, "");
        }
        return null != mToken && !mToken.isEmpty() ? mToken : null;
    }

    /**
     * A null user is ignored, and the old token is kept when the new user carries none. Listeners
     * are notified before CommonManager receives the new eye and time values, so during the
     * callback CommonManager still holds the old ones.
     */
    public void updateUser(User user)
    {
        if (null == user) return;
        mUser = user;
        if (null != user.getToken())
        {
            mToken = user.getToken();
        }

        getPreferences().edit().putString(KEY_USER, $.parcelToString(user)).apply();
        notifyUserChange(mUser);

        CommonManager.getInstance().setEyeRight(user.getRightEye());
        CommonManager.getInstance().setEyeLeft(user.getLeftEye());
        CommonManager.getInstance().setRestTime(user.getRestTime());
        CommonManager.getInstance().setStudyTime(user.getUseTime());
    }

    public User getUser()
    {
        // NO_USER marks that nothing was stored, so the preferences are not read again
        if (null == mUser && null == (mUser = $.parcelFromString(getPreferences().getString(KEY_USER, null), User.CREATOR)))
        {
            mUser = NO_USER;
        }
        // The identity check turns the NO_USER sentinel into null for callers.
        return mUser != NO_USER ? mUser : null;
    }

    /**
     * Writing a null value for KEY_USER removes that key from the preferences. mUser is set to
     * null rather than NO_USER, so the next getUser reads the preferences again. Dropping
     * mDevicePreferences makes the next user open their own device file. Listeners are not
     * notified.
     */
    public void logout()
    {
        mToken = "";
        mUser = null;
        getPreferences().edit().putString(KEY_TOKEN, "").putString(KEY_USER, null).apply();
        resetAllFilterCaches();
        mDevicePreferences = null;
        mChapterLimit = null;
        mTeachingFilter = null;
        mTeachingFilters.clear();
        mPaperFilter = null;
        mPaperFilters.clear();
        mTeachingPlanFilter = null;
        mTeachingPlanFilters.clear();
        mRevisedMap = null;
        CommonManager.getInstance().setStudyTime(0);
        CommonManager.getInstance().setEndTime(0L);
        CommonManager.getInstance().setLogin(false);
    }

    public void setReviseData(Map<String, Revised> revised)
    {
        mRevisedMap = revised;
    }

    /**
     * Returns null when no map has been set, when courseId is null or empty, or when that course
     * has no entry.
     */
    public Revised getRevise(String courseId)
    {
        if (null == mRevisedMap || null == courseId || courseId.isEmpty())
        {
            return null;
        }
        return mRevisedMap.get(courseId);
    }

    public void put(String courseId, Revised revised)
    {
        if (null == mRevisedMap)
        {
            mRevisedMap = new HashMap<>();
        }
        mRevisedMap.put(courseId, revised);
    }

    /**
     * Serializes the whole map with Gson; with no entries the result is "{}". Creating the map
     * here also means later put calls add to this same map.
     */
    public String getRevisedData()
    {
        if (null == mRevisedMap)
        {
            mRevisedMap = new HashMap<>();
        }
        return new Gson().toJson(mRevisedMap);
    }

    public Filter getFilter(boolean isTeachingPlan)
    {
        if (isTeachingPlan)
        {
            return mTeachingPlanFilter;
        }
        return mTeachingFilter;
    }

    /**
     * Chooses the teaching-plan or teaching text map; an unset field gives null.
     */
    public String getFilter(boolean isTeachingPlan, @FilterField int field)
    {
        if (isTeachingPlan)
        {
            return mTeachingPlanFilters.get(field);
        }
        return mTeachingFilters.get(field);
    }

    /**
     * Paper filters use their own map, separate from the teaching ones, so the same field constant
     * can hold different text in each.
     */
    public void setFilter(@FilterField int field, String content)
    {
        mPaperFilters.put(field, content);
    }

    public String getFilter(@FilterField int field)
    {
        return mPaperFilters.get(field);
    }

    public void setFilter(Filter filter)
    {
        mPaperFilter = filter;
    }

    public void setFilter(boolean isTeachingPlan, @FilterField int field, String content)
    {
        if (isTeachingPlan)
        {
            mTeachingPlanFilters.put(field, content);
        }
        else
        {
            mTeachingFilters.put(field, content);
        }
    }

    public void setFilter(Filter filter, boolean isTeachingPlan)
    {
        if (isTeachingPlan)
        {
            mTeachingPlanFilter = filter;
        }
        else
        {
            mTeachingFilter = filter;
        }
    }

    /**
     * Drops all three Filter objects and then clears the per-field texts through resetFilter.
     */
    public void resetAllFilterCaches()
    {
        mTeachingFilter = null;
        mTeachingPlanFilter = null;
        mPaperFilter = null;
        resetFilter();
    }

    /**
     * Clears only the per-field texts; the Filter objects stay.
     */
    public void resetFilter()
    {
        mTeachingPlanFilters.clear();
        mTeachingFilters.clear();
        mPaperFilters.clear();
    }

    /**
     * Reads mUser directly, so it returns null until getUser has loaded the user. Each user gets a
     * file named from their id, for example "devices_7", and it is cached until logout clears it.
     */
    private SharedPreferences getDevicePreferences()
    {
        if (null == mUser || mUser == NO_USER)
        {
            return null;
        }

        if (null == mDevicePreferences)
        {
            String name = "devices_" + mUser.getId();
            mDevicePreferences = App.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        return mDevicePreferences;
    }

    /**
     * getUser is called first so that mUser is loaded before getDevicePreferences checks it.
     * Entries are keyed as id, colon, mac: user 7 with mac "AA" uses "7:AA". An empty or missing
     * entry gives defName, but with no user the result is "".
     */
    public String getDeviceName(String mac, String defName)
    {
        if (null == getUser())
        {
            return "";
        }

        SharedPreferences preferences = getDevicePreferences();
        if (null == preferences)
        {
            return "";
        }

        String name = preferences.getString(mUser.getId() + ":" + mac, "");
        return null != name && !name.isEmpty() ? name : defName;
    }

    /**
     * With no user the name is silently not stored; the write itself is asynchronous through
     * apply.
     */
    public void setDeviceName(String mac, String name)
    {
        if (null == getUser())
        {
            return;
        }

        SharedPreferences preferences = getDevicePreferences();
        if (null == preferences)
        {
            return;
        }

        preferences.edit().putString(mUser.getId() + ":" + mac, name).apply();
    }

    public void setChapterLimit(ChapterLimit limit)
    {
        mChapterLimit = limit;
    }

    /**
     * Without limits from the server both the merge and split maximums are 40 minutes, which is 40
     * * 60 * 1000 = 2,400,000 ms.
     */
    public long getMergeMaxLimit()
    {
        return minute2mills(null == mChapterLimit ? 40 : mChapterLimit.getMergeMaxLimit());
    }

    public long getSplitMinLimit()
    {
        // Fixed at one minute, 60,000 ms, regardless of the chapter limits.
        return minute2mills(1);
    }

    public long getSplitMaxLimit()
    {
        return minute2mills(null == mChapterLimit ? 40 : mChapterLimit.getSplitMaxLimit());
    }

    /**
     * The product is computed in int and widened to long only afterwards, so minute must stay at
     * or below 35,791 to avoid wrapping.
     */
    private long minute2mills(int minute)
    {
        return minute * 60 * 1000;
    }
}
