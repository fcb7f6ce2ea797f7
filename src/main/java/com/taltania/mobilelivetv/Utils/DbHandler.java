/*
 * Stores the app's local data in an SQLite database through the platform's open-helper class, and
 * turns rows into and out of the app's entity objects. onCreate builds eleven tables. onUpgrade
 * and EmptyDb both work on the same six of them (Kategori, Kanal, the three Dizi tables and
 * Istatistik), rebuilding or emptying them, while the KategoriSifre, KanalSifre, Bundle, Bildirim
 * and Kanallarim tables keep their rows. Every method fetches the helper's database with
 * getWritableDatabase, runs one or a few statements, and reads each column as a string, using
 * Integer.parseInt for integer fields. Many methods catch Throwable and fall back to a default
 * result: false, null, a partly built object, or the list read so far.
 */
package com.taltania.mobilelivetv.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltania.mobilelivetv.Entities.Bildirim;
import com.taltania.mobilelivetv.Entities.DbBundle;
import com.taltania.mobilelivetv.Entities.Kanal;
import com.taltania.mobilelivetv.Entities.KanalSifre;
import com.taltania.mobilelivetv.Entities.Kanallarim;
import com.taltania.mobilelivetv.Entities.Kategori;
import com.taltania.mobilelivetv.Entities.KategoriSifre;

import java.util.ArrayList;

/**
 * Each public method is a self-contained operation, so callers need no set-up order beyond
 * constructing the helper. The version passed to the constructor decides whether the platform
 * calls onCreate or onUpgrade on first open.
 */
public class DbHandler extends SQLiteOpenHelper {
	/**
	 * Several tables reuse the same column texts ("Id", "Adi", "ImageUrl", "Sira"), so a query is
	 * only correct when the constant is used against its own table name, as every query in this
	 * class does.
	 */
	private static final String Table_Kategori="tblKategori";  
	private static final String Column_KategoriId="Id";
	private static final String Column_KategoriAdi="Adi";
	private static final String Column_KategoriImageUrl="ImageUrl";
	private static final String Column_KategoriSira="Sira"; 
	private static final String Column_KategoriKanalSayisi="KanalSayisi"; 
	 
	private static final String Table_Kanal="tblKanal";  
	private static final String Column_KanalId="Id";
	private static final String Column_KanalKategoriId="KategoriId";
	private static final String Column_KanalAdi="Adi";
	private static final String Column_KanalImageUrl="ImageUrl";
	private static final String Column_KanalKanalUrl="KanalUrl";
	private static final String Column_KanalSonGuncellemeZamani="SonGuncellemeZamani"; 
	private static final String Column_KanalSira="Sira";
	private static final String Column_KanalYayinTipiId="YayinTipiId";
			 
	private static final String Table_Bundle="tblBundle";  
	private static final String Column_Bundle_Id="Id";
	private static final String Column_Bundle_DegiskenAdi="DegiskenAdi";
	private static final String Column_Bundle_Deger="Deger";
	
	/**
	 * BildirimId holds an id supplied by the caller, kept apart from the table's own autoincrement
	 * Id.
	 */
	private static final String Table_Bildirim="tblBildirim";  
	private static final String Column_BildirimId="Id";
	private static final String Column_BildirimBildirimId="BildirimId";
	
	/**
	 * KanalId here refers to tblKanal.Id by value only; no foreign key is declared, so these rows
	 * stay when tblKanal is emptied or rebuilt.
	 */
	private static final String Table_Kanallarim="tblKanallarim";  
	private static final String Column_KanallarimId="Id";
	private static final String Column_KanallarimKanalId="KanalId";
	
	/**
	 * KategoriSifre and KanalSifre have the same layout and differ only in whether the row belongs
	 * to a KategoriId or a KanalId.
	 */
	private static final String Table_KategoriSifre="tblKategoriSifre";  
	private static final String Column_KategoriSifreId="Id";
	private static final String Column_KategoriSifreKategoriId="KategoriId";
	private static final String Column_KategoriSifreGizliSoru="GizliSoru";
	private static final String Column_KategoriSifreGizliCevap="GizliCevap"; 
	private static final String Column_KategoriSifre="KategoriSifre"; 
	 
	private static final String Table_KanalSifre="tblKanalSifre";  
	private static final String Column_KanalSifreId="Id";
	private static final String Column_KanalSifreKanalId="KanalId";
	private static final String Column_KanalSifreGizliSoru="GizliSoru";
	private static final String Column_KanalSifreGizliCevap="GizliCevap"; 
	private static final String Column_KanalSifre="KanalSifre";
	
	
	private static final String Table_Dizi="tblDizi";  
	private static final String Column_DiziId="Id";
	private static final String Column_DiziKategoriId="KategoriId";
	private static final String Column_DiziDiziTuruId="DiziTuruId";  
	private static final String Column_DiziAdi="Adi";
	private static final String Column_DiziImageAdi="ImageAdi";
	private static final String Column_DiziImdbPuani="ImdbPuani";
	private static final String Column_DiziYapim="Yapim";  
	private static final String Column_DiziDiziDetayi="DiziDetayi"; 
	
	 
	private static final String Table_DiziTuru="tblDiziTuru";  
	private static final String Column_DiziTuruId="Id";
	private static final String Column_DiziTuruAdi="Adi";
	
	private static final String Table_DiziBolum="tblDiziBolum";  
	private static final String Column_DiziBolumId="Id";
	private static final String Column_DiziBolumDiziId="DiziId"; 
	private static final String Column_DiziBolumBolumBaslik="BolumBaslik";
	private static final String Column_DiziBolumBolumAltBaslik="BolumAltBaslik";
	private static final String Column_DiziBolumSira="Sira";
	private static final String Column_DiziBolumEklenmeZamani="EklenmeZamani"; 
	 
		
	/**
	 * Unlike the other tables, the key column here is StatId. Each start and stop moment is split
	 * into a DATE column plus three integer columns.
	 */
	private static final String Table_Istatistik="tblIstatistik";  
	private static final String Column_IstatistikTarih="Tarih";
	private static final String Column_IstatistikId="StatId";
	private static final String Column_IstatistikKanalId="KanalId";
	private static final String Column_IstatistikStartHour="StartHour";
	private static final String Column_IstatistikStartMin="StartMin"; 
	private static final String Column_IstatistikStartSec="StartSec";
	private static final String Column_IstatistikStopTarih="StopTarih"; 
	private static final String Column_IstatistikStopHour="StopHour";
	private static final String Column_IstatistikStopMin="StopMin"; 
	private static final String Column_IstatistikStopSec="StopSec";
	 
	
 
