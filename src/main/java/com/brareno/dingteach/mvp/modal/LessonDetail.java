/*
 * Holds a lesson's detail data as plain fields with getters and setters, and lets it pass between
 * Android components as a Parcelable. LessonDetail carries a PrepareBean, a list of LessonPoint
 * objects and several Object-typed fields, and it nests two more Parcelable types, PrepareBean and
 * TestQuestionsBean, each with its own CREATOR. In each writeToParcel and Parcel-constructor pair,
 * the reads come in the same order as the writes. That shared order is the whole wire format:
 * nothing tags the values, so each read takes the next bytes as whatever type it asks for. Fields
 * with no write and read in that pair do not cross a Parcel, and they come back as null in the
 * rebuilt copy.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.brareno.util.$;

import java.util.ArrayList;
import java.util.List;

/**
 * Only prepare and points cross a Parcel. learningName, learningTitle, structFullPath, structId,
 * structName and summaries live only in this instance and are null in a copy rebuilt through
 * CREATOR. The only declared constructor reads from a Parcel, so the shown code creates no
 * instance any other way.
 */
public class LessonDetail implements Parcelable {

    private PrepareBean prepare;
    /**
     * Typed as Object, so a caller must check the runtime type before casting. toString prints the
     * value through its own toString, and a null field prints as the text null.
     */
    private Object learningName;
    private Object learningTitle;
    private Object structFullPath;
    private Object structId;
    private Object structName;
    private Object summaries;
    /**
     * Held by reference: setPoints stores the caller's list and getPoints hands that same list
     * back, so changes made through either reach this object.
     */
    private List<LessonPoint> points;


