/*
 * Robolectric tests for the lists reached from MainActivity's options menu and navigation drawer.
 * They cover favourites added from the players, password protection on a favourite, removing a
 * favourite, suggested channels fetched from a country service, and the viewing history with start
 * times and durations. Helpers chain the navigation: kanalAc goes from a category row to a channel
 * row to the player, favorilerim adds Haber Üç from WebTvActivity and opens the favourites, and
 * menudenAc and cekmecedenAc open a screen from the options menu or the drawer. izlenme and gecmis
 * write data straight to the service and to the history table. Assertions read row texts or the
 * Intent that a row click starts.
 */
package com.taltania.mobilelivetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.VideoView;

import com.taltania.mobilelivetv.Entities.Istatistik;
import com.taltania.mobilelivetv.Entities.Kanallarim;
import com.taltania.mobilelivetv.Utils.ApplicationStateManager;
import com.taltania.mobilelivetv.Utils.Common;
import com.taltania.mobilelivetv.Utils.IstatistikDal;

import org.junit.Test;
import org.ksoap2.serialization.PropertyInfo;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class ListelerTest extends UygulamaTesti {

    @Test
    public void oynatictanEklenenFavorilerListelenirDokununcaOynar() throws Exception {
        MainActivity main = uygulamayiBaslat();
        // The first Ulusal channel opens in vitamioActivity, whose VideoView is prepared by hand
        // below.
        vitamioActivity video = kanalAc(main, 0, 0, vitamioActivity.class);
        VideoView vv = (VideoView) video.findViewById(R.id.vitamio_videoView);
        MediaPlayer mp = new MediaPlayer();
        // ShadowMediaPlayer needs media info registered for a data source before prepare() will
        // succeed on it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("yayin"), new ShadowMediaPlayer.MediaInfo());
        mp.setDataSource("yayin");
        mp.prepare();
        // The view's OnPreparedListener is called with the prepared player and the looper is run,
        // so the activity does its prepared-state handling before the media controller's add
        // button is clicked.
        shadowOf(vv).getOnPreparedListener().onPrepared(mp);
        idle();
        tikla(video.mMediaController.findViewById(R.id.btnKanalEkle));
        // The second favourite comes from WebTvActivity's own add button: category row 1, channel
        // row 2, which is Haber Üç.
        tikla(kanalAc(main, 1, 2, WebTvActivity.class).findViewById(R.id.btnVitamioAddToMyFavorites));

        ListView liste = liste(menudenAc(main, R.id.action_mychannels, MyChannelListActivity.class), R.id.listKanallarim);
        assertEquals(2, liste.getAdapter().getCount());
        assertEquals("Ulusal Bir", yazi(satir(liste, 0), R.id.txtKanalAdi));
        assertEquals("Haber Üç", yazi(satir(liste, 1), R.id.txtKanalAdi));
        // Each favourite opens its own player type again, for example Haber Üç goes to
        // WebTvActivity with kanalId 203, kategoriId 2 and sira 3.
        oynatildi(satir(liste, 0), vitamioActivity.class, 101, 1, 1);
        oynatildi(satir(liste, 1), WebTvActivity.class, 203, 2, 3);

        Kanallarim mms = new Kanallarim();
        mms.setKanalId(103);
        // Channel 103 is added straight to the database, and its row is then found by name rather
        // than by position.
        veritabani().AddKanalToKanallarim(mms);
        liste = liste(menudenAc(main, R.id.action_mychannels, MyChannelListActivity.class), R.id.listKanallarim);
        // With checkActivities(true), Robolectric throws when a started Intent resolves to no
        // declared activity, so this click passes only if its Intent resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tikla(satir(liste, adlar(liste, R.id.txtKanalAdi).indexOf("Ulusal Üç")));
    }

    @Test
    public void favoriMenusuKanalSifresiKoyarVeGizliCevaplaKaldirir() {
        ListView liste = favorilerim(uygulamayiBaslat());
        // At this point the only favourite is Haber Üç, channel 203.
        View satir = satir(liste, 0);
        menuyuAc(satir, R.id.btnSifreleKanal);
        Dialog sifrele = sonDialog();
        yaz(sifrele, R.id.txtSifre1Kanal, "1234");
        yaz(sifrele, R.id.txtSifre2Kanal, "4321");
        tikla(sifrele.findViewById(R.id.btnSifreleKanal));
        // Two different passwords only show an error, and the same form stays open, so the second
        // entry is retyped in place.
        mesajGoruldu(R.string.SifreTekrariYanlisTxt);
        yaz(sifrele, R.id.txtSifre2Kanal, "1234");
        yaz(sifrele, R.id.txtGizliSoruKanal, "Renk?");
        yaz(sifrele, R.id.txtGizliSoruCevabiKanal, "mavi");
        tikla(sifrele.findViewById(R.id.btnSifreleKanal));
        mesajGoruldu(R.string.KanalSifrelendiBilgiMsg);
        assertEquals("1234", veritabani().findKanalSifreByKanalId(203).getKanalSifre());

        // The menu is opened again from the same row view. The set-password option is now hidden,
        // and choosing removal opens the secret-question dialog.
        Dialog menu = menuyuAc(satir, R.id.btnSifreDeleteKanal);
        assertEquals(View.GONE, menu.findViewById(R.id.btnSifreleKanal).getVisibility());
        Dialog soru = sonDialog();
        assertEquals("Renk?", yazi(soru.getWindow().getDecorView(), R.id.txtMesajBaslikGizliSoruCevap));
        // A wrong answer keeps the password record; the right one deletes it and closes the menu
        // dialog.
        yaz(soru, R.id.txtMesajGizliSoruCevap, "kirmizi");
        tikla(soru.findViewById(R.id.btnMesajOKGizliSoruCevap));
        mesajGoruldu(R.string.KanalSifreKaldirmaHataMsgTxt);
        assertNotNull(veritabani().findKanalSifreByKanalId(203));
        yaz(soru, R.id.txtMesajGizliSoruCevap, "mavi");
        tikla(soru.findViewById(R.id.btnMesajOKGizliSoruCevap));
        mesajGoruldu(R.string.KanalSifresialdirildiBilgiMsg);
        assertNull(veritabani().findKanalSifreByKanalId(203));
        assertFalse(menu.isShowing());
    }

    @Test
    public void onayliFavoridenCikarilanKanalYenidenAcilanListedeYok() {
        MainActivity main = uygulamayiBaslat();
        // Ulusal İki is added before favorilerim adds Haber Üç, which gives two rows. Removing row
        // 1 leaves only Ulusal İki.
        tikla(kanalAc(main, 0, 1, WebTvActivity.class).findViewById(R.id.btnVitamioAddToMyFavorites));
        ListView liste = favorilerim(main);
        assertEquals(2, liste.getAdapter().getCount());
        // The list's context is the favourites screen itself. Confirming the deletion finishes it,
        // and the list is read again from the screen it starts.
        Activity ekran = (Activity) liste.getContext();
        menuyuAc(satir(liste, 1), R.id.btnDeleteKanal);
        tikla(sonDialog().findViewById(R.id.btnYes));
        assertTrue(ekran.isFinishing());
        ListView yeni = liste(ac(ekran, MyChannelListActivity.class), R.id.listKanallarim);
        assertEquals(1, yeni.getAdapter().getCount());
        assertEquals("Ulusal İki", yazi(satir(yeni, 0), R.id.txtKanalAdi));
    }

    @Test
    public void onerilenKanallarUlkeninEnCokIzlenenleriAranir() {
        MainActivity main = uygulamayiBaslat();
        // Haber Üç is watched until its page finishes. Then two views of 301 are recorded for this
        // device's country and one view of 101 for ZZ.
        sayfaBitti(kanalAc(main, 1, 2, WebTvActivity.class));
        izlenme(ApplicationStateManager.UlkeKodu, 301);
        izlenme(ApplicationStateManager.UlkeKodu, 301);
        izlenme("ZZ", 101);
        SuggestedTvListActivity oneri = oneriAc(main);
        assertEquals(View.GONE, oneri.findViewById(R.id.txtVisitLater).getVisibility());
        ListView liste = liste(oneri, R.id.SuggestedTvList);
        // The list is expected to be exactly Spor Bir, then Haber Üç; channel 101, which was
        // viewed only under another country code, is not listed.
        assertEquals(Arrays.asList("Spor Bir", "Haber Üç"), adlar(liste, R.id.txtKanalAdi));
        ((SearchView) oneri.findViewById(R.id.txtAramaSuggestedTvList)).setQuery("haber", false);
        // The looper is run so the filtered adapter is in place before the list is read again.
        idle();
        assertEquals(Arrays.asList("Haber Üç"), adlar(liste(oneri, R.id.SuggestedTvList), R.id.txtKanalAdi));
    }

    @Test
    public void onerilenKanalYokkenServisYanitlamazkenVeAgYokkenSonraZiyaretEtDer() throws Exception {
        MainActivity main = uygulamayiBaslat();
        SuggestedTvListActivity oneri = oneriAc(main);
        // With no views recorded yet, the visit-later notice is shown.
        assertEquals(View.VISIBLE, oneri.findViewById(R.id.txtVisitLater).getVisibility());
        izlenme(ApplicationStateManager.UlkeKodu, 301);

        // This socket is bound but never accepts, so the request gets no answer and the progress
        // dialog stays open. Closing the socket ends the request, and the notice must then appear.
        ServerSocket yanitsiz = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        ApplicationStateManager.UlkeServisAdresi = "http://localhost:" + yanitsiz.getLocalPort() + "/";
        SuggestedTvListActivity bekleyen = cekmecedenAc(main, R.id.nav_suggested, SuggestedTvListActivity.class);
        assertTrue(bekleyen.pd.isShowing());
        yanitsiz.close();
        bekle(() -> !bekleyen.pd.isShowing());
        assertEquals(View.VISIBLE, bekleyen.findViewById(R.id.txtVisitLater).getVisibility());

        // The last case passes -1 as the network type; the notice is shown and the content area is
        // hidden.
        ag(-1);
        oneri = oneriAc(main);
        assertEquals(View.VISIBLE, oneri.findViewById(R.id.txtVisitLater).getVisibility());
        assertEquals(View.GONE, oneri.findViewById(R.id.rlContent).getVisibility());
    }

    @Test
    public void gecmisIzlenenleriTarihVeSureIleListelerAranirDokununcaYenidenOynar() {
        MainActivity main = uygulamayiBaslat();
        // Two channels are watched. Because history order is not asserted, the names are compared
        // as sets and rows are found by name.
        sayfaBitti(kanalAc(main, 0, 1, WebTvActivity.class));
        sayfaBitti(kanalAc(main, 1, 2, WebTvActivity.class));
        StatisticsView gecmis = cekmecedenAc(main, R.id.nav_history, StatisticsView.class);
        ListView liste = liste(gecmis, R.id.listIstatistik);
        ArrayList<String> adlar = adlar(liste, R.id.txtKanalAdiStat);
        assertEquals(new HashSet<>(Arrays.asList("Ulusal İki", "Haber Üç")), new HashSet<>(adlar));
        oynatildi(satir(liste, adlar.indexOf("Haber Üç")), WebTvActivity.class, 203, 2, 3);
        assertEquals("203", veritabani().findBundleByName("SonIzlenenKanalId").getDeger());
        ((SearchView) gecmis.findViewById(R.id.txtAramaIstatistik)).setQuery("haber", false);
        liste = liste(gecmis, R.id.listIstatistik);
        assertEquals(Arrays.asList("Haber Üç"), adlar(liste, R.id.txtKanalAdiStat));
        // The start time is shown as a timestamp with seconds followed by 'izlendi'. The short
        // visit lasts less than ten seconds.
        assertTrue(yazi(satir(liste, 0), R.id.txtIzlenmeZamani).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d izlendi"));
        assertTrue(yazi(satir(liste, 0), R.id.txtIzlemeSuresi).matches("Süre: 00 saat 00 dakika 0\\d saniye"));
    }

    @Test
    public void izlemeSuresiSaatDakikaSaniyeOlarakYazilir() {
        MainActivity main = uygulamayiBaslat();
        // Worked durations: the first stop time is one hour, two minutes and five seconds after
        // its start, and the second is 12 hours, 34 minutes and 56 seconds after its start. A null
        // stop time prints all zeros. The expected row order is both the insertion order and
        // newest start first.
        gecmis(101, "2024-05-02 10:00:00", "2024-05-02 11:02:05");
        gecmis(202, "2024-05-01 00:00:00", "2024-05-01 12:34:56");
        gecmis(103, "2024-04-30 08:00:00", null);
        ListView liste = liste(cekmecedenAc(main, R.id.nav_history, StatisticsView.class), R.id.listIstatistik);
        assertEquals("2024-05-02 10:00:00 izlendi", yazi(satir(liste, 0), R.id.txtIzlenmeZamani));
        assertEquals("Süre: 01 saat 02 dakika 05 saniye", yazi(satir(liste, 0), R.id.txtIzlemeSuresi));
        assertEquals("Süre: 12 saat 34 dakika 56 saniye", yazi(satir(liste, 1), R.id.txtIzlemeSuresi));
        assertEquals("Süre: 00 saat 00 dakika 00 saniye", yazi(satir(liste, 2), R.id.txtIzlemeSuresi));
        // Clicking the row that has no stop time must start an Intent that resolves, or
        // Robolectric throws.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tikla(satir(liste, 2));
    }

    @Test
    public void kanaliOlmayanGecmisSatiriListelenmez() {
        MainActivity main = uygulamayiBaslat();
        // The how-to page from the menu is also shown in WebTvActivity but has no channel. Its
        // history record exists, since GetMaxId reaches 2, yet it is left out of the list.
        sayfaBitti(menudenAc(main, R.id.action_howto, WebTvActivity.class));
        sayfaBitti(kanalAc(main, 0, 1, WebTvActivity.class));
        StatisticsView gecmis = menudenAc(main, R.id.action_mode_stat_button, StatisticsView.class);
        assertEquals(Arrays.asList("Ulusal İki"), adlar(liste(gecmis, R.id.listIstatistik), R.id.txtKanalAdiStat));
        assertEquals(2, new IstatistikDal(main, ApplicationStateManager.LocalDbName, null,
                ApplicationStateManager.LocalDbVersion).GetMaxId());
    }

    /**
     * kategori and kanal are adapter positions, not ids. The caller names the player class that
     * the channel is expected to open.
     */
    private <T extends Activity> T kanalAc(MainActivity main, int kategori, int kanal, Class<T> oynatici) {
        tikla(satir(liste(main, R.id.list), kategori));
        KanalListActivity kanallar = ac(main, KanalListActivity.class);
        tikla(satir(liste(kanallar, R.id.listKanal), kanal));
        return ac(kanallar, oynatici);
    }

    private ListView favorilerim(MainActivity main) {
        tikla(kanalAc(main, 1, 2, WebTvActivity.class).findViewById(R.id.btnVitamioAddToMyFavorites));
        return liste(cekmecedenAc(main, R.id.nav_favori, MyChannelListActivity.class), R.id.listKanallarim);
    }

    private <T extends Activity> T menudenAc(MainActivity main, int id, Class<T> ekran) {
        // clickMenuItem sends the item to the activity's options-item handling.
        shadowOf(main).clickMenuItem(id);
        return ac(main, ekran);
    }

    private <T extends Activity> T cekmecedenAc(MainActivity main, int id, Class<T> ekran) {
        // performIdentifierAction returns true only when the drawer menu handled the item. The
        // idle afterwards runs the posted work before the started screen is fetched.
        assertTrue(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0));
        idle();
        return ac(main, ekran);
    }

    private SuggestedTvListActivity oneriAc(MainActivity main) {
        SuggestedTvListActivity oneri = cekmecedenAc(main, R.id.nav_suggested, SuggestedTvListActivity.class);
        // The suggestions are loaded once the progress dialog pd has closed.
        bekle(() -> !oneri.pd.isShowing());
        return oneri;
    }

    private Dialog menuyuAc(View satir, int secenek) {
        // A long click on btnKanal opens the favourite's menu. The dialog is returned so callers
        // can check it after choosing an option.
        assertTrue(satir.findViewById(R.id.btnKanal).performLongClick());
        idle();
        Dialog menu = sonDialog();
        tikla(menu.findViewById(secenek));
        return menu;
    }

    private void oynatildi(View satir, Class<?> oynatici, int kanalId, int kategoriId, int sira) {
        tikla(satir);
        // The started Intent is read from the application, whichever screen holds the clicked row.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(oynatici.getName(), i.getComponent().getClassName());
        assertEquals(kanalId, i.getIntExtra("kanalId", 0));
        assertEquals(kategoriId, i.getIntExtra("kategoriId", 0));
        assertEquals(sira, i.getIntExtra("sira", 0));
    }

    private void mesajGoruldu(int mesaj) {
        Dialog d = sonDialog();
        // The latest dialog's txtMesaj must show the given string before OK is pressed.
        assertEquals(d.getContext().getString(mesaj), yazi(d.getWindow().getDecorView(), R.id.txtMesaj));
        tikla(d.findViewById(R.id.btnMesajOK));
    }

    private void izlenme(String ulke, int kanalId) {
        ArrayList<PropertyInfo> p = new ArrayList<>();
        p.add(ozellik("ulkeKodu", ulke));
        p.add(ozellik("kanalId", kanalId));
        // A view is recorded straight through the service's InsertUlkeKanal call, with ulkeKodu
        // and kanalId as properties.
        new Common(RuntimeEnvironment.getApplication()).ExecuteService2("InsertUlkeKanal", "InsertUlkeKanal", p);
    }

    private PropertyInfo ozellik(String ad, Object deger) {
        PropertyInfo p = new PropertyInfo();
        p.setName(ad);
        p.setValue(deger);
        return p;
    }

    private void gecmis(int kanalId, String baslama, String bitis) {
        Istatistik i = new Istatistik();
        i.setKanalId(kanalId);
        i.setTarih(baslama);
        i.setStopTarih(bitis);
        // A history row is written straight to the local database. A null bitis leaves the stop
        // time empty.
        new IstatistikDal(RuntimeEnvironment.getApplication(), ApplicationStateManager.LocalDbName, null,
                ApplicationStateManager.LocalDbVersion).Add(i);
    }

    private ListView liste(Activity ekran, int id) {
        return (ListView) ekran.findViewById(id);
    }

    /**
     * Reads the text of view id from every row, in adapter order.
     */
    private ArrayList<String> adlar(ListView liste, int id) {
        ArrayList<String> adlar = new ArrayList<>();
        for (int i = 0; i < liste.getAdapter().getCount(); i++) {
            adlar.add(yazi(satir(liste, i), id));
        }
        return adlar;
    }

    private String yazi(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
