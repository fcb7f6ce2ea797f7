/*
 * Lists the channels of one category and filters them as the user types. onCreate reads the
 * category id from the kategoriId string extra, keeps one DbHandler for the activity's life and
 * fills the list. Both search callbacks then query DbHandler again with the current text and
 * install a fresh adapter, so searches always stay inside the category read at creation.
 */
package com.taltania.mobilelivetv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SearchView;

import com.taltania.mobilelivetv.Entities.Kanal;
import com.taltania.mobilelivetv.Utils.ApplicationStateManager;
import com.taltania.mobilelivetv.Utils.DbHandler;
import com.taltania.mobilelivetv.Utils.LazyLoadAdapterForKanalList;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

/**
 * The channels of one category (extras kategoriId and baslik), with a search over their names.
 */
public class KanalListActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    private Tracker mTracker;
    DbHandler dbHandler;
    int kategoriId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kanal_list);

        // The cast throws ClassCastException unless the manifest's application class is
        // AnalyticsApplication.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("KanalListesi");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("baslik"));

        // The id arrives as a String; a missing extra or non-numeric text makes parseInt throw
        // NumberFormatException, which ends onCreate.
        kategoriId = Integer.parseInt(getIntent().getStringExtra("kategoriId"));
        dbHandler = new DbHandler(this, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
        KanallariListele(dbHandler.GetKanalList(kategoriId));

        SearchView searchView = (SearchView) findViewById(R.id.txtAramaKanal);
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(this);
        // Keeps the soft keyboard hidden on entry even though a SearchView is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void KanallariListele(ArrayList<Kanal> kanalList) {
        ListView listView = (ListView) findViewById(R.id.listKanal);
        // Each call builds a new adapter over the given list instead of changing the old adapter's
        // data.
        listView.setAdapter(new LazyLoadAdapterForKanalList(this, this, kanalList));
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        KanallariListele(dbHandler.GetKanalListWithSearch(kategoriId, s));
        // Returning false lets the SearchView run its default handling as well.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        KanallariListele(dbHandler.GetKanalListWithSearch(kategoriId, s));
        return false;
    }
}