	/**
	 * All arguments go straight to SQLiteOpenHelper. The database file is opened, and onCreate or
	 * onUpgrade run, only on the first getWritableDatabase call.
	 */
	public DbHandler(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		 
	} 

	/**
	 * Runs once, when the database file has no schema yet. Each CREATE TABLE has no IF NOT EXISTS,
	 * so running it against an existing table would throw.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String CreateTable;
 
		// Tables whose rows are made on the device use AUTOINCREMENT keys and never set Id on
		// insert. Tables filled from outside data (Kategori, Kanal, DiziTuru, Dizi, DiziBolum) use
		// a plain INTEGER PRIMARY KEY, and the caller supplies the Id.
		CreateTable="CREATE TABLE " + Table_KategoriSifre + "(" + 
				Column_KategoriSifreId  +" INTEGER PRIMARY KEY AUTOINCREMENT, " +
				Column_KategoriSifreKategoriId + " INTEGER," +				
				Column_KategoriSifreGizliSoru + " TEXT, " + 
				Column_KategoriSifreGizliCevap + " TEXT, " +
				Column_KategoriSifre + " TEXT)";
		db.execSQL(CreateTable);
		
		
		CreateTable="CREATE TABLE " + Table_KanalSifre + "(" + 
				Column_KanalSifreId  +" INTEGER PRIMARY KEY AUTOINCREMENT, " +
				Column_KanalSifreKanalId + " INTEGER," +				
				Column_KanalSifreGizliSoru + " TEXT, " + 
				Column_KanalSifreGizliCevap + " TEXT, " +
				Column_KanalSifre + " TEXT)";
		db.execSQL(CreateTable);
		
		// Because Id is supplied by the caller, a second AddKategori with the same Id breaks the
		// primary key and insertOrThrow throws.
		CreateTable="CREATE TABLE " + Table_Kategori + " (" + 
				Column_KategoriId  + " INTEGER PRIMARY KEY, "+  
				Column_KategoriAdi + " TEXT, " + 
				Column_KategoriImageUrl + " TEXT, " +
				Column_KategoriSira + " INTEGER," +
				Column_KategoriKanalSayisi + " INTEGER" + " )";
		db.execSQL(CreateTable);
		
		
		CreateTable ="CREATE TABLE " + Table_Kanal + " (" +
				Column_KanalId + " INTEGER PRIMARY KEY, " + 
				Column_KanalAdi + " TEXT, " +
				Column_KanalKategoriId + " INTEGER," +
				Column_KanalImageUrl + " TEXT," +
				Column_KanalKanalUrl + " TEXT," +				
				Column_KanalSonGuncellemeZamani + " TEXT," +
				Column_KanalSira + " INTEGER," +
				Column_KanalYayinTipiId + " INTEGER" + " )";
		db.execSQL(CreateTable);		
			
		CreateTable="CREATE TABLE " + Table_Bundle + " (" + 
				Column_Bundle_Id  + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				Column_Bundle_DegiskenAdi + " TEXT, " + 
				Column_Bundle_Deger + " TEXT )";
		db.execSQL(CreateTable);
		
		CreateTable="CREATE TABLE " + Table_Bildirim + " (" + 
				Column_BildirimId  + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				Column_BildirimBildirimId + " INTEGER)";
		db.execSQL(CreateTable);		
		
		
		CreateTable="CREATE TABLE " + Table_Kanallarim + " ("+ 
				Column_KanallarimId  + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				Column_KanallarimKanalId + " INTEGER )";
		db.execSQL(CreateTable);
		
		
		CreateTable="CREATE TABLE " + Table_DiziTuru + " ("+ 
				Column_DiziTuruId  + " INTEGER PRIMARY KEY, " +	 
				Column_DiziTuruAdi  + " TEXT)";
		db.execSQL(CreateTable);
		
		
		CreateTable="CREATE TABLE " + Table_Dizi + " ("+ 
				Column_DiziId  + " INTEGER PRIMARY KEY, " +
				Column_DiziKategoriId  + " INTEGER, " +
				Column_DiziDiziTuruId  + " INTEGER, " +
				Column_DiziAdi  + " TEXT, " +
				Column_DiziImageAdi  + " TEXT, "+
				Column_DiziImdbPuani  + " FLOAT, "+				
				Column_DiziYapim  + " TEXT, " +
				Column_DiziDiziDetayi  + " TEXT)";
		db.execSQL(CreateTable);
		
		CreateTable="CREATE TABLE " + Table_DiziBolum + " ("+ 
				Column_DiziBolumId  + " INTEGER PRIMARY KEY, " +
				Column_DiziBolumDiziId  + " INTEGER, " +
				Column_DiziBolumBolumBaslik  + " TEXT, " +
				Column_DiziBolumBolumAltBaslik  + " TEXT, " +
				Column_DiziBolumSira  + " INTEGER," +
				Column_DiziBolumEklenmeZamani + " TEXT) ";
		db.execSQL(CreateTable);
		
		
	
		// SQLite gives DATE columns numeric affinity, so whatever text or number is stored in
		// Tarih and StopTarih is kept under SQLite's affinity rules rather than checked as a date.
		CreateTable="CREATE TABLE " + Table_Istatistik + " (" +
				Column_IstatistikId + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				Column_IstatistikTarih + " DATE, " +
				Column_IstatistikKanalId + " INTEGER, " +
				Column_IstatistikStartHour + " INTEGER," +
				Column_IstatistikStartMin + " INTEGER," +
				Column_IstatistikStartSec + " INTEGER," + 
				Column_IstatistikStopTarih + " DATE, " +
				Column_IstatistikStopHour + " INTEGER," +
				Column_IstatistikStopMin + " INTEGER," + 
				Column_IstatistikStopSec + " INTEGER)" ;
				
		db.execSQL(CreateTable); 
	}

	
	/**
	 * Runs for any version change the platform reports as an upgrade, whatever the old and new
	 * numbers are. It throws away the rows of the six rebuilt tables, while the other five tables
	 * and their data are kept unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String CreateTable,strUpdate;
		// The drops must come before the creates below, which have no IF NOT EXISTS. No foreign
		// keys are declared, so the order of the drops themselves does not matter.
		db.execSQL("DROP TABLE IF EXISTS " + Table_Kategori);
		db.execSQL("DROP TABLE IF EXISTS " + Table_Kanal);
		db.execSQL("DROP TABLE IF EXISTS " + Table_DiziBolum);
		db.execSQL("DROP TABLE IF EXISTS " + Table_Dizi);
		db.execSQL("DROP TABLE IF EXISTS " + Table_DiziTuru);
		db.execSQL("DROP TABLE IF EXISTS " + Table_Istatistik);
		
		
		
		// The statements here repeat the ones in onCreate word for word, and both must change
		// together or new installs and upgraded installs will end up with different schemas.
		CreateTable="CREATE TABLE " + Table_Kategori + " (" + 
				Column_KategoriId  + " INTEGER PRIMARY KEY, "+  
				Column_KategoriAdi + " TEXT, " + 
				Column_KategoriImageUrl + " TEXT, " +
				Column_KategoriSira + " INTEGER," +
				Column_KategoriKanalSayisi + " INTEGER" + " )";
		db.execSQL(CreateTable);
		
		
		CreateTable ="CREATE TABLE " + Table_Kanal + " (" +
				Column_KanalId + " INTEGER PRIMARY KEY, " + 
				Column_KanalAdi + " TEXT, " +
				Column_KanalKategoriId + " INTEGER," +
				Column_KanalImageUrl + " TEXT," +
				Column_KanalKanalUrl + " TEXT," +				
				Column_KanalSonGuncellemeZamani + " TEXT," +
				Column_KanalSira + " INTEGER," +
				Column_KanalYayinTipiId + " INTEGER" + " )";
		db.execSQL(CreateTable);
		
				
		CreateTable="CREATE TABLE " + Table_DiziTuru + " ("+ 
				Column_DiziTuruId  + " INTEGER PRIMARY KEY, " +	 
				Column_DiziTuruAdi  + " TEXT)";
		db.execSQL(CreateTable);
		
		
		CreateTable="CREATE TABLE " + Table_Dizi + " ("+ 
				Column_DiziId  + " INTEGER PRIMARY KEY, " +
				Column_DiziKategoriId  + " INTEGER, " +
				Column_DiziDiziTuruId  + " INTEGER, " +
				Column_DiziAdi  + " TEXT, " +
				Column_DiziImageAdi  + " TEXT, "+
				Column_DiziImdbPuani  + " FLOAT, "+				
				Column_DiziYapim  + " TEXT, " +
				Column_DiziDiziDetayi  + " TEXT)";
		db.execSQL(CreateTable);
		
		CreateTable="CREATE TABLE " + Table_DiziBolum + " ("+ 
				Column_DiziBolumId  + " INTEGER PRIMARY KEY, " +
				Column_DiziBolumDiziId  + " INTEGER, " +
				Column_DiziBolumBolumBaslik  + " TEXT, " +
				Column_DiziBolumBolumAltBaslik  + " TEXT, " +
				Column_DiziBolumSira  + " INTEGER," +
				Column_DiziBolumEklenmeZamani + " TEXT) ";
		db.execSQL(CreateTable);
		
		CreateTable="CREATE TABLE " + Table_Istatistik + " (" +
				Column_IstatistikId + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				Column_IstatistikTarih + " DATE, " +
				Column_IstatistikKanalId + " INTEGER, " +
				Column_IstatistikStartHour + " INTEGER," +
				Column_IstatistikStartMin + " INTEGER," +
				Column_IstatistikStartSec + " INTEGER," + 
				Column_IstatistikStopTarih + " DATE, " +
				Column_IstatistikStopHour + " INTEGER," +
				Column_IstatistikStopMin + " INTEGER," + 
				Column_IstatistikStopSec + " INTEGER)" ;
				
		db.execSQL(CreateTable); 
		
		
		// Sets the stored value of the DbVersionNo bundle entry to 0 after the rebuild. If that
		// entry has never been stored, the UPDATE matches no row and changes nothing.
		strUpdate ="Update " + Table_Bundle + 
				" set " + Column_Bundle_Deger + "=0" +
				" where " + Column_Bundle_DegiskenAdi + "='DbVersionNo'" ;
		db.execSQL(strUpdate);
		
	}
	
	/**
	 * Deletes all rows, but keeps the table definitions, of the same six tables onUpgrade
	 * rebuilds. Each DELETE runs as its own statement with no transaction, so an exception part
	 * way through leaves the earlier tables already empty.
	 */
	public void EmptyDb(){
		SQLiteDatabase db = this.getWritableDatabase(); 
		String str;
		str="delete from " + Table_Kanal;
		db.execSQL(str);
		
		str="delete from " + Table_Kategori;
		db.execSQL(str);
		
		str="delete from " + Table_DiziBolum;
		db.execSQL(str);
		
		str="delete from " + Table_Dizi;
		db.execSQL(str);
		
		str="delete from " + Table_DiziTuru;
		db.execSQL(str);
		
		str="delete from " + Table_Istatistik;
		db.execSQL(str);
	}
	
