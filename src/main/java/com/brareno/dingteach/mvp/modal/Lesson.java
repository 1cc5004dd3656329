/*
 * Holds one lesson-preparation record together with the question-search filter state chosen for
 * it, and carries both between Android components as a Parcelable. The no-argument constructor
 * fills the fixed option lists for question type, difficulty, state and student testing, while
 * getSources rebuilds the source list on each call. Screens store the chosen keys through the
 * setters, filter() turns them into a string map of request parameters, and reset() clears those
 * choices again. writeToParcel and the Parcel constructor must handle fields in the same order,
 * because a Parcel carries no field names.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.brareno.util.$;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 备课基本类
 */
public class Lesson implements Parcelable {

    private String subjectId;
    private String studentId;
    private String prepareId;//备课id
    private String subjectName;
    private boolean isReferred = false;
    private String studentName;
    private String lessonName;
    private String lessonTime;
    private String lessonStartTime;
    /**
     * filter() only checks whether this equals "0", to pick the key under which the source choice
     * is sent.
     */
    private String lessonType;//0:新建，1：待完成，2：上课记录
    private ArrayList<LessonPoint> lessonQuestion;
    /**
     * Option lists, each entry built from a code string and a label; the constructor fills four of
     * them, and sources stays null until getSources is called.
     */
    private ArrayList<Filter.Entity> questionTypes = null; // 单选 多选
    private ArrayList<Filter.Entity> difficultys = null; //难度
    private ArrayList<Filter.Entity> sources = null; //来源
    private ArrayList<Filter.Entity> states = null; //状态
    private ArrayList<Filter.Entity> testings = null; //学生测试
    private String questionStart;
    private String questionEnd;
    private String questionType; //题目类型 单选
    private String difficulty; //难度等级
    private String source;
    private String state;
    private String testing;
    private String query; //搜题输入内容
    private String teacherId; //教师ID
    private String create ; // 来源 (是否是我出的题）
    private String used; //是否使用过
    private String errors; // 近期做错
    private String sortName;    // 排序字段
    private String sortType;    // 排序类型
    private String beginDate; // 起始时间
    private String pointId;//目录Id
    private String wordImportUser; // ( 0,1 导入的还是非导入的)
    private String endDate; //终止时间
    private String selectQuestion; //导入试题
    private String bookDetailId; // 智学仔细
    private String summaryId; // 考试仔细
    private boolean isSimilar = false;  // 相似题筛选
    private boolean isLike = false;     // 是否我收藏
    private boolean isSave = false;     // 是否我保存

    /**
     * Calls initData so that a new Lesson has its option lists ready; a Lesson rebuilt from a
     * Parcel skips this and takes the lists from the Parcel instead.
     */
    public Lesson() {
        initData();
    }

