/*
 * Robolectric tests for how the main category screen starts. On the first launch three categories
 * are downloaded and the database version and quota are stored, and a second launch reports that
 * the list is already current. A connection cut during the channel list, or a stopped service,
 * gives a no-response toast and an empty list. A launch from the alarm sets up the ad view and
 * sends a screen hit to analytics. Each test checks what is on screen, the last toast and the
 * local database.
 */
package com.taltania.mobilelivetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;
import com.taltania.mobilelivetv.Utils.ApplicationStateManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;
import java.util.Map;

public class BaslangicTest extends UygulamaTesti {

    @Test
    public void ilkAcilisKategorileriIndirirIkinciAcilisGuncelDer() {
        MainActivity main = uygulamayiBaslat();
        ListView liste = (ListView) main.findViewById(R.id.list);
        // Three category rows are expected, and the first row, Ulusal, shows a channel count of
        // three.
        assertEquals(3, liste.getAdapter().getCount());
        assertEquals("Ulusal", ((TextView) satir(liste, 0).findViewById(R.id.txtKanalAdi)).getText().toString());
        assertEquals("3 kanal", ((TextView) satir(liste, 0).findViewById(R.id.txtKanalSayisi)).getText().toString());
        assertEquals("3", veritabani().findBundleByName("DbVersionNo").getDeger());
        assertEquals("500", veritabani().findBundleByName("Kota").getDeger());
        // The quota is checked both as the stored bundle text and as the static
        // ApplicationStateManager field, so the startup download must set both.
        assertEquals(500, ApplicationStateManager.Kota);

        main.finish();
        // UygulamaAcilis is static, so it is set back to -1 before the relaunch; otherwise the
        // second MainActivity would start from the value the first run left behind.
        ApplicationStateManager.UygulamaAcilis = -1;
        MainActivity ikinci = uygulamayiBaslat();
        // DbVersionNo is already stored at this point, so the second start shows the up-to-date
        // toast and still lists the three categories.
        assertEquals(ikinci.getString(R.string.KanalListesiGuncelText), sonToast());
        assertEquals(3, ((ListView) ikinci.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void baglantiYaridaKopuncaVeServisYokkenSunucuYanitVermiyorDer() throws Exception {
        // The connection drops during the channel list download, and nothing from that partial
        // download is kept: there are no rows and no DbVersionNo bundle.
        baglantiKanalListesindeKopsun();
        MainActivity kopan = uygulamayiBaslat();
        assertEquals(kopan.getString(R.string.SunucuYanitVermiyorText), sonToast());
        assertEquals(0, ((ListView) kopan.findViewById(R.id.list)).getAdapter().getCount());
        assertNull(veritabani().findBundleByName("DbVersionNo"));

        kopan.finish();
        ApplicationStateManager.UygulamaAcilis = -1;
        // The second phase restores a Wi-Fi network type but stops the service. The same
        // no-response toast must then come from a server that is down, not from a missing network.
        ag(ConnectivityManager.TYPE_WIFI);
        servis.durdur();
        MainActivity main = uygulamayiBaslat();
        assertEquals(main.getString(R.string.SunucuYanitVermiyorText), sonToast());
        assertEquals(0, ((ListView) main.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void reklamAnalitikVeIndekslemeYerTutucularlaCalisir() {
        // Launching with the AlarmdanGeliyor extra set to 1 is what the last analytics hit, named
        // KategoriListesi_Alarm, is checked against.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("AlarmdanGeliyor", 1)).setup();
        MainActivity main = controller.get();
        senkronuBekle(main);
        assertTrue(((LinearLayout) main.findViewById(R.id.AdContainer)).getChildAt(0) instanceof AdView);
        Tracker tracker = ((AnalyticsApplication) main.getApplication()).getDefaultTracker();
        // The last hit in the list is the most recent one sent, which is the category screen's
        // screen view.
        List<Map<String, String>> hitler = tracker.getSentHits();
        assertEquals("KategoriListesi_Alarm", hitler.get(hitler.size() - 1).get("screenName"));
        assertTrue(main.onNavigationItemSelected(new RoboMenuItem(R.id.showInterstitalAd)));
        // The controller is run through pause, stop and destroy so that ad and analytics teardown
        // runs inside the test and any failure there shows up.
        controller.pause().stop().destroy();
    }
}