	/**
	 * Id is left out so AUTOINCREMENT assigns it. Nothing prevents two rows with the same
	 * KategoriId; insertOrThrow throws only on SQL errors.
	 */
	public void AddKategoriSifre(KategoriSifre kategoriSifre){
		SQLiteDatabase db = this.getWritableDatabase(); 
		ContentValues values = new ContentValues();
        values.put(Column_KategoriSifreKategoriId, kategoriSifre.getKategoriId());
        values.put(Column_KategoriSifre, kategoriSifre.getKategoriSifre());
        values.put(Column_KategoriSifreGizliSoru, kategoriSifre.getGizliSoru());
        values.put(Column_KategoriSifreGizliCevap, kategoriSifre.getGizliCevap());
        db.insertOrThrow(Table_KategoriSifre, null, values);
	}
	
	/**
	 * Returns null when no row has this KategoriId. If several rows match, only the one the cursor
	 * returns first is read, because the query has no ORDER BY.
	 */
	public KategoriSifre findKategoriSifreByKategoriId(int kategoriId){
		// Select All Query
        String selectQuery = "Select * FROM " + Table_KategoriSifre + " WHERE " + 
        		Column_KategoriSifreKategoriId + " =  " + String.valueOf(kategoriId);
		KategoriSifre kategoriSifre = new KategoriSifre();
		
		SQLiteDatabase db = this.getWritableDatabase(); 
		try{
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		 if (cursor.moveToFirst()) {
			 cursor.moveToFirst();
			 // Integer columns are read as text and parsed: an Id of 7 comes back as "7" and
			 // parses to 7. A NULL column makes parseInt throw, which the catch below swallows.
			 kategoriSifre.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KategoriSifreId))));
			 kategoriSifre.setKategoriId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KategoriSifreKategoriId))));
			 kategoriSifre.setKategoriSifre(cursor.getString(cursor.getColumnIndex(Column_KategoriSifre)));
			 kategoriSifre.setGizliSoru(cursor.getString(cursor.getColumnIndex(Column_KategoriSifreGizliSoru)));
			 kategoriSifre.setGizliCevap(cursor.getString(cursor.getColumnIndex(Column_KategoriSifreGizliCevap)));
		 }else{
			 kategoriSifre = null;
		 }
		 cursor.close();
		}
		catch (Throwable t){ 
			
		}
	    // When reading throws part way, the catch leaves the object as it was at that moment, so
	    // callers can get back an entity with only some fields set.
	    return kategoriSifre;
	}
	
	/**
	 * Removes every row for this KategoriId. It returns true whenever the statement runs,
	 * including when no row matched, and false only if it throws.
	 */
	public boolean DeleteKategoriSifre(int kategoriId) {
		 
	    boolean result = false;

	    SQLiteDatabase db = this.getWritableDatabase();
	    try{
        String query = "Delete FROM " + Table_KategoriSifre + " WHERE " + 
        		Column_KategoriSifreKategoriId + " =  " + String.valueOf(kategoriId);

	    db.execSQL(query);
	    result = true;
	    }
	    catch (Throwable t){
	    	
	    }
	    return result;
	 }
	
	/**
	 * Looks the row up by its own Id (the value from KategoriSifre.getId()), not by KategoriId, so
	 * callers must first load the row with findKategoriSifreByKategoriId.
	 */
	public boolean GizliSoruCevapDogrula(int kategoriSifreId,String gizliCevap){
		
		 	String query = "Select * FROM " + Table_KategoriSifre + " WHERE " + 
		 				Column_KategoriSifreId + " =  " + kategoriSifreId;
		 	SQLiteDatabase db = this.getWritableDatabase();
	        Cursor cursor = db.rawQuery(query, null);
	        
	        boolean sonuc = false;
			 try{
				if (cursor.moveToFirst()) {
					String dbGizliCevap = cursor.getString(cursor.getColumnIndex(Column_KategoriSifreGizliCevap));
					// Exact, case-sensitive match: stored "abc" against given "ABC" gives false. A
					// NULL stored value throws on equals, the catch swallows it, and the result
					// stays false.
					sonuc = (dbGizliCevap.equals(gizliCevap));
				}else{
					sonuc = false;
				}
			}
			catch (Throwable t){ 
				
			}
			cursor.close();
	 	return sonuc;
	}
	
	
	//************************** KANAL SIFRE *************************************
	
	public void AddKanalSifre(KanalSifre kanalSifre){
		// Same insert rule as AddKategoriSifre: the Id is generated, and repeated KanalId values
		// are allowed.
		SQLiteDatabase db = this.getWritableDatabase(); 
		ContentValues values = new ContentValues();
        values.put(Column_KanalSifreKanalId, kanalSifre.getKanalId());
        values.put(Column_KanalSifre, kanalSifre.getKanalSifre());
        values.put(Column_KanalSifreGizliSoru, kanalSifre.getGizliSoru());
        values.put(Column_KanalSifreGizliCevap, kanalSifre.getGizliCevap());
        db.insertOrThrow(Table_KanalSifre, null, values);
	}
	
	
	/**
	 * Returns null when no row has this KanalId; with several matches only the first one the
	 * cursor returns is used.
	 */
	public KanalSifre findKanalSifreByKanalId(int kanalId){
		// Select All Query
        String selectQuery = "Select * FROM " + Table_KanalSifre + " WHERE " + 
        		Column_KanalSifreKanalId + " =  " + String.valueOf(kanalId);
		KanalSifre kanalSifre = new KanalSifre();
		
		SQLiteDatabase db = this.getWritableDatabase(); 
        Cursor cursor = db.rawQuery(selectQuery, null);
       	 try{
		 if (cursor.moveToFirst()) {
			 cursor.moveToFirst();
			 kanalSifre.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalSifreId))));
			 kanalSifre.setKanalId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalSifreKanalId))));
			 kanalSifre.setKanalSifre(cursor.getString(cursor.getColumnIndex(Column_KanalSifre)));
			 kanalSifre.setGizliSoru(cursor.getString(cursor.getColumnIndex(Column_KanalSifreGizliSoru)));			 
			 kanalSifre.setGizliCevap(cursor.getString(cursor.getColumnIndex(Column_KanalSifreGizliCevap)));
		 }else{
			 kanalSifre = null;
		 }
       	 }
       	 catch (Throwable t){ 
	 
	 }
       	 cursor.close();
	    return kanalSifre;
	}
	
	/**
	 * Deletes the row only when gizliCevap matches the stored value for that row Id. It returns
	 * false on a mismatch, a missing row or an exception.
	 */
	public boolean DeleteKanalSifre(String gizliCevap,int kanalSifreId) {
		boolean result = false;
	    SQLiteDatabase db = this.getWritableDatabase();
		try {
			// The argument order is reversed here compared with DeleteKanalSifre's own parameters;
			// swapping them would not compile, since one is an int and the other a String.
			if (KanalGizliSoruCevapDogrula(kanalSifreId, gizliCevap)) {
				String query = "Delete FROM " + Table_KanalSifre + " WHERE "
						+ Column_KanalSifreId + " =  "
						+ String.valueOf(kanalSifreId);

				db.execSQL(query);
				result = true;
			} else {
				result = false;
			}
		} catch (Throwable t) {

		}

		return result;
	 }
	
	/**
	 * Same lookup and comparison as GizliSoruCevapDogrula, but on tblKanalSifre: it matches by row
	 * Id and uses an exact String.equals, so a missing row or a NULL stored value yields false.
	 */
	public boolean KanalGizliSoruCevapDogrula(int kanalSifreId,String gizliCevap){
		
		 	String query = "Select * FROM " + Table_KanalSifre + " WHERE " + 
		 				Column_KanalSifreId + " =  " + kanalSifreId;
		 	SQLiteDatabase db = this.getWritableDatabase();
	        Cursor cursor = db.rawQuery(query, null);
	        
	        boolean sonuc = false;
		try{
			 if (cursor.moveToFirst()) {
					String dbGizliCevap = cursor.getString(cursor.getColumnIndex(Column_KanalSifreGizliCevap));
					sonuc = (dbGizliCevap.equals(gizliCevap));
				}else{
					sonuc = false;
				}
		}
		catch (Throwable t){ 
			
		}
		cursor.close();
	 	return sonuc;
	}
	
	
	/**
	 * Returns every Kategori row sorted by Sira, ascending. An empty table gives an empty list.
	 */
	public ArrayList<Kategori> GetKategoriList() {
        ArrayList<Kategori> sonuc = new ArrayList<Kategori>(); 
        
        String query = "Select * FROM " + Table_Kategori + " order by " + Column_KategoriSira + " asc ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        try{
	        cursor.moveToFirst();
	        int j = cursor.getCount();
	        // Rows are visited by index with moveToPosition. If Sira or KanalSayisi is NULL,
	        // parseInt throws, and the list stops at the rows already added; for example, a NULL
	        // on the third row returns two items.
	        for (int i=0;i<j;i++){
	        	cursor.moveToPosition(i);
	        	Kategori kategori = new Kategori();
	        	kategori.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KategoriId))));
	        	kategori.setAdi(cursor.getString(cursor.getColumnIndex(Column_KategoriAdi)));
	        	kategori.setImageUrl(cursor.getString(cursor.getColumnIndex(Column_KategoriImageUrl)));
	        	kategori.setSira(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KategoriSira))));
	        	kategori.setKanalSayisi(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KategoriKanalSayisi)))); 
	        	
	        	sonuc.add(kategori);
	        }
        
        } catch (Throwable t){ 
	 }
        cursor.close();
        return sonuc;
    }
	
	/**
	 * The caller's Id is stored as the key, so reloading the same categories needs EmptyDb or
	 * DeleteKategoriById first, or insertOrThrow throws on the repeated Id.
	 */
	public void AddKategori(Kategori kategori){
		SQLiteDatabase db = this.getWritableDatabase(); 
		ContentValues values = new ContentValues();
        values.put(Column_KategoriId, kategori.getId());
        values.put(Column_KategoriAdi, kategori.getAdi());
        values.put(Column_KategoriSira, kategori.getSira());
		values.put(Column_KategoriImageUrl, kategori.getImageUrl());
		values.put(Column_KategoriKanalSayisi, kategori.getKanalSayisi());
        db.insertOrThrow(Table_Kategori, null, values);
	}
	
	/**
	 * Returns true in every case, even when no row matched or the statement threw. Kanal rows with
	 * this KategoriId are left in place.
	 */
	public boolean DeleteKategoriById(int id) {
		 String query = "Delete FROM " + Table_Kategori + " WHERE " + 
	    		Column_KategoriId + " =  " + String.valueOf(id);
		 
		  SQLiteDatabase db = this.getWritableDatabase();
	    
	    try{
	    	db.execSQL(query);
	    }
	    catch (Throwable t){	    	
	    }
	    
	    return true;
	 }
	
	/**
	 * A name that is already stored keeps its row, which takes the new value.
	 */
	public void AddBundle(DbBundle dbBundle){

		ContentValues values = new ContentValues();
		values.put(Column_Bundle_DegiskenAdi, dbBundle.getDegiskenAdi());
		values.put(Column_Bundle_Deger, dbBundle.getDeger());
		
		SQLiteDatabase db = this.getWritableDatabase();
		// The name is passed as a bound argument, so it is matched exactly. If several rows share
		// the name, update changes all of them, and only when it changes none is a new row
		// inserted.
		if (db.update(Table_Bundle, values, Column_Bundle_DegiskenAdi + "=?", new String[]{dbBundle.getDegiskenAdi()}) == 0)
        	db.insertOrThrow(Table_Bundle, null, values);
	}
	
	/**
	 * Matches the row by Id and rewrites Id, name and value. If no row has that Id, nothing
	 * changes and nothing is inserted; exceptions are swallowed.
	 */
	public void UpdateBundle(DbBundle dbBundle){

		ContentValues values = new ContentValues();
		values.put(Column_Bundle_Id, dbBundle.getId());
		values.put(Column_Bundle_DegiskenAdi, dbBundle.getDegiskenAdi());
		values.put(Column_Bundle_Deger, dbBundle.getDeger());

		
        SQLiteDatabase db = this.getWritableDatabase();
        try {
        	db.update(Table_Bundle, values, " "+ Column_Bundle_Id + "="+ String.valueOf(dbBundle.getId()), null);
        }catch (Throwable t){	
		}
			
		 
	}
	 
	
	/**
	 * There are three outcomes: an empty DbBundle when opening or querying throws, null when no
	 * row has this name, and a filled object when a row is found.
	 */
	public DbBundle findBundleByName(String degiskenAdi){
		// Select All Query
        String selectQuery = "Select * FROM " + Table_Bundle + " WHERE " + 
        		Column_Bundle_DegiskenAdi + " =  ?";
		DbBundle dbBundle = new DbBundle();
				 
		 
		    Cursor cursor;
			try {
				// SQLiteDatabase.releaseMemory asks SQLite to free whatever non-essential memory
				// it can before the query runs.
				SQLiteDatabase.releaseMemory();
				// String.valueOf on a null String returns the text "null", so a null name searches
				// for a row literally named "null".
				cursor = this.getWritableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(degiskenAdi)});
				
			} catch (Exception e) {
				return dbBundle;
			}
        
       	 try{ 
			 if (cursor.moveToFirst()) {
				 cursor.moveToFirst();
				 dbBundle.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_Bundle_Id))));
				 dbBundle.setDegiskenAdi(cursor.getString(cursor.getColumnIndex(Column_Bundle_DegiskenAdi)));
				 dbBundle.setDeger(cursor.getString(cursor.getColumnIndex(Column_Bundle_Deger)));
			 }else{
				 dbBundle = null;
				 
			 }
       } catch (Throwable t){
       	
       }
	    cursor.close();
	    return dbBundle;
	}
	
	/**
	 * Returns true whether or not a row was deleted or the statement threw.
	 */
	public boolean DeleteBundleById(int id) {
		 String query = "Delete FROM " + Table_Bundle + " WHERE " + 
	    		Column_Bundle_Id + " =  " + String.valueOf(id);
		 
	    SQLiteDatabase db = this.getWritableDatabase();
	    
	    try{
	    	db.execSQL(query);
	    }
	    catch (Throwable t){	    	
	    }
	    
	    return true;
	 }
	
	/**
	 * Stores the entity's getId() in the BildirimId column. insert returns -1 on failure instead
	 * of throwing, and that result is ignored here. Repeated ids add more rows.
	 */
	public void AddBildirim(Bildirim bildirim){
		ContentValues values = new ContentValues();
		values.put(Column_BildirimBildirimId, bildirim.getId());
        
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(Table_Bildirim, null, values);
	}
	
	/**
	 * True if at least one row holds this BildirimId, so duplicate rows from AddBildirim do not
	 * change the answer.
	 */
	public boolean BildirimAlindimi(int bildirimId){		
		String query = "Select * FROM " + Table_Bildirim + " WHERE " + 
    		Column_BildirimBildirimId + " =  " + bildirimId;
	    SQLiteDatabase db = this.getWritableDatabase();
	    Cursor cursor = db.rawQuery(query, null); 
	    boolean sonuc = false;
	    try {
			
	    	if(cursor.moveToFirst()){
			sonuc = true;
	    	}else{
	    	sonuc = false;
	    	}
	    } catch (Throwable t) {
	    	
	    }
	    cursor.close();
		return sonuc;
	}
	
	
	
	public ArrayList<Kanal> GetKanallarimList() {
	    ArrayList<Kanal> sonuc = new ArrayList<Kanal>(); 
	    
	    // The IN subquery turns the Kanallarim entries into full Kanal rows. A KanalId listed
	    // twice still yields one row, and ids with no matching Kanal row, for example after
	    // EmptyDb, are left out. There is no ORDER BY, so the order is whatever SQLite returns.
	    String query = "Select " +  
               Column_KanalId + ", " +
               Column_KanalKategoriId + ", " +
               Column_KanalAdi + ", " +   
               Column_KanalImageUrl + ", " +     
               Column_KanalKanalUrl + ", " +          
               Column_KanalSonGuncellemeZamani + ", " +
               Column_KanalSira + ", " + Column_KanalYayinTipiId +
        " FROM " + Table_Kanal + 
         " Where " + Column_KanalId + " in (Select " + Column_KanallarimKanalId + " from  " + Table_Kanallarim + " )" ;
	    
	    // The cursor starts as null and is only closed if set, because getWritableDatabase or
	    // rawQuery can throw inside the try before a cursor exists.
	    Cursor cursor = null;
	    try { 
	    	SQLiteDatabase db = this.getWritableDatabase();
	    	cursor = db.rawQuery(query, null);
	    
	        int j = cursor.getCount();
	        cursor.moveToFirst();
	        for (int i=0;i<j;i++){
	        	cursor.moveToPosition(i);
	        	Kanal kanal = new Kanal();
	        	kanal.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalId))));
	        	kanal.setKategoriId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalKategoriId))));
	        	kanal.setAdi(cursor.getString(cursor.getColumnIndex(Column_KanalAdi)));
	        	kanal.setImageUrl(cursor.getString(cursor.getColumnIndex(Column_KanalImageUrl)));
	        	kanal.setKanalUrl(cursor.getString(cursor.getColumnIndex(Column_KanalKanalUrl)));
	        	kanal.setSonGuncellemeZamani(cursor.getString(cursor.getColumnIndex(Column_KanalSonGuncellemeZamani)));
	        	kanal.setSira(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalSira))));
	        	kanal.setYayinTipiId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalYayinTipiId))));
	        	
	        	
	        	sonuc.add(kanal);
	        }	        
	        
	    }catch (Throwable t) {
	    	
	    }
	    if (cursor != null) {
	    	cursor.close();
	    }
		return sonuc;
	}
	
	/**
	 * No check is made for an existing entry, so adding the same KanalId twice stores two rows.
	 */
	public void AddKanalToKanallarim(Kanallarim kanalim){
		ContentValues values = new ContentValues();
		values.put(Column_KanallarimKanalId, kanalim.getKanalId());
        
        SQLiteDatabase db = this.getWritableDatabase();
        db.insertOrThrow(Table_Kanallarim, null, values);
	}
	
	/**
	 * The argument is matched against the KanalId column, not the row Id, so every entry for that
	 * Kanal is removed. It returns true once the statement runs and false if it throws.
	 */
	public boolean DeleteKanalfromKanallarim(int kanalimId) {
		 boolean result = false; 
	    SQLiteDatabase db = this.getWritableDatabase();
	    try{
        String query = "Delete FROM " + Table_Kanallarim + " WHERE " + 
        		Column_KanallarimKanalId + " =  " + String.valueOf(kanalimId);

	    db.execSQL(query);
	    result = true;
	    }catch(Exception ex){
	    	result = false;
	    } catch (Throwable t){
	    	
	    }
	    
	    return result;
	 }
	
	/**
	 * A NULL integer column ends the loop the same way as in GetKategoriList, returning the
	 * channels read so far.
	 */
	public ArrayList<Kanal> GetKanalList(int kategoriId) {
        ArrayList<Kanal> sonuc = new ArrayList<Kanal>(); 
        
        // Only Kanal rows of the given category are returned, sorted by Sira ascending.
        String query = "Select * FROM " + Table_Kanal + " Where " + Column_KanalKategoriId + "=" + 
        					kategoriId + " order by " + Column_KanalSira + " asc ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        try{
	        cursor.moveToFirst();
	        int j = cursor.getCount();
	        for (int i=0;i<j;i++){
	        	cursor.moveToPosition(i);
	        	Kanal kanal = new Kanal();
	        	kanal.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalId))));
	        	kanal.setKategoriId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalKategoriId))));
	        	kanal.setAdi(cursor.getString(cursor.getColumnIndex(Column_KanalAdi)));
	        	kanal.setImageUrl(cursor.getString(cursor.getColumnIndex(Column_KanalImageUrl)));
	        	kanal.setKanalUrl(cursor.getString(cursor.getColumnIndex(Column_KanalKanalUrl)));
	        	kanal.setSonGuncellemeZamani(cursor.getString(cursor.getColumnIndex(Column_KanalSonGuncellemeZamani)));
	        	kanal.setSira(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalSira))));
	        	kanal.setYayinTipiId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalYayinTipiId))));
	        	
	        	
	        	sonuc.add(kanal);
	        }
        } catch (Throwable t){
	  }
        cursor.close();
        return sonuc;
    }
	
	/**
	 * Gets the Kanal that follows the given Sira within a category, wrapping around. For Sira
	 * values 1, 3 and 5: sira 3 gives 5, and sira 5 finds nothing larger, so it wraps to 1. An
	 * empty category gives null.
	 */
	public Kanal GetNextKanal(int kategoriId,int sira) {
		
        String query = "Select * FROM " + Table_Kanal + " Where " + Column_KanalKategoriId + "=" + 
					kategoriId +
					" and " + Column_KanalSira + ">" + sira +  
					" order by " + Column_KanalSira + " asc ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        Kanal kanal = null;
        try{
	        // moveToPosition(0) is false when the cursor is empty, which is what triggers the
	        // wrap-around branch.
	        if (cursor.moveToPosition(0)) {
	        	kanal = new Kanal();
	        	kanal.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalId))));
	        	kanal.setAdi(cursor.getString(cursor.getColumnIndex(Column_KanalAdi)));
	        	kanal.setImageUrl(cursor.getString(cursor.getColumnIndex(Column_KanalImageUrl)));
	        	kanal.setKategoriId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalKategoriId))));
	        	kanal.setKanalUrl(cursor.getString(cursor.getColumnIndex(Column_KanalKanalUrl)));
	        	kanal.setSonGuncellemeZamani(cursor.getString(cursor.getColumnIndex(Column_KanalSonGuncellemeZamani)));
	        	kanal.setSira(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalSira))));
	        	kanal.setYayinTipiId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalYayinTipiId))));
	        }
	        else
	        {
	        	// Wrap-around: takes the lowest Sira in the same category. The first cursor is
	        	// closed before being replaced.
	        	query = "Select * FROM " + Table_Kanal + " Where " + Column_KanalKategoriId + "=" + 
	        					kategoriId + " order by " + Column_KanalSira + " asc ";
	        	cursor.close();
	        	cursor = db.rawQuery(query, null);
	        	if (cursor.moveToPosition(0)) {
		        	kanal = new Kanal();
		        	kanal.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalId))));
		        	kanal.setAdi(cursor.getString(cursor.getColumnIndex(Column_KanalAdi)));
		        	kanal.setImageUrl(cursor.getString(cursor.getColumnIndex(Column_KanalImageUrl)));
		        	kanal.setKategoriId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalKategoriId))));
		        	kanal.setKanalUrl(cursor.getString(cursor.getColumnIndex(Column_KanalKanalUrl)));
		        	kanal.setSonGuncellemeZamani(cursor.getString(cursor.getColumnIndex(Column_KanalSonGuncellemeZamani)));
		        	kanal.setSira(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalSira))));
		        	kanal.setYayinTipiId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalYayinTipiId))));
		        }
	        }
        } catch (Throwable t){
	        	
	     }
        cursor.close();
        return kanal;
    }
	
