/*
 * Stores and reads tblIstatistik rows, each tying a KanalId to a start moment (Tarih plus
 * StartHour, StartMin and StartSec) and a stop moment (StopTarih plus StopHour, StopMin and
 * StopSec). The three read methods join each row to its tblKanal row, so the returned Istatistik
 * objects also carry the channel's name, URL, image, YayinTipiId, KategoriId and Sira, newest
 * Tarih first. Writes put the same nine tblIstatistik columns through ContentValues and pick rows
 * by StatId. Every method gets its database from the inherited DbHandler and catches each
 * Exception and Throwable, so callers get an empty or partial list, null, a fallback number or a
 * quiet no-op instead of an error.
 */
package com.taltania.mobilelivetv.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltania.mobilelivetv.Entities.Istatistik;

import java.util.ArrayList;
import java.util.List;

public class IstatistikDal extends DbHandler implements IIstatistik {

    /**
     * Arguments go straight to DbHandler, which decides which database file and schema version all
     * queries below use.
     */
    public IstatistikDal(Context context, String name,
                                     SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * The comma join with a.KanalId=b.Id is an inner join: a tblIstatistik row whose KanalId has
     * no tblKanal row is left out of the list. Numeric columns are read as text and turned into
     * ints with Integer.parseInt.
     */
    @Override
    public List<Istatistik> GetAll() {
        List<Istatistik> sonuc = new ArrayList<Istatistik>();
        String tableName = "tblIstatistik";
        String query = "Select a.*, b.Adi as KanalAdi, b.KanalUrl as KanalUrl, b.ImageUrl as ImageUrl, b.YayinTipiId as YayinTipiId, b.KategoriId as KategoriId, b.Sira as Sira FROM "
                + tableName
                + " as a, tblKanal as b where a.KanalId=b.Id order by a.Tarih desc";

        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(query, null);

            // moveToFirst is false when there are no rows, which gives an empty list; otherwise
            // the loop visits positions 0 to getCount()-1 through moveToPosition.
            if (cursor.moveToFirst()) {
                for (int i =0; i<cursor.getCount(); i++)
                {
                    cursor.moveToPosition(i);
                    Istatistik istatistik = new Istatistik();

                    // These placeholders are all overwritten when a row is read fully, so a NULL
                    // KanalUrl, KanalAdi or ImageUrl reaches the object as null, not as the empty
                    // string.
                    istatistik.setAdi("");
                    istatistik.setKanalUrl("");
                    istatistik.setImageUrl("");
                    istatistik.setYayinTipiId(-1);

                    // A NULL in any parsed column makes parseInt throw NumberFormatException, and
                    // the catch below ends the loop; for example, a NULL StopHour in row 3 of 5
                    // returns a list holding rows 1 and 2.
                    istatistik.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("StatId"))));
                    istatistik.setTarih(cursor.getString(cursor.getColumnIndex("Tarih")));
                    istatistik.setKanalId(Integer.parseInt(cursor.getString(cursor
                            .getColumnIndex("KanalId"))));
                    istatistik.setKategoriId(Integer.parseInt(cursor
                            .getString(cursor.getColumnIndex("KategoriId"))));
                    istatistik.setSira(Integer.parseInt(cursor.getString(cursor
                            .getColumnIndex("Sira"))));
                    istatistik.setKanalUrl(cursor.getString(cursor
                            .getColumnIndex("KanalUrl")));
                    istatistik.setAdi(cursor.getString(cursor
                            .getColumnIndex("KanalAdi")));
                    istatistik.setImageUrl(cursor.getString(cursor
                            .getColumnIndex("ImageUrl")));
                    istatistik.setYayinTipiId(Integer.parseInt(cursor
                            .getString(cursor.getColumnIndex("YayinTipiId"))));
                    istatistik.setStartHour(Integer.parseInt(cursor
                            .getString(cursor.getColumnIndex("StartHour"))));
                    istatistik.setStartMin(Integer.parseInt(cursor
                            .getString(cursor.getColumnIndex("StartMin"))));
                    istatistik.setStartSec(Integer.parseInt(cursor
                            .getString(cursor.getColumnIndex("StartSec"))));
                    istatistik.setStopTarih(cursor.getString(cursor
                            .getColumnIndex("StopTarih")));
                    istatistik.setStopHour(Integer.parseInt(cursor
                            .getString(cursor.getColumnIndex("StopHour"))));
                    istatistik.setStopMin(Integer.parseInt(cursor
                            .getString(cursor.getColumnIndex("StopMin"))));
                    istatistik.setStopSec(Integer.parseInt(cursor
                            .getString(cursor.getColumnIndex("StopSec"))));

                    sonuc.add(istatistik);
                }
            }
            return sonuc;
        } catch (Exception ex) {

        } catch (Throwable e) {

        } finally {
            // finally closes the cursor on the normal return and on both catch paths; the database
            // handle itself is not closed here.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after a caught Exception or Throwable, and it returns whatever rows were
        // added before the failure.
        return sonuc;
    }

    /**
     * Uses the same join and order as GetAll, narrowed to channels whose tblKanal.Adi contains the
     * text anywhere: sText "spor" is bound as "%spor%". A % or _ inside sText still acts as a LIKE
     * wildcard, SQLite's default LIKE ignores case only for ASCII letters, and a null sText
     * becomes "%null%" through Java string concatenation.
     */
    @Override
    public ArrayList<Istatistik> GetAllBySearch(String sText) {
        ArrayList<Istatistik> sonuc = new ArrayList<Istatistik>();
        String tableName = "tblIstatistik";
        String query = "Select a.*, b.Adi as KanalAdi, b.KanalUrl as KanalUrl, b.ImageUrl as ImageUrl, b.YayinTipiId as YayinTipiId, b.KategoriId as KategoriId, b.Sira as Sira FROM "
                + tableName
                + " as a, tblKanal as b where a.KanalId=b.Id and b.Adi like ? order by a.Tarih desc";

        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(query, new String[] { "%" + sText + "%" });

            if (cursor.moveToFirst()) {
                for (int i =0; i<cursor.getCount(); i++)
                {
                    cursor.moveToPosition(i);
                    Istatistik istatistik = new Istatistik();

                    istatistik.setAdi("");
                    istatistik.setKanalUrl("");
                    istatistik.setImageUrl("");
                    istatistik.setYayinTipiId(-1);
                    // KategoriId 1 and Sira 0 are defaults that the parsed columns below replace
                    // on every row that makes it into the list.
                    istatistik.setKategoriId(1);
                    istatistik.setSira(0);

                    istatistik.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("StatId"))));
                    istatistik.setTarih(cursor.getString(cursor.getColumnIndex("Tarih")));
                    istatistik.setKanalId(Integer.parseInt(cursor.getString(cursor
                            .getColumnIndex("KanalId"))));
                    istatistik.setKategoriId(Integer.parseInt(cursor
                            .getString(cursor.getColumnIndex("KategoriId"))));
                    istatistik.setSira(Integer.parseInt(cursor.getString(cursor
                            .getColumnIndex("Sira"))));
                    istatistik.setKanalUrl(cursor.getString(cursor
                            .getColumnIndex("KanalUrl")));
                    istatistik.setAdi(cursor.getString(cursor
                            .getColumnIndex("KanalAdi")));
                    istatistik.setImageUrl(cursor.getString(cursor
                            .getColumnIndex("ImageUrl")));
                    istatistik.setYayinTipiId(Integer.parseInt(cursor
                            .getString(cursor.getColumnIndex("YayinTipiId"))));
                    istatistik.setStartHour(Integer.parseInt(cursor
                            .getString(cursor.getColumnIndex("StartHour"))));
                    istatistik.setStartMin(Integer.parseInt(cursor
                            .getString(cursor.getColumnIndex("StartMin"))));
                    istatistik.setStartSec(Integer.parseInt(cursor
                            .getString(cursor.getColumnIndex("StartSec"))));
                    istatistik.setStopTarih(cursor.getString(cursor
                            .getColumnIndex("StopTarih")));
                    istatistik.setStopHour(Integer.parseInt(cursor
                            .getString(cursor.getColumnIndex("StopHour"))));
                    istatistik.setStopMin(Integer.parseInt(cursor
                            .getString(cursor.getColumnIndex("StopMin"))));
                    istatistik.setStopSec(Integer.parseInt(cursor
                            .getString(cursor.getColumnIndex("StopSec"))));

                    sonuc.add(istatistik);
                }
            }
            return sonuc;
        } catch (Exception ex) {

        } catch (Throwable e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sonuc;
    }

    /**
     * Fetches one statistic by StatId with the same join. Unlike the list methods, it does not
     * read KategoriId or Sira from the row, so those keep whatever a new Istatistik holds.
     */
    @Override
    public Istatistik Get(int id) {

        String tableName = "tblIstatistik";
        String query = "Select a.*, b.Adi as KanalAdi, b.KanalUrl as KanalUrl, b.ImageUrl as ImageUrl, b.YayinTipiId as YayinTipiId, b.KategoriId as KategoriId, b.Sira as Sira FROM "
                + tableName
                + " as a, tblKanal as b where a.KanalId=b.Id and a.StatId="+ id + " order by a.Tarih desc";
        Istatistik istatistik = new Istatistik();

        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                cursor.moveToFirst();
                istatistik.setAdi("");
                istatistik.setKanalUrl("");
                istatistik.setImageUrl("");
                istatistik.setYayinTipiId(-1);

                istatistik.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("StatId"))));
                istatistik.setTarih(cursor.getString(cursor.getColumnIndex("Tarih")));
                istatistik.setKanalId(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex("KanalId"))));
                istatistik.setKanalUrl(cursor.getString(cursor
                        .getColumnIndex("KanalUrl")));
                istatistik.setAdi(cursor.getString(cursor
                        .getColumnIndex("KanalAdi")));
                istatistik.setImageUrl(cursor.getString(cursor
                        .getColumnIndex("ImageUrl")));
                istatistik.setYayinTipiId(Integer.parseInt(cursor
                        .getString(cursor.getColumnIndex("YayinTipiId"))));
                istatistik.setStartHour(Integer.parseInt(cursor
                        .getString(cursor.getColumnIndex("StartHour"))));
                istatistik.setStartMin(Integer.parseInt(cursor
                        .getString(cursor.getColumnIndex("StartMin"))));
                istatistik.setStartSec(Integer.parseInt(cursor
                        .getString(cursor.getColumnIndex("StartSec"))));
                istatistik.setStopTarih(cursor.getString(cursor
                        .getColumnIndex("StopTarih")));
                istatistik.setStopHour(Integer.parseInt(cursor
                        .getString(cursor.getColumnIndex("StopHour"))));
                istatistik.setStopMin(Integer.parseInt(cursor
                        .getString(cursor.getColumnIndex("StopMin"))));
                istatistik.setStopSec(Integer.parseInt(cursor
                        .getString(cursor.getColumnIndex("StopSec"))));
            } else {
                // null means no row matched, or the matching row had no tblKanal partner. A read
                // that fails, partway or at the open, also gives null.
                istatistik = null;
            }
            return istatistik;
        } catch (Exception ex) {

        } catch (Throwable e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the largest StatId. max() without GROUP BY always yields exactly one row; on an
     * empty table its value is NULL, parseInt throws, and the starting 99999 is returned, as it is
     * for any other failure before the assignment.
     */
    public int GetMaxId() {
        int sonuc = 99999;
        String tableName = "tblIstatistik";
        String query = "Select max(StatId) as sonuc FROM " + tableName + "";
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();

            cursor = db.rawQuery(query, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cursor.moveToFirst();
                    sonuc = Integer
                            .parseInt(cursor.getString(cursor
                                    .getColumnIndex("sonuc")));
                } else {
                    sonuc = -1;
                }
            }

        } catch (Exception ex) {

        } catch (Throwable e) {

        }
        // Both catches fall through to here, so the cursor is closed after a failure as well.
        if (cursor != null) {
            cursor.close();
        }
        return sonuc;
    }

    /**
     * Inserts one row built from the entity. StatId is not put, so its value comes from the table
     * definition. insertOrThrow raises on failure, such as a constraint violation, and the catch
     * ends the call without telling the caller.
     */
    @Override
    public void Add(Istatistik entity) {

        ContentValues values = new ContentValues();
        values.put("Tarih", String.valueOf(entity.getTarih()));
        values.put("KanalId", entity.getKanalId());
        values.put("StartHour", entity.getStartHour());
        values.put("StartMin", entity.getStartMin());
        values.put("StartSec", entity.getStartSec());
        values.put("StopTarih", entity.getStopTarih());
        values.put("StopHour", entity.getStopHour());
        values.put("StopMin", entity.getStopMin());
        values.put("StopSec", entity.getStopSec());

        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.insertOrThrow("tblIstatistik", null, values);
        } catch (Exception ex) {

        } catch (Throwable e) {

        }
    }

    /**
     * Overwrites the nine stored columns of the row whose StatId equals entity.getId(). Channel
     * fields on the entity are not written, because they come from tblKanal. If no row has that
     * id, nothing changes and no error is raised.
     */
    @Override
    public void Update(Istatistik entity) {
        ContentValues values = new ContentValues();
        values.put("Tarih", String.valueOf(entity.getTarih()));
        values.put("KanalId", entity.getKanalId());
        values.put("StartHour", entity.getStartHour());
        values.put("StartMin", entity.getStartMin());
        values.put("StartSec", entity.getStartSec());
        values.put("StopTarih", entity.getStopTarih());
        values.put("StopHour", entity.getStopHour());
        values.put("StopMin", entity.getStopMin());
        values.put("StopSec", entity.getStopSec());

        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.update("tblIstatistik", values, " StatId="
                    + String.valueOf(entity.getId()), null);
        } catch (Exception ex) {

        } catch (Throwable e) {

        }
    }

    /**
     * Removes the row whose StatId equals id; an id with no row deletes nothing.
     */
    @Override
    public void DeleteById(int id) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.delete("tblIstatistik", " StatId=" + String.valueOf(id), null);
        } catch (Exception ex) {

        } catch (Throwable e) {

        }
    }

    /**
     * Empties tblIstatistik with a single DELETE; the table itself and all tblKanal rows stay.
     */
    public void DeleteAll() {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            String query = "delete from tblIstatistik";
            db.execSQL(query);
        } catch (Exception ex) {

        } catch (Throwable e) {

        }
    }
}
