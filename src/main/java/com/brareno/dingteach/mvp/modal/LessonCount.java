/*
 * Plain holder of four integer values, class count, prepare count, a student id and teach time,
 * with a getter and setter for each and no other logic.
 */
package com.brareno.dingteach.mvp.modal;

public class LessonCount {

    private int classCount;
    private int prepareCount;
    private int studentId;
    private int teachTime;

    public int getClassCount() {
        return classCount;
    }

    public void setClassCount(int classCount) {
        this.classCount = classCount;
    }

    public int getPrepareCount() {
        return prepareCount;
    }

    public void setPrepareCount(int prepareCount) {
        this.prepareCount = prepareCount;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public int getTeachTime() {
        return teachTime;
    }

    public void setTeachTime(int teachTime) {
        this.teachTime = teachTime;
    }
}
