// Stand-in for the cloud API (see CloudServer): the field data it keeps in memory beside the
// account data of CloudData: each organization's vehicle configurations and kits, its sites with
// their boundaries (and the obstacles inside them) and paths, the .alg files of those, and its work
// orders with their status changes and replays. A test or the start command seeds it; the app's
// calls (SitesArea, KitsArea, WorkOrdersArea) read and change it.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FieldData {

    private static final Map<CloudData, FieldData> BY_ACCOUNTS = new WeakHashMap<>();

    /** The field data kept beside the given account data (one per server). */
    public static synchronized FieldData of(CloudData accounts) {
        FieldData data = BY_ACCOUNTS.get(accounts);
        if (data == null) {
            data = new FieldData();
            BY_ACCOUNTS.put(accounts, data);
        }
        return data;
    }

    public static final class Site {
        public final long id;
        public final CloudData.Organization organization;
        public String name;
        public String notes;
        public double latitude;
        public double longitude;
        public final String createdDate;
        public String modifiedDate;
        public boolean deleted;
        public final List<Boundary> boundaries = new ArrayList<>();
        public final List<Path> paths = new ArrayList<>();

        Site(long id, CloudData.Organization organization, String name, double latitude, double longitude) {
            this.id = id;
            this.organization = organization;
            this.name = name;
            this.latitude = latitude;
            this.longitude = longitude;
            this.createdDate = now();
            this.modifiedDate = createdDate;
        }
    }

    public static final class Boundary {
        public final long id;
        public final Site site;
        public String name;
        public String description;
        public String source;
        /** The outline as the app sends it: a JSON list of {"latitude", "longitude"} points. */
        public String pointDataJson;
        public Double squareMeters;
        public Long boundaryTypeId;
        /** The .alg file the app uploaded with the boundary, if any. */
        public byte[] algFile;
        public final String createdDate;
        public String modifiedDate;
        public boolean deleted;
        public final List<Obstacle> obstacles = new ArrayList<>();

        Boundary(long id, Site site, String name, String pointDataJson) {
            this.id = id;
            this.site = site;
            this.name = name;
            this.pointDataJson = pointDataJson;
            this.createdDate = now();
            this.modifiedDate = createdDate;
        }
    }

    public static final class Obstacle {
        /** Made by the app (a UUID), or by the stand-in for seeded obstacles. */
        public final String id;
        /** A JSON list of {"latitude", "longitude"} points. */
        public final String pointsJson;
        public byte[] algFile;

        Obstacle(String id, String pointsJson) {
            this.id = id;
            this.pointsJson = pointsJson;
        }
    }

    public static final class Path {
        public final long id;
        public final Site site;
        public Long boundaryId;
        public String name;
        public String notes;
        /** 1 recorded, 2 SmartGuide (PathService). */
        public int pathTypeId;
        /** ProductType: 1 cut, 2 plow, 3 apply. */
        public int productId;
        public String pathJson;
        public String detailJson;
        public Long organizationVehicleConfigurationId;
        public Long organizationSprayingConfigurationId;
        public byte[] algFile;
        public final String createdDate;
        public String modifiedDate;
        public boolean deleted;

        Path(long id, Site site, String name) {
            this.id = id;
            this.site = site;
            this.name = name;
            this.createdDate = now();
            this.modifiedDate = createdDate;
        }
    }

    /**
     * A vehicle configuration (ApiOrgVehicleConfig) or a kit (ApiKit: controller, WiFi and
     * correction settings) of the organization: its id and its other fields as the API names them.
     */
    public static final class OrganizationRecord {
        public final long id;
        public final CloudData.Organization organization;
        public JsonObject fields;

        OrganizationRecord(long id, CloudData.Organization organization, JsonObject fields) {
            this.id = id;
            this.organization = organization;
            this.fields = fields;
        }
    }

    public static final class WorkOrder {
        public final long id;
        public final CloudData.Organization organization;
        public String assignedToUserId;
        /** 1 not started, 2 in progress, 3 completed. */
        public int status = 1;
        public Long productId;
        public Long siteId;
        public Long pathId;
        public Long boundaryId;
        public Long boundaryTypeId;
        public Long applicationLogId;
        public String notes = "";
        public String detailJson = "";
        public int sequenceNumber;
        public String dueDate;
        public final String createdDate;
        public String modifiedDate;
        public boolean deleted;
        /** Every status the app set, oldest first. */
        public final List<Integer> statusChanges = new ArrayList<>();
        /** Every replay increment the app sent (ApiCreateReplay), oldest first. */
        public final List<JsonObject> replays = new ArrayList<>();

        WorkOrder(long id, CloudData.Organization organization) {
            this.id = id;
            this.organization = organization;
            this.createdDate = now();
            this.modifiedDate = createdDate;
        }
    }

    private long nextId = 1000;
    private final List<Site> sites = new ArrayList<>();
    private final List<WorkOrder> workOrders = new ArrayList<>();
    private final List<OrganizationRecord> vehicleConfigurations = new ArrayList<>();
    private final List<OrganizationRecord> kits = new ArrayList<>();

    synchronized long newId() {
        return nextId++;
    }

    static String now() {
        return Instant.now().toString();
    }

    /** A JSON list of points from latitude, longitude pairs, as the app stores outlines. */
    public static String points(double... latitudeLongitude) {
        JsonArray points = new JsonArray();
        for (int i = 0; i + 1 < latitudeLongitude.length; i += 2) {
            JsonObject point = new JsonObject();
            point.addProperty("latitude", latitudeLongitude[i]);
            point.addProperty("longitude", latitudeLongitude[i + 1]);
            points.add(point);
        }
        return points.toString();
    }

    public synchronized Site addSite(CloudData.Organization organization, String name, double latitude, double longitude) {
        Site site = new Site(newId(), organization, name, latitude, longitude);
        sites.add(site);
        return site;
    }

    public synchronized Boundary addBoundary(Site site, String name, String pointDataJson) {
        Boundary boundary = new Boundary(newId(), site, name, pointDataJson);
        site.boundaries.add(boundary);
        touch(site);
        return boundary;
    }

    public synchronized Obstacle addObstacle(Boundary boundary, String id, String pointsJson) {
        Obstacle obstacle = new Obstacle(id != null ? id : "obstacle-" + newId(), pointsJson);
        boundary.obstacles.add(obstacle);
        boundary.modifiedDate = now();
        touch(boundary.site);
        return obstacle;
    }

    public synchronized Path addPath(Site site, Boundary boundary, String name, int pathTypeId, int productId) {
        Path path = new Path(newId(), site, name);
        path.boundaryId = boundary != null ? boundary.id : null;
        path.pathTypeId = pathTypeId;
        path.productId = productId;
        site.paths.add(path);
        touch(site);
        return path;
    }

    public synchronized OrganizationRecord addVehicleConfiguration(CloudData.Organization organization, JsonObject fields) {
        return add(vehicleConfigurations, organization, fields);
    }

    public synchronized List<OrganizationRecord> vehicleConfigurationsOf(CloudData.Organization organization) {
        return recordsOf(vehicleConfigurations, organization);
    }

    public synchronized OrganizationRecord addKit(CloudData.Organization organization, JsonObject fields) {
        return add(kits, organization, fields);
    }

    /** The kits of the organization, or of every organization when it is null. */
    public synchronized List<OrganizationRecord> kitsOf(CloudData.Organization organization) {
        return recordsOf(kits, organization);
    }

    private OrganizationRecord add(List<OrganizationRecord> records, CloudData.Organization organization, JsonObject fields) {
        OrganizationRecord record = new OrganizationRecord(newId(), organization, fields);
        records.add(record);
        return record;
    }

    private static List<OrganizationRecord> recordsOf(List<OrganizationRecord> records, CloudData.Organization organization) {
        List<OrganizationRecord> found = new ArrayList<>();
        for (OrganizationRecord record : records) {
            if (organization == null || record.organization == organization) {
                found.add(record);
            }
        }
        return found;
    }

    /**
     * The .alg file kept for a boundary, an obstacle or a path ("boundaries", "obstacles" or
     * "paths") by its id; else null.
     */
    public synchronized byte[] algFile(String kind, String id) {
        for (Site site : sites) {
            for (Boundary boundary : site.boundaries) {
                if (kind.equals("boundaries") && Long.toString(boundary.id).equals(id)) {
                    return boundary.algFile;
                }
                for (Obstacle obstacle : boundary.obstacles) {
                    if (kind.equals("obstacles") && obstacle.id.equals(id)) {
                        return obstacle.algFile;
                    }
                }
            }
            for (Path path : site.paths) {
                if (kind.equals("paths") && Long.toString(path.id).equals(id)) {
                    return path.algFile;
                }
            }
        }
        return null;
    }

    /** A work order of the user's organization assigned to the user. */
    public synchronized WorkOrder addWorkOrder(CloudData.User assignee, Site site, Path path, Boundary boundary,
                                               long productId, String dueDate) {
        WorkOrder workOrder = new WorkOrder(newId(), assignee.organization);
        workOrder.assignedToUserId = assignee.id;
        workOrder.siteId = site != null ? site.id : null;
        workOrder.pathId = path != null ? path.id : null;
        workOrder.boundaryId = boundary != null ? boundary.id : null;
        workOrder.productId = productId;
        workOrder.dueDate = dueDate;
        workOrders.add(workOrder);
        return workOrder;
    }

    /** A change below a site makes the site newer, so the app fetches its details again. */
    synchronized void touch(Site site) {
        site.modifiedDate = now();
    }

    /** The organization's sites that are not deleted, oldest first. */
    public synchronized List<Site> sitesOf(CloudData.Organization organization) {
        List<Site> found = new ArrayList<>();
        for (Site site : sites) {
            if (site.organization == organization && !site.deleted) {
                found.add(site);
            }
        }
        return found;
    }

    /** A site of the organization that is not deleted; else null. */
    public synchronized Site site(CloudData.Organization organization, long id) {
        for (Site site : sitesOf(organization)) {
            if (site.id == id) {
                return site;
            }
        }
        return null;
    }

    public synchronized Boundary boundary(CloudData.Organization organization, long id) {
        for (Site site : sitesOf(organization)) {
            for (Boundary boundary : site.boundaries) {
                if (boundary.id == id && !boundary.deleted) {
                    return boundary;
                }
            }
        }
        return null;
    }

    /** Every work order of the organization, deleted ones too, oldest first. */
    public synchronized List<WorkOrder> workOrdersOf(CloudData.Organization organization) {
        List<WorkOrder> found = new ArrayList<>();
        for (WorkOrder workOrder : workOrders) {
            if (workOrder.organization == organization) {
                found.add(workOrder);
            }
        }
        return found;
    }

    /** A work order of the organization that is not deleted; else null. */
    public synchronized WorkOrder workOrder(CloudData.Organization organization, long id) {
        for (WorkOrder workOrder : workOrdersOf(organization)) {
            if (workOrder.id == id && !workOrder.deleted) {
                return workOrder;
            }
        }
        return null;
    }
}
