/*
 * Password record for one category, keyed by KategoriId, that holds the password with a secret
 * question and answer as plain strings.
 */
package com.taltania.mobilelivetv.Entities;

public class KategoriSifre {
    private int Id;
    private int KategoriId;
    /**
     * Named like its class; inside this class, the bare name KategoriSifre in an expression refers
     * to this String field rather than the type.
     */
    private String KategoriSifre;
    private String GizliSoru;
    private String GizliCevap;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public int getKategoriId() {
        return KategoriId;
    }

    public void setKategoriId(int kategoriId) {
        this.KategoriId = kategoriId;
    }

    public String getKategoriSifre() {
        return KategoriSifre;
    }

    public void setKategoriSifre(String kategoriSifre) {
        this.KategoriSifre = kategoriSifre;
    }

    public String getGizliSoru() {
        return GizliSoru;
    }

    public void setGizliSoru(String gizliSoru) {
        this.GizliSoru = gizliSoru;
    }

    public String getGizliCevap() {
        return GizliCevap;
    }

    public void setGizliCevap(String gizliCevap) {
        this.GizliCevap = gizliCevap;
    }
}
