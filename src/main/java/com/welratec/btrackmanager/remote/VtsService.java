/*
 * Declares the app's remote API as a Retrofit interface; Retrofit builds the implementation at
 * runtime, and every relative path resolves against the base URL of the Retrofit instance that
 * creates it. All methods but two form-encode their arguments and post them to the same path,
 * mobileservice, where the method field picks the server-side operation and the other @Field keys
 * carry its inputs. The return type decides how a request runs: a Call is executed or enqueued by
 * the caller, while RxJava 2 Observable and Single need a matching call adapter and send a fresh
 * request on each subscription. Many methods end with the same five fields, Action, ScreenId,
 * ScreenType, SubAction and EntityId, in that order. applyLockUnlockCommand posts one JSON text
 * field to data, and getChannelStatus issues a GET to a URL the caller supplies.
 */
package com.welratec.btrackmanager.remote;

import com.google.gson.JsonObject;
import com.welratec.btrackmanager.model.ActualTripItem;
import com.welratec.btrackmanager.model.AlertDetail;
import com.welratec.btrackmanager.model.AlertItem;
import com.welratec.btrackmanager.model.AlertItemMasterReport;
import com.welratec.btrackmanager.model.AlertTypeBean;
import com.welratec.btrackmanager.model.AttendanceTripDetailItem;
import com.welratec.btrackmanager.model.AttendanceTripItem;
import com.welratec.btrackmanager.model.AttendanceTripMapItem;
import com.welratec.btrackmanager.model.BranchItem;
import com.welratec.btrackmanager.model.ChannelStatusXML;
import com.welratec.btrackmanager.model.CompanyItem;
import com.welratec.btrackmanager.model.DashCamSnapshotItem;
import com.welratec.btrackmanager.model.DashboardItem;
import com.welratec.btrackmanager.model.DeviceItem;
import com.welratec.btrackmanager.model.EmergencyTripDetailItem;
import com.welratec.btrackmanager.model.EmergencyTripSummaryItem;
import com.welratec.btrackmanager.model.FilterItems;
import com.welratec.btrackmanager.model.GeofenceDataBean;
import com.welratec.btrackmanager.model.HistoryBean;
import com.welratec.btrackmanager.model.LiveTrackingItems;
import com.welratec.btrackmanager.model.ObjectItem;
import com.welratec.btrackmanager.model.PlayIdleItem;
import com.welratec.btrackmanager.model.PlaybackTripsItem;
import com.welratec.btrackmanager.model.SensorItem;
import com.welratec.btrackmanager.model.StatusCommandBean;
import com.welratec.btrackmanager.model.TooltipItem;
import com.welratec.btrackmanager.model.TripDetailItem;
import com.welratec.btrackmanager.model.UnplannedTripDetailItem;
import com.welratec.btrackmanager.model.UnplannedTripMapItem;
import com.welratec.btrackmanager.model.UnplannedTripSummaryItem;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/*
 * Support API for VTS project
 */
public interface VtsService {
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> doLogin(@Field("method") String method,@Field("UserName") String userName,
                            @Field("Password") String password,@Field("FCMKEY") String fcmKey,
                            @Field("MobileIMEI") String mobileIMEI,@Field("version") String version,@Field("package") String packageName,
                            @Field("devicetype") String devicetype,@Field("insert_fcm") boolean insert_fcm,
                            @Field("islicence") boolean islicence,@Field("project_id") String projectId
            ,@Field("Action") String Action,
                            @Field("ScreenId") String ScreenId,
                            @Field("ScreenType") String ScreenType,
                            @Field("SubAction") String SubAction,
                            @Field("EntityId") String EntityId);

