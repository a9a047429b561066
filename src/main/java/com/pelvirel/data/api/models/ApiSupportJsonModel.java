/*
 * Device and app snapshot for a support report: app version, device details and user count, plus
 * the logged-in user, active kit and active vehicle configuration as greendao entities.
 */
package com.pelvirel.data.api.models;

import com.pelvirel.greendao.Kit;
import com.pelvirel.greendao.OrganizationVehicleConfiguration;
import com.pelvirel.greendao.User;

public class ApiSupportJsonModel {
    public String appVersion;
    public String device;
    public String deviceBrand;
    public String deviceManufacturer;
    public String deviceModel;
    public Object deviceOS;
    public int deviceNumberOfUsers;
    public User loggedInUser;
    public Kit activeKit;
    public OrganizationVehicleConfiguration activeVehicleConfiguration;
}
