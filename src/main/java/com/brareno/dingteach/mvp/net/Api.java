/*
 * Declares the server endpoints as a Retrofit service interface. A Retrofit instance generates the
 * implementation, and each method becomes one POST whose path is resolved against the base URL.
 * Most methods send url-encoded form fields, usually a token plus ids and filters as text, and
 * unwrap the reply into Result, sometimes wrapping a Page, a List or a model type. Observable
 * methods send nothing until subscribed, which needs an RxJava call adapter on that Retrofit
 * instance. Call methods run when the caller executes or enqueues them, and RequestBody methods
 * send a body the caller builds. Some paths are reached by two methods that differ in fields or
 * reply type.
 */
package com.brareno.dingteach.mvp.net;

import com.brareno.dingteach.mvp.modal.AiQuestion;
import com.brareno.dingteach.mvp.modal.AiStudent;
import com.brareno.dingteach.mvp.modal.ChapterLimit;
import com.brareno.dingteach.mvp.modal.Customer;
import com.brareno.dingteach.mvp.modal.FailurePaper;
import com.brareno.dingteach.mvp.modal.Filter;
import com.brareno.dingteach.mvp.modal.LessonBook;
import com.brareno.dingteach.mvp.modal.LessonBookDetail;
import com.brareno.dingteach.mvp.modal.LessonBookPoint;
import com.brareno.dingteach.mvp.modal.LessonCount;
import com.brareno.dingteach.mvp.modal.LessonDetail;
import com.brareno.dingteach.mvp.modal.LessonInfo;
import com.brareno.dingteach.mvp.modal.LessonMedia;
import com.brareno.dingteach.mvp.modal.Paper;
import com.brareno.dingteach.mvp.modal.PaperScore;
import com.brareno.dingteach.mvp.modal.PartExtModel;
import com.brareno.dingteach.mvp.modal.Reason;
import com.brareno.dingteach.mvp.modal.Report;
import com.brareno.dingteach.mvp.modal.Student;
import com.brareno.dingteach.mvp.modal.StudentSearch;
import com.brareno.dingteach.mvp.modal.SystemMessage;
import com.brareno.dingteach.mvp.modal.Teaching;
import com.brareno.dingteach.mvp.modal.TeachingPlan;
import com.brareno.dingteach.mvp.modal.TestResult;
import com.brareno.dingteach.mvp.modal.UnfinishLesson;
import com.brareno.dingteach.mvp.modal.User;
import com.brareno.dingteach.mvp.modal.VerificationCode;
import com.brareno.dingteach.mvp.modal.Version;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface Api {

    /**
     * The explicit Content-Type header replaces the form body's default media type, so the request
     * declares utf-8 for non-ASCII names or passwords. The captcha token goes out under the field
     * name token, so here token is not the session token that later methods send.
     */
    @FormUrlEncoded
    @POST("teacher/toLogin")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Observable<Result<User>> login(@Field("username") String username, @Field("password") String password,
                                   @Field("captchaCode") String captchaCode, @Field("token") String captchaToken);

    @POST("teacher/captcha")
    Observable<Result<VerificationCode>> getVerificationCode();

    /**
     * Unlike login, token here carries the session value and the captcha token travels as
     * captchaCodeToken. Callers must pass both captcha values in the matching slots, because all
     * five parameters are plain Strings and the compiler cannot catch a swap.
     */
    @FormUrlEncoded
    @POST("teacher/changPassword")
    Observable<Result<VerificationCode>> changePassword(@Field("token") String token, @Field("oldPwd") String oldPwd,
                                                        @Field("newPwd") String newPwd, @Field("captchaCode") String captchaCode,
                                                        @Field("captchaCodeToken") String captchaCodeToken);

    /**
     * The Java parameter names differ from the wire names: name is sent as userName, code as
     * phoneCode and pwd as password. No token is sent, as with login and phoneCode.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/register")
    Observable<Result<User>> register(@Field("userName") String name, @Field("phone") String phone,
                                      @Field("phoneCode") String code, @Field("password") String pwd);

    /**
     * subjectIds and schoolYearIds are each a single form value. A caller choosing several ids
     * must join them itself into whatever delimited text the server parses.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/setTeach")
    Observable<Result<User>> setTeach(@Field("token") String token, @Field("subjectIds") String subjectIds,
                                      @Field("schoolYearIds") String schoolYearIds);

    @FormUrlEncoded
    @POST("teacher/getInfo")
    Observable<Result<User>> getInfo(@Field("token") String token);

    /**
     * The unread count arrives as the Integer payload of Result, so callers read it from the
     * wrapper rather than parsing text.
     */
    @FormUrlEncoded
    @POST("teacher/sysMessageNoReadCount")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Observable<Result<Integer>> noReadCount(@Field("token") String token);

    @FormUrlEncoded
    @POST("teacher/toLogout")
    Observable<Result> logout(@Field("token") String token);

    /**
     * It updates one attribute per request as a key/value pair. updateUser2 below instead sends a
     * whole user serialized by the caller as a JSON string in the user field.
     */
    @FormUrlEncoded
    @POST("teacher/update")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Observable<Result> updateUser(@Field("token") String token, @Field("key") String key, @Field("value") String value);

    @FormUrlEncoded
    @POST("teacher/updateUser")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Observable<Result> updateUser2(@Field("token") String token, @Field("user") String json);

    /**
     * The app's version string is the only field. apiVersion below posts to a sibling path and
     * adds loginSource, and both decode into the same Version type.
     */
    @FormUrlEncoded
    @POST("app/version/teacher")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Observable<Result<Version>> checkAppVersion(@Field("version") String version);

    @FormUrlEncoded
    @POST("app/version/apiversion")
    Observable<Result<Version>> apiVersion(@Field("version") String version, @Field("loginSource") String loginSource);

    @FormUrlEncoded
    @POST("teacher/sysMessage")
    Observable<Result<List<SystemMessage>>> getSystemMessage(@Field("token") String token);

    @FormUrlEncoded
    @POST("teacher/afterWork/timeOutUnfinish")
    Observable<Result<List<Teaching>>> getUnfinishHomework(@Field("token") String token);

    @FormUrlEncoded
    @POST("teacher/phoneCode")
    Observable<Result<String>> phoneCode(@Field("phone") String phone);

    /**
     * All five ids travel as text, and any that are null are dropped from the form. The reply
     * payload is a String instead of a model, so the caller consumes it directly.
     */
    @FormUrlEncoded
    @POST("teacher/prepare/getResourceUrl")
    Observable<Result<String>> getResourceUrl(@Field("token") String token, @Field("studentId") String studentId,
                                              @Field("subjectId") String subjectId, @Field("pointId") String pointId,
                                              @Field("prepareType") String prepareType);

    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/prepare/collect/getShowCollectUrl")
    Observable<Result<String>> getShowCollectUrl(@Field("token") String token);

    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/prepare/collect/getSelectCollectUrl")
    Observable<Result<String>> getSelectCollectUrl(@Field("token") String token);

    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/prepare/getSelectUrl")
    Observable<Result<String>> getSelectUrl(@Field("token") String token);

    /**
     * pageNum and pageSize are ints that Retrofit writes as decimal text. The Java names month and
     * count map to the wire fields teachTime and classTimes. A null studentId, subjectId, month or
     * count leaves that filter out. For example, page 1 of 20 with only a subject sent yields
     * token, pageNum=1, pageSize=20 and subjectId.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/classPage")
    Observable<Result<Page<Teaching>>> getTeachings(@Field("token") String token, @Field("pageNum") int pageNum,
                                                    @Field("pageSize") int pageSize,
                                                    @Field("studentId") String studentId, @Field("subjectId") String subjectId,
                                                    @Field("teachTime") String month, @Field("classTimes") String count);

    /**
     * The month argument is sent as teachDate here, whereas getTeachings sends it as teachTime.
     * The chapter filter is omitted when null.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/preparePage")
    Observable<Result<Page<TeachingPlan>>> getTeachingPlans(@Field("token") String token, @Field("pageNum") int pageNum,
                                                            @Field("pageSize") int pageSize, @Field("studentId") String studentId,
                                                            @Field("subjectId") String subjectId, @Field("teachDate") String month,
                                                            @Field("chapter") String chapter);


    /**
     * It posts to the same preparePage path as getTeachingPlans with identical fields plus
     * saveType. Any change to that endpoint's field names must be made in both methods.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/preparePage")
    Observable<Result<Page<TeachingPlan>>> unFinishPlans(@Field("token") String token, @Field("pageNum") int pageNum,
                                                         @Field("pageSize") int pageSize, @Field("studentId") String studentId,
                                                         @Field("subjectId") String subjectId, @Field("teachDate") String month,
                                                         @Field("chapter") String chapter, @Field("saveType") String saveType);

    /**
     * It takes only the token. It shares the Filter reply type with getTeachingPlanFilter, which
     * posts to prepareSelects.
     */
    @FormUrlEncoded
    @POST("teacher/classSelects")
    Observable<Result<Filter>> getTeachingFilter(@Field("token") String token);

    @FormUrlEncoded
    @POST("teacher/prepareSelects")
    Observable<Result<Filter>> getTeachingPlanFilter(@Field("token") String token);

    @POST("teacher/upload")
    Call<Result<String>> uploadVideo(@Body RequestBody body);

    @POST("teacher/uploadImg")
    Call<Result<String>> uploadPartImage(@Body RequestBody body);

    /**
     * classId is a long written as decimal text. The chapter data comes back as an opaque String
     * payload that callers parse themselves. getChapters2 asks the attendClassPractice variant of
     * the same path.
     */
    @FormUrlEncoded
    @POST("teacher/classDetails")
    Observable<Result<String>> getChapters(@Field("token") String token, @Field("classId") long classId);

    @FormUrlEncoded
    @POST("teacher/attendClassPractice/classDetails")
    Observable<Result<String>> getChapters2(@Field("token") String token, @Field("classId") long classId);

    /**
     * It sends the same request to teacher/updateDetails as updateTeachingDetails below. details
     * is a JSON string serialized by the caller, not an object that Retrofit converts.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/updateDetails")
    Observable<Result<String>> setChapters(@Field("token") String token,
                                           @Field("classId") long classId,
                                           @Field("details") String detailsJson);

    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/updateDetails")
    Observable<Result<String>> updateTeachingDetails(@Field("token") String token,
                                                     @Field("classId") long classId,
                                                     @Field("details") String details);

    /**
     * The test is looked up by a record id passed as text. getHomeworkResult decodes into the same
     * TestResult type but is keyed by afterWorkPaperId.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/getOuterPaperResult")
    Observable<Result<TestResult>> getTestResult(@Field("token") String token, @Field("testRecordId") String testRecordId);

    @FormUrlEncoded
    @POST("teacher/outerPaperDetail")
    Observable<Result<FailurePaper>> getFailurePaper(@Field("token") String token, @Field("classId") String classId);

    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/afterWork/testUrl")
    Observable<Result<TestResult>> getHomeworkResult(@Field("token") String token, @Field("afterWorkPaperId") String paperId);

    @FormUrlEncoded
    @POST("teacher/studentSearch")
    Observable<Result<List<StudentSearch>>> studentSearch(@Field("token") String token, @Field("studentId") String studentId);

    /**
     * The report id is a long here, and reports are fetched singly by id or listed by getReports.
     */
    @FormUrlEncoded
    @POST("studentManager/info")
    Observable<Result<Report>> getReport(@Field("token") String token, @Field("reportId") long id);

    /**
     * studentId is a long while subjectId and reportType are ints, so a value of zero is still
     * sent, unlike a null String filter, which is omitted.
     */
    @FormUrlEncoded
    @POST("studentManager/reportList")
    Observable<Result<List<Report>>> getReports(@Field("token") String token, @Field("studentId") long studentId,
                                                @Field("subjectId") int subjectId, @Field("reportType") int type);

    @FormUrlEncoded
    @POST("teacher/subPreparePage")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Observable<Result<Page<TeachingPlan>>> getSubordinateTeachingPlans(@Field("token") String token, @Field("pageNum") int pageNum,
                                                                       @Field("pageSize") int pageSize);

    /**
     * It is paged without a search term and so never sends the query field. That request is the
     * same as calling the overload below with a null query.
     */
    @FormUrlEncoded
    @POST("studentManager/campusStudentPage")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Observable<Result<Page<Student>>> getStudents(@Field("token") String token, @Field("pageNum") int pageNum,
                                                  @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("studentManager/campusStudentPage")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Observable<Result<Page<Student>>> getStudents(@Field("token") String token, @Field("pageNum") int pageNum,
                                                  @Field("pageSize") int pageSize, @Field("query") String query);

    /**
     * It carries eleven form fields. coursewareJsons and mediaJsons are JSON arrays serialized by
     * the caller, and a null prepareId, saveType or other value is dropped from the form. The raw
     * Result means only the status of the reply matters to callers.
     */
    @FormUrlEncoded
    @POST("teacher/prepare/save")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Observable<Result> savePlan(@Field("token") String token, @Field("prepareId") String prepareId,
                                @Field("subjectId") String subjectId, @Field("name") String name,
                                @Field("teachTime") String classTimes, @Field("teachDate") String date,
                                @Field("studentId") String studentId, @Field("saveType") String saveType,
                                @Field("prepareType") String prepareType, @Field("coursewareJsons") String jsons,
                                @Field("mediaJsons") String mediaJsons);

    @FormUrlEncoded
    @POST("teacher/prepare/continuePrepare")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Observable<Result<UnfinishLesson>> continuePrepare(@Field("token") String token, @Field("prepareId") String prepareId);

    /**
     * The counts for one student and subject decode into LessonCount. Either id may be null to
     * leave it out of the request.
     */
    @FormUrlEncoded
    @POST("teacher/prepare/count")
    Observable<Result<LessonCount>> count(@Field("token") String token, @Field("studentId") String studentId,
                                          @Field("subjectId") String subjectId);

    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/prepare/del")
    Observable<Result> delPlan(@Field("token") String token, @Field("prepareId") String prepareId);

    /**
     * This Observable form sends only the prepare id. The Call overload further down posts to the
     * same path with lesson timing, details JSON, media keys, and begin and end values as longs.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/addClass")
    Observable<Result> addClass(@Field("token") String token, @Field("prepareId") String prepareId);

    /**
     * It is the attendClassPractice counterpart of addClass. Its Call overload adds times, details
     * and urls but, unlike addClass, sends no begin or end.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/attendClassPractice/addClass")
    Observable<Result> addClass2(@Field("token") String token, @Field("prepareId") String prepareId);

    /**
     * The caller picks execute or enqueue. classTimes is sent as times and keys as urls, while
     * beginAt and endAt go out as decimal longs under begin and end.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/addClass")
    Call<Result> addClass(@Field("token") String token, @Field("prepareId") String prepareId,
                          @Field("times") int classTimes, @Field("details") String details,
                          @Field("urls") String keys, @Field("begin") long beginAt, @Field("end") long endAt);

    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/attendClassPractice/addClass")
    Call<Result> addClass2(@Field("token") String token, @Field("prepareId") String prepareId,
                           @Field("times") int classTimes, @Field("details") String details,
                           @Field("urls") String keys);

    @FormUrlEncoded
    @POST("teacher/prepare/select")
    Observable<Result<LessonInfo>> select(@Field("token") String token);

    @POST("teacher/paperClip/upload")
    Call<Result<String>> paperUpload(@Body RequestBody body);

    @POST("teacher/log/uploadLog")
    Call<Result<String>> uploadLog(@Body RequestBody body);

    /**
     * Unlike the other uploads, the reply is decoded into a PartExtModel instead of a String.
     */
    @POST("teacher/search")
    Call<Result<PartExtModel>> uploadSearchImage(@Body RequestBody body);

    @POST("teacher/paperClip/uploadImg")
    Call<Result<String>> paperUploadImage(@Body RequestBody body);

    /**
     * It pages by a pageId string instead of the pageNum int used elsewhere. pageSize, event and
     * the subject, grade, school-year and paperClipType filters follow it, and any null filter is
     * left out.
     */
    @FormUrlEncoded
    @POST("teacher/paperClip/page")
    Observable<Result<Page<Paper>>> paper(@Field("token") String token, @Field("pageId") String pageId,
                                          @Field("pageSize") int pageSize, @Field("event") String event,
                                          @Field("subjectId") String subjectId, @Field("gradeId") String gradeId,
                                          @Field("schoolYearId") String schoolYearId, @Field("paperClipType") String paperClipType);

    /**
     * It sends no fields and no token and returns the list of Filter.Entity choices.
     * teachAttendSelect and wordUploadUsers return the same element type.
     */
    @POST("paperClipType/selectResultQuery")
    Observable<Result<ArrayList<Filter.Entity>>> selectResultQuery();

    @FormUrlEncoded
    @POST("teacher/paperClip/unfinish")
    Observable<Result<ArrayList<Paper>>> paperUnfinish(@Field("token") String token);

    @FormUrlEncoded
    @POST("teacher/paperClip/paperClip")
    Observable<Result<Paper>> paperClip(@Field("token") String token, @Field("paperClipId") String paperClipId);

    /**
     * isMark and isQuestion are booleans that Retrofit writes as "true" or "false" under important
     * and isQuestion. createAt is a long, and videoIds is one pre-joined string under videos. The
     * reply payload is a String.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/share")
    Observable<Result<String>> getShare(@Field("token") String token, @Field("attendClassId") long classId,
                                        @Field("name") String title, @Field("important") boolean isMark,
                                        @Field("isQuestion") boolean isQuestion, @Field("subject") String subjectName,
                                        @Field("grade") String gradeName, @Field("schoolYear") String schoolYearName,
                                        @Field("teacher") String teacherName, @Field("createAt") long createAt,
                                        @Field("videos") String videoIds);

    /**
     * leftEye and rightEye both send their value under the same eye field and differ only in path.
     * eyeCare sends use and rest together as useTime and restTime.
     */
    @FormUrlEncoded
    @POST("teacher/leftEye")
    Observable<Result> leftEye(@Field("token") String token, @Field("eye") String use);

    @FormUrlEncoded
    @POST("teacher/rightEye")
    Observable<Result> rightEye(@Field("token") String token, @Field("eye") String rest);

    @FormUrlEncoded
    @POST("teacher/eyeCare")
    Observable<Result> eyeCare(@Field("token") String token, @Field("useTime") String use, @Field("restTime") String rest);

    /**
     * It sends no token, unlike most endpoints here, and identifies the video by up to six text
     * fields. Any field that is null is omitted.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("share/attendVideoShareUrl")
    Observable<Result<String>> attendVideoShareUrl(@Field("appType") String appType,
                                                   @Field("attendClassType") String attendClassType,
                                                   @Field("paperClipId") String paperClipId,
                                                   @Field("questionId") String questionId,
                                                   @Field("subjectId") String subjectId,
                                                   @Field("resourceVideoId") String resourceVideoId);

    /**
     * The caller executes this Call. attendAt and videoTime are longs, and questions is a JSON
     * string built by the caller. beginAttend posts to a sibling path with only the paper id.
     */
    @POST("teacher/paperClip/attend")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Call<Result> paperAttend(@Field("token") String token,
                             @Field("paperId") String paperId,
                             @Field("attendAt") long attendAt,
                             @Field("videoTime") long videoTime,
                             @Field("state") String state,
                             @Field("questions") String json);

    /**
     * It has no Content-Type header, so the form goes out with Retrofit's default url-encoded
     * media type and no charset parameter. type is an int and is always sent.
     */
    @POST("teacher/ai/queImgs")
    @FormUrlEncoded
    Observable<Result<ArrayList<AiQuestion>>> queImgs(@Field("token") String token,
                                  @Field("studentId") String studentId,
                                  @Field("subjectId") String subjectId,
                                  @Field("type") int type);

    /**
     * It is paged by pageNum and pageSize ints. type is always present, while a null studentName
     * or subjectId is omitted.
     */
    @FormUrlEncoded
    @POST("teacher/ai/students")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Observable<Result<Page<AiStudent>>> students(@Field("token") String token,
                                                @Field("type") int type,
                                                @Field("studentName") String studentName,
                                                @Field("subjectId") String subjectId,
                                                @Field("pageNum") int pageNum,
                                                @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("teacher/ai/del")
    Observable<Result> aiDel(@Field("token") String token, @Field("subjectId") String subjectId, @Field("queId") String queId);

    /**
     * ques is serialized text sent under the id of the record being edited. The reply is the
     * refreshed AiQuestion list, the same type queImgs returns.
     */
    @FormUrlEncoded
    @POST("teacher/ai/updateQueImgs")
    Observable<Result<ArrayList<AiQuestion>>> updateQueImgs(@Field("token") String token,
                                        @Field("id") String id,
                                        @Field("ques") String ques);

    @FormUrlEncoded
    @POST("teacher/ai/outerPaperUrl")
    Observable<Result<String>> outerPaperUrl(@Field("token") String token, @Field("id") String id);

    @FormUrlEncoded
    @POST("teacher/ai/createOuterPaper")
    Observable<Result> createOunterPaper(@Field("token") String token, @Field("id") String id);

    /**
     * ids is one pre-joined string of question ids, sent with an int type and the student and
     * subject. The reply payload is a String.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/ai/addClass")
    Observable<Result<String>> addAiClass(@Field("token") String token,
                                @Field("type") int type,
                                @Field("studentId") String studentId,
                                @Field("subjectId") String subjectId,
                                @Field("ids") String ids);

    /**
     * It returns a Call for the caller to run. times is an int, and begin and end are longs
     * written as decimal text, the same encoding addClass uses.
     */
    @FormUrlEncoded
    @POST("teacher/ai/uploadQueVideos")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Call<Result> uploadQueVideos(@Field("token") String token,
                                 @Field("id") String id,
                                 @Field("ques") String ques,
                                 @Field("times") int times,
                                 @Field("begin") long begin,
                                 @Field("end") long end);

    @POST("teacher/uploadQueImg")
    Observable<Result> uploadQueImg(@Body RequestBody body);

    @POST("teacher/attendClassPractice/uploadImg")
    Call<Result<String>> uploadPartImage2(@Body RequestBody body);

    @POST("teacher/attendClassPractice/upload")
    Call<Result<String>> uploadVideo2(@Body RequestBody body);

    @FormUrlEncoded
    @POST("teacher/paperClip/beginAttend")
    Observable<Result> beginAttend(@Field("token") String token, @Field("paperId") String id);

    /**
     * getRevisedData and setRevisedData read and write the same data as an opaque String.
     * setRevisedData sends it whole in the data field.
     */
    @POST("teacher/getCorrect")
    @FormUrlEncoded
    Observable<Result<String>> getRevisedData(@Field("token") String token);

    @POST("teacher/saveCorrect")
    @FormUrlEncoded
    Observable<Result<String>> setRevisedData(@Field("token") String token, @Field("data") String data);

    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/prepare/details")
    Observable<Result<LessonDetail>> details(@Field("token") String token, @Field("prepareId") String id);

    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/prepare/wordUploadUsers")
    Observable<Result<ArrayList<Filter.Entity>>> wordUploadUsers(@Field("token") String token, @Field("pointId") String pointId);

    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/prepare/teachAttendSelect")
    Observable<Result<ArrayList<Filter.Entity>>> teachAttendSelect(@Field("token") String token, @Field("subjectId") String subjectId);

    /**
     * The media list is keyed by both prepareId and pointId. findByPrepareQuestion below uses
     * questionId in place of pointId and returns the same MediasBean list.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/prepare/media/findByPreparePoint")
    Observable<Result<ArrayList<LessonMedia.MediasBean>>> findByPreparePoint(@Field("token") String token,
                                                                             @Field("prepareId") String id,
                                                                             @Field("pointId") String pointId);

    /**
     * sortType is passed as text and controls ordering on the server side. The reply is a single
     * LessonMedia rather than a list.
     */
    @FormUrlEncoded
    @POST("teacher/prepare/media/findByPoint")
    Observable<Result<LessonMedia>> findByPoint(@Field("token") String token, @Field("pointId") String pointId,
                                                @Field("sortType") String sortType);

    /**
     * isPublic is an int and always present. The query text is dropped when null, which turns off
     * the search for that call.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/prepare/resource/getDirs")
    Observable<Result<List<LessonBook>>> getDirs(@Field("token") String token, @Field("isPublic") int isPublic,
                                                 @Field("subjectId") String subjectId, @Field("query") String query);

    @FormUrlEncoded
    @POST("teacher/prepare/resource/getKnowledgeStruct")
    Observable<Result<LessonBookDetail>> getKnowledgeStruct(@Field("token") String token, @Field("dirId") String dirId);

    /**
     * important is an int flag that is always sent. structId identifies the structure whose points
     * are listed.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/prepare/resource/getPoints")
    Observable<Result<List<LessonBookPoint>>> getPoints(@Field("token") String token, @Field("structId") String structId,
                                                        @Field("important") int important);

    /**
     * The homework window is sent as text begin and end strings here, unlike the long values used
     * by addClass. interval is an int under notice, and questions is a JSON string built by the
     * caller.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/afterWork/sure")
    Observable<Result<String>> createHomework(@Field("token") String token, @Field("name") String name,
                                              @Field("attendClassId") long classId, @Field("begin") String start,
                                              @Field("end") String end, @Field("notice") int interval,
                                              @Field("questions") String json);

    /**
     * getChapterLimit and getChapterConfig post the same request to splitMergeConfig. The first
     * decodes the payload as ChapterLimit and the second keeps only the raw Result.
     */
    @FormUrlEncoded
    @POST("teacher/splitMergeConfig")
    Observable<Result<ChapterLimit>> getChapterLimit(@Field("token") String token);

    @FormUrlEncoded
    @POST("teacher/splitMergeConfig")
    Observable<Result> getChapterConfig(@Field("token") String token);

    @FormUrlEncoded
    @POST("teacher/studentTest")
    Observable<Result<List<PaperScore>>> getPaperScores(@Field("token") String token, @Field("studentId") String studentId);

    /**
     * The count comes back as a String payload, so callers that need a number must parse it.
     */
    @FormUrlEncoded
    @POST("teacher/prepare/incompleteCount")
    Observable<Result<String>> incompleteCount(@Field("token") String token);

    /**
     * mediaIds is one pre-joined string. A null questionId or pointId is omitted, so one method
     * can bind media at either level.
     */
    @FormUrlEncoded
    @POST("teacher/prepare/media/bind")
    Observable<Result> bind(@Field("token") String token, @Field("prepareId") String id, @Field("pointId") String pointId,
                            @Field("questionId") String questionId, @Field("mediaIds") String ids);

    /**
     * It sends the details JSON to the attendClassPractice path keyed by prepareId rather than
     * classId. The Call is run by the caller.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/attendClassPractice/updateDetails")
    Call<Result> updateDetails(@Field("token") String token, @Field("prepareId") String id, @Field("details") String json);

    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("teacher/opinion")
    Observable<Result> feedback(@Field("token") String token, @Field("name") String name,
                                @Field("phone") String phone, @Field("opinion") String opinion);

    @FormUrlEncoded
    @POST("consult/ddpyCustomerService")
    Observable<Result<Customer>> ddpyCustomerService(@Field("token") String token);

    @POST("teacher/prepare/media/findByPrepareQuestion")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Observable<Result<ArrayList<LessonMedia.MediasBean>>> findByPrepareQuestion(@Field("token") String token, @Field("prepareId") String id,
                                                                                @Field("questionId") String questionId);

    /**
     * It has no fields, so it is sent as an empty POST without a token. It returns every reason
     * entry as a list.
     */
    @POST("questionErrorReasonType/getAll")
    Observable<Result<ArrayList<Reason>>> getReasonAll();

    /**
     * It sends no token and identifies the lesson by the teachId long and the username text.
     */
    @FormUrlEncoded
    @POST("consult/sendSms")
    Observable<Result<String>> notifyParent(@Field("teachId") long teachId,
                                            @Field("username") String username);
}
