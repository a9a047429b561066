/*
 * Loads all active sites from the site service on a background thread and passes the list to the
 * listener on the main thread.
 */
package com.pelvirel.tasks;

import android.os.AsyncTask;

import com.pelvirel.greendao.Site;
import com.pelvirel.services.SiteServiceFactory;

import java.util.List;

public final class GetSites extends AsyncTask<Void,Void,List<Site>> {

    public interface SitesUpdatedListener {
        void onSitesUpdated(List<Site> sites);
    }
    SitesUpdatedListener listener;

    public GetSites(SitesUpdatedListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<Site> doInBackground(Void... voids) {

        return SiteServiceFactory.getInstance().getAllActiveSites(true);
    }

    @Override
    protected void onPostExecute(List<Site> sites) {
        super.onPostExecute(sites);

        // The listener receives whatever the service returned, with no null or empty check here.
        listener.onSitesUpdated(sites);
    }
}
