/*
 * Shows the user's own channels as a list of channel buttons and handles what happens when a row
 * is tapped or long-pressed. A tap records the channel and its broadcast type as the last one
 * watched, in a static field and in stored bundle rows, and then starts a player activity chosen
 * by that type and the URL. A long press opens a menu dialog whose entries depend on whether a
 * password record exists for the channel. From there the user can set a password, remove it after
 * answering a secret question, or drop the channel from the list, which finishes this activity and
 * starts MyChannelListActivity again. All database work goes through DbHandler, and every notice
 * uses the shared ShowMessage popup.
 */
package com.taltania.mobilelivetv.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltania.mobilelivetv.Entities.DbBundle;
import com.taltania.mobilelivetv.Entities.Kanal;
import com.taltania.mobilelivetv.Entities.KanalSifre;
import com.taltania.mobilelivetv.MainActivity;
import com.taltania.mobilelivetv.MyChannelListActivity;
import com.taltania.mobilelivetv.R;
import com.taltania.mobilelivetv.WebTvActivity;
import com.taltania.mobilelivetv.vitamioActivity;

import java.util.ArrayList;

/**
 * The row count is read once, from the list's size at construction. Later rows are read from the
 * same list by position, so a list that grows or shrinks afterwards is not reflected in getCount
 * until a new adapter is built.
 */
public class LazyLoadAdapterForMyChannelList extends BaseAdapter {

    private Activity activity;
    private ArrayList<Kanal> kanalList;
    private LayoutInflater layoutInflater=null;
    public ImageLoader imageLoader;
    Context context;
    /**
     * Opened once per adapter with the app's local database name and version, and shared by the
     * password lookups and by every menu action that writes.
     */
    DbHandler dal;
    Common common;
    private String SIMID="";
    /**
     * Returned as-is by getCount. It is public, so outside code that overwrites it changes how
     * many rows the list asks for, with no bounds check against kanalList.
     */
    public int kanalSayisi=0;
    /**
     * Position of the most recently built row. It starts at -1, so the first row bound, position
     * 0, counts as moving forward and gets the up-from-bottom animation.
     */
    private int lastPosition = -1;


