/*
 * One channel: display name, logo address, stream address, category id, sort position, broadcast
 * type id and a last-update time kept as text. A plain mutable bean with no checks, so ids are 0
 * and strings null until set.
 */
package com.taltania.mobilelivetv.Entities;

public class Kanal {
    private int Id;
    private String Adi;
    private String ImageUrl;
    private String KanalUrl;
    /**
     * Matches Kategori.getId(); KanalListActivity asks DbHandler for a category's channels by this
     * id.
     */
    private int KategoriId;
    private String SonGuncellemeZamani;
    /**
     * Sort position; nothing here keeps it unique within a category.
     */
    private int Sira;
    private int YayinTipiId;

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

    public String getKanalUrl() {
        return KanalUrl;
    }

    public void setKanalUrl(String kanalUrl) {
        this.KanalUrl = kanalUrl;
    }

    public int getKategoriId() {
        return KategoriId;
    }

    public void setKategoriId(int kategoriId) {
        this.KategoriId = kategoriId;
    }

    public String getSonGuncellemeZamani() {
        return SonGuncellemeZamani;
    }

    public void setSonGuncellemeZamani(String sonGuncellemeZamani) {
        this.SonGuncellemeZamani = sonGuncellemeZamani;
    }

    public int getSira() {
        return Sira;
    }

    public void setSira(int sira) {
        this.Sira = sira;
    }

    public int getYayinTipiId() {
        return YayinTipiId;
    }

    public void setYayinTipiId(int yayinTipiId) {
        this.YayinTipiId = yayinTipiId;
    }
}
