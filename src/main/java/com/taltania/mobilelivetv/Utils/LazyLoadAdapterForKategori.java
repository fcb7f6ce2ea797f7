/*
 * Backs a list of categories with one row per Kategori, showing its name, channel count, image and
 * a lock icon when the local database holds a password record for it. getView inflates each row
 * and wires three entry points. Tapping the row or its image goes through KanallariListele, which
 * asks for the password when one exists and then opens KanalListActivity with the category id and
 * name. The settings button opens a menu dialog for setting a password, removing it through the
 * secret question, or deleting the category. All password and delete queries go through the shared
 * DbHandler field dal, and messages are shown with ShowMessage as title-less dialogs built from
 * the same inflater.
 */
package com.taltania.mobilelivetv.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import com.taltania.mobilelivetv.Entities.Kategori;
import com.taltania.mobilelivetv.Entities.KategoriSifre;
import com.taltania.mobilelivetv.KanalListActivity;
import com.taltania.mobilelivetv.MainActivity;
import com.taltania.mobilelivetv.R;

import java.util.ArrayList;

public class LazyLoadAdapterForKategori extends BaseAdapter {
    Context context;
    private Activity activity;
    Common common;
    private ArrayList<Kategori> kategoriList;
    /**
     * Captured once from the list size in the constructor and returned by getCount, so entries
     * added to or removed from kategoriList afterwards are not counted by this adapter.
     */
    public int kategoriSayisi;
    /**
     * Shared by every row and dialog for password lookups, saves and deletes; opened with the
     * application's local database name and version constants.
     */
    private DbHandler dal;
    /**
     * Built from the application context rather than the activity, and used at the end of getView
     * to load each row's category image.
     */
    public ImageLoader imageLoader;
    private LayoutInflater layoutInflater = null;

