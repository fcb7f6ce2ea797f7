package com.taltania.mobilelivetv;

import static org.junit.Assert.assertEquals;

import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.taltania.mobilelivetv.Utils.ApplicationStateManager;

import org.junit.Test;

public class BaslangicTest extends UygulamaTesti {

    @Test
    public void ilkAcilisKategorileriIndirirIkinciAcilisGuncelDer() {
        MainActivity main = uygulamayiBaslat();
        ListView liste = (ListView) main.findViewById(R.id.list);
        assertEquals(3, liste.getAdapter().getCount());
        assertEquals("Ulusal", ((TextView) satir(liste, 0).findViewById(R.id.txtKanalAdi)).getText().toString());
        assertEquals("3 kanal", ((TextView) satir(liste, 0).findViewById(R.id.txtKanalSayisi)).getText().toString());
        assertEquals("3", veritabani().findBundleByName("DbVersionNo").getDeger());

        main.finish();
        ApplicationStateManager.UygulamaAcilis = -1;
        MainActivity ikinci = uygulamayiBaslat();
        assertEquals(ikinci.getString(R.string.KanalListesiGuncelText), sonToast());
        assertEquals(3, ((ListView) ikinci.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void servisYokkenSunucuYanitVermiyorDer() {
        servis.durdur();
        MainActivity main = uygulamayiBaslat();
        assertEquals(main.getString(R.string.SunucuYanitVermiyorText), sonToast());
        assertEquals(0, ((ListView) main.findViewById(R.id.list)).getAdapter().getCount());
    }
}
