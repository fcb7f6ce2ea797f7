/*
 * Base for the app's Robolectric tests. Before each test it starts the channel service on a free
 * port over a temporary copy of its data, points the app's service addresses at it, resets the
 * static state the tests rely on and sets the network to wifi. Afterwards it stops the service and
 * any relay and deletes the copy. The helpers move the app the way a user and the system would: ac
 * takes the intent an activity last asked for and builds that activity, tikla and isaretle click
 * and then drain the main looper, and bekle polls a condition while running the looper so that
 * background threads and posted work both progress. Reads of stored values open the local database
 * anew on each call.
 */
package com.taltania.mobilelivetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltania.mobilelivetv.Utils.ApplicationStateManager;
import com.taltania.mobilelivetv.Utils.DbHandler;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import servis.KanalServisi;

/**
 * Runs each test against the service stand-in on a fresh copy of its data, on wifi, with the
 * app's shared state as a new process has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UygulamaTesti {
    /**
     * Started on port 0, so the system picks a free port; servis.port() gives the one chosen.
     */
    protected KanalServisi servis;
    /**
     * Per-test copy of the channel data; tests may rewrite it before the app reads it.
     */
    protected Path veriDosyasi;
    /**
     * Relay set up by baglantiKanalListesindeKopsun; null when a test did not ask for one.
     */
    private HttpServer aktarici;

    @Before
    public void ortamiHazirla() throws Exception {
        // Copying to a temporary file keeps one test's edits out of the source data and out of
        // other tests.
        veriDosyasi = Files.createTempFile("kanallar", ".txt");
        Files.copy(Paths.get("stubs/service/servis/kanallar.txt"), veriDosyasi, StandardCopyOption.REPLACE_EXISTING);
        servis = KanalServisi.baslat(0, veriDosyasi);
        String adres = "http://localhost:" + servis.port() + "/";
        ApplicationStateManager.ServisAdresi = adres + "KanalServisi";
        ApplicationStateManager.UlkeServisAdresi = adres + "UlkeKanalServisi";
        // Static fields keep their values across tests run in the same class loader, so each one
        // the tests depend on is set back here.
        ApplicationStateManager.UygulamaAcilis = -1;
        ApplicationStateManager.LoginOlundu = false;
        ApplicationStateManager.SonIstatistikId = -1;
        ApplicationStateManager.KullanilanKota = 0;
        ApplicationStateManager.OtoAcHour = 0;
        ApplicationStateManager.OtoAcMin = 0;
        ag(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void ortamiKapat() throws Exception {
        servis.durdur();
        // A relay exists only in tests that called baglantiKanalListesindeKopsun.
        if (aktarici != null) aktarici.stop(0);
        Files.deleteIfExists(veriDosyasi);
    }

    /** Puts a relay before the service that cuts the network once it has passed on one channel list. */
    protected void baglantiKanalListesindeKopsun() throws IOException {
        // The service address is read before it is redirected below, so the relay forwards to the
        // service and not to itself.
        final String hedef = ApplicationStateManager.ServisAdresi;
        // Port 0 picks a free port; a backlog of 0 takes the system default.
        aktarici = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        aktarici.createContext("/", ex -> {
            byte[] istek = ex.getRequestBody().readAllBytes();
            HttpURLConnection c = (HttpURLConnection) new URL(hedef).openConnection();
            // Enabling output makes the connection send the body as a POST, with the client's
            // Content-Type so the SOAP request arrives unchanged.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
            c.getOutputStream().write(istek);
            byte[] cevap = c.getInputStream().readAllBytes();
            // The network is dropped after the channel-list reply is in hand but before it is sent
            // back, so the app gets the list and then finds no network for what follows.
            if (new String(istek, StandardCharsets.UTF_8).contains("GetKanalListByKategoriIdMobileLive")) ag(-1);
            ex.sendResponseHeaders(200, cevap.length);
            ex.getResponseBody().write(cevap);
            ex.close();
        });
        aktarici.start();
        // Later requests from the app go to the relay's port.
        ApplicationStateManager.ServisAdresi = "http://localhost:" + aktarici.getAddress().getPort() + "/KanalServisi";
    }

    /** The active network: TYPE_WIFI, TYPE_MOBILE, or -1 for none. */
    protected void ag(int tip) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; otherwise the network is connected and
        // available, of the given type, with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(tip < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, tip, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Starts the app as the launcher does and waits for the sync to end. */
    protected MainActivity uygulamayiBaslat() {
        // Same intent shape the home screen sends, so the splash screen takes its normal launch
        // path.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The splash screen finishes during setup and has asked for MainActivity, which ac then
        // builds.
        assertTrue(splash.isFinishing());
        MainActivity main = ac(splash, MainActivity.class);
        senkronuBekle(main);
        return main;
    }

    protected void senkronuBekle(final MainActivity main) {
        bekle(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // A non-null adapter on the main list is taken as the end of the sync.
                return ((ListView) main.findViewById(R.id.list)).getAdapter() != null;
            }
        });
    }

    /** Waits until every AsyncTask started so far has ended and delivered its result. */
    protected void gorevleriBekle() {
        // One-element array, because the anonymous class can capture only an effectively final
        // local yet must set the flag.
        final boolean[] bitti = {false};
        // execute() runs tasks one at a time on AsyncTask's serial executor, so this empty task
        // starts only after tasks queued earlier that way have finished, and its onPostExecute is
        // posted after theirs.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... parametreler) {
                return null;
            }

            @Override
            protected void onPostExecute(Void sonuc) {
                bitti[0] = true;
            }
        }.execute();
        bekle(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return bitti[0];
            }
        });
    }

    /** Starts, as Android would, the activity that the given one asked for. */
    protected <T extends Activity> T ac(Activity kimden, Class<T> ekran) {
        // getNextStartedActivity removes the intent, so each started activity can be taken only
        // once.
        Intent intent = shadowOf(kimden).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(ekran.getName(), intent.getComponent().getClassName());
        // setup() creates, starts, resumes and shows the activity; the looper is then drained.
        T activity = Robolectric.buildActivity(ekran, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    protected void bekle(BooleanSupplier kosul) {
        // 20-second limit; a wait that never succeeds ends in a timed out assertion instead of
        // hanging.
        long son = System.currentTimeMillis() + 20000;
        while (!kosul.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < son);
            // Each pass runs posted main-thread work, then sleeps 10 ms so that other threads can
            // progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                throw new AssertionError(ex);
            }
        }
        // A last drain runs whatever the step that met the condition posted.
        idle();
    }

    protected void saniyeBekle(double saniye) {
        // For example, 1.5 seconds gives a deadline 1500 ms ahead; the looper keeps running until
        // then.
        long son = System.currentTimeMillis() + (long) (saniye * 1000);
        bekle(() -> System.currentTimeMillis() > son);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void tikla(View view) {
        // performClick returns true only when a click listener ran, so clicking a view with no
        // listener fails here.
        assertTrue(view.performClick());
        idle();
    }

    protected View satir(ListView liste, int sira) {
        // Builds a new row view for that position from the adapter, rather than taking one from
        // the screen; clicks on it run the listeners the adapter set.
        return liste.getAdapter().getView(sira, null, liste);
    }

    protected Dialog sonDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected void yaz(Dialog dialog, int id, String metin) {
        ((EditText) dialog.findViewById(id)).setText(metin);
    }

    /** The text of the latest message dialog. */
    protected String mesaj() {
        return ((TextView) sonDialog().findViewById(R.id.txtMesaj)).getText().toString();
    }

    /** Ticks or unticks a check box. */
    protected void isaretle(View kutu) {
        // The result is not asserted, unlike in tikla: a check box toggles on click even when it
        // has only a checked-change listener, and performClick then returns false.
        kutu.performClick();
        idle();
    }

    protected TercihActivity tercih(MainActivity main) {
        // Calls the menu handler directly with the settings item, skipping the menu itself.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        return ac(main, TercihActivity.class);
    }

    /** Finishes loading the web player's page, as the WebView would. */
    protected void sayfaBitti(WebTvActivity web) {
        WebView webView = (WebView) web.findViewById(R.id.webView);
        // The page-finished callback gets the last loaded URL, as when a WebView reports that page
        // done.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        idle();
    }

    protected String kayit(String ad) {
        // Goes through veritabani on each call, so the result is what is stored at that moment.
        return veritabani().findBundleByName(ad).getDeger();
    }

    protected String sonToast() {
        // Text of the latest toast, from Robolectric's record of shown toasts.
        return ShadowToast.getTextOfLatestToast();
    }

    protected DbHandler veritabani() {
        // A new handler on the same database name and version the app uses.
        return new DbHandler(RuntimeEnvironment.getApplication(), ApplicationStateManager.LocalDbName, null,
                ApplicationStateManager.LocalDbVersion);
    }
}