    /**
     * UserId is a primitive int, so it is always sent; a value of 42 goes out as UserId=42. The
     * FCMKEY and MobileIMEI keys use the same spelling as in doLogin, so the server receives the
     * same keys for both calls. Like the other Call methods, nothing is sent until the caller
     * executes or enqueues the result.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> doLogout(@Field("method") String method, @Field("MobileIMEI") String mobileIMEI, @Field("UserId") int userId,
                             @Field("AppName") String appName,@Field("FCMKEY") String fcmKey
            ,@Field("Action") String Action,
                             @Field("ScreenId") String ScreenId,
                             @Field("ScreenType") String ScreenType,
                             @Field("SubAction") String SubAction,
                             @Field("EntityId") String EntityId);

    /**
     * This method uses snake_case keys, user_id, user_name, old_password and new_password, where
     * most other methods use UserId. Keys are plain strings that the compiler does not check, so
     * editing one silently changes what the server receives. Both password fields go out as
     * ordinary form values next to the five trailing fields.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> changePassword(@Field("method") String method, @Field("user_id") int userId, @Field("user_name") String userName,
                                   @Field("old_password") String oldPassword,
                                   @Field("new_password") String newPassword    ,@Field("Action") String Action,
                                   @Field("ScreenId") String ScreenId,
                                   @Field("ScreenType") String ScreenType,
                                   @Field("SubAction") String SubAction,
                                   @Field("EntityId") String EntityId);

    /**
     * vehicleId and alertId are Strings, so passing null leaves them out of the body rather than
     * sending an empty value. Because the body type is declared directly, the Observable emits one
     * ApiResponse and completes on success, and a non-2xx status reaches the subscriber as onError
     * with an HttpException.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<AlertItem>> getAlertsData(@Field("method") String method, @Field("userId") int userId,
                                                     @Field("fromDate") String fromDate,
                                                     @Field("toDate") String toDate,@Field("vehicleId") String vehicleId,
                                                     @Field("alertId") String alertId
            ,@Field("project_id") String projectId
            ,@Field("Action") String Action,
                                                     @Field("ScreenId") String ScreenId,
                                                     @Field("ScreenType") String ScreenType,
                                                     @Field("SubAction") String SubAction,
                                                     @Field("EntityId") String EntityId);

    /**
     * The alert id goes under the key alert_id here, but under alertId in getAlertsData. A value
     * copied from one call to the other must keep each method's own key. Retrofit writes the
     * fields in parameter order, so vehicleId and alert_id come before the two dates in the body.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<ArrayList<AlertDetail>>> getAlertsDetailData(@Field("method") String method, @Field("userId") int userId,
                                                     @Field("vehicleId") String vehicleId,
                                                     @Field("alert_id") String alertId,

                                                     @Field("fromDate") String fromDate,
                                                     @Field("toDate") String toDate     ,@Field("Action") String Action,
                                                     @Field("ScreenId") String ScreenId,
                                                     @Field("ScreenType") String ScreenType,
                                                     @Field("SubAction") String SubAction,
                                                     @Field("EntityId") String EntityId);

    /**
     * Only method and activationkey are sent. There is no user id and none of the five trailing
     * fields, so this request does not depend on any logged-in user state.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getActivationKey(@Field("method") String method, @Field("activationkey") String activationKey);

    /**
     * Filters only by user and the fromDate and toDate range, with no vehicle or alert id. The
     * response is read as a list of AlertItemMasterReport instead of the single AlertItem that
     * getAlertsData returns.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<ArrayList<AlertItemMasterReport>>> getAlertDataVTS(@Field("method") String method,
                                                                              @Field("userId") int userId,
                                                                              @Field("fromDate") String fromDate,
                                                                              @Field("toDate") String toDate
            ,@Field("Action") String Action,
                                                                              @Field("ScreenId") String ScreenId,
                                                                              @Field("ScreenType") String ScreenType,
                                                                              @Field("SubAction") String SubAction,
                                                                              @Field("EntityId") String EntityId);

    /**
     * The Java parameter structureName is sent under the key ProjectName, so the parameter name
     * does not match what the server sees. As a Single, it delivers either one ApiResponse or one
     * error and never a stream of values.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Single<ApiResponse<ArrayList<FilterItems>>> getDefaultFilterData(@Field("method") String method,
                                                                     @Field("UserId") int userId,
                                                                     @Field("ProjectName") String structureName);

    /**
     * company, group and vehicle are all Strings, and a null one is omitted from the body. Each
     * subscription to the returned Observable sends a new POST, so repeating or resubscribing
     * fetches fresh data rather than replaying an earlier response.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<LiveTrackingItems>> getLiveTrackingData(@Field("method") String method,
            @Field("UserId") int userId,
            @Field("company") String company,
            @Field("group") String group,
            @Field("vehicle") String vehicle,
            @Field("ProjectName") String projectName
            ,@Field("Action") String Action,
                                                                   @Field("ScreenId") String ScreenId,
                                                                   @Field("ScreenType") String ScreenType,
                                                                   @Field("SubAction") String SubAction,
                                                                   @Field("EntityId") String EntityId);

    /**
     * Posts the same keys as getGeoFenceLive but returns the untyped ApiResult wrapped in a
     * Single, so the caller has to read the geofence payload out of ApiResult itself.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Single<ApiResult> getGeoFence(@Field("method") String method, @Field("UserId") int userId
            ,@Field("Action") String Action,
                                  @Field("ScreenId") String ScreenId,
                                  @Field("ScreenType") String ScreenType,
                                  @Field("SubAction") String SubAction,
                                  @Field("EntityId") String EntityId);

    /**
     * Asks for the same UserId plus the five trailing fields as getGeoFence, but the response is
     * converted straight into a list of GeofenceDataBean inside ApiResponse and arrives through an
     * Observable.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<ArrayList<GeofenceDataBean>>> getGeoFenceLive(@Field("method") String method,
                                                                       @Field("UserId") int userId
            ,@Field("Action") String Action,
                                                                       @Field("ScreenId") String ScreenId,
                                                                       @Field("ScreenType") String ScreenType,
                                                                       @Field("SubAction") String SubAction,
                                                                       @Field("EntityId") String EntityId);

    /**
     * Posts to the relative path data instead of mobileservice. The single form field data carries
     * JSON text that the caller has to build, so the request's structure is not checked here. The
     * response body is handed back as a String by whichever registered converter handles String,
     * with no parsing into a model.
     */
    @FormUrlEncoded
    @POST("data")
    Single<String> applyLockUnlockCommand(@Field("data") String jsonData);

