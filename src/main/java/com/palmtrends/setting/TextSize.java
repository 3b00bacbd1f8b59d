package com.palmtrends.setting;

import android.app.Activity;

public class TextSize extends Activity {
}
