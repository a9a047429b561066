/*
 * Builds the state the recording and planning tests start from, in a fixed order. The constructor
 * clears the app's static singletons, grants permissions and seeds CloudData with an organization,
 * user, site and vehicle configuration. It then starts CloudServer, logs in, syncs the sites,
 * makes the synced configuration active and starts CommunicationService. connectVehicle,
 * pairExternalGps and smartGuideWorkOrder (through addBoundary) add to that on demand, and
 * engineIdle waits for the engine. dispose must run after each test: it destroys what was created,
 * stops the server, empties JobIntentService's static enqueuer map and clears the singletons
 * again.
 */
package com.pelvirel.path;

import static com.pelvirel.autosteer.VehicleRig.await;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v4.app.JobIntentService;

import com.pelvirel.autosteer.eventbus.ConnectToVehicleEvent;
import com.pelvirel.autosteer.eventbus.VehicleConnectionEvent;
import com.pelvirel.autosteer.services.VehicleCommunicationService;
import com.pelvirel.bluetooth.services.BluetoothService;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.BoundaryDao;
import com.pelvirel.greendao.Kit;
import com.pelvirel.greendao.OrganizationVehicleConfiguration;
import com.pelvirel.greendao.Path;
import com.pelvirel.greendao.Site;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.helpers.CustomGsonParser;
import com.pelvirel.path.models.ProductType;
import com.pelvirel.path.models.SmartGuide;
import com.pelvirel.path.models.SmartGuideDetails;
import com.pelvirel.path.services.PathServiceFactory;
import com.pelvirel.services.WorkOrderServiceFactory;
import com.pelvirel.services.KitServiceFactory;
import com.pelvirel.services.SiteServiceFactory;
import com.pelvirel.testing.AppStatics;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.services.VehicleConfigurationServiceFactory;
import com.pelvirel.utilities.SharedPreferencesUtility;
import com.synerix.Realm;
import com.synerix.model.PathRecordingState;
import com.synerix.utils.ApplicationBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;


import standin.cloud.CloudData;
import standin.cloud.CloudServer;
import standin.cloud.FieldData;
import standin.engine.ShadowCommunicator;
import standin.gps.BluetoothGpsStandIn;
import standin.ti7.Ti7StandIn;
import synerix.smartcutsampleapp.CommunicationService;

/**
 * What the recording and planning tests share: the app as a new process has it, a user of an
 * organization logged in against the cloud stand-in, one of its sites and its vehicle configuration
 * synced to the tablet, the path engine running (the app's CommunicationService), and on demand the
 * vehicle (TI7 stand-in) connected.
 */
public final class FieldRig {

    /**
     * Public so tests can name the logged-in user; the password stays private to the login below.
     */
    public static final String USER = "ana@farm.example";
    private static final String PASSWORD = "secret-9";

    /**
     * Seeded before the server starts. Later FieldData additions, such as those from addBoundary,
     * go into this same object and so reach the server.
     */
    public final CloudData cloudData = new CloudData();
    public final CloudServer cloud;
    public final FieldData.Site cloudSite;
    /**
     * The tablet's copy of cloudSite after the constructor's sync; cloudSite keeps the latitude
     * and longitude used to place boundaries.
     */
    public final Site site;
    public final OrganizationVehicleConfiguration vehicleConfiguration;
    /**
     * Null until connectVehicle runs; dispose closes it only if it is set.
     */
    public Ti7StandIn ti7;
    /**
     * Kept so dispose can destroy the services; mBluetooth stays null unless pairExternalGps ran.
     */
    private ServiceController<CommunicationService> mEngine;
    private ServiceController<BluetoothService> mBluetooth;

    public FieldRig() throws Exception {
        // Cleared first, so singletons left by an earlier test in the same process are not reused.
        clearServices();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);

