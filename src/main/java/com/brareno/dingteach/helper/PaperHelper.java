/*
 * Wraps a paper's list of PaperQuestion objects with a map keyed by question _id for lookup. It
 * converts the list to and from JSON through one lazily created, shared Gson. The private
 * constructor fills the map from the list, so both views start in sync. The list is held by
 * reference, not copied. clonePaperHelper makes an independent copy by serializing the list and
 * parsing the result back.
 */
package com.brareno.dingteach.helper;

import com.brareno.dingteach.mvp.modal.PaperQuestion;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaperHelper {
    private final List<PaperQuestion> mPapers;
    private final long mPaperId;
    private final Map<String, PaperQuestion> mPaperContainer = new HashMap<>();

    private PaperHelper(long paperId, List<PaperQuestion> papers) {
        mPapers = papers;
        mPaperId = paperId;
        initContainer();
    }

    /**
     * Questions that share an _id overwrite earlier ones in the map, so getPaperWithId returns the
     * last of them while the list still holds all of them.
     */
    private void initContainer() {
        for (PaperQuestion pq : mPapers) {
            mPaperContainer.put(pq.get_id(), pq);
        }
    }

    public PaperHelper clonePaperHelper() {
        return wrap(mPaperId, toJsonString());
    }

    public long getPaperId() {
        return mPaperId;
    }

    public int getSize() {
        return mPapers.size();
    }

    /**
     * Out-of-range indexes, for example -1 or getSize(), return null instead of throwing.
     */
    public PaperQuestion getQuestionAt(int index) {
        if (index < 0 || index >= getSize()) {
            return null;
        }
        return mPapers.get(index);
    }

    /**
     * Only the lookup map is emptied. getSize and getQuestionAt still see the full list, but
     * getPaperWithId returns null afterwards.
     */
    public void clear() {
        if (mPaperContainer != null) {
            mPaperContainer.clear();
        }
    }

    public PaperQuestion getPaperWithId(String selectedId) {
        if (selectedId == null || selectedId.isEmpty()) {
            return null;
        }
        return mPaperContainer.get(selectedId);
    }

    private PaperQuestion getPaperForKey(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        return mPaperContainer.get(key);
    }

    private volatile static Gson sGson;

    /**
     * Uses double-checked locking. The volatile field makes the instance built inside the
     * synchronized block visible to threads that skip the lock.
     */
    private static Gson getGson() {
        if (sGson != null) {
            return sGson;
        }

        synchronized (PaperHelper.class) {
            if (sGson == null) {
                sGson = new Gson();
            }
        }
        return sGson;
    }

    public static PaperHelper wrap(long paperId, List<PaperQuestion> papers) {
        return new PaperHelper(paperId, papers);
    }

    /**
     * The string is parsed as JSON text of a question array, such as the output of toJsonString. A
     * parse exception or a null result makes this return null.
     */
    public static PaperHelper wrap(long paperId, String assetFile) {
        PaperHelper paperHelper = null;
        try {
            List<PaperQuestion> papers =
                    getGson().fromJson(assetFile, new TypeToken<List<PaperQuestion>>() {
                    }.getType());

            if (papers != null) {
                paperHelper = PaperHelper.wrap(paperId, papers);
            }

        } catch (Exception exception) {
            return null;
        }
        return paperHelper;
    }

    public String toJsonString() {
        return getGson().toJson(mPapers);
    }

}
