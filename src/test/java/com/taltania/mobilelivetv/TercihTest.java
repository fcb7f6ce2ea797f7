/*
 * Exercises the preferences screen: each test starts the app, opens the settings activity from the
 * main menu and changes its fields. It then checks the values stored in the local settings table,
 * the shared static state and, for auto-open, the alarms held by the shadow AlarmManager. Values
 * are read back right after each edit, with no save step, and reopening the screen must show them
 * again. The last test follows the auto-open alarm's pending intent through the splash screen to
 * the main screen. These tests run on the machine's own time zone, so alarm times are compared as
 * local hours and minutes.
 */
package com.taltania.mobilelivetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltania.mobilelivetv.Utils.ApplicationStateManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.Calendar;

public class TercihTest extends UygulamaTesti {

    /**
     * Generic, so the view type follows from the variable it is assigned to, with no cast.
     */
    private <T extends View> T v(TercihActivity t, int id) {
        return t.findViewById(id);
    }

    private ShadowAlarmManager alarmlar(TercihActivity t) {
        return shadowOf((AlarmManager) t.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Fills the auto-open hour and minute fields, clicks the auto-open box and returns the
     * earliest scheduled alarm without removing it, or null if none is set.
     */
    private ShadowAlarmManager.ScheduledAlarm otoAc(TercihActivity t, String saat, String dakika) {
        ((EditText) v(t, R.id.txtOtoAcHour)).setText(saat);
        ((EditText) v(t, R.id.txtOtoAcMin)).setText(dakika);
        isaretle(v(t, R.id.cbxOtoAc));
        return alarmlar(t).peekNextScheduledAlarm();
    }

    @Test
    public void tercihlerKaydedilirYenidenAcilincaGorunur() {
        MainActivity main = uygulamayiBaslat();
        TercihActivity t = tercih(main);
        // One click on each box; the 0 stored for SonIzlenenKanaliAc below shows that this click
        // turned it off.
        isaretle(v(t, R.id.cbxSonKanaliAc));
        ((EditText) v(t, R.id.txtKota)).setText("750");
        isaretle(v(t, R.id.cbxKotaSifirla));
        ((EditText) v(t, R.id.txtKotaSifirlamaGunu)).setText("15");
        // Stored values are strings, with booleans as 0 or 1; KotaKontroluYap was not touched and
        // reads 0.
        assertEquals("0 0 750 1 15", kayit("SonIzlenenKanaliAc") + " " + kayit("KotaKontroluYap") + " "
                + kayit("Kota") + " " + kayit("KotaSifirla") + " " + kayit("KotaYenilemeGunu"));

        t.finish();
        // Set between the two openings to check that the used-quota field is filled from the
        // static value when the screen opens.
        ApplicationStateManager.KullanilanKota = 3.14159f;
        t = tercih(main);
        assertFalse(((CheckBox) v(t, R.id.cbxSonKanaliAc)).isChecked());
        assertFalse(((CheckBox) v(t, R.id.cbxKotaKontrolu)).isChecked());
        assertEquals("750", ((EditText) v(t, R.id.txtKota)).getText().toString());
        assertTrue(((CheckBox) v(t, R.id.cbxKotaSifirla)).isChecked());
        assertEquals("15", ((EditText) v(t, R.id.txtKotaSifirlamaGunu)).getText().toString());
        assertFalse(ApplicationStateManager.SonIzlenenKanaliAc);
        assertFalse(ApplicationStateManager.KotaKontroluYap);
        assertEquals(750, ApplicationStateManager.Kota);
        assertTrue(ApplicationStateManager.KotaSifirla);
        TextView kullanilan = v(t, R.id.txtKullanilanKotaMiktari);
        // Used quota is shown with two decimals: 3.14159 becomes 3.14.
        assertEquals("3.14", kullanilan.getText().toString());
        // Resetting zeroes the field, the static value and the stored value together.
        tikla(v(t, R.id.btnKotaSifirla));
        assertEquals("0.00", kullanilan.getText().toString());
        assertEquals(0f, ApplicationStateManager.KullanilanKota, 0);
        assertEquals("0", kayit("KullanilanKota"));
    }

    @Test
    public void uygulamaSifresiUyusmazsaHataEsitseKaydedilirKaldirilincaSilinir() {
        TercihActivity t = tercih(uygulamayiBaslat());
        // Ticking the box opens the password dialog; cancelling it unticks the box and stores 0.
        isaretle(v(t, R.id.cbxSifreSor));
        tikla(sonDialog().findViewById(R.id.btnSifrelemektenVazgecKanal));
        assertFalse(((CheckBox) v(t, R.id.cbxSifreSor)).isChecked());
        assertEquals("0", kayit("AcilistaSifreSor"));

        isaretle(v(t, R.id.cbxSifreSor));
        Dialog d = sonDialog();
        yaz(d, R.id.txtSifre1Kanal, "1234");
        yaz(d, R.id.txtSifre2Kanal, "4321");
        // Mismatched entries show the error message and store an empty password.
        tikla(d.findViewById(R.id.btnSifreleKanal));
        assertEquals(t.getString(R.string.SifreTekrariYanlisTxt), mesaj());
        assertEquals("", kayit("UygulamaSifresi"));

        // The same dialog is used again: only the second field is corrected, and the secret
        // question and answer are filled before confirming.
        yaz(d, R.id.txtSifre2Kanal, "1234");
        yaz(d, R.id.txtGizliSoruKanal, "Kedi?");
        yaz(d, R.id.txtGizliSoruCevabiKanal, "Tekir");
        tikla(d.findViewById(R.id.btnSifreleKanal));
        assertTrue(ApplicationStateManager.AcilistaSifreSor);
        assertEquals("1 1234 Kedi? Tekir", kayit("AcilistaSifreSor") + " " + kayit("UygulamaSifresi") + " "
                + kayit("UygulamaSifresiGizliSoru") + " " + kayit("UygulamaSifresiGizliCevap"));

        // Unticking clears the flag and all three stored strings, so the joined result is 0
        // followed by the three separating spaces.
        isaretle(v(t, R.id.cbxSifreSor));
        assertFalse(ApplicationStateManager.AcilistaSifreSor);
        assertEquals("0   ", kayit("AcilistaSifreSor") + " " + kayit("UygulamaSifresi") + " "
                + kayit("UygulamaSifresiGizliSoru") + " " + kayit("UygulamaSifresiGizliCevap"));
    }

    @Test
    public void otoAcGunlukAlarmKurarKaldirilincaIptalEder() {
        TercihActivity t = tercih(uygulamayiBaslat());
        // Expects a daily RTC_WAKEUP alarm at the entered local time, with the flag and both
        // fields stored.
        ShadowAlarmManager.ScheduledAlarm alarm = otoAc(t, "8", "30");
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals("8:30", c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE));
        assertEquals("1 8 30", kayit("OtoAc") + " " + kayit("OtoAcHour") + " " + kayit("OtoAcMin"));

        // A time one minute in the past must not fire now: its trigger must fall after the current
        // moment and no more than a day ahead, which is the next day's occurrence.
        Calendar gecen = Calendar.getInstance();
        gecen.add(Calendar.MINUTE, -1);
        long ilk = otoAc(t, String.valueOf(gecen.get(Calendar.HOUR_OF_DAY)), String.valueOf(gecen.get(Calendar.MINUTE))).getTriggerAtMs();
        assertTrue(ilk > System.currentTimeMillis());
        assertTrue(ilk <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        // Another click on the box cancels every alarm and stores 0.
        isaretle(v(t, R.id.cbxOtoAc));
        assertTrue(alarmlar(t).getScheduledAlarms().isEmpty());
        assertFalse(ApplicationStateManager.OtoAc);
        assertEquals("0", kayit("OtoAc"));
    }

    @Test
    public void saatVeDakikaSinirlariBosAlanSifirSayilir() {
        TercihActivity t = tercih(uygulamayiBaslat());
        EditText saat = v(t, R.id.txtOtoAcHour);
        EditText dakika = v(t, R.id.txtOtoAcMin);
        // Each field is checked as it changes: 25 is over the hour limit and 61 over the minute
        // limit. Neither is stored, so both stay 0.
        saat.setText("25");
        assertEquals(t.getString(R.string.HataliSaatMsgTxt), mesaj());
        dakika.setText("61");
        assertEquals(t.getString(R.string.HataliDakiaMsgTxt), mesaj());
        assertEquals("0 0", kayit("OtoAcHour") + " " + kayit("OtoAcMin"));
        // With the box ticked, an hour of 25 is stored as 24 and an empty minute as 0.
        otoAc(t, "25", "");
        assertEquals("24 0", kayit("OtoAcHour") + " " + kayit("OtoAcMin"));
        isaretle(v(t, R.id.cbxOtoAc));

        // 24 and 60 pass the check and are stored as typed.
        saat.setText("24");
        dakika.setText("60");
        assertEquals("24 60", kayit("OtoAcHour") + " " + kayit("OtoAcMin"));
        // An empty hour and a minute of 75 end up stored as 0 and 0, and the alarm is set for
        // midnight.
        ShadowAlarmManager.ScheduledAlarm alarm = otoAc(t, "", "75");
        assertEquals("0 0", kayit("OtoAcHour") + " " + kayit("OtoAcMin"));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals("0:0", c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE));
    }

    @Test
    public void alarmSplashUzerindenAnaEkraniAlarmdanGeliyorIleAcar() {
        MainActivity main = uygulamayiBaslat();
        // The pending intent that the auto-open alarm would fire.
        ShadowPendingIntent pi = shadowOf(otoAc(tercih(main), "8", "30").operation);
        assertTrue(pi.isActivityIntent());
        Intent alarm = pi.getSavedIntent();
        assertEquals(SplashActivity.class.getName(), alarm.getComponent().getClassName());
        // Launched with the alarm's intent, the splash screen finishes at once and passes the
        // AlarmdanGeliyor extra on to the main screen, which still syncs and lists 3 rows.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, alarm).setup().get();
        assertTrue(splash.isFinishing());
        MainActivity alarmdan = ac(splash, MainActivity.class);
        senkronuBekle(alarmdan);
        assertEquals(1, alarmdan.getIntent().getIntExtra("AlarmdanGeliyor", 0));
        assertEquals(3, ((ListView) alarmdan.findViewById(R.id.list)).getAdapter().getCount());
    }
}
