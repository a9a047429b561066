/*
 * Inserts rows directly into the tablet's database through ApplicationBus's DAO session, the way a
 * sync would have stored them. Each row is tied to the logged-in user or to a row made earlier: a
 * site, then a path on it, then a work order for both, then a replay of that work order. Every
 * method needs a logged-in user and an open session. The callers use each returned entity's id
 * once it has been inserted.
 */
package com.pelvirel.testing;

import com.pelvirel.greendao.Path;
import com.pelvirel.greendao.Replay;
import com.pelvirel.greendao.Site;
import com.pelvirel.greendao.User;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.services.UserServiceFactory;
import com.synerix.utils.ApplicationBus;

import java.util.Date;

/** Rows on the tablet's database as a sync would have left them, for the logged-in user. */
public final class LocalData {

    private LocalData() {
    }

    /**
     * The user is read again on each call, so rows belong to whoever is logged in at that moment.
     */
    private static User user() {
        return UserServiceFactory.getInstance().getLoggedInUser();
    }

    public static Site site(String name, boolean enabled) {
        Site site = new Site();
        site.setOrgId(user().getOrgId());
        site.setName(name);
        // Every site lies at the same point, which path() also uses as its first driven point.
        site.setLatitude(-22.9);
        site.setLongitude(-47.06);
        site.setEnabled(enabled);
        ApplicationBus.getDaoSession().getSiteDao().insert(site);
        return site;
    }

    public static Path path(Site site, int pathTypeId, int productId, boolean enabled) {
        Path path = new Path();
        path.setSiteId(site.getId());
        path.setName(site.getName() + " path");
        path.setPathTypeId(pathTypeId);
        path.setProductId(productId);
        // Two points driven northwards from the site.
        path.setPathJson("{\"RecordedPath\":{\"PointsDriven\":[{\"latitude\":-22.9,\"longitude\":-47.06},"
                + "{\"latitude\":-22.8995,\"longitude\":-47.06}]}}");
        // The recorded distance matches the two points: 0.0005 degrees of latitude is about 55.6
        // m.
        path.setDetailJson("{\"Recorded\":{\"DurationInSeconds\":40,\"PathDistanceInMeters\":55.6}}");
        path.setEnabled(enabled);
        ApplicationBus.getDaoSession().getPathDao().insert(path);
        return path;
    }

    /** A work order of the logged-in user, due a day ago. */
    public static WorkOrder workOrder(Site site, Path path, int status) {
        WorkOrder workOrder = new WorkOrder();
        workOrder.setSiteId(site.getId());
        workOrder.setPathId(path.getId());
        // The product is copied from the path, so the work order and its path always agree.
        workOrder.setProductId(path.getProductId());
        workOrder.setStatus(status);
        workOrder.setAssignedUserId(user().getId());
        workOrder.setCloudAssignedUserId(user().getCloudId());
        workOrder.setCloudOrgId(user().getCloudOrgId());
        // 86,400,000 ms is one day, so the due date is already past when the row is inserted.
        workOrder.setDueDate(new Date(System.currentTimeMillis() - 86_400_000L));
        workOrder.setEnabled(true);
        ApplicationBus.getDaoSession().getWorkOrderDao().insert(workOrder);
        return workOrder;
    }

    public static Replay replay(WorkOrder workOrder, double percentComplete) {
        Replay replay = new Replay();
        replay.setWorkOrderId(workOrder.getId());
        // The site id is taken from the work order, so the replay and its work order always name
        // the same site.
        replay.setSiteId(workOrder.getSiteId());
        replay.setPercentComplete(percentComplete);
        ApplicationBus.getDaoSession().getReplayDao().insert(replay);
        return replay;
    }
}
