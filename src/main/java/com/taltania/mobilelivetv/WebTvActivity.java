/*
 * Plays a live TV channel in a full-screen WebView and lets the user step to neighbouring
 * channels, add the channel to favourites or set a closing time. onCreate reads the channel from
 * the launching intent and stops early when there is no connection or the mobile data quota is
 * used up; otherwise it wires the WebView client, the touch overlay and the button handlers. Each
 * finished page load opens a statistics row through IstatistikKaydet. IstatistikGuncelle stamps
 * that row's stop time when the channel changes or the activity is destroyed, and the two are
 * linked through ApplicationStateManager.SonIstatistikId. onStart and onStop open and close an App
 * Indexing view action on the GoogleApiClient built in onCreate.
 */
package com.taltania.mobilelivetv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.taltania.mobilelivetv.Entities.DbBundle;
import com.taltania.mobilelivetv.Entities.Istatistik;
import com.taltania.mobilelivetv.Entities.Kanal;
import com.taltania.mobilelivetv.Entities.Kanallarim;
import com.taltania.mobilelivetv.Utils.ApplicationStateManager;
import com.taltania.mobilelivetv.Utils.Common;
import com.taltania.mobilelivetv.Utils.ConnectionManager;
import com.taltania.mobilelivetv.Utils.DbHandler;
import com.taltania.mobilelivetv.Utils.IstatistikDal;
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

public class WebTvActivity extends Activity {
    private static final String TAG = MainActivity.class.getName();
    WebView webView;
    /**
     * URL of the channel now playing; the prev/next buttons replace it, and onDestroy checks it
     * before closing statistics.
     */
    private String KanalUrl;
    private int KanalId;
    private int KategoriId;
    private int YayinTipiId;
    /**
     * Position of the channel within its category; GetPrevKanal and GetNextKanal take it with
     * KategoriId to find the neighbour.
     */
    private int Sira;
    Handler handler;
    /**
     * Set to true wherever playback stops because the mobile data quota is used up.
     */
    private boolean kotaAsimiNedeniyleDurdu = false;
    /**
     * Becomes true after the first finished page load, so later loads of the blank page skip the
     * interstitial and the statistics.
     */
    private boolean ReklamGosterildi = false;
    Common cmn;
    Dialog dialog;
    LayoutInflater layoutInflater;
    /**
     * Whether the overlay is visible; the delayed hide runnables read it before hiding the two
     * layouts.
     */
    private boolean mShowing = true;
    private GoogleApiClient mClient;
    Handler handlerToolbar;
    final Timer timerToolbar = new Timer(false);
    /**
     * Per-second quota check, created only when the activity starts on a connection other than
     * Wi-Fi.
     */
    private Timer timer;
    /**
     * Timer of the closing time chosen by the user; at most one is kept, and onDestroy cancels it.
     */
    private Timer timerKapanis;
    public static Tracker tracker;
    private Tracker mTracker;
    /**
     * Rebuilt in onStart and onStop and read by their result callbacks for the log text.
     */
    String TITLE = "";
    /**
     * URI given to every view action sent to the App Indexing API.
     */
    private static final Uri BASE_URL = Uri.parse("https://play.google.com/store/search");

