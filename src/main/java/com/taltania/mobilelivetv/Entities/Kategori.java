/*
 * One category: name, image address, sort position and a channel count, held as a plain bean with
 * no checks.
 */
package com.taltania.mobilelivetv.Entities;

public class Kategori {
    private int Id;
    private String Adi;
    private String ImageUrl;
    private int Sira;
    /**
     * A stored number that is not counted from the channels here, so it must be set again whenever
     * the category's channels change.
     */
    private int KanalSayisi;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public String getAdi() {
        return Adi;
    }

    public void setAdi(String adi) {
        this.Adi = adi;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.ImageUrl = imageUrl;
    }

    public int getSira() {
        return Sira;
    }

    public void setSira(int sira) {
        this.Sira = sira;
    }

    public int getKanalSayisi() {
        return KanalSayisi;
    }

    public void setKanalSayisi(int kanalSayisi) {
        this.KanalSayisi = kanalSayisi;
    }
}
