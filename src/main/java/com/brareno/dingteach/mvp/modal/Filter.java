package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices of the teaching (plan) filter: students and subjects as key/value entries, and the
 * teaching months as plain text.
 */
public class Filter {

    @SerializedName("students")
    private List<Entity> students;

    @SerializedName("subjects")
    private List<Entity> subjects;

    @SerializedName("teachTimes")
    private List<String> teachTimes;

    public List<Entity> getStudents() {
        return students;
    }

    public List<Entity> getSubjects() {
        return subjects;
    }

    public List<String> getTeachTimes() {
        return teachTimes;
    }

    /**
     * One choice: key is the id sent to the server, value the text shown, selected "1" or "0".
     * relateSelectResult holds the choices that belong to this one (e.g. the classes of a grade),
     * or null.
     */
    public static class Entity implements Parcelable {

        @SerializedName("key")
        private String key;

        @SerializedName("value")
        private String value;

        @SerializedName("selected")
        private String selected;

        @SerializedName("relateSelectResult")
        private ArrayList<Entity> relateSelectResult;

        public Entity(String key, String value) {
            this.key = key;
            this.value = value;
        }

        private Entity(Parcel in) {
            key = in.readString();
            value = in.readString();
            selected = in.readString();
            relateSelectResult = in.createTypedArrayList(CREATOR);
        }

        public String key() {
            return key;
        }

        public String value() {
            return value;
        }

        public String selected() {
            return selected;
        }

        public ArrayList<Entity> relateSelectResult() {
            return relateSelectResult;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes key, value, selected and the related choices in the order the Parcel constructor
         * reads them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(value);
            dest.writeString(selected);
            dest.writeTypedList(relateSelectResult);
        }

        public static final Creator<Entity> CREATOR = new Creator<Entity>() {
            @Override
            public Entity createFromParcel(Parcel in) {
                return new Entity(in);
            }

            @Override
            public Entity[] newArray(int size) {
                return new Entity[size];
            }
        };
    }
}
