/*
 * One watch-history record: a copy of the watched channel's fields plus when watching started and
 * stopped. Start and stop are each a date string (Tarih, StopTarih) with separate hour, minute and
 * second ints, so a duration needs all four parts of each end. It is a plain bean with no checks:
 * ints are 0 and strings null until set, and StatisticsView lists these records.
 */
package com.taltania.mobilelivetv.Entities;

public class Istatistik {
    private int Id;
    private String Tarih;
    /**
     * Id of the watched channel; Adi, KanalUrl, ImageUrl, YayinTipiId, KategoriId and Sira mirror
     * the fields of the same names in Kanal.
     */
    private int KanalId;
    private String Adi;
    private String KanalUrl;
    private String ImageUrl;
    private int YayinTipiId;
    private int KategoriId;
    private int Sira;
    /**
     * Start time of day kept in parts; nothing here limits the ranges, so keeping hours within
     * 0-23 and minutes and seconds within 0-59 is up to whoever fills them.
     */
    private int StartHour;
    private int StartMin;
    private int StartSec;
    /**
     * The stop date is kept apart from Tarih, so a session that runs past midnight can end on a
     * later date than the one it started on.
     */
    private String StopTarih;
    private int StopHour;
    private int StopMin;
    private int StopSec;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public String getTarih() {
        return Tarih;
    }

    public void setTarih(String tarih) {
        this.Tarih = tarih;
    }

    public int getKanalId() {
        return KanalId;
    }

    public void setKanalId(int kanalId) {
        this.KanalId = kanalId;
    }

    public String getAdi() {
        return Adi;
    }

    public void setAdi(String adi) {
        this.Adi = adi;
    }

    public String getKanalUrl() {
        return KanalUrl;
    }

    public void setKanalUrl(String kanalUrl) {
        this.KanalUrl = kanalUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.ImageUrl = imageUrl;
    }

    public int getYayinTipiId() {
        return YayinTipiId;
    }

    public void setYayinTipiId(int yayinTipiId) {
        this.YayinTipiId = yayinTipiId;
    }

    public int getKategoriId() {
        return KategoriId;
    }

    public void setKategoriId(int kategoriId) {
        this.KategoriId = kategoriId;
    }

    public int getSira() {
        return Sira;
    }

    public void setSira(int sira) {
        this.Sira = sira;
    }

    public int getStartHour() {
        return StartHour;
    }

    public void setStartHour(int startHour) {
        this.StartHour = startHour;
    }

    public int getStartMin() {
        return StartMin;
    }

    public void setStartMin(int startMin) {
        this.StartMin = startMin;
    }

    public int getStartSec() {
        return StartSec;
    }

    public void setStartSec(int startSec) {
        this.StartSec = startSec;
    }

    public String getStopTarih() {
        return StopTarih;
    }

    public void setStopTarih(String stopTarih) {
        this.StopTarih = stopTarih;
    }

    public int getStopHour() {
        return StopHour;
    }

    public void setStopHour(int stopHour) {
        this.StopHour = stopHour;
    }

    public int getStopMin() {
        return StopMin;
    }

    public void setStopMin(int stopMin) {
        this.StopMin = stopMin;
    }

    public int getStopSec() {
        return StopSec;
    }

    public void setStopSec(int stopSec) {
        this.StopSec = stopSec;
    }
}
