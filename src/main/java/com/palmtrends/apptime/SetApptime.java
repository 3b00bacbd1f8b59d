package com.palmtrends.apptime;

import com.palmtrends.dao.ClientInfo;
import com.utils.Urls;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Reports to the server how long a page was read: its type and id, where it came from, and the
 * start and end of the reading.
 */
public class SetApptime {
	String type, from;

	public SetApptime(Date start, String type, String id, String from) {
		this.type = type;
		this.from = from;
	}

	/** Posts one reading on a thread; flag tells a pause (1) from the end (0). */
	public void up_end_time(Date start, Date end, String id, String flag) {
		final List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("action", "apptime"));
		p.add(new BasicNameValuePair("start", start.getTime() / 1000 + ""));
		p.add(new BasicNameValuePair("end", end.getTime() / 1000 + ""));
		p.add(new BasicNameValuePair("id", id));
		p.add(new BasicNameValuePair("type", type));
		p.add(new BasicNameValuePair("from", from));
		p.add(new BasicNameValuePair("flag", flag));
		new Thread() {
			public void run() {
				try {
					ClientInfo.getinfo(Urls.main + "/api_v2.php", p);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