    /**
     * The context is used for dialogs, database access, strings and starting activities. The
     * activity supplies the layout inflater and the application context for ImageLoader, and it is
     * the one finished after a delete.
     */
    public LazyLoadAdapterForMyChannelList(Context c,Activity a, ArrayList<Kanal> kanalListesi) {
        context=c;
        dal=new DbHandler(c, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
        common=new Common(c);
        activity = a;
        kanalList=kanalListesi;
        layoutInflater = (LayoutInflater)activity.
                getSystemService(Context.
                        LAYOUT_INFLATER_SERVICE);
        kanalSayisi=kanalListesi.size();
        imageLoader=new ImageLoader(activity.getApplicationContext());

    }

    @Override
    public int getCount() {
        return kanalSayisi;
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position itself, not the Kanal, so a caller that needs the record must
        // index the list with it.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // A new row is inflated on every call, with no parent, and convertView is never used. Each
        // bind therefore builds fresh views and fresh listeners.
        View vi=layoutInflater.inflate(R.layout.kanal_button,null);
        ViewHolder holder = new ViewHolder();
        holder.imgKanal = (ImageView)vi.findViewById(R.id.imgKanal);
        holder.txtKanalAdi=(TextView)vi.findViewById(R.id.txtKanalAdi);
        holder.btnKanal=(RelativeLayout) vi.findViewById(R.id.btnKanal);
        vi.setTag(holder);
        holder.txtKanalAdi.setText(kanalList.get(position).getAdi());
        // The URL travels on the button's tag with a "url=" prefix, and the click handler strips
        // it back off with replace before using it.
        holder.btnKanal.setTag("url="+kanalList.get(position).getKanalUrl());
        holder.btnKanal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int yayinTipId=kanalList.get(position).getYayinTipiId();
                ApplicationStateManager.SonIzlenenKanalYayinTipId=yayinTipId;
                String url =v.getTag().toString().replace("url=","");
                // Runs before any start call, so the stored last-watched rows already name this
                // channel, and that holds for all three routes.
                SonIzlenenKanalBilgisiGuncelle(yayinTipId,kanalList.get(position).getId());
                if (yayinTipId==1) {
                    if(url.contains("mms://")) {
                        Uri stream = Uri.parse(url);
                        Intent videointent = new Intent(Intent.ACTION_VIEW, stream);
                        // Without an app for the stream nothing opens, as in the channel list.
                        try {
                            context.startActivity(videointent);
                        } catch (ActivityNotFoundException ex) {
                        }
                    }else {
                        // Sends name, URL, category, id and sort order. The WebTvActivity branch
                        // sends the same five extra keys.
                        Intent intent = new Intent(context, vitamioActivity.class);
                        intent.putExtra("kanalAdi", kanalList.get(position).getAdi());
                        intent.putExtra("url", url);
                        intent.putExtra("kategoriId", kanalList.get(position).getKategoriId());
                        intent.putExtra("kanalId", kanalList.get(position).getId());
                        intent.putExtra("sira", kanalList.get(position).getSira());
                        context.startActivity(intent);

                    }
                }
                else {

                    Intent intent = new Intent(context, WebTvActivity.class);
                    intent.putExtra("kanalAdi", kanalList.get(position).getAdi());
                    intent.putExtra("kanalId", kanalList.get(position).getId());
                    intent.putExtra("url", url);
                    intent.putExtra("kategoriId", kanalList.get(position).getKategoriId());
                    intent.putExtra("sira", kanalList.get(position).getSira());
                    context.startActivity(intent);

                }


            }
        });
        holder.btnKanal.setOnLongClickListener(new View.OnLongClickListener() {

            // Long Click Process
            @Override
            public boolean onLongClick(View v) {
                // Everything in the menu is decided when the long press happens. The password
                // state is read from the database twice, once for the set-password entry and once
                // for the remove-password entry.
                final String kanalAdi=kanalList.get(position).getAdi();
                final View promptsView = layoutInflater.inflate(R.layout.popup_kanal_menu, null);
                final Dialog dialog = new Dialog(context);


                // Both password checks set this divider's visibility. The second check runs later,
                // so it decides the final state: visible when a password exists, gone otherwise.
                final View vDivider = promptsView.findViewById(R.id.dividerlastKanal);

                TextView title = (TextView) promptsView.findViewById(R.id.txtContextMenuBaslikKanal);
                title.setText(kanalAdi);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(promptsView);

                final int kanalId=kanalList.get(position).getId();

                final RelativeLayout btnSifrele=(RelativeLayout) promptsView.findViewById(R.id.btnSifreleKanal);
                // A channel that already has a password hides the set-password entry. A channel
                // without one shows the entry and wires the flow that inserts a new KanalSifre
                // row.
                if(KanalSifreli(kanalId)) {
                    btnSifrele.setVisibility(View.GONE);
                    vDivider.setVisibility(View.VISIBLE);
                }else{
                    btnSifrele.setVisibility(View.VISIBLE);
                    vDivider.setVisibility(View.GONE);
                    btnSifrele.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            final View promptSifrele = layoutInflater.inflate(R.layout.popup_kanal_sifrele, null);
                            final Dialog dialogSifrele = new Dialog(context);
                            TextView titleSifrele = (TextView) promptSifrele.findViewById(R.id.txtContextMenuBaslikKanal);

                            // The channel name is joined directly to the localized suffix, with no
                            // separator added here.
                            titleSifrele.setText(kanalAdi + context.getString(R.string.SifrelemekUzereText));

                            dialogSifrele.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogSifrele.setContentView(promptSifrele);

                            final Button btnSifreKoy = (Button) promptSifrele.findViewById(R.id.btnSifreleKanal);
                            btnSifreKoy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    KanalSifre sifre = new KanalSifre();
                                    EditText sifre1 = (EditText) promptSifrele.findViewById(R.id.txtSifre1Kanal);
                                    EditText sifre2 = (EditText) promptSifrele.findViewById(R.id.txtSifre2Kanal);
                                    String sifre1Value = sifre1.getText().toString();
                                    String sifre2Value = sifre2.getText().toString();
                                    // The two entries are compared with equals, so case and spaces
                                    // count. On a mismatch only an error popup appears, and both
                                    // dialogs stay open for another try.
                                    if (!sifre1Value.equals(sifre2Value)) {
                                        ShowMessage(context.getString(R.string.HataMsgBaslik), context.getString(R.string.SifreTekrariYanlisTxt));
                                    } else {
                                        EditText gizliSoru = (EditText) promptSifrele.findViewById(R.id.txtGizliSoruKanal);
                                        EditText gizliCevap = (EditText) promptSifrele.findViewById(R.id.txtGizliSoruCevabiKanal);
                                        sifre.setKanalId(kanalId);
                                        // The first field is read again here. It holds the same
                                        // text already kept in sifre1Value.
                                        sifre.setKanalSifre(sifre1.getText().toString());
                                        sifre.setGizliSoru(gizliSoru.getText().toString());
                                        sifre.setGizliCevap(gizliCevap.getText().toString());
                                        dal.AddKanalSifre(sifre);
                                        // Closes the long-press menu as well as the password
                                        // dialog, then shows the success popup on its own.
                                        dialog.cancel();
                                        dialog.dismiss();
                                        dialogSifrele.cancel();
                                        dialogSifrele.dismiss();
                                        ShowMessage(context.getString(R.string.BilgiMsgBaslik), context.getString(R.string.KanalSifrelendiBilgiMsg));
                                    }
                                }
                            });
                            final Button btnSifrelemektenVazgec = (Button) promptSifrele.findViewById(R.id.btnSifrelemektenVazgecKanal);
                            btnSifrelemektenVazgec.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogSifrele.cancel();
                                    dialogSifrele.dismiss();
                                }
                            });
                            final ImageButton btnSifrelemektenVazgecCarpi = (ImageButton) promptSifrele.findViewById(R.id.btnSifrelemektenVazgecCarpiKanal);
                            btnSifrelemektenVazgecCarpi.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogSifrele.cancel();
                                    dialogSifrele.dismiss();
                                }
                            });
                            // Touching outside closes only the password dialog. The menu
                            // underneath stays open.
                            dialogSifrele.setCanceledOnTouchOutside(true);
                            dialogSifrele.show();
                        }
                    });
                    }

                RelativeLayout btnDelete=(RelativeLayout) promptsView.findViewById(R.id.btnDeleteKanal);
                btnDelete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final View promptConfirm = layoutInflater.inflate(R.layout.popup_confirmation, null);
                        final Dialog dialogDelete = new Dialog(context);
                        TextView inputBoxTitle=(TextView) promptConfirm.findViewById(R.id.txtInputBoxTitle);
                        inputBoxTitle.setText(context.getString(R.string.OnayIsteBaslik));
                        TextView confirmText=(TextView) promptConfirm.findViewById(R.id.confirmText);
                        confirmText.setText(context.getString(R.string.KanaliFavorilerdenCikarMsg));
                        dialogDelete.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogDelete.setContentView(promptConfirm);
                        Button btnYes=(Button) promptConfirm.findViewById(R.id.btnYes);
                        btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The id is read again from the list when Yes is pressed, using
                                // the position captured when the row was bound.
                                int kanalIdSilinecek=kanalList.get(position).getId();
                                dal.DeleteKanalfromKanallarim(kanalIdSilinecek);
                                dialogDelete.cancel();
                                dialogDelete.dismiss();
                                dialog.cancel();
                                dialog.dismiss();
                                // This adapter's list and count are left unchanged. Instead, the
                                // current screen is finished and a new MyChannelListActivity is
                                // started.
                                activity.finish();
                                Intent intent = new Intent(context, MyChannelListActivity.class);
                                context.startActivity(intent);
                            }
                        });
                        Button btnNo=(Button) promptConfirm.findViewById(R.id.btnNo);
                        btnNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogDelete.cancel();
                                dialogDelete.dismiss();
                                // No and the close button both dismiss the confirmation and the
                                // menu, so cancelling a delete returns straight to the list.
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                        final ImageButton btnCloseConfirmation=(ImageButton) promptConfirm.findViewById(R.id.btnCloseConfirmation);
                        btnCloseConfirmation.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogDelete.cancel();
                                dialogDelete.dismiss();
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                        // Unlike the password dialog, the confirmation cannot be dismissed by
                        // touching outside it. One of its three buttons or the back key must be
                        // used.
                        dialogDelete.setCanceledOnTouchOutside(false);
                        dialogDelete.show();
                    }
                });

                ImageButton imgBtnCloseAddNewCategory=(ImageButton) promptsView.findViewById(R.id.btnCloseAddNewCategoryKanal);
                imgBtnCloseAddNewCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                RelativeLayout btnSifreDelete=(RelativeLayout) promptsView.findViewById(R.id.btnSifreDeleteKanal);
                // This branch is reached only when a password row existed as the menu opened. That
                // is what lets GizliSoruGetir's result be used right away below.
                if(KanalSifreli(kanalId)){
                    btnSifreDelete.setVisibility(View.VISIBLE);
                    vDivider.setVisibility(View.VISIBLE);
                    btnSifreDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final View promptGizliSoruCevap = layoutInflater.inflate(R.layout.popup_gizlisorucevap, null);
                            TextView baslik=(TextView) promptGizliSoruCevap.findViewById(R.id.txtMesajBaslikGizliSoruCevap);
                            // The question record is fetched when the remove entry is tapped. Its
                            // id is used both for checking the answer and for the delete.
                            KanalSifre gizliSoru=GizliSoruGetir(kanalId);
                            baslik.setText(gizliSoru.getGizliSoru());
                            final Dialog dialogGizliSoruCevap = new Dialog(context);
                            dialogGizliSoruCevap.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogGizliSoruCevap.setContentView(promptGizliSoruCevap);
                            Button btnCevapla=(Button) promptGizliSoruCevap.findViewById(R.id.btnMesajOKGizliSoruCevap);
                            btnCevapla.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    EditText txtCevap=(EditText) promptGizliSoruCevap.findViewById(R.id.txtMesajGizliSoruCevap);
                                    // The answer is checked against the record id and the typed
                                    // text. A wrong answer shows an error and leaves the question
                                    // dialog open, so the user can try again.
                                    if(dal.KanalGizliSoruCevapDogrula(gizliSoru.getId(),txtCevap.getText().toString())){
                                        dialogGizliSoruCevap.dismiss();
                                        dialogGizliSoruCevap.cancel();
                                        dialog.dismiss();
                                        // Removal is keyed on both the typed answer and the record
                                        // id. The long-click menu closes too.
                                        dal.DeleteKanalSifre(txtCevap.getText().toString(),gizliSoru.getId());

                                        ShowMessage(context.getString(R.string.BilgiMsgBaslik),context.getString(R.string.KanalSifresialdirildiBilgiMsg));
                                    }else{
                                        ShowMessage(context.getString(R.string.HataMsgBaslik),context.getString(R.string.KanalSifreKaldirmaHataMsgTxt));
                                    }
                                }
                            });
                            final ImageButton btnGizliSoruCevapKapat=(ImageButton) promptGizliSoruCevap.findViewById(R.id.btnMesajCloseGizliSoruCevap);
                            btnGizliSoruCevapKapat.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogGizliSoruCevap.cancel();
                                    dialogGizliSoruCevap.dismiss();
                                }
                            });
                            // No outside-touch setting is made for this dialog, so it keeps the
                            // Dialog default.
                            dialogGizliSoruCevap.show();
                        }
                    });
                }else{
                    btnSifreDelete.setVisibility(View.GONE);
                    vDivider.setVisibility(View.GONE);
                }


                dialog.show();
                return true;
            }
        });
        // Here you apply the animation when the view is bound
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        // The direction follows the order rows are bound. For example, with lastPosition 4,
        // binding position 5 slides up from the bottom, and then binding 3 slides down from the
        // top because 3 is not greater than 5.
        vi.startAnimation(animation);
        lastPosition = position;
        return vi;

    }

    /**
     * Opens its own DbHandler instead of using dal. Each bundle row is updated only when a row
     * with that name already exists, and a missing name is skipped without being created. Values
     * are stored as strings, so channel 12 with type 1 becomes "12" and "1".
     */
    private void SonIzlenenKanalBilgisiGuncelle(int yayinTipiId, int kanalId) {
        DbHandler dbHandler=new DbHandler(context,ApplicationStateManager.LocalDbName,null,ApplicationStateManager.LocalDbVersion);
        DbBundle bundleSonIzlenenKanalId=dbHandler.findBundleByName("SonIzlenenKanalId");
        if(bundleSonIzlenenKanalId!=null) {
            bundleSonIzlenenKanalId.setDeger(String.valueOf(kanalId));
            dbHandler.UpdateBundle(bundleSonIzlenenKanalId);
        }
        DbBundle bundleSonIzlenenKanalYayinTipId=dbHandler.findBundleByName("SonIzlenenKanalYayinTipId");
        if(bundleSonIzlenenKanalYayinTipId!=null) {
            bundleSonIzlenenKanalYayinTipId.setDeger(String.valueOf(yayinTipiId));
            dbHandler.UpdateBundle(bundleSonIzlenenKanalYayinTipId);
        }
    }

    /**
     * Returns the channel's password record as the database gives it. The only shown caller
     * reaches it after KanalSifreli has found a row.
     */
    private KanalSifre GizliSoruGetir(int kanalId) {
        KanalSifre ks=dal.findKanalSifreByKanalId(kanalId);
        return ks;
    }

    /**
     * Whether a KanalSifre row exists for the id is the only test of whether a channel counts as
     * password-protected.
     */
    private boolean KanalSifreli(int KanalId){
        KanalSifre sifre=dal.findKanalSifreByKanalId(KanalId);
        return sifre!=null;
    }

    /**
     * Builds a one-button notice popup on the adapter's context. Touching outside does nothing, so
     * only OK or the back key closes it. Each call makes a new dialog, and it can appear on top of
     * others that are still open.
     */
    private void ShowMessage(String title,String message){
        final View promptView = layoutInflater.inflate(R.layout.popup_message, null);
        final Dialog dialog = new Dialog(context);
        TextView txtMesajBaslik=(TextView) promptView.findViewById(R.id.txtMesajBaslik);
        txtMesajBaslik.setText(title);
        TextView txtMesaj=(TextView) promptView.findViewById(R.id.txtMesaj);
        txtMesaj.setText(message);
        Button btnMesajOK=(Button) promptView.findViewById(R.id.btnMesajOK);
        btnMesajOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog.dismiss();
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(promptView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    /**
     * Set as the row's tag in getView. Rows are never recycled here, so the holder is written but
     * never read back.
     */
    public static class ViewHolder{
        public  TextView txtKanalAdi;
        public ImageView imgKanal;
        public RelativeLayout btnKanal;
    }

    /**
     * Keeps the row position it is given. Its click only casts the adapter's activity to
     * MainActivity and does nothing further with it.
     */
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
}
