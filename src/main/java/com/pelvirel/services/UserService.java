/*
 * Manages the signed-in user: logs in against the API, stores the returned user and organization
 * in the local greenDAO tables, keeps the access token fresh and answers role checks. login
 * exchanges credentials for a token and hands that token to the shared ApiService so the user-info
 * call is authenticated. It then upserts the organization before the user, so the user row can
 * carry the organization's local id. The current user is cached in a static field shared by every
 * instance, filled lazily from the user id kept in shared preferences, and cleared by logout or
 * clearCurrentUser. Token refresh is driven by an exact elapsed-realtime alarm set five minutes
 * before the stored expiration.
 */
package com.pelvirel.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.synerix.utils.ApplicationBus;
import com.pelvirel.data.api.ApiService;
import com.pelvirel.data.api.models.ApiLogin;
import com.pelvirel.data.api.models.ApiResponse;
import com.pelvirel.data.api.models.ApiToken;
import com.pelvirel.data.api.models.ApiUser;
import com.pelvirel.greendao.Organization;
import com.pelvirel.greendao.OrganizationDao;
import com.pelvirel.greendao.User;
import com.pelvirel.greendao.UserDao;
import com.pelvirel.helpers.TimeHelper;
import com.pelvirel.services.receivers.RefreshTokenBroadcastReceiverService;
import com.pelvirel.utilities.SharedPreferencesUtility;

import de.greenrobot.dao.query.Query;