/**
 * Mirror of GetNextKanal: takes the largest Sira below the given one, and wraps to the highest
 * Sira in the category. For 1, 3 and 5: sira 3 gives 1, and sira 1 gives 5.
 */
public Kanal GetPrevKanal(int kategoriId,int sira) {
		
        String query = "Select * FROM " + Table_Kanal + " Where " + Column_KanalKategoriId + "=" + 
					kategoriId +
					" and " + Column_KanalSira + "<" + sira +  
					" order by " + Column_KanalSira + " desc ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        Kanal kanal = null;
        try{
	        if (cursor.moveToPosition(0)) {
	        	kanal = new Kanal();
	        	kanal.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalId))));
	        	kanal.setAdi(cursor.getString(cursor.getColumnIndex(Column_KanalAdi)));
	        	kanal.setImageUrl(cursor.getString(cursor.getColumnIndex(Column_KanalImageUrl)));
	        	kanal.setKategoriId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalKategoriId))));
	        	kanal.setKanalUrl(cursor.getString(cursor.getColumnIndex(Column_KanalKanalUrl)));
	        	kanal.setSonGuncellemeZamani(cursor.getString(cursor.getColumnIndex(Column_KanalSonGuncellemeZamani)));
	        	kanal.setSira(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalSira))));
	        	kanal.setYayinTipiId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalYayinTipiId))));
	        }
	        else
	        {
	        	query = "Select * FROM " + Table_Kanal + " Where " + Column_KanalKategoriId + "=" + 
	        					kategoriId + " order by " + Column_KanalSira + " asc ";
	        	cursor.close();
	        	cursor = db.rawQuery(query, null);
	        	// The fallback query sorts ascending, so moveToLast lands on the highest Sira.
	        	if (cursor.moveToLast()) {
		        	kanal = new Kanal();
		        	kanal.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalId))));
		        	kanal.setAdi(cursor.getString(cursor.getColumnIndex(Column_KanalAdi)));
		        	kanal.setImageUrl(cursor.getString(cursor.getColumnIndex(Column_KanalImageUrl)));
		        	kanal.setKategoriId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalKategoriId))));
		        	kanal.setKanalUrl(cursor.getString(cursor.getColumnIndex(Column_KanalKanalUrl)));
		        	kanal.setSonGuncellemeZamani(cursor.getString(cursor.getColumnIndex(Column_KanalSonGuncellemeZamani)));
		        	kanal.setSira(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalSira))));
		        	kanal.setYayinTipiId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalYayinTipiId))));
		        }
	        }
        } catch (Throwable t){
	        	
	     }
        cursor.close();
        return kanal;
    }
	
	/**
	 * Filters by category and by a substring of Adi, sorted by Sira ascending.
	 */
	public ArrayList<Kanal> GetKanalListWithSearch(int kategoriId,String sText) {
        ArrayList<Kanal> sonuc = new ArrayList<Kanal>(); 
        
        String query = "Select * FROM " + Table_Kanal + " Where " + Column_KanalKategoriId + "=" + 
        					kategoriId + " and " + 
        					Column_KanalAdi + " like ?" +
        					" order by " + Column_KanalSira + " asc ";
        SQLiteDatabase db = this.getWritableDatabase();
        // The text is wrapped in % and bound as an argument. SQLite's LIKE ignores ASCII case by
        // default, so "ab" matches "xABy", and any % or _ typed in sText acts as a wildcard. A
        // null sText becomes "%null%".
        Cursor cursor = db.rawQuery(query, new String[]{"%" + sText + "%"});
        try{
	        cursor.moveToFirst();
	        int j = cursor.getCount();
	        for (int i=0;i<j;i++){
	        	cursor.moveToPosition(i);
	        	Kanal kanal = new Kanal();
	        	kanal.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalId))));
	        	kanal.setKategoriId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalKategoriId))));
	        	kanal.setAdi(cursor.getString(cursor.getColumnIndex(Column_KanalAdi)));
	        	kanal.setImageUrl(cursor.getString(cursor.getColumnIndex(Column_KanalImageUrl)));
	        	kanal.setKanalUrl(cursor.getString(cursor.getColumnIndex(Column_KanalKanalUrl)));
	        	kanal.setSonGuncellemeZamani(cursor.getString(cursor.getColumnIndex(Column_KanalSonGuncellemeZamani)));
	        	kanal.setSira(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalSira))));
	        	kanal.setYayinTipiId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalYayinTipiId))));
	        	sonuc.add(kanal);
	        }
        } catch (Throwable t){
	      }
        cursor.close();
        return sonuc;
    }
	
	
	/**
	 * Same substring match as GetKanalListWithSearch, but across all categories, sorted only by
	 * Sira, so rows from different categories mix together.
	 */
	public ArrayList<Kanal> GetKanalListBySearch(String sText) {
        ArrayList<Kanal> sonuc = new ArrayList<Kanal>(); 
        
        String query = "Select * FROM " + Table_Kanal + " Where " + 
        					Column_KanalAdi + " like ?" +
        					" order by " + Column_KanalSira + " asc ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{"%" + sText + "%"});
        try{
	        cursor.moveToFirst();
	        int j = cursor.getCount();
	        for (int i=0;i<j;i++){
	        	cursor.moveToPosition(i);
	        	Kanal kanal = new Kanal();
	        	kanal.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalId))));
	        	kanal.setKategoriId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalKategoriId))));
	        	kanal.setAdi(cursor.getString(cursor.getColumnIndex(Column_KanalAdi)));
	        	kanal.setImageUrl(cursor.getString(cursor.getColumnIndex(Column_KanalImageUrl)));
	        	kanal.setKanalUrl(cursor.getString(cursor.getColumnIndex(Column_KanalKanalUrl)));
	        	kanal.setSonGuncellemeZamani(cursor.getString(cursor.getColumnIndex(Column_KanalSonGuncellemeZamani)));
	        	kanal.setSira(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalSira))));
	        	kanal.setYayinTipiId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalYayinTipiId))));
	        	sonuc.add(kanal);
	        }
        } catch (Throwable t){ 
	  }
        
        return sonuc;
    }
	
	/**
	 * The caller supplies the Id, so inserting a Kanal that already exists throws. Refreshing the
	 * table relies on EmptyDb or onUpgrade first.
	 */
	public void AddKanal(Kanal kanal){
		ContentValues values = new ContentValues();
        values.put(Column_KanalId, kanal.getId());
        values.put(Column_KanalKategoriId, kanal.getKategoriId());
        values.put(Column_KanalAdi, kanal.getAdi());
        values.put(Column_KanalKanalUrl, kanal.getKanalUrl());
        values.put(Column_KanalImageUrl, kanal.getImageUrl());
        values.put(Column_KanalSonGuncellemeZamani, kanal.getSonGuncellemeZamani());
		values.put(Column_KanalSira, kanal.getSira());
		values.put(Column_KanalYayinTipiId, kanal.getYayinTipiId());
        
        SQLiteDatabase db = this.getWritableDatabase();
        db.insertOrThrow(Table_Kanal, null, values);
        
	}
	/**
	 * Returns null when no row has this Id. If a parse fails part way, the catch returns the
	 * partly filled Kanal.
	 */
	public Kanal findKanalById(int id){
		// Select All Query
        String selectQuery = "Select * FROM " + Table_Kanal + " WHERE " + Column_KanalId + " =  " + id;
		SQLiteDatabase db = this.getWritableDatabase();
		Kanal kanal = new Kanal();
		Cursor cursor = db.rawQuery(selectQuery, null);
	    try {
	        if (cursor.moveToFirst()) {
	        	cursor.moveToFirst();
	        	kanal.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalId))));
	        	kanal.setKategoriId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalKategoriId))));
	        	kanal.setAdi(cursor.getString(cursor.getColumnIndex(Column_KanalAdi)));
	        	kanal.setImageUrl(cursor.getString(cursor.getColumnIndex(Column_KanalImageUrl)));
	        	kanal.setKanalUrl(cursor.getString(cursor.getColumnIndex(Column_KanalKanalUrl)));
	        	kanal.setSonGuncellemeZamani(cursor.getString(cursor.getColumnIndex(Column_KanalSonGuncellemeZamani)));
	        	kanal.setSira(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalSira))));
	        	kanal.setYayinTipiId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(Column_KanalYayinTipiId))));
	         }
	        else
	        {
	        	kanal = null;
	        	 
	        }
	    }
	    catch (Throwable t){
	    }
	      cursor.close();
	      return kanal;
		}
	 
}