    /**
     * The write order here is the read order in Lesson(Parcel); moving, adding or removing a line
     * on one side only makes every later field read the wrong data. Booleans go out as one byte, 1
     * or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subjectId);
        dest.writeString(this.studentId);
        dest.writeString(this.prepareId);
        dest.writeString(this.subjectName);
        dest.writeByte(this.isReferred ? (byte) 1 : (byte) 0);
        dest.writeString(this.studentName);
        dest.writeString(this.lessonName);
        dest.writeString(this.lessonTime);
        dest.writeString(this.lessonStartTime);
        dest.writeString(this.lessonType);
        // A null list is written as a marker and comes back as null, so sources stays null after a
        // round trip when getSources was never called.
        dest.writeTypedList(this.lessonQuestion);
        dest.writeTypedList(this.questionTypes);
        dest.writeTypedList(this.difficultys);
        dest.writeTypedList(this.sources);
        dest.writeTypedList(this.states);
        dest.writeTypedList(this.testings);
        dest.writeString(this.questionStart);
        dest.writeString(this.questionEnd);
        dest.writeString(this.questionType);
        dest.writeString(this.difficulty);
        dest.writeString(this.source);
        dest.writeString(this.state);
        dest.writeString(this.testing);
        dest.writeString(this.query);
        dest.writeString(this.teacherId);
        dest.writeString(this.create);
        dest.writeString(this.used);
        dest.writeString(this.errors);
        dest.writeString(this.sortName);
        dest.writeString(this.sortType);
        dest.writeString(this.beginDate);
        dest.writeString(this.pointId);
        dest.writeString(this.wordImportUser);
        dest.writeString(this.endDate);
        dest.writeString(this.selectQuestion);
        dest.writeString(this.bookDetailId);
        dest.writeString(this.summaryId);
        dest.writeByte(this.isSimilar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLike ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSave ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads back exactly in the order writeToParcel wrote; any nonzero byte gives true for the
     * boolean fields.
     */
    protected Lesson(Parcel in) {
        this.subjectId = in.readString();
        this.studentId = in.readString();
        this.prepareId = in.readString();
        this.subjectName = in.readString();
        this.isReferred = in.readByte() != 0;
        this.studentName = in.readString();
        this.lessonName = in.readString();
        this.lessonTime = in.readString();
        this.lessonStartTime = in.readString();
        this.lessonType = in.readString();
        this.lessonQuestion = in.createTypedArrayList(LessonPoint.CREATOR);
        this.questionTypes = in.createTypedArrayList(Filter.Entity.CREATOR);
        this.difficultys = in.createTypedArrayList(Filter.Entity.CREATOR);
        this.sources = in.createTypedArrayList(Filter.Entity.CREATOR);
        this.states = in.createTypedArrayList(Filter.Entity.CREATOR);
        this.testings = in.createTypedArrayList(Filter.Entity.CREATOR);
        this.questionStart = in.readString();
        this.questionEnd = in.readString();
        this.questionType = in.readString();
        this.difficulty = in.readString();
        this.source = in.readString();
        this.state = in.readString();
        this.testing = in.readString();
        this.query = in.readString();
        this.teacherId = in.readString();
        this.create = in.readString();
        this.used = in.readString();
        this.errors = in.readString();
        this.sortName = in.readString();
        this.sortType = in.readString();
        this.beginDate = in.readString();
        this.pointId = in.readString();
        this.wordImportUser = in.readString();
        this.endDate = in.readString();
        this.selectQuestion = in.readString();
        this.bookDetailId = in.readString();
        this.summaryId = in.readString();
        this.isSimilar = in.readByte() != 0;
        this.isLike = in.readByte() != 0;
        this.isSave = in.readByte() != 0;
    }

    /**
     * Each list starts with its "all" entry, which getValue falls back to when a key is not found.
     * Question type and difficulty use "" as the "all" code, while state and testing use "0".
     * Calling this again replaces all four lists with fresh ones and discards any set through the
     * setters.
     */
    void initData() {
        questionTypes = new ArrayList<>();
        questionTypes.add(new Filter.Entity("", "全部（题型）"));
        questionTypes.add(new Filter.Entity("1", "单选"));
        questionTypes.add(new Filter.Entity("2", "多选"));

        difficultys = new ArrayList<>();
        difficultys.add(new Filter.Entity("", "全部（难度）"));
        difficultys.add(new Filter.Entity("1", "简单"));
        difficultys.add(new Filter.Entity("2", "中等"));
        difficultys.add(new Filter.Entity("3", "难"));
        difficultys.add(new Filter.Entity("4", "超难"));

        states = new ArrayList<>();
        states.add(new Filter.Entity("0", "全部（状态）"));
        states.add(new Filter.Entity("1", "我使用过"));
        states.add(new Filter.Entity("2", "我未使用过"));

        testings = new ArrayList<>();
        testings.add(new Filter.Entity("0", "全部（学生测试）"));
        testings.add(new Filter.Entity("1", "错题"));
        testings.add(new Filter.Entity("2", "我不会"));

    }

    public String getSelectQuestion() {
        return selectQuestion;
    }

    public void setSelectQuestion(String selectQuestion) {
        this.selectQuestion = selectQuestion;
    }

    public ArrayList<Filter.Entity> getQuestionTypes() {
        return questionTypes;
    }

    public void setQuestionTypes(ArrayList<Filter.Entity> questionTypes) {
        this.questionTypes = questionTypes;
    }

    public String getBookDetailId() {
        return $.nonNullString(bookDetailId);
    }

    public void setBookDetailId(String bookDetailId) {
        this.bookDetailId = bookDetailId;
    }

    public ArrayList<Filter.Entity> getDifficultys() {
        return difficultys;
    }

    public void setDifficultys(ArrayList<Filter.Entity> difficultys) {
        this.difficultys = difficultys;
    }

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    /**
     * Builds a new list on every call and stores it in the field, so changes to a list returned
     * earlier, or one passed to setSources, are replaced. With isExam true the list has five
     * entries, otherwise three; both start with the "0" "all" entry.
     */
    public ArrayList<Filter.Entity> getSources(boolean isExam) {
        sources = new ArrayList<>();
        sources.clear();
        if (isExam) {
            sources.add(new Filter.Entity("0", "全部（试题来源）"));
            sources.add(new Filter.Entity("1", "上课标记"));
            sources.add(new Filter.Entity("2", "测评错题"));
            sources.add(new Filter.Entity("3", "测评我不会"));
            sources.add(new Filter.Entity("4", "学生拍照搜题"));
        } else {
            sources.add(new Filter.Entity("0", "全部（来源）"));
            sources.add(new Filter.Entity("1", "我创建的"));
            sources.add(new Filter.Entity("2", "Word导入"));
        }

        return sources;
    }

