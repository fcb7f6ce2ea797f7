/*
 * Password record for one channel, keyed by KanalId, that holds the password with a secret
 * question and answer as plain strings.
 */
package com.taltania.mobilelivetv.Entities;

public class KanalSifre {
    private int Id;
    private int KanalId;
    /**
     * The field has the class's own name; in expressions inside this class, the bare name
     * KanalSifre means this String and not the type.
     */
    private String KanalSifre;
    private String GizliSoru;
    private String GizliCevap;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public int getKanalId() {
        return KanalId;
    }

    public void setKanalId(int kanalId) {
        this.KanalId = kanalId;
    }

    public String getKanalSifre() {
        return KanalSifre;
    }

    public void setKanalSifre(String kanalSifre) {
        this.KanalSifre = kanalSifre;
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
