package com.palmtrends.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.fentatra.R;
import com.utils.cache.PerfHelper;

/**
 * The article font size: small, middle or big (s, m, b in set_text), the current one checked.
 */
public class TextSize extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.textsize);
		RadioGroup group = (RadioGroup) findViewById(R.id.text_size);
		View current = group.findViewWithTag(PerfHelper.getStringData("set_text"));
		// The article page reads an unset size as m.
		group.check(current == null ? R.id.size_m : current.getId());
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				PerfHelper.setInfo("set_text", (String) group.findViewById(checkedId).getTag());
			}
		});
	}
}
