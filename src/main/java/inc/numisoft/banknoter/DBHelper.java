/*
 * Builds and maintains a SQLite database of catalogue rows loaded from the XML resource
 * R.xml.data, with one row in mytable for each item element. On a fresh install, onCreate makes
 * the table and calls populate. populate walks the parser and hands each item's attributes to
 * createEntry for insertion. onUpgrade rebuilds mytable the same way, but first copies each row's
 * mylist value into a favorite table and afterwards copies it back by id, so user marks outlive a
 * reload of the catalogue. Raising the version passed to the constructor, 45, triggers onUpgrade
 * on devices holding an older database.
 */
package inc.numisoft.banknoter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DBHelper extends SQLiteOpenHelper {
	
	/**
	 * Kept for showing toasts and for reaching the resources that hold the XML data.
	 */
	private Context context;
		
	public DBHelper(Context context) {
		super(context, "myDB", null, 45);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Drops any leftover mytable so creation always starts from an empty table.
		db.execSQL("DROP TABLE IF EXISTS mytable");
		db.execSQL("CREATE TABLE mytable (_id integer primary key autoincrement,country text,series text,name text,image text,reestr text,year text,circ text,signature text,remarks text,price text,avers text,revers text,myprice text,mylist text);");
		Toast.makeText(context, "DB CREATED", Toast.LENGTH_SHORT).show();
		db = populate(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// favorite is a scratch table for the old mylist values; dropping it first means its
		// autoincrement ids restart from 1.
		db.execSQL("DROP TABLE IF EXISTS favorite");
		db.execSQL("CREATE TABLE favorite ( id integer primary key autoincrement, mylist text );");
		// Passing null for id lets SQLite assign the ids itself, so the saved marks get ids 1, 2,
		// 3 in insertion order for the later pairing with mytable _id.
		db.execSQL("INSERT INTO favorite SELECT null, mylist FROM mytable;");
		db.execSQL("DROP TABLE IF EXISTS mytable");
		db.execSQL("CREATE TABLE mytable (_id integer primary key autoincrement,country text,series text,name text,image text,reestr text,year text,circ text,signature text,remarks text,price text,avers text,revers text,myprice text,mylist text);");
		db = populate(db);
		Toast.makeText(context, "DB UPDATED", Toast.LENGTH_SHORT).show();
		// Counts rows in both tables to see whether the reloaded catalogue has more rows than
		// there were saved marks.
		Cursor cursor1 = db.query("mytable", null, null, null, null, null, null);		
		Cursor cursor2 = db.query("favorite", null, null, null, null, null, null);
		int count1 = cursor1.getCount();
		int count2 = cursor2.getCount();
		cursor1.close();
		cursor2.close();		
		if (count1 > count2) {
			// Pads favorite with "0" rows so new mytable rows have a partner id; for example, 100
			// new rows against 90 saved gives step 10, and the loop (i from 0 to 10) adds 11 rows.
			int step = count1 - count2;
			for (int i = 0; i <= step; i++) {
				ContentValues cv = new ContentValues();
				cv.put("mylist", "0");
				db.insert("favorite", null, cv);										
			}
		}
		// Copies each saved mark back to the mytable row with the same id; a row with no matching
		// favorite id would receive NULL from the subquery.
		db.execSQL("UPDATE mytable SET mylist = ( SELECT mylist FROM favorite WHERE favorite.id = mytable._id);");
	}
	
	/**
	 * Reads events until END_DOCUMENT; a parse or I/O error ends the loop, leaving rows already
	 * inserted in place, and the same database object is returned.
	 */
	public SQLiteDatabase populate(SQLiteDatabase dataBase) {
		
		try {
			XmlPullParser xpp = prepareXpp();
			while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {												
				if (xpp.getEventType() == XmlPullParser.START_TAG) {
                    // Only item start tags become rows; other elements are skipped. Attributes
                    // absent from a tag come back as null and are stored as NULL.
                    if (xpp.getName().equalsIgnoreCase("item")) {
                    	
                       String country = xpp.getAttributeValue(null, "country");
                       String series = xpp.getAttributeValue(null, "series");
                       String name = xpp.getAttributeValue(null, "name");
                       String image = xpp.getAttributeValue(null, "image");
                       String reestr = xpp.getAttributeValue(null, "reestr");
                       String year = xpp.getAttributeValue(null, "year");
                       String circ = xpp.getAttributeValue(null, "circ");
                       String remarks = xpp.getAttributeValue(null, "remarks");
                       String price = xpp.getAttributeValue(null, "price");
                       String avers = xpp.getAttributeValue(null, "avers");
                       String revers = xpp.getAttributeValue(null, "revers");
                       String signature = xpp.getAttributeValue(null, "signature");
                       createEntry(country, series, name, image, reestr, year, 
                    		   circ, remarks, price, avers, revers, signature, 
                    		   dataBase);	                       
                       Log.d("LOGG", "CREATED: " + image);
                    }
                }											
				xpp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d("LOGG", "POPULATE FINISH");
		return dataBase;
	}
	
	   /**
	    * Inserts one catalogue row with mylist "0" (no mark) and myprice left unset, returning the
	    * new row id or -1 if the insert fails.
	    */
	   public long createEntry(String country, String series, String name, 
			   	String image, String reestr, String year, String circ, String remarks,
			   	String price, String avers, String revers, String signature,
			   	SQLiteDatabase db) {   	    
		 
		    ContentValues cv = new ContentValues();
		    cv.put("country", country);
		    cv.put("series", series);
		    cv.put("name", name);
		    cv.put("image", image);
		    cv.put("reestr", reestr);
		    cv.put("year", year);
		    cv.put("circ", circ);
		    cv.put("remarks", remarks);
		    cv.put("price", price);
		    cv.put("avers", avers);
		    cv.put("revers", revers);		    
		    cv.put("signature", signature);
		    cv.put("mylist", "0");
		    
		    return db.insert("mytable", null, cv);
		  }
		 
	   XmlPullParser prepareXpp() {
		   return context.getResources().getXml(R.xml.data);
	   }
}
