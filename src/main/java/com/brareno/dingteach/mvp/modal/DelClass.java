/*
 * Holds a class record with identifiers, schedule values, evaluation text, homework details and
 * recording counts, and moves it between Android components as a Parcelable. Every field except id
 * and prepareId is kept as a String, including values that read like numbers or flags, so callers
 * parse them as needed. The Parcel constructor and writeToParcel walk the fields in the same
 * order. CREATOR is the entry point Android uses to rebuild instances from a Parcel.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;

public class DelClass implements Parcelable {

    /**
     * id and prepareId are the only int fields and are parcelled with readInt and writeInt.
     * Changing either field's type means changing both parcel methods in step.
     */
    private int id;
    private String name;
    private String studentId;
    private String subjectId;
    private String gradeId;
    private String schoolYearId;
    private String classTimes;
    private String classHours;
    private int prepareId;
    private String userId;
    private String evaluate;
    private String firstImgUrl;
    private String createAt;
    private String type;
    /**
     * Kept as raw text, and nothing in this class checks or converts the value.
     */
    private String del;
    private String ltSecondCount;
    private String afterWorkPaperId;
    private String afterWorkFinish;
    private String afterWorkNotice;
    /**
     * These counts and totals are text too, so a null survives a parcel round trip as null rather
     * than turning into zero.
     */
    private String unrecordedCount;
    private String recordedCount;
    private String shouldRecordCount;
    private String recordedTotalTime;
    private String sameVideoCount;
    private String photoClassCount;
    private String old;
    private String hasAnalysis;

    /**
     * The only declared constructor. It reads 27 values, two ints and 25 strings, in exactly the
     * order writeToParcel writes them. A mismatch would shift every later value onto the wrong
     * field.
     */
    protected DelClass(Parcel in) {
        id = in.readInt();
        name = in.readString();
        studentId = in.readString();
        subjectId = in.readString();
        gradeId = in.readString();
        schoolYearId = in.readString();
        classTimes = in.readString();
        classHours = in.readString();
        prepareId = in.readInt();
        userId = in.readString();
        evaluate = in.readString();
        firstImgUrl = in.readString();
        createAt = in.readString();
        type = in.readString();
        del = in.readString();
        ltSecondCount = in.readString();
        afterWorkPaperId = in.readString();
        afterWorkFinish = in.readString();
        afterWorkNotice = in.readString();
        unrecordedCount = in.readString();
        recordedCount = in.readString();
        shouldRecordCount = in.readString();
        recordedTotalTime = in.readString();
        sameVideoCount = in.readString();
        photoClassCount = in.readString();
        old = in.readString();
        hasAnalysis = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR when unparcelling, so it must stay
     * public, static and keep that name.
     */
    public static final Creator<DelClass> CREATOR = new Creator<DelClass>() {
        @Override
        public DelClass createFromParcel(Parcel in) {
            return new DelClass(in);
        }

        @Override
        public DelClass[] newArray(int size) {
            return new DelClass[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getSchoolYearId() {
        return schoolYearId;
    }

    public void setSchoolYearId(String schoolYearId) {
        this.schoolYearId = schoolYearId;
    }

    public String getClassTimes() {
        return classTimes;
    }

    /**
     * Stored as given, with no check that the text is numeric.
     */
    public void setClassTimes(String classTimes) {
        this.classTimes = classTimes;
    }

    public String getClassHours() {
        return classHours;
    }

    public void setClassHours(String classHours) {
        this.classHours = classHours;
    }

    public int getPrepareId() {
        return prepareId;
    }

    public void setPrepareId(int prepareId) {
        this.prepareId = prepareId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public String getFirstImgUrl() {
        return firstImgUrl;
    }

    public void setFirstImgUrl(String firstImgUrl) {
        this.firstImgUrl = firstImgUrl;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDel() {
        return del;
    }

    public void setDel(String del) {
        this.del = del;
    }

    public String getLtSecondCount() {
        return ltSecondCount;
    }

    public void setLtSecondCount(String ltSecondCount) {
        this.ltSecondCount = ltSecondCount;
    }

    public String getAfterWorkPaperId() {
        return afterWorkPaperId;
    }

    public void setAfterWorkPaperId(String afterWorkPaperId) {
        this.afterWorkPaperId = afterWorkPaperId;
    }

    public String getAfterWorkFinish() {
        return afterWorkFinish;
    }

    public void setAfterWorkFinish(String afterWorkFinish) {
        this.afterWorkFinish = afterWorkFinish;
    }

    public String getAfterWorkNotice() {
        return afterWorkNotice;
    }

    public void setAfterWorkNotice(String afterWorkNotice) {
        this.afterWorkNotice = afterWorkNotice;
    }

    public String getUnrecordedCount() {
        return unrecordedCount;
    }

    public void setUnrecordedCount(String unrecordedCount) {
        this.unrecordedCount = unrecordedCount;
    }

    public String getRecordedCount() {
        return recordedCount;
    }

    public void setRecordedCount(String recordedCount) {
        this.recordedCount = recordedCount;
    }

    public String getShouldRecordCount() {
        return shouldRecordCount;
    }

    public void setShouldRecordCount(String shouldRecordCount) {
        this.shouldRecordCount = shouldRecordCount;
    }

    public String getRecordedTotalTime() {
        return recordedTotalTime;
    }

    public void setRecordedTotalTime(String recordedTotalTime) {
        this.recordedTotalTime = recordedTotalTime;
    }

    public String getSameVideoCount() {
        return sameVideoCount;
    }

    public void setSameVideoCount(String sameVideoCount) {
        this.sameVideoCount = sameVideoCount;
    }

    public String getPhotoClassCount() {
        return photoClassCount;
    }

    public void setPhotoClassCount(String photoClassCount) {
        this.photoClassCount = photoClassCount;
    }

    public String getOld() {
        return old;
    }

    public void setOld(String old) {
        this.old = old;
    }

    public String getHasAnalysis() {
        return hasAnalysis;
    }

    public void setHasAnalysis(String hasAnalysis) {
        this.hasAnalysis = hasAnalysis;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id as an int, then the strings in declaration order, with prepareId written as an
        // int between classHours and userId. This sequence is the contract the Parcel constructor
        // reads back.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(studentId);
        dest.writeString(subjectId);
        dest.writeString(gradeId);
        dest.writeString(schoolYearId);
        dest.writeString(classTimes);
        dest.writeString(classHours);
        dest.writeInt(prepareId);
        dest.writeString(userId);
        dest.writeString(evaluate);
        dest.writeString(firstImgUrl);
        dest.writeString(createAt);
        dest.writeString(type);
        dest.writeString(del);
        dest.writeString(ltSecondCount);
        dest.writeString(afterWorkPaperId);
        dest.writeString(afterWorkFinish);
        dest.writeString(afterWorkNotice);
        dest.writeString(unrecordedCount);
        dest.writeString(recordedCount);
        dest.writeString(shouldRecordCount);
        dest.writeString(recordedTotalTime);
        dest.writeString(sameVideoCount);
        dest.writeString(photoClassCount);
        dest.writeString(old);
        dest.writeString(hasAnalysis);
    }
}