    /**
     * VehicleId is a primitive int here, so it is always sent, including the value 0, whereas
     * several other methods take vehicle ids as Strings that can be left out by passing null.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Single<ApiResponse<StatusCommandBean>> getStatusCommand(@Field("method") String method, @Field("UserId") int userId,
                                                            @Field("VehicleId") int vehicleId);

    /**
     * The Java parameters startDate and endDate are sent under the keys fromDate and toDate.
     * vehicleId uses a lowercase v and an int value, unlike VehicleId in getStatusCommand.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<ArrayList<PlayIdleItem>>> getIdleDetailSummary(@Field("method") String method, @Field("UserId") int userId,
                                                                          @Field("vehicleId") int vehicleId,
                                                                          @Field("fromDate") String startDate,
                                                                          @Field("toDate") String endDate);

    /**
     * The last form key is For, and its Java parameter is capitalised because the lowercase for is
     * a reserved word in Java. Its value is passed through unchanged alongside the int UserId and
     * VehicleId.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Single<ApiResponse<ArrayList<HistoryBean>>> getImmobilizeAndSecurityHistory(@Field("method") String method, @Field("UserId") int userId,
                                                                                @Field("VehicleId") int vehicleId,
                                                                                @Field("For") String For);

    /**
     * Every argument becomes exactly one form field, so mobile and email each carry a single
     * String; several phone numbers or addresses must already be packed into that one string by
     * the caller. The result is left as a raw JsonObject inside ApiResponse for the caller to
     * read.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<JsonObject>> getShareLocation(@Field("method") String method, @Field("userId") int userId,
                                                         @Field("imei") String imeiNum,
                                                         @Field("location") String location,
                                                         @Field("validity") String validity,
                                                         @Field("vehicleId") String vehicleID,
                                                         @Field("mobile") String PhoneNumbers,
                                                         @Field("email") String emailIds,
                                                         @Field("type") String type);


    /**
     * Uses the same UserId and CompanyId keys as getBranchData, with CompanyId as a String, so a
     * null company id drops that key from the body.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<ArrayList<DeviceItem>>> getDeviceData(@Field("method") String method,
                                                                 @Field("UserId") int userId,
                                                                 @Field("CompanyId") String companyId);

    /**
     * Sends only method and UserId, and the response is read as a list of CompanyItem. Its items
     * can supply the CompanyId string that getDeviceData and getBranchData take.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<ArrayList<CompanyItem>>> getCompanyData(@Field("method") String method,
                                                                 @Field("UserId") int userId);

    /**
     * Same keys and types as getDeviceData; only the method value and the element type of the
     * returned list, BranchItem, differ.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<ArrayList<BranchItem>>> getBranchData(@Field("method") String method,
                                                                  @Field("UserId") int userId,
                                                                  @Field("CompanyId") String companyId);

    /**
     * Uses capitalised FromDate and ToDate keys, unlike the lowercase fromDate in the alert calls.
     * The response is one TripDetailItem for the given ActualTripId, not a list.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<TripDetailItem>> getActualTripDetailData(@Field("method") String method,
                                                                    @Field("UserId") int userId,
                                                                    @Field("FromDate") String fromDate,
                                                                    @Field("ToDate") String toDate,
                                                                    @Field("ActualTripId") String actualTripId
                                                                    ,@Field("Action") String Action,
                                                                    @Field("ScreenId") String ScreenId,
                                                                    @Field("ScreenType") String ScreenType,
                                                                    @Field("SubAction") String SubAction,
                                                                    @Field("EntityId") String EntityId);


    /**
     * Needs no user id: the response is keyed only by the GpsDeviceModelId string and is read as a
     * list of SensorItem.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<ArrayList<SensorItem>>> getSensorData(@Field("method") String method,
                                                                               @Field("GpsDeviceModelId") String GpsDeviceModelId);

    /**
     * Returns the same SensorItem list type as getSensorData, but selected by ObjectId instead of
     * a device model id.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<ArrayList<SensorItem>>> getAttachedPort(@Field("method") String method,
                                                                   @Field("ObjectId") String ObjectId);

    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<ArrayList<ObjectItem>>> getObjectData(@Field("method") String method);

    /**
     * TripCategory is sent as a String after the date range and before the five trailing fields,
     * and the response is read as a list of ActualTripItem.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<ArrayList<ActualTripItem>>> getActualTripData(@Field("method") String method,
                                                                         @Field("UserId") int userId,
                                                                         @Field("FromDate") String fromDate,
                                                                         @Field("ToDate") String toDate,
                                                                         @Field("TripCategory") String tripCategory
                                                                        ,@Field("Action") String Action,
                                                                @Field("ScreenId") String ScreenId,
                                                                @Field("ScreenType") String ScreenType,
                                                                @Field("SubAction") String SubAction,
                                                                @Field("EntityId") String EntityId);

    /**
     * Sends only method, UserId and the FromDate and ToDate range. It carries none of the five
     * trailing fields that the other trip summary calls include.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<ArrayList<EmergencyTripSummaryItem>>> getEmergencyTripSummaryData(@Field("method") String method,
                                                                          @Field("UserId") int userId,
                                                                          @Field("FromDate") String fromDate,
                                                                          @Field("ToDate") String toDate);

    /**
     * Selects one trip by the ActualTripId string together with the same date range. The response
     * is a single EmergencyTripDetailItem rather than a list.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<EmergencyTripDetailItem>> getEmergencyTripDetailData(@Field("method") String method,
                                                                          @Field("UserId") int userId,
                                                                          @Field("FromDate") String fromDate,
                                                                          @Field("ToDate") String toDate,
                                                                          @Field("ActualTripId") String actualTripId);

    /**
     * Same user, date and trailing keys as getTripAttendanceList; only the element type of the
     * returned list differs.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<ArrayList<UnplannedTripSummaryItem>>> getUnplannedTripSummaryData(@Field("method") String method,
                                                                                             @Field("UserId") int userId,
                                                                                             @Field("FromDate") String fromDate,
                                                                                             @Field("ToDate") String toDate
                                                                                                ,@Field("Action") String Action,
                                                                                             @Field("ScreenId") String ScreenId,
                                                                                             @Field("ScreenType") String ScreenType,
                                                                                             @Field("SubAction") String SubAction,
                                                                                             @Field("EntityId") String EntityId);

    /**
     * Sends exactly the same keys in the same order as getUnplannedTripDetailData. The two differ
     * only in that this one reads a single UnplannedTripMapItem, while the other reads a list of
     * detail items.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<UnplannedTripMapItem>> getUnplannedTripMapData(@Field("method") String method,
                                                                          @Field("UserId") int userId,
                                                                          @Field("TripId") String tripId,
                                                                          @Field("VehicleId") String vehicleId,
                                                                          @Field("FromDate") String fromDate,
                                                                          @Field("ToDate") String toDate
                                                                            ,@Field("Action") String Action,
                                                                          @Field("ScreenId") String ScreenId,
                                                                          @Field("ScreenType") String ScreenType,
                                                                          @Field("SubAction") String SubAction,
                                                                          @Field("EntityId") String EntityId);

    /**
     * imeino is a primitive long, so it is always sent. A 15-digit IMEI such as 356938035643809
     * fits in a long but is far above the int maximum of 2147483647, which is why an int would not
     * do. The payload comes back as a raw JsonObject inside ApiResponse.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<JsonObject>> getDashCamLiveVideo(@Field("method") String method,
                                                                   @Field("vehicleid") int vehicleId,
                                                                   @Field("videotype") String videoType,
                                                                   @Field("device_type") String deviceType,
                                                                   @Field("imeino") long imeiNo);

    /**
     * Same keys as getUnplannedTripMapData. The response is read as a list of
     * UnplannedTripDetailItem, one entry per row the server returns.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<ArrayList<UnplannedTripDetailItem>>> getUnplannedTripDetailData(@Field("method") String method,
                                                                          @Field("UserId") int userId,
                                                                          @Field("TripId") String tripId,
                                                                          @Field("VehicleId") String vehicleId,
                                                                          @Field("FromDate") String fromDate,
                                                                          @Field("ToDate") String toDate
                                                                                ,@Field("Action") String Action,
                                                                          @Field("ScreenId") String ScreenId,
                                                                          @Field("ScreenType") String ScreenType,
                                                                          @Field("SubAction") String SubAction,
                                                                          @Field("EntityId") String EntityId);

    /**
     * ActualTripId is a primitive int here, while the trip detail calls send it as a String. A
     * caller holding the String form must parse it first; Integer.parseInt("17") gives 17, and
     * input that is not numeric throws NumberFormatException before any request is made.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getPlaybackData(@Field("method") String method,
                                    @Field("UserId") int userId,
                                    @Field("ActualTripId") int actualTripId);

    /**
     * Lists attendance trips for a user over the FromDate to ToDate range, with the five trailing
     * fields at the end.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<ArrayList<AttendanceTripItem>>> getTripAttendanceList(@Field("method") String method,
                                                                      @Field("UserId") int userId,
                                                                      @Field("FromDate") String fromDate,
                                                                      @Field("ToDate") String toDate
            ,@Field("Action") String Action,
                                                                      @Field("ScreenId") String ScreenId,
                                                                      @Field("ScreenType") String ScreenType,
                                                                      @Field("SubAction") String SubAction,
                                                                      @Field("EntityId") String EntityId);

    /**
     * Adds TripId between UserId and the date range. Parameter order decides field order in the
     * body, so the trip id is written before the dates.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<ArrayList<AttendanceTripDetailItem>>> getTripAttendanceDetailList(@Field("method") String method,
                                                                      @Field("UserId") int userId,
                                                                                  @Field("TripId") String tripId,
                                                                      @Field("FromDate") String fromDate,
                                                                      @Field("ToDate") String toDate
            ,@Field("Action") String Action,
                                                                      @Field("ScreenId") String ScreenId,
                                                                      @Field("ScreenType") String ScreenType,
                                                                      @Field("SubAction") String SubAction,
                                                                      @Field("EntityId") String EntityId);

    /**
     * Sends no UserId: the map details are selected by ActualTripId and StudentId, both Strings
     * that are omitted when null, plus the date range.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<AttendanceTripMapItem>> getTripAttendanceMapDetails(@Field("method") String method,
                                                                             @Field("ActualTripId") String actualTripId,
                                                                             @Field("StudentId") String studentId,
                                                                             @Field("FromDate") String fromDate,
                                                                             @Field("ToDate") String toDate
            ,@Field("Action") String Action,
                                                                             @Field("ScreenId") String ScreenId,
                                                                             @Field("ScreenType") String ScreenType,
                                                                             @Field("SubAction") String SubAction,
                                                                             @Field("EntityId") String EntityId);


    /************* Live Recording ***************/


