/*
 * Models a learning report that Gson decodes from JSON and that is handed between components as a
 * Parcelable. It holds the period, subject, student, comments, current and earlier rates and
 * scores, counts of points and of tested, right and wrong questions, and lists of PointState,
 * ReportState and TestReport. A report may contain an earlier Report in historyReport, so
 * parceling recurses through that chain. The score and rate strings are kept raw and passed
 * through $.fixFloatNumber by their getters, while counts and float rates are returned as stored.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.brareno.util.$;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 学习报告
 */
@SuppressWarnings("unused")
public class Report implements Parcelable {
    
    @SerializedName("id")
    private long id;
    // 开始时间
    @SerializedName("beginDate")
    private String beginDate;
    @SerializedName("endDate")
    private String endDate;
    @SerializedName("subjectsName")
    private String subject;
    @SerializedName("type")
    private int type;
    @SerializedName("subjectsId")
    private int subjectId;
    @SerializedName("studentName")
    private String studentName;
    @SerializedName("studentInfo")
    private StudentInfo studentInfo;
    // 报告评语
    @SerializedName("standardInfo")
    private String standardInfo;
    @SerializedName("remark")
    private String remark;
    /**
     * The earlier rate and score arrive as strings while the current rightRate is a float. The
     * string getters therefore go straight to $.fixFloatNumber, and rightRate has both a float
     * getter and a string getter.
     */
    @SerializedName("firstRightRate")
    private String oldRightRate; // 上次正确率
    @SerializedName("firstScore")
    private String oldScore; // 上次成绩
    @SerializedName("rightRate")
    private float rightRate;
    @SerializedName("score")
    private String score;
    @SerializedName("allPointCount")
    private int pointCount;
    @SerializedName("historyReport")
    private String historyReportName;
    /**
     * Self-reference: the "historyReportInfo" object decodes into another Report, which can hold
     * one of its own. The chain ends where the JSON leaves the key out and the field stays null.
     */
    @SerializedName("historyReportInfo")
    private Report historyReport; // 历史报告
    @SerializedName("pointTest")
    private String pointStateInfo;
    @SerializedName("pointTestStats")
    private List<PointState> pointStates; // 知识点评估
    @SerializedName("reportTest")
    private String reportStateInfo;
    @SerializedName("reportTestStats")
    private List<ReportState> reportStates; // 报告评估
    @SerializedName("testReportStats")
    private List<TestReport> testReports;
    @SerializedName("testCount")
    private int testCount; // 测试题数
    @SerializedName("allTestCount")
    private int allTestCount;
    @SerializedName("allRightCount")
    private int allRightCount;
    @SerializedName("allRightRate")
    private float allRightRate;
    @SerializedName("rightCount")
    private int rightCount; // 答对题目
    @SerializedName("errorCount")
    private int errorCount; // 答错题目
    
    /**
     * Public no-arg constructor; every field keeps its default (null, 0 or 0.0) until decoding
     * sets it.
     */
    public Report() { }
    
