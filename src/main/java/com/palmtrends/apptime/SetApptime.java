package com.palmtrends.apptime;

import java.util.Date;

public class SetApptime {
	public SetApptime(Date start, String type, String id, String from) {
	}

	public void up_end_time(Date start, Date end, String id, String flag) {
	}
}
