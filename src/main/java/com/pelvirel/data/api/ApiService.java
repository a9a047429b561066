/*
 * Wraps a Retrofit and OkHttp client for a remote REST API and turns each endpoint call into an
 * ApiResponse, so failures are reported through fields instead of being thrown. On success the
 * response holds the decoded model; on failure it holds an error flag and message. Login and token
 * refresh store the returned token through the user service, then rebuild the client with an
 * interceptor that adds a bearer Authorization header. Until one of them succeeds, requests on
 * this instance go out without that header. Most methods call execute() and block, so callers
 * should keep them off the Android main thread. The asynchronous paths are the callback overloads
 * of loginUser and refreshLogin, getKitBySerialNumber, and the Observable from
 * getOrganizationUsers.
 */
package com.pelvirel.data.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelvirel.data.api.interfaces.UserLoginCallback;
import com.pelvirel.data.api.models.ApiAppVersion;
import com.pelvirel.data.api.models.ApiApplicationLog;
import com.pelvirel.data.api.models.ApiBoomConfiguration;
import com.pelvirel.data.api.models.ApiCreateBoundary;
import com.pelvirel.data.api.models.ApiCreateObstacle;
import com.pelvirel.data.api.models.ApiCreatePath;
import com.pelvirel.data.api.models.ApiCreateReplay;
import com.pelvirel.data.api.models.ApiCreateSite;
import com.pelvirel.data.api.models.ApiCreateWorkOrder;
import com.pelvirel.data.api.models.ApiException;
import com.pelvirel.data.api.models.ApiGetWorkOrder;
import com.pelvirel.data.api.models.ApiGpsFirmware;
import com.pelvirel.data.api.models.ApiGpsHardware;
import com.pelvirel.data.api.models.ApiKit;
import com.pelvirel.data.api.models.ApiLogin;
import com.pelvirel.data.api.models.ApiOrgVehicleConfig;
import com.pelvirel.data.api.models.ApiPatchBoundary;
import com.pelvirel.data.api.models.ApiRegisterDevice;
import com.pelvirel.data.api.models.ApiResponse;
import com.pelvirel.data.api.models.ApiSite;
import com.pelvirel.data.api.models.ApiSprayerFirmware;
import com.pelvirel.data.api.models.ApiSprayingConfiguration;
import com.pelvirel.data.api.models.ApiSupportIssue;
import com.pelvirel.data.api.models.ApiToken;
import com.pelvirel.data.api.models.ApiUser;
import com.pelvirel.greendao.GpsHardware;
import com.pelvirel.greendao.User;
import com.pelvirel.helpers.CustomGsonParser;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.utilities.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.Observable;

/**
 * Each instance owns its own client and Retrofit proxy, so a token applied through
 * updateApiWithToken affects only calls made on this instance afterwards.
 */
public class ApiService {

    /**
     * Log tag shared by the error and warning messages below; request bodies are logged under a
     * separate tag.
     */
    private static final String TAG = "API_SERVICE";
    public static final String BASE_URL = "https://api.rowsteer.example";
    /** A system property that, when set, points the app at another server (a stand-in on this machine). */
    public static final String BASE_URL_SETTING = "com.pelvirel.api.url";
    /**
     * Stays null until updateApiWithToken runs; the constructor builds its client from a local
     * builder instead.
     */
    OkHttpClient.Builder mClient;
    /**
     * Replaced on every token update, together with mApi.
     */
    Retrofit mRetrofit;
    /**
     * Proxy used by every endpoint method; Call objects created before a token update keep the
     * client they were made with.
     */
    SmartGuideApiV1 mApi;
    /**
     * Used only by getRequestBodyForJson, so bodies built there can serialize differently from
     * objects passed straight to Retrofit.
     */
    protected CustomGsonParser mCustomGsonParser;

    /**
     * Builds the initial client, which carries no Authorization header and logs request and
     * response headers.
     */
    public ApiService() {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        //set your desired log level
        logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        // A read timeout of zero disables OkHttp's read timeout, so a stalled response blocks the
        // calling thread until the connection closes; individual writes still fail after two
        // minutes.
        httpClient.readTimeout(0, TimeUnit.SECONDS);
        httpClient.writeTimeout(2, TimeUnit.MINUTES);
        httpClient.interceptors().add(logging);

        // Retrofit tries converter factories in the order they are added, so String and primitive
        // bodies go to the scalars converter and everything else goes to Gson.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_SETTING, BASE_URL))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();

        mApi = mRetrofit.create(SmartGuideApiV1.class);
        mCustomGsonParser = new CustomGsonParser();
    }

