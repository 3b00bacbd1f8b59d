/*
 * Fetches JSON from the server and turns it into list items, weather records and location
 * messages, storing results locally. A weather reply becomes one record for today plus one per
 * future day, which then replace that city's stored rows. A list reply on the first page replaces
 * the cached head and article rows for its category, and every parsed article is appended to the
 * cache. Location lookups report through the shared download handler instead of a return value.
 */
package com.fentatra.dao;

import android.os.Build;
import android.os.Message;

import com.fentatra.entity.Weather;
import com.fentatra.utli.MyDBHelper;
import com.fentatra.weather.WeatherUtils;
import com.palmtrends.app.ShareApplication;
import com.palmtrends.entity.Data;
import com.palmtrends.entity.Listitem;
import com.utils.FinalVariable;
import com.utils.JniUtils;
import com.utils.MySSLSocketFactory;
import com.utils.cache.DBHelper;
import com.utils.cache.PerfHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class JsonDao {
	public static List<Weather> getJsonWeather(String url,String city) throws Exception{
		// The device model is URL-encoded twice before it is added to the query.
		HttpGet hp = new HttpGet(url + "&uid=" + PerfHelper.getStringData("set_user") + "&pid=" + FinalVariable.pid + "&e=" + JniUtils.getkey() + "&mobile=" + URLEncoder.encode(URLEncoder.encode(Build.MODEL)) + "&platform=a");
		HttpClient httpclient = MySSLSocketFactory.getNewHttpClient();
		HttpResponse response = httpclient.execute(hp);
		String strs = EntityUtils.toString(response.getEntity(), "utf-8");
		
		List<Weather> l = new ArrayList<Weather>();
		JSONObject obj=new JSONObject(strs);
		// Any code other than 1 throws with the server's msg text before the city's stored rows
		// are touched.
		if(obj.getInt("code")!=1){
			throw new Exception(obj.getString("msg"));
		}
		// Today gets index 0 and each future entry gets its position plus one, so the first future
		// day is 1.
		l.add(parseJsonWeather(obj.getJSONObject("today"), 0,city));
		JSONArray ja=obj.getJSONArray("future");
		for(int i=0;i<ja.length();i++){
			l.add(parseJsonWeather(ja.getJSONObject(i), i+1,city));
		}
		// Deleting before inserting leaves only the latest set of rows for the city.
		MyDBHelper.deleteWeather(city);
		MyDBHelper.insertWeather(l);
		return l;
	}
	
	private static Weather parseJsonWeather(JSONObject obj,int future,String city) throws Exception{
		Weather t = new Weather();
		t.future = future;
		// A missing current temperature is stored as a placeholder text, and humidity and wind
		// level stay null when absent; the other fields throw if missing.
		if (obj.has("cur_temp")) {
			t.curTemp = obj.getString("cur_temp");
		} else {
			t.curTemp = "无";
		}
		t.city=city;
		t.maxTemp=obj.getString("max_temp");
		t.minTemp=obj.getString("min_temp");
		t.weather=obj.getString("weather");
		t.weatherCode=obj.getInt("weather_code");
		if (obj.has("humidity")) {
			t.humidity = obj.getString("humidity");
		}
		if (obj.has("wind_level")) {
			t.windLevel = obj.getString("wind_level");
		}
		t.windDirection=obj.getString("wind_direction");
		t.date=WeatherUtils.formatDate(obj.getString("weather_date"));
		return t;
	}

	public static String getComments_count(String url) throws Exception {
		String strs = com.palmtrends.dao.JsonDao.getInfo(url);
		JSONObject list = new JSONObject(strs);
		// Returns "0" when the reply has no totals field; a reply that is not JSON still throws.
		String count = "0";
		try {
			count = list.getString("totals");
		} catch (Exception e) {
		}
		return count;
	}

	public static Data getJsonString(String url, String cid, boolean isfirstload)
			throws Exception {
		DBHelper db = DBHelper.getDBHelper();
		String strs = com.palmtrends.dao.JsonDao.getInfo(url);
		JSONObject list = new JSONObject(strs);
		JSONArray json = list.getJSONArray("list");
		Data d = new Data();
		Listitem object = null;
		JSONObject obj = null;
		ArrayList<Listitem> al = new ArrayList<Listitem>();
		int count = json.length();
		// An empty first page keeps the old cache, so an empty reload does not wipe the stored
		// articles.
		if (isfirstload && count > 0) { // 如果是第一页的话删除数据库里原来的数据.
			com.palmtrends.dao.DataSource.delete("listitemhead", "cid=?", new String[] { cid });// 删除表里的数据.
			com.palmtrends.dao.DataSource.delete("listitemarticle", "cid=?", new String[] { cid });
			obj = list.optJSONObject("head");
			if (obj != null) {
				object = new Listitem();
				object.cid = cid;
				object.nid = obj.getString("id");
				object.title = obj.getString("title");
				object.icon = obj.optString("piclist");
				object.u_date = obj.optString("u_date");
				object.getMark();
				db.insertObject(object, "listitemhead");
				d.obj = object;
			}
		}
		for (int i = 0; i < count; i++) {
			object = new Listitem();
			obj = json.getJSONObject(i);
			object.cid = cid;
			object.nid = obj.getString("id");
			// Straight single quotes become a curly quote, so stored titles and descriptions
			// contain no single-quote character.
			object.title = obj.getString("title").replaceAll("'", "‘");
			// A missing or bad piclist is swallowed, which leaves the icon unset while the item is
			// still kept.
			try {
				if (obj.has("des")) {
					object.des = obj.getString("des").replaceAll("'", "‘");
				}
				object.icon = obj.getString("piclist");
			} catch (Exception ex) {
			}
			object.u_date = obj.optString("u_date");
			object.getMark();
			al.add(object);
		}
		d.list = al;
		// Every page is appended to the cache table, not just the first.
		db.insert(al, "listitemarticle", Listitem.class);
		return d;
	}

	public static void getLocation(String url) throws Exception {
		if (ShareApplication.download != null) {
			Message msg = ShareApplication.download.obtainMessage();
			String strs = com.palmtrends.dao.JsonDao.getInfo(url);
			JSONObject list = new JSONObject(strs);
			JSONObject obj1 = null;
			JSONObject obj = null;
			// Code 0, or code 1 with no province entry, sends what 0. Code 1 with a province sends
			// what 2 with the first province name in obj. Other codes send nothing.
			String code = list.get("code").toString();
			if (code.equals("0") && ShareApplication.download != null) {
				msg.what = 0;
				ShareApplication.download.sendMessage(msg);
			} else if (code.equals("1")) {
				if (ShareApplication.download != null) {
					JSONArray json = list.getJSONArray("list");
					String province = "";
					int len = json.length();
					for (int i = 0; i < len; i++) {
						obj = json.getJSONObject(i);
						if (obj.has("province")) {
							obj1 = obj.getJSONObject("province");
							province = obj1.getString("name");
							msg.what = 2;
							msg.obj = province;
							ShareApplication.download.sendMessage(msg);
							return;
						}
					}
					if (ShareApplication.download != null) {
						msg.what = 0;
						ShareApplication.download.sendMessage(msg);
					}
				}
			}
		}
	}
}