        CloudData.Organization organization = cloudData.addOrganization("Green Acres");
        cloudData.addUser(organization, USER, PASSWORD, "Ana", "Lima", 4);
        // The site sits at -22.9000, -47.0600, the latitude that east() corrects for.
        cloudSite = FieldData.of(cloudData).addSite(organization, "North field", -22.9000, -47.0600);
        // Gson's fromJson reads leniently, so the unquoted names and single-quoted strings still
        // parse into a JsonObject.
        FieldData.of(cloudData).addVehicleConfiguration(organization, new Gson().fromJson("{Description: 'Mower 7',"
                + " VehicleTypeName: 'Mower', ManufacturerName: 'Acme', ModelNumber: 'M7', Year: 2021, Revision: 1,"
                + " VehicleID: 12, MeasurementV1: 2.5, MeasurementV2: 1.5, MeasurementV3: 0.5, MeasurementI1: 1.0,"
                + " MeasurementI2L: 1.1, MeasurementI2R: 1.1, MeasurementI3: 0.5, MeasurementI4: 0.25,"
                + " MeasurementI5L: 1.0, MeasurementI5R: 1.0}", JsonObject.class));
        // Started and set as the app's server before login, which talks to it.
        cloud = new CloudServer(cloudData).startAndPointAppAtIt();
        // login reports failure by returning false; turning that into an AssertionError stops the
        // rig at the first failed step.
        if (!UserServiceFactory.getInstance().login(USER, PASSWORD)) {
            throw new AssertionError("the app could not log in to the cloud stand-in");
        }
        // The site and the vehicle configuration come to the tablet with a sync.
        if (!SiteServiceFactory.getInstance().syncSites()) {
            throw new AssertionError("the sites did not sync");
        }
        // The organization has one site and one vehicle configuration, so after the sync each
        // list's first row is that one. An empty list would throw here.
        site = ApplicationBus.getDaoSession().getSiteDao().loadAll().get(0);
        vehicleConfiguration = ApplicationBus.getDaoSession().getOrganizationVehicleConfigurationDao().loadAll().get(0);
        // The configuration is chosen by its local id, not its cloud id.
        VehicleConfigurationServiceFactory.getInstance().setActiveVehicleConfiguration(vehicleConfiguration.getId());

