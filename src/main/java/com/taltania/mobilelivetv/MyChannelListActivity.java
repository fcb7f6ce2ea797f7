/*
 * Shows the favourite channels once. onCreate logs the Kanallarim screen view, sets the app name
 * with the favourites subtitle, and binds DbHandler's GetKanallarimList result through
 * LazyLoadAdapterForMyChannelList. The list is read only here, so it reflects the database as it
 * was at creation.
 */
package com.taltania.mobilelivetv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.taltania.mobilelivetv.Utils.ApplicationStateManager;
import com.taltania.mobilelivetv.Utils.DbHandler;
import com.taltania.mobilelivetv.Utils.LazyLoadAdapterForMyChannelList;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The favourite channels. A tap plays one, a long press opens its password and removal menu.
 */
public class MyChannelListActivity extends AppCompatActivity {
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_channel_list);

        // The cast requires the manifest's application class to be AnalyticsApplication.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Kanallarim");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        getSupportActionBar().setSubtitle(getString(R.string.FavorilerimText));

        // A local DbHandler is enough because the database is read only this once.
        DbHandler dbHandler = new DbHandler(this, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
        ListView listView = (ListView) findViewById(R.id.listKanallarim);
        listView.setAdapter(new LazyLoadAdapterForMyChannelList(this, this, dbHandler.GetKanallarimList()));
    }
}