    /**
     * Builds a fresh builder and Retrofit each time instead of changing the existing client, so a
     * second call fully replaces the earlier token. The token is captured by the anonymous
     * interceptor below.
     */
    public void updateApiWithToken(final String token) {

        // Uses addHeader rather than header, so a request that already has an Authorization header
        // would carry two of them.
        Interceptor authorizationInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request newRequest = request.newBuilder()
                        .addHeader("Authorization", "Bearer " + token)
                        .build();
                return chain.proceed(newRequest);
            }
        };

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        mClient = new OkHttpClient.Builder();
        mClient.readTimeout(0, TimeUnit.SECONDS);
        mClient.writeTimeout(2, TimeUnit.MINUTES);
        // Interceptors run in the order added, so the logging interceptor added last sees the
        // request with the bearer header already present.
        mClient.interceptors().add(authorizationInterceptor);
        mClient.addInterceptor(new GZipRequestInterceptor());
        mClient.interceptors().add(loggingInterceptor);

        // Only the Gson converter is registered here, unlike the constructor, which also adds the
        // scalars converter.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_SETTING, BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .client(mClient.build())
                .build();

        mApi = mRetrofit.create(SmartGuideApiV1.class);
    }

    /**
     * Produces the form fields of an OAuth 2.0 password grant; credentials must be non-null
     * because its fields are read directly.
     */
    public Map<String, String> getCredentialMap(ApiLogin credentials) {
        Map<String, String> loginCredentials = new HashMap<>();
        loginCredentials.put("grant_type", "password");
        loginCredentials.put("username", credentials.username);
        loginCredentials.put("password", credentials.password);
        return loginCredentials;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a null refresh token is sent as
     * refresh_token="" and the map never holds a null value.
     */
    public Map<String, String> getRefreshCredentialMap(String refreshToken) {
        String helperToken = refreshToken;
        if (TextUtils.isEmpty(refreshToken)) {
            helperToken = "";
        }
        Map<String, String> refreshCredentials = new HashMap<>();
        refreshCredentials.put("grant_type", "refresh_token");
        refreshCredentials.put("refresh_token", helperToken);
        return refreshCredentials;
    }

    /**
     * Asynchronous login. On a 2xx reply, the token is stored and the client is switched to it
     * before callback.loginResponse runs, so the callback can make authenticated calls at once.
     * Retrofit on Android delivers these callbacks on the main thread.
     */
    public void loginUser(ApiLogin loginLogin, final UserLoginCallback callback) {
        Map<String, String> loginCredentials = getCredentialMap(loginLogin);

        mApi.login(loginCredentials).enqueue(new Callback<ApiToken>() {
            @Override
            public void onResponse(Call<ApiToken> call, retrofit2.Response<ApiToken> response) {
                if (response.isSuccessful()) {
                    ApiToken token = response.body();
                    UserServiceFactory.getInstance().refreshUserTokenInfo(token);
                    updateApiWithToken(token.access_token);
                    callback.loginResponse(token);
                }
                else {
                    // A non-2xx reply passes the raw error body text to the callback; if reading
                    // that body throws, the exception message is passed instead.
                    try {
                        callback.loginError(response.errorBody().string());
                    } catch (Exception ex) {
                        callback.loginError(ex.getMessage());
                    }
                }
            }

            // A transport failure is logged here and reported through loginError.
            @Override
            public void onFailure(Call<ApiToken> call, Throwable t) {
                Log.w(TAG, "The API failed to login", t);
                callback.loginError(t.getMessage());
            }
        });
    }

    /**
     * Blocking login that follows the same order as the callback version: store the token, then
     * rebuild the client, and only when checkResponse left error false. Any exception from the
     * call or from token handling becomes an error response through handleException.
     */
    public ApiResponse<ApiToken> loginUser(ApiLogin loginLogin) {
        ApiResponse<ApiToken> response = new ApiResponse<>();
        Map<String, String> loginCredentials = getCredentialMap(loginLogin);

        try {
            checkResponse(response, mApi.login(loginCredentials).execute());
            if (!response.error) {
                UserServiceFactory.getInstance().refreshUserTokenInfo(response.model);
                updateApiWithToken(response.model.access_token);
            }
        } catch (Exception ex) {
            handleException(response, ex);
        }

        return response;
    }

    /**
     * Blocking refresh with an explicit refresh token; a successful reply replaces the stored
     * token and the client exactly as a login does.
     */
    public ApiResponse<ApiToken> refreshLogin(String refreshToken) {
        ApiResponse<ApiToken> response = new ApiResponse<>();
        Map<String, String> loginCredentials = getRefreshCredentialMap(refreshToken);

        try {
            checkResponse(response, mApi.refreshLogin(loginCredentials).execute());
            if (!response.error) {
                UserServiceFactory.getInstance().refreshUserTokenInfo(response.model);
                updateApiWithToken(response.model.access_token);
            }
        } catch (Exception ex) {
            handleException(response, ex);
        }

        return response;
    }

    /**
     * Returns the raw reply text only when the call succeeded and the text is non-empty; every
     * other path returns null, and exceptions are only logged through handleException.
     */
    public String forgotPassword(String email) {
        ApiResponse<ResponseBody> response = new ApiResponse<>();
        Map<String, String> forgot = new HashMap<>();
        forgot.put("Email", email);

        try {
            checkResponse(response, mApi.forgotPassword(forgot).execute());
            String s = response.model.string();
            if (!response.error && !TextUtils.isEmpty(s)) {
                Log.e(TAG, "Forgot password response: " + s);
                return s;
            }
        } catch (Exception ex) {
            handleException(response, ex);
        }

        return null;
    }

    /**
     * Reads the refresh token from the logged-in user and sends an empty one when no user is
     * logged in. On success this overload stores the token and rebuilds the client; the callback
     * is used here only for errors.
     */
    public void refreshLogin(final UserLoginCallback callback) {
        User loggedInUser = UserServiceFactory.getInstance().getLoggedInUser();
        String refreshToken = "";
        if (loggedInUser != null) {
            refreshToken = loggedInUser.getRefreshToken();
        }

        Map<String, String> loginCredentials = getRefreshCredentialMap(refreshToken);

        mApi.refreshLogin(loginCredentials).enqueue(new Callback<ApiToken>() {
            @Override
            public void onResponse(Call<ApiToken> call, retrofit2.Response<ApiToken> response) {
                if (response.isSuccessful()) {
                    UserServiceFactory.getInstance().refreshUserTokenInfo(response.body());
                    updateApiWithToken(response.body().access_token);
                }
                else {
                    try {
                        callback.loginError(response.errorBody().string());
                    } catch (Exception ex) {
                        callback.loginError(ex.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiToken> call, Throwable t) {
                Log.w(TAG, "The API failed to refresh the token", t);
                callback.loginError(t.getMessage());
            }
        });
    }

    /**
     * Returns the current user's profile, decoded by the Gson converter.
     */
    public ApiResponse<ApiUser> getUserInfo() {
        ApiResponse<ApiUser> response = new ApiResponse<>();
        try {
            checkResponse(response, mApi.getUserInfo().execute());
        } catch (Exception ex) {
            handleException(response, ex);
        }

        return response;
    }

    /**
     * Always overwrites any message checkResponse set with the generic "Unexpected Error" and
     * keeps the exception for the caller. String.valueOf makes a null message log as the text
     * null.
     */
    protected void handleException(ApiResponse apiResponse, Exception ex) {
        if (apiResponse != null) {
            apiResponse.errorMessage = "Unexpected Error";
            apiResponse.error = true;
            apiResponse.exception = ex;
        }

        Log.e(TAG, String.valueOf(ex.getLocalizedMessage()));
    }

    /**
     * isSuccessful means a status from 200 to 299. On success the body is copied as is and may be
     * null for empty replies. On failure the raw error text is stored first, then replaced with
     * ApiException.exceptionMessage when the text parses as JSON. If parsing throws, the raw text
     * remains; if the JSON lacks that field, the message becomes null.
     */
    protected void checkResponse(ApiResponse apiResponse, retrofit2.Response response) throws Exception {
        if (response.isSuccessful()) {
            apiResponse.model = response.body();
        } else {
            apiResponse.errorMessage = response.errorBody().string();
            apiResponse.error = true;
            try {
                apiResponse.errorMessage = new Gson().fromJson(apiResponse.errorMessage, ApiException.class).exceptionMessage;
            } catch (Exception e) {
                Log.e(TAG, "Unable to parse error message " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Reads the success body as text and parses it as a decimal long, so a body of 42 gives the
     * model 42L. A non-numeric body throws NumberFormatException, which the caller's catch turns
     * into an error response. Error bodies here are kept raw, without the ApiException parsing.
     */
    protected void checkLongResponse(ApiResponse apiResponse, retrofit2.Response response) throws Exception {
        if (response.isSuccessful()) {
            apiResponse.model = Long.parseLong(((ResponseBody) response.body()).string());
        } else {
            apiResponse.errorMessage = response.errorBody().string();
            apiResponse.error = true;
        }
    }

    /**
     * Stores the success body text as the model; on error it keeps the raw error text, as
     * checkLongResponse does.
     */
    protected void checkStringResponse(ApiResponse apiResponse, retrofit2.Response response) throws Exception {
        if (response.isSuccessful()) {
            apiResponse.model = ((ResponseBody) response.body()).string();
        } else {
            apiResponse.errorMessage = response.errorBody().string();
            apiResponse.error = true;
        }
    }

    /**
     * On success the model is the server-assigned id parsed from the plain-text body.
     */
    public ApiResponse<Long> createSite(ApiCreateSite apiCreateSite) {
        ApiResponse<Long> response = new ApiResponse<>();
        try {
            checkLongResponse(response, mApi.createSite(apiCreateSite).execute());
        } catch (Exception ex) {
            handleException(response, ex);
        }

        return response;
    }

    /**
     * Sends the status id as a plain int; the model is the id returned in the body.
     */
    public ApiResponse<Long> createWorkOrderStatus(long workOrderId, int statusId) {
        ApiResponse<Long> response = new ApiResponse<>();
        try {
            checkLongResponse(response, mApi.createWorkOrderStatus(workOrderId, statusId).execute());
        } catch (Exception ex) {
            handleException(response, ex);
        }

        return response;
    }

    /**
     * The list can be null when the server replies 2xx with an empty body.
     */
    public ApiResponse<List<ApiSite>> getSites() {
        ApiResponse<List<ApiSite>> response = new ApiResponse<>();

        try {
            checkResponse(response, mApi.getSites().execute());
        } catch (Exception ex) {
            handleException(response, ex);
        }

        return response;
    }

    /**
     * Fetches one site by its server id.
     */
    public ApiResponse<ApiSite> getSiteDetails(long siteId) {
        ApiResponse<ApiSite> response = new ApiResponse<>();

        try {
            checkResponse(response, mApi.getSiteDetails(siteId).execute());
        } catch (Exception ex) {
            handleException(response, ex);
        }

        return response;
    }

    /**
     * The model stays null for Void replies, so success is signalled only by error being false.
     */
    public ApiResponse<Void> deleteSite(long siteId) {
        ApiResponse<Void> response = new ApiResponse<>();

        try {
            checkResponse(response, mApi.deleteSite(siteId).execute());
        } catch (Exception ex) {
            handleException(response, ex);
        }

        return response;
    }

    /**
     * Same pattern as deleteSite; check error, not model.
     */
    public ApiResponse<Void> deleteBoundary(long boundaryId) {
        ApiResponse<Void> response = new ApiResponse<>();

        try {
            checkResponse(response, mApi.deleteBoundary(boundaryId).execute());
        } catch (Exception ex) {
            handleException(response, ex);
        }

        return response;
    }

    /**
     * The file body opens the file only when the request is written, so a missing path fails
     * inside execute() and is reported as an error response. The file part is passed before the
     * JSON part, whereas createObstacle passes them in the reverse order.
     */
    public ApiResponse<Long> createBoundary(long siteId, ApiCreateBoundary boundary, String path) {
        ApiResponse<Long> response = new ApiResponse<>();
        try {
            RequestBody file = getRequestBodyForFile(path);

            RequestBody json = getRequestBodyForJson(boundary);
            Call<ResponseBody> call = mApi.createBoundary(siteId, file, json);
            checkLongResponse(response, call.execute());
        } catch (Exception ex) {
            handleException(response, ex);
        }

        return response;
    }

    /**
     * Both dates are passed through unchanged as strings; no format is checked here.
     */
    public ApiResponse<List<ApiGetWorkOrder>> getWorkOrdersByDateRange(String startDate, String endDate) {
        ApiResponse<List<ApiGetWorkOrder>> response = new ApiResponse<>();
        try {
            checkResponse(response, mApi.getWorkOrdersByDateRange(startDate, endDate).execute());
        } catch (Exception ex) {
            handleException(response, ex);
        }

        return response;
    }

    /**
     * Same pattern as the date-range query, with a single due date.
     */
    public ApiResponse<List<ApiGetWorkOrder>> getWorkOrdersByDueDate(String dueDate) {
        ApiResponse<List<ApiGetWorkOrder>> response = new ApiResponse<>();
        try {
            checkResponse(response, mApi.getWorkOrdersByDueDate(dueDate).execute());
        } catch (Exception ex) {
            handleException(response, ex);
        }

        return response;
    }

    /**
     * workOrderId is boxed, so a null id reaches Retrofit as is.
     */
    public ApiResponse<ApiGetWorkOrder> getWorkOrderById(Long workOrderId) {
        ApiResponse<ApiGetWorkOrder> response = new ApiResponse<>();
        try {
            checkResponse(response, mApi.getWorkOrderById(workOrderId).execute());
        } catch (Exception ex) {
            handleException(response, ex);
        }

        return response;
    }

    /**
     * The model is the new work order id parsed from the reply text.
     */
    public ApiResponse<Long> createWorkOrder(ApiCreateWorkOrder createWorkOrder) {
        ApiResponse<Long> response = new ApiResponse<>();

        try {
            checkLongResponse(response, mApi.createWorkOrder(createWorkOrder).execute());
        } catch (Exception ex) {
            handleException(response, ex);
        }

        return response;
    }

    /**
     * A null result from the custom parser is sent as the empty object {}. The full JSON text is
     * logged at error level under the tag body before the body is built.
     */
    @NonNull
    protected RequestBody getRequestBodyForJson(Object apiObject) throws IOException {
        String text = mCustomGsonParser.getJsonFromObject(apiObject);
        if (text == null) {
            text = "{}";
        }

        Log.e("body", text);
        return RequestBody.create(MediaType.parse("application/json"), text);
    }

    /**
     * Does not check that the path exists or can be read; that happens only when OkHttp writes the
     * body.
     */
    @NonNull
    protected RequestBody getRequestBodyForFile(String path) {
        File someFile = new File(path);
        return RequestBody.create(MediaType.parse("application/octet"), someFile);
    }

    /**
     * The reply text is read with checkStringResponse, and the JSON part is passed before the file
     * part.
     */
    public ApiResponse<Void> createObstacle(long boundaryId, ApiCreateObstacle createObstacle, String path) {
        ApiResponse<Void> response = new ApiResponse<>();

        try {
            RequestBody file = getRequestBodyForFile(path);

            RequestBody json = getRequestBodyForJson(createObstacle);
            Call<ResponseBody> call = mApi.createObstacle(boundaryId, json, file);
            checkStringResponse(response, call.execute());
        } catch (Exception ex) {
            handleException(response, ex);
        }

        return response;
    }

    /**
     * A null path sends null in place of the file part, so an issue can be created without an
     * attachment; the model is the new issue id.
     */
    public ApiResponse<Long> createSupportIssue(ApiSupportIssue supportIssue, String path) {
        ApiResponse<Long> response = new ApiResponse<>();

        try {
            RequestBody file = null;
            if (path != null) {
                file = getRequestBodyForFile(path);
            }

            RequestBody json = getRequestBodyForJson(supportIssue);
            Call<ResponseBody> call = mApi.createSupportIssue(file, json);
            checkLongResponse(response, call.execute());
        } catch (Exception ex) {
            handleException(response, ex);
        }

        return response;
    }

    /**
     * Same optional-file handling as createSupportIssue; the model is the new path id.
     */
    public ApiResponse<Long> createPath(long siteId, ApiCreatePath createPath, String path) {
        ApiResponse<Long> response = new ApiResponse<>();

        try {
            RequestBody file = null;
            if (path != null) {
                file = getRequestBodyForFile(path);
            }

            RequestBody json = getRequestBodyForJson(createPath);
            Call<ResponseBody> call = mApi.createPath(siteId, file, json);
            checkLongResponse(response, call.execute());
        } catch (Exception ex) {
            handleException(response, ex);
        }

        return response;
    }

    /**
     * A path is addressed by both its site id and its own id.
     */
    public ApiResponse<Void> deletePath(long siteId, long pathId) {
        ApiResponse<Void> response = new ApiResponse<>();
        try {
            checkResponse(response, mApi.deletePath(siteId, pathId).execute());
        } catch (Exception ex) {
            handleException(response, ex);
        }

        return response;
    }

    /**
     * Obstacles are addressed by a String id, unlike the numeric ids used for the other entities.
     */
    public ApiResponse<Void> deleteObstacle(long boundaryId, String obstacleId) {
        ApiResponse<Void> response = new ApiResponse<>();
        try {
            checkResponse(response, mApi.deleteObstacle(boundaryId, obstacleId).execute());
        } catch (Exception ex) {
            handleException(response, ex);
        }

        return response;
    }

    /**
     * Fetches the organization's vehicle configurations as a list.
     */
    public ApiResponse<List<ApiOrgVehicleConfig>> getVehicleConfigurations() {
        ApiResponse<List<ApiOrgVehicleConfig>> response = new ApiResponse<>();
        try {
            checkResponse(response, mApi.getOrgVehicleConfigurations().execute());
        } catch (Exception ex) {
            handleException(response, ex);
        }

        return response;
    }

    /**
     * Fetches the organization's kits as a list.
     */
    public ApiResponse<List<ApiKit>> getOrgKits() {
        ApiResponse<List<ApiKit>> response = new ApiResponse<>();

        try {
            checkResponse(response, mApi.getOrgKits().execute());
        } catch (Exception ex) {
            handleException(response, ex);
        }

        return response;
    }

    /**
     * The replay object is handed to Retrofit directly, so the registered Gson converter
     * serializes it rather than the custom parser.
     */
    public ApiResponse<Void> createReplay(long workOrderId, ApiCreateReplay createReplay) {
        ApiResponse<Void> response = new ApiResponse<>();

        try {
            checkResponse(response, mApi.createReplay(workOrderId, createReplay).execute());
        } catch (Exception ex) {
            handleException(response, ex);
        }

        return response;
    }

    /**
     * Like createReplay, the registration object is serialized by Retrofit's converter.
     */
    public ApiResponse<Void> registerDevice(ApiRegisterDevice apiRegisterDevice) {
        ApiResponse<Void> response = new ApiResponse<>();

        try {
            checkResponse(response, mApi.registerDevice(apiRegisterDevice).execute());
        } catch (Exception ex) {
            handleException(response, ex);
        }

        return response;
    }

    /**
     * Builds the body by hand, so the inputs "1.2" and "3.4" produce
     * {"SoftwareVersion":"1.2","SteeringVersion":"3.4"}. Returns false on a thrown exception or
     * any non-2xx reply.
     */
    public boolean updateKitSoftwareVersion(long kitId, String softwareVersion, String steeringVersion) {
        ApiResponse<Void> response = new ApiResponse<>();

        JsonObject softwareVersionModel = new JsonObject();
        softwareVersionModel.addProperty("SoftwareVersion", softwareVersion);
        softwareVersionModel.addProperty("SteeringVersion", steeringVersion);

        try {
            checkResponse(response, mApi.updateKitSoftwareVersion(kitId, softwareVersionModel).execute());
        } catch (Exception ex) {
            handleException(response, ex);
            return false;
        }

        return !response.error;
    }

    /**
     * The raw Callback receives Retrofit's Call and Response for an ApiKit directly, with no
     * ApiResponse wrapping and no error-message parsing.
     */
    public void getKitBySerialNumber(String serialNumber, Callback callback) {
        Call<ApiKit> call = mApi.getKitBySerialNumber(serialNumber);
        call.enqueue(callback);
    }

    /**
     * Chooses create or update by ID and returns the server id in both cases.
     */
    public ApiResponse<Long> createOrUpdateSprayerConfiguration(ApiSprayingConfiguration apiSprayingConfiguration) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            RequestBody body = getRequestBodyForJson(apiSprayingConfiguration);
            // An ID of 0 means the configuration does not exist on the server yet
            Call<ResponseBody> call;
            // An ID of 0 routes to the create endpoint; any other value updates the existing
            // record at that id.
            if (apiSprayingConfiguration.ID == 0) {
                call = mApi.createSprayingConfiguration(body);
            } else {
                call = mApi.updateSprayingConfiguration(apiSprayingConfiguration.ID, body);
            }
            retrofit2.Response<ResponseBody> response = call.execute();

            // Create replies carry the new id in the body, so a body of 17 gives the model 17.
            // Updates ignore the body and report the existing ID.
            if (apiSprayingConfiguration.ID == 0) {
                checkLongResponse(apiResponse, response);
            } else {
                checkResponse(apiResponse, response);
                // Runs after checkResponse whether or not the update failed, so the model holds
                // the ID even when error is true; callers must check error.
                apiResponse.model = apiSprayingConfiguration.ID;
            }

        } catch (Exception e) {
            handleException(apiResponse, e);
        }

        return apiResponse;
    }

    /**
     * cloudId is the server-side id of the configuration to remove.
     */
    public ApiResponse<Void> deleteSprayerConfiguration(long cloudId) {
        ApiResponse<Void> response = new ApiResponse<>();

        try {
            checkResponse(response, mApi.deleteSprayerConfiguration(cloudId).execute());
        } catch (Exception ex) {
            handleException(response, ex);
        }

        return response;
    }

    /**
     * Fetches every spraying configuration as a list.
     */
    public ApiResponse<List<ApiSprayingConfiguration>> fetchSprayingConfiguration() {
        ApiResponse<List<ApiSprayingConfiguration>> apiResponse = new ApiResponse<>();
        try {
            checkResponse(apiResponse, mApi.getSprayingCongiurations().execute());
        } catch (Exception e) {
            handleException(apiResponse, e);
        }
        return apiResponse;
    }

    /**
     * The whole list is serialized by the custom parser into one JSON array body for the given
     * sprayer.
     */
    public ApiResponse<Void> updateBoomConfigurations(long sprayerId, List<ApiBoomConfiguration> boomConfigurations) {
        ApiResponse<Void> apiResponse = new ApiResponse<>();
        try {
            checkResponse(apiResponse, mApi.updateSprayerBoomConfigurations(sprayerId, getRequestBodyForJson(boomConfigurations)).execute());
        } catch (Exception e) {
            handleException(apiResponse, e);
        }
        return apiResponse;
    }

    /**
     * Returns the sprayer firmware information decoded by Gson.
     */
    public ApiResponse<ApiSprayerFirmware> getSprayerFirmwareInfo() {
        ApiResponse<ApiSprayerFirmware> apiResponse = new ApiResponse<>();
        try {
            checkResponse(apiResponse, mApi.getSprayerFirmware().execute());
        } catch (Exception e) {
            handleException(apiResponse, e);
        }
        return apiResponse;
    }

    /**
     * Returns the GPS firmware information decoded by Gson.
     */
    public ApiResponse<ApiGpsFirmware> getGpsFirmwareInfo() {
        ApiResponse<ApiGpsFirmware> apiResponse = new ApiResponse<>();
        try {
            checkResponse(apiResponse, mApi.getGpsFirmware().execute());
        } catch (Exception e) {
            handleException(apiResponse, e);
        }
        return apiResponse;
    }

    /**
     * fromCallable defers the request until subscription and runs it on the subscribing scheduler.
     * A non-2xx reply has a null body, which becomes an empty list. Exceptions from execute()
     * reach the subscriber's onError.
     */
    public Observable<List<ApiUser>> getOrganizationUsers() {
        return Observable.fromCallable(new Callable<List<ApiUser>>() {
            @Override
            public List<ApiUser> call() throws Exception {
                List<ApiUser> retVal = mApi.getOrganizationUsers().execute().body();
                if (retVal == null) {
                    retVal = new ArrayList<>();
                }
                return retVal;
            }
        });
    }

    /**
     * Fetches every GPS hardware record as a list.
     */
    public ApiResponse<List<ApiGpsHardware>> fetchGpsHardware() {
        ApiResponse<List<ApiGpsHardware>> apiResponse = new ApiResponse<>();
        try {
            checkResponse(apiResponse, mApi.getGpsHardware().execute());
        } catch (Exception e) {
            handleException(apiResponse, e);
        }
        return apiResponse;
    }

    /**
     * The model is the new hardware id parsed from the reply text.
     */
    public ApiResponse<Long> createGpsHardware(ApiGpsHardware apiModel) {
        ApiResponse<Long> apiResponse = new ApiResponse<>();
        try {
            RequestBody body = getRequestBodyForJson(apiModel);
            checkLongResponse(apiResponse, mApi.createGpsHardware(body).execute());
        } catch (Exception e) {
            handleException(apiResponse, e);
        }
        return apiResponse;
    }

    /**
     * Uses the model's own ID as the target of the update, so the ID must already be a server id.
     */
    public ApiResponse updateGpsHardwareToServer(ApiGpsHardware apiModel) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            RequestBody body = getRequestBodyForJson(apiModel);
            checkResponse(apiResponse, mApi.updateGpsHardware(apiModel.ID, body).execute());
        } catch (Exception e) {
            handleException(apiResponse, e);
        }
        return apiResponse;
    }

    /**
     * Exceptions here are printed and reported through handleException, so a thrown failure
     * returns a response with error set and no model.
     */
    public ApiResponse updateBoundary(long boundaryId, ApiPatchBoundary apiModel) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            // The patch body is built with the custom parser, so fields it omits are not sent.
            RequestBody body = getRequestBodyForJson(apiModel);
            checkResponse(apiResponse, mApi.updateBoundary(boundaryId, body).execute());
        } catch (Exception e) {
            e.printStackTrace();
            handleException(apiResponse, e);
        }
        return apiResponse;
    }

    /**
     * Looks up one app version record by its numeric id.
     */
    public ApiResponse<ApiAppVersion> getApiAppVersion(int appVersionId) {
        ApiResponse<ApiAppVersion> apiResponse = new ApiResponse<>();
        try {
            checkResponse(apiResponse, mApi.getAppVersion(appVersionId).execute());
        } catch (Exception e) {
            handleException(apiResponse, e);
        }
        return apiResponse;
    }

    /**
     * Same Void pattern as the other deletes.
     */
    public ApiResponse<Void> deleteWorkOrder(long workOrderId) {
        ApiResponse<Void> response = new ApiResponse<>();

        try {
            checkResponse(response, mApi.deleteWorkOrder(workOrderId).execute());
        } catch (Exception ex) {
            handleException(response, ex);
        }

        return response;
    }

    /**
     * Targets the server record through the local entity's cloud id; the reply text is stored as
     * the model.
     */
    public ApiResponse upgradeGpsHardWare(GpsHardware gpsHardware, String templateId) {
        ApiResponse apiResponse = new ApiResponse();

        try {

            checkStringResponse(apiResponse, mApi.upgradeGpsModel(gpsHardware.getCloudId(), templateId).execute());

        } catch (Exception e) {
            handleException(apiResponse, e);
        }
        return apiResponse;
    }

    /**
     * Builds the body from a map, giving keys PartNumber, Latitude and Longitude, with the
     * coordinates boxed as Double numbers.
     */
    public ApiResponse<ApiGpsHardware> startSubscription(long hardwareId, String partNumber, double latitude, double longitude) {
        ApiResponse<ApiGpsHardware> apiResponse = new ApiResponse<>();

        try {
            HashMap<String, Object> data = new HashMap<>();
            data.put("PartNumber", partNumber);
            data.put("Latitude", latitude);
            data.put("Longitude", longitude);
            RequestBody body = getRequestBodyForJson(data);

            checkResponse(apiResponse, mApi.startSubscription(hardwareId, body).execute());

        } catch (Exception e) {
            handleException(apiResponse, e);
        }

        return apiResponse;
    }

    /**
     * Declared with a raw return type although it builds an ApiResponse of ApiGpsHardware.
     */
    public ApiResponse requestResendGpsActivation(long gpsHardwareId) {
        ApiResponse<ApiGpsHardware> apiResponse = new ApiResponse<>();

        try {
            checkResponse(apiResponse, mApi.requestResendGpsActivation(gpsHardwareId).execute());
        } catch (Exception e) {
            handleException(apiResponse, e);
        }

        return apiResponse;
    }

    /**
     * Fetches a single hardware record by id.
     */
    public ApiResponse<ApiGpsHardware> getGpsHardwareFromApi(long gpsHardwareId) {
        ApiResponse<ApiGpsHardware> apiResponse = new ApiResponse<>();

        try {
            checkResponse(apiResponse, mApi.getGpsHardware(gpsHardwareId).execute());
        } catch (Exception e) {
            handleException(apiResponse, e);
        }

        return apiResponse;
    }

    /**
     * Updates the log when AppUtils.isValidId accepts logCloudId and creates it otherwise. Only
     * the create branch parses a new id from the reply text into the model.
     */
    public ApiResponse<Long> saveApplicationLog(ApiApplicationLog log, Long logCloudId) {
        ApiResponse<Long> apiResponse = new ApiResponse<>();

        try {
            RequestBody body = getRequestBodyForJson(log);
            if (AppUtils.isValidId(logCloudId)) {
                checkResponse(apiResponse, mApi.updateApplicationLog(logCloudId, body).execute());
            } else {
                checkLongResponse(apiResponse, mApi.createApplicationLog(body).execute());
            }

        } catch (Exception e) {
            handleException(apiResponse, e);
        }

        return apiResponse;
    }

    /**
     * As with updateBoundary, exceptions are printed and reported through handleException.
     */
    public ApiResponse<Void> updateWorkOrder(long workOrderId, HashMap map) {
        ApiResponse<Void> apiResponse = new ApiResponse<>();

        try {
            RequestBody body = getRequestBodyForJson(map);
            checkResponse(apiResponse, mApi.updateWorkOrder(workOrderId, body).execute());
        } catch (Exception e) {
            e.printStackTrace();
            handleException(apiResponse, e);
        }

        return apiResponse;
    }
}
