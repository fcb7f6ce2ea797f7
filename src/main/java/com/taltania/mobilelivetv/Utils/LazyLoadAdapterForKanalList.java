/*
 * Fills a list view with one kanal_button row per Kanal, showing its name, YayinTipiId and
 * SonGuncellemeZamani text, and slides each row in with an animation whose direction follows the
 * scroll. Tapping a row's button or its image does the same thing. It stores the YayinTipiId in
 * ApplicationStateManager, writes the channel id and YayinTipiId into two DbBundle records, then
 * starts a player chosen by YayinTipiId and URL scheme. The URL reaches the click handler through
 * the clicked view's tag, and the adapter instance holds the list, its count and the last animated
 * position.
 */
package com.taltania.mobilelivetv.Utils;

import android.app.Activity;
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
import com.taltania.mobilelivetv.Entities.Kanal;
import com.taltania.mobilelivetv.MainActivity;
import com.taltania.mobilelivetv.R;
import com.taltania.mobilelivetv.WebTvActivity;
import com.taltania.mobilelivetv.vitamioActivity;

import java.util.ArrayList;

public class LazyLoadAdapterForKanalList extends BaseAdapter {
    public ImageLoader imageLoader;
    /**
     * Starts at -1 so that position 0 counts as moving forward and gets up_from_bottom.
     */
    private int lastPosition = -1;
    /**
     * The size is taken once, in the constructor, and getCount reports this number rather than
     * kanalList.size(), so a change to the list later also needs kanalSayisi set to match.
     */
    public int kanalSayisi;
    Context context;
    Common common;
    private Activity activity;
    private ArrayList<Kanal> kanalList;
    private LayoutInflater layoutInflater = null;
    private String SIMID = "";

    public LazyLoadAdapterForKanalList(Context c, Activity a, ArrayList<Kanal> kanalListesi) {
        context = c;
        common = new Common(c);
        activity = a;
        kanalList = kanalListesi;
        layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        kanalSayisi = kanalListesi.size();
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        return kanalSayisi;
    }

    /**
     * Returns the position boxed as an Integer, not the Kanal at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds references to one row's widgets and is attached as the row view's tag.
     */
    public static class ViewHolder {
        public RelativeLayout btnKanal;
        public ImageView imgKanal;
        public TextView txtYayinTipiId;
        public TextView txtKanalAdi;
        public TextView txtSonGuncellemeZamani;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final View vi;
        ViewHolder holder;
        holder = new ViewHolder();

        // A new kanal_button view is inflated on each call and convertView is ignored, so every
        // row gets freshly built widgets and listeners.
        vi = layoutInflater.inflate(R.layout.kanal_button, null);
        holder.imgKanal = (ImageView) vi.findViewById(R.id.imgKanal);
        holder.txtKanalAdi = (TextView) vi.findViewById(R.id.txtKanalAdi);
        holder.btnKanal = (RelativeLayout) vi.findViewById(R.id.btnKanal);
        holder.txtYayinTipiId = (TextView) vi.findViewById(R.id.txtYayinTipiId);
        holder.txtSonGuncellemeZamani = (TextView) vi
                .findViewById(R.id.txtSonGuncellemeZamani);
        vi.setTag(holder);

        holder.txtKanalAdi.setText((kanalList.get(position).getAdi()));
        // The button and the image both carry "url=" plus KanalUrl as their tag; their click
        // handlers recover the URL from it.
        holder.btnKanal.setTag("url="
                + kanalList.get(position).getKanalUrl());
        holder.txtYayinTipiId.setText(String.valueOf(kanalList.get(position)
                .getYayinTipiId()));
        holder.txtSonGuncellemeZamani.setText(kanalList.get(position)
                .getSonGuncellemeZamani());
        holder.imgKanal.setTag("url="
                + kanalList.get(position).getKanalUrl());

