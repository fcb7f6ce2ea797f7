/*
 * Loads the stored settings, shows them in this screen's widgets and writes each change back as
 * the user makes it. Each setting is a DbBundle row looked up by name through DbHandler. onCreate
 * reads the rows into widgets and ApplicationStateManager statics through TercihleriGetir, and the
 * widget listeners then update both. The OtoAc checkbox and its hour and minute fields control one
 * daily repeating AlarmManager alarm that starts SplashActivity. The options menu opens other
 * screens, refreshes the local database, or launches store and share intents.
 */
package com.taltania.mobilelivetv;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltania.mobilelivetv.Entities.DbBundle;
import com.taltania.mobilelivetv.Utils.ApplicationStateManager;
import com.taltania.mobilelivetv.Utils.Common;
import com.taltania.mobilelivetv.Utils.DbHandler;
import com.taltania.mobilelivetv.Utils.DbVersionControl;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;

public class TercihActivity extends AppCompatActivity {
    /**
     * Created in onCreate before TercihleriGetir runs; every listener below reads and writes
     * DbBundle rows through it directly on the main thread.
     */
    DbHandler dal;
    Context context;
    /**
     * Must be set before the first ShowMessage or password dialog, since both inflate their
     * layouts with it.
     */
    private LayoutInflater layoutInflater = null;
    Common cmn;
    /**
     * Created on the main thread, so runnables posted to it, such as the recreate() after a
     * database refresh, run on the main thread.
     */
    Handler handler;
    /**
     * Built once per activity instance with request code 0. Every schedule and cancel call below
     * passes this same object, so a new schedule replaces the earlier alarm and cancel removes it.
     */
    private PendingIntent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tercih);

        // Sends one screen-view hit each time the activity is created; mTracker is declared at the
        // end of the class.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Tercihlerim");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The alarm launches SplashActivity rather than this screen.
        Intent alarmIntent = new Intent(TercihActivity.this, SplashActivity.class);
        pendingIntent = PendingIntent.getActivity(TercihActivity.this, 0, alarmIntent, 0);

        handler = new Handler();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The handler, inflater and Common helper must all exist before TercihleriGetir and
        // ShowMessage run below, because both use them immediately.
        dal = new DbHandler(this, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
        context = this;
        cmn = new Common(this);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Hides the soft keyboard on entry so the numeric fields do not grab focus when the screen
        // opens.
        TercihleriGetir();
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // A caller passes kotaAsimiMesaji = 1 to show the quota-exceeded notice on arrival; a
        // missing extra reads as 0 and shows nothing.
        if (getIntent().getIntExtra("kotaAsimiMesaji", 0) == 1) {
            ShowMessage(getString(R.string.BilgiMsgBaslik), getString(R.string.KotaAsimiMsg), false);
        }
        // The ad view from Common is appended to the container, after any children the layout
        // already defines.
        LinearLayout myLayout = (LinearLayout) findViewById(R.id.AdContainerTercih); // get the reference of LinearLayout
        myLayout.addView(cmn.AdViewGetirKanalList());
    }

    /**
     * Each widget gets its stored value before its listener is attached, so filling in the screen
     * neither writes rows back nor schedules alarms. Listeners then capture the bundle objects
     * looked up here and keep reusing them for later updates.
     */
    private void TercihleriGetir() {
        final DbBundle dbBundle;
        final DbBundle dbBundle1;
        final DbBundle dbBundleOtoAcMin;
        DbBundle dbBundle2;
        final DbBundle dbBundle4;
        DbBundle dbBundle5;
        DbBundle dbBundle6;
        DbBundle dbBundle7;
        DbBundle dbBundle8;
        // Defaults used when a row is missing: unchecked boxes and a renewal day of 1.
        boolean sonIzlenenKanaliAc = false;
        boolean kotaSifirla = false;
        int kotaYenilemeGunu = 1;
        boolean acilistaSifreSor = false;

        CheckBox cbxOtoAc = (CheckBox) findViewById(R.id.cbxOtoAc);
        final EditText txtOtoAcHour = (EditText) findViewById(R.id.txtOtoAcHour);
        final EditText txtOtoAcMin = (EditText) findViewById(R.id.txtOtoAcMin);

        // The alarm controls are wired only when all three views exist in the layout; the captured
        // bundles are final so the anonymous listeners can use them.
        if (cbxOtoAc != null && txtOtoAcHour != null && txtOtoAcMin != null) {
            dbBundle = dal.findBundleByName("OtoAc");
            dbBundle1 = dal.findBundleByName("OtoAcHour");
            dbBundleOtoAcMin = dal.findBundleByName("OtoAcMin");

            // The widgets are filled only when the OtoAc row exists and its value is not the
            // literal text "null". A value of "1" checks the box and any other integer leaves it
            // unchecked.
            if (dbBundle != null && !"null".equals(dbBundle.Deger)) {
                ApplicationStateManager.OtoAc = (Integer.parseInt(dbBundle.getDeger()) == 1);
                cbxOtoAc.setChecked(ApplicationStateManager.OtoAc);

                // A missing hour or minute row falls back to the value already held in
                // ApplicationStateManager.
                if (dbBundle1 != null)
                    txtOtoAcHour.setText(dbBundle1.getDeger());
                else
                    txtOtoAcHour.setText(String.valueOf(ApplicationStateManager.OtoAcHour));

                if (dbBundleOtoAcMin != null)
                    txtOtoAcMin.setText(dbBundleOtoAcMin.getDeger());
                else
                    txtOtoAcMin.setText(String.valueOf(ApplicationStateManager.OtoAcMin));
            }

            // Every toggle saves the checked state, normalises and saves the hour and minute text,
            // and only then schedules or cancels the alarm. This handler needs the OtoAc,
            // OtoAcHour and OtoAcMin rows to exist, because it updates all three.
            cbxOtoAc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    ApplicationStateManager.OtoAc = b;
                    dbBundle.setDeger(b ? "1" : "0");
                    dal.UpdateBundle(dbBundle);
                    String strOtoAcHour;
                    // Hours above 24 are stored as 24 and empty text as 0. For example, "30"
                    // becomes "24", "7" stays "7" and "" becomes "0".
                    if (txtOtoAcHour.getText().length() > 0){
                        if (Integer.parseInt(txtOtoAcHour.getText().toString())>24)
                            strOtoAcHour = "24";
                        else
                            strOtoAcHour = txtOtoAcHour.getText().toString();
                    }
                    else{
                        strOtoAcHour = "0";
                    }

                    dbBundle1.setDeger(strOtoAcHour);
                    dal.UpdateBundle(dbBundle1);
                    ApplicationStateManager.OtoAcHour = Integer.parseInt(strOtoAcHour);

                    String strOtoAcMin;
                    // Minutes above 59 are stored as 0 rather than 59, and empty text also becomes
                    // 0. For example, "75" becomes "0" and "45" stays "45".
                    if (txtOtoAcMin.getText().length() > 0){
                        if (Integer.parseInt(txtOtoAcMin.getText().toString())>59)
                            strOtoAcMin = "0";
                        else
                            strOtoAcMin = txtOtoAcMin.getText().toString();
                    }
                    else{
                        strOtoAcMin = "0";
                    }

                    dbBundleOtoAcMin.setDeger(strOtoAcMin);
                    dal.UpdateBundle(dbBundleOtoAcMin);
                    ApplicationStateManager.OtoAcMin = Integer.parseInt(strOtoAcMin);

                    // Unchecking cancels the alarm through the shared PendingIntent.
                    if (!b) {
                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                        alarmManager.cancel(pendingIntent);
                    } else {
                        AlarmManager manager=(AlarmManager)getSystemService(Context.ALARM_SERVICE);
                        Calendar calendar= Calendar.getInstance();
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        int saat = ApplicationStateManager.OtoAcHour;
                        int dakika = ApplicationStateManager.OtoAcMin;
                        calendar.set(Calendar.HOUR_OF_DAY, saat);
                        calendar.set(Calendar.MINUTE, dakika);
                        calendar.set(Calendar.SECOND, 0);
                        // The first trigger is the next chosen hour and minute with seconds
                        // zeroed, today or, once that has passed, tomorrow, repeating roughly
                        // daily. Reusing the same PendingIntent replaces any alarm scheduled
                        // earlier.
                        if (calendar.getTimeInMillis() < System.currentTimeMillis())
                            calendar.add(Calendar.DAY_OF_MONTH, 1);
                        manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                    }
                }
            });

            // Typing in the hour field unchecks the box in onTextChanged. When the box was
            // checked, this fires the listener above, which saves the fields, sets OtoAc to false
            // and cancels the alarm before afterTextChanged runs. The alarm is scheduled again
            // when the user checks the box.
            txtOtoAcHour.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    cbxOtoAc.setChecked(false);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // An empty field is skipped, so clearing the text saves nothing. Values from 0
                    // to 24 inclusive are saved; "25" shows the error dialog and leaves the row
                    // unchanged.
                    if (txtOtoAcHour.getText().length() != 0) {
                        if (Integer.parseInt(txtOtoAcHour.getText().toString()) >=0  && Integer.parseInt(txtOtoAcHour.getText().toString())<=24) {
                            dbBundle1.setDeger(txtOtoAcHour.getText().toString());
                            dal.UpdateBundle(dbBundle1);
                            // saat starts from the stored hour, so the catch branch keeps the
                            // previous value if parsing fails.
                            int saat = ApplicationStateManager.OtoAcHour;
                            if (txtOtoAcHour.getText().length() > 0) {
                                try {
                                    saat = Integer.parseInt(txtOtoAcHour.getText().toString());
                                    ApplicationStateManager.OtoAcHour = saat;
                                } catch (Exception ignored) {
                                    ApplicationStateManager.OtoAcHour = saat;
                                }
                            }
                            // The row is written again from the static, so the row and
                            // ApplicationStateManager.OtoAcHour end up with the same value.
                            dbBundle1.setDeger(String.valueOf(ApplicationStateManager.OtoAcHour));
                            dal.UpdateBundle(dbBundle1);
                            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                            // The alarm is rescheduled for today at the chosen time only while
                            // OtoAc is still true; otherwise it is cancelled.
                            if (ApplicationStateManager.OtoAc) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(System.currentTimeMillis());
                                calendar.set(Calendar.HOUR_OF_DAY, ApplicationStateManager.OtoAcHour);
                                calendar.set(Calendar.MINUTE, ApplicationStateManager.OtoAcMin);
                                calendar.set(Calendar.SECOND, 0);
                                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                            } else {
                                alarmManager.cancel(pendingIntent);
                            }
                        }
                        else{
                            ShowMessage(getString(R.string.HataMsgBaslik), getString(R.string.HataliSaatMsgTxt), false);
                        }
                    }
                }
            });

            // Follows the same pattern as the hour field: typing unchecks the box, and
            // afterTextChanged validates and saves the minute.
            txtOtoAcMin.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    cbxOtoAc.setChecked(false);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (txtOtoAcMin.getText().length() != 0) {
                        // Accepts 0 to 60 inclusive; anything else shows the invalid-minute dialog
                        // and saves nothing.
                        if (Integer.parseInt(txtOtoAcMin.getText().toString()) >=0  && Integer.parseInt(txtOtoAcMin.getText().toString())<=60) {
                            // dakika starts from the stored minute, so a failed parse keeps the
                            // previous value.
                            int dakika = ApplicationStateManager.OtoAcMin;
                            if (txtOtoAcMin.getText().length() > 0) {
                                try {
                                    dakika = Integer.parseInt(txtOtoAcMin.getText().toString());
                                    ApplicationStateManager.OtoAcMin = dakika;
                                } catch (Exception ignored) {
                                    ApplicationStateManager.OtoAcMin = dakika;
                                }
                            }
                            dbBundleOtoAcMin.setDeger(String.valueOf(ApplicationStateManager.OtoAcMin));
                            dal.UpdateBundle(dbBundleOtoAcMin);
                            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                            if (ApplicationStateManager.OtoAc) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(System.currentTimeMillis());
                                // Moving forward 24 hours before setting the hour and minute puts
                                // the first trigger on the next day. For example, at 10:00 with
                                // 08:30 chosen, the first trigger is tomorrow at 08:30; with 22:15
                                // chosen, it is tomorrow at 22:15.
                                calendar.add(Calendar.HOUR_OF_DAY, 24);
                                calendar.set(Calendar.HOUR_OF_DAY, ApplicationStateManager.OtoAcHour);
                                calendar.set(Calendar.MINUTE, ApplicationStateManager.OtoAcMin);
                                calendar.set(Calendar.SECOND, 0);
                                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                            } else {
                                alarmManager.cancel(pendingIntent);
                            }
                        }
                        else{
                            ShowMessage(getString(R.string.HataMsgBaslik), getString(R.string.HataliDakiaMsgTxt), false);
                        }
                    }
                }
            });
        }
        // These rows are read whether or not the alarm controls exist. A missing row leaves the
        // default or the current static, and a value of "1" means true.
        dbBundle2 = dal.findBundleByName("SonIzlenenKanaliAc");
        if (dbBundle2 != null)
            sonIzlenenKanaliAc = dbBundle2.getDeger().equals("1");

        dbBundle4 = dal.findBundleByName("KotaKontroluYap");
        if (dbBundle4 != null)
            ApplicationStateManager.KotaKontroluYap = dbBundle4.getDeger().equals("1");

        dbBundle5 = dal.findBundleByName("Kota");
        // Kota is parsed as an int straight into ApplicationStateManager.
        if (dbBundle5 != null)
            ApplicationStateManager.Kota = Integer.parseInt(dbBundle5.getDeger());

        dbBundle6 = dal.findBundleByName("KotaSifirla");
        if (dbBundle6 != null)
            kotaSifirla = dbBundle6.getDeger().equals("1");

        dbBundle7 = dal.findBundleByName("KotaYenilemeGunu");
        if (dbBundle7 != null)
            kotaYenilemeGunu = Integer.parseInt(dbBundle7.getDeger());

        dbBundle8 = dal.findBundleByName("AcilistaSifreSor");
        if (dbBundle8 != null)
            acilistaSifreSor = dbBundle8.getDeger().equals("1");

        // The listener writes the row only when it exists, but always updates
        // ApplicationStateManager.SonIzlenenKanaliAc.
        final CheckBox cbxSonKanaliAc = (CheckBox) findViewById(R.id.cbxSonKanaliAc);
        cbxSonKanaliAc.setChecked(sonIzlenenKanaliAc);
        cbxSonKanaliAc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                String yeniKayit = b ? "1" : "0";
                if (dbBundle2 != null) {
                    dbBundle2.setDeger(yeniKayit);
                    dal.UpdateBundle(dbBundle2);
                }
                ApplicationStateManager.SonIzlenenKanaliAc = b;
            }
        });


        TextView txtKullanilanKotaMiktari = (TextView) findViewById(R.id.txtKullanilanKotaMiktari);
        // Formatted with two decimals in the default locale; for example, 3.456 shows as "3.46",
        // or "3,46" in locales that use a decimal comma.
        txtKullanilanKotaMiktari.setText(String.format("%.2f", ApplicationStateManager.KullanilanKota));

        final CheckBox cbxKotaKontrolu = (CheckBox) findViewById(R.id.cbxKotaKontrolu);
        cbxKotaKontrolu.setChecked(ApplicationStateManager.KotaKontroluYap);
        final EditText txtKota = (EditText) findViewById(R.id.txtKota);
        txtKota.setText(String.valueOf(ApplicationStateManager.Kota));

        // Needs the KotaKontroluYap row to exist, because the row is updated on every toggle.
        cbxKotaKontrolu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ApplicationStateManager.KotaKontroluYap = b;
                dbBundle4.setDeger(b ? "1" : "0");
                dal.UpdateBundle(dbBundle4);
            }
        });

        // Any edit of the quota turns quota checking off in two places. Unchecking the box fires
        // the listener above when the box was checked, and the static is also cleared directly so
        // it is false even when the box was already unchecked.
        txtKota.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                cbxKotaKontrolu.setChecked(false);
                ApplicationStateManager.KotaKontroluYap = false;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only positive values replace Kota, but the row is rewritten either way. With
                // Kota at 500, typing "0" keeps 500 and saves "500" while the field still shows
                // "0". Empty text saves nothing.
                if (txtKota.getText().length() != 0) {
                    if (txtKota.getText().length()>0 && Integer.parseInt(txtKota.getText().toString()) > 0)
                        ApplicationStateManager.Kota = Integer.parseInt(txtKota.getText().toString());

                    // The Kota row is looked up again on each edit instead of reusing dbBundle5.
                    DbBundle dbBundle = dal.findBundleByName("Kota");
                    dbBundle.setDeger(String.valueOf(ApplicationStateManager.Kota));
                    dal.UpdateBundle(dbBundle);
                }
            }
        });

        final CheckBox cbxKotaSifirla = (CheckBox) findViewById(R.id.cbxKotaSifirla);
        cbxKotaSifirla.setChecked(kotaSifirla);

        final EditText txtKotaYenilemeGunu = (EditText) findViewById(R.id.txtKotaSifirlamaGunu);
        txtKotaYenilemeGunu.setText(String.valueOf(kotaYenilemeGunu));
        // Saves each non-empty edit of the renewal day into the KotaYenilemeGunu row.
        txtKotaYenilemeGunu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (txtKotaYenilemeGunu.getText().length() != 0) {
                    int kotaYenilemeGunu = 1;
                    if (txtKotaYenilemeGunu.getText().length() > 0)
                        kotaYenilemeGunu = Integer.parseInt(txtKotaYenilemeGunu.getText().toString());
                    else txtKotaYenilemeGunu.setText("1");

                    dbBundle7.setDeger(String.valueOf(kotaYenilemeGunu));
                    dal.UpdateBundle(dbBundle7);
                }
            }
        });
        // Saves the reset flag together with the renewal day. When the day field is empty, it is
        // set to "1" and 1 is stored. That setText also fires the day watcher above, which writes
        // "1" to the same row.
        cbxKotaSifirla.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                int kotaYenilemeGunu = 1;

                if (txtKotaYenilemeGunu.getText().length() > 0)
                    kotaYenilemeGunu = Integer.parseInt(txtKotaYenilemeGunu.getText().toString());
                else txtKotaYenilemeGunu.setText("1");

                String kotaSifirlaDegisken = b ? "1" : "0";
                dbBundle6.setDeger(kotaSifirlaDegisken);
                dal.UpdateBundle(dbBundle6);
                ApplicationStateManager.KotaSifirla = b;
                dbBundle7.setDeger(String.valueOf(kotaYenilemeGunu));
                dal.UpdateBundle(dbBundle7);
            }
        });

        // The flag and ApplicationStateManager.AcilistaSifreSor are saved as soon as the box
        // changes, before the password dialog is filled in.
        final CheckBox cbxSifreSor = (CheckBox) findViewById(R.id.cbxSifreSor);
        cbxSifreSor.setChecked(acilistaSifreSor);
        cbxSifreSor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
                String deger = b ? "1" : "0";
                dbBundle8.setDeger(deger);
                dal.UpdateBundle(dbBundle8);
                ApplicationStateManager.AcilistaSifreSor = b;

                if (b) {
                    // Checking the box opens a dialog that collects the password twice plus a
                    // secret question and answer; the dialog cannot be dismissed by touching
                    // outside it.
                    final View promptSifrele = layoutInflater.inflate(R.layout.popup_kanal_sifrele, null);
                    final Dialog dialogSifrele = new Dialog(context);
                    TextView titleSifrele = (TextView) promptSifrele.findViewById(R.id.txtContextMenuBaslikKanal);
                    titleSifrele.setText(getString(R.string.UygulamaSifresiIsteTxt));
                    dialogSifrele.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogSifrele.setContentView(promptSifrele);
                    Button btnSifreKoy = (Button) promptSifrele.findViewById(R.id.btnSifreleKanal);
                    btnSifreKoy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EditText sifre1 = (EditText) promptSifrele.findViewById(R.id.txtSifre1Kanal);
                            EditText sifre2 = (EditText) promptSifrele.findViewById(R.id.txtSifre2Kanal);
                            String sifre1value = sifre1.getText().toString();
                            String sifre2value = sifre2.getText().toString();
                            // On a mismatch, the error dialog opens over the password dialog and
                            // the password dialog stays open for another try.
                            if (!sifre1value.equals(sifre2value)) {
                                ShowMessage(getString(R.string.HataMsgBaslik), getString(R.string.SifreTekrariYanlisTxt), false);
                            } else {
                                // On a match, the password, question and answer are each written
                                // to their own row; all three rows must already exist.
                                EditText gizliSoru = (EditText) promptSifrele.findViewById(R.id.txtGizliSoruKanal);
                                EditText gizliCevap = (EditText) promptSifrele.findViewById(R.id.txtGizliSoruCevabiKanal);
                                DbBundle dbBundle = dal.findBundleByName("UygulamaSifresi");
                                dbBundle.setDeger(sifre1value);
                                dal.UpdateBundle(dbBundle);

                                DbBundle dbBundle9 = dal.findBundleByName("UygulamaSifresiGizliSoru");
                                dbBundle9.setDeger(gizliSoru.getText().toString());
                                dal.UpdateBundle(dbBundle9);

                                DbBundle dbBundle10 = dal.findBundleByName("UygulamaSifresiGizliCevap");
                                dbBundle10.setDeger(gizliCevap.getText().toString());
                                dal.UpdateBundle(dbBundle10);

                                dialogSifrele.cancel();
                                dialogSifrele.dismiss();

                                // Sets ApplicationStateManager.LoginOlundu to true after the
                                // password is stored, before the confirmation message.
                                ApplicationStateManager.LoginOlundu = true;
                                ShowMessage(getString(R.string.BilgiMsgBaslik), getString(R.string.UygulamaSifrelendiBilgiMsg), false);
                            }
                        }
                    });
                    Button btnSifrelemektenVazgec = (Button) promptSifrele.findViewById(R.id.btnSifrelemektenVazgecKanal);
                    btnSifrelemektenVazgec.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Unchecking the box re-enters this listener with false, which writes
                            // "0" and blanks the three password rows, so cancelling leaves no
                            // password stored.
                            cbxSifreSor.setChecked(false);
                            dialogSifrele.cancel();
                            dialogSifrele.dismiss();
                        }
                    });
                    dialogSifrele.setCanceledOnTouchOutside(false);
                    dialogSifrele.show();
                } else {
                    // Turning the option off blanks the password, question and answer rows.
                    DbBundle dbBundle = dal.findBundleByName("UygulamaSifresi");
                    dbBundle.setDeger("");
                    dal.UpdateBundle(dbBundle);

                    dbBundle = dal.findBundleByName("UygulamaSifresiGizliSoru");
                    dbBundle.setDeger("");
                    dal.UpdateBundle(dbBundle);

                    dbBundle = dal.findBundleByName("UygulamaSifresiGizliCevap");
                    dbBundle.setDeger("");
                    dal.UpdateBundle(dbBundle);
                }
            }
        });
    }

    /**
     * The View parameter matches the signature Android uses for click handlers declared in a
     * layout. The stored usage, the label and the static are all reset to zero, and the Kota limit
     * is left as it is.
     */
    public void KotaSifirla(View view) {
        DbBundle dbBundle = dal.findBundleByName("KullanilanKota");
        dbBundle.setDeger("0");
        dal.UpdateBundle(dbBundle);

        TextView txtKullanilanKotaMiktari = (TextView) findViewById(R.id.txtKullanilanKotaMiktari);
        txtKullanilanKotaMiktari.setText("0.00");
        ApplicationStateManager.KullanilanKota = 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case only starts something, and every path then returns the superclass result.
        int id = item.getItemId();

        switch (id) {
            // Opens a new instance of this same settings screen on top of the current one.
            case R.id.action_settings:
                Intent i = new Intent(this, TercihActivity.class);
                startActivity(i);
                break;
            case R.id.action_mychannels:
                Intent i2 = new Intent(this, MyChannelListActivity.class);
                startActivity(i2);
                break;
            case R.id.action_updateLocalDb:
                // runOnUiThread runs the task immediately because the menu callback is already on
                // the main thread. DbVersionControl is constructed with this activity and the
                // object is discarded. recreate() is posted to run after the callback returns, and
                // the rebuilt screen reloads every setting from the database.
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        new DbVersionControl(TercihActivity.this);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                recreate();
                            }
                        });
                    }
                };
                runOnUiThread(task);
                break;
            case R.id.action_mode_rate_button:
                // Tries the market: URI first and falls back to the store web page when no app can
                // handle it.
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // These flags open the store in its own task and document and keep it out of this
                // task's back stack.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
                break;
            case R.id.action_mode_share_button:
                // The shared text is the recommendation string followed by the app's store web
                // address, built from the package name.
                String gidenMesaj = getString(R.string.PaylasTavsiyeEtText) + " http://play.google.com/store/apps/details?id=" + context.getPackageName();

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/*");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                sendIntent.putExtra(Intent.EXTRA_TEXT, gidenMesaj);
                // A chooser is always shown, so the user picks the target app each time.
                context.startActivity(Intent.createChooser(sendIntent, getString(R.string.PaylasText)));

                break;
            case R.id.action_mode_stat_button:
                Intent intentIstatistikGoruntule = new Intent(context, StatisticsView.class);
                startActivity(intentIstatistikGoruntule);
                break;
            case R.id.action_howto:
                Intent intentWebTv = new Intent(context, WebTvActivity.class);
                intentWebTv.putExtra("kanalAdi", getString(R.string.HowtoText));
                intentWebTv.putExtra("kanalId", 999999);
                intentWebTv.putExtra("url", getString(R.string.HowtoVideoUrl));
                startActivity(intentWebTv);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a title and message in a custom dialog. When okBasincaKapat is true, OK also finishes
     * the activity; every call in this class passes false.
     */
    private void ShowMessage(String mesajBaslik, String mesaj, final boolean okBasincaKapat) {
        final View promptView = layoutInflater.inflate(R.layout.popup_message, null);
        final Dialog dialog = new Dialog(this);
        TextView txtMesajBaslik = (TextView) promptView.findViewById(R.id.txtMesajBaslik);
        txtMesajBaslik.setText(mesajBaslik);
        TextView txtMesaj = (TextView) promptView.findViewById(R.id.txtMesaj);
        txtMesaj.setText(mesaj);
        Button btnMesajOK = (Button) promptView.findViewById(R.id.btnMesajOK);
        btnMesajOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (okBasincaKapat)
                    finish();
            }
        });

        // requestWindowFeature must come before setContentView, or Android rejects the feature
        // request once the content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(promptView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Assigned in onCreate before its first use.
     */
    private Tracker mTracker;
}
