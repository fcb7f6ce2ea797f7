/*
 * Favourites entry that stores only a channel id.
 */
package com.taltania.mobilelivetv.Entities;

public class Kanallarim {
    private int KanalId;

    public int getKanalId() {
        return KanalId;
    }

    public void setKanalId(int kanalId) {
        this.KanalId = kanalId;
    }
}