    public void setSources(ArrayList<Filter.Entity> sources) {
        this.sources = sources;
    }

    public ArrayList<Filter.Entity> getStates() {
        return states;
    }

    public void setStates(ArrayList<Filter.Entity> states) {
        this.states = states;
    }

    public ArrayList<Filter.Entity> getTestings() {
        return testings;
    }

    public void setTestings(ArrayList<Filter.Entity> testings) {
        this.testings = testings;
    }

    public String getQuestionStart() {
        return questionStart;
    }

    public void setQuestionStart(String questionStart) {
        this.questionStart = questionStart;
    }

    public String getQuestionEnd() {
        return questionEnd;
    }

    public void setQuestionEnd(String questionEnd) {
        this.questionEnd = questionEnd;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    /**
     * Turns a stored "0" into "", the "all" code of the difficulty list, so filter() sends "" for
     * it; for example "0" gives "" and "3" gives "3".
     */
    public String getDifficulty() {
        return $.nonNullString(difficulty).equals("0") ? "" : $.nonNullString(difficulty);
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getCreate() {
        return create;
    }

    public void setCreate(String create) {
        this.create = create;
    }

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    /**
     * Returns "0" when the $.nonNullString result is empty, so after reset() sets errors to ""
     * this returns "0"; "2" stays "2".
     */
    public String getErrors() {
        return $.nonNullString(errors).equals("") ? "0" : $.nonNullString(errors);
    }

    public void setErrors(String errors) {
        this.errors = errors;
    }

    public String getSortName() {
        return $.nonNullString(sortName);
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getSortType() {
        return $.nonNullString(sortType);
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }


    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Same rule as getErrors: an empty result becomes "0", the "all" code of the testings list.
     * filter() sends this value under the key "errors".
     */
    public String getTesting() {
        return $.nonNullString(testing).equals("") ? "0" : $.nonNullString(testing);
    }

    public void setTesting(String testing) {
        this.testing = testing;
    }

    public String getLessonStartTime() {
        return lessonStartTime;
    }

    public void setLessonStartTime(String lessonStartTime) {
        this.lessonStartTime = lessonStartTime;
    }

    public String getPrepareId() {
        return prepareId;
    }

    public void setPrepareId(String prepareId) {
        this.prepareId = prepareId;
    }

    public String getSubjectId() {
        return $.nonNullString(subjectId);
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    /**
     * When the field is null the new empty list returned is not stored, so items added to it do
     * not reach this Lesson; use setLessonQuestion to keep them.
     */
    public ArrayList<LessonPoint> getLessonQuestion() {
        return null == lessonQuestion ? new ArrayList<>() : lessonQuestion;
    }

    public void setLessonQuestion(ArrayList<LessonPoint> lessonQuestion) {
        this.lessonQuestion = lessonQuestion;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getLessonName() {
        return $.nonNullString(lessonName);
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public String getLessonTime() {
        return lessonTime;
    }

    public void setLessonTime(String lessonTime) {
        this.lessonTime = lessonTime;
    }

    public String getLessonType() {
        return lessonType;
    }

    public void setLessonType(String lessonType) {
        this.lessonType = lessonType;
    }

    public boolean isSimilar() {
        return isSimilar;
    }

    public void setSimilar(boolean similar) {
        isSimilar = similar;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public boolean isReferred() {
        return isReferred;
    }

    public void setReferred(boolean referred) {
        isReferred = referred;
    }

    /**
     * Builds a fresh map each call. Booleans go out as "1" or "0", state is sent as "used",
     * testing as "errors" and like as "collect". Values without a null check, such as query or
     * teacherId, may be null in the map. lessonType must be set first, because equals is called on
     * it directly.
     */
    public Map<String, String> filter() {
        Map<String, String> filter = new HashMap<>();
        filter.put("similar", String.valueOf(isSimilar() ? 1 : 0));
        filter.put("query", getQuery());
        filter.put("referred", String.valueOf(isReferred() ? 1 : 0));
        filter.put("teacherId", getTeacherId());
        filter.put("questionTypeId", getQuestionType());
        filter.put("difficultyTypeId", getDifficulty());
        // The source key is "create" when lessonType is "0", otherwise the key is ""; for example
        // lessonType "1" and source "2" put "2" under "".
        filter.put("" + (getLessonType().equals("0") ? "create" : ""), getSource());
        filter.put("used", getState());
        filter.put("wordImportUser", getWordImportUser());
        filter.put("beginDate", getBeginDate());
        filter.put("endDate", getEndDate());
        filter.put("errors", getTesting());
        filter.put("collect", String.valueOf(isLike() ? 1 : 0));
        filter.put("sortName", getSortName());
        filter.put("sortType", getSortType());
        return filter;
    }

    /**
     * Clears only the filter choices, to "" or false; subject, student, lesson fields and the
     * option lists stay as they are. Afterwards filter() sends "0" for errors through getTesting
     * and "" for difficulty.
     */
    public void reset() {
        setSimilar(false);
        setQuery("");
        setReferred(false);
        setTeacherId("");
        setQuestionType("");
        setDifficulty("");
        setSource("");
        setState("");
        setWordImportUser("");
        setBeginDate("");
        setEndDate("");
        setErrors("");
        setTesting("");
        setLike(false);
        setSortType("");
        setSortName("");
    }

    /**
     * Clears only the lesson name and subject id, the fields reset() leaves alone.
     */
    public void init() {
         setLessonName("");
         setSubjectId("");
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getPointId() {
        return $.nonNullString(pointId);
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getWordImportUser() {
        return wordImportUser;
    }

    public void setWordImportUser(String wordImportUser) {
        this.wordImportUser = wordImportUser;
    }

    public String getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(String summaryId) {
        this.summaryId = summaryId;
    }

    /**
     * Scans the list in order and returns the label of the first entry whose key equals the given
     * key. With no match it returns the first entry's label, the "all" entry in lists built here;
     * for example difficultys with "3" gives "难", with "9" gives "全部（难度）". A null key never
     * matches, so it also falls back. An empty list makes data.get(0) throw.
     */
    public String getValue(ArrayList<Filter.Entity> data, String key) {
        for (Filter.Entity entity : data) {
            if (entity.key().equals(key)) return entity.value();
        }
        return data.get(0).value();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Prints the raw fields, not the getters, so nulls show as "null" and a stored difficulty of
     * "0" appears as "0".
     */
    @Override
    public String toString() {
        return "Lesson{" +
                "subjectId='" + subjectId + '\'' +
                ", studentId='" + studentId + '\'' +
                ", prepareId='" + prepareId + '\'' +
                ", subjectName='" + subjectName + '\'' +
                ", isReferred=" + isReferred +
                ", studentName='" + studentName + '\'' +
                ", lessonName='" + lessonName + '\'' +
                ", lessonTime='" + lessonTime + '\'' +
                ", lessonStartTime='" + lessonStartTime + '\'' +
                ", lessonType='" + lessonType + '\'' +
                ", lessonQuestion=" + lessonQuestion +
                ", questionTypes=" + questionTypes +
                ", difficultys=" + difficultys +
                ", sources=" + sources +
                ", states=" + states +
                ", testings=" + testings +
                ", questionStart='" + questionStart + '\'' +
                ", questionEnd='" + questionEnd + '\'' +
                ", questionType='" + questionType + '\'' +
                ", difficulty='" + difficulty + '\'' +
                ", source='" + source + '\'' +
                ", state='" + state + '\'' +
                ", testing='" + testing + '\'' +
                ", query='" + query + '\'' +
                ", teacherId='" + teacherId + '\'' +
                ", create='" + create + '\'' +
                ", used='" + used + '\'' +
                ", errors='" + errors + '\'' +
                ", sortName='" + sortName + '\'' +
                ", sortType='" + sortType + '\'' +
                ", beginDate='" + beginDate + '\'' +
                ", pointId='" + pointId + '\'' +
                ", wordImportUser='" + wordImportUser + '\'' +
                ", endDate='" + endDate + '\'' +
                ", selectQuestion='" + selectQuestion + '\'' +
                ", bookDetailId='" + bookDetailId + '\'' +
                ", summaryId='" + summaryId + '\'' +
                ", isSimilar=" + isSimilar +
                ", isLike=" + isLike +
                ", isSave=" + isSave +
                '}';
    }

    /**
     * Android uses this to rebuild a Lesson from a Parcel through the protected constructor, and
     * to allocate arrays of it.
     */
    public static final Creator<Lesson> CREATOR = new Creator<Lesson>() {
        public Lesson createFromParcel(Parcel source) {
            return new Lesson(source);
        }

        public Lesson[] newArray(int size) {
            return new Lesson[size];
        }
    };
}
