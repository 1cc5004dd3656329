/*
 * Holds the criteria for filtering and sorting lessons, all as plain strings that start out null.
 * Each field has a getter and setter with no checks, defaults or conversion, so callers must
 * supply values in whatever form the receiving code expects.
 */
package com.brareno.dingteach.mvp.modal;

public class LessonFilter {
    private String query;
    private String similar;
    private String referred;
    private String teacherId;
    private String questionTypeId;
    private String difficultyTypeId;
    private String used;
    private String errors;
    private String collect;
    /**
     * The sort field and its direction are free-form strings; nothing in this class limits them to
     * known names or to values such as ascending or descending.
     */
    private String sortName;
    private String sortType;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getSimilar() {
        return similar;
    }

    public void setSimilar(String similar) {
        this.similar = similar;
    }

    public String getReferred() {
        return referred;
    }

    public void setReferred(String referred) {
        this.referred = referred;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getQuestionTypeId() {
        return questionTypeId;
    }

    public void setQuestionTypeId(String questionTypeId) {
        this.questionTypeId = questionTypeId;
    }

    public String getDifficultyTypeId() {
        return difficultyTypeId;
    }

    public void setDifficultyTypeId(String difficultyTypeId) {
        this.difficultyTypeId = difficultyTypeId;
    }

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public String getErrors() {
        return errors;
    }

    public void setErrors(String errors) {
        this.errors = errors;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }
}
