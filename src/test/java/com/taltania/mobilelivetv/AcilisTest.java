/*
 * Robolectric tests of MainActivity's start-up and menus: the app password asked at launch,
 * reopening the last watched channel, updating the local database, counting received bytes against
 * the quota, and the screen each menu and drawer item opens. A fresh launch is imitated by
 * finishing MainActivity and resetting two statics before starting it again. The Trafik shadow
 * supplies the received bytes, so each test raises Trafik.alinan by hand, and veriDosyasi is
 * rewritten to change what an update finds.
 */
package com.taltania.mobilelivetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.taltania.mobilelivetv.Utils.ApplicationStateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashSet;
import java.util.Set;

/**
 * Applies Trafik to every test in this class, replacing TrafficStats' per-uid received-byte count.
 */
@Config(shadows = AcilisTest.Trafik.class)
public class AcilisTest extends UygulamaTesti {
    private static final long MB = 1024 * 1024;
    /**
     * The web page each rate item must fall back to when nothing resolves the market link.
     */
    private static final String SAYFA = "http://play.google.com/store/apps/details?id=com.taltania.mobilelivetv";

    @Implements(TrafficStats.class)
    public static class Trafik {
        /**
         * Returned for every uid, so the test alone decides how many bytes the app sees as
         * received.
         */
        static long alinan;

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return alinan;
        }
    }

    /**
     * Each test starts with zero bytes and with no MainActivity left resumed by a test that ran
     * before it.
     */
    @Before
    public void trafigiSifirla() {
        Trafik.alinan = 0;
        anaEkranlariKapat();
    }

    @After
    public void anaEkranlariKapat() {
        for (Activity a : acikEkranlar()) {
            if (a instanceof MainActivity) InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
        }
    }

    /**
     * A copy of the resumed activities at this moment, so guncelle can compare the set from before
     * with the one from after.
     */
    private static Set<Activity> acikEkranlar() {
        return new HashSet<>(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED));
    }

    /**
     * Finishes main and clears UygulamaAcilis and LoginOlundu, which would otherwise keep their
     * values because statics outlive the activity; the next start then acts like a new launch.
     */
    private MainActivity yenidenBaslat(MainActivity main) {
        main.finish();
        ApplicationStateManager.UygulamaAcilis = -1;
        ApplicationStateManager.LoginOlundu = false;
        return uygulamayiBaslat();
    }

    /**
     * Opens the first category, taps the channel at row sira, then takes the started intent off
     * the queue so later getNextStartedActivity calls see only what follows. In this data, row 0
     * is channel 101 and row 1 is channel 102, as the assertions expect.
     */
    private void izle(MainActivity main, int sira) {
        tikla(satir((ListView) main.findViewById(R.id.list), 0).findViewById(R.id.buttonRow));
        KanalListActivity liste = ac(main, KanalListActivity.class);
        tikla(satir((ListView) liste.findViewById(R.id.listKanal), sira).findViewById(R.id.btnKanal));
        shadowOf(liste).getNextStartedActivity();
    }

    /**
     * Types sifre into the login dialog shown last and taps its OK button.
     */
    private void girisYap(String sifre) {
        Dialog giris = sonDialog();
        yaz(giris, R.id.txtSifreLogin, sifre);
        tikla(giris.findViewById(R.id.btnTamamLogin));
    }

    /**
     * The update is expected to replace MainActivity with a new instance; this waits for a resumed
     * MainActivity absent from the earlier snapshot, lets pending tasks finish and returns that
     * instance.
     */
    private MainActivity guncelle(MainActivity main) {
        Set<Activity> eskiler = acikEkranlar();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_updateLocalDb));
        MainActivity[] yeni = new MainActivity[1];
        bekle(() -> {
            for (Activity a : acikEkranlar()) {
                if (a instanceof MainActivity && !eskiler.contains(a)) yeni[0] = (MainActivity) a;
            }
            return yeni[0] != null;
        });
        gorevleriBekle();
        return yeni[0];
    }

    private void veriyiDegistir(int surum) throws Exception {
        // Sets every surum|<digits> entry to the given number; for example, surum|3 becomes
        // surum|4 when surum is 4.
        String veri = new String(Files.readAllBytes(veriDosyasi), StandardCharsets.UTF_8).replaceAll("surum\\|\\d+", "surum|" + surum);
        // Adds channel 104 only when it is missing, so repeated calls leave one copy; after a real
        // download the first category counts 4 channels instead of 3.
        if (!veri.contains("kanal|104|")) veri += "kanal|104|1|Ulusal Dört|ulusal4.png|http://canli.example/ulusal4|2024-01-18 10:00:00|7|2\n";
        // TRUNCATE_EXISTING without CREATE means the file must already exist, and its old tail is
        // cut off when the new text is shorter.
        Files.write(veriDosyasi, veri.getBytes(StandardCharsets.UTF_8), StandardOpenOption.TRUNCATE_EXISTING);
    }

    private String kanalSayisi(MainActivity main) {
        return ((TextView) satir((ListView) main.findViewById(R.id.list), 0).findViewById(R.id.txtKanalSayisi)).getText().toString();
    }

    private Intent menu(Activity a, int id) {
        a.onOptionsItemSelected(new RoboMenuItem(id));
        return shadowOf(a).getNextStartedActivity();
    }

    private Intent cekmece(MainActivity main, int id) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(id));
        return shadowOf(main).getNextStartedActivity();
    }

    private static String ad(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Sets password 1234 after isaretle on cbxSifreSor, then launches twice: 0000 must show
     * WrongPwdTxt and start nothing, and 1234 must log in and only then open channel 102, the last
     * one watched.
     */
    @Test
    public void uygulamaSifresiAcilistaSorulurYanlisHataDogruDevamEder() {
        MainActivity main = uygulamayiBaslat();
        izle(main, 1);
        TercihActivity t = tercih(main);
        isaretle(t.findViewById(R.id.cbxSifreSor));
        yaz(sonDialog(), R.id.txtSifre1Kanal, "1234");
        yaz(sonDialog(), R.id.txtSifre2Kanal, "1234");
        tikla(sonDialog().findViewById(R.id.btnSifreleKanal));
        t.finish();

        MainActivity ikinci = yenidenBaslat(main);
        girisYap("0000");
        assertEquals(main.getString(R.string.WrongPwdTxt),
                mesaj());
        assertNull(shadowOf(ikinci).getNextStartedActivity());
        assertFalse(ApplicationStateManager.LoginOlundu);

        MainActivity ucuncu = yenidenBaslat(ikinci);
        girisYap("1234");
        assertTrue(ApplicationStateManager.LoginOlundu);
        Intent oynatici = shadowOf(ucuncu).getNextStartedActivity();
        assertEquals(WebTvActivity.class.getName(), ad(oynatici));
        assertEquals(102, oynatici.getIntExtra("kanalId", 0));
    }

    /**
     * Row 0 is played, so the next launch must start vitamioActivity for channel 101 with its
     * stream url; after isaretle on cbxSonKanaliAc, a launch must start nothing.
     */
    @Test
    public void sonIzlenenKanalAcilistaAcilirTercihKapaliysaAcilmaz() {
        MainActivity main = uygulamayiBaslat();
        izle(main, 0);
        MainActivity ikinci = yenidenBaslat(main);
        Intent oynatici = shadowOf(ikinci).getNextStartedActivity();
        assertEquals(vitamioActivity.class.getName(), ad(oynatici));
        assertEquals(101, oynatici.getIntExtra("kanalId", 0));
        assertEquals("http://yayin.example/ulusal1/playlist.m3u8", oynatici.getStringExtra("url"));

        TercihActivity t = tercih(ikinci);
        isaretle(t.findViewById(R.id.cbxSonKanaliAc));
        t.finish();
        MainActivity ucuncu = yenidenBaslat(ikinci);
        assertNull(shadowOf(ucuncu).getNextStartedActivity());
    }

    /**
     * A failed update must keep version 3 and the user's quota of 750. A successful one must bring
     * version 4 and four channels, put Kota back to 500 and set KotaKontroluYap to 1.
     */
    @Test
    public void menudenGuncellemeYeniSurumuIndirirTercihleriSifirlar() throws Exception {
        MainActivity main = uygulamayiBaslat();
        TercihActivity t = tercih(main);
        ((EditText) t.findViewById(R.id.txtKota)).setText("750");
        t.finish();
        veriyiDegistir(4);
        // ServisAdresi is static, so its value from before baglantiKanalListesindeKopsun is saved
        // here and restored for the second update.
        String servisAdresi = ApplicationStateManager.ServisAdresi;
        baglantiKanalListesindeKopsun();
        main = guncelle(main);
        assertEquals("3 kanal", kanalSayisi(main));
        assertEquals("3 750", kayit("DbVersionNo") + " " + kayit("Kota"));

        ApplicationStateManager.ServisAdresi = servisAdresi;
        ag(ConnectivityManager.TYPE_WIFI);
        MainActivity yeni = guncelle(main);
        assertEquals("4 kanal", kanalSayisi(yeni));
        assertEquals("4 500 1", kayit("DbVersionNo") + " " + kayit("Kota") + " " + kayit("KotaKontroluYap"));
        assertEquals(500, ApplicationStateManager.Kota);
        assertEquals(main.getString(R.string.KanalListesiGuncelText), sonToast());
    }

    /**
     * With the server at version 3 (equal) and then version 2 (older), nothing is downloaded:
     * there are still three channels and version 3, with exactly two new toasts, the last being
     * KanalListesiGuncelText.
     */
    @Test
    public void guncellemeSunucuSurumuBuyukDegilseIndirmezGuncelDer() throws Exception {
        MainActivity main = uygulamayiBaslat();
        for (int surum = 3; surum >= 2; surum--) {
            veriyiDegistir(surum);
            int toastlar = ShadowToast.shownToastCount();
            main = guncelle(main);
            assertEquals("3 kanal", kanalSayisi(main));
            assertEquals("3", kayit("DbVersionNo"));
            assertEquals(toastlar + 2, ShadowToast.shownToastCount());
            assertEquals(main.getString(R.string.KanalListesiGuncelText), sonToast());
        }
    }

    /**
     * Before the restart 1 MB arrives and the quota stays at 0. After the restart 2 MB more arrive
     * and the total must be exactly 2, although alinan now reads 3 MB, so bytes from before the
     * restart are not counted.
     */
    @Test
    public void mobilVeriKullanilanKotayaEklenirWifidaSayilmaz() {
        MainActivity main = uygulamayiBaslat();
        Trafik.alinan += MB;
        saniyeBekle(1.5);
        assertEquals(0f, ApplicationStateManager.KullanilanKota, 0);

        ag(ConnectivityManager.TYPE_MOBILE);
        yenidenBaslat(main);
        Trafik.alinan += 2 * MB;
        bekle(() -> ApplicationStateManager.KullanilanKota >= 2f);
        assertEquals(2f, ApplicationStateManager.KullanilanKota, 0);
        assertEquals("2.0", kayit("KullanilanKota"));
    }

    /**
     * Two MainActivity instances exist, one from the update and one opened from the drawer, and 1
     * MB must still be counted once: after reaching 1, the total must stay at 1 for another 1.5 s.
     */
    @Test
    public void guncellemedenVeCekmecedenAcilincaAlinanBaytlarBirKezSayilir() {
        ag(ConnectivityManager.TYPE_MOBILE);
        MainActivity yeni = guncelle(uygulamayiBaslat());
        senkronuBekle(Robolectric.buildActivity(MainActivity.class, cekmece(yeni, R.id.nav_categories)).setup().get());
        Trafik.alinan += MB;
        bekle(() -> ApplicationStateManager.KullanilanKota >= 1f);
        saniyeBekle(1.5);
        assertEquals(1f, ApplicationStateManager.KullanilanKota, 0);
        assertEquals("1.0", kayit("KullanilanKota"));
    }

    /**
     * Each options item must open the same screen from MainActivity and from TercihActivity, and
     * each drawer item its own target; share items must wrap a send intent in a chooser.
     */
    @Test
    public void menuVeCekmeceOgeleriYazdiklariEkraniAcar() {
        MainActivity main = uygulamayiBaslat();
        TercihActivity t = tercih(main);
        for (Activity a : new Activity[]{main, t}) {
            Intent nasil = menu(a, R.id.action_howto);
            assertEquals(WebTvActivity.class.getName(), ad(nasil));
            assertEquals(a.getString(R.string.HowtoVideoUrl), nasil.getStringExtra("url"));
            assertEquals(TercihActivity.class.getName(), ad(menu(a, R.id.action_settings)));
            assertEquals(MyChannelListActivity.class.getName(), ad(menu(a, R.id.action_mychannels)));
            assertEquals(StatisticsView.class.getName(), ad(menu(a, R.id.action_mode_stat_button)));
            paylasimMi(menu(a, R.id.action_mode_share_button));
            assertEquals("market://details?id=com.taltania.mobilelivetv", menu(a, R.id.action_mode_rate_button).getDataString());
        }
        Intent favori = cekmece(main, R.id.nav_favori);
        assertEquals(MyChannelListActivity.class.getName(), ad(favori));
        assertEquals("Favori", favori.getStringExtra("ListType"));
        assertEquals(MainActivity.class.getName(), ad(cekmece(main, R.id.nav_categories)));
        assertEquals(SuggestedTvListActivity.class.getName(), ad(cekmece(main, R.id.nav_suggested)));
        assertEquals(StatisticsView.class.getName(), ad(cekmece(main, R.id.nav_history)));
        paylasimMi(cekmece(main, R.id.nav_share));
        assertEquals("market://details?id=com.taltania.mobilelivetv", cekmece(main, R.id.nav_rate).getDataString());
        Intent nasil = cekmece(main, R.id.nav_howto);
        assertEquals(WebTvActivity.class.getName(), ad(nasil));
        assertEquals(main.getString(R.string.HowtoVideoUrl), nasil.getStringExtra("url"));
    }

    /**
     * A share item must start a chooser wrapping ACTION_SEND whose text begins with the fixed
     * recommendation sentence.
     */
    private static void paylasimMi(Intent secici) {
        assertEquals(Intent.ACTION_CHOOSER, secici.getAction());
        Intent paylas = secici.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, paylas.getAction());
        assertTrue(paylas.getStringExtra(Intent.EXTRA_TEXT).startsWith("Bu uygulamayı tavsiye ederim:"));
    }

    /**
     * TercihActivity is opened first. After checkActivities(true), Robolectric starts only intents
     * that resolve, and only the browser view of SAYFA gets a resolver, so the market link fails
     * and every rate item must fall back to SAYFA.
     */
    @Test
    public void puanlaMagazaYoksaWebSayfasiniAcar() {
        MainActivity main = uygulamayiBaslat();
        TercihActivity t = tercih(main);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo tarayici = new ResolveInfo();
        tarayici.activityInfo = new ActivityInfo();
        tarayici.activityInfo.packageName = "tarayici";
        tarayici.activityInfo.name = "Tarayici";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(SAYFA)), tarayici);
        assertEquals(SAYFA, menu(main, R.id.action_mode_rate_button).getDataString());
        assertEquals(SAYFA, cekmece(main, R.id.nav_rate).getDataString());
        assertEquals(SAYFA, menu(t, R.id.action_mode_rate_button).getDataString());
    }
}