    @Override
    protected void onStart() {
        super.onStart();
        // mClient is built in onCreate, which runs before onStart, so it is never null here.
        mClient.connect();
        Intent intent = getIntent();
        // The title joins a string resource and the kanalAdi extra; onStop builds the same text,
        // so start and end describe the same action.
        TITLE = getString(R.string.KanalIndexlemeBaslikTxt) + " " + intent.getStringExtra("kanalAdi");
        Uri APP_URI = BASE_URL.buildUpon().build();
        Action viewAction = Action.newAction("http://schema.org/ViewAction", TITLE, APP_URI);
        // The result comes back asynchronously, and the callback only logs success or failure.
        PendingResult<Status> result = AppIndex.AppIndexApi.start(mClient, viewAction);
        result.setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                if (status.isSuccess()) {
                    Log.d(TAG, "App Indexing API: Indexed " + TITLE + " view successfully.");
                } else {
                    Log.e(TAG, "App Indexing API: There was an error indexing the " + TITLE + "view." + status.toString());
                }
            }
        });
    }

    @Override
    protected void onStop() {
        Uri URL = BASE_URL.buildUpon().build();
        Intent intent = getIntent();
        TITLE = getString(R.string.KanalIndexlemeBaslikTxt) + " " + intent.getStringExtra("kanalAdi");
        Action viewAction = Action.newAction("http://schema.org/ViewAction", TITLE, URL);
        // The end call is made while the client is still connected; the disconnect follows it
        // below.
        PendingResult<Status> result = AppIndex.AppIndexApi.end(mClient, viewAction);
        result.setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                if (status.isSuccess()) {
                    Log.d(TAG, "App Indexing API: Indexed " + TITLE + " view end successfully.");
                } else {
                    Log.e(TAG, "App Indexing API: There was an error indexing the " + TITLE + " view." + status.toString());
                }
            }
        });
        mClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the player fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        handlerToolbar = new Handler();
        setContentView(R.layout.activity_web_tv);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        Intent intent = getIntent();
        String kanalAdi = intent.getStringExtra("kanalAdi");
        // Screen views are reported per channel, as "WebTv_" followed by the channel name from the
        // intent.
        mTracker.setScreenName("WebTv_" + kanalAdi);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        onNewIntent(getIntent());

        cmn = new Common(this);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        webView = (WebView) findViewById(R.id.webView);
        final ConnectionManager connectionManager = new ConnectionManager(this);
        // Without a connection nothing is loaded or wired; the dialog at the else branch finishes
        // the activity when its OK button is pressed.
        if (connectionManager.IsConnectedToInternet()) {
            // Playback stops only when quota control is on, the used amount has reached the quota
            // and the device is not on Wi-Fi. With a quota of 500 it stops at a used amount of 500
            // and goes on at 499. Exit(true) opens the preferences screen with the quota message.
            if (ApplicationStateManager.KotaKontroluYap && ApplicationStateManager.KullanilanKota >= ApplicationStateManager.Kota
                    && !connectionManager.IsConnectedToWifi()) {
                kotaAsimiNedeniyleDurdu = true;
                Exit(true);
            } else {
                handler = new Handler();
                KanalUrl = intent.getStringExtra("url").replace("url=", "");
                // Missing extras fall back to 0 for the channel id and to 1 for category, stream
                // type and order.
                KanalId = intent.getIntExtra("kanalId", 0);
                KategoriId = intent.getIntExtra("kategoriId", 1);
                YayinTipiId = intent.getIntExtra("yayinTipiId", 1);
                Sira = intent.getIntExtra("sira", 1);
                // Whether the device is on Wi-Fi at creation decides if the quota polling exists
                // at all; moving onto Wi-Fi later only makes each check pass.
                if (!connectionManager.IsConnectedToWifi()) {
                    timer = new Timer(false);
                    TimerTask timerTask = new TimerTask() {

                        @Override
                        public void run() {
                            // TimerTask runs on the timer's own thread, so the check is posted to
                            // the main-thread handler before it can call Exit.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (ApplicationStateManager.KotaKontroluYap && ApplicationStateManager.KullanilanKota >= ApplicationStateManager.Kota
                                            && !connectionManager.IsConnectedToWifi()) {
                                        // Cancelling first ends the polling, so Exit runs only
                                        // once for a quota stop.
                                        timer.cancel();
                                        kotaAsimiNedeniyleDurdu = true;
                                        Exit(true);
                                    }
                                }
                            });
                        }
                    };
                    // The first check runs at once, and later checks run every 1000 ms.
                    timer.scheduleAtFixedRate(timerTask, 0, 1000);
                }

                WebSettings settings = webView.getSettings();
                // Pages may run scripts and open windows by themselves; plugins stay off.
                settings.setJavaScriptEnabled(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setPluginState(WebSettings.PluginState.OFF);

                final RelativeLayout rlPrevNext = (RelativeLayout) findViewById(R.id.rlPrevNext);
                final RelativeLayout rlToolbar = (RelativeLayout) findViewById(R.id.webTvToolbar);

                // The overlay hides 8000 ms after creation unless a touch reschedules the hide.
                handlerToolbar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mShowing = false;
                        rlPrevNext.setVisibility(View.GONE);
                        rlToolbar.setVisibility(View.GONE);
                    }
                }, 8000);

                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Only a finished blank page after the first load returns early. Any other
                        // URL, or a first load that is blank, shows the interstitial, posts the
                        // country and channel pair and opens a statistics row. So each prev/next
                        // load inside this activity opens a new row.
                        if (url.equals("about:blank")) {
                            if (ReklamGosterildi)
                                return;
                        }
                        ReklamGosterildi = true;
                        cmn.DisplayInterstitialOpenCh(null);
                        UlkeKanalKaydet(KanalId);
                        IstatistikKaydet();
                    }

                });
                // This icon shows behind the page until it draws over it.
                webView.setBackgroundResource(R.mipmap.ic_play);
                webView.loadUrl(KanalUrl);
                webView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Each touch shows the overlay and replaces the pending hide with one 8000 ms
                        // later.
                        mShowing = true;
                        rlPrevNext.setVisibility(View.VISIBLE);
                        rlToolbar.setVisibility(View.VISIBLE);
                        handlerToolbar.removeCallbacksAndMessages(null);
                        handlerToolbar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mShowing) {
                                    mShowing = false;
                                    rlPrevNext.setVisibility(View.GONE);
                                    rlToolbar.setVisibility(View.GONE);
                                }
                            }
                        }, 8000);
                        // Returns true only for ACTION_MOVE, which keeps drags from the WebView.
                        // Taps and other actions pass through to the page.
                        return event.getAction() == MotionEvent.ACTION_MOVE;
                    }
                });

                ImageButton btnPrev = (ImageButton) rlPrevNext.findViewById(R.id.btnPrevKanal);
                // One handler is shared by both the prev and the next listener.
                final DbHandler dbHandler = new DbHandler(this, ApplicationStateManager.LocalDbName, null,
                        ApplicationStateManager.LocalDbVersion);
                if (btnPrev != null) {
                    btnPrev.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // The neighbour is looked up from the current category and order; a
                            // null result means there is none, and the click does nothing.
                            final Kanal kanal = dbHandler.GetPrevKanal(KategoriId, Sira);
                            if (kanal != null) {
                                KanalUrl = kanal.getKanalUrl();
                                KanalId = kanal.getId();
                                KategoriId = kanal.getKategoriId();
                                YayinTipiId = kanal.getYayinTipiId();
                                Sira = kanal.getSira();

                                // Closes the previous channel's row; IstatistikGuncelle works from
                                // SonIstatistikId, not the fields just overwritten.
                                IstatistikGuncelle();
                                // Stream type 2 is played in this WebView. Any other type is
                                // passed to vitamioActivity with the same extras that launch this
                                // one. The last-watched channel is saved in both cases.
                                if (YayinTipiId == 2) {
                                    webView.loadUrl(KanalUrl);
                                    SonIzlenenKanalBilgisiGuncelle(YayinTipiId, kanal.getId());
                                } else {
                                    Intent intentNew = new Intent(WebTvActivity.this, vitamioActivity.class);
                                    intentNew.putExtra("kanalAdi", kanal.getAdi());
                                    intentNew.putExtra("url", kanal.getKanalUrl());
                                    intentNew.putExtra("kategoriId", kanal.getKategoriId());
                                    intentNew.putExtra("kanalId", kanal.getId());
                                    intentNew.putExtra("sira", kanal.getSira());
                                    intentNew.putExtra("yayinTipiId", kanal.getYayinTipiId());
                                    finish();
                                    SonIzlenenKanalBilgisiGuncelle(YayinTipiId, kanal.getId());
                                    startActivity(intentNew);
                                }
                            }
                        }
                    });
                }

                ImageButton btnNext = (ImageButton) rlPrevNext.findViewById(R.id.btnNextKanal);
                if (btnNext != null) {
                    btnNext.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Mirrors the previous-channel handler; only the lookup differs.
                            final Kanal kanal = dbHandler.GetNextKanal(KategoriId, Sira);
                            if (kanal != null) {
                                KanalUrl = kanal.getKanalUrl();
                                KanalId = kanal.getId();
                                KategoriId = kanal.getKategoriId();
                                YayinTipiId = kanal.getYayinTipiId();
                                Sira = kanal.getSira();

                                IstatistikGuncelle();
                                if (YayinTipiId == 2) {
                                    webView.loadUrl(KanalUrl);
                                    SonIzlenenKanalBilgisiGuncelle(YayinTipiId, kanal.getId());
                                } else {
                                    Intent intentNew = new Intent(WebTvActivity.this, vitamioActivity.class);
                                    intentNew.putExtra("kanalAdi", kanal.getAdi());
                                    intentNew.putExtra("url", kanal.getKanalUrl());
                                    intentNew.putExtra("kategoriId", kanal.getKategoriId());
                                    intentNew.putExtra("kanalId", kanal.getId());
                                    intentNew.putExtra("sira", kanal.getSira());
                                    intentNew.putExtra("yayinTipiId", kanal.getYayinTipiId());
                                    finish();
                                    SonIzlenenKanalBilgisiGuncelle(YayinTipiId, kanal.getId());
                                    startActivity(intentNew);
                                }
                            }
                        }
                    });
                }

                ImageButton btnVitamioAdFavorite = (ImageButton) rlToolbar.findViewById(R.id.btnVitamioAddToMyFavorites);
                if (btnVitamioAdFavorite != null) {
                    btnVitamioAdFavorite.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Reads KanalId when clicked, so after prev/next it adds the channel
                            // now playing.
                            KanallarimaEkle(v, KanalId);
                        }
                    });
                }

                ImageButton btnKapanisSaati = (ImageButton) rlToolbar.findViewById(R.id.btnVitamioClock);
                if (btnKapanisSaati != null) {
                    btnKapanisSaati.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            View promptTimePicker = layoutInflater.inflate(R.layout.popup_kapanis_saati, null);
                            final Dialog dialogTimePicker = new Dialog(WebTvActivity.this);
                            dialogTimePicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogTimePicker.setContentView(promptTimePicker);

                            final TimePicker tp = (TimePicker) promptTimePicker.findViewById(R.id.timePicker);
                            tp.setIs24HourView(true);
                            // The picker opens at the current hour and minute in 24-hour form.
                            setCurrentTimeOnView(tp);
                            ImageButton btnClose = (ImageButton) promptTimePicker.findViewById(R.id.btnCloseConfirmation);
                            btnClose.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialogTimePicker.cancel();
                                    dialogTimePicker.dismiss();
                                }
                            });

                            Button btnVazgec = (Button) promptTimePicker.findViewById(R.id.btnKapanisSaatiVazgec);
                            btnVazgec.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialogTimePicker.cancel();
                                    dialogTimePicker.dismiss();
                                }
                            });

                            Button btnAyarla = (Button) promptTimePicker.findViewById(R.id.btnKapanisSaatiAyarla);
                            btnAyarla.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    final int saat = tp.getCurrentHour();
                                    final int dakika = tp.getCurrentMinute();
                                    dialogTimePicker.dismiss();
                                    dialogTimePicker.cancel();
                                    final Handler handler = new Handler();
                                    final Timer timer = new Timer(false);
                                    // A new closing time replaces the earlier one.
                                    if (timerKapanis != null) timerKapanis.cancel();
                                    timerKapanis = timer;
                                    // A time earlier than now is tomorrow's: the checks wait for the
                                    // next day.
                                    final Calendar ayar = Calendar.getInstance();
                                    // Minutes since midnight are compared. At 22:30 a choice of
                                    // 06:15 gives 375 < 1350, so yarin is true; a choice of 23:00
                                    // gives 1380, so it is false.
                                    final boolean yarin = saat * 60 + dakika < ayar.get(Calendar.HOUR_OF_DAY) * 60 + ayar.get(Calendar.MINUTE);
                                    // Checks once a minute whether the chosen closing time has been reached
                                    TimerTask timerTask = new TimerTask() {
                                        @Override
                                        public void run() {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // When yarin is set, ticks on the day the time was
                                                    // set return early. For 06:15 chosen at 22:30, the
                                                    // ticks that evening are skipped; the next day at
                                                    // 06:15 the hour equals saat, the minute reaches
                                                    // dakika and the activity finishes. A later hour, or
                                                    // the same hour with the minute at or past dakika,
                                                    // ends playback.
                                                    Calendar calander = Calendar.getInstance();
                                                    int cHour = calander.get(Calendar.HOUR_OF_DAY);
                                                    int cMinute = calander.get(Calendar.MINUTE);
                                                    if (yarin && calander.get(Calendar.DAY_OF_YEAR) == ayar.get(Calendar.DAY_OF_YEAR))
                                                        return;
                                                    if (cHour > saat) {
                                                        Exit(false);
                                                    } else {
                                                        if (cHour == saat) {
                                                            if (cMinute >= dakika) {
                                                                Exit(false);
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    };
                                    // The first check runs at once, then once every 60000 ms, so
                                    // the activity can close up to a minute after the chosen time.
                                    timer.scheduleAtFixedRate(timerTask, 0, 1000 * 60);
                                }
                            });
                            // Only the close, cancel and set buttons dismiss the dialog.
                            dialogTimePicker.setCanceledOnTouchOutside(false);
                            dialogTimePicker.show();
                        }
                    });
                }
            }
        } else {
            ShowMessage(getString(R.string.BilgiMsgBaslik),
                    getString(R.string.InternetBaglantisiniControlEtTxt), true, false);
        }
    }

    /**
     * Sends the country code held in ApplicationStateManager and the channel id, as two named
     * properties, to the InsertUlkeKanal service method through Common.ExecuteService2.
     * onPageFinished calls it for each counted page load.
     */
    private void UlkeKanalKaydet(int kanalId) {
        String ulkeKodu = ApplicationStateManager.UlkeKodu;
        ArrayList<PropertyInfo> propertyInfos = new ArrayList<PropertyInfo>();
        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.setName("ulkeKodu");
        propertyInfo.setValue(ulkeKodu);
        propertyInfos.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("kanalId");
        propertyInfo.setValue(kanalId);
        propertyInfos.add(propertyInfo);

        cmn.ExecuteService2("InsertUlkeKanal", "InsertUlkeKanal", propertyInfos);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Writes the channel id and stream type into the two named bundle rows as strings, so the
     * last-watched channel can be found later. A row that is not found is skipped, not created.
     */
    private void SonIzlenenKanalBilgisiGuncelle(int yayinTipiId, int kanalId) {
        final DbHandler dbHandler = new DbHandler(this, ApplicationStateManager.LocalDbName, null,
                ApplicationStateManager.LocalDbVersion);
        DbBundle bundle = dbHandler.findBundleByName("SonIzlenenKanalId");
        if (bundle != null) {
            bundle.setDeger(String.valueOf(kanalId));
            dbHandler.UpdateBundle(bundle);
        }
        bundle = dbHandler.findBundleByName("SonIzlenenKanalYayinTipId");
        if (bundle != null) {
            bundle.setDeger(String.valueOf(yayinTipiId));
            dbHandler.UpdateBundle(bundle);
        }
    }

    /**
     * Inserts a statistics row whose start time is now. Its stop fields are zero and its stop date
     * equals the start date until IstatistikGuncelle fills them in.
     */
    private void IstatistikKaydet() {
        Intent intent = getIntent();
        final int kanalId = KanalId;
        final IstatistikDal dal = new IstatistikDal(this, ApplicationStateManager.LocalDbName, null,
                ApplicationStateManager.LocalDbVersion);
        final String kanalAdi = intent.getStringExtra("kanalAdi").toString();
        final Calendar c = Calendar.getInstance();
        int startHour = c.get(Calendar.HOUR_OF_DAY);
        int startMin = c.get(Calendar.MINUTE);
        int startSec = c.get(Calendar.SECOND);
        final Istatistik istatistik = new Istatistik();
        istatistik.setKanalId(kanalId);
        istatistik.setKategoriId(KategoriId);
        istatistik.setSira(Sira);
        istatistik.setStartHour(startHour);
        istatistik.setStartMin(startMin);
        istatistik.setStartSec(startSec);
        istatistik.setStopHour(0);
        istatistik.setStopMin(0);
        istatistik.setStopSec(0);
        Calendar tarih = Calendar.getInstance();
        // Dates are stored as text in year-month-day 24-hour form, the same pattern
        // IstatistikGuncelle uses for the stop date.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String formattedDate = df.format(tarih.getTime());
        istatistik.setTarih(formattedDate);
        istatistik.setStopTarih(formattedDate);
        dal.Add(istatistik);
        try {
            // The highest id is taken as the row just added. On an exception it becomes -1, and
            // IstatistikGuncelle then skips its update, since it needs a positive id.
            ApplicationStateManager.SonIstatistikId = dal.GetMaxId();
        } catch (Exception ex) {
            ApplicationStateManager.SonIstatistikId = -1;
        }
    }

    /**
     * Adds the channel to the local favourites table and shows an information dialog that only
     * dismisses itself, since both flags are false.
     */
    public void KanallarimaEkle(View view, Integer kanalId) {
        final DbHandler dbHandler = new DbHandler(this, ApplicationStateManager.LocalDbName, null,
                ApplicationStateManager.LocalDbVersion);
        final Kanallarim kanal = new Kanallarim();
        kanal.setKanalId(kanalId);
        dbHandler.AddKanalToKanallarim(kanal);
        ShowMessage(getString(R.string.BilgiMsgBaslik),
                getString(R.string.FavorilereEklendiText), false, false);
    }

    /**
     * Presets the picker to the device's current hour and minute.
     */
    public void setCurrentTimeOnView(TimePicker tp) {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        tp.setCurrentHour(hour);
        tp.setCurrentMinute(minute);
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Passes each progress value to setValue before the default handling.
            setValue(newProgress);
            super.onProgressChanged(view, newProgress);
        }

    }

    public void setValue(int progress) {
    }

    /**
     * Stops the timers and closes the open statistics row unless the current URL is the blank
     * page. It then replaces the page with about:blank.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timerToolbar.cancel();
        if (timer != null) timer.cancel();
        if (timerKapanis != null) timerKapanis.cancel();
        // KanalUrl stays null when onCreate stopped early for no connection or the quota, so no
        // statistics row is closed then.
        if (KanalUrl != null) {
            if (!KanalUrl.equals("about:blank")) {
                IstatistikGuncelle();
            }
        }
        // Loading the blank page replaces the channel page in the WebView.
        webView.loadUrl("about:blank");
    }

    /**
     * Stamps the current date and time as the stop time of the row that SonIstatistikId points to,
     * then writes it back. It does nothing when the id is not positive or the row is not found.
     * The id is static state shared through ApplicationStateManager.
     */
    private void IstatistikGuncelle() {
        if (ApplicationStateManager.SonIstatistikId > 0) {
            final IstatistikDal dal = new IstatistikDal(this, ApplicationStateManager.LocalDbName, null,
                    ApplicationStateManager.LocalDbVersion);
            if (ApplicationStateManager.SonIstatistikId > 0) {
                final Istatistik istatistik = dal.Get(ApplicationStateManager.SonIstatistikId);
                if (istatistik != null) {
                    Calendar c = Calendar.getInstance();
                    int stopHour = c.get(Calendar.HOUR_OF_DAY);
                    int stopMin = c.get(Calendar.MINUTE);
                    int stopSec = c.get(Calendar.SECOND);
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String formattedDate = df.format(c.getTime());
                    istatistik.setStopTarih(formattedDate);
                    istatistik.setStopHour(stopHour);
                    istatistik.setStopMin(stopMin);
                    istatistik.setStopSec(stopSec);
                    dal.Update(istatistik);
                }
            }
        }
    }

    /**
     * Shows a title and message in a dialog whose OK button acts on the two flags.
     * TercihlerAcilsin true calls Exit(true). Otherwise TamamdaExit true dismisses the dialog and
     * finishes the activity, as with the no-connection call (true, false). With both false the
     * button only dismisses. The dialog field holds the latest dialog shown.
     */
    private void ShowMessage(String title, String message, final boolean TamamdaExit, final boolean TercihlerAcilsin) {
        View promptView = layoutInflater.inflate(R.layout.popup_message, null);
        dialog = new Dialog(this);
        TextView txtMesajBaslik = (TextView) promptView.findViewById(R.id.txtMesajBaslik);
        txtMesajBaslik.setText(title);
        TextView txtMesaj = (TextView) promptView.findViewById(R.id.txtMesaj);
        txtMesaj.setText(message);
        Button btnMesajOK = (Button) promptView.findViewById(R.id.btnMesajOK);
        btnMesajOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!TercihlerAcilsin) {
                    if (TamamdaExit) {
                        dialog.dismiss();
                        Exit(false);
                    } else
                        dialog.dismiss();
                } else
                    Exit(TercihlerAcilsin);
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(promptView);
        // Touches outside are ignored, so only OK closes the message.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * true opens the preferences screen with kotaAsimiMesaji set to 1 and leaves this activity in
     * place; false finishes the activity.
     */
    public void Exit(boolean tercihlerAcilsin) {
        if (tercihlerAcilsin) {
            Intent intent = new Intent(this, TercihActivity.class);
            intent.putExtra("kotaAsimiMesaji", 1);
            startActivity(intent);
        } else
            finish();
    }

}
