/*
 * Process-wide mutable statics that the screens read and write: database name and version, SOAP
 * namespace, service addresses and call timeout, plus preference values, quota counters, the
 * last-watched channel and login state. Nothing is synchronized, and values last as long as the
 * process, so a new activity in the same process still sees them. The tests reset UygulamaAcilis
 * and LoginOlundu by hand to imitate a fresh start.
 */
package com.taltania.mobilelivetv.Utils;

import com.taltania.mobilelivetv.Entities.Kanal;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The app's shared state: database settings, the preferences loaded from tblBundle and the
 * addresses of the web services. The service addresses point at this machine.
 */
public class ApplicationStateManager {
    public static String LocalDbName = "CanliTv.db";
    public static int LocalDbVersion = 1;

    public static String ServisNamespace = "http://tempuri.org/";
    public static String ServisAdresi = "http://localhost:8080/KanalServisi";
    public static String UlkeServisAdresi = "http://localhost:8080/UlkeKanalServisi";
    /**
     * Milliseconds; Common hands this value to HttpTransportSE as the call timeout.
     */
    public static int ServisZamanAsimi = 15000;

    public static int UID;
    // -1 until MainActivity first runs in this process.
    public static int UygulamaAcilis = -1;
    public static String YuklemeTarihi;
    public static ArrayList<Kanal> kanalList;
    /**
     * Computed once when the class loads, so a later change of device locale is not seen until the
     * process restarts.
     */
    public static String UlkeKodu = Locale.getDefault().getCountry();

    public static boolean SonIzlenenKanaliAc;
    /**
     * Starts at -1, before any channel has been recorded.
     */
    public static int SonIzlenenKanalId = -1;
    public static int SonIzlenenKanalYayinTipId = -1;
    public static int SonIstatistikId = -1;

    public static boolean KotaKontroluYap;
    public static int Kota;
    public static boolean KotaSifirla;
    public static int KotaYenilemeGunu = 1;
    public static float KullanilanKota;

    public static boolean AcilistaSifreSor;
    public static String UygulamaSifresi = "";
    public static String UygulamaSifresiGizliSoru = "";
    public static String UygulamaSifresiGizliCevap = "";
    public static boolean UygulamaSifresiDogru;
    public static boolean LoginOlundu;

    public static boolean OtoAc;
    public static int OtoAcHour;
    public static int OtoAcMin;
}
