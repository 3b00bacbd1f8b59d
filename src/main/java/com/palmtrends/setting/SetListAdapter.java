package com.palmtrends.setting;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fentatra.R;
import com.utils.FileUtils;
import com.utils.Utils;
import com.utils.cache.DBHelper;

import java.io.File;

/**
 * The rows of the settings list, each {icon, label, 0, flag, class to open or "0", background}. A
 * tap opens the row's class; the row whose class is "0" clears the cache.
 */
public class SetListAdapter extends BaseAdapter {
	/** Tables that only cache what the server gives; favorites and bound accounts are not here. */
	static final String[] CACHED = { "listitemhead", "listitemarticle", "listitempic", "readitem", "weather" };
	final Activity activity;
	final Object[][] data;

	public SetListAdapter(final Activity activity, Object[][] data, ListView listView) {
		this.activity = activity;
		this.data = data;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object target = SetListAdapter.this.data[position][4];
				if (target instanceof Class) {
					activity.startActivity(new Intent(activity, (Class<?>) target));
				} else if ("0".equals(target)) {
					clearCache();
				}
			}
		});
	}

	/** Empties the cached lists and deletes the downloaded files. */
	void clearCache() {
		DBHelper db = DBHelper.getDBHelper();
		for (String t : CACHED) {
			try {
				db.db.delete(t, null, null);
			} catch (SQLiteException e) {
				// The weather table is made with the first weather fetch.
			}
		}
		deleteFiles(new File(FileUtils.sdPath));
		Utils.showToast(R.string.clear_cache_done);
	}

	static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFiles(f);
				f.delete();
			}
		}
	}

	public int getCount() {
		return data.length;
	}

	public Object getItem(int position) {
		return data[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView v = (TextView) convertView;
		if (v == null) {
			v = (TextView) LayoutInflater.from(activity).inflate(R.layout.setting_item, parent, false);
		}
		Object[] row = data[position];
		v.setText((String) row[1]);
		v.setCompoundDrawablesWithIntrinsicBounds((Integer) row[0], 0, 0, 0);
		v.setBackgroundResource((Integer) row[5]);
		return v;
	}
}
