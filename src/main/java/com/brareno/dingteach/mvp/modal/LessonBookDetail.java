/*
 * Describes one entry of a tree of catalogue items: the children list holds more of the same type,
 * and path holds a list of path beans. Besides ids, ordering numbers and rate and standard
 * strings, it keeps view state in isExpand, isSelect and isShow. It is passed between components
 * as a Parcelable; writeToParcel and the Parcel constructor handle fields in the same order, and
 * children are written and read through the same CREATOR, so a whole subtree travels in one
 * Parcel.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LessonBookDetail implements Parcelable {

    private String id;
    private String name;
    private int parentId;
    private String serialNum;
    private String pathStr;
    private int type;
    private int idx;
    /**
     * Per its note, 1 means the catalogue was imported and 0 means it was not; it defaults to 0.
     */
    private int isImport = 0;//是否导入仔细目录  1：导入，0：没导入
    private ArrayList<UnfinishLesson.PointPathBean> path;
    private String errorRate;
    private String rightRate;
    private String standard;
    private String standardMin;
    private String standardMax;
    private boolean isExpand = false;
    private boolean isSelect = false;
    /**
     * Starts true, unlike isExpand and isSelect, which start false.
     */
    private boolean isShow = true;
    private int important;
    /**
     * Not written to the Parcel, so a copy read from one has this field null.
     */
    private List<?> pointTestStats;
    private List<LessonBookDetail> children;

    public int getIsImport() {
        return isImport;
    }

    public void setIsImport(int isImport) {
        this.isImport = isImport;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; a nonzero byte gives true. It is
     * the only constructor shown here.
     */
    protected LessonBookDetail(Parcel in) {
        id = in.readString();
        name = in.readString();
        parentId = in.readInt();
        isExpand = in.readByte() != 0;
        serialNum = in.readString();
        pathStr = in.readString();
        isImport = in.readInt();
        type = in.readInt();
        idx = in.readInt();
        path = in.createTypedArrayList(UnfinishLesson.PointPathBean.CREATOR);
        errorRate = in.readString();
        rightRate = in.readString();
        standard = in.readString();
        standardMin = in.readString();
        standardMax = in.readString();
        isSelect = in.readByte() != 0;
        isShow = in.readByte() != 0;
        important = in.readInt();
        // Reads each child with this class's own CREATOR, which calls back into this constructor,
        // so nesting depth follows the depth of the written tree.
        children = in.createTypedArrayList(CREATOR);
    }

    /**
     * Android uses this to rebuild a LessonBookDetail from a Parcel, both for the top entry and
     * for every child in the list.
     */
    public static final Creator<LessonBookDetail> CREATOR = new Creator<LessonBookDetail>() {
        @Override
        public LessonBookDetail createFromParcel(Parcel in) {
            return new LessonBookDetail(in);
        }

        @Override
        public LessonBookDetail[] newArray(int size) {
            return new LessonBookDetail[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getPathStr() {
        return pathStr;
    }

    public void setPathStr(String pathStr) {
        this.pathStr = pathStr;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getErrorRate() {
        return errorRate;
    }

    public void setErrorRate(String errorRate) {
        this.errorRate = errorRate;
    }

    public String getRightRate() {
        return rightRate;
    }

    public void setRightRate(String rightRate) {
        this.rightRate = rightRate;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getStandardMin() {
        return standardMin;
    }

    public void setStandardMin(String standardMin) {
        this.standardMin = standardMin;
    }

    public String getStandardMax() {
        return standardMax;
    }

    public void setStandardMax(String standardMax) {
        this.standardMax = standardMax;
    }

    public int getImportant() {
        return important;
    }

    public void setImportant(int important) {
        this.important = important;
    }

    public List<LessonBookDetail> getChildren() {
        // When the field is null the new empty list returned is not stored, so children added to
        // it are lost; use setChildren to keep them.
        return null == children ? new ArrayList<>() : children;
    }

    public void setChildren(List<LessonBookDetail> children) {
        this.children = children;
    }

    public List<?> getPointTestStats() {
        return pointTestStats;
    }

    public void setPointTestStats(List<?> pointTestStats) {
        this.pointTestStats = pointTestStats;
    }

    public ArrayList<UnfinishLesson.PointPathBean> getPath() {
        // Same rule as getChildren: a null path gives a new empty list that is not kept.
        return path == null ? new ArrayList<>() : path;
    }

    public void setPath(ArrayList<UnfinishLesson.PointPathBean> path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor line for line; isExpand comes right after
     * parentId on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(parentId);
        dest.writeByte((byte) (isExpand ? 1 : 0));
        dest.writeString(serialNum);
        dest.writeString(pathStr);
        dest.writeInt(isImport);
        dest.writeInt(type);
        dest.writeInt(idx);
        dest.writeTypedList(path);
        dest.writeString(errorRate);
        dest.writeString(rightRate);
        dest.writeString(standard);
        dest.writeString(standardMin);
        dest.writeString(standardMax);
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeByte((byte) (isShow ? 1 : 0));
        dest.writeInt(important);
        // Each child writes its own fields and its own children in turn, so the whole subtree is
        // written depth-first.
        dest.writeTypedList(children);
    }

    @Override
    public String toString() {
        // Shows raw fields, so a null children or path list prints as "null" rather than an empty
        // list.
        return "LessonBookDetail{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", parentId=" + parentId +
                ", serialNum='" + serialNum + '\'' +
                ", pathStr='" + pathStr + '\'' +
                ", type=" + type +
                ", idx=" + idx +
                ", path=" + path +
                ", errorRate='" + errorRate + '\'' +
                ", rightRate='" + rightRate + '\'' +
                ", standard='" + standard + '\'' +
                ", standardMin='" + standardMin + '\'' +
                ", standardMax='" + standardMax + '\'' +
                ", isSelect=" + isSelect +
                ", isShow=" + isShow +
                ", important=" + important +
                ", children=" + children +
                ", pointTestStats=" + pointTestStats +
                '}';
    }
}
