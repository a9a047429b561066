/*
 * Declares the Retrofit endpoints of the v1 web service: token login and refresh, account, sites,
 * boundaries and obstacles, paths, work orders and replays, spraying configurations, kits, GPS
 * hardware and firmware, application logs and support issues. Each method only builds a Call, and
 * nothing is sent until the caller executes or enqueues it. Typed returns are decoded by the
 * configured Retrofit converter, ResponseBody returns hand the raw body to the caller, and Void
 * returns discard it. Multipart uploads pair a JSON "data" part with a file part.
 */
package com.pelvirel.data.api;

import com.pelvirel.data.api.models.ApiAppVersion;
import com.pelvirel.data.api.models.ApiCreateReplay;
import com.pelvirel.data.api.models.ApiCreateSite;
import com.pelvirel.data.api.models.ApiCreateWorkOrder;
import com.pelvirel.data.api.models.ApiGetWorkOrder;
import com.pelvirel.data.api.models.ApiGpsFirmware;
import com.pelvirel.data.api.models.ApiGpsHardware;
import com.pelvirel.data.api.models.ApiKit;
import com.pelvirel.data.api.models.ApiOrgVehicleConfig;
import com.pelvirel.data.api.models.ApiRegisterDevice;
import com.pelvirel.data.api.models.ApiSite;
import com.pelvirel.data.api.models.ApiSprayerFirmware;
import com.pelvirel.data.api.models.ApiSprayingConfiguration;
import com.pelvirel.data.api.models.ApiToken;
import com.pelvirel.data.api.models.ApiUser;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SmartGuideApiV1 {

    /**
     * Begins with a slash, so Retrofit resolves every prefixed path from the host root and drops
     * any path segment in the base URL.
     */
    String API_PREFIX = "/api/v1/";

    /**
     * Login and refresh share the form-encoded /token endpoint and differ only in the fields the
     * caller puts in the map.
     */
    @FormUrlEncoded
    @POST("/token")
    Call<ApiToken> login(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("/token")
    Call<ApiToken> refreshLogin(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST(API_PREFIX + "Account/ForgotPassword")
    Call<ResponseBody> forgotPassword(@FieldMap Map<String, String> fields);

    @GET(API_PREFIX + "account/userinfo")
    Call<ApiUser> getUserInfo();

    @GET(API_PREFIX + "Organization/GetUsers")
    Call<List<ApiUser>> getOrganizationUsers();

    @GET(API_PREFIX + "site")
    Call<List<ApiSite>> getSites();

    @GET(API_PREFIX + "site/{id}")
    Call<ApiSite> getSiteDetails(@Path("id") long id);

    @DELETE(API_PREFIX + "site/{id}")
    Call<Void> deleteSite(@Path("id") long id);

    @DELETE(API_PREFIX + "site/{id}/Path/{path_id}")
    Call<Void> deletePath(@Path("id") long id, @Path("path_id") long path_id);

    @POST(API_PREFIX + "site")
    Call<ResponseBody> createSite(@Body ApiCreateSite createSite);

    /**
     * Both ids go in the path, so work order 42 set to status 3 posts to WorkOrder/42/Status/3
     * with no body.
     */
    @POST(API_PREFIX + "WorkOrder/{id}/Status/{status_id}")
    Call<ResponseBody> createWorkOrderStatus(@Path("id") long workOrderId, @Path("status_id") int workOrderStatusId);

    @POST(API_PREFIX + "WorkOrder")
    Call<ResponseBody> createWorkOrder(@Body ApiCreateWorkOrder workOrder);

    /**
     * Takes a prebuilt RequestBody, so the caller chooses which fields to send and their content
     * type.
     */
    @PATCH(API_PREFIX + "WorkOrder/{id}")
    Call<ResponseBody> updateWorkOrder(@Path("id") long workOrderId, @Body RequestBody workOrder);

    /**
     * This and getWorkOrdersByDueDate expand the same WorkOrder/{segment} pattern, and only the
     * segment's value differs: an id here, a date string there.
     */
    @GET(API_PREFIX + "WorkOrder/{id}")
    Call<ApiGetWorkOrder> getWorkOrderById(@Path("id") long id);

    @GET(API_PREFIX + "WorkOrder/{date}")
    Call<List<ApiGetWorkOrder>> getWorkOrdersByDueDate(@Path("date") String dueDate);

    /**
     * The id is sent as a query parameter, giving WorkOrder?id=7 for id 7, not as a path segment
     * like the other deletes.
     */
    @DELETE(API_PREFIX + "WorkOrder")
    Call<Void> deleteWorkOrder(@Query("id") long id);

    /**
     * The date strings go into the startDate and endDate query parameters, URL-encoded by
     * Retrofit.
     */
    @GET(API_PREFIX + "WorkOrder")
    Call<List<ApiGetWorkOrder>> getWorkOrdersByDateRange(@Query("startDate") String startDate,
                                                @Query("endDate") String endDate);

    @GET(API_PREFIX + "AppVersion")
    Call<ApiAppVersion> getAppVersion(@Query("productId") int productId);

    @PUT(API_PREFIX + "WorkOrder/{id}/ReplayIncremental")
    Call<ResponseBody> createReplay(@Path("id") long workOrderId, @Body ApiCreateReplay createReplay);

    @PUT(API_PREFIX + "Device")
    Call<ResponseBody> registerDevice(@Body ApiRegisterDevice registerDevice);

    /**
     * The part name embeds quotes, so Retrofit's Content-Disposition header reads name="file";
     * filename="obstacle.alg" and the server sees a file field with that file name. The boundary,
     * path and support-issue uploads use the same approach.
     */
    @Multipart
    @PUT(API_PREFIX + "Boundary/{id}/Obstacle")
    Call<ResponseBody> createObstacle(
            @Path("id") long boundaryId,
            @Part("data") RequestBody obstacleJson,
            @Part("file\"; filename=\"obstacle.alg") RequestBody algFile);

    /**
     * Obstacles are addressed by a string id under their boundary's numeric id.
     */
    @DELETE(API_PREFIX + "Boundary/{id}/Obstacle/{obstacleId}")
    Call<Void> deleteObstacle(
            @Path("id") long boundaryId,
            @Path("obstacleId") String obstacleId);

    /**
     * A multipart PATCH that carries only the JSON data part, with no file.
     */
    @PATCH(API_PREFIX + "Boundary/{id}")
    @Multipart
    Call<Void> updateBoundary(
            @Path("id") long id,
            @Part("data") RequestBody boundaryJson);

    @DELETE(API_PREFIX + "Boundary/{id}")
    Call<Void> deleteBoundary(
            @Path("id") long id);

    /**
     * Here the file part comes before the data part, the reverse of createObstacle, and Retrofit
     * writes parts in parameter order.
     */
    @Multipart
    @POST(API_PREFIX + "site/{id}/Boundary")
    Call<ResponseBody> createBoundary(
            @Path("id") long siteId,
            @Part("file\"; filename=\"boundary.alg") RequestBody algFile,
            @Part("data") RequestBody createBoundaryJson);

    @SuppressWarnings("UnusedDeclaration")
    @Multipart
    @POST(API_PREFIX + "site/{id}/Path")
    Call<ResponseBody> createPath(
            @Path("id") long siteId,
            @Part("file\"; filename=\"path.alg") RequestBody algFile,
            @Part("data") RequestBody pathJson);

    @POST(API_PREFIX + "SprayingConfiguration")
    Call<ResponseBody> createSprayingConfiguration(@Body RequestBody jsonBody);

    @GET(API_PREFIX + "SprayingConfiguration")
    Call<List<ApiSprayingConfiguration>> getSprayingCongiurations();

    @PUT(API_PREFIX + "SprayingConfiguration/{id}/BoomConfigurations")
    Call<ResponseBody> updateSprayerBoomConfigurations(@Path("id") long sprayingConfigurationId, @Body RequestBody boomConfigurations);

    @PUT(API_PREFIX + "SprayingConfiguration/{id}")
    Call<ResponseBody> updateSprayingConfiguration(@Path("id") long id, @Body RequestBody sprayingConfiguration);

    @DELETE(API_PREFIX + "SprayingConfiguration/{id}")
    Call<ResponseBody> deleteSprayerConfiguration(@Path("id") long id);

    @GET(API_PREFIX + "SprayerFirmware")
    Call<ApiSprayerFirmware> getSprayerFirmware();

    /**
     * Sends a zip archive under the file name SupportIssue.zip plus a JSON data part.
     */
    @Multipart
    @POST(API_PREFIX + "organization/supportissue")
    Call<ResponseBody> createSupportIssue(
            @Part("file\"; filename=\"SupportIssue.zip") RequestBody zipFile,
            @Part("data") RequestBody requestBody);

    @GET(API_PREFIX + "Kit/GetMine")
    Call<List<ApiKit>> getOrgKits();

    /**
     * The serial number, a string, fills the {id} slot of the path.
     */
    @GET(API_PREFIX + "Kit/{id}/GetBySerialNumber")
    Call<ApiKit> getKitBySerialNumber(@Path("id") String serialNumber);

    /**
     * The body is typed Object, so any value the configured converter can serialize is accepted.
     */
    @PUT(API_PREFIX + "Kit/{id}/Software")
    Call<ResponseBody> updateKitSoftwareVersion(@Path("id") long kitId, @Body Object software);

    @GET(API_PREFIX + "GpsFirmware")
    Call<ApiGpsFirmware> getGpsFirmware();

    /**
     * Overloaded: without an id it lists hardware, and with one it fetches a single record.
     */
    @GET(API_PREFIX + "GpsHardware")
    Call<List<ApiGpsHardware>> getGpsHardware();

    @GET(API_PREFIX + "GpsHardware/{id}")
    Call<ApiGpsHardware> getGpsHardware(@Path("id") long id);

    @PUT(API_PREFIX + "GpsHardware/{id}")
    Call<ResponseBody> updateGpsHardware(@Path("id") long gpsHardwareId, @Body RequestBody gpsHardware);

    @POST(API_PREFIX + "GpsHardware")
    Call<ResponseBody> createGpsHardware(@Body RequestBody gpsHardware);

    @GET(API_PREFIX + "organization/vehicleconfiguration")
    Call<List<ApiOrgVehicleConfig>> getOrgVehicleConfigurations();

    @POST(API_PREFIX + "ApplicationLog")
    Call<ResponseBody> createApplicationLog(@Body RequestBody jsonBody);

    @PUT(API_PREFIX + "ApplicationLog/{id}")
    Call<ResponseBody> updateApplicationLog(@Path("id") long id, @Body RequestBody jsonBody);

    /**
     * Unlike most POSTs here, it decodes the reply as ApiGpsHardware rather than returning a raw
     * body.
     */
    @POST(API_PREFIX + "GpsHardware/{id}/StartRenewGpsSubscription")
    Call<ApiGpsHardware> startSubscription(@Path("id") long id, @Body RequestBody jsonBody);

    @GET(API_PREFIX + "GpsHardware/{id}/UpgradeGpsModel")
    Call<ResponseBody> upgradeGpsModel(@Path("id") long id,
                                       @Query("partNumber") String partNumber);

    /**
     * A POST with no body, so the hardware id in the path is the only input.
     */
    @POST(API_PREFIX + "GpsHardware/{id}/ResendGpsSubscription")
    Call<ResponseBody> requestResendGpsActivation(@Path("id") long id);
}
