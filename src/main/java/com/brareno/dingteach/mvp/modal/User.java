/*
 * Models the signed-in account as delivered in JSON, with Gson SerializedName keys mapping the
 * JSON names onto the fields, and is Parcelable so it can be passed between components. Besides
 * plain getters, it derives an age from a yyyy-MM-dd birthday string and turns integer flags into
 * booleans. It shows an avatar either from the iconUrl address loaded through Glide or from base64
 * data held in avatar. The Parcel constructor and writeToParcel must handle fields in exactly the
 * same sequence, and verificationCode takes no part in that sequence.
 */
package com.brareno.dingteach.mvp.modal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brareno.dingteach.R;
import com.brareno.util.$;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class User implements Parcelable {
    @SerializedName("customerServicePhone") private String customerServicePhone; //客服电话

    private long id;
    @SerializedName("nickname")    private String nickname;
    @SerializedName("baseUrl")     private String baseUrl;
    /**
     * The JSON key age is stored here as birthDay. getAge expects a yyyy-MM-dd string, not a
     * number of years.
     */
    @SerializedName("age")         private String birthDay;
    @SerializedName("sign")        private String sign;
    /**
     * Holds base64 image data that getAvatar() decodes. It is separate from the iconUrl address
     * used by setAvatar.
     */
    @SerializedName("icon")        private String avatar;
    @SerializedName("orgName")     private String org;
    @SerializedName("subjectsNames") private String subjects;
    @SerializedName("schoolYearNames") private String grades;
    @SerializedName("subjects")      private ArrayList<Subject> subjectsList;
    @SerializedName("successToken")  private String token;
    @SerializedName("captchaCode")   private VerificationCode verificationCode;
    @SerializedName("orgCode")       private String orgCode;
    /**
     * The JSON key identity maps to this field, which is read back only through getType.
     */
    @SerializedName("identity")      private int type;
    @SerializedName("imaccount")     private String imAccount;
    @SerializedName("iconUrl")       private String iconUrl;   // 头像地址
    /**
     * The JSON key password is stored as imToken and returned by getImToken.
     */
    @SerializedName("password")      private String imToken;
    /**
     * hasChild, aiClass and paperClipClass are integer flags. Their boolean getters count only the
     * value 1 as true, so 0, 2 or a missing key all read as false.
     */
    @SerializedName("hasChild")      private int hasSubordinate = 0;
    @SerializedName("aiClass")       private int aiClass = 0;
    @SerializedName("paperClipClass")       private int paperClipClass = 0;
    @SerializedName("delClass")      private ArrayList<DelClass> delClass;

    @SerializedName("userSelectResult") private UserAbout userSelectResult;

    private int useTime = 0 ; //使用时长
    private int restTime = 0 ;
    private String leftEye;
    private String rightEye;

    public String getCustomerServicePhone() {
        return customerServicePhone;
    }

    public long getId() {
        return id;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public int getAge() {
        return getAge(birthDay);
    }

    /**
     * Works on two copies of the same current instant. If parsing throws, for example on a null
     * birthDay, birth still equals now and the result comes out as 0.
     */
    public static int getAge(String birthDay) {
        Calendar current = Calendar.getInstance();
        Calendar birth = (Calendar) current.clone();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date birthDate = format.parse(birthDay);
            birth.setTime(birthDate);
        } catch (Exception e) {
            // unparsable birthday: age stays 0
        }
        // this year's birthday
        Calendar total = (Calendar) current.clone();
        // Moves the birth month and day into the current year while keeping the current time of
        // day, which gives this year's birthday.
        total.set(Calendar.MONTH, birth.get(Calendar.MONTH));
        total.set(Calendar.DAY_OF_MONTH, birth.get(Calendar.DAY_OF_MONTH));
        int age = total.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // If this year's birthday is still ahead, the year difference is one too high. For
        // example, a year difference of 12 with the birthday three months away gives 11. On the
        // birthday itself total equals current, so no year is taken off.
        if (total.getTimeInMillis() > current.getTimeInMillis()) {
            age -= 1;
        }
        // A birthday in the future gives a negative result, which is clamped to 0.
        return age <= 0 ? 0 : age;
    }

    public String getSign() {
        return sign;
    }

    public String getIconUrl(){
        return iconUrl;
    }

    public void setIconUrl(String sUrl){
        this.iconUrl = sUrl;
    }

    /**
     * When iconUrl is empty or null, the default avatar drawable is shown at once. Otherwise Glide
     * loads the image as a bitmap asynchronously, and the anonymous target sets it on the view
     * when it is ready. Until then the view keeps whatever image it already had.
     */
    public void setAvatar(ImageView view) {
        if (TextUtils.isEmpty(iconUrl)) {
            view.setImageResource(R.drawable.image_default_avatar);
        } else {
            Glide.with(view)
                    .asBitmap()
                    .load(iconUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            view.setImageBitmap(resource);
                        }
                    });
        }
    }

    /**
     * Same behaviour as the instance method, but for any URL.
     */
    public static void setAvatar(ImageView view, String url) {
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(R.drawable.image_default_avatar);
        } else {
            Glide.with(view)
                    .asBitmap()
                    .load(url)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            view.setImageBitmap(resource);
                        }
                    });
        }
    }

    /**
     * Decodes the base64 avatar field into a Bitmap. Any exception from decoding is swallowed and
     * null is returned, and BitmapFactory itself returns null for bytes that are not an image.
     * Callers must handle null.
     */
    public Bitmap getAvatar() {
        try {
            byte[] data = $.base64.decodeToBytes(avatar);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    /**
     * Static form of getAvatar() for any base64 string, with the same null result on failure.
     */
    public static Bitmap getAvatar(String base64) {
        try {
            byte[] data = $.base64.decodeToBytes(base64);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    public String getOrg() {
        return org;
    }

    public String getSubjects() {
        return subjects;
    }

    /**
     * When no list was set, creates an empty list and stores it. The result is never null, and
     * changes made to it persist in this object.
     */
    public ArrayList<Subject> getSubjectList() {
        if (subjectsList == null) {
            subjectsList = new ArrayList<>();
        }
        return subjectsList;
    }

    /**
     * As in getSubjectList, the empty list is stored, so later additions are kept.
     */
    public ArrayList<DelClass> getDelClass() {
        if (delClass == null) {
            delClass = new ArrayList<>();
        }
        return delClass;
    }
    public void setDelClass(ArrayList<DelClass> delClasses) {
        delClass = delClasses;
    }

    public String getGrades() {
        return grades;
    }

    public String getToken() {
        return token;
    }

    public VerificationCode getVerificationCode() {
        return verificationCode;
    }

    public boolean hasAiClass() {
        return aiClass == 1;
    }

    public boolean hasPaperClass() {
        return paperClipClass == 1;
    }
    public String getOrgCode() {return orgCode; }
    public void setOrgCode(String sOrgCode){this.orgCode = sOrgCode; }

    public int getType() {
        return type;
    }

    public String getImAccount() {
        return imAccount;
    }

    public String getImToken() {
        return imToken;
    }

    public boolean hasSubordinate() {
        return hasSubordinate == 1;
    }

    public User() {
    }

    public void setUserSelectResult(UserAbout userAbout){
        userSelectResult=userAbout;
    }
    public UserAbout getUserSelectResult(){
        return userSelectResult;
    }

    public int getUseTime() {
        return useTime;
    }

    public int getRestTime() {
        return restTime;
    }

    public String getLeftEye() {
        return leftEye;
    }

    public String getRightEye() {
        return rightEye;
    }

    /**
     * Reads fields in the order writeToParcel writes them. verificationCode is never read, so it
     * is null after unparceling. customerServicePhone, useTime, restTime and the two eye fields
     * come after userSelectResult, at the end.
     */
    protected User(Parcel in) {
        id = in.readLong();
        nickname = in.readString();
        baseUrl = in.readString();
        birthDay = in.readString();
        sign = in.readString();
        avatar = in.readString();
        org = in.readString();
        subjects = in.readString();
        grades = in.readString();
        subjectsList = in.createTypedArrayList(Subject.CREATOR);
        token = in.readString();
        orgCode = in.readString();
        type = in.readInt();
        imAccount = in.readString();
        iconUrl = in.readString();
        imToken = in.readString();
        hasSubordinate = in.readInt();
        aiClass = in.readInt();
        paperClipClass= in.readInt();
        delClass = in.createTypedArrayList(DelClass.CREATOR);
        // readParcelable needs UserAbout's class loader to find its CREATOR. A null written by
        // writeParcelable comes back as null.
        userSelectResult = in.readParcelable(UserAbout.class.getClassLoader());

        customerServicePhone=in.readString();

        useTime = in.readInt();
        restTime = in.readInt();
        leftEye = in.readString();
        rightEye = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(nickname);
        dest.writeString(baseUrl);
        dest.writeString(birthDay);
        dest.writeString(sign);
        dest.writeString(avatar);
        dest.writeString(org);
        dest.writeString(subjects);
        dest.writeString(grades);
        dest.writeTypedList(subjectsList);
        dest.writeString(token);
        dest.writeString(orgCode);
        dest.writeInt(type);
        dest.writeString(imAccount);
        dest.writeString(iconUrl);
        dest.writeString(imToken);
        dest.writeInt(hasSubordinate);
        dest.writeInt(aiClass);
        dest.writeInt(paperClipClass);
        dest.writeTypedList(delClass);
        // Passes on the same flags this method received.
        dest.writeParcelable(userSelectResult,flags);

        dest.writeString(customerServicePhone);

        dest.writeInt(useTime);
        dest.writeInt(restTime);

        dest.writeString(leftEye);
        dest.writeString(rightEye);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
