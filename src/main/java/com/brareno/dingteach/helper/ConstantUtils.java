/*
 * Holds shared constants for lesson preparation: string names of messages that arrive from a
 * WebView (question selection, removal, reordering, media count, filter and collection
 * parameters), plus integer codes for lesson states and actions. The strings are plain values with
 * no logic attached, so renaming one changes which message it stands for.
 */
package com.brareno.dingteach.helper;

public class ConstantUtils {
    public final static String LESSON_TYPE_INIT = "receiveInitSelectedQuestionsFromWebview";

    public final static String LESSON_TYPE_SELECT_MEDIA = "receiveSetMultiMediaFromWebview";

    public final static String LESSON_TYPE_SELECTED_WEB = "receiveSelectedQuestionsIdsFromWebview";

    public final static String LESSON_TYPE_SUMMARIES = "receiveSelectedSummarieIdsFromWebview";

    /**
     * 选题
     */
    public final static String LESSON_TYPE_QUESTION_TYPE = "receiveQuestionSelectsFromWebview";

    /**
     * 移除试题
     */
    public final static String LESSON_TYPE_REMOVE_QUESTION = "receiveRemoveQuestionFromWebview";

    public final static String LESSON_TYPE_SELECTED = "receiveSelectedQuestionFromWebview";

    /**
     * The action codes in decimal are 0x11=17, 0x22=34, 0x24=36, 0x33=51, 0x44=68 and 0x455=1109,
     * so all six are distinct.
     */
    public final static int LESSON_TYPE_START = 0x11;

    public final static int LESSON_TYPE_READY = 0x22;

    public final static int LESSON_TYPE_READY_TWO = 0x24;
    /**
     * 移除
     */
    public final static int LESSON_TYPE_REMOVE = 0x33;
    /**
     * 重排
     */
    public final static int LESSON_TYPE_REORDER = 0x44;

    public final static int LESSON_TYPE_MEDIA_SELECT = 0x455;

    public final static String LESSON_TYPE_CHANGE_REORDER = "receiveReorderQuestionFromWebview";

    public final static String LESSON_TYPE_CHANGE_MEDIA = "receiveMultiMediaCount";

    /**
     * These two values use hyphenated resource names rather than the receive...FromWebview pattern
     * of the message names.
     */
    public final static String LESSON_TYPE_QUESTION = "preparation-question-resource";

    public final static String LESSON_TYPE_SUMMARIE = "preparation-summarie-resource";

    public final static String LESSON_TYPE_Filter = "receivePrepareParams";

    public final static String LESSON_TYPE_COLLECTION = "receivePrepareCollectionParams";

    public final static String LESSON_TYPE_BACKTOP = "backTop";

}
