package com.fentatra.zxing;

import android.app.Activity;

public class CaptureActivityPortrait extends Activity {
}
