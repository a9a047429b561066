// Stand-in for the cloud API (see CloudServer), work orders area: the work orders assigned to the
// caller by due date range, by due date or by id; creating, changing (PATCH), deleting a work
// order, its status changes and the replay increments of its runs, as data/api/ApiService calls
// them. What the app sends is kept in FieldData.
package standin.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkOrdersArea implements CloudServer.Area {

    @Override
    public void register(CloudServer server) {
        server.route("GET", CloudServer.API + "WorkOrder", this::workOrdersByDateRange);
        server.route("GET", CloudServer.API + "WorkOrder/{id}", this::workOrderByIdOrDueDate);
        server.route("POST", CloudServer.API + "WorkOrder", this::createWorkOrder);
        server.route("PATCH", CloudServer.API + "WorkOrder/{id}", this::updateWorkOrder);
        server.route("DELETE", CloudServer.API + "WorkOrder", this::deleteWorkOrder);
        server.route("POST", CloudServer.API + "WorkOrder/{id}/Status/{status_id}", this::createStatus);
        server.route("PUT", CloudServer.API + "WorkOrder/{id}/ReplayIncremental", this::createReplay);
    }

    private static FieldData field(Call call) {
        return FieldData.of(call.data());
    }

    /** The caller's work orders due from startDate to endDate, both included, by due date. */
    private Reply workOrdersByDateRange(Call call) {
        CloudData.User user = call.user();
        Instant start = instant(call.query("startDate"), "startDate");
        Instant end = instant(call.query("endDate"), "endDate");
        List<JsonObject> found = new ArrayList<>();
        for (FieldData.WorkOrder workOrder : assignedTo(call, user)) {
            Instant due = instant(workOrder.dueDate, "DueDate");
            if (!due.isBefore(start) && !due.isAfter(end)) {
                found.add(apiWorkOrder(workOrder));
            }
        }
        return Reply.json(found);
    }

    /**
     * The same route takes an id or a due date: a number is an id, anything else the day whose
     * work orders are wanted (as getWorkOrdersByDueDate sends it).
     */
    private Reply workOrderByIdOrDueDate(Call call) {
        CloudData.User user = call.user();
        String segment = call.param("id");
        if (segment.matches("\\d+")) {
            return Reply.json(apiWorkOrder(workOrder(call, user)));
        }
        LocalDate day = instant(segment, "date").atZone(ZoneOffset.UTC).toLocalDate();
        List<JsonObject> found = new ArrayList<>();
        for (FieldData.WorkOrder workOrder : assignedTo(call, user)) {
            if (instant(workOrder.dueDate, "DueDate").atZone(ZoneOffset.UTC).toLocalDate().equals(day)) {
                found.add(apiWorkOrder(workOrder));
            }
        }
        return Reply.json(found);
    }

    /** ApiCreateWorkOrder; the site, path and boundary must be the caller's organization's. */
    private Reply createWorkOrder(Call call) {
        CloudData.User user = call.user();
        JsonObject body = call.json().getAsJsonObject();
        FieldData field = field(call);
        String assignee = SitesArea.string(body, "AssignedToUserID");
        CloudData.User assignedTo = assignee == null ? user : member(call, user.organization, assignee);
        Long siteId = SitesArea.longOrNull(body, "SiteID");
        FieldData.Site site = siteId == null ? null : field.site(user.organization, siteId);
        if (siteId != null && site == null) {
            throw new HttpError(400, "Site " + siteId + " was not found.");
        }
        String due = SitesArea.string(body, "DueDate");
        FieldData.WorkOrder workOrder = field.addWorkOrder(assignedTo, site, null, null,
                SitesArea.longOrNull(body, "ProductID") == null ? 0 : SitesArea.longOrNull(body, "ProductID"),
                due == null || due.isEmpty() ? FieldData.now() : instant(due, "DueDate").toString());
        synchronized (field) {
            workOrder.pathId = SitesArea.longOrNull(body, "PathID");
            workOrder.boundaryId = SitesArea.longOrNull(body, "BoundaryID");
            workOrder.boundaryTypeId = SitesArea.longOrNull(body, "BoundaryTypeID");
            workOrder.applicationLogId = SitesArea.longOrNull(body, "ApplicationLogID");
            if (body.has("WorkOrderStatusID")) {
                workOrder.status = body.get("WorkOrderStatusID").getAsInt();
            }
            String notes = SitesArea.string(body, "Notes");
            workOrder.notes = notes == null ? "" : notes;
        }
        return Reply.text(Long.toString(workOrder.id));
    }

    /** A JSON object of the fields to change, by their ApiGetWorkOrder names. */
    private Reply updateWorkOrder(Call call) {
        CloudData.User user = call.user();
        FieldData.WorkOrder workOrder = workOrder(call, user);
        JsonObject body = call.json().getAsJsonObject();
        synchronized (field(call)) {
            for (Map.Entry<String, JsonElement> change : body.entrySet()) {
                JsonElement value = change.getValue();
                switch (change.getKey()) {
                    case "ApplicationLogID":
                        workOrder.applicationLogId = value.isJsonNull() ? null : value.getAsLong();
                        break;
                    case "WorkOrderStatusID":
                        workOrder.status = value.getAsInt();
                        break;
                    case "Notes":
                        workOrder.notes = value.isJsonNull() ? "" : value.getAsString();
                        break;
                    case "DueDate":
                        workOrder.dueDate = instant(value.getAsString(), "DueDate").toString();
                        break;
                    case "BoundaryTypeID":
                        workOrder.boundaryTypeId = value.isJsonNull() ? null : value.getAsLong();
                        break;
                    default:
                        throw new HttpError(400, "The field " + change.getKey() + " cannot be changed.");
                }
            }
            workOrder.modifiedDate = FieldData.now();
        }
        return Reply.status(200);
    }

    private Reply deleteWorkOrder(Call call) {
        CloudData.User user = call.user();
        String id = call.query("id");
        if (id == null || !id.matches("\\d+")) {
            throw new HttpError(400, "The request is invalid: id is missing.");
        }
        FieldData.WorkOrder workOrder = field(call).workOrder(user.organization, Long.parseLong(id));
        if (workOrder == null) {
            throw new HttpError(404, "Work order " + id + " was not found.");
        }
        synchronized (field(call)) {
            workOrder.deleted = true;
        }
        return Reply.status(200);
    }

    /** Sets the status (1 not started, 2 in progress, 3 completed); answers the new status record's id. */
    private Reply createStatus(Call call) {
        CloudData.User user = call.user();
        FieldData.WorkOrder workOrder = workOrder(call, user);
        int status = (int) call.longParam("status_id");
        if (status < 1 || status > 3) {
            throw new HttpError(400, "Status " + status + " is not a work order status.");
        }
        synchronized (field(call)) {
            workOrder.status = status;
            workOrder.statusChanges.add(status);
            workOrder.modifiedDate = FieldData.now();
        }
        return Reply.text(Long.toString(field(call).newId()));
    }

    /**
     * One increment of a run (ApiCreateReplay): kept as sent; one with driven points starts a work
     * order not started, one with nothing driven starts nothing.
     */
    private Reply createReplay(Call call) {
        CloudData.User user = call.user();
        FieldData.WorkOrder workOrder = workOrder(call, user);
        JsonObject replay = call.json().getAsJsonObject();
        synchronized (field(call)) {
            workOrder.replays.add(replay);
            if (workOrder.status == 1 && drove(replay)) {
                workOrder.status = 2;
            }
            workOrder.modifiedDate = FieldData.now();
        }
        return Reply.status(200);
    }

    /** An increment that carries driven points (its ReplayJson's PointsDriven) starts the work order. */
    private static boolean drove(JsonObject replay) {
        String details = SitesArea.string(replay, "ReplayJson");
        if (details == null) {
            return false;
        }
        JsonElement points = JsonParser.parseString(details).getAsJsonObject().get("PointsDriven");
        return points != null && points.isJsonArray() && points.getAsJsonArray().size() > 0;
    }

    private static List<FieldData.WorkOrder> assignedTo(Call call, CloudData.User user) {
        List<FieldData.WorkOrder> found = new ArrayList<>();
        for (FieldData.WorkOrder workOrder : field(call).workOrdersOf(user.organization)) {
            if (!workOrder.deleted && user.id.equals(workOrder.assignedToUserId)) {
                found.add(workOrder);
            }
        }
        found.sort((a, b) -> instant(a.dueDate, "DueDate").compareTo(instant(b.dueDate, "DueDate")));
        return found;
    }

    private static FieldData.WorkOrder workOrder(Call call, CloudData.User user) {
        FieldData.WorkOrder workOrder = field(call).workOrder(user.organization, call.longParam("id"));
        if (workOrder == null) {
            throw new HttpError(404, "Work order " + call.param("id") + " was not found.");
        }
        return workOrder;
    }

    private static CloudData.User member(Call call, CloudData.Organization organization, String userId) {
        for (CloudData.User member : call.data().usersOf(organization)) {
            if (member.id.equals(userId)) {
                return member;
            }
        }
        throw new HttpError(400, "User " + userId + " is not a member of the organization.");
    }

    /** A date as the app sends it (ISO 8601, e.g. 2020-01-02T03:04:05.000Z), or a bare day. */
    private static Instant instant(String text, String name) {
        if (text == null) {
            throw new HttpError(400, "The request is invalid: " + name + " is missing.");
        }
        try {
            return text.length() == 10 ? LocalDate.parse(text).atStartOfDay(ZoneOffset.UTC).toInstant()
                    : java.time.OffsetDateTime.parse(text).toInstant();
        } catch (DateTimeParseException e) {
            throw new HttpError(400, "The request is invalid: " + name + " is not a date.");
        }
    }

    /** A work order in the form of ApiGetWorkOrder; ids it does not have are left out. */
    static JsonObject apiWorkOrder(FieldData.WorkOrder workOrder) {
        JsonObject json = new JsonObject();
        json.addProperty("ID", workOrder.id);
        json.addProperty("OrganizationID", workOrder.organization.id);
        if (workOrder.pathId != null) {
            json.addProperty("PathID", workOrder.pathId);
        }
        json.addProperty("ProductID", workOrder.productId);
        if (workOrder.siteId != null) {
            json.addProperty("SiteID", workOrder.siteId);
        }
        if (workOrder.boundaryId != null) {
            json.addProperty("BoundaryID", workOrder.boundaryId);
        }
        json.addProperty("AssignedToUserID", workOrder.assignedToUserId);
        json.addProperty("WorkOrderStatusID", workOrder.status);
        json.addProperty("SequenceNumber", workOrder.sequenceNumber);
        json.addProperty("Notes", workOrder.notes);
        json.addProperty("DetailJson", workOrder.detailJson);
        json.addProperty("CreatedDate", workOrder.createdDate);
        json.addProperty("ModifiedDate", workOrder.modifiedDate);
        if (workOrder.boundaryTypeId != null) {
            json.addProperty("BoundaryTypeID", workOrder.boundaryTypeId);
        }
        json.addProperty("DueDate", workOrder.dueDate);
        return json;
    }
}
