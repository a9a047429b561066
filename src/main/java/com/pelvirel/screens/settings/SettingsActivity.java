/*
 * Sets up the settings layout, toolbar and drawer toggle, then makes sure exactly one
 * BluetoothSettingsMainFragment sits in the content frame and keeps a reference to it. Every later
 * callback is forwarded to that reference: back presses, activity results and the three sprayer
 * configuration calls. It must therefore be assigned in onCreate before any of them can arrive.
 */
package com.pelvirel.screens.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvirel.R;
import com.pelvirel.listeners.ISprayerConfigListener;

/**
 * Settings screen: hosts BluetoothSettingsMainFragment (external GPS, spray controller and sprayer
 * configurations), opened on the page named by the SETTINGS_FRAGMENT_INDEX extra. It is the
 * ISprayerConfigListener the sprayer configuration screens look for on their activity, and passes
 * their navigation on to the hosted fragment.
 */
public class SettingsActivity extends AppCompatActivity implements ISprayerConfigListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.drawer_main)
    DrawerLayout drawer;

    /**
     * Set once in onCreate, to the restored fragment or a new one; every forwarding method below
     * dereferences it without a null check.
     */
    private BluetoothSettingsMainFragment mBluetoothSettingsMainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must follow setContentView, since it looks up the toolbar and drawer in the layout just
        // set; configureToolbar then needs both.
        ButterKnife.bind(this);
        configureToolbar();

        // After a recreation, such as a rotation, the fragment manager has already restored the
        // fragment; reusing it avoids placing a second instance over the first.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.settingsContentFrame);
        if (fragment instanceof BluetoothSettingsMainFragment) {
            mBluetoothSettingsMainFragment = (BluetoothSettingsMainFragment) fragment;
        } else {
            // Without the extra the index is 0, which the fragment opens on the GPS page.
            int fragmentIndex = getIntent().getIntExtra(BluetoothSettingsMainFragment.SETTINGS_FRAGMENT_INDEX, 0);
            mBluetoothSettingsMainFragment = BluetoothSettingsMainFragment.newInstance(fragmentIndex);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settingsContentFrame, mBluetoothSettingsMainFragment)
                    .commit();
        }
    }

    void configureToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.settings);
        // The two zero arguments stand where the toggle takes the open and close description
        // string resources.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(SettingsActivity.this, drawer,
                toolbar, 0, 0);
        drawer.addDrawerListener(toggle);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Makes the toolbar's drawer indicator match whether the drawer is currently open.
        toggle.syncState();
    }

    @Override
    public void onBackPressed() {
        // The fragment pops its own child screens first and answers true when it has none left.
        if (mBluetoothSettingsMainFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment asks to enable Bluetooth through this activity, so the answer is handed on.
        mBluetoothSettingsMainFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void loadSprayerConfigSelection() {
        mBluetoothSettingsMainFragment.loadSprayerConfigurationFragment();
    }

    @Override
    public void onSprayerConfigSelected() {
        mBluetoothSettingsMainFragment.onSprayerConfigSelected();
    }

    @Override
    public void loadAddEditSprayerConfig(long sprayerId) {
        mBluetoothSettingsMainFragment.loadAddEditSprayerConfig(sprayerId);
    }
}
