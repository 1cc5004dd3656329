/*
 * Base record for a teaching session. Its fields map to JSON keys through Gson's SerializedName,
 * and the same annotations drive a reflective copy to and from a flat string map. set fills fields
 * from map values found under the primary key or an alternate key, parsing each value to the
 * field's type. getMap writes every non-null field back under its primary key only. Parcel reading
 * and writing follow one fixed field order.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.brareno.util.$;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseTeaching implements Parcelable {

    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("className")
    private String className;
    @SerializedName("studentId")
    private long student; // 学生Id
    @SerializedName("studentNo")
    private String studentId; // 学号
    @SerializedName("studentName")
    private String studentName; // 学生
    @SerializedName(alternate = "classTimes", value = "chapter")
    private int classTimes;
    @SerializedName("createAt")
    private String classDate;
    @SerializedName(alternate = "teachTime", value = "classHours")
    private String classDuration; // 课时
    @SerializedName("subjectsName")
    private String subject;
    @SerializedName("schoolYearName")
    private String grade;
    @SerializedName("userName")
    private String teacher;
    @SerializedName("type")
    private int type;
    @SerializedName("gradeName")
    private String gradeName;
    @SerializedName("review")
    private String review;

    /**
     * A null Parcel leaves every field at its default, giving an empty record; otherwise the read
     * order must match writeToParcel exactly.
     */
    BaseTeaching(Parcel in) {
        if (in == null) return;
        id = in.readLong();
        name = in.readString();
        classDate = in.readString();
        className = in.readString();
        classTimes = in.readInt();
        classDuration = in.readString();
        student = in.readLong();
        studentId = in.readString();
        studentName = in.readString();
        subject = in.readString();
        grade = in.readString();
        teacher = in.readString();
        type = in.readInt();
        gradeName = in.readString();
        review = in.readString();
    }

    public void set(Map<String, String> map) {
        // Only fields declared on BaseTeaching itself are visited, so fields added in subclasses
        // are never filled from the map.
        for (Field field : BaseTeaching.class.getDeclaredFields()) {
            SerializedName serializedName = field.getAnnotation(SerializedName.class);
            if (serializedName == null) continue;
            // The primary key is tried first, and alternates only when it is absent; the first
            // alternate with a value wins. For classTimes, a map holding both chapter and
            // classTimes uses chapter.
            String value = map.get(serializedName.value());
            if (value == null) {
                String[] alternates = serializedName.alternate();
                for (String key : alternates) {
                    value = map.get(key);
                    if (value == null) continue;
                    break;
                }
            }
            // A field with no matching entry keeps its current value.
            if (value == null) continue;
            try {
                // Text is parsed to match the field type. A value that does not parse throws
                // NumberFormatException out of this method, since only IllegalAccessException is
                // caught.
                if (field.getType().equals(int.class) || field.getType().equals(Integer.class)) {
                    field.set(this, Integer.parseInt(value));
                } else if (field.getType().equals(long.class) || field.getType().equals(Long.class)) {
                    field.set(this, Long.parseLong(value));
                } else if (field.getType().equals(double.class) || field.getType().equals(Double.class)) {
                    field.set(this, Double.parseDouble(value));
                } else if (field.getType().equals(float.class) || field.getType().equals(Float.class)) {
                    field.set(this, Float.parseFloat(value));
                } else if (field.getType().equals(String.class)) {
                    field.set(this, value);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public Map<String, String> getMap() {
        Map<String, String> map = new HashMap<>();
        for (Field field : BaseTeaching.class.getDeclaredFields()) {
            SerializedName serializedName = field.getAnnotation(SerializedName.class);
            if (serializedName == null) continue;
            // Only the primary name is used, so classTimes is stored under chapter and
            // classDuration under classHours, both of which set reads back directly.
            String key = serializedName.value();
            try {
                Object obj = field.get(this);
                // Primitive fields box to non-null values and are always written, e.g. an unset id
                // gives "0"; only null String fields are left out.
                if (obj == null) continue;
                map.put(key, obj + "");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getClassDate() {
        return classDate;
    }

    public String getClassName() {
        return className;
    }

    public long getStudent() {
        return student;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public int getClassTimes() {
        return classTimes;
    }

    public String getClassDuration() {
        // Parses the stored text as a float and formats it to two decimals before $.removeTrim,
        // e.g. "1.5" becomes "1.50" ahead of that call; a null or non-numeric value makes
        // Float.parseFloat throw.
        return $.removeTrim(String.format("%.2f", Float.parseFloat(classDuration)));
    }

    public String getSubject() {
        return subject;
    }

    public String getGrade() {
        return grade;
    }

    public String getTeacher() {
        return teacher;
    }

    public int getType() {
        return type;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getReview() {
        return review;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from declaration order but matches the Parcel constructor, so
        // the two lists must change together.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(classDate);
        dest.writeString(className);
        dest.writeInt(classTimes);
        dest.writeString(classDuration);
        dest.writeLong(student);
        dest.writeString(studentId);
        dest.writeString(studentName);
        dest.writeString(subject);
        dest.writeString(grade);
        dest.writeString(teacher);
        dest.writeInt(type);
        dest.writeString(gradeName);
        dest.writeString(review);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