    @FormUrlEncoded
    @POST("mobileservice")
    Observable<JsonObject> getLiveRecording(@Field("method") String method,
                                            @Field("vehicleid") int vehicleID,
                                            @Field("videotype") String videoType,
                                            @Field("channelid") String channel,
                                            @Field("ip_device_media_service") String ip,
                                            @Field("device_type") String deviceType,
                                            @Field("time") int timer,
                                            @Field("imeino") long imeiNo);

    /************* End Live Recording ***************/

    /************* MDVR ***************/

    @FormUrlEncoded
    @POST("mobileservice")
    Observable<JsonObject> getDashCamLiveImage(@Field("method") String method,
                                            @Field("vehicleid") int vehicleID,
                                            @Field("videotype") String videoType,
                                            @Field("channelid") String channelId,
                                            @Field("imeino") long imeiNo,
                                            @Field("device_type") String deviceType);


    /**
     * imeiNo is a boxed Long, so passing null drops imeino from the body, whereas the primitive
     * long in getDashCamLiveImage always sends a value. The bare JsonObject result is not wrapped
     * in ApiResponse.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<JsonObject> getMdvrLiveImage(@Field("method") String method, @Field("vehicleid") int vehicleID,
                                            @Field("videotype") String videoType,
                                            @Field("channelid") String channelId,
                                            @Field("imeino") Long imeiNo);

    /**
     * Keyed by the int request_id plus UserId, both always sent. The file list comes back as a raw
     * JsonObject that the caller must read itself.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<JsonObject>> getVideoHistoryFileList(@Field("method") String method, @Field("request_id") int requestId,
                                                                @Field("UserId") int userId);

    /**
     * fromtime, totime and imeino are boxed Long, so any of them passed as null is left out of the
     * body, while vehicleid and UserId are ints that are always sent. channelid and
     * ip_device_media_service share their keys with getMdvrLiveVideo.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<JsonObject>> setStreamingStatus(@Field("method") String method,
                                                                @Field("vehicleid") int vehicleID,
                                                                @Field("videotype") String videoType,
                                                                @Field("fromtime") Long fromTime,
                                                                @Field("totime") Long endTime,
                                                                @Field("channelid") String channel,
                                                                @Field("ip_device_media_service") String ip,
                                                                @Field("device_type") String deviceType,
                                                                @Field("imeino") Long imei, @Field("UserId") int userId);

    /**
     * Sends the same keys as setStreamingStatus minus fromtime and totime. imeino is a boxed Long,
     * so a null IMEI removes that field instead of failing locally.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<JsonObject>> getMdvrLiveVideo(@Field("method") String method,
                                            @Field("vehicleid") int vehicleID,
                                            @Field("videotype") String videoType,
                                            @Field("channelid") String channel,
                                            @Field("ip_device_media_service") String ip,
                                            @Field("device_type") String deviceType,
                                            @Field("imeino") Long imei,
                                            @Field("UserId") int userId);


    /**
     * Uses the lowercase key userId, and as a Single it yields one list of AlertTypeBean or one
     * error.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Single<ApiResponse<ArrayList<AlertTypeBean>>> getAlertFilterData(@Field("method") String method,
                                                                         @Field("userId") int userId);


    /**
     * Sends no user id and none of the five trailing fields. VehicleId is an int that is always
     * sent, and the trips are limited by the FromDate and ToDate strings.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<ArrayList<PlaybackTripsItem>>> getPlaybackTrips(@Field("method") String method,
                                                                           @Field("FromDate") String fromDate,
                                                                           @Field("ToDate")String toDate,
                                                                           @Field("VehicleId")int vehicleId);


    /*Add object*/

    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse> addObjectData(@Field("method") String method,
                                          @Field("UserId") int userId,
                                          @Field("UserName") String userName,
                                          @Field("LocationId") String LocationId,
                                          @Field("ObjectName") String ObjectName,
                                          @Field("ObjectType") String ObjectType,
                                          @Field("DeviceType") String DeviceType,
                                          @Field("Odometer") String Odometer,
                                          @Field("ImeiNum") String ImeiNum,
                                          @Field("SimNum") String SimNum,
                                          @Field("ConnectedSensor") String ConnectedSensor);

