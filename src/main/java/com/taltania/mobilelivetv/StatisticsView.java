/*
 * Shows the watch history and filters it as the search text changes. onCreate opens one
 * IstatistikDal that later searches reuse, lists GetAll and then wires the SearchView. Every
 * change or submit of the query replaces the adapter with one over GetAllBySearch's result.
 */
package com.taltania.mobilelivetv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SearchView;

import com.taltania.mobilelivetv.Entities.Istatistik;
import com.taltania.mobilelivetv.Utils.ApplicationStateManager;
import com.taltania.mobilelivetv.Utils.IstatistikDal;
import com.taltania.mobilelivetv.Utils.LazyLoadAdapterForStatList;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch history: each watched channel with its date and duration, searchable by name.
 */
public class StatisticsView extends AppCompatActivity implements SearchView.OnQueryTextListener {
    private Tracker mTracker;
    /**
     * Created in onCreate and kept so that each search reuses the same data access object.
     */
    IstatistikDal dal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_view);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Istatistikler");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        getSupportActionBar().setSubtitle(getString(R.string.GecmisText));

        dal = new IstatistikDal(this, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
        IstatistikleriListele(dal.GetAll());

        SearchView searchView = (SearchView) findViewById(R.id.txtAramaIstatistik);
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(this);
        // Keeps the soft keyboard closed on entry despite the SearchView.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void IstatistikleriListele(List<Istatistik> istatistikList) {
        ListView listView = (ListView) findViewById(R.id.listIstatistik);
        // The adapter takes an ArrayList, so the List from the dal is copied into one; a null list
        // would throw NullPointerException here.
        listView.setAdapter(new LazyLoadAdapterForStatList(this, this, new ArrayList<Istatistik>(istatistikList)));
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        IstatistikleriListele(dal.GetAllBySearch(s));
        // Returning false lets the SearchView also perform its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        IstatistikleriListele(dal.GetAllBySearch(s));
        // Runs on each keystroke, so every character typed costs one GetAllBySearch query and a
        // new adapter.
        return false;
    }
}