    /**
     * Reads in the same order writeToParcel writes: first the Parcelable for prepare, then the
     * typed list. If one side is swapped without the other, readParcelable takes the list's bytes
     * as a class name and the rebuild fails or yields garbage.
     */
    protected LessonDetail(Parcel in) {
        // writeParcelable stores the class name ahead of the object's data, and PrepareBean's
        // class loader is used to resolve that name. A prepare written as null is read back as
        // null, so getPrepare can return null after a round trip.
        prepare = in.readParcelable(PrepareBean.class.getClassLoader());
        // Each element is rebuilt with LessonPoint.CREATOR. A list written as null by
        // writeTypedList is read back as null, not as an empty list.
        points = in.createTypedArrayList(LessonPoint.CREATOR);
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds LessonDetail
     * objects, or arrays of them, from a Parcel, so the field must keep that name and stay public
     * and static.
     */
    public static final Parcelable.Creator<LessonDetail> CREATOR = new Creator<LessonDetail>() {
        @Override
        public LessonDetail createFromParcel(Parcel source) {
            return new LessonDetail(source);
        }

        @Override
        public LessonDetail[] newArray(int size) {
            // Returns an array of the requested length with every slot null. For example,
            // newArray(3) gives three null entries.
            return new LessonDetail[size];
        }
    };

    /**
     * Returns the stored PrepareBean itself, not a copy. It is null until setPrepare is called, or
     * when a null prepare was parceled.
     */
    public PrepareBean getPrepare() {
        return prepare;
    }

    public void setPrepare(PrepareBean prepare) {
        this.prepare = prepare;
    }

    public Object getLearningName() {
        return learningName;
    }

    public void setLearningName(Object learningName) {
        this.learningName = learningName;
    }

    public Object getLearningTitle() {
        return learningTitle;
    }

    public void setLearningTitle(Object learningTitle) {
        this.learningTitle = learningTitle;
    }

    public Object getStructFullPath() {
        return structFullPath;
    }

    public void setStructFullPath(Object structFullPath) {
        this.structFullPath = structFullPath;
    }

    public Object getStructId() {
        return structId;
    }

    public void setStructId(Object structId) {
        this.structId = structId;
    }

    public Object getStructName() {
        return structName;
    }

    public void setStructName(Object structName) {
        this.structName = structName;
    }

    public Object getSummaries() {
        return summaries;
    }

    public void setSummaries(Object summaries) {
        this.summaries = summaries;
    }

    /**
     * Can be null, for example after a round trip of a null list. Unlike
     * TestQuestionsBean.getPointPath, there is no empty-list fallback here, so callers must check
     * for null before iterating.
     */
    public List<LessonPoint> getPoints() {
        return points;
    }

    public void setPoints(List<LessonPoint> points) {
        this.points = points;
    }

    /**
     * Zero tells the framework that the flattened data holds no file descriptors. None of the two
     * written values carries one.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // prepare goes first, and the caller's flags are passed through to PrepareBean. Its class
        // name is written before its fields, which is why the constructor supplies a class loader
        // on read.
        dest.writeParcelable(prepare, flags);
        // writes the list size, then each element through its own writeToParcel. A null list is
        // written as a size of -1, which createTypedArrayList turns back into null.
        dest.writeTypedList(points);
    }

    /**
     * Includes the six Object fields that a Parcel drops, so the text from a rebuilt copy shows
     * them as null. PrepareBean shown here does not override toString, so prepare prints as its
     * class name and hash code.
     */
    @Override
    public String toString() {
        return "LessonDetail{" +
                "prepare=" + prepare +
                ", learningName=" + learningName +
                ", learningTitle=" + learningTitle +
                ", structFullPath=" + structFullPath +
                ", structId=" + structId +
                ", structName=" + structName +
                ", summaries=" + summaries +
                ", points=" + points +
                '}';
    }

    /**
     * Unlike the outer class, this parcels every one of its fields, so a round trip keeps them
     * all. Strings may be null on either side; the int, double and boolean fields always hold a
     * value. The only declared constructor reads from a Parcel, so the shown code creates
     * instances only through CREATOR.
     */
    public static class PrepareBean implements Parcelable {

        private int id;
        private String name;
        private int userId;
        private String userName;
        private int type;
        /**
         * Written with writeDouble and read with readDouble. If the type changes, both calls must
         * change together, or every read after it shifts.
         */
        private double teachTime;
        private String teachDate;
        private int areaId;
        private String areaName;
        private int gradeId;
        private String gradeName;
        private int schoolYearId;
        private String schoolYearName;
        private int subjectsId;
        private String subjectsName;
        /**
         * Unlike most of the id fields here, this one is a String, so it travels with writeString
         * and readString rather than the int calls.
         */
        private String classId;
        private String className;
        private int studentId;
        private String studentName;
        private String studentNo;
        /**
         * Carried in a Parcel as one byte: writeToParcel writes 1 for true and 0 for false.
         */
        private boolean saveType;
        private int del;
        private String createAt;
        private int chapter;
        private String pageImg;
        private String imgUrl;
        private String firstImgUrl;
        private String lastPrepareId;
        private String hasClass;
        private String template;
        private String showDateBegin;
        private String showDateEnd;
        private int rootOrgId;
        private String teacherIMAccount;
        private String studentParentIMAccount;
        private int hasClassPractice;
        private int review;
        private String reClass;

        /**
         * Reads every field in exactly the order writeToParcel writes it, each with the matching
         * reader for its type. A Parcel has no field names, so adding, removing or retyping a
         * field on only one side shifts each later read. For example, if the readDouble for
         * teachTime were dropped, teachDate would read the double's eight bytes as the start of a
         * string.
         */
        protected PrepareBean(Parcel in) {
            id = in.readInt();
            name = in.readString();
            userId = in.readInt();
            userName = in.readString();
            type = in.readInt();
            teachTime = in.readDouble();
            teachDate = in.readString();
            areaId = in.readInt();
            areaName = in.readString();
            gradeId = in.readInt();
            gradeName = in.readString();
            schoolYearId = in.readInt();
            schoolYearName = in.readString();
            subjectsId = in.readInt();
            subjectsName = in.readString();
            classId = in.readString();
            className = in.readString();
            studentId = in.readInt();
            studentName = in.readString();
            studentNo = in.readString();
            // Any non-zero byte reads as true. writeToParcel only ever writes 1 or 0, so the value
            // survives a round trip unchanged.
            saveType = in.readByte() != 0;
            del = in.readInt();
            createAt = in.readString();
            chapter = in.readInt();
            pageImg = in.readString();
            imgUrl = in.readString();
            firstImgUrl = in.readString();
            lastPrepareId = in.readString();
            hasClass = in.readString();
            template = in.readString();
            showDateBegin = in.readString();
            showDateEnd = in.readString();
            rootOrgId = in.readInt();
            teacherIMAccount = in.readString();
            studentParentIMAccount = in.readString();
            hasClassPractice = in.readInt();
            review = in.readInt();
            reClass = in.readString();
        }

        /**
         * Android reaches this field when LessonDetail's readParcelable resolves the PrepareBean
         * class name stored in the Parcel, and it also serves direct reads of a PrepareBean. The
         * field must keep the name CREATOR.
         */
        public static final Creator<PrepareBean> CREATOR = new Creator<PrepareBean>() {
            @Override
            public PrepareBean createFromParcel(Parcel in) {
                return new PrepareBean(in);
            }

            @Override
            public PrepareBean[] newArray(int size) {
                return new PrepareBean[size];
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

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public double getTeachTime() {
            return teachTime;
        }

        public void setTeachTime(double teachTime) {
            this.teachTime = teachTime;
        }

        public String getTeachDate() {
            return teachDate;
        }

        public void setTeachDate(String teachDate) {
            this.teachDate = teachDate;
        }

        public int getAreaId() {
            return areaId;
        }

        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public int getGradeId() {
            return gradeId;
        }

        public void setGradeId(int gradeId) {
            this.gradeId = gradeId;
        }

        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        public int getSchoolYearId() {
            return schoolYearId;
        }

        public void setSchoolYearId(int schoolYearId) {
            this.schoolYearId = schoolYearId;
        }

        public String getSchoolYearName() {
            return schoolYearName;
        }

        public void setSchoolYearName(String schoolYearName) {
            this.schoolYearName = schoolYearName;
        }

        public int getSubjectsId() {
            return subjectsId;
        }

        public void setSubjectsId(int subjectsId) {
            this.subjectsId = subjectsId;
        }

        public String getSubjectsName() {
            return subjectsName;
        }

        public void setSubjectsName(String subjectsName) {
            this.subjectsName = subjectsName;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public int getStudentId() {
            return studentId;
        }

        public void setStudentId(int studentId) {
            this.studentId = studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getStudentNo() {
            return studentNo;
        }

        public void setStudentNo(String studentNo) {
            this.studentNo = studentNo;
        }

        public boolean isSaveType() {
            return saveType;
        }

        public void setSaveType(boolean saveType) {
            this.saveType = saveType;
        }

        public int getDel() {
            return del;
        }

        public void setDel(int del) {
            this.del = del;
        }

        public String getCreateAt() {
            return createAt;
        }

        public void setCreateAt(String createAt) {
            this.createAt = createAt;
        }

        public int getChapter() {
            return chapter;
        }

        public void setChapter(int chapter) {
            this.chapter = chapter;
        }

        public String getPageImg() {
            return pageImg;
        }

        public void setPageImg(String pageImg) {
            this.pageImg = pageImg;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getFirstImgUrl() {
            return firstImgUrl;
        }

        public void setFirstImgUrl(String firstImgUrl) {
            this.firstImgUrl = firstImgUrl;
        }

        public String getLastPrepareId() {
            return lastPrepareId;
        }

        public void setLastPrepareId(String lastPrepareId) {
            this.lastPrepareId = lastPrepareId;
        }

        public String getHasClass() {
            return hasClass;
        }

        public void setHasClass(String hasClass) {
            this.hasClass = hasClass;
        }

        public String getTemplate() {
            return template;
        }

        public void setTemplate(String template) {
            this.template = template;
        }

        public String getShowDateBegin() {
            return showDateBegin;
        }

        public void setShowDateBegin(String showDateBegin) {
            this.showDateBegin = showDateBegin;
        }

        public String getShowDateEnd() {
            return showDateEnd;
        }

        public void setShowDateEnd(String showDateEnd) {
            this.showDateEnd = showDateEnd;
        }

        public int getRootOrgId() {
            return rootOrgId;
        }

        public void setRootOrgId(int rootOrgId) {
            this.rootOrgId = rootOrgId;
        }

        public String getTeacherIMAccount() {
            return teacherIMAccount;
        }

        public void setTeacherIMAccount(String teacherIMAccount) {
            this.teacherIMAccount = teacherIMAccount;
        }

        public String getStudentParentIMAccount() {
            return studentParentIMAccount;
        }

        public void setStudentParentIMAccount(String studentParentIMAccount) {
            this.studentParentIMAccount = studentParentIMAccount;
        }

        public int getHasClassPractice() {
            return hasClassPractice;
        }

        public void setHasClassPractice(int hasClassPractice) {
            this.hasClassPractice = hasClassPractice;
        }

        public int getReview() {
            return review;
        }

        public void setReview(int review) {
            this.review = review;
        }

        public String getReClass() {
            return reClass;
        }

        public void setReClass(String reClass) {
            this.reClass = reClass;
        }

        /**
         * Zero because every field is a primitive or a String, so none carries a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The flags argument goes unused, since this method makes no nested Parcelable writes. The
         * order of the calls below is the format the Parcel constructor expects and must change
         * only together with it.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeInt(this.userId);
            dest.writeString(this.userName);
            dest.writeInt(this.type);
            dest.writeDouble(this.teachTime);
            dest.writeString(this.teachDate);
            dest.writeInt(this.areaId);
            dest.writeString(this.areaName);
            dest.writeInt(this.gradeId);
            dest.writeString(this.gradeName);
            dest.writeInt(this.schoolYearId);
            dest.writeString(this.schoolYearName);
            dest.writeInt(this.subjectsId);
            dest.writeString(this.subjectsName);
            dest.writeString(this.classId);
            dest.writeString(this.className);
            dest.writeInt(this.studentId);
            dest.writeString(this.studentName);
            dest.writeString(this.studentNo);
            // Booleans are written as one byte because the read side uses readByte; true becomes 1
            // and false becomes 0.
            dest.writeByte(this.saveType ? (byte) 1 : (byte) 0);
            dest.writeInt(this.del);
            dest.writeString(this.createAt);
            dest.writeInt(this.chapter);
            dest.writeString(this.pageImg);
            dest.writeString(this.imgUrl);
            dest.writeString(this.firstImgUrl);
            dest.writeString(this.lastPrepareId);
            dest.writeString(this.hasClass);
            dest.writeString(this.template);
            dest.writeString(this.showDateBegin);
            dest.writeString(this.showDateEnd);
            dest.writeInt(this.rootOrgId);
            dest.writeString(this.teacherIMAccount);
            dest.writeString(this.studentParentIMAccount);
            dest.writeInt(this.hasClassPractice);
            dest.writeInt(this.review);
            dest.writeString(this.reClass);
        }
    }

    /**
     * Only part of this crosses a Parcel: _id, userId, mediaIds, audit, pointId, testType,
     * questionTypeId, difficultyTypeId, questionLevelId, del, count, sign, mediaCount, score,
     * type, pointName and pointPath. Every Object-typed field, plus meidaIds and structNames, is
     * null in a copy rebuilt from a Parcel. Instances can also be built directly from an id, point
     * id, point name, type and count.
     */
    public static class TestQuestionsBean implements Parcelable {

        /**
         * Read back through get_id, which passes it to $.nonNullString. toString and writeToParcel
         * use this raw field instead, so they can see a null that get_id does not return as is.
         */
        private String _id;
        private int userId;
        private Object userName;
        private String mediaIds;
        private Object auditor;
        private Object auditorName;
        private int audit;
        private String pointId;
        private boolean testType;
        private Object structIds;
        private int questionTypeId;
        private int difficultyTypeId;
        private int questionLevelId;
        private Object createAt;
        private Object auditAt;
        private Object question;
        private Object imgUrl;
        private Object options;
        private Object answer;
        private Object pics;
        private Object note;
        private Object rootOrgId;
        private int del;
        private int count;
        private Object analysis;
        private Object updateInfo;
        private Object auditInfo;
        private Object structName;
        private Object name;
        private Object questionContent;
        private Object structDirId;
        private Object structId;
        private Object usedUsers;
        private Object usedCount;
        private Object lastUsedAt;
        private Object temp;
        private Object prepareUsedCount;
        private Object prepareViewCount;
        private Object collectCount;
        private Object isPublic;
        private Object errorRate;
        private Object rightRate;
        private Object subjectsId;
        private Object orderNum;
        private Object path;
        private Object resource;
        private int sign;
        private Object pointMatch;
        private Object pointMatchUserId;
        private Object questionLevelUserId;
        private Object updateUserId;
        private Object updateUserName;
        private Object updateAt;
        private Object pointSimilars;
        private Object unPointSimilars;
        private Object queVideos;
        private Object wordImport;
        private Object collectResourceName;
        private Object questionTypeName;
        private Object important;
        private int mediaCount;
        private int score;
        /**
         * Field initializers run before each constructor body, and both shown constructors then
         * assign type. After construction the field therefore holds either the constructor
         * argument or the parceled string, which may be null.
         */
        private String type = "3";
        private Object difficulty;
        private String pointName;
        private Object collect;
        /**
         * A List of Integer kept apart from the String field mediaIds. It has its own getter and
         * setter, is not parceled, and nothing in this class keeps the two in step.
         */
        private List<Integer> meidaIds;
        private List<?> structNames;
        /**
         * The one list field carried through a Parcel. Its elements are rebuilt with
         * UnfinishLesson.PointPathBean.CREATOR, so it must hold only that type.
         */
        private List<UnfinishLesson.PointPathBean> pointPath;


        /**
         * Reads the 17 parceled values in writeToParcel's order. Every field this constructor does
         * not read is an Object or a List and stays null. To parcel a new field, add its read at
         * the same position as its write.
         */
        protected TestQuestionsBean(Parcel in) {
            _id = in.readString();
            userId = in.readInt();
            mediaIds = in.readString();
            audit = in.readInt();
            pointId = in.readString();
            // Any non-zero byte reads as true, matching the 1 or 0 that writeToParcel writes.
            testType = in.readByte() != 0;
            questionTypeId = in.readInt();
            difficultyTypeId = in.readInt();
            questionLevelId = in.readInt();
            del = in.readInt();
            count = in.readInt();
            sign = in.readInt();
            mediaCount = in.readInt();
            score = in.readInt();
            // Replaces the initializer's value with whatever was written, including null when the
            // sender's type was null.
            type = in.readString();
            pointName = in.readString();
            // A pointPath written as null comes back as null here. getPointPath then returns an
            // empty list in its place, so callers of the getter never see null.
            pointPath = in.createTypedArrayList(UnfinishLesson.PointPathBean.CREATOR);
        }

        public static final Creator<TestQuestionsBean> CREATOR = new Creator<TestQuestionsBean>() {
            @Override
            public TestQuestionsBean createFromParcel(Parcel in) {
                return new TestQuestionsBean(in);
            }

            @Override
            public TestQuestionsBean[] newArray(int size) {
                return new TestQuestionsBean[size];
            }
        };

        /**
         * Sets only the five given values, storing the id argument in _id. Every other reference
         * field is null, every int is 0 and testType is false. For example, new
         * TestQuestionsBean("q1", "p1", "Fractions", "2", 5) gives getCount 5, getPointName
         * "Fractions", getScore 0 and getMediaCount 0.
         */
        public TestQuestionsBean(String id, String pointId, String pointName, String type, int count) {
            this._id = id;
            this.type = type;
            this.pointId = pointId;
            this.pointName = pointName;
            this.count = count;
        }

        public String getType() {
            // Returns the field only through $.nonNullString, unlike getPointName, which returns
            // its field as stored.
            return $.nonNullString(type);
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * When the field is null, each call returns a fresh empty ArrayList that is not stored, so
         * items added to it are lost. Once a list has been set or parceled in, the same reference
         * comes back, and changes to it reach this bean.
         */
        public List<UnfinishLesson.PointPathBean> getPointPath() {
            return pointPath == null ? new ArrayList<>() : pointPath;
        }

        public void setPointPath(List<UnfinishLesson.PointPathBean> pointPath) {
            this.pointPath = pointPath;
        }

        public String get_id() {
            return $.nonNullString(_id);
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public Object getUserName() {
            return userName;
        }

        public void setUserName(Object userName) {
            this.userName = userName;
        }

        public Object getAuditor() {
            return auditor;
        }

        public void setAuditor(Object auditor) {
            this.auditor = auditor;
        }

        public Object getAuditorName() {
            return auditorName;
        }

        public void setAuditorName(Object auditorName) {
            this.auditorName = auditorName;
        }

        public int getAudit() {
            return audit;
        }

        public void setAudit(int audit) {
            this.audit = audit;
        }

        /**
         * Passes the field through $.nonNullString, while toString prints the raw pointId.
         */
        public String getPointId() {
            return $.nonNullString(pointId);
        }

        public void setPointId(String pointId) {
            this.pointId = pointId;
        }

        public boolean isTestType() {
            return testType;
        }

        public void setTestType(boolean testType) {
            this.testType = testType;
        }

        public Object getStructIds() {
            return structIds;
        }

        public void setStructIds(Object structIds) {
            this.structIds = structIds;
        }

        public int getQuestionTypeId() {
            return questionTypeId;
        }

        public void setQuestionTypeId(int questionTypeId) {
            this.questionTypeId = questionTypeId;
        }

        public int getDifficultyTypeId() {
            return difficultyTypeId;
        }

        public void setDifficultyTypeId(int difficultyTypeId) {
            this.difficultyTypeId = difficultyTypeId;
        }

        public int getQuestionLevelId() {
            return questionLevelId;
        }

        public void setQuestionLevelId(int questionLevelId) {
            this.questionLevelId = questionLevelId;
        }

        public Object getCreateAt() {
            return createAt;
        }

        public void setCreateAt(Object createAt) {
            this.createAt = createAt;
        }

        public Object getAuditAt() {
            return auditAt;
        }

        public void setAuditAt(Object auditAt) {
            this.auditAt = auditAt;
        }

        public Object getQuestion() {
            return question;
        }

        public void setQuestion(Object question) {
            this.question = question;
        }

        public Object getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(Object imgUrl) {
            this.imgUrl = imgUrl;
        }

        public Object getOptions() {
            return options;
        }

        public void setOptions(Object options) {
            this.options = options;
        }

        public Object getAnswer() {
            return answer;
        }

        public void setAnswer(Object answer) {
            this.answer = answer;
        }

        public Object getPics() {
            return pics;
        }

        public void setPics(Object pics) {
            this.pics = pics;
        }

        public Object getNote() {
            return note;
        }

        public void setNote(Object note) {
            this.note = note;
        }

        public Object getRootOrgId() {
            return rootOrgId;
        }

        public void setRootOrgId(Object rootOrgId) {
            this.rootOrgId = rootOrgId;
        }

        public int getDel() {
            return del;
        }

        public void setDel(int del) {
            this.del = del;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public Object getAnalysis() {
            return analysis;
        }

        public void setAnalysis(Object analysis) {
            this.analysis = analysis;
        }

        public Object getUpdateInfo() {
            return updateInfo;
        }

        public void setUpdateInfo(Object updateInfo) {
            this.updateInfo = updateInfo;
        }

        public Object getAuditInfo() {
            return auditInfo;
        }

        public void setAuditInfo(Object auditInfo) {
            this.auditInfo = auditInfo;
        }

        public Object getStructName() {
            return structName;
        }

        public void setStructName(Object structName) {
            this.structName = structName;
        }

        public Object getName() {
            return name;
        }

        public void setName(Object name) {
            this.name = name;
        }

        public Object getQuestionContent() {
            return questionContent;
        }

        public void setQuestionContent(Object questionContent) {
            this.questionContent = questionContent;
        }

        public Object getStructDirId() {
            return structDirId;
        }

        public void setStructDirId(Object structDirId) {
            this.structDirId = structDirId;
        }

        public Object getStructId() {
            return structId;
        }

        public void setStructId(Object structId) {
            this.structId = structId;
        }

        public Object getUsedUsers() {
            return usedUsers;
        }

        public void setUsedUsers(Object usedUsers) {
            this.usedUsers = usedUsers;
        }

        public Object getUsedCount() {
            return usedCount;
        }

        public void setUsedCount(Object usedCount) {
            this.usedCount = usedCount;
        }

        public Object getLastUsedAt() {
            return lastUsedAt;
        }

        public void setLastUsedAt(Object lastUsedAt) {
            this.lastUsedAt = lastUsedAt;
        }

        /**
         * Passes the String field through $.nonNullString. The List field meidaIds has its own
         * getter and is not touched here.
         */
        public String getMediaIds() {
            return $.nonNullString(mediaIds);
        }

        public void setMediaIds(String mediaIds) {
            this.mediaIds = mediaIds;
        }

        public Object getTemp() {
            return temp;
        }

        public void setTemp(Object temp) {
            this.temp = temp;
        }

        public Object getPrepareUsedCount() {
            return prepareUsedCount;
        }

        public void setPrepareUsedCount(Object prepareUsedCount) {
            this.prepareUsedCount = prepareUsedCount;
        }

        public Object getPrepareViewCount() {
            return prepareViewCount;
        }

        public void setPrepareViewCount(Object prepareViewCount) {
            this.prepareViewCount = prepareViewCount;
        }

        public Object getCollectCount() {
            return collectCount;
        }

        public void setCollectCount(Object collectCount) {
            this.collectCount = collectCount;
        }

        public Object getIsPublic() {
            return isPublic;
        }

        public void setIsPublic(Object isPublic) {
            this.isPublic = isPublic;
        }

        public Object getErrorRate() {
            return errorRate;
        }

        public void setErrorRate(Object errorRate) {
            this.errorRate = errorRate;
        }

        public Object getRightRate() {
            return rightRate;
        }

        public void setRightRate(Object rightRate) {
            this.rightRate = rightRate;
        }

        public Object getSubjectsId() {
            return subjectsId;
        }

        public void setSubjectsId(Object subjectsId) {
            this.subjectsId = subjectsId;
        }

        public Object getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(Object orderNum) {
            this.orderNum = orderNum;
        }

        public Object getPath() {
            return path;
        }

        public void setPath(Object path) {
            this.path = path;
        }

        public Object getResource() {
            return resource;
        }

        public void setResource(Object resource) {
            this.resource = resource;
        }

        public int getSign() {
            return sign;
        }

        public void setSign(int sign) {
            this.sign = sign;
        }

        public Object getPointMatch() {
            return pointMatch;
        }

        public void setPointMatch(Object pointMatch) {
            this.pointMatch = pointMatch;
        }

        public Object getPointMatchUserId() {
            return pointMatchUserId;
        }

        public void setPointMatchUserId(Object pointMatchUserId) {
            this.pointMatchUserId = pointMatchUserId;
        }

        public Object getQuestionLevelUserId() {
            return questionLevelUserId;
        }

        public void setQuestionLevelUserId(Object questionLevelUserId) {
            this.questionLevelUserId = questionLevelUserId;
        }

        public Object getUpdateUserId() {
            return updateUserId;
        }

        public void setUpdateUserId(Object updateUserId) {
            this.updateUserId = updateUserId;
        }

        public Object getUpdateUserName() {
            return updateUserName;
        }

        public void setUpdateUserName(Object updateUserName) {
            this.updateUserName = updateUserName;
        }

        public Object getUpdateAt() {
            return updateAt;
        }

        public void setUpdateAt(Object updateAt) {
            this.updateAt = updateAt;
        }

        public Object getPointSimilars() {
            return pointSimilars;
        }

        public void setPointSimilars(Object pointSimilars) {
            this.pointSimilars = pointSimilars;
        }

        public Object getUnPointSimilars() {
            return unPointSimilars;
        }

        public void setUnPointSimilars(Object unPointSimilars) {
            this.unPointSimilars = unPointSimilars;
        }

        public Object getQueVideos() {
            return queVideos;
        }

        public void setQueVideos(Object queVideos) {
            this.queVideos = queVideos;
        }

        public Object getWordImport() {
            return wordImport;
        }

        public void setWordImport(Object wordImport) {
            this.wordImport = wordImport;
        }

        public Object getCollectResourceName() {
            return collectResourceName;
        }

        public void setCollectResourceName(Object collectResourceName) {
            this.collectResourceName = collectResourceName;
        }

        public Object getQuestionTypeName() {
            return questionTypeName;
        }

        public void setQuestionTypeName(Object questionTypeName) {
            this.questionTypeName = questionTypeName;
        }

        public Object getImportant() {
            return important;
        }

        public void setImportant(Object important) {
            this.important = important;
        }

        public int getMediaCount() {
            return mediaCount;
        }

        public void setMediaCount(int mediaCount) {
            this.mediaCount = mediaCount;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public Object getDifficulty() {
            return difficulty;
        }

        public void setDifficulty(Object difficulty) {
            this.difficulty = difficulty;
        }

        /**
         * Returns the raw field, so a null given to the constructor or to setPointName comes back
         * as null, unlike getPointId.
         */
        public String getPointName() {
            return pointName;
        }

        public void setPointName(String pointName) {
            this.pointName = pointName;
        }

        public Object getCollect() {
            return collect;
        }

        public void setCollect(Object collect) {
            this.collect = collect;
        }

        /**
         * Returns the stored list or null. The list is not parceled, so it is null on any instance
         * rebuilt from a Parcel.
         */
        public List<Integer> getMeidaIds() {
            return meidaIds;
        }

        public void setMeidaIds(List<Integer> meidaIds) {
            this.meidaIds = meidaIds;
        }

        /**
         * The element type is a wildcard, so callers can read elements only as Object. Like
         * meidaIds, this list is not parceled.
         */
        public List<?> getStructNames() {
            return structNames;
        }

        public void setStructNames(List<?> structNames) {
            this.structNames = structNames;
        }

        @Override
        public int describeContents() {
            return 0;
        }


        @Override
        public String toString() {
            // Prints every field except pointPath, using the raw values of _id, pointId, mediaIds
            // and type rather than their getters. Only _id and mediaIds are wrapped in single
            // quotes.
            return "TestQuestionsBean{" +
                    "_id='" + _id + '\'' +
                    ", userId=" + userId +
                    ", userName=" + userName +
                    ", mediaIds='" + mediaIds + '\'' +
                    ", auditor=" + auditor +
                    ", auditorName=" + auditorName +
                    ", audit=" + audit +
                    ", pointId=" + pointId +
                    ", testType=" + testType +
                    ", structIds=" + structIds +
                    ", questionTypeId=" + questionTypeId +
                    ", difficultyTypeId=" + difficultyTypeId +
                    ", questionLevelId=" + questionLevelId +
                    ", createAt=" + createAt +
                    ", auditAt=" + auditAt +
                    ", question=" + question +
                    ", imgUrl=" + imgUrl +
                    ", options=" + options +
                    ", answer=" + answer +
                    ", pics=" + pics +
                    ", note=" + note +
                    ", rootOrgId=" + rootOrgId +
                    ", del=" + del +
                    ", count=" + count +
                    ", analysis=" + analysis +
                    ", updateInfo=" + updateInfo +
                    ", auditInfo=" + auditInfo +
                    ", structName=" + structName +
                    ", name=" + name +
                    ", questionContent=" + questionContent +
                    ", structDirId=" + structDirId +
                    ", structId=" + structId +
                    ", usedUsers=" + usedUsers +
                    ", usedCount=" + usedCount +
                    ", lastUsedAt=" + lastUsedAt +
                    ", temp=" + temp +
                    ", prepareUsedCount=" + prepareUsedCount +
                    ", prepareViewCount=" + prepareViewCount +
                    ", collectCount=" + collectCount +
                    ", isPublic=" + isPublic +
                    ", errorRate=" + errorRate +
                    ", rightRate=" + rightRate +
                    ", subjectsId=" + subjectsId +
                    ", orderNum=" + orderNum +
                    ", path=" + path +
                    ", resource=" + resource +
                    ", sign=" + sign +
                    ", pointMatch=" + pointMatch +
                    ", pointMatchUserId=" + pointMatchUserId +
                    ", questionLevelUserId=" + questionLevelUserId +
                    ", updateUserId=" + updateUserId +
                    ", updateUserName=" + updateUserName +
                    ", updateAt=" + updateAt +
                    ", pointSimilars=" + pointSimilars +
                    ", unPointSimilars=" + unPointSimilars +
                    ", queVideos=" + queVideos +
                    ", wordImport=" + wordImport +
                    ", collectResourceName=" + collectResourceName +
                    ", questionTypeName=" + questionTypeName +
                    ", important=" + important +
                    ", mediaCount=" + mediaCount +
                    ", score=" + score +
                    ", type=" + type +
                    ", difficulty=" + difficulty +
                    ", pointName=" + pointName +
                    ", collect=" + collect +
                    ", meidaIds=" + meidaIds +
                    ", structNames=" + structNames +
                    '}';
        }

        /**
         * Writes the same 17 values the Parcel constructor reads, in the same order. The Object
         * fields, meidaIds and structNames are skipped.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this._id);
            dest.writeInt(this.userId);
            dest.writeString(this.mediaIds);
            dest.writeInt(this.audit);
            dest.writeString(this.pointId);
            // true is written as 1 and false as 0, one byte, to match readByte on the other side.
            dest.writeByte(this.testType ? (byte) 1 : (byte) 0);
            dest.writeInt(this.questionTypeId);
            dest.writeInt(this.difficultyTypeId);
            dest.writeInt(this.questionLevelId);
            dest.writeInt(this.del);
            dest.writeInt(this.count);
            dest.writeInt(this.sign);
            dest.writeInt(this.mediaCount);
            dest.writeInt(this.score);
            // type goes out as written, so a null here is read back as null, not as the
            // initializer value.
            dest.writeString(this.type);
            dest.writeString(this.pointName);
            // Must stay last, to match the createTypedArrayList call that ends the constructor.
            // Each PointPathBean writes itself through its own writeToParcel, and a null list is
            // written as size -1, which reads back as null.
            dest.writeTypedList(this.pointPath);
        }
    }
}