        // The steps run in order: record the YayinTipiId statically, strip the tag to get the URL,
        // persist the channel id and type, then start a player.
        holder.btnKanal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int yayinTipiId = kanalList.get(position).getYayinTipiId();
                ApplicationStateManager.SonIzlenenKanalYayinTipId = yayinTipiId;
                // Removes the "url=" prefix added above, giving back the channel's KanalUrl.
                String kanalUrl = v.getTag().toString().replace("url=", "");
                SonIzlenenKanalBilgisiGuncelle(yayinTipiId, kanalList.get(position).getId());
                if (yayinTipiId == 1) {
                    if (kanalUrl.contains("mms://")) {
                        try {
                            Uri videoUri = Uri.parse(kanalUrl);
                            Intent videointent = new Intent(
                                    Intent.ACTION_VIEW, videoUri);
                            // If no installed app handles the mms URI, startActivity throws
                            // ActivityNotFoundException, which is caught here, and the tap then
                            // does nothing.
                            context.startActivity(videointent);
                        } catch (Exception ex) {

                        }
                    } else {
                        // The player receives the channel's name, URL, KategoriId, id, Sira and
                        // YayinTipiId as extras.
                        Intent intent = new Intent(context,
                                vitamioActivity.class);
                        intent.putExtra("kanalAdi", kanalList.get(position)
                                .getAdi());
                        intent.putExtra("url", kanalUrl);
                        intent.putExtra("kategoriId", kanalList.get(position)
                                .getKategoriId());
                        intent.putExtra("kanalId", kanalList.get(position)
                                .getId());
                        intent.putExtra("sira", kanalList.get(position)
                                .getSira());
                        intent.putExtra("yayinTipiId", kanalList.get(position)
                                .getYayinTipiId());
                        context.startActivity(intent);
                    }

                } else {
                    // Any YayinTipiId other than 1, for example 2, opens WebTvActivity with the
                    // same extras, whatever the URL scheme.
                    Intent intent = new Intent(context,
                            WebTvActivity.class);
                    intent.putExtra("kanalAdi", kanalList.get(position)
                            .getAdi());
                    intent.putExtra("url", kanalUrl);
                    intent.putExtra("kategoriId", kanalList.get(position)
                            .getKategoriId());
                    intent.putExtra("kanalId", kanalList.get(position)
                            .getId());
                    intent.putExtra("sira", kanalList.get(position)
                            .getSira());
                    intent.putExtra("yayinTipiId", kanalList.get(position)
                            .getYayinTipiId());
                    context.startActivity(intent);
                }
            }
        });

        // The image handler repeats the button's logic, reading its own tag, which holds the same
        // "url=" string, so tapping either view starts the same player.
        holder.imgKanal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int yayinTipiId = kanalList.get(position).getYayinTipiId();
                ApplicationStateManager.SonIzlenenKanalYayinTipId = yayinTipiId;
                String kanalUrl = v.getTag().toString().replace("url=", "");
                SonIzlenenKanalBilgisiGuncelle(yayinTipiId, kanalList.get(position).getId());
                if (yayinTipiId == 1) {
                    if (kanalUrl.contains("mms://")) {
                        try {
                            Uri videoUri = Uri.parse(kanalUrl);
                            Intent videointent = new Intent(
                                    Intent.ACTION_VIEW, videoUri);
                            context.startActivity(videointent);
                        } catch (Exception ex) {

                        }
                    } else {
                        Intent intent = new Intent(context,
                                vitamioActivity.class);
                        intent.putExtra("kanalAdi", kanalList.get(position)
                                .getAdi());
                        intent.putExtra("url", kanalUrl);
                        intent.putExtra("kategoriId", kanalList.get(position)
                                .getKategoriId());
                        intent.putExtra("kanalId", kanalList.get(position)
                                .getId());
                        intent.putExtra("sira", kanalList.get(position)
                                .getSira());
                        intent.putExtra("yayinTipiId", kanalList.get(position)
                                .getYayinTipiId());
                        context.startActivity(intent);
                    }

                } else {
                    Intent intent = new Intent(context,
                            WebTvActivity.class);
                    intent.putExtra("kanalAdi", kanalList.get(position)
                            .getAdi());
                    intent.putExtra("url", kanalUrl);
                    intent.putExtra("kategoriId", kanalList.get(position)
                            .getKategoriId());
                    intent.putExtra("kanalId", kanalList.get(position)
                            .getId());
                    intent.putExtra("sira", kanalList.get(position)
                            .getSira());
                    intent.putExtra("yayinTipiId", kanalList.get(position)
                            .getYayinTipiId());
                    context.startActivity(intent);
                }
            }
        });

        // The animation follows the scroll direction: with lastPosition 4, getView(5) plays
        // up_from_bottom and a later getView(3) plays down_from_top.
        Animation animation = AnimationUtils.loadAnimation(context,
                (position > lastPosition) ? R.anim.up_from_bottom
                        : R.anim.down_from_top);
        vi.startAnimation(animation);
        lastPosition = position;

        return vi;
    }

    /**
     * Each call opens a new DbHandler on ApplicationStateManager's database name and version. It
     * writes the channel id first, then the type, each stored as text.
     */
    private void SonIzlenenKanalBilgisiGuncelle(int yayinTipiId, int kanalId) {
        DbHandler dbHandler = new DbHandler(context, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
        DbBundle bundle = dbHandler.findBundleByName("SonIzlenenKanalId");
        // Only a bundle that already exists is updated; if findBundleByName returns null, that
        // value is not saved and no record is created.
        if (bundle != null) {
            bundle.setDeger(String.valueOf(kanalId));
            dbHandler.UpdateBundle(bundle);
        }
        bundle = dbHandler.findBundleByName("SonIzlenenKanalYayinTipId");
        if (bundle != null) {
            bundle.setDeger(String.valueOf(yayinTipiId));
            dbHandler.UpdateBundle(bundle);
        }
    }

    /**
     * Keeps a row position for a click handler. Its onClick casts activity to MainActivity, which
     * throws ClassCastException if the adapter was given another Activity type.
     */
    private class OnItemClickListener implements View.OnClickListener {
        private int mPosition;

        OnItemClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View arg0) {
            MainActivity sct = (MainActivity) activity;
        }
    }
}
