// Stand-in for the cloud API (see CloudServer), sites area: the caller's organization's sites with
// their boundaries, obstacles and paths, and its vehicle configurations, as data/api/ApiService calls them (list and details,
// create and delete a site, create and delete a path, create, rename and delete a boundary, add and
// delete an obstacle). It keeps what it is sent, uploaded .alg files too, in FieldData, and serves
// those files at the URLs it gives (under /files, without a token, as the download manager fetches
// them).
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SitesArea implements CloudServer.Area {

    @Override
    public void register(CloudServer server) {
        server.route("GET", CloudServer.API + "site", this::sites);
        server.route("GET", CloudServer.API + "site/{id}", this::siteDetails);
        server.route("POST", CloudServer.API + "site", this::createSite);
        server.route("DELETE", CloudServer.API + "site/{id}", this::deleteSite);
        server.route("POST", CloudServer.API + "site/{id}/Path", this::createPath);
        server.route("DELETE", CloudServer.API + "site/{id}/Path/{path_id}", this::deletePath);
        server.route("POST", CloudServer.API + "site/{id}/Boundary", this::createBoundary);
        server.route("PATCH", CloudServer.API + "Boundary/{id}", this::updateBoundary);
        server.route("DELETE", CloudServer.API + "Boundary/{id}", this::deleteBoundary);
        server.route("PUT", CloudServer.API + "Boundary/{id}/Obstacle", this::createObstacle);
        server.route("DELETE", CloudServer.API + "Boundary/{id}/Obstacle/{obstacleId}", this::deleteObstacle);
        server.route("GET", CloudServer.API + "organization/vehicleconfiguration", this::vehicleConfigurations);
        server.route("GET", "/files/{kind}/{file}", this::algFile);
    }

    /** A boundary's, obstacle's or path's .alg file, "{id}.alg" under its kind. */
    private Reply algFile(Call call) {
        byte[] file = field(call).algFile(call.param("kind"), call.param("file").replaceFirst("\\.alg$", ""));
        if (file == null) {
            throw new HttpError(404, "No file at " + call.param("kind") + "/" + call.param("file") + ".");
        }
        return Reply.file(file);
    }

    /** The organization's vehicle configurations, which a site sync fetches first (ApiOrgVehicleConfig). */
    private Reply vehicleConfigurations(Call call) {
        CloudData.User user = call.user();
        List<JsonObject> found = new ArrayList<>();
        for (FieldData.OrganizationRecord configuration : field(call).vehicleConfigurationsOf(user.organization)) {
            JsonObject json = configuration.fields.deepCopy();
            json.addProperty("ID", configuration.id);
            json.addProperty("OrgID", user.organization.id);
            found.add(json);
        }
        return Reply.json(found);
    }

    private static FieldData field(Call call) {
        return FieldData.of(call.data());
    }

    /** The list holds each site without its boundaries and paths; the details call has them. */
    private Reply sites(Call call) {
        CloudData.User user = call.user();
        List<JsonObject> sites = new ArrayList<>();
        for (FieldData.Site site : field(call).sitesOf(user.organization)) {
            sites.add(apiSite(site));
        }
        return Reply.json(sites);
    }

    private Reply siteDetails(Call call) {
        FieldData.Site site = site(call);
        JsonObject json = apiSite(site);
        String host = "http://" + call.header("Host");
        JsonArray boundaries = new JsonArray();
        JsonArray paths = new JsonArray();
        synchronized (field(call)) {
            for (FieldData.Boundary boundary : site.boundaries) {
                if (!boundary.deleted) {
                    boundaries.add(apiBoundary(boundary, host));
                }
            }
            for (FieldData.Path path : site.paths) {
                if (!path.deleted) {
                    paths.add(apiPath(path, host));
                }
            }
        }
        json.add("Boundaries", boundaries);
        json.add("Paths", paths);
        return Reply.json(json);
    }

    private Reply createSite(Call call) {
        CloudData.User user = call.user();
        JsonObject body = call.json().getAsJsonObject();
        FieldData.Site site = field(call).addSite(user.organization, string(body, "Name"),
                number(body, "Latitude"), number(body, "Longitude"));
        site.notes = string(body, "Notes");
        return Reply.text(Long.toString(site.id));
    }

    private Reply deleteSite(Call call) {
        FieldData.Site site = site(call);
        synchronized (field(call)) {
            site.deleted = true;
        }
        return Reply.status(200);
    }

    /** Multipart: the path's .alg file (optional) and its ApiCreatePath as "data". */
    private Reply createPath(Call call) {
        FieldData.Site site = site(call);
        Map<String, Call.Part> parts = call.parts();
        JsonObject data = data(parts);
        FieldData field = field(call);
        synchronized (field) {
            FieldData.Boundary boundary = null;
            Long boundaryId = longOrNull(data, "BoundaryID");
            if (boundaryId != null && boundaryId > 0) {
                boundary = boundaryOf(site, boundaryId);
            }
            FieldData.Path path = field.addPath(site, boundary, string(data, "Name"),
                    (int) number(data, "PathTypeID"), (int) number(data, "ProductID"));
            path.notes = string(data, "Notes");
            path.pathJson = string(data, "PathJson");
            path.detailJson = string(data, "DetailJson");
            path.organizationVehicleConfigurationId = longOrNull(data, "OrganizationVehicleConfigurationID");
            path.organizationSprayingConfigurationId = longOrNull(data, "OrganizationSprayingConfigurationID");
            path.algFile = parts.containsKey("file") ? parts.get("file").content : null;
            return Reply.text(Long.toString(path.id));
        }
    }

    private Reply deletePath(Call call) {
        FieldData.Site site = site(call);
        long pathId = call.longParam("path_id");
        synchronized (field(call)) {
            for (FieldData.Path path : site.paths) {
                if (path.id == pathId && !path.deleted) {
                    path.deleted = true;
                    field(call).touch(site);
                    return Reply.status(200);
                }
            }
        }
        throw new HttpError(404, "Path " + pathId + " was not found.");
    }

    /** Multipart: the boundary's .alg file and its ApiCreateBoundary as "data". */
    private Reply createBoundary(Call call) {
        FieldData.Site site = site(call);
        Map<String, Call.Part> parts = call.parts();
        JsonObject data = data(parts);
        FieldData field = field(call);
        synchronized (field) {
            FieldData.Boundary boundary = field.addBoundary(site, string(data, "Name"), string(data, "PointDataJson"));
            boundary.description = string(data, "Description");
            boundary.source = string(data, "Source");
            boundary.squareMeters = data.has("SquareMeters") && !data.get("SquareMeters").isJsonNull()
                    ? data.get("SquareMeters").getAsDouble() : null;
            boundary.boundaryTypeId = longOrNull(data, "BoundaryTypeID");
            String obstacles = string(data, "ObstacleJson");
            if (obstacles != null && !obstacles.isEmpty()) {
                for (JsonElement obstacle : JsonParser.parseString(obstacles).getAsJsonArray()) {
                    JsonObject o = obstacle.getAsJsonObject();
                    field.addObstacle(boundary, string(o, "ID"), o.get("ObstaclePoints").toString());
                }
            }
            boundary.algFile = parts.containsKey("file") ? parts.get("file").content : null;
            return Reply.text(Long.toString(boundary.id));
        }
    }

    /** Multipart with only "data" (ApiPatchBoundary): name, description, outline, area and type. */
    private Reply updateBoundary(Call call) {
        FieldData.Boundary boundary = boundary(call);
        JsonObject data = data(call.parts());
        synchronized (field(call)) {
            if (data.has("Name")) {
                boundary.name = string(data, "Name");
            }
            if (data.has("Description")) {
                boundary.description = string(data, "Description");
            }
            if (data.has("PointDataJson") && !data.get("PointDataJson").isJsonNull()) {
                boundary.pointDataJson = string(data, "PointDataJson");
            }
            if (data.has("SquareMeters")) {
                boundary.squareMeters = number(data, "SquareMeters");
            }
            if (data.has("BoundaryTypeID")) {
                boundary.boundaryTypeId = longOrNull(data, "BoundaryTypeID");
            }
            boundary.modifiedDate = FieldData.now();
            field(call).touch(boundary.site);
        }
        return Reply.status(200);
    }

    private Reply deleteBoundary(Call call) {
        FieldData.Boundary boundary = boundary(call);
        synchronized (field(call)) {
            boundary.deleted = true;
            field(call).touch(boundary.site);
        }
        return Reply.status(200);
    }

    /** Multipart: the obstacle (ApiCreateObstacle, whose ID the app makes) as "data" and its .alg file. */
    private Reply createObstacle(Call call) {
        FieldData.Boundary boundary = boundary(call);
        Map<String, Call.Part> parts = call.parts();
        JsonObject data = data(parts);
        JsonElement points = data.get("ObstaclePoints");
        FieldData.Obstacle obstacle = field(call).addObstacle(boundary, string(data, "ID"),
                points == null || points.isJsonNull() ? "[]" : points.toString());
        obstacle.algFile = parts.containsKey("file") ? parts.get("file").content : null;
        return Reply.text(obstacle.id);
    }

    private Reply deleteObstacle(Call call) {
        FieldData.Boundary boundary = boundary(call);
        String obstacleId = call.param("obstacleId");
        synchronized (field(call)) {
            for (FieldData.Obstacle obstacle : boundary.obstacles) {
                if (obstacle.id.equals(obstacleId)) {
                    boundary.obstacles.remove(obstacle);
                    boundary.modifiedDate = FieldData.now();
                    field(call).touch(boundary.site);
                    return Reply.status(200);
                }
            }
        }
        throw new HttpError(404, "Obstacle " + obstacleId + " was not found.");
    }

    /** The site named by {id}, of the caller's organization. */
    private static FieldData.Site site(Call call) {
        CloudData.User user = call.user();
        FieldData.Site site = field(call).site(user.organization, call.longParam("id"));
        if (site == null) {
            throw new HttpError(404, "Site " + call.param("id") + " was not found.");
        }
        return site;
    }

    /** The boundary named by {id}, of the caller's organization. */
    private static FieldData.Boundary boundary(Call call) {
        CloudData.User user = call.user();
        FieldData.Boundary boundary = field(call).boundary(user.organization, call.longParam("id"));
        if (boundary == null) {
            throw new HttpError(404, "Boundary " + call.param("id") + " was not found.");
        }
        return boundary;
    }

    private static FieldData.Boundary boundaryOf(FieldData.Site site, long id) {
        for (FieldData.Boundary boundary : site.boundaries) {
            if (boundary.id == id && !boundary.deleted) {
                return boundary;
            }
        }
        throw new HttpError(400, "Boundary " + id + " is not a boundary of site " + site.id + ".");
    }

    private static JsonObject data(Map<String, Call.Part> parts) {
        Call.Part data = parts.get("data");
        if (data == null) {
            throw new HttpError(400, "The request has no data part.");
        }
        return JsonParser.parseString(data.text()).getAsJsonObject();
    }

    /** A site in the form of ApiSite, without its boundaries and paths. */
    static JsonObject apiSite(FieldData.Site site) {
        JsonObject json = new JsonObject();
        json.addProperty("ID", site.id);
        json.addProperty("CreatedDate", site.createdDate);
        json.addProperty("ModifiedDate", site.modifiedDate);
        json.addProperty("OrganizationID", site.organization.id);
        json.addProperty("Name", site.name);
        json.addProperty("Notes", site.notes);
        json.addProperty("Latitude", site.latitude);
        json.addProperty("Longitude", site.longitude);
        return json;
    }

    /** A boundary in the form of ApiBoundary; its obstacles go as a JSON text in ObstacleJson. */
    static JsonObject apiBoundary(FieldData.Boundary boundary, String host) {
        JsonObject json = new JsonObject();
        json.addProperty("ID", boundary.id);
        json.addProperty("CreatedDate", boundary.createdDate);
        json.addProperty("ModifiedDate", boundary.modifiedDate);
        json.addProperty("Name", boundary.name);
        json.addProperty("SquareMeters", boundary.squareMeters);
        json.addProperty("Description", boundary.description);
        json.addProperty("Source", boundary.source);
        json.addProperty("AlgFileUrl", host + "/files/boundaries/" + boundary.id + ".alg");
        json.addProperty("PointDataJson", boundary.pointDataJson);
        JsonArray obstacles = new JsonArray();
        for (FieldData.Obstacle obstacle : boundary.obstacles) {
            JsonObject o = new JsonObject();
            o.addProperty("ID", obstacle.id);
            o.add("ObstaclePoints", JsonParser.parseString(obstacle.pointsJson));
            o.addProperty("ALGUrl", host + "/files/obstacles/" + obstacle.id + ".alg");
            obstacles.add(o);
        }
        json.addProperty("ObstacleJson", obstacles.toString());
        json.addProperty("BoundaryTypeID", boundary.boundaryTypeId == null ? null : boundary.boundaryTypeId.toString());
        return json;
    }

    /** A path in the form of ApiPath (whose configuration ids are never null there). */
    static JsonObject apiPath(FieldData.Path path, String host) {
        JsonObject json = new JsonObject();
        json.addProperty("ID", path.id);
        json.addProperty("CreatedDate", path.createdDate);
        json.addProperty("ModifiedDate", path.modifiedDate);
        json.addProperty("Name", path.name);
        json.addProperty("Notes", path.notes);
        json.addProperty("OrganizationVehicleConfigurationID",
                path.organizationVehicleConfigurationId == null ? 0 : path.organizationVehicleConfigurationId);
        json.addProperty("OrganizationSprayingConfigurationID",
                path.organizationSprayingConfigurationId == null ? 0 : path.organizationSprayingConfigurationId);
        json.addProperty("SiteID", path.site.id);
        json.addProperty("BoundaryID", path.boundaryId);
        json.addProperty("PathTypeID", path.pathTypeId);
        json.addProperty("PathJson", path.pathJson);
        json.addProperty("ProductID", path.productId);
        json.addProperty("DetailJson", path.detailJson);
        json.addProperty("ALGFileUrl", host + "/files/paths/" + path.id + ".alg");
        return json;
    }

    static String string(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static double number(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }

    static Long longOrNull(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsLong();
    }
}