    /**
     * Private, so only CREATOR calls it. It reads each field in the order writeToParcel writes it.
     * The nested StudentInfo and history Report are read with their own class loaders, and a null
     * written for either of them, or for any of the three lists, reads back as null.
     */
    private Report(Parcel in) {
        id = in.readLong();
        beginDate = in.readString();
        endDate = in.readString();
        subject = in.readString();
        type = in.readInt();
        subjectId = in.readInt();
        studentName = in.readString();
        studentInfo = in.readParcelable(StudentInfo.class.getClassLoader());
        standardInfo = in.readString();
        remark = in.readString();
        oldRightRate = in.readString();
        oldScore = in.readString();
        rightRate = in.readFloat();
        score = in.readString();
        pointCount = in.readInt();
        historyReportName = in.readString();
        historyReport = in.readParcelable(Report.class.getClassLoader());
        pointStateInfo = in.readString();
        pointStates = in.createTypedArrayList(PointState.CREATOR);
        reportStateInfo = in.readString();
        reportStates = in.createTypedArrayList(ReportState.CREATOR);
        testReports = in.createTypedArrayList(TestReport.CREATOR);
        testCount = in.readInt();
        allTestCount = in.readInt();
        allRightCount = in.readInt();
        allRightRate = in.readFloat();
        rightCount = in.readInt();
        errorCount = in.readInt();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * writeParcelable stores the class name before the object, and readParcelable uses it to find
     * the matching CREATOR. historyReport is written by a recursive call into this same method, so
     * each level of history adds to the Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(beginDate);
        dest.writeString(endDate);
        dest.writeString(subject);
        dest.writeInt(type);
        dest.writeInt(subjectId);
        dest.writeString(studentName);
        dest.writeParcelable(studentInfo, flags);
        dest.writeString(standardInfo);
        dest.writeString(remark);
        dest.writeString(oldRightRate);
        dest.writeString(oldScore);
        dest.writeFloat(rightRate);
        dest.writeString(score);
        dest.writeInt(pointCount);
        dest.writeString(historyReportName);
        dest.writeParcelable(historyReport, flags);
        dest.writeString(pointStateInfo);
        dest.writeTypedList(pointStates);
        dest.writeString(reportStateInfo);
        dest.writeTypedList(reportStates);
        dest.writeTypedList(testReports);
        dest.writeInt(testCount);
        dest.writeInt(allTestCount);
        dest.writeInt(allRightCount);
        dest.writeFloat(allRightRate);
        dest.writeInt(rightCount);
        dest.writeInt(errorCount);
    }
    
    public static final Creator<Report> CREATOR = new Creator<Report>() {
        @Override
        public Report createFromParcel(Parcel in) {
            return new Report(in);
        }
        
        @Override
        public Report[] newArray(int size) {
            return new Report[size];
        }
    };
    
    public long getId() {
        return id;
    }
    
    public String getBeginDate() {
        return beginDate;
    }
    
    public String getEndDate() {
        return endDate;
    }
    
    public String getSubject() {
        return subject;
    }
    
    public int getType() {
        return type;
    }
    
    public int getSubjectId() {
        return subjectId;
    }
    
    public String getStudentName() {
        return studentName;
    }
    
    public StudentInfo getStudentInfo() {
        return studentInfo;
    }
    
    public String getStandardInfo() {
        return standardInfo;
    }
    
    public String getRemark() {
        return remark;
    }
    
    public String getOldRightRate() {
        return $.fixFloatNumber(oldRightRate);
    }
    
    public String getOldScore() {
        return $.fixFloatNumber(oldScore);
    }
    
    /**
     * Turns the float into text by concatenation before formatting. For example, a rightRate of
     * 85.5 becomes "85.5", and that string is passed to $.fixFloatNumber.
     */
    public String getRightRateStr() {
        return $.fixFloatNumber(rightRate+"");
    }
    
    public float getRightRate() {
        return rightRate;
    }
    
    public String getScore() {
        return $.fixFloatNumber(score);
    }
    
    public int getPointCount() {
        return pointCount;
    }
    
    public String getHistoryReportName() {
        return historyReportName;
    }
    
    public Report getHistoryReport() {
        return historyReport;
    }
    
    public String getPointStateInfo() {
        return pointStateInfo;
    }
    
    /**
     * These list getters return the stored lists, which are null when the JSON or the Parcel had
     * none.
     */
    public List<PointState> getPointStates() {
        return pointStates;
    }
    
    public String getReportStateInfo() {
        return reportStateInfo;
    }
    
    public List<ReportState> getReportStates() {
        return reportStates;
    }
    
    public int getTestCount() {
        return testCount;
    }
    
    public int getRightCount() {
        return rightCount;
    }
    
    public int getErrorCount() {
        return errorCount;
    }
    
    public List<TestReport> getTestReports() {
        return testReports;
    }
    
    public int getAllTestCount() {
        return allTestCount;
    }
    
    public int getAllRightCount() {
        return allRightCount;
    }
    
    public float getAllRightRate() {
        return allRightRate;
    }
    
}
