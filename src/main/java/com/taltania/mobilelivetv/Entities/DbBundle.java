package com.taltania.mobilelivetv.Entities;

/**
 * One named setting of tblBundle. Deger and DegiskenAdi are read directly by some callers.
 */
public class DbBundle {
    private int Id;
    public String DegiskenAdi;
    public String Deger;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public String getDegiskenAdi() {
        return DegiskenAdi;
    }

    public void setDegiskenAdi(String degiskenAdi) {
        this.DegiskenAdi = degiskenAdi;
    }

    public String getDeger() {
        return Deger;
    }

    public void setDeger(String deger) {
        this.Deger = deger;
    }
}
