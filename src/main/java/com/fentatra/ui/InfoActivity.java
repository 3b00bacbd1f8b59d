package com.fentatra.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fentatra.R;

/**
 * The intro. Opened as the welcome (extra from=welcome) it goes on to MainActivity; opened from
 * the settings it closes.
 */
public class InfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_activity);
		findViewById(R.id.info_go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("welcome".equals(getIntent().getStringExtra("from"))) {
					startActivity(new Intent(InfoActivity.this, MainActivity.class));
				}
				finish();
			}
		});
	}
}