    /**
     * Takes the same ten data fields as addObjectData, plus OldDeviceType, OldImeiNum and ObjectId
     * after them, so the previous device values travel in the same form body as the new ones.
     * ApiResponse is used as a raw type, so the payload has no declared element type and reading
     * it in Java needs an unchecked cast.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse> editObjectData(@Field("method") String method,
                                           @Field("UserId") int userId,
                                           @Field("UserName") String userName,
                                           @Field("LocationId") String LocationId,
                                           @Field("ObjectName") String ObjectName,
                                           @Field("ObjectType") String ObjectType,
                                           @Field("DeviceType") String DeviceType,
                                           @Field("Odometer") String Odometer,
                                           @Field("ImeiNum") String ImeiNum,
                                           @Field("SimNum") String SimNum,
                                           @Field("ConnectedSensor") String ConnectedSensor,
                                           @Field("OldDeviceType") String OldDeviceType,
                                           @Field("OldImeiNum") String OldImeiNum,
                                           @Field("ObjectId") String ObjectId);


    /************* End MDVR ***************/

    @FormUrlEncoded
    @POST("mobileservice")
    Single<ApiResponse<ArrayList<TooltipItem>>> getToolTipData(@Field("method") String method,
                                                                   @Field("userid") int userId,
                                                                   @Field("vehicleId") String vehicleId,
                                                                   @Field("AppName") String appName,
                                                                   @Field("project_id") String projectId);

