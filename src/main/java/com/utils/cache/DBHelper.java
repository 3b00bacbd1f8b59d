/*
 * Maps plain classes to SQLite tables by reflection: each public non-static field becomes a
 * column, INTEGER for int and TEXT otherwise. read fills new instances back from cursor columns of
 * the same names. One helper per current application opens the writable database when it is built,
 * and onCreate then makes the list, picture, part and account tables plus readitem. initparts
 * replaces the part table from the server in one transaction; getParts and select_one read the
 * part and account tables back.
 */
package com.utils.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.palmtrends.app.ShareApplication;
import com.palmtrends.dao.JsonDao;
import com.palmtrends.entity.Listitem;
import com.palmtrends.entity.PicItem;
import com.palmtrends.entity.part;
import com.palmtrends.weibo.WeiboUserInfor;
import com.utils.Urls;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's one database. A table holds the public fields of its class, one column each.
 */
public class DBHelper extends SQLiteOpenHelper {
	static DBHelper helper;
	public SQLiteDatabase db;
	final ShareApplication app;

	/**
	 * Calling getWritableDatabase here creates the database and runs onCreate on first use, before
	 * any query.
	 */
	DBHelper() {
		super(ShareApplication.share, "fentatra.db", null, 1);
		app = ShareApplication.share;
		db = getWritableDatabase();
	}

	/** One helper for the running application. */
	public static synchronized DBHelper getDBHelper() {
		// When ShareApplication.share has changed since the helper was made, the old helper is
		// closed and replaced, so the helper follows the current application.
		if (helper == null || helper.app != ShareApplication.share) {
			if (helper != null) {
				helper.close();
			}
			helper = new DBHelper();
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase d) {
		String[] lists = { "listitemhead", "listitemarticle", "listitemfa" };
		for (String t : lists) {
			// The three list tables share one schema, built from Listitem.
			createTable(d, t, Listitem.class);
		}
		createTable(d, "listitempic", PicItem.class);
		createTable(d, "listitempicfa", PicItem.class);
		createTable(d, "part", part.class);
		createTable(d, "account", WeiboUserInfor.class);
		d.execSQL("CREATE TABLE IF NOT EXISTS readitem (nid TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
	}

	static List<Field> fields(Class<?> c) {
		List<Field> l = new ArrayList<Field>();
		for (Field f : c.getFields()) {
			// Static fields such as serialVersionUID are left out and get no column.
			if (!Modifier.isStatic(f.getModifiers())) {
				l.add(f);
			}
		}
		return l;
	}

	public static void createTable(SQLiteDatabase d, String table, Class<?> c) {
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
		for (Field f : fields(c)) {
			// Column order follows getFields, which has no fixed order; this does no harm because
			// read and insertObject find columns by name.
			sb.append(f.getName()).append(f.getType() == int.class ? " INTEGER," : " TEXT,");
		}
		// Turns the last comma into the closing parenthesis, e.g. WeiboUserInfor gives "CREATE
		// TABLE IF NOT EXISTS account (sname TEXT,userid TEXT,username TEXT)".
		sb.setCharAt(sb.length() - 1, ')');
		d.execSQL(sb.toString());
	}

	/**
	 * The rows of page "page" (length rows a page) that match where, as objects of c.
	 */
	public ArrayList select(String table, Class c, String where, int page, int length) throws Exception {
		// where is put into the SQL text as given, and page counts from 0, so page 2 with length
		// 10 reads rows 20 to 29.
		Cursor cur = db.rawQuery("SELECT * FROM " + table + (where == null ? "" : " WHERE " + where)
				+ " LIMIT " + length + " OFFSET " + page * length, null);
		return read(cur, c);
	}

	public ArrayList select(String table, Class c, String where, String[] args) throws Exception {
		return read(db.query(table, null, where, args, null, null, null), c);
	}

	/** Page "page" (length rows a page) of the rows that match where with args. */
	public ArrayList select(String table, Class c, String where, String[] args, int page, int length) throws Exception {
		// The limit string is "offset,count", e.g. page 1 with length 20 gives "20,20".
		return read(db.query(table, null, where, args, null, null, null, page * length + "," + length), c);
	}

	public Object select_Obj_1(String table, Class c, String where) throws Exception {
		// Reuses the paged select as page 0 with length 1, so only the first matching row is read.
		ArrayList l = select(table, c, where, 0, 1);
		return l.isEmpty() ? null : l.get(0);
	}

	static ArrayList read(Cursor cur, Class c) throws Exception {
		ArrayList l = new ArrayList();
		try {
			while (cur.moveToNext()) {
				Object o = c.newInstance();
				for (Field f : fields(c)) {
					// A field with no column of its name in the result keeps its default value.
					int i = cur.getColumnIndex(f.getName());
					if (i < 0) {
						continue;
					}
					if (f.getType() == int.class) {
						f.setInt(o, cur.getInt(i));
					} else {
						// Every non-int field is set from getString, so such fields must accept a
						// String.
						f.set(o, cur.getString(i));
					}
				}
				l.add(o);
			}
		} finally {
			// The cursor is closed even when creating an instance or setting a field throws.
			cur.close();
		}
		return l;
	}

	public void insert(List l, String table, Class c) throws Exception {
		for (Object o : l) {
			// Each object is inserted on its own, with no shared transaction.
			insertObject(o, table);
		}
	}

	public void insertObject(Object o, String table) throws Exception {
		ContentValues cv = new ContentValues();
		for (Field f : fields(o.getClass())) {
			Object v = f.get(o);
			// Values are stored as their toString, ints included, and null stays SQL NULL; the
			// columns come from the object's runtime class.
			cv.put(f.getName(), v == null ? null : v.toString());
		}
		db.insert(table, null, cv);
	}

	public void delete_fav(String table, String where, String[] args) {
		db.delete(table, where, args);
	}

	/**
	 * The bound account of "sina" or "qq"; its fields are null when that one is not bound.
	 */
	public WeiboUserInfor select_one(String sname) {
		try {
			// sname is bound as an argument, and when several rows match, the first one returned
			// wins.
			ArrayList l = select("account", WeiboUserInfor.class, "sname=?", new String[] { sname });
			if (!l.isEmpty()) {
				return (WeiboUserInfor) l.get(0);
			}
		} catch (Exception e) {
			// A query error is printed and then handled the same way as no row.
			e.printStackTrace();
		}
		return new WeiboUserInfor();
	}

	/**
	 * The second-level parts of a list type, in the server's order.
	 */
	public ArrayList getParts(String type) throws Exception {
		return select("part", part.class, "part_type=?", new String[] { type });
	}

	/**
	 * Loads the second-level parts from the server in place of the stored ones.
	 */
	public void initparts() throws Exception {
		// The download and the "list" lookup happen before the transaction, so a failure here
		// throws with the stored parts untouched.
		JSONArray ja = new JSONObject(JsonDao.getInfo(Urls.api + "parts")).getJSONArray("list");
		db.beginTransaction();
		try {
			// The delete and the inserts share one transaction: unless setTransactionSuccessful is
			// reached, endTransaction rolls back and the old parts remain.
			db.delete("part", null, null);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = ja.getJSONObject(i);
				part p = new part();
				p.part_name = o.getString("name");
				p.part_sa = o.getString("sa");
				p.part_type = o.getString("parent");
				insertObject(p, "part");
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
