/*
 * Holds a test paper's metadata, pages, questions and scrapped-question ids, and can be passed
 * through a Parcel. Many getters return display-ready values rather than raw fields. State is
 * parsed to an int and mapped to a drawable, the subject type name is wrapped in parentheses,
 * attendAt is formatted as text, and the scrap reason gets a leading label. The parcel constructor
 * and writeToParcel must keep one field order. The list getters create and store an empty list on
 * first use, so items added through them persist and are later parceled.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brareno.dingteach.R;
import com.brareno.util.$;

import java.util.ArrayList;

/**
 * 试卷
 */
public class Paper implements Parcelable {
    /**
     * getId returns this string as stored, while getRecordId passes it to $.str2Long.
     */
    private String _id;
    private String name;
    private String subjectId;
    private String subjectName;
    /**
     * The state code is kept as a string and only turned into a number in getState.
     */
    private String state;
    private int areaId;
    private String areaCode;
    private String areaName;
    private int gradeId;
    private String gradeName;
    private int schoolYearId;
    private String schoolYearName;
    private int subjectType;
    private String subjectTypeName;
    private int paperClipType;
    private String paperClipTypeName;
    private long createAt;
    private int questionCount;
    private int viewCount;
    private int createUserId;
    private String createUserName;
    private String attendUserId;
    private String attendUserName;
    private long attendAt;
    private String videoTime;
    private int rootOrgId;
    private String scrapReason;
    private String groupId;
    private String imgZipUrl;
    private ArrayList<PaperPage> pages;
    private ArrayList<PaperQuestion> questions;
    private ArrayList<String> scrapQuestions;
    private String instruction;

