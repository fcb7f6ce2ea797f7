/*
 * Shows the category list of a live-TV app and keeps its local database in step with a SOAP
 * server. onCreate sets up analytics, the toolbar, search, an ad view and the drawer, then starts
 * the DbEsitle background task. That task compares a stored version number with the server's. When
 * the server's is higher, it downloads every category and each category's channels, empties the
 * local database, rewrites it under a progress bar and stores default preferences. Its
 * onPostExecute then fills the list, copies preferences into ApplicationStateManager's static
 * fields, starts a per-second mobile-data counter, and either asks for the app password or reopens
 * the last watched channel.
 */
package com.taltania.mobilelivetv;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltania.mobilelivetv.Entities.DbBundle;
import com.taltania.mobilelivetv.Entities.Kanal;
import com.taltania.mobilelivetv.Entities.Kategori;
import com.taltania.mobilelivetv.Utils.ApplicationStateManager;
import com.taltania.mobilelivetv.Utils.Common;
import com.taltania.mobilelivetv.Utils.ConnectionManager;
import com.taltania.mobilelivetv.Utils.DbHandler;
import com.taltania.mobilelivetv.Utils.DbVersionControl;
import com.taltania.mobilelivetv.Utils.LazyLoadAdapterForKategori;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Acts as the drawer's item listener and the search box's query and close listener, so the
 * callbacks near the end of the class are reached through the registrations made in onCreate.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,SearchView.OnQueryTextListener,SearchView.OnCloseListener {


    /**
     * Client used for the App Indexing API.
     */
    private GoogleApiClient mClient;
    /**
     * Analytics tracker taken from the application object in onCreate; it gets one screen-view hit
     * per creation.
     */
    private Tracker mTracker;
    public LayoutInflater layoutInflater;
    /**
     * Created in onCreate on the main thread, so the timer task and the menu's recreate post both
     * run their work on the UI thread through it.
     */
    Handler handler;
    private static final String TAG = MainActivity.class.getName();
    private static final Uri BASE_URL = Uri.parse("https://play.google.com/store/search");
    /**
     * Shared with DbEsitle: onPreExecute creates it, doInBackground replaces it with a horizontal
     * bar, and the lifecycle methods dismiss whichever instance it holds at the time.
     */
    ProgressDialog progressBar;
    DbHandler dbHandler;
    Common cmn;
    /**
     * Title sent with the App Indexing view action; onStart and onStop both reload it from
     * resources before use.
     */
    String TITLE = "";

    /**
     * Holds this activity, so the inner task and listeners can build dialogs, toasts and intents
     * from it.
     */
    Context context;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) timer.cancel();
        if (progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mClient.connect();
        TITLE = getString(R.string.MainActivityIndexTitle);
        Uri APP_URI = BASE_URL.buildUpon().build();
        Action viewAction = Action.newAction("http://schema.org/ViewAction", TITLE, APP_URI);
        PendingResult<Status> result = AppIndex.AppIndexApi.start(mClient, viewAction);
        result.setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                if (status.isSuccess()) {
                    Log.d(TAG, "App Indexing API: Indexed Kategoriler " + TITLE + " view successfully.");
                } else {
                    Log.e(TAG, "App Indexing API: There was an error indexing the Kategoriler view." + status.toString());
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }

    @Override
    protected void onStop() {
        if (progressBar.isShowing()) {
            progressBar.dismiss();
        }

        Uri URL = BASE_URL.buildUpon().build();
        TITLE = getString(R.string.MainActivityIndexTitle);
        Action viewAction = Action.newAction("http://schema.org/ViewAction", TITLE, URL);
        PendingResult<Status> result = AppIndex.AppIndexApi.end(mClient, viewAction);
        result.setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                if (status.isSuccess()) {
                    Log.d(TAG, "App Indexing API: Indexed " + TITLE + " view end successfully.");
                } else {
                    Log.e(TAG, "App Indexing API: There was an error indexing the Kategoriler view." + status.toString());
                }
            }
        });
        mClient.disconnect();
        super.onStop();

    }

    /**
     * Megabytes received during the most recent timer tick only; each tick overwrites it before
     * adding it to the running total.
     */
    private float alinanToplamMb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context=this;
        handler=new Handler();
        cmn = new Common(this);
        // Tags this screen view as coming from an alarm when the launching intent carries
        // AlarmdanGeliyor=1, and otherwise uses the plain screen name; a missing extra reads as 0.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        Integer alarmdanGeliyor=getIntent().getIntExtra("AlarmdanGeliyor", 0);

        if(alarmdanGeliyor==1)
        {
            mTracker.setScreenName("KategoriListesi_Alarm");
        }
        else
        {
            mTracker.setScreenName("KategoriListesi");
        }
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The indexing client must exist before onStart, which calls connect on it.
        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        onNewIntent(getIntent());


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        getSupportActionBar().setSubtitle(getString(R.string.CategoriesText));

        // Used by LoginControl and ShowMessage, so it must be set before either runs.
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // The UID is needed by TrafikIzle, which reads the app's received-byte counter for it once
        // the background task finishes.
        ApplicationStateManager.UID= cmn.GetUid(context.getPackageName());

        // Becomes 1 only when the field still holds -1, and otherwise 0; the assignment after the
        // ad view is added sets it back to 0 either way.
        ApplicationStateManager.UygulamaAcilis=ApplicationStateManager.UygulamaAcilis==-1 ? 1 : 0;

        dbHandler = new DbHandler(MainActivity.this, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);

        // The install date comes from the stored bundle when both its name and value are set.
        // Otherwise the current time is used, formatted as yyyy-MM-dd HH:mm:ss, for example
        // 2000-01-31 14:05:09.
        final DbBundle dbBundleYuklemeTarihi = dbHandler.findBundleByName("YuklemeTarihi");
        if(dbBundleYuklemeTarihi!=null && dbBundleYuklemeTarihi.Deger!=null && dbBundleYuklemeTarihi.DegiskenAdi!=null)
        {
            ApplicationStateManager.YuklemeTarihi = dbBundleYuklemeTarihi.getDeger();
        }
        else
        {
            Calendar tarih=Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDate = df.format(tarih.getTime());
            ApplicationStateManager.YuklemeTarihi=formattedDate;
        }

        // Search starts collapsed to an icon. Each keystroke and each submit refilters the list,
        // and the soft keyboard is kept hidden when the screen opens.
        SearchView searchView =(SearchView) findViewById(R.id.txtAramaKategori);
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.AdContainer);
        linearLayout.addView(cmn.AdViewGetirKategoriList());

        ApplicationStateManager.UygulamaAcilis=0;

        // The toggle ties the toolbar's hamburger button to the drawer; syncState makes the icon
        // match the drawer's current open or closed state.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Version check, download and database rewrite run off the UI thread. Every step that
        // needs the filled database or the stored preferences waits for this task's onPostExecute.
        new DbEsitle().execute();
    }

    private void SonKanalTercihiVarsaAc() {
        if (ApplicationStateManager.SonIzlenenKanaliAc && ApplicationStateManager.SonIzlenenKanalId >= 1) {

            if (ApplicationStateManager.SonIzlenenKanalId > 0) {
                final Kanal sonKanal = dbHandler.findKanalById(ApplicationStateManager.SonIzlenenKanalId);
                if (sonKanal != null && !sonKanal.getKanalUrl().contains("mms://")) {
                    int yayinTipId = sonKanal.getYayinTipiId();
                    if (yayinTipId == 1) {
                        Intent intent = new Intent(context, vitamioActivity.class);
                        intent.putExtra("url", sonKanal.getKanalUrl());
                        intent.putExtra("kategoriId", sonKanal.getKategoriId());
                        intent.putExtra("sira", sonKanal.getSira());
                        intent.putExtra("kanalId", sonKanal.getId());
                        intent.putExtra("kanalAdi", sonKanal.getAdi());
                        startActivity(intent);
                        ApplicationStateManager.UygulamaAcilis = 0;
                    } else {
                        Intent intent = new Intent(context, WebTvActivity.class);
                        intent.putExtra("url", sonKanal.getKanalUrl());
                        intent.putExtra("kategoriId", sonKanal.getKategoriId());
                        intent.putExtra("sira", sonKanal.getSira());
                        intent.putExtra("kanalId", sonKanal.getId());
                        intent.putExtra("kanalAdi", sonKanal.getAdi());
                        startActivity(intent);
                        ApplicationStateManager.UygulamaAcilis = 0;
                    }
                }
            }
        }
    }

    // Shared by every MainActivity alive, so bytes that one instance's timer has counted are not
    // counted again by another's.
    private static long mStartRX;
    private Timer timer;
    /**
     * Counts bytes received on mobile data only. On Wi-Fi, when offline, or below API 8 no timer
     * starts, so no usage is recorded for this session.
     */
    private void TrafikIzle()
    {
        //connectivity manager object to check connection, in this case we check wifi connectivity
        ConnectionManager conn = new ConnectionManager(this);
        if (conn.IsConnectedToInternet() && !conn.IsConnectedToWifi() && Build.VERSION.SDK_INT >= 8) {
            //get current bytes received into mStartRx object
            mStartRX = TrafficStats.getUidRxBytes(ApplicationStateManager.UID);

            // Fires immediately and then every 1000 ms at a fixed rate. The work is posted to the
            // main-thread handler, so database writes happen on the UI thread.
            timer = new Timer(false);
            TimerTask timerTaskObj = new TimerTask() {
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is read on every tick, so turning the preference off stops
                            // counting without stopping the timer.
                            if(ApplicationStateManager.KotaKontroluYap) {

                                // bytes received since the previous tick
                                long rxBytes = 0;

                                if (android.os.Build.VERSION.SDK_INT >= 8) {
                                    // Process the received bytes: substract received bytes at start (start value)
                                    long simdiyeKadar = TrafficStats.getUidRxBytes(ApplicationStateManager.UID);
                                    // Each tick subtracts the previous reading and then moves the
                                    // baseline forward. For example, readings of 10,485,760 then
                                    // 12,582,912 bytes give 2,097,152 bytes, which is 2.0 MB added
                                    // to KullanilanKota.
                                    rxBytes = simdiyeKadar - mStartRX;
                                    mStartRX = simdiyeKadar;
                                }
                                alinanToplamMb = rxBytes / (1024 * 1024f);
                                ApplicationStateManager.KullanilanKota += alinanToplamMb;
                                //KULLANILAN KOTA varsa update yok ise insert
                                DbBundle dbBundleKullanilanKota = dbHandler.findBundleByName("KullanilanKota");
                                if (dbBundleKullanilanKota != null) {
                                    dbBundleKullanilanKota.setDegiskenAdi("KullanilanKota");
                                    dbBundleKullanilanKota.setDeger(String.valueOf(ApplicationStateManager.KullanilanKota));
                                    dbHandler.UpdateBundle(dbBundleKullanilanKota);
                                } else {
                                    DbBundle bundle = new DbBundle();
                                    bundle.setDegiskenAdi("KullanilanKota");
                                    bundle.setDeger(String.valueOf(ApplicationStateManager.KullanilanKota));
                                    dbHandler.AddBundle(bundle);
                                }
                            }
                        }
                    });
                }
            };
            timer.scheduleAtFixedRate(timerTaskObj, 0, 1000);
        }
    }

    /**
     * Shows a title-less password dialog. On OK the dialog closes and the entered text is compared
     * with the stored password. A match marks the session logged in and then tries to reopen the
     * last channel; a mismatch only shows an error message and offers no retry here.
     */
    private void LoginControl() {
        View promptLogin= layoutInflater.inflate(R.layout.popup_login, null);
        final Dialog dialogLogin = new Dialog(this);
        dialogLogin.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLogin.setContentView(promptLogin);

        final Button btnTamamLogin = (Button) promptLogin.findViewById(R.id.btnTamamLogin);
        btnTamamLogin.setText(getString(R.string.TamamVazgecTxt));
        btnTamamLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText txtSifreLogin = (EditText) promptLogin.findViewById(R.id.txtSifreLogin);
                // Filled by TercihleriGetir, which stores an empty string when no password bundle
                // exists, so this compare needs TercihleriGetir to have run first.
                String dbSifreValue = ApplicationStateManager.UygulamaSifresi;
                String sifreEntered = txtSifreLogin.getText().toString();
                dialogLogin.cancel();
                dialogLogin.dismiss();
                if(dbSifreValue.equals(sifreEntered))
                {
                    ApplicationStateManager.LoginOlundu=true;
                    ApplicationStateManager.UygulamaSifresiDogru = true;
                    SonKanalTercihiVarsaAc();
                }
                else
                {
                    ApplicationStateManager.UygulamaSifresiDogru = false;
                    ShowMessage(getString(R.string.app_name),getString(R.string.WrongPwdTxt));
                }
            }
        });
        dialogLogin.show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When the window loses focus, a request to close system dialogs is broadcast, such as the
        // notification shade or the recent-apps screen.
        if(!hasFocus) {
            Intent intent = new Intent( Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Copies stored preference bundles into ApplicationStateManager's static fields. Boolean flags
     * are true only for the exact value "1". Each missing bundle gives a default: false, -1 for
     * ids, 0 for quota, 1 for the renewal day and "" for texts. Inside the try blocks an
     * unparseable value gives the same default.
     */
    private void TercihleriGetir() {
        DbBundle dbBundle2 = dbHandler.findBundleByName("SonIzlenenKanaliAc");
        try{
            if(dbBundle2!=null)
                ApplicationStateManager.SonIzlenenKanaliAc=dbBundle2.getDeger().equals("1");
            else
                ApplicationStateManager.SonIzlenenKanaliAc=false;
        }catch (Exception ex){ ApplicationStateManager.SonIzlenenKanaliAc=false;}

        DbBundle dbBundle3 = dbHandler.findBundleByName("SonIzlenenKanalId");
        try{
            if(dbBundle3!=null)
                ApplicationStateManager.SonIzlenenKanalId=Integer.parseInt(dbBundle3.getDeger());
            else
                ApplicationStateManager.SonIzlenenKanalId=-1;
        }catch (Exception ex){ ApplicationStateManager.SonIzlenenKanalId=-1;}

        DbBundle dbBundle3_1 = dbHandler.findBundleByName("SonIzlenenKanalYayinTipId");
        try{
            if(dbBundle3_1!=null)
                ApplicationStateManager.SonIzlenenKanalYayinTipId=Integer.parseInt(dbBundle3_1.getDeger());
            else
                ApplicationStateManager.SonIzlenenKanalYayinTipId=-1;
        }catch (Exception ex){ ApplicationStateManager.SonIzlenenKanalYayinTipId=-1;}

        DbBundle dbBundle4 = dbHandler.findBundleByName("KotaKontroluYap");
        try{
            if(dbBundle4!=null)
                ApplicationStateManager.KotaKontroluYap=dbBundle4.getDeger().equals("1");
            else
                ApplicationStateManager.KotaKontroluYap=false;
        }catch (Exception ex){ ApplicationStateManager.KotaKontroluYap=false;}

        DbBundle dbBundle5 = dbHandler.findBundleByName("Kota");
        try{
            if(dbBundle5!=null)
                ApplicationStateManager.Kota=Integer.parseInt(dbBundle5.getDeger());
            else
                ApplicationStateManager.Kota=0;
        }catch (Exception ex){ ApplicationStateManager.Kota=0;}

        DbBundle dbBundle6 = dbHandler.findBundleByName("KotaSifirla");
        try{
            if(dbBundle6!=null)
                ApplicationStateManager.KotaSifirla=dbBundle6.getDeger().equals("1");
            else
                ApplicationStateManager.KotaSifirla=false;
        }catch (Exception ex){ ApplicationStateManager.KotaSifirla=false;}

        DbBundle dbBundle7 = dbHandler.findBundleByName("KotaYenilemeGunu");
        try{
            if(dbBundle7!=null)
                ApplicationStateManager.KotaYenilemeGunu=Integer.parseInt(dbBundle7.getDeger());
            else
                ApplicationStateManager.KotaYenilemeGunu=1;
        }catch (Exception ex){ ApplicationStateManager.KotaYenilemeGunu=1;}

        DbBundle dbBundle8 = dbHandler.findBundleByName("AcilistaSifreSor");
        try{
            if(dbBundle8!=null)
                ApplicationStateManager.AcilistaSifreSor=dbBundle8.getDeger().equals("1");
            else
                ApplicationStateManager.AcilistaSifreSor=false;
        }catch (Exception ex){ ApplicationStateManager.AcilistaSifreSor=false;}

        DbBundle dbBundle9 = dbHandler.findBundleByName("UygulamaSifresi");
        if(dbBundle9!=null)
            ApplicationStateManager.UygulamaSifresi=dbBundle9.getDeger();
        else
            ApplicationStateManager.UygulamaSifresi="";

        DbBundle dbBundle10 = dbHandler.findBundleByName("KullanilanKota");
        try{
            if(dbBundle10!=null)
                ApplicationStateManager.KullanilanKota=Float.parseFloat(dbBundle10.getDeger());
            else
                ApplicationStateManager.KullanilanKota=0;
        }catch (Exception ex){ ApplicationStateManager.KullanilanKota=0;}

        DbBundle dbBundle11 = dbHandler.findBundleByName("UygulamaSifresiGizliSoru");
        if(dbBundle11!=null)
            ApplicationStateManager.UygulamaSifresiGizliSoru=dbBundle11.getDeger();
        else
            ApplicationStateManager.UygulamaSifresiGizliSoru="";

        DbBundle dbBundle12 = dbHandler.findBundleByName("UygulamaSifresiGizliCevap");
        if(dbBundle12!=null)
            ApplicationStateManager.UygulamaSifresiGizliCevap=dbBundle12.getDeger();
        else
            ApplicationStateManager.UygulamaSifresiGizliCevap="";


        // Unlike the keys above, these values are parsed without a try, so a non-numeric value
        // throws to the caller. The hour and minute keep their earlier values when their bundles
        // are missing.
        DbBundle dbBundleOtoAc = dbHandler.findBundleByName("OtoAc");
        if(dbBundleOtoAc!=null) {

            int otoAc=Integer.parseInt(dbBundleOtoAc.getDeger());
            ApplicationStateManager.OtoAc = otoAc==1;

            DbBundle dbBundleOtoAcHour = dbHandler.findBundleByName("OtoAcHour");
            DbBundle dbBundleOtoAcMin = dbHandler.findBundleByName("OtoAcMin");

            if (dbBundleOtoAcHour != null) {
                ApplicationStateManager.OtoAcHour = Integer.parseInt(dbBundleOtoAcHour.getDeger());
            }
            if (dbBundleOtoAcMin != null) {
                ApplicationStateManager.OtoAcMin = Integer.parseInt(dbBundleOtoAcMin.getDeger());
            }
        }
    }

    LazyLoadAdapterForKategori adapterForKategori = null;
    /**
     * Rebuilds the adapter from the full local category list each time; the search method below
     * uses the same steps on a filtered list.
     */
    private void KategoriListele() {
        ArrayList<Kategori> kategoriList=GetKategoriListFromLocal();
        ListView listView=(ListView) findViewById(R.id.list);
        listView.setVisibility(View.VISIBLE);
        adapterForKategori=new LazyLoadAdapterForKategori(this,this,kategoriList);
        listView.setAdapter(adapterForKategori);
    }

    private ArrayList<Kategori> GetKategoriListFromLocal() {
        return dbHandler.GetKategoriList();
    }

    /**
     * Raw-typed AsyncTask that syncs the local database with the server. It reads and writes the
     * outer activity's progressBar and dbHandler, and its onPostExecute drives the rest of
     * startup.
     */
    class DbEsitle extends AsyncTask{

        Integer localDbVersionNo;
        Integer sunucuDbVersionNo;
        Handler handler = new Handler();
        ArrayList<Kategori> kategoriList;
        ArrayList<Kanal> kanalList;

        /**
         * Refreshes the data only when the server's number is higher. The local number is -1 when
         * absent and the server's is 0 on any failure. Offline on a fresh install, 0 > -1 holds,
         * so a download is tried and reports that the server is not responding. With local 5 and
         * server 0 there is no update and the list-is-current toast shows.
         */
        private boolean LocalVeritabaniGuncellenecek() {
            localDbVersionNo=GetLocalDbVersion();
            sunucuDbVersionNo=GetSunucudbVersion();
            return sunucuDbVersionNo>localDbVersionNo;
        }

        private int GetLocalDbVersion()
        {
            // Needs both name and value set on the stored DbVersionNo bundle. A non-numeric value
            // would throw here, because only the server read catches exceptions.
            DbBundle bundle = dbHandler.findBundleByName("DbVersionNo");
            if(bundle!=null && bundle.Deger!=null && bundle.DegiskenAdi!=null)
                return Integer.parseInt(bundle.getDeger());
            else
                return -1;
        }

        private int GetSunucudbVersion()
        {
            try {
                ConnectionManager conn = new ConnectionManager(context);
                if(conn.IsConnectedToInternet()) {

                    // Returns 0 when offline, when the reply is null, or when anything throws,
                    // including a non-numeric reply.
                    SoapPrimitive sonuc = cmn.GetPrimitiveResult("GetDbVersionMobileLive", "GetDbVersionMobileLive", null);
                    if(sonuc!=null) {
                        return Integer.parseInt(sonuc.toString());
                    }
                }
            }catch (Exception ex){ }
            return 0;
        }

        /**
         * Fetches all categories with an empty sText filter. Each reply property must be an object
         * with Id, Adi, ImageUrl, Sira and KanalSayisi, and the numeric fields are parsed as int.
         * Returns null when offline or when the service returns null, but an empty list when the
         * reply has no entries.
         */
        private ArrayList<Kategori> GetKategoriListFromServer() {
            ArrayList<Kategori> pkategoriList;
            ConnectionManager conn = new ConnectionManager(context);
            if(conn.IsConnectedToInternet()) {
                ArrayList<PropertyInfo> pList = new ArrayList<PropertyInfo>();
                PropertyInfo pArama = new PropertyInfo();
                pArama.setName("sText");
                pArama.setValue("");
                pList.add(pArama);

                SoapObject result = cmn.GetServiceResult("GetKategoriListMobileLive", "GetKategoriListMobileLive", pList);
                if (result != null) {
                    pkategoriList=new ArrayList<Kategori>();
                    Integer kategoriSayisi = result.getPropertyCount();
                    for (int i = 0; i < kategoriSayisi; i++) {
                        SoapObject soapKategori = (SoapObject) result.getProperty(i);
                        Kategori kategori = new Kategori();
                        kategori.setId(Integer.parseInt(soapKategori.getProperty("Id").toString()));
                        kategori.setAdi(soapKategori.getProperty("Adi").toString());
                        kategori.setImageUrl(soapKategori.getProperty("ImageUrl").toString());
                        kategori.setSira(Integer.parseInt(soapKategori.getProperty("Sira").toString()));
                        kategori.setKanalSayisi(Integer.parseInt(soapKategori.getProperty("KanalSayisi").toString()));
                        pkategoriList.add(kategori);
                    }
                }
                else {
                    pkategoriList = null;
                }
            }else
            {
                pkategoriList =null;
            }
            return  pkategoriList;
        }

        /**
         * Makes one service call per category and collects every channel into a single list. It
         * requires kategoriList to be non-null, which doInBackground checks first. An empty
         * category list returns an empty, non-null list.
         */
        private ArrayList<Kanal> GetKanalListFromServer() {
            ArrayList<Kanal> pkanalList=null;

            ConnectionManager conn = new ConnectionManager(context);
            pkanalList = new ArrayList<Kanal>();
            for(int j=0;j<kategoriList.size();j++) {
                int kategoriId=kategoriList.get(j).getId();
                ArrayList<PropertyInfo> pList = new ArrayList<PropertyInfo>();
                PropertyInfo pKategoriId = new PropertyInfo();
                pKategoriId.setName("kategoriId");
                pKategoriId.setValue(kategoriId);
                pList.add(pKategoriId);

                // A connection dropped partway through or a null service reply discards the whole
                // list.
                if(conn.IsConnectedToInternet()) {
                    SoapObject result = cmn.GetServiceResult("GetKanalListByKategoriIdMobileLive", "GetKanalListByKategoriIdMobileLive", pList);
                    if (result != null) {
                        Integer kanalSayisi = result.getPropertyCount();
                        for (int i = 0; i < kanalSayisi; i++) {
                            SoapObject soapKanal = (SoapObject) result.getProperty(i);
                            Kanal kanal = new Kanal();
                            kanal.setId(Integer.parseInt(soapKanal.getProperty("Id").toString()));
                            kanal.setAdi(soapKanal.getProperty("Adi").toString());
                            kanal.setImageUrl(soapKanal.getProperty("ImageUrl").toString());
                            kanal.setKanalUrl(soapKanal.getProperty("KanalUrl").toString());
                            kanal.setKategoriId(Integer.parseInt(soapKanal.getProperty("KategoriId").toString()));
                            kanal.setSonGuncellemeZamani(soapKanal.getProperty("SonGuncellemeZamani").toString());
                            kanal.setSira(Integer.parseInt(soapKanal.getProperty("Sira").toString()));
                            kanal.setYayinTipiId(Integer.parseInt(soapKanal.getProperty("YayinTipiId").toString()));
                            pkanalList.add(kanal);
                        }
                    } else {
                        pkanalList = null;
                    }
                    // Published after every category, so the shared field holds the channels
                    // gathered so far, or null once a reply fails.
                    ApplicationStateManager.kanalList=pkanalList;
                    if (pkanalList == null)
                        break;
                } else {
                    pkanalList = null;
                    break;
                }
            }
            return pkanalList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressBar = new ProgressDialog(context);
                progressBar.setCancelable(true);
                progressBar.setMessage(getString(R.string.KanallarYukleniyorText));
                progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                if(progressBar!=null && !progressBar.isShowing())
                    progressBar.show();
            }catch (Exception ex){}
        }
        @Override
        protected Object doInBackground(Object[] params) {
            if(LocalVeritabaniGuncellenecek()) {
                kategoriList = GetKategoriListFromServer();
                kanalList = kategoriList != null ? GetKanalListFromServer() : null;
                if (kategoriList != null && kanalList != null) {
                    //Kanal sayısına göre bir progress bar göstereceğiz
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                progressBar.dismiss();
                                progressBar = new ProgressDialog(context);
                                progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                // The maximum counts every row to be written. For example, 3
                                // categories and 40 channels give 43; after the second category
                                // the progress is 2, and after the first channel it is 4.
                                progressBar.setMax(kategoriList.size() + kanalList.size());
                                progressBar.setProgress(0);
                                progressBar.show();
                            } catch (Exception ex) {
                            }
                        }
                    });
                    // The local tables are emptied only after both lists were fully downloaded, so
                    // a failed download leaves the old data in place.
                    dbHandler.EmptyDb();
                    progressBarStatus = 0;

                    for (int i = 0; i < kategoriList.size(); i++) {
                        dbHandler.AddKategori(kategoriList.get(i));
                        progressBarStatus = i + 1;
                        // progressBarHandler was created with the task on the main thread, so
                        // these updates run there. Each one reads the shared progressBarStatus
                        // when it executes, so it may show a later count than the one it was
                        // posted for.
                        progressBarHandler.post(new Runnable() {
                            @Override public void run() {
                                progressBar.setProgress(progressBarStatus); }
                        });
                    }

                    for (int i = 0; i < kanalList.size(); i++) {
                        dbHandler.AddKanal(kanalList.get(i));
                        progressBarStatus = kategoriList.size() + i + 1;
                        progressBarHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(progressBarStatus);
                            }
                        });
                    }

                    // kayitSayisi stays 0 and the status is never negative, so this block runs
                    // after every completed copy.
                    if (progressBarStatus >= kayitSayisi) {
                        //HER ŞEYDEN SONRA DB VERSION NO GÜNCELLENECEK - lOCL DEĞERLERDE DE BUNLARI TANIMLAYALIM
                        DbBundle dbBundle = new DbBundle();
                        // The new version number is written before the preference defaults, so the
                        // next launch compares against this server number.
                        dbBundle.setDegiskenAdi("DbVersionNo");
                        dbBundle.setDeger(String.valueOf(sunucuDbVersionNo));
                        dbHandler.AddBundle(dbBundle);

                        //AYRICA VARSAYILAN TERCİHLERİ DE EKLEYELİM
                        dbBundle.setDegiskenAdi("SonIzlenenKanaliAc");
                        dbBundle.setDeger(String.valueOf(1));
                        dbHandler.AddBundle(dbBundle);
                        dbBundle.setDegiskenAdi("SonIzlenenKanalId");
                        dbBundle.setDeger(String.valueOf(-1));
                        dbHandler.AddBundle(dbBundle);
                        dbBundle.setDegiskenAdi("SonIzlenenKanalYayinTipId");
                        dbBundle.setDeger(String.valueOf(-1));
                        dbHandler.AddBundle(dbBundle);
                        dbBundle.setDegiskenAdi("KotaKontroluYap");
                        dbBundle.setDeger(String.valueOf(1)); //true
                        dbHandler.AddBundle(dbBundle);
                        dbBundle.setDegiskenAdi("Kota");
                        dbBundle.setDeger(String.valueOf(500));
                        dbHandler.AddBundle(dbBundle);
                        dbBundle.setDegiskenAdi("KotaSifirla");
                        dbBundle.setDeger(String.valueOf(0)); //false
                        dbHandler.AddBundle(dbBundle);
                        dbBundle.setDegiskenAdi("KullanilanKota");
                        dbBundle.setDeger(String.valueOf(0));
                        dbHandler.AddBundle(dbBundle);
                        dbBundle.setDegiskenAdi("KotaYenilemeGunu");
                        dbBundle.setDeger(String.valueOf(1));
                        dbHandler.AddBundle(dbBundle);
                        dbBundle.setDegiskenAdi("AcilistaSifreSor");
                        dbBundle.setDeger(String.valueOf(0));
                        dbHandler.AddBundle(dbBundle);
                        dbBundle.setDegiskenAdi("UygulamaSifresi");
                        dbBundle.setDeger("");
                        dbHandler.AddBundle(dbBundle);
                        dbBundle.setDegiskenAdi("UygulamaSifresiGizliSoru");
                        dbBundle.setDeger("");
                        dbHandler.AddBundle(dbBundle);
                        dbBundle.setDegiskenAdi("UygulamaSifresiGizliCevap");
                        dbBundle.setDeger("");
                        dbHandler.AddBundle(dbBundle);


                        dbBundle.setDegiskenAdi("YuklemeTarihi");
                        Calendar tarih=Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String formattedDate = df.format(tarih.getTime());
                        dbBundle.setDeger(formattedDate);
                        dbHandler.AddBundle(dbBundle);

                        //OTO AÇ
                        dbBundle.setDegiskenAdi("OtoAc");
                        dbBundle.setDeger("0");
                        dbHandler.AddBundle(dbBundle);

                        dbBundle.setDegiskenAdi("OtoAcHour");
                        dbBundle.setDeger(String.valueOf(ApplicationStateManager.OtoAcHour));
                        dbHandler.AddBundle(dbBundle);

                        dbBundle.setDegiskenAdi("OtoAcMin");
                        dbBundle.setDeger(String.valueOf(ApplicationStateManager.OtoAcMin));
                        dbHandler.AddBundle(dbBundle);

                    }
                }
                else
                {
                    runOnUiThread(new Runnable() { @Override public void run() { Toast.makeText(context, getString(R.string.SunucuYanitVermiyorText), Toast.LENGTH_LONG).show(); } });
                }
            }
            else
            {
                runOnUiThread(new Runnable() { @Override public void run() { Toast.makeText(context, getString(R.string.KanalListesiGuncelText), Toast.LENGTH_LONG).show(); } });
            }
            return null;
        }

        private Handler progressBarHandler = new Handler();
        private int progressBarStatus = 0;
        private int kayitSayisi=0;
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                if(progressBar.isShowing())
                    progressBar.dismiss();
                KategoriListele();
                TercihleriGetir();
                TrafikIzle();

                // With the startup password on and no login yet this session, the last channel
                // opens only after a correct password; otherwise it is tried at once.
                if(ApplicationStateManager.AcilistaSifreSor)
                {
                    if(!ApplicationStateManager.LoginOlundu)
                    {
                        LoginControl();
                    }
                    else
                    {
                        SonKanalTercihiVarsaAc();
                    }
                }
                else
                {
                    SonKanalTercihiVarsaAc();
                }

            }catch (Exception ex){}
        }
    }

    /**
     * Shows a title-less dialog with a heading and text that closes only through its OK button,
     * since touches outside are ignored. It first sets a permit-all StrictMode policy on the
     * calling thread, which stays in effect after the dialog closes.
     */
    @SuppressLint("NewApi")
    private void ShowMessage(String baslik,String message)
    {

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        View promptView= layoutInflater.inflate(R.layout.popup_message, null);
        final Dialog dialog = new Dialog(this);

        TextView txtMesajBaslik = (TextView) promptView.findViewById(R.id.txtMesajBaslik);
        txtMesajBaslik.setText(baslik);

        TextView txtMesaj = (TextView) promptView.findViewById(R.id.txtMesaj);
        txtMesaj.setText(message);

        Button btnMesajOK = (Button)promptView.findViewById(R.id.btnMesajOK);
        btnMesajOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog.dismiss();
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(promptView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each case starts its screen or action and then falls through to the superclass call,
        // whose result is returned.
        int id = item.getItemId();
        switch (id) {
            case R.id.action_howto:
                Intent intent = new Intent(this, WebTvActivity.class);
                intent.putExtra("kanalAdi", getString(R.string.HowtoVideo));
                // The how-to video is opened in WebTvActivity like a channel, with a fixed id and
                // the URL from resources.
                intent.putExtra("kanalId",999999);
                intent.putExtra("url", getString(R.string.HowtoVideoUrl));
                startActivity(intent);
                break;
            case R.id.action_settings:
                intent = new Intent(this, TercihActivity.class);
                startActivity(intent);
                break;
            case R.id.action_mychannels:
                intent = new Intent(this, MyChannelListActivity.class);
                startActivity(intent);
                break;
            case R.id.action_updateLocalDb:
                // Builds a DbVersionControl for this activity, then posts recreate. This rebuilds
                // the activity, and its onCreate starts a fresh DbEsitle.
                DbVersionControl dbVersionControl = new DbVersionControl(this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.recreate();
                    }
                });
                break;
            case R.id.action_mode_rate_button:
                // Tries the store app's market URI first. When no activity handles it, the same
                // page is opened as a web URL in whatever app handles plain http links.
                Uri uri = Uri.parse("market://details?id="+context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="+ context.getPackageName())));
                }
                break;
            case R.id.action_mode_share_button:
                // Shares a recommendation text followed by the app's store link through the system
                // chooser.
                String gidenMesaj=getString(R.string.PaylasTavsiyeEtText) + " http://play.google.com/store/apps/details?id="+ context.getPackageName();
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/*");
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, gidenMesaj);
                context.startActivity(Intent.createChooser(share,getString(R.string.PaylasText)));
                break;
            case R.id.action_mode_stat_button:
                intent = new Intent(this, StatisticsView.class);
                startActivity(intent);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onClose() {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        KategoriListeleBySearch(s);
        return false;
    }


    /**
     * Case-insensitive substring match on category names, recomputed from the local database on
     * each call. An empty query matches every category, so clearing the box restores the full
     * list.
     */
    private void KategoriListeleBySearch(String s) {
        ArrayList<Kategori> kategoriList=GetKategoriListFromLocal();
        ArrayList<Kategori> sonuc=new ArrayList<>();
        for(int i=0;i<kategoriList.size();i++) {
            if (kategoriList.get(i).getAdi().toLowerCase().contains(s.toLowerCase()))
            {
                sonuc.add(kategoriList.get(i));
            }
        }

        ListView listView=(ListView) findViewById(R.id.list);
        listView.setVisibility(View.VISIBLE);
        adapterForKategori=new LazyLoadAdapterForKategori(this,this,sonuc);
        listView.setAdapter(adapterForKategori);
    }

    @Override
    public boolean onQueryTextChange(String s)
    {
        KategoriListeleBySearch(s);
        return false;
    }



    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_favori) {
            Intent intent = new Intent(this, MyChannelListActivity.class);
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
            Intent intent = new Intent(this, StatisticsView.class);
            intent.putExtra("ListType", "History");
            startActivity(intent);
        } else if (id == R.id.nav_share) {
            // Unlike the toolbar share action, this one sends only the recommendation text,
            // without the store link.
            String gidenMesaj = context.getString(R.string.PaylasTavsiyeEtText);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/*");
            share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            share.putExtra(Intent.EXTRA_TEXT, gidenMesaj);
            context.startActivity(Intent.createChooser(share, context.getString(R.string.PaylasText)));
        } else if (id == R.id.showInterstitalAd) {

            // Passes null to the interstitial display call on the shared Common instance.
            cmn.DisplayInterstitialOpenCh(null);

        }

       else if (id == R.id.nav_rate) {
            Uri uri = Uri.parse("market://details?id="+context.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="+ context.getPackageName())));
            }
        }
       else if (id == R.id.nav_howto) {
            Intent intent = new Intent(this, WebTvActivity.class);
            intent.putExtra("kanalAdi", getString(R.string.HowtoText));
            intent.putExtra("url", getString(R.string.HowtoVideoUrl));
            startActivity(intent);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

}
