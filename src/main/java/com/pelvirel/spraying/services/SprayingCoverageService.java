/*
 * Finds or creates the spraying coverage record for a work order and optional site, then loads
 * that record's JSON coverage file into AutoSteerResults. getSprayingCoverage queries the DAO and,
 * when no row matches, builds a record, assigns it a coverage file name and inserts it. It then
 * passes the record to getSprayingCoverageData, which parses the file and re-saves the record if
 * the resolved file name differs. Coverage files are located through FileHelper using the work
 * order id, site id and stored file name.
 */
package com.pelvirel.spraying.services;

import android.util.Log;

import com.pelvirel.autosteer.models.AutoSteerResults;
import com.pelvirel.data.api.ApiService;
import com.pelvirel.greendao.SprayingCoverage;
import com.pelvirel.greendao.SprayingCoverageDao;
import com.pelvirel.helpers.CustomGsonParser;
import com.pelvirel.helpers.FileHelper;
import com.pelvirel.services.WorkOrderService;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class SprayingCoverageService {

    protected WorkOrderService workOrderService;
    protected ApiService apiService;
    protected SprayingCoverageDao workOrderCoverageDao;
    protected CustomGsonParser customGsonParser;

    public SprayingCoverageService(WorkOrderService workOrderService, ApiService apiService,
                                SprayingCoverageDao workOrderCoverageDao) {
        this.workOrderService = workOrderService;
        this.apiService = apiService;
        this.workOrderCoverageDao = workOrderCoverageDao;
        customGsonParser = new CustomGsonParser();
    }

    /**
     * Matches only on work order id, so it returns the rows for every site of that order.
     */
    public List<SprayingCoverage> getAllSprayingCoveragePerWorkOrder(long workOrderId) {
        workOrderCoverageDao.queryBuilder();
        return workOrderCoverageDao.queryBuilder().where(SprayingCoverageDao.Properties.WorkOrderId.eq(workOrderId)).list();
    }

    public Observable<AutoSteerResults> getSprayingCoverage(long workOrderId, long siteId) {

        // fromCallable defers the query, any insert and the file read until subscription, so they
        // run on whatever scheduler the caller subscribes on.
        return Observable.fromCallable(new Callable<AutoSteerResults>() {
            @Override
            public AutoSteerResults call() throws Exception {
                QueryBuilder<SprayingCoverage> queryBuilder = workOrderCoverageDao.queryBuilder();
                queryBuilder.where(SprayingCoverageDao.Properties.WorkOrderId.eq(workOrderId));

                // A site id of zero or less means no site and matches rows stored with either null
                // or 0; createSprayingCoverage stores 0 in that case, so a later lookup finds the
                // same row.
                if (siteId > 0)
                    queryBuilder.where(SprayingCoverageDao.Properties.SiteId.eq(siteId));
                else
                    queryBuilder.whereOr(SprayingCoverageDao.Properties.SiteId.isNull(), SprayingCoverageDao.Properties.SiteId.eq(0));

                // greenDAO's unique() returns null when no row matches and throws when more than
                // one row matches.
                SprayingCoverage sprayCoverage = queryBuilder.build().unique();
                if (sprayCoverage == null)
                    sprayCoverage = createSprayingCoverage(workOrderId, siteId);

                return getSprayingCoverageData(sprayCoverage);
            }
        });
    }

    /**
     * The file name is set before the insert, so the stored row already points at its coverage
     * file; for example, siteId -5 is stored as 0.
     */
    protected SprayingCoverage createSprayingCoverage(long workOrderId, long siteId) {
        SprayingCoverage sprayCoverage = new SprayingCoverage();
        sprayCoverage.setWorkOrderId(workOrderId);
        sprayCoverage.setSiteId(siteId > 0 ? siteId : 0);

        createCoverageFile(sprayCoverage);

        if(insertSprayingCoverage(sprayCoverage)) {
        }

        return sprayCoverage;
    }

    //ToDo Revise get and create flow
    public AutoSteerResults getSprayingCoverageData(SprayingCoverage sprayCoverage) {

        AutoSteerResults autoSteerResults = null;
        // A null record skips the file read, and the method returns a new, empty AutoSteerResults.
        if(sprayCoverage != null) {

            File file = getCoverageFile(sprayCoverage);

            String jsonResults = readJsonStringFromFile(file);
            autoSteerResults = (AutoSteerResults) customGsonParser.parseJson(jsonResults, AutoSteerResults.class);

            // Runs only when a name was stored and differs, ignoring case, from the resolved file;
            // for example, if the stored file is gone, getCoverageFile creates a new one and that
            // name is persisted.
            if(sprayCoverage.getFileName() != null && !sprayCoverage.getFileName().equalsIgnoreCase(file.getName())) {
                sprayCoverage.setFileName(file.getName());
                sprayCoverage.update();
            }

        }

        if (autoSteerResults == null)
            autoSteerResults = new AutoSteerResults();

        return autoSteerResults;
    }

    protected String readJsonStringFromFile(File file) {
        return FileHelper.readJsonStringFromFile(file);
    }

    protected String createCoverageFile(SprayingCoverage sprayCoverage) {

        // A name is assigned when none is stored or when the named file does not exist; the ||
        // short-circuits, so the existence check never runs with a null name.
        if (sprayCoverage.getFileName() == null || sprayCoverage.getFileName().isEmpty() || !coverageFileExists(sprayCoverage)) {
            File file = getCoverageFile(sprayCoverage);
            String fileName = file.getName();
            Log.e("fileName", fileName + "");
            sprayCoverage.setFileName(fileName);
        }

        return sprayCoverage.getFileName();
    }

    /**
     * The row id returned by insert is copied onto the entity, and the method reports success when
     * that id is above -1.
     */
    protected boolean insertSprayingCoverage(SprayingCoverage sprayCoverage) {
        long id = workOrderCoverageDao.insert(sprayCoverage);

        if (id > -1) {
            sprayCoverage.setId(id);
            return true;
        } else
            return false;
    }

    /**
     * Reuses the file under the stored name if it exists, otherwise asks FileHelper to create a
     * new one for this work order and site.
     */
    protected File getCoverageFile(SprayingCoverage sprayCoverage) {
        File file;
        if(coverageFileExists(sprayCoverage))
            file = FileHelper.getCoverageFile(sprayCoverage.getWorkOrderId(), sprayCoverage.getSiteId(), sprayCoverage.getFileName());
        else
            file = FileHelper.createCoverageFile(sprayCoverage.getWorkOrderId(), sprayCoverage.getSiteId());

        return file;
    }

    protected boolean coverageFileExists(SprayingCoverage sprayCoverage) {
        return FileHelper.getCoverageFile(sprayCoverage.getWorkOrderId(), sprayCoverage.getSiteId(), sprayCoverage.getFileName()).exists();
    }

}
