/*
 * Drives the web player and the video player from the channel list through whole runs. Each test
 * starts the app, opens a category and a channel row, then fires page-finished, prepared, click,
 * time-picker and destroy events by hand. It checks the results in the local database, the service
 * and the dialogs. Before each test the default time zone is moved so the local clock reads 12:00,
 * which makes stop hours in history rows come out as 12 and makes the closing-time cases
 * predictable. Quota and network state are changed between steps through the shared static state
 * and the shadow connectivity manager.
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
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.taltania.mobilelivetv.Entities.Istatistik;
import com.taltania.mobilelivetv.Entities.Kanal;
import com.taltania.mobilelivetv.Utils.ApplicationStateManager;
import com.taltania.mobilelivetv.Utils.Common;
import com.taltania.mobilelivetv.Utils.IstatistikDal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class OynaticiTest extends UygulamaTesti {
    /**
     * Default zone in force before the test, put back in saatiGeriAl.
     */
    private TimeZone saatDilimi;

    @Before
    public void saatiOgleYap() {
        saatDilimi = TimeZone.getDefault();
        // Minutes since midnight UTC, since epoch time carries no zone offset; for example 09:15
        // UTC gives 555.
        long dakika = System.currentTimeMillis() % 86400000L / 60000;
        // The offset is noon minus that, in milliseconds: 555 gives 720 - 555 = 165 minutes, so
        // local time reads 12:00. At 15:00 UTC, 900 gives -180 minutes. This is why stop hours
        // below read 12.
        TimeZone.setDefault(new SimpleTimeZone((int) ((12 * 60 - dakika) * 60000), "Ogle"));
    }

    @After
    public void saatiGeriAl() {
        TimeZone.setDefault(saatDilimi);
        // Static fields keep their values across tests, so quota checks are switched off again for
        // the next test.
        ApplicationStateManager.KotaKontroluYap = false;
    }

    @Test
    public void webOynaticiYukleyinceGecmiseVeServiseYazarFavoriyeEklerCikincaSatiriKapatir() {
        // Row 2 of the main list, then channel row 1; ac fails unless the web player is the screen
        // that was started.
        WebTvActivity web = kanal(kategori(2), 1, WebTvActivity.class);
        assertEquals("http://canli.example/spor2", adres(web));
        // After the page-finished event there is a row for channel 302 with stop hour 0, and the
        // service's country list holds 302.
        sayfaBitti(web);
        assertEquals("302:0", gecmis());
        assertEquals("302", ulkeKanallari());

        tikla(web.findViewById(R.id.btnVitamioAddToMyFavorites));
        assertEquals("302", favoriler());
        assertEquals(web.getString(R.string.FavorilereEklendiText), mesaj());

        // Destroying the player sets the row's stop hour to the current hour, 12 because of the
        // zone set in saatiOgleYap.
        kapat(web);
        assertEquals("302:12", gecmis());
    }

    @Test
    public void webOynaticiSonrakiVeOncekiTip2yiYerindeAcarTip1iVideoyaVerir() throws Exception {
        // Rewrites every occurrence of this fragment in this test's temporary copy of the service
        // data before the app first reads the channel list; the source data is not touched.
        Files.write(veriDosyasi, new String(Files.readAllBytes(veriDosyasi), "UTF-8")
                .replace("|6|1", "|6|2").getBytes("UTF-8"));
        WebTvActivity web = kanal(kategori(2), 1, WebTvActivity.class);
        sayfaBitti(web);
        // Next channel loads in the same web view. Leaving 302 gives its row stop hour 12, and the
        // page-finished event then adds a row for 303.
        tikla(web.findViewById(R.id.btnNextKanal));
        assertEquals("http://yayin.example/spor3/playlist.m3u8", adres(web));
        sayfaBitti(web);
        assertEquals("302:12 303:0", gecmis());
        assertEquals("303", veritabani().findBundleByName("SonIzlenenKanalId").getDeger());

        // Previous from 303 goes back to 302 in the same web view; a second previous reaches 301,
        // which ends this activity and starts the video player with kanalId 301.
        tikla(web.findViewById(R.id.btnPrevKanal));
        assertEquals("http://canli.example/spor2", adres(web));
        tikla(web.findViewById(R.id.btnPrevKanal));
        assertTrue(web.isFinishing());
        assertEquals(301, ac(web, vitamioActivity.class).getIntent().getIntExtra("kanalId", 0));
        // Only two rows: no page-finished event was fired for the return to 302, so no row was
        // added for it, and leaving 303 set its stop hour to 12.
        assertEquals("302:12 303:12", gecmis());
    }

    @Test
    public void videoOynaticiHazirlanincaGecmiseVeServiseYazarDenetciFavoriyeEklerCikincaSatiriKapatir() throws Exception {
        // Row 0 of the same category is handed to the video player.
        vitamioActivity video = kanal(kategori(2), 0, vitamioActivity.class);
        VideoView v = (VideoView) video.findViewById(R.id.vitamio_videoView);
        assertEquals("http://yayin.example/spor1/playlist.m3u8", shadowOf(v).getVideoURIString());
        // hazirla fires the prepared event; the history row and the service write come only after
        // it.
        hazirla(video);
        assertEquals("301:0", gecmis());
        assertEquals("301", ulkeKanallari());

        // The favourite button sits on the player's media controller, not in the activity layout.
        tikla(video.mMediaController.findViewById(R.id.btnKanalEkle));
        assertEquals("301", favoriler());
        assertEquals(video.getString(R.string.FavorilereEklendiText), mesaj());

        kapat(video);
        assertEquals("301:12", gecmis());
    }

    @Test
    public void videoOynaticiOncekiSondanSararYerindeOynatirTip2yiWebeVerir() throws Exception {
        vitamioActivity video = kanal(kategori(2), 0, vitamioActivity.class);
        VideoView v = (VideoView) video.findViewById(R.id.vitamio_videoView);
        hazirla(video);
        // Previous from the first channel wraps around to the last one, 303, and plays it in the
        // same VideoView.
        tikla(video.findViewById(R.id.btnPrevKanalVitamio));
        assertEquals("http://yayin.example/spor3/playlist.m3u8", shadowOf(v).getVideoURIString());
        hazirla(video);
        assertEquals("301:12 303:0", gecmis());

        // Next from 303 wraps back to 301.
        tikla(video.findViewById(R.id.btnNextKanalVitamio));
        assertEquals("http://yayin.example/spor1/playlist.m3u8", shadowOf(v).getVideoURIString());
        hazirla(video);
        // Next from 301 reaches 302, which the video player does not play itself: it finishes and
        // starts the web player on that channel.
        tikla(video.findViewById(R.id.btnNextKanalVitamio));
        assertTrue(video.isFinishing());
        WebTvActivity web = ac(video, WebTvActivity.class);
        assertEquals("http://canli.example/spor2", adres(web));
        // Each channel left in the video player got its own row with stop hour 12; the web player
        // has added none, since no page-finished event was fired.
        assertEquals("301:12 303:12 301:12", gecmis());
    }

    @Test
    public void kapanisSaatiGelinceOynaticiyiKapatirGelmedenVeGeceYarisindanSonraysaKapatmaz() throws Exception {
        // Timer threads alive before the test, so that only timers made during it are checked at
        // the end.
        Set<Thread> onceki = zamanlayicilar();
        KanalListActivity liste = kategori(2);
        WebTvActivity web = kanal(liste, 1, WebTvActivity.class);
        // With the local clock at 12:00, 12:30 is half an hour ahead and 11:00 is earlier than
        // now, so neither may close the player.
        kapanisSaati(web.findViewById(R.id.btnVitamioClock), 12, 30);
        kapanisSaati(web.findViewById(R.id.btnVitamioClock), 11, 0);
        assertFalse(web.isFinishing());
        // 12:00 matches the current time, so the player must close; bekle keeps the main looper
        // running until it has finished.
        kapanisSaati(web.findViewById(R.id.btnVitamioClock), 12, 0);
        bekle(web::isFinishing);
        kapat(web);

        vitamioActivity video = kanal(liste, 0, vitamioActivity.class);
        hazirla(video);
        kapanisSaati(video.mMediaController.findViewById(R.id.btnKapanisSaati), 13, 0);
        kapanisSaati(video.mMediaController.findViewById(R.id.btnKapanisSaati), 11, 59);
        assertFalse(video.isFinishing());
        kapanisSaati(video.mMediaController.findViewById(R.id.btnKapanisSaati), 12, 0);
        bekle(video::isFinishing);
        kapat(video);
        // After both players are destroyed, every Timer thread started during the test must have
        // ended.
        bekle(() -> onceki.containsAll(zamanlayicilar()));
    }

    @Test
    public void mobilVerideKotaDoluysaWebOynaticiTercihlereKotaMesajiylaGider() {
        KanalListActivity liste = kategori(2);
        ApplicationStateManager.KullanilanKota = ApplicationStateManager.Kota;
        ag(ConnectivityManager.TYPE_MOBILE);
        WebTvActivity web = kanal(liste, 1, WebTvActivity.class);
        // No URL was loaded: the player went to the preferences screen instead, and the quota
        // message is shown there.
        assertNull(adres(web));
        TercihActivity tercih = ac(web, TercihActivity.class);
        assertEquals(tercih.getString(R.string.KotaAsimiMsg), mesaj());
    }

    @Test
    public void kotaWifideEngellemezOynarkenDoluncaOynaticilarTercihlereGider() throws Exception {
        KanalListActivity liste = kategori(2);
        ApplicationStateManager.KullanilanKota = ApplicationStateManager.Kota;
        // On wifi the full quota neither stops loading nor starts another screen.
        WebTvActivity wifide = kanal(liste, 1, WebTvActivity.class);
        assertEquals("http://canli.example/spor2", adres(wifide));
        assertNull(shadowOf(wifide).peekNextStartedActivity());

        ApplicationStateManager.KullanilanKota = 0;
        ag(ConnectivityManager.TYPE_MOBILE);
        // One player is opened and destroyed on mobile data, then a second one is opened; when the
        // quota fills, only the open one may react.
        WebTvActivity kapanan = kanal(liste, 1, WebTvActivity.class);
        kapat(kapanan);
        WebTvActivity web = kanal(liste, 1, WebTvActivity.class);
        kotaDolunca(web);
        // The destroyed player has still started nothing after the quota filled.
        assertNull(shadowOf(kapanan).peekNextStartedActivity());
        vitamioActivity video = kanal(liste, 0, vitamioActivity.class);
        hazirla(video);
        // The video player's check is made after a channel switch, so it also covers a player that
        // has changed channel.
        tikla(video.findViewById(R.id.btnPrevKanalVitamio));
        hazirla(video);
        kotaDolunca(video);
    }

    @Test
    public void internetYokkenWebOynaticiMesajVerirTamamlaKapanir() {
        KanalListActivity liste = kategori(2);
        ag(-1);
        WebTvActivity web = kanal(liste, 1, WebTvActivity.class);
        assertEquals(web.getString(R.string.InternetBaglantisiniControlEtTxt), mesaj());
        tikla(sonDialog().findViewById(R.id.btnMesajOK));
        assertTrue(web.isFinishing());
    }

    /**
     * Starts the app and opens the category at row sira; new splash and main activities are built
     * on each call.
     */
    private KanalListActivity kategori(int sira) {
        MainActivity main = uygulamayiBaslat();
        tikla(satir((ListView) main.findViewById(R.id.list), sira).findViewById(R.id.buttonRow));
        return ac(main, KanalListActivity.class);
    }

    /**
     * Opens channel row sira; the class passed must be the one the app picks for that channel, or
     * ac fails.
     */
    private <T extends Activity> T kanal(KanalListActivity liste, int sira, Class<T> ekran) {
        tikla(satir((ListView) liste.findViewById(R.id.listKanal), sira).findViewById(R.id.btnKanal));
        return ac(liste, ekran);
    }

    /**
     * Last URL the web view was asked to load, or null if none was.
     */
    private String adres(WebTvActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /**
     * Brings the player to the prepared state. Robolectric's media player accepts only data
     * sources given media info beforehand, so info is registered under the VideoView's URI. A
     * separate player is prepared on that URI, and the VideoView's prepared listener is called
     * with it.
     */
    private void hazirla(vitamioActivity video) throws Exception {
        VideoView v = (VideoView) video.findViewById(R.id.vitamio_videoView);
        String adres = shadowOf(v).getVideoURIString();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(adres), new ShadowMediaPlayer.MediaInfo());
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(adres);
        mp.prepare();
        shadowOf(v).getOnPreparedListener().onPrepared(mp);
        idle();
    }

    /**
     * Runs onDestroy directly, without finish, then drains the looper so that work posted during
     * destroy runs.
     */
    private void kapat(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
        idle();
    }

    /**
     * Opens the closing-time dialog from the given button, sets the picker and confirms. The 300
     * ms sleep gives a timer thread the chance to fire before the looper is drained, so a check
     * that the player is still open means something.
     */
    private void kapanisSaati(View dugme, int saat, int dakika) throws InterruptedException {
        tikla(dugme);
        Dialog d = sonDialog();
        TimePicker tp = (TimePicker) d.findViewById(R.id.timePicker);
        tp.setCurrentHour(saat);
        tp.setCurrentMinute(dakika);
        tikla(d.findViewById(R.id.btnKapanisSaatiAyarla));
        Thread.sleep(300);
        idle();
    }

    /**
     * Filling the quota during playback must make the player start the preferences screen with
     * kotaAsimiMesaji 1, once. getNextStartedActivity removes that intent, so the peek after 1.5
     * more seconds sees only new starts. Used quota goes back to 0 at the end.
     */
    private void kotaDolunca(Activity a) {
        assertNull(shadowOf(a).peekNextStartedActivity());
        ApplicationStateManager.KullanilanKota = ApplicationStateManager.Kota;
        bekle(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(TercihActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("kotaAsimiMesaji", 0));
        saniyeBekle(1.5);
        assertNull(shadowOf(a).peekNextStartedActivity());
        ApplicationStateManager.KullanilanKota = 0;
    }

    /**
     * java.util.Timer names its threads Timer-0, Timer-1 and so on, so the prefix picks them out
     * among all live threads.
     */
    private static Set<Thread> zamanlayicilar() {
        Set<Thread> sonuc = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-")) sonuc.add(t);
        }
        return sonuc;
    }

    /**
     * History as channelId:stopHour pairs in row id order, or an empty string when there are no
     * rows; for example "302:12 303:0" is a row for 302 with stop hour 12 and one for 303 with
     * stop hour 0.
     */
    private String gecmis() {
        List<Istatistik> satirlar = new IstatistikDal(RuntimeEnvironment.getApplication(),
                ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion).GetAll();
        // Sorting by id gives a fixed order to compare against, whatever order GetAll returns.
        satirlar.sort(Comparator.comparingInt(Istatistik::getId));
        StringBuilder sb = new StringBuilder();
        for (Istatistik s : satirlar) {
            // The separator is added only once the buffer holds something, so there is no leading
            // space.
            sb.append(sb.length() > 0 ? " " : "").append(s.getKanalId()).append(':').append(s.getStopHour());
        }
        return sb.toString();
    }

    private String favoriler() {
        StringBuilder sb = new StringBuilder();
        // Favourite ids in the order the local database returns them.
        for (Kanal k : veritabani().GetKanallarimList()) {
            sb.append(sb.length() > 0 ? " " : "").append(k.getId());
        }
        return sb.toString();
    }

    /**
     * Asks the country channel service, through the app's own SOAP helper, for the list under the
     * current country code, and joins the Id property of each returned entry. This lets the tests
     * see which channels reached the service.
     */
    private String ulkeKanallari() {
        PropertyInfo p = new PropertyInfo();
        p.setName("ulkeKodu");
        p.setValue(ApplicationStateManager.UlkeKodu);
        ArrayList<PropertyInfo> ps = new ArrayList<>();
        ps.add(p);
        SoapObject sonuc = new Common(RuntimeEnvironment.getApplication())
                .GetServiceResult2("GetUlkeKanalList", "GetUlkeKanalList", ps);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sonuc.getPropertyCount(); i++) {
            sb.append(sb.length() > 0 ? " " : "").append(((SoapObject) sonuc.getProperty(i)).getProperty("Id"));
        }
        return sb.toString();
    }
}