    /**
     * The inflater comes from the activity's system service and the list size is read immediately,
     * so neither the activity nor the list may be null here.
     */
    public LazyLoadAdapterForKategori(Context aContext, Activity a, ArrayList<Kategori> kategoriListesi) {
        context = aContext;
        common = new Common(aContext);
        activity = a;
        dal = new DbHandler(context, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
        kategoriList = kategoriListesi;
        layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        kategoriSayisi = kategoriListesi.size();
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    @Override
    public int getCount() {
        return kategoriSayisi;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the Kategori, so
        // getItem(3) yields 3.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the views of one row; each inflated row gets its own holder, which that row's
     * listeners capture so later dialogs can change imgLock.
     */
    public static class ViewHolder {
        RelativeLayout buttonRow;
        public ImageView btn;
        public TextView txtKanalAdi;
        public TextView txtKanalSayisi;
        public ImageView imgLock;
        ImageButton btnKategoriSettings;
    }

    /**
     * Position of the most recently built row; starting at -1 means the first row built, position
     * 0, counts as moving downward.
     */
    private int lastPosition = -1;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi;
        final ViewHolder holder;
        // convertView is not used, so every call inflates a fresh row and holder and attaches new
        // listeners to them.
        vi = layoutInflater.inflate(R.layout.button, null);
        holder = new ViewHolder();
        holder.buttonRow = (RelativeLayout)vi.findViewById(R.id.buttonRow);
        holder.btn=(ImageView)vi.findViewById(R.id.btn);
        holder.btnKategoriSettings = (ImageButton)vi.findViewById(R.id.btnKategoriSettings);
        holder.imgLock = (ImageView)vi.findViewById(R.id.imgLock);
        holder.txtKanalAdi = (TextView)vi.findViewById(R.id.txtKanalAdi);
        holder.txtKanalSayisi = (TextView)vi.findViewById(R.id.txtKanalSayisi);

        // Each row build queries the database for a password record. The lock is set INVISIBLE
        // rather than GONE, so the row layout keeps the icon's space.
        if (KategoriSifreli(kategoriList.get(position).getId()))
        {
            holder.imgLock.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.imgLock.setVisibility(View.INVISIBLE);
        }
        vi.setTag(holder);
        holder.txtKanalAdi.setText(kategoriList.get(position).getAdi());
        // The tag carries the id as text, for example id 7 gives "kategoriId=7"; the click
        // handlers read the id from kategoriList instead of from this tag.
        holder.buttonRow.setTag("kategoriId=" + kategoriList.get(position).getId());
        // The row background and the image both lead to the same listing path, including the
        // password prompt when one is set.
        holder.buttonRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KanallariListele(kategoriList.get(position).getId(), position);
            }
        });
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KanallariListele(kategoriList.get(position).getId(), position);

            }
        });
        // Count and suffix are joined with no separator, so 12 channels give "12" followed
        // directly by the KanalYazisiText resource.
        holder.txtKanalSayisi.setText(String.valueOf(kategoriList.get(position).getKanalSayisi()) + context.getString(R.string.KanalYazisiText));
        holder.btnKategoriSettings.setTag("kategoriId=" + kategoriList.get(position).getId());
        // Opens the per-category menu. The menu, its sub-dialogs and their listeners are rebuilt
        // on every tap and close over this row's position, holder and the menu dialog itself.
        holder.btnKategoriSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String kategoriAdi = kategoriList.get(position).getAdi();
                final View menuLayout = layoutInflater.inflate(R.layout.popup_kategori_menu, null);
                final Dialog dialog = new Dialog(context);
                final View vDivider = menuLayout.findViewById(R.id.dividerlast);
                TextView title = (TextView)menuLayout.findViewById(R.id.txtContextMenuBaslik);
                title.setText(kategoriAdi);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(menuLayout);
                // Read once when the menu opens and reused by both the set-password and
                // remove-password branches below.
                final int kategoriId = kategoriList.get(position).getId();
                RelativeLayout btnSifrele = (RelativeLayout)menuLayout.findViewById(R.id.btnSifrele);
                // Setting a password is offered only when no record exists. vDivider follows the
                // same test here and again at the remove-password branch, so it ends up visible
                // exactly when the category is protected.
                if (KategoriSifreli(kategoriId))
                {
                    btnSifrele.setVisibility(View.GONE);
                    vDivider.setVisibility(View.VISIBLE);
                }
                else
                {
                    btnSifrele.setVisibility(View.VISIBLE);
                    vDivider.setVisibility(View.GONE);
                    btnSifrele.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The password prompt opens as a second dialog on top of the menu; the
                            // menu stays open behind it.
                            final View promptSifrele = layoutInflater.inflate(R.layout.popup_kategori_sifrele, null);
                            final Dialog dialogSifrele = new Dialog(context);
                            TextView titleSifrele = (TextView)promptSifrele.findViewById(R.id.txtContextMenuBaslik);
                            titleSifrele.setText(kategoriAdi + context.getString(R.string.SifrelemekUzereText));
                            dialogSifrele.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogSifrele.setContentView(promptSifrele);
                            Button btnSifreKoy = (Button)promptSifrele.findViewById(R.id.btnSifrele);
                            btnSifreKoy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    KategoriSifre sifre = new KategoriSifre();
                                    EditText sifre1 = (EditText)promptSifrele.findViewById(R.id.txtSifre1);
                                    EditText sifre2 = (EditText)promptSifrele.findViewById(R.id.txtSifre2);
                                    final String sifre1Value = sifre1.getText().toString();
                                    final String sifre2Value = sifre2.getText().toString();
                                    // Only the two entries are compared with each other, so two
                                    // empty fields count as matching and reach the save branch. On
                                    // a mismatch the prompt stays open for another try.
                                    if (!sifre1Value.equals(sifre2Value))
                                    {
                                        ShowMessage(context.getString(R.string.HataMsgBaslik), context.getString(R.string.SifreTekrariYanlisTxt));
                                    }
                                    else
                                    {
                                        // The secret question and answer are saved as typed with
                                        // no check of their own, so either may be empty.
                                        EditText gizliSoru = (EditText)promptSifrele.findViewById(R.id.txtGizliSoru);
                                        EditText gizliCevap = (EditText)promptSifrele.findViewById(R.id.txtGizliSoruCevabi);
                                        sifre.setKategoriId(kategoriId);
                                        // Reads the first field again; its value equals
                                        // sifre1Value, which was already shown to equal the second
                                        // entry.
                                        sifre.setKategoriSifre(sifre1.getText().toString());
                                        sifre.setGizliSoru(gizliSoru.getText().toString());
                                        sifre.setGizliCevap(gizliCevap.getText().toString());
                                        dal.AddKategoriSifre(sifre);
                                        // After saving, this row's lock icon is shown directly
                                        // without rebuilding the list, and both the prompt and the
                                        // menu beneath it are closed before the confirmation
                                        // message opens.
                                        holder.imgLock.setVisibility(View.VISIBLE);
                                        dialog.cancel();
                                        dialog.dismiss();
                                        dialogSifrele.cancel();
                                        dialogSifrele.dismiss();
                                        ShowMessage(context.getString(R.string.BilgiMsgBaslik), context.getString(R.string.KategoriSifreBilgiMsg));
                                    }
                                }
                            });
                            Button btnSifrelemektenVazgec = (Button)promptSifrele.findViewById(R.id.btnSifrelemektenVazgec);
                            btnSifrelemektenVazgec.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogSifrele.cancel();
                                    dialogSifrele.dismiss();
                                }
                            });
                            ImageButton btnSifrelemektenVazgecCarpi = (ImageButton)promptSifrele.findViewById(R.id.btnSifrelemektenVazgecCarpi);
                            btnSifrelemektenVazgecCarpi.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogSifrele.cancel();
                                    dialogSifrele.dismiss();
                                }
                            });
                            // Unlike the menu and the delete confirmation, this prompt closes on
                            // an outside touch, discarding whatever was typed.
                            dialogSifrele.setCanceledOnTouchOutside(true);
                            dialogSifrele.show();
                        }
                    });
                }
                RelativeLayout btnDelete = (RelativeLayout)menuLayout.findViewById(R.id.btnDelete);
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The confirmation reuses the popup_confirmation layout with its title and
                        // text replaced from string resources.
                        final View promptConfirm = layoutInflater.inflate(R.layout.popup_confirmation, null);
                        final Dialog dialogDelete = new Dialog(context);
                        TextView inputBoxTitle = (TextView)promptConfirm.findViewById(R.id.txtInputBoxTitle);
                        inputBoxTitle.setText(context.getString(R.string.OnayIsteBaslik));
                        TextView confirmText = (TextView)promptConfirm.findViewById(R.id.confirmText);
                        confirmText.setText(context.getString(R.string.KanalSilmeOnayText));
                        dialogDelete.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogDelete.setContentView(promptConfirm);
                        Button btnYes = (Button)promptConfirm.findViewById(R.id.btnYes);
                        btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The id is looked up in kategoriList at click time for the row
                                // whose menu was opened.
                                final int kategoriIdSilinecek = kategoriList.get(position).getId();
                                // Nothing here removes the entry from kategoriList; instead both
                                // dialogs close, the hosting activity is finished and a new
                                // MainActivity is started.
                                dal.DeleteKategoriById(kategoriIdSilinecek);
                                dialogDelete.cancel();
                                dialogDelete.dismiss();

                                dialog.cancel();
                                dialog.dismiss();

                                activity.finish();
                                Intent intent = new Intent(context, MainActivity.class);
                                context.startActivity(intent);
                            }
                        });
                        Button btnNo = (Button)promptConfirm.findViewById(R.id.btnNo);
                        // Declining closes both the confirmation and the menu beneath it, not only
                        // the confirmation.
                        btnNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogDelete.cancel();
                                dialogDelete.dismiss();

                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                        ImageButton btnCloseConfirmation = (ImageButton)promptConfirm.findViewById(R.id.btnCloseConfirmation);
                        btnCloseConfirmation.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogDelete.cancel();
                                dialogDelete.dismiss();

                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                        // Outside touches are ignored, so this dialog closes through Yes, No, the
                        // close button or the system back action.
                        dialogDelete.setCanceledOnTouchOutside(false);
                        dialogDelete.show();
                    }
                });
                ImageButton imgBtnCloseAddNewCategory = (ImageButton)menuLayout.findViewById(R.id.btnCloseAddNewCategory);
                imgBtnCloseAddNewCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                RelativeLayout btnSifreDelete = (RelativeLayout)menuLayout.findViewById(R.id.btnSifreDelete);
                // A second database lookup decides whether the remove-password entry appears; it
                // uses the same id as the check above and sets vDivider the same way.
                if (KategoriSifreli(kategoriId))
                {
                    btnSifreDelete.setVisibility(View.VISIBLE);
                    vDivider.setVisibility(View.VISIBLE);
                    btnSifreDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final View promptGizliSoruCevap = layoutInflater.inflate(R.layout.popup_gizlisorucevap, null);
                            TextView baslik = (TextView)promptGizliSoruCevap.findViewById(R.id.txtMesajBaslikGizliSoruCevap);
                            // This branch is only wired when a record was found as the menu was
                            // built, and the record's secret question becomes the dialog title.
                            final KategoriSifre gizliSoru = GizliSoruGetir(kategoriId);
                            baslik.setText(gizliSoru.getGizliSoru());
                            final Dialog dialogGizliSoruCevap = new Dialog(context);
                            dialogGizliSoruCevap.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogGizliSoruCevap.setContentView(promptGizliSoruCevap);
                            Button btnCevapla = (Button)promptGizliSoruCevap.findViewById(R.id.btnMesajOKGizliSoruCevap);
                            btnCevapla.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EditText txtCevap = (EditText)promptGizliSoruCevap.findViewById(R.id.txtMesajGizliSoruCevap);
                                    // The typed answer is checked by DbHandler against the
                                    // record's own id, not the category id.
                                    boolean dogrulandi = dal.GizliSoruCevapDogrula(gizliSoru.getId(), txtCevap.getText().toString());
                                    if (dogrulandi)
                                    {
                                        // On success the question dialog and menu close, the
                                        // record is deleted by category id and the lock is hidden
                                        // with GONE, unlike the INVISIBLE used when rows are
                                        // built. On a wrong answer the question dialog stays open.
                                        dialogGizliSoruCevap.dismiss();
                                        dialog.dismiss();
                                        dal.DeleteKategoriSifre(gizliSoru.getKategoriId());
                                        holder.imgLock.setVisibility(View.GONE);
                                        ShowMessage(context.getString(R.string.BilgiMsgBaslik), context.getString(R.string.KategoriSifreKaldirmaBilgi));
                                    }
                                    else
                                    {
                                        ShowMessage(context.getString(R.string.HataMsgBaslik), context.getString(R.string.KategoriSifreKaldirmaHataBilgi));
                                    }
                                }
                            });
                            ImageButton btnGizliSoruCevapKapat = (ImageButton)promptGizliSoruCevap.findViewById(R.id.btnMesajCloseGizliSoruCevap);
                            btnGizliSoruCevapKapat.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogGizliSoruCevap.cancel();
                                    dialogGizliSoruCevap.dismiss();
                                }
                            });
                            dialogGizliSoruCevap.show();
                        }
                    });
                }
                else
                {
                    btnSifreDelete.setVisibility(View.GONE);
                    vDivider.setVisibility(View.GONE);
                }
                // Outside touches don't close the menu; it closes through its close button, a
                // completed action or the back action.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
        // The entity's image path is appended to a fixed base address and handed to ImageLoader
        // along with the row's image view.
        imageLoader.DisplayImage("http://images.example/WCFMobileLiveTvChannelsImages/KategoriImages/" + kategoriList.get(position).getImageUrl(), holder.btn);
        // Chooses the direction from the last built row. With lastPosition 4, building row 5 plays
        // up_from_bottom, while building row 3 plays down_from_top.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        vi.startAnimation(animation);
        lastPosition = position;
        return vi;
    }

    /**
     * Decides how a category opens. With no password record it starts KanalListActivity at once;
     * otherwise it shows a login dialog and starts the activity only when the typed text equals
     * the stored password.
     */
    private void KanallariListele(final Integer kategoriIdValue, final int position)
    {
        // The id becomes a String, is parsed back for the lookup, and is sent as the "kategoriId"
        // extra, so KanalListActivity receives text such as "7" along with the category name as
        // "baslik".
        final String kategoriId = String.valueOf(kategoriIdValue);
        // A one-element array, so the login listener below can read the record found here.
        final KategoriSifre [] kategoriSifre = {dal.findKategoriSifreByKategoriId(Integer.parseInt(kategoriId))};
        if (kategoriSifre[0] != null)
        {
            final View promptLogin = layoutInflater.inflate(R.layout.popup_login, null);
            final Dialog dialogLogin = new Dialog(context);
            dialogLogin.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogLogin.setContentView(promptLogin);
            Button btnTamamLogin = (Button)promptLogin.findViewById(R.id.btnTamamLogin);
            btnTamamLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText txtSifreLogin = (EditText)promptLogin.findViewById(R.id.txtSifreLogin);
                    // The comparison is exact and case-sensitive. The dialog is dismissed before
                    // the result is known, so a wrong entry closes the prompt and shows an error,
                    // and the user must tap the row again.
                    String dbSifreValue = kategoriSifre[0].getKategoriSifre().toString();
                    String sifreEntered = txtSifreLogin.getText().toString();
                    boolean sifreDogru = dbSifreValue.equals(sifreEntered);
                    dialogLogin.dismiss();
                    if (sifreDogru) {
                        Intent intent = new Intent(context, KanalListActivity.class);
                        intent.putExtra("kategoriId", kategoriId);
                        intent.putExtra("baslik", kategoriList.get(position).getAdi());
                        context.startActivity(intent);
                    }
                    else
                    {
                        ShowMessage(context.getString(R.string.HataMsgBaslik), context.getString(R.string.KategoriSifreHataMsg));
                    }
                }
            });
            dialogLogin.show();
        }
        else
        {
            Intent intent = new Intent(context, KanalListActivity.class);
            intent.putExtra("kategoriId", kategoriId);
            intent.putExtra("baslik", kategoriList.get(position).getAdi());
            context.startActivity(intent);
        }
    }

    private class OnItemClickListener implements View.OnClickListener {
        private int mPosition;

        OnItemClickListener(int position){
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            MainActivity sct = (MainActivity) activity;
        }
    }

    /**
     * Returns the category's password record, which also holds the secret question; the rest of
     * this adapter treats a null result as no password.
     */
    private KategoriSifre GizliSoruGetir(int kategoriId)
    {
        KategoriSifre ks = dal.findKategoriSifreByKategoriId(kategoriId);
        return ks;
    }

    /**
     * True when a password record exists for the id; used for the row's lock icon and to choose
     * which menu entries appear.
     */
    private boolean KategoriSifreli(int kategoriId)
    {
        KategoriSifre sifre = dal.findKategoriSifreByKategoriId(kategoriId);
        return (sifre != null);
    }

    /**
     * Builds a new title-less message dialog on each call, closed by its OK button and not by
     * outside touches; repeated calls stack separate dialogs.
     */
    private void ShowMessage(String title, String message)
    {
        final View promptView = layoutInflater.inflate(R.layout.popup_message, null);
        final Dialog dialog = new Dialog(context);
        TextView txtMesajBaslik = (TextView)promptView.findViewById(R.id.txtMesajBaslik);
        txtMesajBaslik.setText(title);
        TextView txtMesaj = (TextView)promptView.findViewById(R.id.txtMesaj);
        txtMesaj.setText(message);
        Button btnMesajOK = (Button)promptView.findViewById(R.id.btnMesajOK);
        btnMesajOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(promptView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
