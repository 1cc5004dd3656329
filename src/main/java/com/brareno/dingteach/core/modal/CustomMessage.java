/*
 * A message payload that carries either a lesson-style notice (name, type, ids) or a homework
 * notice (homework type, deadline, names), both tagged by msgType. It can move between Android
 * components as a Parcelable. It can also be built from, or turned into, a string map by
 * reflecting over its @SerializedName fields. Fields the chosen constructor does not set stay null
 * or 0.
 */
package com.brareno.dingteach.core.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CustomMessage implements Parcelable
{
	@SerializedName("msgType")
	private  int msgType;   //自定义消息枚举类型
	@SerializedName("name")
	private  String name; //自定义消息对应的名称
	@SerializedName("type")
	private  String type;   //消息对应类型
	@SerializedName("createAt")
	private String createAt;    //创建时间
	@SerializedName("classTimes")
	private String classTimes;  //如作业对应的课程id
	@SerializedName("subjectsId")
	private String subjectsId;  //课程的学科id
	@SerializedName("id")
	private String id;    //当前作业的id


	/**
	 * Fills only the general notice fields; the homework fields stay null or 0.
	 */
	public CustomMessage(int msgType,String name, String type, String createAt, String classTimes, String subjectsId, String id) {
		this.msgType=msgType;
		this.name = name;
		this.type = type;
		this.createAt = createAt;
		this.classTimes = classTimes;
		this.subjectsId = subjectsId;
		this.id = id;
	}



	@SerializedName("homeworkType")
	private  int homeworkType;   //作业类型枚举
	@SerializedName("endDate")
	private  String endDate; //作业提交的截止日期
	@SerializedName("homeworkName")
	private  String homeworkName;   //作业名称
	@SerializedName("stuName")
	private String stuName;    //学生姓名


	/**
	 * Fills only the homework fields; name, type, createAt and the id fields stay null.
	 */
	public CustomMessage(int msgType, int homeworkType, String endDate, String homeworkName, String stuName) {
		this.msgType = msgType;
		this.homeworkType = homeworkType;
		this.endDate = endDate;
		this.homeworkName = homeworkName;
		this.stuName = stuName;
	}

	/**
	 * Unknown keys are ignored and missing keys leave the field at its default; a non-numeric
	 * value for an int field throws NumberFormatException out of this constructor.
	 */
	public CustomMessage(Map<String, String> map){
		set(map);
	}

	/**
	 * Reads in exactly the order writeToParcel writes; adding a field means changing both in step.
	 */
	protected CustomMessage(Parcel in)
	{
		msgType = in.readInt();
		name = in.readString();
		type = in.readString();
		createAt = in.readString();
		classTimes = in.readString();
		subjectsId = in.readString();
		id = in.readString();
		homeworkType = in.readInt();
		endDate = in.readString();
		homeworkName = in.readString();
		stuName = in.readString();
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getCreateAt()
	{
		return createAt;
	}

	public void setCreateAt(String createAt)
	{
		this.createAt = createAt;
	}

	public String getClassTimes()
	{
		return classTimes;
	}

	public void setClassTimes(String classTimes)
	{
		this.classTimes = classTimes;
	}

	public String getSubjectsId()
	{
		return subjectsId;
	}

	public void setSubjectsId(String subjectsId)
	{
		this.subjectsId = subjectsId;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public int getHomeworkType() {
		return homeworkType;
	}

	public void setHomeworkType(int homeworkType) {
		this.homeworkType = homeworkType;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getHomeworkName() {
		return homeworkName;
	}

	public void setHomeworkName(String homeworkName) {
		this.homeworkName = homeworkName;
	}

	public String getStuName() {
		return stuName;
	}

	public void setStuName(String stuName) {
		this.stuName = stuName;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(msgType);
		dest.writeString(name);
		dest.writeString(type);
		dest.writeString(createAt);
		dest.writeString(classTimes);
		dest.writeString(subjectsId);
		dest.writeString(id);
		dest.writeInt(homeworkType);
		dest.writeString(endDate);
		dest.writeString(homeworkName);
		dest.writeString(stuName);
	}

	public Map<String, String> getMap()
	{
		Map<String, String> map = new HashMap<>();

		// Only fields declared on the runtime class are seen; the static CREATOR has no
		// @SerializedName and is skipped.
		Field[] fields = getClass().getDeclaredFields();
		for (Field f : fields)
		{
			SerializedName sn = f.getAnnotation(SerializedName.class);
			if (sn != null)
			{
				String key = sn.value();
				try
				{
					Object value = f.get(this);
					if (value != null)
					{
						map.put(key, "" + value);
					}
				} catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
			}
		}

		return map;
	}

	private void set(Map<String, String> map)
	{
		map.keySet().iterator();

		Field[] fields = getClass().getDeclaredFields();
		Field f;
		SerializedName sn;
		String key1;
		String value;

		Map<String, String> tmp = new HashMap<>();

		for (int i1 = 0; i1 < fields.length; i1++)
		{
			f = fields[i1];
			sn = f.getAnnotation(SerializedName.class);
			if (sn != null)
			{
				key1 = sn.value();
				// The primary name is tried first, then each alternate name in order, and the
				// first non-null value wins.
				value = map.get(key1);
				if (value == null)
				{
					String[] keys = sn.alternate();
					for (int i2 = 0; i2 < keys.length; i2++)
					{
						if ((value = map.get(keys[i2])) != null)
						{
							break;
						}
					}
				}

				if (value != null)
				{
					try
					{
						// Values are converted by the field's type; a field of any other type is
						// left unchanged even when its key is present.
						if (f.getType().equals(int.class))
						{
							f.set(this, Integer.parseInt(value));
						} else if (f.getType().equals(long.class))
						{
							f.set(this, Long.parseLong(value));
						} else if (f.getType().equals(double.class))
						{
							f.set(this, Double.parseDouble(value));
						} else if (f.getType().equals(float.class))
						{
							f.set(this, Float.parseFloat(value));
						} else if (f.getType().equals(String.class))
						{
							f.set(this, value);
						}
					} catch (IllegalAccessException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static final Creator<CustomMessage> CREATOR = new Creator<CustomMessage>()
	{
		@Override
		public CustomMessage createFromParcel(Parcel in)
		{
			return new CustomMessage(in);
		}

		@Override
		public CustomMessage[] newArray(int size)
		{
			return new CustomMessage[size];
		}
	};

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
}
