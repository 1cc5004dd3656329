package com.brareno.dingteach.mvp.modal;

import java.util.ArrayList;
import java.util.List;

public class LessonInfo {
    /**
     * These four fields are typed as Object, so they accept any shape of value and callers must
     * cast what they read.
     */
    private Object grades;
    private Object teachTimes;
    private Object areas;
    private Object years;
    private List<Entity> subjects;
    private List<Entity> students;
    private List<Entity> prepareTypes;

    public Object getGrades() {
        return grades;
    }

    public void setGrades(Object grades) {
        this.grades = grades;
    }

    public Object getTeachTimes() {
        return teachTimes;
    }

    public void setTeachTimes(Object teachTimes) {
        this.teachTimes = teachTimes;
    }

    public Object getAreas() {
        return areas;
    }

    public void setAreas(Object areas) {
        this.areas = areas;
    }

    public Object getYears() {
        return years;
    }

    public void setYears(Object years) {
        this.years = years;
    }

    /**
     * When the field is null, a new list is built on every call and never stored, so adding to the
     * result leaves this object unchanged.
     */
    public List<Entity> getSubjects() {
        return subjects == null ? new ArrayList<>() : subjects;
    }

    public void setSubjects(List<Entity> subjects) {
        this.subjects = subjects;
    }

    public List<Entity> getStudents() {
        return students == null ? new ArrayList<>() : students;
    }

    public void setStudents(List<Entity> students) {
        this.students = students;
    }

    public List<Entity> getPrepareTypes() {
        return prepareTypes == null ? new ArrayList<>() : prepareTypes;
    }

    public void setPrepareTypes(List<Entity> prepareTypes) {
        this.prepareTypes = prepareTypes;
    }

    /**
     * Entity is an inner, non-static class, so each instance is tied to an enclosing LessonInfo
     * and must be created from one, as in outer.new Entity().
     */
    public class Entity {
        private int key;
        private String value;
        private int selected;
        private Object relateId;
        private List<?> relateSelectResult;

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }

        public Object getRelateId() {
            return relateId;
        }

        public void setRelateId(Object relateId) {
            this.relateId = relateId;
        }

        /**
         * Unlike the outer list getters, this returns null when the field was never set.
         */
        public List<?> getRelateSelectResult() {
            return relateSelectResult;
        }

        public void setRelateSelectResult(List<?> relateSelectResult) {
            this.relateSelectResult = relateSelectResult;
        }

    }

}
