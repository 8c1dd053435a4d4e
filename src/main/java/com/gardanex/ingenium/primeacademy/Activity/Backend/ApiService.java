/*
 * Declares the school server's endpoints as Retrofit calls. RetroClient.getApiService turns this
 * interface into a working client, and a screen enqueues one of the returned calls. Gson then
 * parses the JSON into a model class. Most single-object answers use SignUpAfterOtpResponse, and
 * most list answers use ClassSubjectResponse. Callers read those results as untyped maps, so the
 * key names each screen reads must match the server's JSON.
 */
package com.gardanex.ingenium.primeacademy.Activity.Backend;

import com.gardanex.ingenium.primeacademy.Activity.Model.BatchList;
import com.gardanex.ingenium.primeacademy.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.primeacademy.Activity.Model.ResponseStudentsCorner;
import com.gardanex.ingenium.primeacademy.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.primeacademy.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.primeacademy.Activity.Model.VerifyOTPResponse;
import com.gardanex.ingenium.primeacademy.Model.response.loginNumber.LoginNumberResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The school server's calls. Each is a form POST to the path of the same name under the base URL;
 * the answer is JSON with "success" (a number) and "result" (or "msg" for verifyOTP).
 */
public interface ApiService {

    /**
     * Sends the number as "contact_number", and the app's own client id from
     * BaseActivity.getClientId() goes with it as "client_id".
     */
    @FormUrlEncoded
    @POST("loginWithNumber")
    Call<LoginNumberResponse> loginWithNumber(@Field("contact_number") String contactNumber, @Field("client_id") String clientId);

    /**
     * ActivityCreateAccountUniqueID sends the typed ID as "pin" and the first signature from
     * AppSignatureHelper as "hash_code". It reads "status", "user_id" and "contact_number" from
     * the result.
     */
    @FormUrlEncoded
    @POST("signupByPin")
    Call<SignUpResponse> signupByPin(@Field("pin") String pin, @Field("client_id") String clientId, @Field("hash_code") String hashCode);

    /**
     * The only call whose model holds its payload in "msg" rather than "result", so callers must
     * use getMsg().
     */
    @FormUrlEncoded
    @POST("verifyOTP")
    Call<VerifyOTPResponse> verifyOTP(@Field("contact_number") String contactNumber, @Field("otp") String otp, @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("signupAfterOtp")
    Call<SignUpAfterOtpResponse> signupAfterOtp(@Field("username") String username, @Field("password") String password, @Field("user_id") String userId);

    /**
     * Shares its answer model with signupAfterOtp, enterNumberAndLogin and the other single-object
     * calls, so each caller picks its own keys out of the result map.
     */
    @FormUrlEncoded
    @POST("verifyLoginOTP")
    Call<SignUpAfterOtpResponse> verifyLoginOTP(@Field("contact_number") String contactNumber, @Field("otp") String otp, @Field("client_id") String clientId);

    @FormUrlEncoded
    @POST("enterNumberAndLogin")
    Call<SignUpAfterOtpResponse> enterNumberAndLogin(@Field("client_id") String clientId, @Field("contact_number") String contactNumber);

    @FormUrlEncoded
    @POST("enterName")
    Call<ClassSubjectResponse> enterName(@Field("user_id") String userId, @Field("name") String name);

    @FormUrlEncoded
    @POST("attemptPublicTest")
    Call<SignUpAfterOtpResponse> attemptPublicTest(@Field("client_id") String clientId, @Field("contact_number") String contactNumber, @Field("test_id") String testId);

    @FormUrlEncoded
    @POST("getTestStatusForStudent")
    Call<SignUpAfterOtpResponse> getTestStatusForStudent(@Field("test_id") String testId, @Field("client_user_id") String clientUserId);

    /**
     * Returns both a "recent" list and a full "result" list.
     */
    @FormUrlEncoded
    @POST("getPaperCategory")
    Call<ResponseStudentsCorner> getPaperCategory(@Field("client_user_id") String clientUserId);

    /**
     * Two ids are sent here under different field names, "client_client_id" and "client_user_id",
     * and the server tells them apart by those names.
     */
    @FormUrlEncoded
    @POST("getVideos")
    Call<ClassSubjectResponse> getVideos(@Field("client_client_id") String clientClientId, @Field("client_user_id") String clientUserId);

    @FormUrlEncoded
    @POST("getLiveStreamsForStudent")
    Call<ClassSubjectResponse> getLiveStreamsForStudent(@Field("client_user_id") String clientUserId);

    @FormUrlEncoded
    @POST("getLiveStreamsForTeacher")
    Call<ClassSubjectResponse> getLiveStreamsForTeacher(@Field("client_user_id") String clientUserId);

    @FormUrlEncoded
    @POST("getLiveStreamsForAdmin")
    Call<ClassSubjectResponse> getLiveStreamsForAdmin(@Field("client_user_id") String clientUserId, @Field("client_id") String clientId);

    @FormUrlEncoded
    @POST("joinLiveStream")
    Call<SignUpAfterOtpResponse> joinLiveStream(@Field("stream_id") String streamId);

    /**
     * The Java parameter roomName goes out under the field name "stream_link". The batches travel
     * as one string in "batch_array", so the caller must encode the list into that text before the
     * call.
     */
    @FormUrlEncoded
    @POST("addLiveStream")
    Call<SignUpAfterOtpResponse> addLiveStream(@Field("stream_link") String roomName, @Field("duration") String duration, @Field("client_user_id") String clientUserId, @Field("batch_array") String batchArray, @Field("client_client_id") String clientClientId);

    /**
     * Same fields as addLiveStream except that no link is sent.
     */
    @FormUrlEncoded
    @POST("addBigBlueButtonLiveStream")
    Call<SignUpAfterOtpResponse> addBigBlueButtonLiveStream(@Field("duration") String duration, @Field("client_user_id") String clientUserId, @Field("batch_array") String batchArray, @Field("client_client_id") String clientClientId);

    /**
     * Both the stream id and its "stream_type" are sent.
     */
    @FormUrlEncoded
    @POST("deleteLiveStream")
    Call<SignUpAfterOtpResponse> deleteLiveStream(@Field("stream_id") String streamId, @Field("stream_type") String streamType);

    /**
     * The answer model is BatchList, whose session_status the caller checks alongside the result.
     * It is the only call here that sends a "token".
     */
    @FormUrlEncoded
    @POST("getBatchesOfTeacher")
    Call<BatchList> getBatchesOfTeacher(@Field("client_user_id") String clientUserId, @Field("token") String token);

    /**
     * Batch ids and topics are each passed as a single string, "batch_ids" and "topic_array",
     * built by the caller.
     */
    @FormUrlEncoded
    @POST("sendNotificationForBatch")
    Call<ClassSubjectResponse> sendNotificationForBatch(@Field("message") String message, @Field("title") String title, @Field("type") String type, @Field("batch_ids") String batchIds, @Field("topic_array") String topicArray, @Field("client_client_id") String clientClientId, @Field("client_user_id") String clientUserId);

    /**
     * Takes only the class id and answers with the class's subjects as a list of maps.
     */
    @FormUrlEncoded
    @POST("getSubjectsOfClass")
    Call<ClassSubjectResponse> getSubjectsOfClass(@Field("class_id") String classId);
}
