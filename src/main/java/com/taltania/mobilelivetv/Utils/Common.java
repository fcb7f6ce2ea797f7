/*
 * Calls two SOAP services and creates ad views. Each service method goes through ServisCagir,
 * which builds a SOAP 1.1 request in ksoap2's .NET mode from the method name and parameters, posts
 * it with the namespace-prefixed action, and returns the response, or null on any exception. The
 * typed wrappers also return null when the response has another type. Ad views use fixed unit ids
 * and start loading as soon as they are made.
 */
package com.taltania.mobilelivetv.Utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.StrictMode;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.util.ArrayList;

/**
 * Calls the SOAP web services and builds the ad views. Every service call returns the service's
 * result, or null when the call fails.
 */
public class Common {
    private static final String KATEGORI_LIST_BANNER_ID = "kategori-listesi-banner";
    private static final String KANAL_LIST_BANNER_ID = "kanal-listesi-banner";
    private static final String KANAL_ACILIS_INTERSTITIAL_ID = "kanal-acilis-gecis";

    /**
     * Used for the package manager and to construct ad views; kept for the object's whole
     * lifetime.
     */
    Context context;

    public Common(Context context) {
        this.context = context;
    }

    /**
     * Asks the package manager for the app uid of packageName; the result is -1 when no such
     * package is installed, which callers must check for before using the value.
     */
    public int GetUid(String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).uid;
        } catch (PackageManager.NameNotFoundException ex) {
            return -1;
        }
    }

    /** The channel service's result when it is a plain value. */
    public SoapPrimitive GetPrimitiveResult(String methodName, String soapAction, ArrayList<PropertyInfo> parametreler) {
        Object sonuc = ServisCagir(ApplicationStateManager.ServisAdresi, methodName, soapAction, parametreler);
        // A failed call and a SoapObject reply both come back as null, so null alone cannot tell
        // them apart.
        return sonuc instanceof SoapPrimitive ? (SoapPrimitive) sonuc : null;
    }

    /** The channel service's result when it is a structure or a list. */
    public SoapObject GetServiceResult(String methodName, String soapAction, ArrayList<PropertyInfo> parametreler) {
        Object sonuc = ServisCagir(ApplicationStateManager.ServisAdresi, methodName, soapAction, parametreler);
        return sonuc instanceof SoapObject ? (SoapObject) sonuc : null;
    }

    /** The country service's result when it is a structure or a list. */
    public SoapObject GetServiceResult2(String methodName, String soapAction, ArrayList<PropertyInfo> parametreler) {
        Object sonuc = ServisCagir(ApplicationStateManager.UlkeServisAdresi, methodName, soapAction, parametreler);
        return sonuc instanceof SoapObject ? (SoapObject) sonuc : null;
    }

    /** Calls the country service for its effect. */
    public Object ExecuteService2(String methodName, String soapAction, ArrayList<PropertyInfo> parametreler) {
        // Returns the raw response without any type filter: a SoapPrimitive, a SoapObject, or null
        // on failure.
        return ServisCagir(ApplicationStateManager.UlkeServisAdresi, methodName, soapAction, parametreler);
    }

    /**
     * permitAll turns off StrictMode checks for the calling thread, including the check on network
     * access from the main thread, and they stay off after this method returns.
     */
    private Object ServisCagir(String adres, String methodName, String soapAction, ArrayList<PropertyInfo> parametreler) {
        // Some screens call the services on the main thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        try {
            SoapObject istek = new SoapObject(ApplicationStateManager.ServisNamespace, methodName);
            // A null list sends the method with no parameters.
            if (parametreler != null) {
                for (PropertyInfo parametre : parametreler) {
                    istek.addProperty(parametre);
                }
            }
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Switches ksoap2 to its .NET-compatible encoding of the request.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(istek);
            HttpTransportSE transport = new HttpTransportSE(adres, ApplicationStateManager.ServisZamanAsimi);
            // The SOAPAction is ServisNamespace with soapAction appended, so soapAction must be
            // the bare operation name and not a full URI.
            transport.call(ApplicationStateManager.ServisNamespace + soapAction, envelope);
            return envelope.getResponse();
        } catch (Exception ex) {
            // Timeouts after ServisZamanAsimi ms, I/O errors and SOAP faults all become null, and
            // the exception itself is dropped.
            return null;
        }
    }

    public View AdViewGetirKategoriList() {
        return BannerGetir(KATEGORI_LIST_BANNER_ID);
    }

    public View AdViewGetirKanalList() {
        return BannerGetir(KANAL_LIST_BANNER_ID);
    }

    /**
     * Makes a new AdView on each call, already loading; it shows nothing until the caller adds it
     * to a layout.
     */
    private View BannerGetir(String adUnitId) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    /**
     * Requests an interstitial ad and shows it once it has loaded, pausing the given player (if
     * any) until the ad is closed.
     */
    public void DisplayInterstitialOpenCh(final MediaPlayer mediaPlayer) {
        // A new InterstitialAd on each call; the listener holds it and the player until the ad
        // events fire.
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(KANAL_ACILIS_INTERSTITIAL_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Playback pauses only after an ad has actually loaded, so a failed load leaves
                // the player untouched.
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                interstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                // start() runs whatever state the player was in before the ad.
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
