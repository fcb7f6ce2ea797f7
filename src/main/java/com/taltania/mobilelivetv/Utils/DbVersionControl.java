/*
 * Keeps the local channel database in step with a SOAP web service. Creating the object starts the
 * DbEsitle background task. That task reads the local version from the DbVersionNo bundle and asks
 * the server for its version. Only when the server's version is higher does it download all
 * categories, then each category's channels, empty the local tables and refill them. After
 * refilling it writes the new version and resets a set of settings bundles to defaults. The fields
 * kategoriList, kanalList, sunucuDbVersionNo and progressBarStatus carry data from the fetch
 * methods into the task, and from the background loop to the progress dialog.
 */
package com.taltania.mobilelivetv.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.taltania.mobilelivetv.Entities.DbBundle;
import com.taltania.mobilelivetv.Entities.Kanal;
import com.taltania.mobilelivetv.Entities.Kategori;
import com.taltania.mobilelivetv.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DbVersionControl extends Activity {

    Context ctx;
    DbHandler dbHandler;
    Common cmn;
    ProgressDialog progressBar;
    Handler handler;

    ArrayList<Kategori> kategoriList;
    ArrayList<Kanal> kanalList;

    /**
     * Set by LocalVeritabaniGuncellenecek and later stored as the new DbVersionNo once the tables
     * are refilled.
     */
    Integer sunucuDbVersionNo;
    Integer localDbVersionNo;

    /**
     * Written by the background insert loops and read by the posted runnables when they run, so a
     * runnable may show a later count than the one current when it was posted.
     */
    private int progressBarStatus =0;
    /**
     * Created when this object is constructed, so its posted progress updates run on the thread
     * that built this object.
     */
    private Handler progressBarHandler = new Handler();
    /**
     * Keeps its initial 0 in the code here.
     */
    private int kayitSayisi =0 ;

    /**
     * The sync starts right away: constructing this object is enough to launch DbEsitle.
     */
    public DbVersionControl(Context _ctx) {
        ctx = _ctx;
        dbHandler = new DbHandler(ctx, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
        cmn = new Common(ctx);
        progressBar = new ProgressDialog(ctx);
        handler = new Handler();
        new DbEsitle().execute();
    }

    /**
     * A missing local version gives -1 and a failed server call gives 0. With no stored version
     * and no server, 0 > -1 still returns true; the download then fails and the "server not
     * responding" toast is shown. A local 3 against a server 5 also returns true, while equal
     * versions return false.
     */
    private boolean LocalVeritabaniGuncellenecek(){
        localDbVersionNo = GetLocalDbVersion();
        sunucuDbVersionNo = GetSunucudbVersion();

        if(sunucuDbVersionNo > localDbVersionNo){
            return true;
        }else{
            return false;
        }
    }

    private int GetLocalDbVersion(){
        DbBundle db =  dbHandler.findBundleByName("DbVersionNo");
        if(db != null){
            // A stored value that is not numeric makes parseInt throw, and nothing here catches
            // it.
            return Integer.parseInt(db.getDeger());
        }else{
            return-1;
        }
    }

    /**
     * Every failure path returns 0: no internet, a null reply, or an exception such as a
     * non-numeric reply.
     */
    private int GetSunucudbVersion(){
        try {
            ConnectionManager connectionManager = new ConnectionManager(ctx);
            if (connectionManager.IsConnectedToInternet()) {

                // The service takes no parameters, so null is passed for the property list.
                SoapPrimitive sonuc = cmn.GetPrimitiveResult("GetDbVersionMobileLive", "GetDbVersionMobileLive", null);
                if (sonuc != null) {
                    return Integer.parseInt(sonuc.toString());
                }else{
                    return 0;
                }
            }
        }catch (Exception ex){

            return  0 ;
        }
        return 0;

    }

    private ArrayList<Kategori> GetKategoriListFromServer(){
        ConnectionManager connectionManager = new ConnectionManager(ctx);
        // Stays null when there is no internet, so the caller treats "offline" and "null reply"
        // alike.
        ArrayList<Kategori> kategoriList = null;

        if(connectionManager.IsConnectedToInternet()){
            SoapObject result = cmn.GetServiceResult("GetKategoriListMobileLive", "GetKategoriListMobileLive", null);

            if(result != null){
                kategoriList = new ArrayList<>();

                // Each child property is one category record, cast to SoapObject and read by field
                // name.
                Integer kategoriSayisi = result.getPropertyCount();

                for(int i =0 ; i < kategoriSayisi ; i++){
                    SoapObject soapKategori = (SoapObject) result.getProperty(i);
                    Kategori kategori = new Kategori();
                    kategori.setId(Integer.parseInt(soapKategori.getProperty("Id").toString()));
                    kategori.setAdi(soapKategori.getProperty("Adi").toString());
                    kategori.setImageUrl(soapKategori.getProperty("ImageUrl").toString());
                    kategori.setSira(Integer.parseInt(soapKategori.getProperty("Sira").toString()));
                    kategori.setKanalSayisi(Integer.parseInt(soapKategori.getProperty("KanalSayisi").toString()));
                    kategoriList.add(kategori);
                }
            }else {
                kategoriList = null;
            }
        }
        return kategoriList;
    }

    private ArrayList<Kanal> GetKanalListFromServer(){
        ConnectionManager connectionManager = new ConnectionManager(ctx);
        // Starts empty rather than null so the loop can begin. With zero categories the method
        // returns this empty list, not null.
        ArrayList<Kanal> kanalList = new ArrayList<>();

        // Bir kategori alınamazsa liste null olur ve döngü biter
        for(int j=0; j<kategoriList.size() && kanalList != null;j++){
            int kategoriId = kategoriList.get(j).getId();

            // Each call sends a single kategoriId parameter for the current category.
            ArrayList<PropertyInfo> propert = new ArrayList<>();
            PropertyInfo p = new PropertyInfo();
            p.setName("kategoriId");
            p.setValue(kategoriId);
            propert.add(p);

            // A connection dropped mid-loop makes the list null, as a failed reply does.
            if(connectionManager.IsConnectedToInternet()){
                SoapObject result = cmn.GetServiceResult("GetKanalListByKategoriIdMobileLive", "GetKanalListByKategoriIdMobileLive", propert);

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
                        kanalList.add(kanal);
                    }
                }else{
                    kanalList = null;
                }
                // The shared application list is updated after every category, including to null
                // when a reply fails.
                ApplicationStateManager.kanalList = kanalList;
            }else{
                kanalList = null;
            }
        }
        return kanalList;
    }

    /**
     * Runs the whole sync off the UI thread and routes all dialog and toast work through
     * runOnUiThread.
     */
    class DbEsitle extends AsyncTask{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows an indeterminate spinner while the versions and lists are being fetched.
            DbVersionControl.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setCancelable(true);
                    progressBar.setMessage(ctx.getString(R.string.KanallarYukleniyorText));
                    progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressBar.show();
                }
            });
        }

        /**
         * Always returns null, so onPostExecute's only job is dismissing whatever dialog is
         * current.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            //Sunucu ile veri tabanı uyumlu mu ?
            if(LocalVeritabaniGuncellenecek()){
                kategoriList = GetKategoriListFromServer();
                // Channels are fetched only when the categories arrived, because
                // GetKanalListFromServer iterates kategoriList.
                kanalList = kategoriList != null ? GetKanalListFromServer() : null;

                if(kategoriList != null && kanalList != null){
                    // Progress Bar için toplam kayıt sayısını hesapla
                    DbVersionControl.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                // The spinner is swapped for a horizontal bar sized to all
                                // records. For example, 4 categories and 30 channels give a
                                // maximum of 34. Any exception here is swallowed, so a dialog
                                // error cannot stop the database refill.
                                progressBar.dismiss();
                                progressBar = new ProgressDialog(ctx);
                                progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                progressBar.setMax(kategoriList.size()+kanalList.size());
                                progressBar.setProgress(0);
                                // getCallingActivity returns non-null only when this activity was
                                // started for a result, so otherwise the bar is built but not
                                // shown.
                                if(getCallingActivity() != null){
                                    progressBar.show();
                                }
                            }catch(Exception ex){
                            }
                        }
                    });

                    //Db Düzenle
                    dbHandler.EmptyDb();

                    //Kategori bilgilerini ekle
                    progressBarStatus = 0;
                    // Categories are inserted first, after the tables were emptied. Progress after
                    // category i is i + 1.
                    for (int i = 0; i < kategoriList.size(); i++) {
                        //ProgressDialog ekrana bas
                        dbHandler.AddKategori(kategoriList.get(i));
                        // For example, after the second category the status is 2.
                        progressBarStatus = i + 1;
                        progressBarHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(progressBarStatus);
                            }
                        });
                    }

                    //Kanal bilgilerini ekle
                    for (int i = 0; i < kanalList.size(); i++) {
                        //ProgressDialog ekrana bas
                        dbHandler.AddKanal(kanalList.get(i));
                        // Channel progress continues after the categories. With 4 categories, the
                        // second channel gives 4 + 1 + 1 = 6.
                        progressBarStatus = kategoriList.size() + i + 1;
                        progressBarHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(progressBarStatus);
                            }
                        });
                    }

                    //Çevrimdışında kaydetmesi gereken bilgileri ekle
                    if (progressBarStatus >= kayitSayisi) {

                        // Versiyon numarasını güncelle
                        DbBundle dbBundle = new DbBundle();
                        // One DbBundle object is reused for every setting. Each entry sets the
                        // name and then the value before AddBundle, so that order must be kept for
                        // each key.
                        dbBundle.setDegiskenAdi("DbVersionNo");
                        dbBundle.setDeger(String.valueOf(sunucuDbVersionNo));
                        dbHandler.AddBundle(dbBundle);

                        //Son izlenen kanal bilgilerini sıfırla
                        dbBundle.setDegiskenAdi("SonIzlenenKanaliAc");
                        // Settings for reopening the last watched channel are reset, with -1 as
                        // the channel and stream type ids below.
                        dbBundle.setDeger(String.valueOf(1));
                        dbHandler.AddBundle(dbBundle);

                        dbBundle.setDegiskenAdi("SonIzlenenKanalId");
                        dbBundle.setDeger(String.valueOf(-1));
                        dbHandler.AddBundle(dbBundle);

                        dbBundle.setDegiskenAdi("SonIzlenenKanalYayinTipId");
                        dbBundle.setDeger(String.valueOf(-1));
                        dbHandler.AddBundle(dbBundle);

                        //Trafik ayarlarını varsayılan değerlere çevir
                        dbBundle.setDegiskenAdi("KotaKontroluYap");
                        dbBundle.setDeger(String.valueOf(1));
                        dbHandler.AddBundle(dbBundle);

                        dbBundle.setDegiskenAdi("Kota");
                        dbBundle.setDeger(String.valueOf(500));
                        dbHandler.AddBundle(dbBundle);

                        dbBundle.setDegiskenAdi("KotaSifirla");
                        dbBundle.setDeger(String.valueOf(0));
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
                        // The app password and its secret question and answer are cleared.
                        dbBundle.setDeger("");
                        dbHandler.AddBundle(dbBundle);

                        dbBundle.setDegiskenAdi("UygulamaSifresiGizliSoru");
                        dbBundle.setDeger("");
                        dbHandler.AddBundle(dbBundle);

                        dbBundle.setDegiskenAdi("UygulamaSifresiGizliCevap");
                        dbBundle.setDeger("");
                        dbHandler.AddBundle(dbBundle);

                        //Veri tabanının son güncellenme zamanını kaydet.
                        dbBundle.setDegiskenAdi("YuklemeTarihi");

                        // The install time is stored as year-month-day hour:minute:second on a
                        // 24-hour clock, in the device's default time zone.
                        Calendar tarih = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String formattedDate = df.format(tarih.getTime());

                        dbBundle.setDeger(formattedDate);
                        dbHandler.AddBundle(dbBundle);

                        //Otomatik aç devre dışı
                        dbBundle.setDegiskenAdi("OtoAc");
                        // Auto-open is turned off, while its hour and minute are copied from
                        // ApplicationStateManager.
                        dbBundle.setDeger("0");
                        dbHandler.AddBundle(dbBundle);

                        dbBundle.setDegiskenAdi("OtoAcHour");
                        dbBundle.setDeger(String.valueOf(ApplicationStateManager.OtoAcHour));
                        dbHandler.AddBundle(dbBundle);

                        dbBundle.setDegiskenAdi("OtoAcMin");
                        dbBundle.setDeger(String.valueOf(ApplicationStateManager.OtoAcMin));
                        dbHandler.AddBundle(dbBundle);
                    }
                }else{
                   // Reached when either list is null: no connection, a failed reply, or a dropped
                   // connection mid-loop.
                   DbVersionControl.this.runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           //Yüklemede hata oldu, sunucu cevap vermiyor.
                           Toast.makeText(ctx, ctx.getString(R.string.SunucuYanitVermiyorText), Toast.LENGTH_LONG).show();
                       }
                   });
                }
            }else{
                // Reached when the server version is not higher than the local one, including when
                // the server call failed and returned 0.
                DbVersionControl.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //Kanal listesi zaten güncel.
                        Toast.makeText(ctx, ctx.getString(R.string.KanalListesiGuncelText), Toast.LENGTH_LONG).show();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            try {
                // Dismisses whichever dialog is current, spinner or bar. Exceptions are ignored so
                // a detached window cannot crash the post step.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }catch (Exception ex){

            }
        }
    }
}
