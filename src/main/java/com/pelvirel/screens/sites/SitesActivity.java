/*
 * Shows the device's sites in a list and keeps it current: each return to the foreground starts an
 * asynchronous load through GetSites, whose result arrives in onSitesUpdated, and listens for the
 * sync-complete broadcast. Tapping the sync menu button spins that button and enqueues
 * SyncSitesService. When the service's SYNC_SITES_COMPLETE broadcast arrives, the receiver stops
 * the spin and loads the list again. The adapter is rebuilt on every load, and item taps read
 * whichever adapter is current to find the site to open.
 */
package com.pelvirel.screens.sites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvirel.R;
import com.pelvirel.greendao.Site;
import com.pelvirel.screens.sites.adapters.SitesAdapter;
import com.pelvirel.services.SyncSitesService;
import com.pelvirel.tasks.GetSites;

import java.util.List;

/**
 * Lists the active sites of the device; a site opens in ManageSiteActivity, and the sync button
 * fetches the sites from the cloud and lists them again when that is done.
 */
public class SitesActivity extends AppCompatActivity implements GetSites.SitesUpdatedListener {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.drawer_main) DrawerLayout drawer;
    @BindView(R.id.list_sites) ListView sitesList;
    @BindView(R.id.txt_no_sites) View txtNoSites;

    /**
     * Replaced on every load by onSitesUpdated; the item click listener reads it, so it must be
     * the adapter currently set on sitesList for positions to match.
     */
    SitesAdapter sitesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sites);
        // Must run after setContentView, because binding looks the views up in the layout just
        // set; the bound fields are null until then.
        ButterKnife.bind(this);

        configureToolbar();
        // Set once here; the listener resolves the position through whatever adapter is current at
        // click time, so reloading the list needs no new listener.
        sitesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openSite(sitesAdapter.getItem(position));
            }
        });
    }

    void configureToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.sites);
        // The toggle ties the toolbar's home button to the drawer; syncState at the end draws the
        // icon to match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, 0, 0);
        drawer.addDrawerListener(toggle);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume also covers a sync that finished while the screen was paused,
        // whose broadcast the receiver would have missed.
        getSites();
        // Registered only while in the foreground; onPause removes it again.
        registerReceiver(syncSitesBroadcastReceiver, new IntentFilter(SyncSitesService.SYNC_SITES_COMPLETE));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(syncSitesBroadcastReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btn_sync) {
            syncSites();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void getSites() {
        // Starts the load and returns at once; the sites arrive later in onSitesUpdated, through
        // this activity acting as GetSites' listener.
        new GetSites(this).execute();
    }

    @Override
    public void onSitesUpdated(List<Site> sites) {
        sitesAdapter = new SitesAdapter(this, sites);
        sitesList.setAdapter(sitesAdapter);
        // An empty result shows the no-sites text in place of the list; any sites hide it again.
        txtNoSites.setVisibility(sites.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void openSite(Site site) {
        startActivity(ManageSiteActivity.intent(this, site));
        // Applied right after startActivity, so the new screen slides in from the right and this
        // one slides out to the left.
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    void syncSites() {
        // The spin starts before the work is queued, and only the completion broadcast stops it;
        // if the button is not there yet, no spin is shown.
        showSyncAnimation(true);
        SyncSitesService.enqueueWork(this);
    }

    private void showSyncAnimation(boolean show) {
        // The sync button is in the options menu, so it may not exist yet.
        View view = findViewById(R.id.btn_sync);
        if (view != null) {
            if (show) {
                Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.full_rotation);
                // One full turn, repeated without end until clearAnimation is called.
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                view.startAnimation(rotateAnimation);
            } else {
                view.clearAnimation();
            }
        }
    }

    private BroadcastReceiver syncSitesBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops the spin first, then reloads the list so it shows the synced sites.
            showSyncAnimation(false);
            getSites();
        }
    };
}