import java.io.IOException;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class UserService {
    /**
     * registerAlarm and cancelRefreshTokenAlarm both build an intent with this action, the same
     * receiver class and request code 0, so the cancel can match the alarm that was registered.
     */
    protected static final String ALARM_ACTION = "com.pelvirel.services.refreshtoken.intent";
    private static final String TAG = "USER_SERVICE";
    /**
     * 5 × 60 × 1000 ms; subtracted from the time left before expiry so the refresh alarm fires
     * ahead of the token lapsing.
     */
    private static final int FIVE_MINUTES = 300000;

    public static final int INDUSTRY_GOLF = 1;

    /**
     * Roles are single bits combined in User roles and tested by masking, e.g. roles 6 (2 | 4) is
     * advanced operator and supervisor but not operator.
     */
    public static final int OPERATOR_ROLE = 1;
    public static final int ADVANCED_OPERATOR_ROLE = 2;
    public static final int SUPERVISOR_ROLE = 4;
    public static final int SUPPORT_ROLE = 16;
    public static final int DEALER_ROLE = 128;

    /**
     * Static, so one cached user is seen by all instances; null means "not loaded yet" and forces
     * getLoggedInUser to read the database again.
     */
    static User sLoggedInUser;
    UserDao mUserDao;
    OrganizationDao mOrganizationDao;
    ApiService mAPIService;

    /**
     * Null arguments fall back to the shared DAO session and the API service factory instance;
     * non-null ones replace them. The constructor ends by reading preferences and the user table
     * to prime the static cache.
     */
    UserService(UserDao userDao, OrganizationDao organizationDao, ApiService apiService) {
        this.mUserDao = userDao == null ? ApplicationBus.getDaoSession().getUserDao() : userDao;
        this.mOrganizationDao = organizationDao == null ? ApplicationBus.getDaoSession().getOrganizationDao() : organizationDao;

        this.mAPIService = apiService == null ? APIServiceFactory.getInstance() : apiService;

        sLoggedInUser = getLoggedInUser();
    }

    /**
     * A token counts as valid up to and including its expiration instant; an expiration that
     * yields no date is treated as valid rather than expired.
     */
    public boolean isTokenValid() {
        User user = getLoggedInUser();

        if (user == null || user.getToken() == null) {
            return false;
        }

        Date expirationDate = getTokenExpirationDateFromToken(user);

        if (expirationDate == null) {
            return true;
        }

        Date now = TimeHelper.getUtcCurrentDate();
        return !now.after(expirationDate);
    }

    /**
     * Each failure step sets the logged-in flag to false and returns false; only when both the
     * organization and the user rows are stored are the user id, the flag and the cache all set.
     */
    public boolean login(String username, String password) {
        ApiLogin login = new ApiLogin();
        login.username = username;
        login.password = password;

        // The login call goes through a fresh API instance; its model is cast to ApiToken below,
        // both to authorize mAPIService and to fill the user's token fields.
        ApiResponse response = APIServiceFactory.getNewInstance().loginUser(login);

        if (response == null || response.error) {
            SharedPreferencesUtility.setIsLoggedIn(false);
            return false;
        }

        mAPIService.updateApiWithToken(((ApiToken) response.model).access_token);

        ApiResponse userInfo = mAPIService.getUserInfo();

        if (userInfo == null || userInfo.error) {
            SharedPreferencesUtility.setIsLoggedIn(false);
            return false;
        }

        // The organization is upserted first so addOrUpdateUser can link the user to its local
        // organization id.
        Organization org = addOrUpdateOrg((ApiUser) userInfo.model);
        if (org == null) {
            SharedPreferencesUtility.setIsLoggedIn(false);
            return false;
        }

        User user = addOrUpdateUser((ApiToken) response.model, (ApiUser) userInfo.model, org);
        if (user == null) {
            SharedPreferencesUtility.setIsLoggedIn(false);
            return false;
        }

        // Storing the id lets getLoggedInUser reload the user after the static cache is cleared or
        // the process restarts.
        SharedPreferencesUtility.setLastLoggedInUserID(user.getId());
        SharedPreferencesUtility.setIsLoggedIn(true);

        sLoggedInUser = user;
        return true;
    }

    /**
     * Returns the new access token, or "" when no user is cached or the call fails. The token is
     * not written to the user here; refreshUserTokenInfo is the method that stores token fields.
     */
    public String refreshLogin() {
        User user = getLoggedInUser();

        if (user == null) {
            return "";
        }

        String refreshToken = user.getRefreshToken();

        ApiResponse response = mAPIService.refreshLogin(refreshToken);

        if (response == null || response.error) {
            SharedPreferencesUtility.setIsLoggedIn(false);
            return "";
        }

        SharedPreferencesUtility.setIsLoggedIn(true);
        return ((ApiToken) response.model).access_token;
    }

    /**
     * A null or empty email returns null without any API call.
     */
    public String forgotPassword(String email) {
        if (!TextUtils.isEmpty(email)) {
            return mAPIService.forgotPassword(email);
        }
        return null;
    }

    /**
     * Cache first, then a DAO load by the id in preferences; the result, even null, is cached, and
     * any exception is logged and turned into null.
     */
    public User getLoggedInUser() {
        try {
            if (sLoggedInUser != null) {
                return sLoggedInUser;
            }

            sLoggedInUser = mUserDao.load(SharedPreferencesUtility.getLastLoggedInUserID());
            return sLoggedInUser;
        } catch (Exception ex) {
            Log.w(TAG, "There was a problem retrieving logged in username", ex);
            return null;
        }

    }

    public static void clearCurrentUser() {
        sLoggedInUser = null;
    }

    /**
     * Returns true on both paths. It resets the logged-in, liability and last-user-id preferences
     * and the cache, but leaves the user rows in the database.
     */
    public boolean logout() {
        if (!isLoggedIn()) {
            return true;
        }

        SharedPreferencesUtility.setIsLoggedIn(false);
        SharedPreferencesUtility.setLiabilityAccepted(false);
        SharedPreferencesUtility.setLastLoggedInUserID(0L);
        sLoggedInUser = null;

        deleteFirebaseInstanceId();
        return true;
    }

    /**
     * deleteInstanceId does blocking network I/O, so it runs on its own thread; an IOException is
     * only printed and logout does not wait for the result.
     */
    private void deleteFirebaseInstanceId() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public boolean isLoggedIn() {
        return SharedPreferencesUtility.isLoggedIn();
    }

    public boolean isLiabilityAccepted() {
        return SharedPreferencesUtility.isLiabilityAccepted();
    }

    /**
     * Adds or updates the given ApiUser to the database located on the local device
     *
     * @param accessToken
     * @param user ApiUser object containing all of the neccessary user data
     * @return the updated/added User Object or <code>null</code>
     */
    protected User addOrUpdateUser(ApiToken accessToken, ApiUser user, Organization org) {
        // The server-side user ID decides between inserting a new row and updating the existing
        // one.
        User u = getUserByCloudIdQuery(user.ID).unique();

        if (u == null) {
            return addUser(user, accessToken, org);
        }

        return updateUser(user, accessToken, u, org);
    }

    public User getUserByCloudId(String cloudId) {
        return getUserByCloudIdQuery(cloudId).unique();
    }

    /**
     * Organizations are matched by the user's OrganizationID; the result is null only if an insert
     * fails.
     */
    protected Organization addOrUpdateOrg(ApiUser user) {
        Organization org = getOrgByCloudIdQuery(user.OrganizationID).unique();

        if (org == null) {
            return addOrg(user);
        } else {
            return updateOrg(user, org);
        }
    }

    /**
     * The cloud id is kept; only name and industries are overwritten from the API data.
     */
    protected Organization updateOrg(ApiUser apiUser, Organization org) {
        org.setName(apiUser.OrganizationName);
        org.setIndustries(apiUser.OrganizationIndustries);

        mOrganizationDao.update(org);
        return org;
    }

    /**
     * insert returns the new row id, which is also set on the object; a negative id makes the
     * method return null, which login treats as a failed login.
     */
    protected Organization addOrg(ApiUser apiUser) {
        Organization org = new Organization();
        org.setCloudId(apiUser.OrganizationID);
        org.setName(apiUser.OrganizationName);
        org.setIndustries(apiUser.OrganizationIndustries);

        Long id = mOrganizationDao.insert(org);
        org.setId(id);

        if (id > -1) {
            return org;
        }

        return null;
    }

    /**
     * Roles are overwritten only when the server sends them, and the local org id only when the
     * organization has one, so an existing link otherwise survives.
     */
    protected User updateUser(ApiUser user, ApiToken accessToken, User u, Organization org) {
        u.setUnitOfMeasurement(user.UnitOfMeasurement);
        u.setTimeZone(user.OrganizationTimeZone);
        u.setToken(accessToken.access_token);
        u.setRefreshToken(accessToken.refresh_token);
        u.setCulture(user.Culture);
        u.setFirstName(user.FirstName);
        u.setLastName(user.LastName);
        u.setCloudOrgId(user.OrganizationID);

        if (user.Roles != null) {
            u.setRoles(user.Roles.intValue());
        }

        if (org != null && org.getId() != null) {
            u.setOrgId(org.getId());
        }

        u.setTelephone(user.Telephone);
        u.setTokenExpiration(accessToken.expires);

        mUserDao.update(u);

        return u;
    }

    /**
     * Writes the new token, refresh token and expiration to the cached user, saves it, then
     * reloads it from the database. Returns false with no cached user, a null token or any
     * exception.
     */
    public Boolean refreshUserTokenInfo(ApiToken accessToken) {
        try {
            User user = getLoggedInUser();

            if (user == null || accessToken == null) {
                Log.w(TAG, "Unable to refresh username token, no username is currently logged in");
                return false;
            }

            user.setToken(accessToken.access_token);
            user.setRefreshToken(accessToken.refresh_token);
            user.setTokenExpiration(accessToken.expires);

            mUserDao.update(user);
            mUserDao.refresh(user);
        } catch (Exception ex) {
            Log.e(TAG, "There was a problem refreshing the username token.", ex);
            return false;
        }

        return true;
    }

    /**
     * With a null delay the alarm goes at elapsedRealtime + (expiration − now) − 5 min; e.g.
     * expiry 30 min ahead gives elapsedRealtime + 1,500,000 ms. With a delay it goes at
     * elapsedRealtime + delay ms. Wall-clock times become a duration because the alarm uses the
     * elapsed-realtime clock.
     */
    public void registerRefreshTokenAlarm(Context context, Long delay) {
        long alarmTime = 0;

        User user = getLoggedInUser();
        if (user == null) {
            Log.w(TAG, "User not logged in, cannot refresh token");
            return;
        }

        String expiration = user.getTokenExpiration();
        if (TextUtils.isEmpty(expiration)) {
            Log.w(TAG, "Token refresh not specified, canceling refresh token alarm");
            return;
        }

        // The stored expiration is an RFC 1123 date string, parsed by TimeHelper.
        DateTime dt = new DateTime(TimeHelper.getRFC1123Date(expiration));

        // A null delay with an expiration already past gives an alarm time already passed, so the
        // alarm fires at once.
        if (delay == null) {
            DateTime now = DateTime.now();
            alarmTime = SystemClock.elapsedRealtime();

            alarmTime += timeToSetTheAlarm(now, dt) - FIVE_MINUTES;
        } else {
            alarmTime = SystemClock.elapsedRealtime() + delay;
        }

        registerAlarm(context, alarmTime);
        Log.i(TAG, "Registering refresh token alarm (delay): " + alarmTime);
    }

    /**
     * Joda's Interval throws IllegalArgumentException when dt is before now; the catch turns that
     * into 0, so a past expiration never gives a negative duration.
     */
    long timeToSetTheAlarm(DateTime now, DateTime dt) {
        long timeToSetTheAlarm = 0;
        try {
            Interval interval = new Interval(now, dt);
            timeToSetTheAlarm = interval.toDurationMillis();
        } catch (IllegalArgumentException e) {
            timeToSetTheAlarm = 0;
        }

        return timeToSetTheAlarm;
    }

    /**
     * Builds the same intent and request code as registerAlarm, here from the application context.
     * Any exception is logged and reported as false.
     */
    public Boolean cancelRefreshTokenAlarm(Context context) {
        try {
            AlarmManager manager = (AlarmManager) context
                    .getApplicationContext().getSystemService(
                            Context.ALARM_SERVICE);
            Intent intent = new Intent(context.getApplicationContext(),
                    RefreshTokenBroadcastReceiverService.class);
            intent.setAction(ALARM_ACTION);

            PendingIntent pendingAlarm = PendingIntent.getBroadcast(
                    context.getApplicationContext(), 0, intent, 0);

            manager.cancel(pendingAlarm);

            return true;
        } catch (Exception ex) {
            Log.e(TAG, "There was a problem canceling the refresh token alarm", ex);
            return false;
        }
    }

    /**
     * setExact with ELAPSED_REALTIME_WAKEUP wakes the device at alarmTime. Because the
     * PendingIntent matches on every call, registering again replaces the previous alarm instead
     * of adding one.
     */
    protected void registerAlarm(Context context, long alarmTime) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, RefreshTokenBroadcastReceiverService.class);
        intent.setAction(ALARM_ACTION);

        PendingIntent pendingAlarm = PendingIntent.getBroadcast(context, 0, intent, 0);

        Log.i(TAG, "Setting alarm for refresh token...");

        manager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmTime, pendingAlarm);
    }

    /**
     * Adds the given ApiUser object to the database located on the local device
     *
     * @param token
     * @param user  ApiUser object containing all of the neccessary user data
     * @return the updated/added User Object or <code>null</code>
     */
    protected User addUser(ApiUser user, ApiToken token, Organization org) {

        // The cloud org id and the local org id are copied only when the organization has them, so
        // either may be left unset.
        User u = new User();
        u.setCloudId(user.ID);

        if (org != null) {
            if (org.getCloudId() != null) {
                u.setCloudOrgId(org.getCloudId());
                Log.e("Organization Cloud ID", org.getCloudId() + "");
            }

            if (org.getId() != null) {
                u.setOrgId(org.getId());
                Log.e("Organization Local ID", org.getId() + "");
            }
        }

        u.setCulture(user.Culture);
        u.setFirstName(user.FirstName);
        u.setLastName(user.LastName);

        if (user.Roles != null) {
            u.setRoles(user.Roles.intValue());
        }

        u.setTelephone(user.Telephone);
        u.setRefreshToken(token.refresh_token);
        u.setToken(token.access_token);
        u.setTokenExpiration(token.expires);
        u.setTimeZone(user.OrganizationTimeZone);
        u.setUnitOfMeasurement(user.UnitOfMeasurement);

        Long id = mUserDao.insert(u);
        u.setId(id);

        // A negative insert id makes the method return null, which login treats as a failed login.
        if (id > -1) {
            return u;
        }

        return null;

    }

    /**
     * Builds a new query on each call, matching CloudId by equality.
     */
    protected Query<User> getUserByCloudIdQuery(String cloudId) {
        return mUserDao.queryBuilder()
                .where(UserDao.Properties.CloudId.eq(cloudId))
                .build();
    }

    protected Query<Organization> getOrgByCloudIdQuery(String cloudId) {
        return mOrganizationDao.queryBuilder()
                .where(OrganizationDao.Properties.CloudId.eq(cloudId))
                .build();
    }

    protected Date getTokenExpirationDateFromToken(User user) {
        return TimeHelper.getRFC1123Date(user.getTokenExpiration());
    }

    public boolean isDealer() {
        User user = getLoggedInUser();
        if (user == null) {
            return false;
        }

        // e.g. roles 130 (128 | 2) passes this check; roles 2 does not.
        return (user.getRoles() & DEALER_ROLE) == DEALER_ROLE;
    }

    /**
     * Same bit test as the no-argument overload, but for any given user rather than the cached
     * one.
     */
    public boolean isSupervisor(User user) {
        if (user == null) {
            return false;
        }

        return (user.getRoles() & SUPERVISOR_ROLE) == SUPERVISOR_ROLE;
    }

    public boolean isSupervisor() {
        User user = getLoggedInUser();
        if (user == null) {
            return false;
        }

        return (user.getRoles() & SUPERVISOR_ROLE) == SUPERVISOR_ROLE;
    }

    public boolean isAdvancedOperator(User user) {
        if (user == null) {
            return false;
        }

        return (user.getRoles() & ADVANCED_OPERATOR_ROLE) == ADVANCED_OPERATOR_ROLE;

    }

    public boolean isAdvancedOperator() {
        User user = getLoggedInUser();
        if (user == null) {
            return false;
        }

        return (user.getRoles() & ADVANCED_OPERATOR_ROLE) == ADVANCED_OPERATOR_ROLE;

    }

    public boolean isOperator(User user) {
        if (user == null) {
            return false;
        }

        return (user.getRoles() & OPERATOR_ROLE) == OPERATOR_ROLE;
    }

    public boolean hasSupportRole() {
        User user = getLoggedInUser();
        if (user == null) {
            return false;
        }

        return (user.getRoles() & SUPPORT_ROLE) == SUPPORT_ROLE;
    }

    /**
     * Industries is a bit mask; e.g. 3 has the golf bit and gives true, while 2 or a null value
     * gives false.
     */
    public boolean hasIndustryGolf() {
        User user = getLoggedInUser();

        return user != null && user.getOrganization().getIndustries() != null && (user.getOrganization().getIndustries().intValue() & INDUSTRY_GOLF) == INDUSTRY_GOLF;
    }

    /**
     * Gives "First Last"; with no cached user it returns "", and a null name part appears as
     * "null" through string concatenation.
     */
    public String getCurrentUserFullname() {
        if (getLoggedInUser() != null) {
            return getLoggedInUser().getFirstName() + " " + getLoggedInUser().getLastName();
        } else {
            return "";
        }
    }
}