        // The path engine, as the app starts it.
        mEngine = Robolectric.buildService(CommunicationService.class).create().startCommand(0, 1);
    }

    /** The TI7 of the vehicle, linked, its kit the active one. */
    public FieldRig connectVehicle() throws Exception {
        ti7 = new Ti7StandIn();
        ti7.start().pointAppHere();
        Kit kit = new Kit();
        kit.setCloudId(77);
        kit.setCloudOrgId("org-1");
        kit.setSsid("Tractor-7");
        kit.setSsidPassphrase("secret77");
        // The kit carries the started device's serial number as its controller serial number.
        kit.setControllerSerialNumber(ti7.device.serialNumber);
        ApplicationBus.getDaoSession().getKitDao().insert(kit);
        KitServiceFactory.getInstance().setActiveKit(kit);
        // The post starts the connection. await then polls the sticky VehicleConnectionEvent until
        // it reports connected, and returns false if it never does.
        ApplicationBus.getEventBus().post(new ConnectToVehicleEvent());
        if (!await(() -> {
            VehicleConnectionEvent event = ApplicationBus.getEventBus().getStickyEvent(VehicleConnectionEvent.class);
            return event != null && event.connected;
        })) {
            throw new AssertionError("the app did not connect to the TI7 stand-in");
        }
        // Returns the rig so the call can be chained onto the constructor.
        return this;
    }

    /**
     * The external Bluetooth GPS, paired with the tablet and chosen in the settings (auto-connect
     * on), and the app's Bluetooth service, which activities bind to.
     */
    public BluetoothGpsStandIn pairExternalGps() {
        BluetoothGpsStandIn gps = new BluetoothGpsStandIn("GNSS-7", "00:1B:44:11:3A:B7");
        // Saved as the chosen device with auto-connect on.
        SharedPreferencesUtility.saveBluetoothGpsDevice(gps.address, gps.name);
        SharedPreferencesUtility.setAutoConnectBluetoothDevice(true);
        // The service is only created, not started. Its binder is registered on the application's
        // shadow, so a bindService to BluetoothService receives it.
        mBluetooth = Robolectric.buildService(BluetoothService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothService.class),
                mBluetooth.get().onBind(null));
        return gps;
    }

    /**
     * A rectangular boundary of the site, from its south-west corner, as a sync leaves it: in the
     * cloud with its path file (the engine's, a position a line), fetched with the site's details
     * and its file downloaded to the tablet.
     */
    public Boundary addBoundary(String name, double south, double west, double height, double width) throws Exception {
        // Latitude and longitude pairs of the corners, clockwise with north up: south-west,
        // north-west, north-east, south-east.
        double[] corners = {south, west, south + height, west, south + height, west + width, south, west + width};
        FieldData.Boundary cloudBoundary = FieldData.of(cloudData).addBoundary(cloudSite, name, FieldData.points(corners));
        StringBuilder positions = new StringBuilder("# latitude,longitude\n");
        // i runs 0, 2, 4, 6, 8 over eight values. At i = 8 the modulo wraps to indices 0 and 1, so
        // the file ends by repeating the south-west corner and closes the ring with five
        // positions.
        for (int i = 0; i <= corners.length; i += 2) {
            positions.append(corners[i % corners.length]).append(',').append(corners[(i + 1) % corners.length]).append('\n');
        }
        // Kept as bytes so the downloaded file's length can be compared below.
        cloudBoundary.algFile = positions.toString().getBytes(StandardCharsets.UTF_8);
        // The details fetch brings the boundary row to the tablet, while the file download is
        // awaited separately.
        if (!SiteServiceFactory.getInstance().getSiteDetailsFromServer(site)) {
            throw new AssertionError("the site's details did not come");
        }
        // unique() picks the one local boundary carrying the new cloud id.
        Boundary boundary = ApplicationBus.getDaoSession().getBoundaryDao().queryBuilder()
                .where(BoundaryDao.Properties.CloudId.eq(cloudBoundary.id)).unique();
        // File.length is 0 for a file not there yet, so the poll keeps waiting until the whole
        // file has arrived.
        if (!await(() -> new File(boundary.getPathFile()).length() == cloudBoundary.algFile.length)) {
            throw new AssertionError("the boundary's file was not downloaded");
        }
        return boundary;
    }

    /** The path engine's stand-in has done all it was given. */
    public void engineIdle() throws Exception {
        ((ShadowCommunicator) Shadow.extract(Realm.communicator)).awaitIdle(5000);
        // The main looper is then drained, so callbacks the engine posted run before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void dispose() {
        // Each part is torn down only if the rig created it, while the cloud server always exists
        // once the constructor has returned.
        if (mBluetooth != null) {
            mBluetooth.destroy();
        }
        if (mEngine != null) {
            mEngine.destroy();
        }
        if (ti7 != null) {
            ti7.close();
        }
        cloud.stop();
        // JobIntentService keeps its enqueuers, holding this application's job scheduler, for the
        // process: the engine's log cleaning put one there.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
        // Nor do the services of this test's database and cloud outlive it.
        try {
            clearServices();
        } catch (Exception e) {
            // dispose declares no checked exceptions, so any exception from clearServices is
            // wrapped.
            throw new IllegalStateException(e);
        }
    }

    /** The app's singletons as a new process has them. */
    private static void clearServices() throws Exception {
        // These statics go back to null, the value a new process starts with.
        ApplicationBus.sEventBus = null;
        ApplicationBus.sDaoSession = null;
        Realm.communicator = null;
        // The recording state model is not replaced, only set back to INITIAL.
        Realm.models.pathRecordingStateModel.update(PathRecordingState.INITIAL);
        VehicleCommunicationService.sVehicleController = null;
        // The class names go to AppStatics.clear as strings and cover the service factories and
        // services that the rig's calls go through.
        AppStatics.clear("com.pelvirel.services.APIServiceFactory",
                "com.pelvirel.services.UserServiceFactory",
                "com.pelvirel.services.UserService",
                "com.pelvirel.services.KitServiceFactory",
                "com.pelvirel.services.SiteServiceFactory",
                "com.pelvirel.services.BoundaryServiceFactory",
                "com.pelvirel.services.VehicleConfigurationServiceFactory",
                "com.pelvirel.services.VehicleConfigurationService",
                "com.pelvirel.path.services.PathServiceFactory",
                "com.pelvirel.path.services.PathPlannerServiceFactory",
                "com.pelvirel.utilities.SharedPreferencesUtility",
                "com.pelvirel.services.WorkOrderServiceFactory",
                "com.pelvirel.services.WorkOrderService",
                "com.pelvirel.services.ReplayServiceFactory",
                "com.pelvirel.services.ObstacleServiceFactory",
                "com.pelvirel.autosteer.tasks.RetrieveWorkOrderTaskFactory",
                "com.pelvirel.spraying.services.SprayingCoverageServiceFactory",
                "com.pelvirel.spraying.services.SprayerConfigurationServiceFactory");
    }

    /** Meters to degrees of latitude and of longitude at the site. */
    public static double north(double meters) {
        // Uses 111,000 m per degree of latitude, so 40 m is 40 / 111000 ≈ 0.00036 degrees.
        return meters / 111_000.0;
    }

    public static double east(double meters) {
        // A degree of longitude is shorter by cos(latitude). At -22.9 degrees cos ≈ 0.921, so 24 m
        // is about 0.000235 degrees.
        return meters / (111_000.0 * Math.cos(Math.toRadians(-22.9)));
    }

    /**
     * A SmartGuide work order of the logged-in user, its path and the work order saved and sent to
     * the cloud as the app does, on a synced boundary of a field 24 m wide (east) and 40 m long (north) from the
     * site's position, rows running north from the master row at 4 m east, 0.2 m overlap.
     */
    public WorkOrder smartGuideWorkOrder() throws Exception {
        // The field's south-west corner is the cloud site's position.
        double south = cloudSite.latitude;
        double west = cloudSite.longitude;
        Boundary boundary = addBoundary("Whole field", south, west, north(40), east(24));
        SmartGuideDetails details = new SmartGuideDetails();
        // The master row starts 1 m north and 4 m east of that corner, and a heading of 0 radians
        // is due north.
        details.startingLatitude = south + north(1);
        details.startingLongitude = west + east(4);
        details.headingInRadians = 0.0;
        details.overlapInMeters = 0.2;
        SmartGuide rows = new SmartGuide();
        // Rows lie at x = 0.4 + 1.8k metres east for k = 0 to 13, the last at 23.8 m. Each runs
        // from the south edge to 40 m north, and k = 2 falls on the 4 m master row.
        for (double x = 0.4; x < 24; x += 1.8) {
            rows.rows.add(Arrays.asList(new LatLng(south, west + east(x)), new LatLng(south + north(40), west + east(x))));
        }
        // The rows go to saveSmartGuide as JSON text produced by CustomGsonParser.
        PathServiceFactory.getInstance().saveSmartGuide(vehicleConfiguration, new CustomGsonParser().getJsonFromObject(rows),
                details, "North rows", site, boundary, ProductType.SMART_CUT);
        // Takes the first stored path, the one saved just above.
        Path path = ApplicationBus.getDaoSession().getPathDao().loadAll().get(0);
        // createNewWorkOrder gives the new work order's id, which is loaded back so the stored
        // entity is returned.
        Long id = WorkOrderServiceFactory.getInstance().createNewWorkOrder(UserServiceFactory.getInstance().getLoggedInUser(),
                site, path, boundary, ProductType.SMART_CUT.getNumericValue());
        return WorkOrderServiceFactory.getInstance().getWorkOrder(id);
    }
}
