package com.taltania.mobilelivetv.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltania.mobilelivetv.Entities.DbBundle;
import com.taltania.mobilelivetv.Entities.Istatistik;
import com.taltania.mobilelivetv.MainActivity;
import com.taltania.mobilelivetv.R;
import com.taltania.mobilelivetv.WebTvActivity;
import com.taltania.mobilelivetv.vitamioActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LazyLoadAdapterForStatList extends BaseAdapter {

    private Activity activity;
    private ArrayList<Istatistik> istatistikList;
    private LayoutInflater layoutInflater = null;
    public ImageLoader imageLoader;
    /**
     * Taken once from the list's size in the constructor, so rows added to or removed from the
     * list later are not counted until a new adapter is built.
     */
    public int istatistikSayisi;

    private String SIMID = "";

    Context context;
    Common common;
    /**
     * Index of the most recently built row. Starting at -1 means row 0 counts as moving down the
     * list and gets the up-from-bottom animation.
     */
    private int lastPosition = -1;

    /**
     * The application context is kept for string lookups, database access and starting activities.
     * The activity supplies the layout inflater.
     */
    public LazyLoadAdapterForStatList(Context applicationContext, Activity a, ArrayList<Istatistik> istatistikListesi) {
        context = applicationContext;
        common = new Common(applicationContext);
        activity = a;
        istatistikList = istatistikListesi;
        layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        istatistikSayisi = istatistikListesi.size();
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    @Override
    public int getCount() {
        return istatistikSayisi;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the Istatistik record at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Holds the row's views. getView sets it as the row's tag.
     */
    public static class ViewHolder {
        public ImageView imgKanalStat;
        public TextView txtKanalAdiStat;
        public RelativeLayout btnKanalStat;
        public TextView txtYayinTipiIdStat;
        public TextView txtIzlenmeZamani;
        public TextView txtIzlemeSuresi;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated and a new holder filled on every call, so no state carries over
        // from an earlier row.
        View vi = layoutInflater.inflate(R.layout.istatistik_kanal_row, null);
        final ViewHolder holder = new ViewHolder();

        holder.imgKanalStat = (ImageView) vi.findViewById(R.id.imgKanalStat);
        holder.txtKanalAdiStat = (TextView) vi.findViewById(R.id.txtKanalAdiStat);
        holder.btnKanalStat = (RelativeLayout) vi.findViewById(R.id.btnKanalStat);
        holder.txtYayinTipiIdStat = (TextView) vi.findViewById(R.id.txtYayinTipiIdStat);

        holder.txtIzlenmeZamani = (TextView) vi.findViewById(R.id.txtIzlenmeZamani);
        holder.txtIzlemeSuresi = (TextView) vi.findViewById(R.id.txtIzlemeSuresi);

        vi.setTag(holder);

        holder.txtKanalAdiStat.setText(istatistikList.get(position).getAdi());
        // The channel URL travels on the view tag with a "url=" prefix, and the click listeners
        // read it back from whichever view was tapped.
        holder.btnKanalStat.setTag("url=" + istatistikList.get(position).getKanalUrl());
        holder.txtYayinTipiIdStat.setText(String.valueOf(istatistikList.get(position).getYayinTipiId()));
        // The start timestamp is shown as its raw text, followed by the localized "watched" label.
        holder.txtIzlenmeZamani.setText(istatistikList.get(position).getTarih() + " " + context.getString(R.string.IzlendiText));
        holder.imgKanalStat.setTag("url=" + istatistikList.get(position).getKanalUrl());

        String diff = "";

        // Both timestamps must match "yyyy-MM-dd HH:mm:ss". StringToDate returns null when the
        // text is null or does not parse, and the duration is then shown as zero.
        Date baslamaZamani = StringToDate(istatistikList.get(position).getTarih());
        Date bitisZamani = StringToDate(istatistikList.get(position).getStopTarih());

        // Viewing duration split into zero-padded hours, minutes and seconds
        long mills = (baslamaZamani == null || bitisZamani == null) ? 0 : bitisZamani.getTime() - baslamaZamani.getTime();

        // Whole seconds of the duration: for example, a 3,725,000 ms gap gives 3725 seconds.
        int Secs = (int) mills / 1000;

        // Integer division keeps only whole hours: 3725 / 3600 = 1, shown as "01". Values of 10 or
        // more get no padding.
        int Hours = Secs / 3600;

        String sHours = "";

        if (Hours < 10)
        {
            sHours = "0" + String.valueOf(Hours);
        }else{
            sHours = String.valueOf(Hours);
        }

        // Seconds left after removing whole hours: 3725 - 3600 = 125, which gives 2 minutes.
        int KalanSaniye = Secs - (Hours * 3600);
        int Mins = KalanSaniye / 60;

        String sMins = "";

        if (Mins < 10){
            sMins = "0" + String.valueOf(Mins);
        }
        else{
            sMins = String.valueOf(Mins);
        }

        // Seconds left after both hours and minutes are removed: 3725 - 120 - 3600 = 5, shown as
        // "05".
        Secs = Secs - (Mins * 60) - (Hours * 3600);

        String sSecs = "";

        if (Secs < 10){
            sSecs = "0" + String.valueOf(Secs);
        }
        else{
            sSecs = String.valueOf(Secs);
        }

        // Produces text such as " 01 <hour> 02 <minute> 05 <second>", with each unit word taken
        // from string resources.
        diff = " " +   sHours +" "+
                context.getString(R.string.SaatTxt) +" "+
                sMins +" "+
                context.getString(R.string.DakikaTxt) +" "+
                sSecs +" "+
                context.getString(R.string.SaniyeTxt);

        holder.txtIzlemeSuresi.setText( context.getString(R.string.SureTxt) + diff );

        // The listener captures position, so it reads the record that was bound when the row was
        // built.
        holder.btnKanalStat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int yayinTipiId = istatistikList.get(position).getYayinTipiId();
                // The broadcast type is stored in shared static state before the player starts, so
                // other screens can read it.
                ApplicationStateManager.SonIzlenenKanalYayinTipId = yayinTipiId;

                String kanalUrl = v.getTag().toString().replace("url=","");

                // The last-watched channel is saved to the local database before any activity is
                // started, so it is written even when the mms branch finds no app to open.
                SonIzlenenKanalBilgisiGuncelle(yayinTipiId, istatistikList.get(position).getKanalId());

                // Type 1 is the only type routed to the mms handler or vitamioActivity. All other
                // values fall through to WebTvActivity.
                if (yayinTipiId == 1){

                    if (kanalUrl.contains("mms://")){

                        Uri stream = Uri.parse(kanalUrl);
                        Intent videointent = new Intent(Intent.ACTION_VIEW,stream);
                        // Without an app for the stream nothing opens, as in the channel list.
                        try {
                            context.startActivity(videointent);
                        } catch (ActivityNotFoundException ex) {
                        }

                    }
                    else{
                        // The player receives the channel name, URL, category, channel id, order
                        // (sira) and broadcast type as extras.
                        Intent i = new Intent(context, vitamioActivity.class);
                        i.putExtra("kanalAdi", istatistikList.get(position).getAdi());
                        i.putExtra("url", kanalUrl);
                            i.putExtra("kategoriId", istatistikList.get(position).getKategoriId());
                            i.putExtra("kanalId", istatistikList.get(position).getKanalId());
                            i.putExtra("sira", istatistikList.get(position).getSira());
                            i.putExtra("yayinTipiId", istatistikList.get(position).getYayinTipiId());
                        context.startActivity(i);
                    }

                }else{

                    // The same six extras are passed to WebTvActivity, so both players get
                    // identical input.
                    Intent i = new Intent(context, WebTvActivity.class);
                    i.putExtra("kanalAdi", istatistikList.get(position).getAdi());
                    i.putExtra("url", kanalUrl);
                    i.putExtra("kategoriId", istatistikList.get(position).getKategoriId());
                    i.putExtra("kanalId", istatistikList.get(position).getKanalId());
                    i.putExtra("sira", istatistikList.get(position).getSira());
                    i.putExtra("yayinTipiId", istatistikList.get(position).getYayinTipiId());
                    context.startActivity(i);

                }



            }
        });





        // Tapping the image behaves exactly like tapping the row: it records the same channel and
        // picks the same activity.
        holder.imgKanalStat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int yayinTipiId = istatistikList.get(position).getYayinTipiId();
                ApplicationStateManager.SonIzlenenKanalYayinTipId = yayinTipiId;

                String kanalUrl = v.getTag().toString().replace("url=","");

                SonIzlenenKanalBilgisiGuncelle(yayinTipiId, istatistikList.get(position).getKanalId());

                if (yayinTipiId == 1){

                    if (kanalUrl.contains("mms://")){

                        Uri stream = Uri.parse(kanalUrl);
                        Intent videointent = new Intent(Intent.ACTION_VIEW,stream);
                        // Without an app for the stream nothing opens, as in the channel list.
                        try {
                            context.startActivity(videointent);
                        } catch (ActivityNotFoundException ex) {
                        }

                    }
                    else{
                        Intent i = new Intent(context, vitamioActivity.class);
                        i.putExtra("kanalAdi", istatistikList.get(position).getAdi());
                        i.putExtra("url", kanalUrl);
                            i.putExtra("kategoriId", istatistikList.get(position).getKategoriId());
                            i.putExtra("kanalId", istatistikList.get(position).getKanalId());
                            i.putExtra("sira", istatistikList.get(position).getSira());
                            i.putExtra("yayinTipiId", istatistikList.get(position).getYayinTipiId());
                        context.startActivity(i);
                    }

                }else{

                    Intent i = new Intent(context, WebTvActivity.class);
                    i.putExtra("kanalAdi", istatistikList.get(position).getAdi());
                    i.putExtra("url", kanalUrl);
                    i.putExtra("kategoriId", istatistikList.get(position).getKategoriId());
                    i.putExtra("kanalId", istatistikList.get(position).getKanalId());
                    i.putExtra("sira", istatistikList.get(position).getSira());
                    i.putExtra("yayinTipiId", istatistikList.get(position).getYayinTipiId());
                    context.startActivity(i);

                }



            }
        });


                // A row at a higher index than the last one built slides up from the bottom, and a
                // lower index slides down from the top, so the animation follows the scroll
                // direction.
                Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
                    vi.startAnimation(animation);
                    lastPosition = position;

        return vi;
    }


    /**
     * Parses text in "yyyy-MM-dd HH:mm:ss" form. It returns null for null or unparseable input,
     * logging the stack trace instead of throwing.
     */
    private Date StringToDate(String tarih){

        SimpleDateFormat formatter ;
        Date tarihDate = null ;

            // A new formatter is made on each call, so no SimpleDateFormat instance is shared
            // between calls. It uses the default locale and time zone.
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    tarihDate = formatter.parse(tarih);
                } catch (ParseException | NullPointerException e) {
                    e.printStackTrace();
                }

        return tarihDate;

    }

    private class OnItemClickListener implements View.OnClickListener {
        private int mPosition;

        OnItemClickListener(int position){
            mPosition = position;
        }

        @Override
        public void onClick(View arg0) {
            MainActivity sct = (MainActivity)activity;
        }
    }


    /**
     * Writes the channel id and broadcast type into the bundles named "SonIzlenenKanalId" and
     * "SonIzlenenKanalYayinTipId", opening a new DbHandler on each call.
     */
    private void SonIzlenenKanalBilgisiGuncelle(int yayinTipiId, int KanalId){

        DbHandler dbHandler = new DbHandler(context, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
        DbBundle bundle_SonIzlenenKanalId = dbHandler.findBundleByName("SonIzlenenKanalId");
        // Only existing bundles are updated. If a bundle name is not found, that value is not
        // saved and no new bundle is created.
        if (bundle_SonIzlenenKanalId != null){
            bundle_SonIzlenenKanalId.setDeger(String.valueOf(KanalId));
            dbHandler.UpdateBundle(bundle_SonIzlenenKanalId);
        }

        DbBundle bundle_SonIzlenenKanalYayinTipId = dbHandler.findBundleByName("SonIzlenenKanalYayinTipId");
        if (bundle_SonIzlenenKanalYayinTipId != null){
            bundle_SonIzlenenKanalYayinTipId.setDeger(String.valueOf(yayinTipiId));
            dbHandler.UpdateBundle(bundle_SonIzlenenKanalYayinTipId);
        }

    }


}
