package com.palmtrends.setting;

import android.app.Activity;

public class Version extends Activity {
}
