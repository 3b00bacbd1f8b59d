/*
 * Builds the home list in two steps: a background thread fetches the home JSON and turns each
 * entry of its "list" array into a Listitem, then posts the finished list to handler. The handler
 * runs on the main thread, replaces items and shows their titles. A tap hands the subclass's
 * itemClick the tapped item, its position and the whole list. If the fetch or the parse fails,
 * message 0 is sent and only a network error toast shows, so the list stays empty.
 */
package com.palmtrends.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fentatra.R;
import com.palmtrends.dao.JsonDao;
import com.palmtrends.entity.Listitem;
import com.utils.Urls;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home screen: the four part buttons (android:onClick="dothings") over the home items from the
 * server (sugfrom 0 an article, 1 a picture); a tap on an item calls itemClick.
 */
public abstract class AbsHomeActivity extends Activity {
	public ArrayList<Listitem> items = new ArrayList<Listitem>();
	public ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		listview = (ListView) findViewById(R.id.home_list);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes items directly because the adapter is built from the titles of
				// that same list, in the same order.
				itemClick(items.get(position), position, items);
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONArray ja = new JSONObject(JsonDao.getInfo(Urls.api + "home")).getJSONArray("list");
					ArrayList<Listitem> l = new ArrayList<Listitem>();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject o = ja.getJSONObject(i);
						Listitem item = new Listitem();
						item.nid = o.getString("id");
						// id and title are required, so one entry without them fails the whole
						// list; des and piclist fall back to an empty string and sugfrom to 0.
						item.cid = "home";
						item.title = o.getString("title");
						item.des = o.optString("des");
						item.icon = o.optString("piclist");
						item.sugfrom = o.optInt("sugfrom");
						item.getMark();
						l.add(item);
					}
					handler.obtainMessage(1, l).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Utils.showToast(R.string.network_error);
				return;
			}
			items = (ArrayList<Listitem>) msg.obj;
			List<String> titles = new ArrayList<String>();
			for (Listitem item : items) {
				titles.add(item.title);
			}
			listview.setAdapter(new ArrayAdapter<String>(AbsHomeActivity.this, android.R.layout.simple_list_item_1, titles));
		}
	};

	public abstract void dothings(View v);

	public abstract void itemClick(Listitem item, int index, List items);
}
