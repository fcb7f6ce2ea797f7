/*
 * Plays a live TV stream in a VideoView with a custom media controller, and lets the user step to
 * the previous or next channel of the same category, add the channel to favourites or set a
 * closing time. onCreate reads the channel from the launching Intent and exits at once if the data
 * quota is used up; otherwise it sets the stream, and all further wiring happens in the onPrepared
 * listener. The fields path, kanalId, kategoriId, sira and yayinTipiId hold the current channel
 * and are overwritten by prev/next, while statistic rows are opened on each prepare and closed
 * through ApplicationStateManager.SonIstatistikId on a switch or in onDestroy. onStart and onStop
 * bracket an App Indexing view with a GoogleApiClient connect and disconnect, and the quota and
 * closing-time Timers are cancelled in onDestroy.
 */
package com.taltania.mobilelivetv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.VideoView;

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

public class vitamioActivity extends Activity
{
    /**
     * Rebuilt in both onStart and onStop from a string resource and the "kanalAdi" extra; the
     * indexing callbacks read the field when they fire, so they log its latest value.
     */
    String TITLE = "";

    //Class Members
    Context context;
    Common common;
    ConnectionManager connectionManager;
    DbHandler dal;
    Handler handler;
    LayoutInflater layoutInflater;

    final Handler handlerReklam = new Handler();
    final Handler handlerReklamKapandimi = new Handler();
    /**
     * Holds only the pending hide of the prev/next bar, so removeCallbacksAndMessages(null) on it
     * clears exactly that hide and nothing else.
     */
    final Handler handlerPrevNext = new Handler();
    /**
     * Per-second quota check; kept in a field so the next prepare can cancel the earlier timer and
     * onDestroy can stop it.
     */
    private Timer timerKota;
    /**
     * Minute-by-minute closing-time check; replaced whenever the user sets a new time.
     */
    private Timer timerKapanis;

    private long mStartRX = 0;
    private long mStartTX = 0;

    MediaController mMediaController;
    /**
     * The MediaPlayer passed to the latest onPrepared; overwritten after every channel switch.
     */
    MediaPlayer mp;
    /**
     * Current stream URL; set from the Intent before the quota check, and onDestroy closes the
     * open statistic only while it is non-null.
     */
    private String path;
    private int kanalId;

    private int kategoriId;
    private int sira;
    /**
     * Set only from a Kanal chosen by prev/next; the value 2 sends the user to WebTvActivity
     * instead of playing here.
     */
    private int yayinTipiId;
    VideoView mVideoView;
    private boolean needResume;
    /**
     * Set to true just before Exit(true) in both the startup quota check and the per-second quota
     * check.
     */
    boolean kotaAsimiNedeniyleDurdu = false;
    private boolean TvGosteriyor;
    /**
     * True while the prev/next bar is shown by a touch; the delayed hide acts only while it is
     * still set.
     */
    private boolean mShowing = false;

    private Tracker mTracker;

    private static final String TAG = MainActivity.class.getName();
    /**
     * Built in onCreate, which runs before onStart connects it.
     */
    private GoogleApiClient mClient;
    /**
     * Content URL for both the start and end indexing actions; buildUpon().build() yields an equal
     * Uri each time.
     */
    private static final Uri BASE_URL = Uri.parse("https://play.google.com/store/search");

