/*
 * Registers this device with the cloud API on behalf of the logged-in user. The constructor takes
 * the shared ApiService and uses the given UserService, or the shared one when null is passed.
 * registerDevice validates its inputs, builds the request and turns the response's error flag into
 * a boolean.
 */
package com.pelvirel.services;

import android.text.TextUtils;
import android.util.Log;

import com.pelvirel.data.api.ApiService;
import com.pelvirel.data.api.models.ApiRegisterDevice;
import com.pelvirel.data.api.models.ApiResponse;

public class DeviceService {
    protected ApiService mAPIService;
    protected UserService mUserService;
    private static final String TAG = "DEVICE_SERVICE";

    public DeviceService(UserService userService) {
        mAPIService = APIServiceFactory.getInstance();

        if(userService == null) mUserService = UserServiceFactory.getInstance();
        else mUserService = userService;
    }

    /**
     * All three checks run before anything is sent; an empty identifier or serial, or no logged-in
     * user, returns false without an API call.
     */
    public boolean registerDevice(String deviceIdentifier, String serial) {
        boolean isRegisteredDevice = true;
        if (TextUtils.isEmpty(deviceIdentifier)) {
            isRegisteredDevice = false;
        }

        if (TextUtils.isEmpty(serial)) {
            isRegisteredDevice = false;
        }

        if (mUserService.getLoggedInUser() == null) {
            isRegisteredDevice = false;
        }

        if (isRegisteredDevice) {
            ApiRegisterDevice apiRegisterDevice = new ApiRegisterDevice();
            apiRegisterDevice.LoggedInUserID = mUserService.getLoggedInUser().getCloudId();
            // The serial becomes the unique device identifier, and the deviceIdentifier argument
            // fills the messaging id field.
            apiRegisterDevice.DeviceUniqueIdentifier = serial;
            apiRegisterDevice.GoogleCloudMessengerID = deviceIdentifier;

            ApiResponse<Void> registerDeviceResponse = mAPIService.registerDevice(apiRegisterDevice);

            if (registerDeviceResponse.error) {
                Log.w(TAG, "" + registerDeviceResponse.errorMessage);
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }
}
