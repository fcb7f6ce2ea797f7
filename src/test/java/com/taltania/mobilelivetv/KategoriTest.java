/*
 * Robolectric tests for the category list on MainActivity and the channel list it opens. They
 * cover case-insensitive search, opening a category with its title, locking a category with a
 * password and unlocking it with the secret answer, deleting a category after confirmation,
 * starting a channel by its stream type, next and previous channel wrapping, and the image
 * loader's placeholder. Private helpers chain the UI steps: clicking a row's buttonRow opens
 * KanalListActivity, the settings button opens a dialog, and sifreKoy goes from that dialog to the
 * password form of the first category. Results are checked on screen, in the last message and in
 * the local database.
 */
package com.taltania.mobilelivetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.taltania.mobilelivetv.Utils.DbHandler;
import com.taltania.mobilelivetv.Utils.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public class KategoriTest extends UygulamaTesti {

    /**
     * The cast fails if id names a view that is not a TextView.
     */
    private static String metin(View satir, int id) {
        return ((TextView) satir.findViewById(id)).getText().toString();
    }

    private ListView liste(MainActivity main) {
        return (ListView) main.findViewById(R.id.list);
    }

    /**
     * sira is the row's position in the adapter. The returned activity is the one that the row
     * click started.
     */
    private KanalListActivity kanalListesi(MainActivity main, int sira) {
        tikla(satir(liste(main), sira).findViewById(R.id.buttonRow));
        return ac(main, KanalListActivity.class);
    }

    /**
     * The returned dialog is whichever was shown last, so callers must use it before any other
     * dialog opens.
     */
    private Dialog ayarMenusu(MainActivity main, int sira) {
        tikla(satir(liste(main), sira).findViewById(R.id.btnKategoriSettings));
        return sonDialog();
    }

    /**
     * This always works on row 0, which is Ulusal and whose password is later looked up under
     * category id 1. The secret question and answer are fixed, so only the two password entries
     * vary, and giving two different values tests the rejection path.
     */
    private void sifreKoy(MainActivity main, String sifre1, String sifre2) {
        tikla(ayarMenusu(main, 0).findViewById(R.id.btnSifrele));
        Dialog sifrele = sonDialog();
        yaz(sifrele, R.id.txtSifre1, sifre1);
        yaz(sifrele, R.id.txtSifre2, sifre2);
        yaz(sifrele, R.id.txtGizliSoru, "Renk?");
        yaz(sifrele, R.id.txtGizliSoruCevabi, "mavi");
        tikla(sifrele.findViewById(R.id.btnSifrele));
    }

    @Test
    public void aramaKategorileriBuyukKucukHarfeBakmadanDaraltir() {
        MainActivity main = uygulamayiBaslat();
        SearchView arama = (SearchView) main.findViewById(R.id.txtAramaKategori);
        // The query 'hAB' matches 'Haber' only because case is ignored, which leaves one row.
        // Clearing the query brings back all three categories.
        arama.setQuery("hAB", false);
        assertEquals(1, liste(main).getAdapter().getCount());
        assertEquals("Haber", metin(satir(liste(main), 0), R.id.txtKanalAdi));
        arama.setQuery("", false);
        assertEquals(3, liste(main).getAdapter().getCount());
    }

    @Test
    public void kategoriSatiriBaslikliKanalListesiniAcarVeIcindeArar() {
        // Row 2 is Spor. Its three channels are expected in stored order, from Spor Bir to Spor
        // Üç.
        KanalListActivity kanallar = kanalListesi(uygulamayiBaslat(), 2);
        assertEquals("Spor", kanallar.getSupportActionBar().getTitle());
        ListView liste = (ListView) kanallar.findViewById(R.id.listKanal);
        assertEquals(3, liste.getAdapter().getCount());
        assertEquals("Spor Bir", metin(satir(liste, 0), R.id.txtKanalAdi));
        assertEquals("Spor Üç", metin(satir(liste, 2), R.id.txtKanalAdi));
        ((SearchView) kanallar.findViewById(R.id.txtAramaKanal)).setQuery("spor b", false);
        // The lower-case query 'spor b' keeps only 'Spor Bir', so channel search ignores case and
        // matches across the space.
        assertEquals(1, liste.getAdapter().getCount());
        assertEquals("Spor Bir", metin(satir(liste, 0), R.id.txtKanalAdi));
    }

    @Test
    public void kilitliKategoriSifreSorar() {
        MainActivity main = uygulamayiBaslat();
        // Two different passwords are rejected before anything is saved, which is why no password
        // record exists for category 1 afterwards.
        sifreKoy(main, "1234", "4321");
        assertEquals(main.getString(R.string.SifreTekrariYanlisTxt), mesaj());
        assertNull(veritabani().findKategoriSifreByKategoriId(1));

        sifreKoy(main, "1234", "1234");
        assertEquals(main.getString(R.string.KategoriSifreBilgiMsg), mesaj());
        // With matching passwords the password is saved and the lock icon appears on the Ulusal
        // row.
        assertEquals(View.VISIBLE, satir(liste(main), 0).findViewById(R.id.imgLock).getVisibility());

        tikla(satir(liste(main), 0).findViewById(R.id.buttonRow));
        yaz(sonDialog(), R.id.txtSifreLogin, "1111");
        tikla(sonDialog().findViewById(R.id.btnTamamLogin));
        assertEquals(main.getString(R.string.KategoriSifreHataMsg), mesaj());
        // After a wrong password only the error message appears; with no started Intent, the
        // channel list was not opened.
        assertNull(shadowOf(main).getNextStartedActivity());

        tikla(satir(liste(main), 0).findViewById(R.id.buttonRow));
        yaz(sonDialog(), R.id.txtSifreLogin, "1234");
        tikla(sonDialog().findViewById(R.id.btnTamamLogin));
        // The correct password opens the channel list titled Ulusal.
        assertEquals("Ulusal", ac(main, KanalListActivity.class).getSupportActionBar().getTitle());
    }

    @Test
    public void kategoriKilidiYalnizGizliCevaplaKalkar() {
        MainActivity main = uygulamayiBaslat();
        sifreKoy(main, "1234", "1234");
        Dialog menu = ayarMenusu(main, 0);
        // While the category is locked, its settings dialog hides the set-password button.
        assertEquals(View.GONE, menu.findViewById(R.id.btnSifrele).getVisibility());
        tikla(menu.findViewById(R.id.btnSifreDelete));
        Dialog soru = sonDialog();
        assertEquals("Renk?", ((TextView) soru.findViewById(R.id.txtMesajBaslikGizliSoruCevap)).getText().toString());
        // 'Mavi' differs from the saved 'mavi' only in case and is refused, so the secret answer
        // is compared with case counted, unlike the search.
        yaz(soru, R.id.txtMesajGizliSoruCevap, "Mavi");
        tikla(soru.findViewById(R.id.btnMesajOKGizliSoruCevap));
        assertEquals(main.getString(R.string.KategoriSifreKaldirmaHataBilgi), mesaj());
        yaz(soru, R.id.txtMesajGizliSoruCevap, "mavi");
        tikla(soru.findViewById(R.id.btnMesajOKGizliSoruCevap));
        assertEquals(main.getString(R.string.KategoriSifreKaldirmaBilgi), mesaj());
        assertNull(veritabani().findKategoriSifreByKategoriId(1));
        // A successful removal deletes the password record and also closes the settings dialog.
        assertFalse(menu.isShowing());
    }

    @Test
    public void kategoriOnaylaSilinirVeYenidenAcilistaYokOlur() {
        MainActivity main = uygulamayiBaslat();
        tikla(ayarMenusu(main, 1).findViewById(R.id.btnDelete));
        // Answering No leaves all three categories in the database.
        tikla(sonDialog().findViewById(R.id.btnNo));
        assertEquals(3, veritabani().GetKategoriList().size());
        tikla(ayarMenusu(main, 1).findViewById(R.id.btnDelete));
        tikla(sonDialog().findViewById(R.id.btnYes));
        // Confirming the deletion finishes MainActivity and starts a new one. senkronuBekle waits
        // for that instance before its list is read, and by then Spor has moved up to the second
        // row.
        assertTrue(main.isFinishing());
        MainActivity yeni = ac(main, MainActivity.class);
        senkronuBekle(yeni);
        assertEquals(2, liste(yeni).getAdapter().getCount());
        assertEquals("Spor", metin(satir(liste(yeni), 1), R.id.txtKanalAdi));
    }

    @Test
    public void kanalYayinTipineGoreOynaticidaAcilirVeSonIzlenenOlur() {
        KanalListActivity kanallar = kanalListesi(uygulamayiBaslat(), 0);
        ListView liste = (ListView) kanallar.findViewById(R.id.listKanal);

        // The first Ulusal channel goes to vitamioActivity, and its Intent carries the stream url,
        // kategoriId 1, kanalId 101 and sira 1.
        tikla(satir(liste, 0).findViewById(R.id.btnKanal));
        Intent video = shadowOf(kanallar).getNextStartedActivity();
        assertEquals(vitamioActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://yayin.example/ulusal1/playlist.m3u8", video.getStringExtra("url"));
        assertEquals(1, video.getIntExtra("kategoriId", 0));
        assertEquals(101, video.getIntExtra("kanalId", 0));
        assertEquals(1, video.getIntExtra("sira", 0));

        // The second channel goes to WebTvActivity with its name and sira 3. Opening it records
        // 102 as the last-watched channel.
        tikla(satir(liste, 1).findViewById(R.id.btnKanal));
        Intent web = shadowOf(kanallar).getNextStartedActivity();
        assertEquals(WebTvActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("Ulusal İki", web.getStringExtra("kanalAdi"));
        assertEquals(1, web.getIntExtra("kategoriId", 0));
        assertEquals(3, web.getIntExtra("sira", 0));
        assertEquals("102", veritabani().findBundleByName("SonIzlenenKanalId").getDeger());

        // The third channel, clicked by its image, opens an outside ACTION_VIEW Intent for the mms
        // address. The last-watched bundles then hold channel 103 and stream type 1.
        tikla(satir(liste, 2).findViewById(R.id.imgKanal));
        Intent mms = shadowOf(kanallar).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mms.getAction());
        assertEquals("mms://yayin.example/ulusal3", mms.getDataString());
        assertEquals("103", veritabani().findBundleByName("SonIzlenenKanalId").getDeger());
        assertEquals("1", veritabani().findBundleByName("SonIzlenenKanalYayinTipId").getDeger());
    }

    @Test
    public void sonrakiVeOncekiKanalKategoriIcindeSiraylaDoner() {
        uygulamayiBaslat();
        DbHandler db = veritabani();
        // Worked cases for category 3, channels 301 to 303: next from 2 is 302, and from 6 it
        // wraps round to 301; previous from 4 is 301, and from 2 it wraps round to 303. Category 9
        // returns null.
        assertEquals(302, db.GetNextKanal(3, 2).getId());
        assertEquals(301, db.GetNextKanal(3, 6).getId());
        assertEquals(301, db.GetPrevKanal(3, 4).getId());
        assertEquals(303, db.GetPrevKanal(3, 2).getId());
        assertEquals(3, db.GetNextKanal(3, 6).getKategoriId());
        assertNull(db.GetNextKanal(9, 1));
    }

    @Test
    public void resimYerTutucudanSonraIndirilenOlurIndirilemeyenYerTutucuKalir() throws Exception {
        // A 7x5 PNG is encoded here so that the downloaded image can be told apart from the
        // placeholder by its width.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(7, 5, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // The latch is released only after the server has answered a path other than /kanal.png
        // with 404, which proves the failing download was actually requested.
        final CountDownLatch yokIstendi = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back from getAddress.
        HttpServer sunucu = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        sunucu.createContext("/", istek -> {
            boolean var = istek.getRequestURI().getPath().equals("/kanal.png");
            // A length of -1 sends the 404 with no response body.
            istek.sendResponseHeaders(var ? 200 : 404, var ? png.size() : -1);
            if (var) {
                try (OutputStream out = istek.getResponseBody()) {
                    png.writeTo(out);
                }
            }
            istek.close();
            if (!var) {
                yokIstendi.countDown();
            }
        });
        sunucu.start();
        try {
            String adres = "http://localhost:" + sunucu.getAddress().getPort();
            ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
            final ImageView resim = new ImageView(RuntimeEnvironment.getApplication());
            loader.DisplayImage(adres + "/kanal.png", resim);
            // DisplayImage puts the yer_tutucu placeholder in place at once, before any download
            // has finished.
            assertEquals(R.drawable.yer_tutucu, shadowOf(resim.getDrawable()).getCreatedFromResId());
            // The wait ends once the drawable is a bitmap 7 pixels wide, meaning the served PNG
            // has replaced the placeholder.
            bekle(new BooleanSupplier() {
                @Override
                public boolean getAsBoolean() {
                    return ((BitmapDrawable) resim.getDrawable()).getBitmap().getWidth() == 7;
                }
            });

            ImageView yok = new ImageView(RuntimeEnvironment.getApplication());
            loader.DisplayImage(adres + "/yok.png", yok);
            // After the 404 has been sent, a short sleep and an idle give the loader time to post
            // any result to the main thread. The placeholder must still be shown after that.
            assertTrue(yokIstendi.await(10, TimeUnit.SECONDS));
            Thread.sleep(200);
            idle();
            assertEquals(R.drawable.yer_tutucu, shadowOf(yok.getDrawable()).getCreatedFromResId());
        } finally {
            // The server is stopped at once, even when an assertion has failed.
            sunucu.stop(0);
        }
    }
}