    @Override
    protected void onStart()
    {
        super.onStart();
        // Connected here and disconnected at the end of onStop, so the indexing start and end
        // calls fall within one connection.
        mClient.connect();

        //RECOMMENDED - Index a "view" event for the current item.
        Intent intent = getIntent();
        TITLE = getString(R.string.KanalIndexlemeBaslikTxt) + " " + intent.getStringExtra("kanalAdi");
        Uri APP_URI = BASE_URL.buildUpon().build();
        Action viewAction = Action.newAction(
                "http://schema.org/ViewAction", // action type
                TITLE,                   // view (title)
                APP_URI);          // view (content URL)
        // start returns a PendingResult; the callback runs later and only logs the outcome.
        PendingResult<Status> result = AppIndex.AppIndexApi.start(mClient, viewAction);
        result.setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status)
            {
                if (status.isSuccess())
                {
                    Log.d(TAG, "App Indexing API: Indexed " + TITLE + " view successfully.");
                } else
                {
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

        //RECOMMENDED - Index an "end" event for the current item.
        Action viewAction = Action.newAction(
                "http://schema.org/ViewAction",
                TITLE,
                URL
        );

        // The end call is made before disconnect so it still goes through the connected client;
        // super.onStop runs last.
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
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vitamio);

        // The cast requires the app's Application class to be AnalyticsApplication; any other type
        // throws ClassCastException here.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        Intent intent = getIntent();
        String kanalAdi = intent.getStringExtra("kanalAdi");
        // One screen name per channel; a missing "kanalAdi" extra makes it "Vitamio_null" through
        // string concatenation.
        mTracker.setScreenName("Vitamio_" + kanalAdi);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        // Built before onStart, which connects it.
        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        onNewIntent(getIntent());
        //Initialize objects
        common = new Common(this);
        handler = new Handler();
        context = this;
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        dal = new DbHandler(this,
                ApplicationStateManager.LocalDbName,
                null,
                ApplicationStateManager.LocalDbVersion);

        connectionManager = new ConnectionManager(this);

        //get parameters
        path = intent.getStringExtra("url").replace("url=", "");
        // Missing int extras default to 0, so an Intent without them starts at category 0,
        // position 0.
        kategoriId = intent.getIntExtra("kategoriId", 0);
        kanalId = intent.getIntExtra("kanalId", 0);
        sira = intent.getIntExtra("sira", 0);
        // Quota is enforced only when KotaKontroluYap is set; with Kota 500 and KullanilanKota 500
        // the >= test stops playback before any view is set up. Exit(true) opens TercihActivity
        // and leaves this activity running.
        if (ApplicationStateManager.KotaKontroluYap && (ApplicationStateManager.KullanilanKota >= ApplicationStateManager.Kota))
        {
            kotaAsimiNedeniyleDurdu = true;
            Exit(true);
        }
        else
        {
            // The views are looked up only in this branch, so mVideoView stays null after a
            // startup quota exit; onWindowFocusChanged checks for that.
            mVideoView = (VideoView) findViewById(R.id.vitamio_videoView);
            mVideoView.setVideoURI(Uri.parse(path));

            Toast.makeText(getApplicationContext(), getString(R.string.BaglaniyorBekleyinMsg), Toast.LENGTH_LONG).show();
            // The controller gets the starting kanalId once; prev/next change kanalId but do not
            // rebuild the controller.
            mMediaController = new CcMediaController(this, kanalId);
            mVideoView.setMediaController(mMediaController);

            mMediaController.show();
            mVideoView.requestFocus();
            // onPrepared fires again after every setVideoURI from the prev/next buttons. Each
            // channel switch therefore records a new statistic row, re-registers these listeners
            // and replaces the quota timer.
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer)
                {
                    // Opens a statistic row for the current fields; on a switch the earlier row
                    // was already closed by IstatistikGuncelle in the click handler before
                    // setVideoURI.
                    IstatistikKaydet();

                    final RelativeLayout rlPrevNext = (RelativeLayout) findViewById(R.id.rlPrevNextVitamio);
                    mVideoView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            // Each touch shows the prev/next bar and replaces the pending hide with
                            // one 8000 ms later. Returning false leaves the event unconsumed, so
                            // VideoView still handles it.
                            mShowing = true;
                            rlPrevNext.setVisibility(View.VISIBLE);
                            handlerPrevNext.removeCallbacksAndMessages(null);
                            handlerPrevNext.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mShowing) {
                                        mShowing = false;
                                        rlPrevNext.setVisibility(View.GONE);
                                    }
                                }
                            }, 8000);
                            return false;
                        }
                    });

                    // Created once per prepare and shared by both click listeners below.
                    ImageButton btnPrev = (ImageButton) rlPrevNext.findViewById(R.id.btnPrevKanalVitamio);
                    final DbHandler dbHandler = new DbHandler(vitamioActivity.this,
                            ApplicationStateManager.LocalDbName,
                            null,
                            ApplicationStateManager.LocalDbVersion);
                    // The null checks let the listeners be skipped when the bar's layout has no
                    // such button.
                    if (btnPrev != null) {
                        btnPrev.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Looks up the neighbour of the current position (kategoriId,
                                // sira); a null result means there is none and the click does
                                // nothing.
                                Kanal kanal = dbHandler.GetPrevKanal(kategoriId, sira);
                                if (kanal != null) {
                                    // All five fields are overwritten before anything else, so the
                                    // next onPrepared records the statistic for the new channel
                                    // and the next click starts from its position.
                                    path = kanal.getKanalUrl();
                                    kanalId = kanal.getId();
                                    kategoriId = kanal.getKategoriId();
                                    yayinTipiId = kanal.getYayinTipiId();
                                    sira = kanal.getSira();

                                    IstatistikGuncelle();

                                    // Type 2 streams are shown by WebTvActivity; the extras mirror
                                    // those this activity reads, plus yayinTipiId.
                                    if (yayinTipiId == 2)
                                    {
                                        Intent intent1 = new Intent(vitamioActivity.this, WebTvActivity.class);
                                        intent1.putExtra("kanalAdi", kanal.getAdi());
                                        intent1.putExtra("url", kanal.getKanalUrl());
                                        intent1.putExtra("kategoriId", kanal.getKategoriId());
                                        intent1.putExtra("kanalId", kanal.getId());
                                        intent1.putExtra("sira", kanal.getSira());
                                        intent1.putExtra("yayinTipiId", kanal.getYayinTipiId());

                                        // finish() only schedules teardown, so the last-watched
                                        // update and startActivity below still run; onDestroy
                                        // later closes the current statistic row.
                                        finish();
                                        SonIzlenenKanalBilgisiGuncelle(yayinTipiId, kanal.getId());
                                        startActivity(intent1);
                                    } else
                                    {
                                        // Setting a new URI starts a fresh prepare, and onPrepared
                                        // runs again for the new stream.
                                        mVideoView.setVideoURI(Uri.parse(path));
                                        SonIzlenenKanalBilgisiGuncelle(yayinTipiId, kanal.getId());
                                    }
                                }
                            }
                        });
                    }

                    ImageButton btnNext = (ImageButton) rlPrevNext.findViewById(R.id.btnNextKanalVitamio);
                    if (btnNext != null) {
                        btnNext.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Same steps as the previous-channel button, using GetNextKanal
                                // for the following position.
                                Kanal kanal = dbHandler.GetNextKanal(kategoriId, sira);
                                if (kanal != null) {
                                    path = kanal.getKanalUrl();
                                    kanalId = kanal.getId();
                                    kategoriId = kanal.getKategoriId();
                                    yayinTipiId = kanal.getYayinTipiId();
                                    sira = kanal.getSira();

                                    IstatistikGuncelle();

                                    if (yayinTipiId == 2) {
                                        Intent intent1 = new Intent(vitamioActivity.this, WebTvActivity.class);
                                        intent1.putExtra("kanalAdi", kanal.getAdi());
                                        intent1.putExtra("url", kanal.getKanalUrl());
                                        intent1.putExtra("kategoriId", kanal.getKategoriId());
                                        intent1.putExtra("kanalId", kanal.getId());
                                        intent1.putExtra("sira", kanal.getSira());
                                        intent1.putExtra("yayinTipiId", kanal.getYayinTipiId());

                                        finish();
                                        SonIzlenenKanalBilgisiGuncelle(yayinTipiId, kanal.getId());
                                        startActivity(intent1);
                                    } else
                                    {
                                        mVideoView.setVideoURI(Uri.parse(path));
                                        SonIzlenenKanalBilgisiGuncelle(yayinTipiId, kanal.getId());
                                    }
                                }
                            }
                        });
                    }

                    mp = mediaPlayer;
                    mp.start();
                    // Seek completion, playback completion and each prepare (below) all call
                    // DisplayInterstitialOpenCh with the player.
                    mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener()
                    {
                        @Override
                        public void onSeekComplete(MediaPlayer mediaPlayer)
                        {
                            common.DisplayInterstitialOpenCh(mediaPlayer);
                        }
                    });
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            common.DisplayInterstitialOpenCh(mediaPlayer);
                        }
                    });
                    common.DisplayInterstitialOpenCh(mp);
                    // Reports the country code and channel to the remote service on every prepare,
                    // so each switch sends one more report.
                    UlkeKanalKaydet(kanalId);

                    // Found inside the media controller's views rather than the activity layout.
                    ImageButton btnVitamioAdFavorite = (ImageButton) mMediaController.findViewById(R.id.btnKanalEkle);
                    if (btnVitamioAdFavorite != null)
                    {
                        btnVitamioAdFavorite.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                KanallarimaEkle(v);
                            }
                        });
                    }

                    ImageButton btnKapanisSaati = (ImageButton) mMediaController.findViewById(R.id.btnKapanisSaati);
                    if (btnKapanisSaati != null)
                    {
                        btnKapanisSaati.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Inflated anew on each click, so every dialog gets its own
                                // TimePicker and buttons.
                                View promptTimePicker = layoutInflater.inflate(R.layout.popup_kapanis_saati, null);
                                final Dialog dialogTimePicker = new Dialog(context);


                                dialogTimePicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogTimePicker.setContentView(promptTimePicker);

                                final TimePicker tp = (TimePicker) promptTimePicker.findViewById(R.id.timePicker);
                                tp.setIs24HourView(true);

                                // The picker starts at the current time; pressing Ayarla unchanged
                                // at 22:10 picks 22:10, yarin is false, and the first check exits
                                // at once.
                                setCurrentTimeOnView(tp);

                                ImageButton btnClose = (ImageButton) promptTimePicker.findViewById(R.id.btnCloseConfirmation);
                                btnClose.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        // cancel fires any cancel listener before dismiss removes
                                        // the dialog.
                                        dialogTimePicker.cancel();
                                        dialogTimePicker.dismiss();
                                    }
                                });

                                Button btnVazgec = (Button) promptTimePicker.findViewById(R.id.btnKapanisSaatiVazgec);
                                btnVazgec.setOnClickListener(new View.OnClickListener()
                                {
                                    public void onClick(View v)
                                    {
                                        dialogTimePicker.cancel();
                                        dialogTimePicker.dismiss();
                                    }
                                });

                                Button btnAyarla = (Button) promptTimePicker.findViewById(R.id.btnKapanisSaatiAyarla);
                                btnAyarla.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        final int saat = tp.getCurrentHour();
                                        final int dakika = tp.getCurrentMinute();
                                        dialogTimePicker.dismiss();
                                        dialogTimePicker.cancel();

                                        // Created in a click handler on the UI thread, so the
                                        // posted checks run on the UI thread and may call Exit
                                        // there.
                                        final Handler handler = new Handler();
                                        final Timer timer = new Timer(false);
                                        // A new closing time replaces the earlier one.
                                        if (timerKapanis != null) timerKapanis.cancel();
                                        timerKapanis = timer;
                                        // A time earlier than now is tomorrow's: the checks wait
                                        // for the next day.
                                        final Calendar ayar = Calendar.getInstance();
                                        // Minutes since midnight are compared: at 22:10 (1330)
                                        // picking 01:00 (60) gives yarin true, while picking 23:30
                                        // (1410) gives false.
                                        final boolean yarin = saat * 60 + dakika < ayar.get(Calendar.HOUR_OF_DAY) * 60 + ayar.get(Calendar.MINUTE);
                                        // Checks every minute whether the chosen closing time has been reached
                                        final TimerTask timerTask = new TimerTask()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                handler.post(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        Calendar calander = Calendar.getInstance();
                                                        int cHour = calander.get(Calendar.HOUR_OF_DAY);
                                                        int cMinute = calander.get(Calendar.MINUTE);
                                                        if (yarin && calander.get(Calendar.DAY_OF_YEAR) == ayar.get(Calendar.DAY_OF_YEAR))
                                                            return;
                                                        // Picking 23:30 exits on the first check at or
                                                        // after 23:30. Picking 01:00 while it is 22:10
                                                        // waits for 01:00 of the next day.
                                                        if (cHour > saat || (cHour == saat && cMinute >= dakika))
                                                        {
                                                            Exit(false);
                                                        }
                                                    }
                                                });
                                            }
                                        };
                                        // Zero delay makes the first check immediate, then one
                                        // every 60000 ms; the timer keeps running after
                                        // Exit(false) until onDestroy cancels timerKapanis.
                                        timer.scheduleAtFixedRate(timerTask, 0, 60 * 1000);
                                    }
                                });
                                dialogTimePicker.setCanceledOnTouchOutside(false);
                                dialogTimePicker.show();
                            }
                        });
                    }

                    // Set to true once a stream has been prepared.
                    TvGosteriyor = true;

                    // A new timer on every prepare, so each channel switch gets its own quota
                    // check.
                    final Timer timer = new Timer(false);
                    // Each prepare, after every channel switch, replaces the earlier quota check.
                    if (timerKota != null) timerKota.cancel();
                    timerKota = timer;
                    // Stops playback once the data quota has been used up
                    final TimerTask timerTask = new TimerTask()
                    {
                        @Override
                        public void run() {
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Reads the shared static quota values each second, so usage
                                    // counted elsewhere in the app stops playback here within
                                    // about a second.
                                    if (ApplicationStateManager.KotaKontroluYap && (ApplicationStateManager.KullanilanKota >= ApplicationStateManager.Kota))
                                    {
                                        kotaAsimiNedeniyleDurdu = true;
                                        mVideoView.stopPlayback();
                                        // Cancelling stops later ticks, since Exit(true) leaves
                                        // this activity running under TercihActivity.
                                        timer.cancel();
                                        Exit(true);
                                    }
                                }
                            });
                        }
                    };

                    // First check runs at once, then once every 1000 ms.
                    timer.scheduleAtFixedRate(timerTask, 0, 1000);
                }
            });
        }
    }

    /**
     * Sends two SOAP properties, ulkeKodu from ApplicationStateManager and the given kanalId in
     * that order, to the InsertUlkeKanal service through Common.
     */
    private void UlkeKanalKaydet(int kanalId)
    {
        String ulkeKodu = ApplicationStateManager.UlkeKodu;
        ArrayList<PropertyInfo> propertyInfos = new ArrayList<>();

        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.setName("ulkeKodu");
        propertyInfo.setValue(ulkeKodu);
        propertyInfos.add(propertyInfo);

        PropertyInfo propertyInfo1 = new PropertyInfo();
        propertyInfo1.setName("kanalId");
        propertyInfo1.setValue(kanalId);
        propertyInfos.add(propertyInfo1);

        common.ExecuteService2("InsertUlkeKanal", "InsertUlkeKanal", propertyInfos);
    }

    /**
     * Stores the channel id and stream type as strings in two named bundle rows; a row that does
     * not exist is left absent, not created.
     */
    private void SonIzlenenKanalBilgisiGuncelle(int yayinTipiId, int kanalId)
    {
        DbHandler dbHandler = new DbHandler(context, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
        DbBundle bundle = dbHandler.findBundleByName("SonIzlenenKanalId");
        if (bundle != null)
        {
            bundle.setDeger(String.valueOf(kanalId));
            dbHandler.UpdateBundle(bundle);
        }

        DbBundle bundle1 = dbHandler.findBundleByName("SonIzlenenKanalYayinTipId");
        if (bundle1 != null)
        {
            bundle1.setDeger(String.valueOf(yayinTipiId));
            dbHandler.UpdateBundle(bundle1);
        }
    }

    /**
     * Closes the open statistic row whose id is in SonIstatistikId by stamping the current time;
     * an id of 0 or -1 skips the update. At 21:05:09 it sets StopHour 21, StopMin 5, StopSec 9 and
     * StopTarih ending in "21:05:09".
     */
    private void IstatistikGuncelle()
    {
        if (ApplicationStateManager.SonIstatistikId > 0)
        {
            IstatistikDal dal = new IstatistikDal(this,
                    ApplicationStateManager.LocalDbName,
                    null,
                    ApplicationStateManager.LocalDbVersion);

            if (ApplicationStateManager.SonIstatistikId > 0)
            {
                Istatistik istatistik = dal.Get(ApplicationStateManager.SonIstatistikId);
                if (istatistik != null)
                {
                    Calendar c = Calendar.getInstance();
                    int stopHour = c.get(Calendar.HOUR_OF_DAY);
                    int stopMin = c.get(Calendar.MINUTE);
                    int stopSec = c.get(Calendar.SECOND);
                    // The pattern uses the device's default locale and time zone, as does the
                    // start stamp in IstatistikKaydet.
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
     * Adds a row with the start time now and StopTarih equal to Tarih, so an unclosed row shows
     * zero duration until IstatistikGuncelle stamps it.
     */
    private void IstatistikKaydet()
    {
        Intent intent = getIntent();
        // The channel now playing: prev/next overwrite these fields.
        int kanalId = this.kanalId;

        IstatistikDal dal = new IstatistikDal(this,
                ApplicationStateManager.LocalDbName,
                null,
                ApplicationStateManager.LocalDbVersion);

        // getStringExtra returns null when "kanalAdi" is missing, and the toString call then
        // throws.
        String kanalAdi = intent.getStringExtra("kanalAdi").toString();

        Calendar c = Calendar.getInstance();
        int startHour = c.get(Calendar.HOUR_OF_DAY);
        int startMin = c.get(Calendar.MINUTE);
        int startSec = c.get(Calendar.SECOND);

        Istatistik istatistik = new Istatistik();
        istatistik.setKanalId(kanalId);
        istatistik.setKategoriId(kategoriId);
        istatistik.setSira(sira);
        istatistik.setStartHour(startHour);
        istatistik.setStartMin(startMin);
        istatistik.setStartSec(startSec);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());

        istatistik.setTarih(formattedDate);
        istatistik.setStopTarih(formattedDate);

        try {
            dal.Add(istatistik);
            // The new row's id is taken as the highest id in the table; IstatistikGuncelle later
            // closes that row.
            ApplicationStateManager.SonIstatistikId = dal.GetMaxId();
        }
        catch (Exception ex)
        {
            // On any failure the id becomes -1, which makes IstatistikGuncelle skip the update.
            ApplicationStateManager.SonIstatistikId = -1;
        }
    }

    /**
     * Sets the picker to the current hour and minute, so the dialog opens at the present time.
     */
    public void setCurrentTimeOnView(TimePicker tp)
    {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        tp.setCurrentHour(hour);
        tp.setCurrentMinute(minute);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancelling both timers stops any further posts to the handler after destruction.
        if (timerKota != null) timerKota.cancel();
        if (timerKapanis != null) timerKapanis.cancel();
        if (path != null)
        {
            // Closes the statistic row of the channel last prepared, including one reached by
            // prev/next.
            IstatistikGuncelle();
        }
    }

    /**
     * Adds the current kanalId, which after prev/next is the channel switched to, then shows a
     * notice whose OK button only closes it, since both flags are false.
     */
    public void KanallarimaEkle(View view)
    {
        DbHandler dbHandler = new DbHandler(this,
                ApplicationStateManager.LocalDbName,
                null,
                ApplicationStateManager.LocalDbVersion);
        Kanallarim kanal = new Kanallarim();

        kanal.setKanalId(kanalId);
        dbHandler.AddKanalToKanallarim(kanal);

        ShowMessage(getString(R.string.BilgiMsgBaslik),
                getString(R.string.FavorilereEklendiText),
                false,
                false);
    }

    /**
     * With TamamdaExit true, OK calls Exit(TercihlerAcilsin) without closing the dialog; otherwise
     * it only closes it. Touching outside never closes it.
     */
    private void ShowMessage(String title, String message, final boolean TamamdaExit, final boolean TercihlerAcilsin)
    {
        View promptView = layoutInflater.inflate(R.layout.popup_message, null);
        final Dialog dialog = new Dialog(this);

        TextView txtMesajBaslik = (TextView) promptView.findViewById(R.id.txtMesajBaslik);
        txtMesajBaslik.setText(title);
        TextView txtMesaj = (TextView) promptView.findViewById(R.id.txtMesaj);
        txtMesaj.setText(message);

        Button btnMesajOK = (Button) promptView.findViewById(R.id.btnMesajOK);
        btnMesajOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (TamamdaExit) {
                    Exit(TercihlerAcilsin);
                } else {
                    dialog.cancel();
                    dialog.dismiss();
                }
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(promptView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * true opens TercihActivity with kotaAsimiMesaji = 1 and leaves this activity running; false
     * finishes it.
     */
    public void Exit(boolean tercihlerAcilsin)
    {
        if (tercihlerAcilsin)
        {
            Intent intent = new Intent(vitamioActivity.this, TercihActivity.class);
            intent.putExtra("kotaAsimiMesaji", 1);
            startActivity(intent);
        } else
        {
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus broadcasts ACTION_CLOSE_SYSTEM_DIALOGS to close system dialogs; regaining
        // focus restarts playback.
        if (!hasFocus)
        {
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
        else if (mVideoView != null)
        {
            // mVideoView is null when onCreate exited on quota, hence the check above.
            mVideoView.start();
        }
    }
}
