/*
 * Holds one student search record as fifteen plain fields with public getters and setters, and
 * moves it between Android components as a Parcelable. The parcel constructor and writeToParcel
 * must handle the fields in the same order and with the same types, because a Parcel is read back
 * sequentially with no field names.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;

public class StudentSearch implements Parcelable {
    private String content;
    private String createAt;
    private int id;
    private int parentReadStatus;
    private String path;
    private int readStatus;
    private String result;
    private int rootOrgId;
    private int structDirId;
    private int structId;
    private int subjectId;
    private String targetId;
    private int type;
    private int userId;
    private String userName;

    /**
     * The only constructor here reads from a parcel, and it is protected, so subclasses can chain
     * to it. Strings and ints alternate in the stream: content and createAt are strings and id
     * follows as an int. Reading an int where a string was written would misalign every later
     * field.
     */
    protected StudentSearch(Parcel in) {
        content = in.readString();
        createAt = in.readString();
        id = in.readInt();
        parentReadStatus = in.readInt();
        path = in.readString();
        readStatus = in.readInt();
        result = in.readString();
        rootOrgId = in.readInt();
        structDirId = in.readInt();
        structId = in.readInt();
        subjectId = in.readInt();
        targetId = in.readString();
        type = in.readInt();
        userId = in.readInt();
        userName = in.readString();
    }

    /**
     * Writes all fifteen fields in the order the parcel constructor reads them. Null strings are
     * allowed, since Parcel.writeString accepts null and readString returns it as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(createAt);
        dest.writeInt(id);
        dest.writeInt(parentReadStatus);
        dest.writeString(path);
        dest.writeInt(readStatus);
        dest.writeString(result);
        dest.writeInt(rootOrgId);
        dest.writeInt(structDirId);
        dest.writeInt(structId);
        dest.writeInt(subjectId);
        dest.writeString(targetId);
        dest.writeInt(type);
        dest.writeInt(userId);
        dest.writeString(userName);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field named CREATOR when unmarshalling, so it must keep this
     * name and stay public.
     */
    public static final Creator<StudentSearch> CREATOR = new Creator<StudentSearch>() {
        @Override
        public StudentSearch createFromParcel(Parcel in) {
            return new StudentSearch(in);
        }

        // Only allocates an array of the requested size, and every slot starts null.
        @Override
        public StudentSearch[] newArray(int size) {
            return new StudentSearch[size];
        }
    };

    /**
     * The accessors do no checks, and values changed through the setters are what the next
     * writeToParcel call sends.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentReadStatus() {
        return parentReadStatus;
    }

    public void setParentReadStatus(int parentReadStatus) {
        this.parentReadStatus = parentReadStatus;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getRootOrgId() {
        return rootOrgId;
    }

    public void setRootOrgId(int rootOrgId) {
        this.rootOrgId = rootOrgId;
    }

    public int getStructDirId() {
        return structDirId;
    }

    public void setStructDirId(int structDirId) {
        this.structDirId = structDirId;
    }

    public int getStructId() {
        return structId;
    }

    public void setStructId(int structId) {
        this.structId = structId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
}
