package com.palmtrends.dao;

import com.palmtrends.entity.Data;
import com.palmtrends.entity.PicItem;
import com.utils.cache.DBHelper;

import java.util.ArrayList;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataSource {
	public static void delete(String table, String where, String[] args) {
		DBHelper.getDBHelper().db.delete(table, where, args);
	}

	public static int count(String table, String where) {
		Cursor c = DBHelper.getDBHelper().db.rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + where, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** Marks an item read, once. */
	public static void insertRead(String n_mark) {
		if (count("readitem", "nid=" + android.database.DatabaseUtils.sqlEscapeString(String.valueOf(n_mark))) == 0) {
			ContentValues cv = new ContentValues();
			cv.put("nid", n_mark);
			DBHelper.getDBHelper().db.insert("readitem", null, cv);
		}
	}

	/**
	 * A page of pictures of a type; a first load replaces the stored pictures of that type. A type
	 * starting with AbsFavoritesActivity reads the table that the rest of it names.
	 */
	public static Data getPicListByNet(String url, String type, int page, int count, boolean isfirst) throws Exception {
		if (type.startsWith("AbsFavoritesActivity")) {
			return getPicListDataByDB(type.replace("AbsFavoritesActivity", ""), null, page, count, PicItem.class);
		}
		JSONArray ja = new JSONObject(JsonDao.getInfo(url + type + "&offset=" + page * count + "&count=" + count))
				.getJSONArray("list");
		ArrayList<PicItem> l = new ArrayList<PicItem>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject o = ja.getJSONObject(i);
			PicItem p = new PicItem();
			p.nid = o.getString("id");
			p.cid = type;
			p.title = o.optString("title");
			p.des = o.optString("des");
			p.icon = o.optString("icon");
			p.n_mark = type + "_" + p.nid;
			l.add(p);
		}
		DBHelper db = DBHelper.getDBHelper();
		if (isfirst && l.size() > 0) {
			delete("listitempic", "cid=?", new String[] { type });
		}
		db.insert(l, "listitempic", PicItem.class);
		Data d = new Data();
		d.list = l;
		return d;
	}

	/** A page of stored pictures; of one type, or all of the table when type is null. */
	public static Data getPicListDataByDB(String table, String type, int page, int count, Class c) throws Exception {
		Data d = new Data();
		d.list = DBHelper.getDBHelper().select(table, c, type == null ? null : "cid=?",
				type == null ? null : new String[] { type }, page, count);
		return d;
	}

	/** A page of a user's weibo statuses. */
	public static Data weilist_FromNet(String url, String uid, int page, int count) throws Exception {
		JSONArray ja = new JSONObject(com.palmtrends.weibo.WeiboApi.call(url + uid + "&page=" + (page + 1) + "&count=" + count, null))
				.getJSONArray("statuses");
		ArrayList l = new ArrayList();
		for (int i = 0; i < ja.length(); i++) {
			l.add(com.palmtrends.weibo.WeiboItemInfor.parse(ja.getJSONObject(i)));
		}
		Data d = new Data();
		d.list = l;
		return d;
	}
}
