/*
 * Picks the source of list and weather data. Favourites types read a local table, other types
 * build a paged query URL for the JSON loader, and cached pages are read back by category id.
 */
package com.fentatra.dao;

import com.fentatra.entity.Weather;
import com.palmtrends.entity.Data;
import com.palmtrends.entity.Listitem;
import com.utils.cache.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class DataSource {
	public static Data list_Fromnet(String listUrl, String oldtype, int page,
			int length, boolean isfirstload, String part_type) throws Exception {
		Data data = null;
		if (oldtype.startsWith("AbsFavoritesActivity")) {// 如果是收藏,显示从数据库取出的收藏列表.
			DBHelper db = DBHelper.getDBHelper();
			// Stripping the prefix gives the table name, so a type of "AbsFavoritesActivityx"
			// reads table "x".
			ArrayList<?> al = db.select(oldtype.replace(
					"AbsFavoritesActivity", ""), Listitem.class, null, page,
					length);
			data = new Data();
			data.list = al;
		} else {
			// The offset counts items, not pages: page 2 with length 10 gives offset=20&count=10.
			String urls = listUrl + oldtype + "&offset=" + page * length
					+ "&count=" + length;
			data = JsonDao.getJsonString(urls, oldtype, isfirstload);
		}
		return data;
	}

	public static Data list_fromDB(String oldtype, int page, int length)
			throws Exception {
		Data d = null;
		DBHelper db = DBHelper.getDBHelper();
		// Favourites types return null here, and so does an empty cached page; neither gets an
		// empty Data.
		if (!oldtype.startsWith("AbsFavoritesActivity")) {
			Listitem head = (Listitem) db.select_Obj_1("listitemhead",
					Listitem.class, "cid='" + oldtype + "'");
			ArrayList<?> al = db.select("listitemarticle", Listitem.class,
					"cid='" + oldtype + "'", page, length);
			if (al.size() != 0) {
				d = new Data();
				d.list = al;
				d.obj = head;
			}
		}
		return d;	
	}
	
	public static List<Weather> listWeather_fromNet(String url,String city,int type,int days)
			throws Exception {
		String urls=url+"&city="+city+"&type="+type+"&days="+days;
		return JsonDao.getJsonWeather(urls,city);
	}
}
