/*
 * Shows a list of channels fetched from a SOAP service for the current country code, with a search
 * box that filters it, a navigation drawer and an options menu that open other screens. onCreate
 * shows a progress dialog, sets up the toolbar, ad container, search view and drawer, and starts a
 * background thread that calls GetSuggestedTvListFromServer. The result is posted back through
 * handler, which either binds it with SuggestedTvListGetir or shows the "visit later" text. Search
 * callbacks run FilterChannels, which copies matching entries from kanalList into kanalList2 and
 * binds the list again. The dialog pd and both lists are shared by these paths.
 */
package com.taltania.mobilelivetv;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.taltania.mobilelivetv.Entities.Kanal;
import com.taltania.mobilelivetv.Utils.ApplicationStateManager;
import com.taltania.mobilelivetv.Utils.Common;
import com.taltania.mobilelivetv.Utils.ConnectionManager;
import com.taltania.mobilelivetv.Utils.DbVersionControl;
import com.taltania.mobilelivetv.Utils.LazyLoadAdapterForKanalList;
import com.taltania.mobilelivetv.Utils.LazyLoadAdapterForMyChannelList;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class SuggestedTvListActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    /**
     * One ProgressDialog is reused for the first load and for every filter pass: it is shown when
     * work starts and dismissed from a runnable posted once that work is done.
     */
    ProgressDialog pd;
    public LayoutInflater layoutInflater = null;
    /**
     * The unfiltered result of the service call; FilterChannels reads it as the source for every
     * search.
     */
    ArrayList<Kanal> kanalList;
    /**
     * Holds the current search matches; it is cleared and refilled on each query, so the adapter
     * bound to it always shows the latest search.
     */
    ArrayList<Kanal> kanalList2;
    private LazyLoadAdapterForKanalList adapterForKanalList;
    LazyLoadAdapterForMyChannelList adapterForKanal = null;
    private  Tracker mTracker;
    Context context;
    Common cmn;
    /**
     * Created in onCreate on the main thread, so runnables the background thread posts here run on
     * the main thread, where views may be touched.
     */
    Handler handler;
    @Override
    protected void onResume() {
        super.onResume();
    }
    ActionBar actionBar;
    private Handler mHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggested_tv_list);

        // One screen-view hit is sent per creation, and that includes each recreate() started from
        // the update option.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Suggested");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Kept so later calls (connection check, share and rate intents) have a Context outside
        // the activity's own methods.
        context = this;
        this.cmn = new Common(this);
        handler = new Handler();

        // Created before any search callback can fire, so FilterChannels can always clear it.
        this.kanalList2 = new ArrayList<Kanal>();

        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle(getString(R.string.LutfenBekleyinTxt));
        // Shown before the load thread starts; the posted result runnable closes it.
        pd.show();

        // onCreate runs on the main thread, so runOnUiThread runs this runnable at once rather
        // than queueing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayShowHomeEnabled(false);
                getSupportActionBar().setDisplayUseLogoEnabled(false);
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setTitle(getString(R.string.app_name));
                getSupportActionBar().setSubtitle(getString(R.string.SuggestedTvListTxt));

                layoutInflater = (LayoutInflater)SuggestedTvListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The service is asked on a background thread, away from the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // kanalList is assigned before handler.post is called, so the posted
                        // runnable reads the fetched list.
                        kanalList = GetSuggestedTvListFromServer();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // null when offline or when the service returned nothing
                                if(kanalList != null && kanalList.size() > 0){
                                    TextView txt = (TextView) findViewById(R.id.txtVisitLater);
                                    txt.setVisibility(View.GONE);
                                    RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlContent);
                                    rl.setVisibility(View.VISIBLE);

                                    SuggestedTvListGetir(kanalList);
                                }else{
                                    TextView txt = (TextView) findViewById(R.id.txtVisitLater);
                                    txt.setVisibility(View.VISIBLE);
                                    RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlContent);
                                    rl.setVisibility(View.GONE);
                                }
                                // The dialog closes only once the list or the "visit later"
                                // message is shown.
                                pd.dismiss();
                            }
                        });
                    }
                }).start();

                LinearLayout adLayout = (LinearLayout) findViewById(R.id.AdContainerSuggestedTvList);
                // The ad view built by Common is appended to the container below the list.
                adLayout.addView(cmn.AdViewGetirKanalList());

                SearchView search = (SearchView) findViewById(R.id.txtAramaSuggestedTvList);
                search.setIconifiedByDefault(true);
                // The activity itself is the listener, so every keystroke in the search box
                // reaches FilterChannels.
                search.setOnQueryTextListener(SuggestedTvListActivity.this);
                search.setOnCloseListener(SuggestedTvListActivity.this);

                // Keeps the soft keyboard hidden when the screen opens, so the iconified search
                // view does not pull it up.
                getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                // The toggle ties the drawer to the toolbar's menu button; syncState makes the
                // indicator match the drawer's current open or closed state.
                ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                        SuggestedTvListActivity.this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
                drawer.setDrawerListener(toggle);
                toggle.syncState();

                NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
                navigationView.setNavigationItemSelectedListener(SuggestedTvListActivity.this);

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Handled cases break and reach the final super call; ids not listed here return the super
        // result directly.
        switch (id){
            case R.id.action_howto:
                Intent intentHowto = new Intent(this,WebTvActivity.class);
                intentHowto.putExtra("kanalAdi", getString(R.string.HowtoVideo));
                // A fixed id is passed with the name and URL; the drawer's how-to entry omits this
                // extra.
                intentHowto.putExtra("kanalId", 999999);
                intentHowto.putExtra("url",getString(R.string.HowtoVideoUrl));
                startActivity(intentHowto);
                break;
            case R.id.action_settings:
                Intent intent = new Intent(this, TercihActivity.class);
                startActivity(intent);
                break;
            case R.id.action_mychannels: Intent intentMyChannel = new Intent(this, MyChannelListActivity.class);
                startActivity(intentMyChannel);
                break;
            case R.id.action_updateLocalDb:
                // recreate() is posted to handler rather than called here, so it runs after this
                // menu callback has returned.
                new DbVersionControl(this);
                handler.post(new Runnable() {
                    public void run() {
                        recreate();
                    }
                });
                break;
            case R.id.action_mode_rate_button:
                final Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store page out of the back stack; NEW_DOCUMENT with
                // MULTIPLE_TASK opens it in a task of its own.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
                break;
            case R.id.action_mode_share_button:
                // The share text is the recommendation string followed by a store link built from
                // this package name.
                String gidenMesaj = getString(R.string.PaylasTavsiyeEtText) + " http://play.google.com/store/apps/details?id=" + context.getPackageName();
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/*");
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                i.putExtra(Intent.EXTRA_TEXT, gidenMesaj);
                // createChooser makes the user pick the target app every time rather than using a
                // default.
                context.startActivity(Intent.createChooser(i, getString(R.string.PaylasText)));
                break;
            case R.id.action_mode_stat_button:
                Intent statList = new Intent(this,StatisticsView.class);
                startActivity(statList);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A new adapter is built on each call rather than updating the old one; it is called both with
     * the full list and with kanalList2.
     */
    private void SuggestedTvListGetir(ArrayList<Kanal> liste) {
        ListView listView = (ListView) findViewById(R.id.SuggestedTvList);
        listView.setVisibility(View.VISIBLE);
        adapterForKanalList = new LazyLoadAdapterForKanalList(this,this,liste);
        listView.setAdapter(adapterForKanalList);
    }

    /**
     * Runs on the background thread. Returns null when there is no connection or when
     * GetServiceResult2 returns null; otherwise one Kanal per child of the response, so a response
     * with 3 children gives a list of 3.
     */
    private ArrayList<Kanal> GetSuggestedTvListFromServer(){
        ConnectionManager connMan = new ConnectionManager(context);
        if(connMan.IsConnectedToInternet()){
            ArrayList<PropertyInfo> parameters = new ArrayList<PropertyInfo>();
            PropertyInfo pUlkeKodu = new PropertyInfo();
            pUlkeKodu.setName("ulkeKodu");
            // The country code in ApplicationStateManager.UlkeKodu is the only request parameter,
            // sent under the name "ulkeKodu".
            pUlkeKodu.setValue(ApplicationStateManager.UlkeKodu);
            parameters.add(pUlkeKodu);

            SoapObject result2 = cmn.GetServiceResult2("GetUlkeKanalList", "GetUlkeKanalList",parameters);

            if(result2 != null){
                ArrayList<Kanal> liste = new ArrayList<Kanal>();
                Integer kanalSayisi = result2.getPropertyCount();
                SoapObject kanal;
                Kanal k = null;
                for(int i=0; i<kanalSayisi; i++){
                    // Each top-level property is cast to SoapObject and read by field name.
                    kanal = (SoapObject) result2.getProperty(i);
                    k = new Kanal();
                    // Id, KategoriId and Sira must arrive as numeric text, since Integer.parseInt
                    // throws NumberFormatException otherwise.
                    k.setId(Integer.parseInt(kanal.getProperty("Id").toString()));
                    k.setAdi(kanal.getProperty("Adi").toString());
                    k.setKanalUrl(kanal.getProperty("KanalUrl").toString());
                    k.setKategoriId(Integer.parseInt(kanal.getProperty("KategoriId").toString()));
                    k.setSira(Integer.parseInt(kanal.getProperty("Sira").toString()));

                    liste.add(k);
                }
                return liste;
            }
            else return null;
        }else {
            return null;
        }
    }

    @Override
    public boolean onClose() {
        // Returning false lets SearchView run its default close behaviour.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // The list is filtered before the keyboard is hidden; returning false lets SearchView
        // carry out its default submit action too.
        FilterChannels(s);
        ((android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Filtering on every change means clearing the box restores the full list, because every
        // name contains the empty string.
        FilterChannels(s);
        return false;
    }

    /**
     * Matching is a case-insensitive substring test: the query "ONE" becomes "one", and the name
     * "Sports One" becomes "sports one", which contains it.
     */
    private void FilterChannels(String s){
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle(getString(R.string.LutfenBekleyinTxt));
        pd.show();
        final String searchText = s.toLowerCase();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared first so matches do not pile up from earlier keystrokes.
                kanalList2.clear();
                for (int i=0;i<kanalList.size();i++){
                    if(kanalList.get(i).getAdi().toLowerCase().contains(searchText)){
                        // Copies take Id, Adi, KanalUrl and Sira from the source, but get a fixed
                        // YayinTipiId of 2 and ImageUrl "play.png" in place of KategoriId.
                        Kanal kanal = new Kanal();
                        kanal.setId(kanalList.get(i).getId());
                        kanal.setAdi(kanalList.get(i).getAdi());
                        kanal.setKanalUrl(kanalList.get(i).getKanalUrl());
                        kanal.setYayinTipiId(2);
                        kanal.setImageUrl("play.png");
                        kanal.setSira(kanalList.get(i).getSira());
                        kanalList2.add(kanal);
                    }
                }
                SuggestedTvListGetir(kanalList2);
                // The dismiss is posted, so it runs as a later message after the adapter has been
                // set.
                handler.post(new Runnable() {
                    public void run() {
                        pd.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Each branch starts a screen or an action. The drawer is then closed whichever item was
     * picked, and returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_favori) {
            Intent intent = new Intent(this,MyChannelListActivity.class);
            // The ListType extra tells the target screen which list to show.
            intent.putExtra("ListType", "Favori");
            startActivity(intent);
        } else if (id == R.id.nav_categories) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("ListType", "Categories");
            startActivity(intent);
        } else if (id == R.id.nav_suggested) {
            Intent intent = new Intent(this, SuggestedTvListActivity.class);
            intent.putExtra("ListType", "Suggegsted");
            startActivity(intent);
        } else if (id == R.id.nav_history) {
            Intent intent = new Intent(this,StatisticsView.class);
            intent.putExtra("ListType", "History");
            startActivity(intent);
        } else if (id == R.id.nav_share) {
            // Unlike the menu's share action, this message carries no store link.
            String gidenMesaj = context.getString(R.string.PaylasTavsiyeEtText);
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/*");
            i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            i.putExtra(Intent.EXTRA_TEXT, gidenMesaj);

            context.startActivity(Intent.createChooser(i, context.getString(R.string.PaylasText)));
        } else if (id == R.id.showInterstitalAd) {
            // Shows the interstitial through Common, passing null.
            cmn.DisplayInterstitialOpenCh(null);
        } else if (id == R.id.nav_rate){
            final Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
            }
        } else if (id == R.id.nav_howto){
            Intent intentHowto = new Intent(this,WebTvActivity.class);
            intentHowto.putExtra("kanalAdi", getString(R.string.HowtoText));
            intentHowto.putExtra("url",getString(R.string.HowtoVideoUrl));
            startActivity(intentHowto);
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