    /**
     * UserId is a String here, although most methods take an int. The caller converts it first:
     * String.valueOf(42) sends UserId=42, the same body an int parameter would produce, but a null
     * String drops the key altogether.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<DashboardItem>> getDashboardData(@Field("method") String method,
                                                            @Field("UserId") String userId
            ,@Field("Action") String Action,
                                                            @Field("ScreenId") String ScreenId,
                                                            @Field("ScreenType") String ScreenType,
                                                            @Field("SubAction") String SubAction,
                                                            @Field("EntityId") String EntityId);


    /********************* Camera *************************/


    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<DashCamSnapshotItem>> getCameraFileList(@Field("method") String method,
                                                                   @Field("userId") int userId,
                                                                   @Field("date") String date,
                                                                   @Field("imeiNo") long imeiNo,
                                                                   @Field("type") String type);

    /**
     * Stores one setting per call as a generic pair, with the setting's name in field and its text
     * in value, under the lowercase userid key. The Call must be executed or enqueued once for the
     * request to be sent.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> addMobileSetting(@Field("method") String method,
                                                          @Field("userid") int userId,
                                                          @Field("field") String field,
                                                          @Field("value") String value
            ,@Field("Action") String Action,
                                     @Field("ScreenId") String ScreenId,
                                     @Field("ScreenType") String ScreenType,
                                     @Field("SubAction") String SubAction,
                                     @Field("EntityId") String EntityId);


    /*********** End Camera *********************/

    @GET
    Observable<ChannelStatusXML> getChannelStatus(@Url String url);

}
