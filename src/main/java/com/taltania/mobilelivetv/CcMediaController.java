package com.taltania.mobilelivetv;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

/**
 * The video player's controls with two more buttons, btnKanalEkle (add to favourites) and
 * btnKapanisSaati (closing time), which vitamioActivity looks up by id.
 */
public class CcMediaController extends MediaController {
    private final View butonlar;

    public CcMediaController(Context context, int kanalId) {
        super(context);
        butonlar = LayoutInflater.from(context).inflate(R.layout.cc_media_controller, this, false);
        ButonlariEkle();
    }

    @Override
    public void setAnchorView(View view) {
        // The standard controls replace every child view, so the buttons are added again.
        super.setAnchorView(view);
        ButonlariEkle();
    }

    private void ButonlariEkle() {
        addView(butonlar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }
}
