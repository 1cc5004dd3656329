/*
 * Holds the two lists of an unfinished lesson, media records and courseware entries, and carries
 * them between Android components as a Parcel. Each nested bean writes its fields in a fixed
 * sequence in writeToParcel and reads them back in the same sequence in its Parcel constructor.
 * The outer class nests the beans as typed lists, so a change to any bean's fields must be made on
 * both sides at once. No public constructor appears here; in this file every instance is built by
 * its CREATOR from a Parcel.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.brareno.util.$;

import java.util.List;

public class UnfinishLesson implements Parcelable {

    /**
     * One media record tied to a point id and a question id. A null mediaIds list written by
     * writeStringList reads back from createStringArrayList as null, not as an empty list.
     */
    public static class MediasBean implements Parcelable {

        private String pointId;
        private String queId;
        private List<String> mediaIds;

        /**
         * Reads pointId, then queId, then mediaIds, the same order writeToParcel writes them. Both
         * ids are strings, so swapping the two readString calls would not fail; it would silently
         * exchange the ids.
         */
        protected MediasBean(Parcel in) {
            pointId = in.readString();
            queId = in.readString();
            mediaIds = in.createStringArrayList();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pointId);
            dest.writeString(queId);
            dest.writeStringList(mediaIds);
        }

        /**
         * Used by createTypedArrayList in the outer constructor to rebuild each element of medias.
         */
        public static final Creator<MediasBean> CREATOR = new Creator<MediasBean>() {
            @Override
            public MediasBean createFromParcel(Parcel in) {
                return new MediasBean(in);
            }

            @Override
            public MediasBean[] newArray(int size) {
                return new MediasBean[size];
            }
        };

        public String getPointId() {
            return pointId;
        }

        public void setPointId(String pointId) {
            this.pointId = pointId;
        }

        public String getQueId() {
            return queId;
        }

        public void setQueId(String queId) {
            this.queId = queId;
        }

        /**
         * Returns the stored list itself, so any change the caller makes to it is seen by this
         * bean.
         */
        public List<String> getMediaIds() {
            return mediaIds;
        }

        public void setMediaIds(List<String> mediaIds) {
            this.mediaIds = mediaIds;
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * One entry of a courseware's pointPath list, made of an id and a name.
     */
    public static class PointPathBean implements Parcelable {
        /**
         * name : 知识点名称
         */

        private String id;
        private String name;

        protected PointPathBean(Parcel in) {
            id = in.readString();
            name = in.readString();
        }

        public static final Creator<PointPathBean> CREATOR = new Creator<PointPathBean>() {
            @Override
            public PointPathBean createFromParcel(Parcel in) {
                return new PointPathBean(in);
            }

            @Override
            public PointPathBean[] newArray(int size) {
                return new PointPathBean[size];
            }
        };

        /**
         * Passes id through $.nonNullString instead of returning the raw field. This getter can
         * therefore differ from toString, which prints the field as stored, null included.
         */
        public String getId() {
            return $.nonNullString(id);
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes id before name, matching the two reads in the Parcel constructor.
            dest.writeString(id);
            dest.writeString(name);
        }

        @Override
        public String toString() {
            return "PointPathBean{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    /**
     * One courseware entry. All its scalar fields, orderNum included, are kept as strings, so any
     * numeric ordering must be parsed by the caller.
     */
    public static class CoursewaresBean implements Parcelable {
        /**
         * dataId : 数据的id
         * prepareId : 备课id
         * pointName : 知识点名称
         * orderNum : 课堂课堂顺序号
         */

        private String id;
        private String pointId;
        private String dataId;
        private String prepareId;
        private String pointName;
        private String orderNum;
        private List<PointPathBean> pointPath;
        private String type;

        /**
         * Reads id, type, dataId, prepareId, orderNum, pointId, pointName and pointPath, which
         * follows writeToParcel rather than the field declaration order. A new field must be added
         * at the same position in both methods.
         */
        protected CoursewaresBean(Parcel in) {
            id = in.readString();
            type = in.readString();
            dataId = in.readString();
            prepareId = in.readString();
            orderNum = in.readString();
            pointId = in.readString();
            pointName = in.readString();
            // Rebuilds the nested path through PointPathBean.CREATOR. A null list written by
            // writeTypedList comes back as null here.
            pointPath = in.createTypedArrayList(PointPathBean.CREATOR);
        }

        public static final Creator<CoursewaresBean> CREATOR = new Creator<CoursewaresBean>() {
            @Override
            public CoursewaresBean createFromParcel(Parcel in) {
                return new CoursewaresBean(in);
            }

            @Override
            public CoursewaresBean[] newArray(int size) {
                return new CoursewaresBean[size];
            }
        };

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(type);
            dest.writeString(dataId);
            dest.writeString(prepareId);
            dest.writeString(orderNum);
            dest.writeString(pointId);
            dest.writeString(pointName);
            // Written last, to match the read of pointPath at the end of the constructor.
            dest.writeTypedList(pointPath);
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPointId() {
            return pointId;
        }

        public void setPointId(String pointId) {
            this.pointId = pointId;
        }

        public String getDataId() {
            return dataId;
        }

        public void setDataId(String dataId) {
            this.dataId = dataId;
        }

        public String getPrepareId() {
            return prepareId;
        }

        public void setPrepareId(String prepareId) {
            this.prepareId = prepareId;
        }

        public String getPointName() {
            return pointName;
        }

        public void setPointName(String pointName) {
            this.pointName = pointName;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public List<PointPathBean> getPointPath() {
            return pointPath;
        }

        public void setPointPath(List<PointPathBean> pointPath) {
            this.pointPath = pointPath;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    private List<MediasBean> medias;
    private List<CoursewaresBean> coursewares;

    /**
     * Reads medias before coursewares, mirroring writeToParcel.
     */
    protected UnfinishLesson(Parcel in) {
        medias = in.createTypedArrayList(MediasBean.CREATOR);
        coursewares = in.createTypedArrayList(CoursewaresBean.CREATOR);
    }

    public static final Creator<UnfinishLesson> CREATOR = new Creator<UnfinishLesson>() {
        @Override
        public UnfinishLesson createFromParcel(Parcel in) {
            return new UnfinishLesson(in);
        }

        @Override
        public UnfinishLesson[] newArray(int size) {
            return new UnfinishLesson[size];
        }
    };

    public List<MediasBean> getMedias() {
        return medias;
    }

    public void setMedias(List<MediasBean> medias) {
        this.medias = medias;
    }

    public List<CoursewaresBean> getCoursewares() {
        return coursewares;
    }

    public void setCoursewares(List<CoursewaresBean> coursewares) {
        this.coursewares = coursewares;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each typed list is written as its size followed by every element through that element's
        // own writeToParcel. A null list is written as a marker and reads back as null.
        dest.writeTypedList(medias);
        dest.writeTypedList(coursewares);
    }
}