    /**
     * The order matches writeToParcel: instruction is read after imgZipUrl and before the three
     * lists, even though it is declared after them.
     */
    protected Paper(Parcel in) {
        _id = in.readString();
        name = in.readString();
        subjectId = in.readString();
        subjectName = in.readString();
        state = in.readString();
        areaId = in.readInt();
        areaCode = in.readString();
        areaName = in.readString();
        gradeId = in.readInt();
        gradeName = in.readString();
        schoolYearId = in.readInt();
        schoolYearName = in.readString();
        subjectType = in.readInt();
        subjectTypeName = in.readString();
        paperClipType = in.readInt();
        paperClipTypeName = in.readString();
        createAt = in.readLong();
        questionCount = in.readInt();
        viewCount = in.readInt();
        createUserId = in.readInt();
        createUserName = in.readString();
        attendUserId = in.readString();
        attendUserName = in.readString();
        attendAt = in.readLong();
        videoTime = in.readString();
        rootOrgId = in.readInt();
        scrapReason = in.readString();
        groupId = in.readString();
        imgZipUrl = in.readString();
        instruction = in.readString();
        pages = in.createTypedArrayList(PaperPage.CREATOR);
        questions = in.createTypedArrayList(PaperQuestion.CREATOR);
        scrapQuestions = in.createStringArrayList();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild a Paper from a
     * parcel.
     */
    public static final Creator<Paper> CREATOR = new Creator<Paper>() {
        @Override
        public Paper createFromParcel(Parcel in) {
            return new Paper(in);
        }

        @Override
        public Paper[] newArray(int size) {
            return new Paper[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(name);
        dest.writeString(subjectId);
        dest.writeString(subjectName);
        dest.writeString(state);
        dest.writeInt(areaId);
        dest.writeString(areaCode);
        dest.writeString(areaName);
        dest.writeInt(gradeId);
        dest.writeString(gradeName);
        dest.writeInt(schoolYearId);
        dest.writeString(schoolYearName);
        dest.writeInt(subjectType);
        dest.writeString(subjectTypeName);
        dest.writeInt(paperClipType);
        dest.writeString(paperClipTypeName);
        dest.writeLong(createAt);
        dest.writeInt(questionCount);
        dest.writeInt(viewCount);
        dest.writeInt(createUserId);
        dest.writeString(createUserName);
        dest.writeString(attendUserId);
        dest.writeString(attendUserName);
        dest.writeLong(attendAt);
        dest.writeString(videoTime);
        dest.writeInt(rootOrgId);
        dest.writeString(scrapReason);
        dest.writeString(groupId);
        dest.writeString(imgZipUrl);
        dest.writeString(instruction);
        dest.writeTypedList(pages);
        dest.writeTypedList(questions);
        dest.writeStringList(scrapQuestions);
    }

    public String getId() {
        return _id;
    }

    public long getRecordId() {
        return $.str2Long(_id);
    }

    public String getName() {
        return $.nonNullString(name);
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return $.nonNullString(subjectName);
    }

    /**
     * A null or empty state is replaced by "1" and stored back, so calling this getter changes the
     * field, and toString shows the result. A non-numeric value such as "2a" makes
     * Integer.parseInt throw NumberFormatException. For example, "5" returns 5.
     */
    public int getState() {
        if (TextUtils.isEmpty(state)) {
            state = "1";
        }
        return Integer.parseInt(state);
    }

    /**
     * Maps 2 to image_has_class, 3 to icon_discard and 5 to icon_temporary. States 1 and 4, and
     * any other number, fall through to -1, so callers must check for -1 before using the result
     * as a resource id. For example, a missing state becomes 1 and gives -1.
     */
    public int getStateRes() {
        int state = getState();
        switch (state) {
            case 1:
                break;
            case 2:
                return R.drawable.image_has_class;
            case 5:
                return R.drawable.icon_temporary;
            case 3:
                return R.drawable.icon_discard;
            case 4:
                break;
        }
        return -1;
    }

    public int getAreaId() {
        return areaId;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public int getGradeId() {
        return gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public int getSchoolYearId() {
        return schoolYearId;
    }

    public String getSchoolYearName() {
        return $.nonNullString(schoolYearName);
    }

    public int getSubjectType() {
        return subjectType;
    }

    /**
     * An empty or null name gives ""; otherwise it is wrapped with the 卷 suffix, so "A" becomes
     * "(A卷)".
     */
    public String getSubjectTypeName() {
        if (TextUtils.isEmpty(subjectTypeName)) {
            return "";
        }
        return "(" + $.nonNullString(subjectTypeName) + "卷)";
    }

    public int getPaperClipType() {
        return paperClipType;
    }

    public String getPaperClipTypeName() {
        return $.nonNullString(paperClipTypeName);
    }

    public long getCreateAt() {
        return createAt;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getAttendUserId() {
        return attendUserId;
    }

    public String getAttendUserName() {
        return $.nonNullString(attendUserName);
    }

    /**
     * A stored 0 is treated as unset and gives ""; any other value is formatted by $.stampToYMD,
     * so this getter returns text rather than the raw long.
     */
    public String getAttendAt() {
        if (attendAt == 0) {
            return "";
        }
        return $.stampToYMD(attendAt);
    }

    public String getVideoTime() {
        return videoTime;
    }

    public int getRootOrgId() {
        return rootOrgId;
    }

    /**
     * The label is always prepended, so the result is never empty even when scrapReason is null.
     */
    public String getScrapReason() {
        return "重新上课原因：" + $.nonNullString(scrapReason);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getImgZipUrl() {
        return imgZipUrl;
    }

    /**
     * This is the only setter here; other fields change only through the parcel constructor,
     * getState, and the lazy list getters.
     */
    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getInstruction() {
        return $.nonNullString(instruction);
    }

    /**
     * Unlike LessonPoint's getters, this stores the new list in the field, so items added to it
     * persist and are written by writeToParcel. If the getter has not run yet, a null list is
     * parceled.
     */
    public ArrayList<PaperPage> getPages() {
        if (pages == null) {
            pages = new ArrayList<>();
        }
        return pages;
    }

    public ArrayList<PaperQuestion> getQuestions() {
        if (questions == null) {
            questions = new ArrayList<>();
        }
        return questions;
    }

    public ArrayList<String> getScrapQuestions() {
        if (scrapQuestions == null) {
            scrapQuestions = new ArrayList<>();
        }
        return scrapQuestions;
    }

    /**
     * Reads the fields directly, so it shows the raw state string and null lists for any getter
     * that has not yet run.
     */
    @Override
    public String toString() {
        return "Paper{" +
                "_id='" + _id + '\'' +
                ", name='" + name + '\'' +
                ", subjectId=" + subjectId +
                ", subjectName='" + subjectName + '\'' +
                ", state='" + state + '\'' +
                ", areaId=" + areaId +
                ", areaCode='" + areaCode + '\'' +
                ", areaName='" + areaName + '\'' +
                ", gradeId=" + gradeId +
                ", gradeName='" + gradeName + '\'' +
                ", schoolYearId=" + schoolYearId +
                ", schoolYearName='" + schoolYearName + '\'' +
                ", subjectType=" + subjectType +
                ", subjectTypeName='" + subjectTypeName + '\'' +
                ", paperClipType=" + paperClipType +
                ", paperClipTypeName='" + paperClipTypeName + '\'' +
                ", createAt=" + createAt +
                ", questionCount=" + questionCount +
                ", viewCount=" + viewCount +
                ", createUserId=" + createUserId +
                ", createUserName='" + createUserName + '\'' +
                ", attendUserId='" + attendUserId + '\'' +
                ", attendUserName='" + attendUserName + '\'' +
                ", attendAt=" + attendAt +
                ", videoTime='" + videoTime + '\'' +
                ", rootOrgId=" + rootOrgId +
                ", scrapReason='" + scrapReason + '\'' +
                ", groupId='" + groupId + '\'' +
                ", imgZipUrl='" + imgZipUrl + '\'' +
                ", pages=" + pages +
                ", questions=" + questions +
                ", scrapQuestions=" + scrapQuestions +
                ", instruction=" + instruction +
                '}';
    }
}
