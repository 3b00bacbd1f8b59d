/*
 * Splash screen that stores the screen size, starts a location lookup and then runs two tracks. On
 * the UI thread, ten images fade in one after another and set is_finish after the last. A
 * background thread meanwhile registers the client when no user is stored, waits for is_finish,
 * loads parts or sleeps a second, and posts message 1. Message 1 builds the shared query string,
 * starts PushService and opens MainActivity, or InfoActivity on first launch. Message 4, sent on
 * any failure while registering or loading parts, closes the screen with a network-error toast.
 */
package com.fentatra.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.fentatra.R;
import com.fentatra.utli.MyPerfHelper;
import com.palmtrends.app.ShareApplication;
import com.palmtrends.dao.ClientInfo;
import com.palmtrends.entity.Data;
import com.palmtrends.push.PushService;
import com.utils.FinalVariable;
import com.utils.GpsUtils;
import com.utils.JniUtils;
import com.utils.Utils;
import com.utils.cache.DBHelper;
import com.utils.cache.PerfHelper;

import java.net.URLEncoder;

public class InitActivity extends Activity {
	Data data = null;
	DBHelper db = DBHelper.getDBHelper();
	Data d;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Preferences are loaded before the setInfo calls below, which write into them.
		PerfHelper.getPerferences(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.init_ui);
		Display dis = getWindowManager().getDefaultDisplay();
		ShareApplication.dis = dis;
		// Screen width and height are stored for later screens, for example the drawer height in
		// ImageDetailActivity.
		PerfHelper.setInfo(PerfHelper.phone_w, dis.getWidth());
		PerfHelper.setInfo(PerfHelper.phone_h, dis.getHeight());
		PerfHelper.getPerferences(this);
		
		GpsUtils.getLocation();
		findView();
	}

	ImageView imgs[] = null;

	public void findView() {
		// Ten slots, img_1 to img_10, which AnimRunnable reveals in index order.
		imgs = new ImageView[10];
		imgs[0] = (ImageView) findViewById(R.id.img_1);
		imgs[1] = (ImageView) findViewById(R.id.img_2);
		imgs[2] = (ImageView) findViewById(R.id.img_3);
		imgs[3] = (ImageView) findViewById(R.id.img_4);
		imgs[4] = (ImageView) findViewById(R.id.img_5);
		imgs[5] = (ImageView) findViewById(R.id.img_6);
		imgs[6] = (ImageView) findViewById(R.id.img_7);
		imgs[7] = (ImageView) findViewById(R.id.img_8);
		imgs[8] = (ImageView) findViewById(R.id.img_9);
		imgs[9] = (ImageView) findViewById(R.id.img_10);
		dothings();
	}
	
	/**
	 * Volatile, so the background thread's spin loop sees the write made on the UI thread.
	 */
	volatile boolean is_finish = false;
	int count = 0;
	Handler h2 = new Handler();
	void initan(){
		// The first image appears after 50 ms. count starts at 0.
		h2.postDelayed(new AnimRunnable(count), 50);
	}

	public void dothings() {
		
		initData();
		try {
			// dothings runs inside onCreate through findView, so this 900 ms pause happens on the
			// UI thread before the first image is posted.
			Thread.sleep(900);
			initan();
		} catch (Exception e) {
		}
		
	}
	
	public void initData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if("".equals(PerfHelper.getStringData("set_user"))){
					try {
						ClientInfo.sendClient_UserInfo(FinalVariable.pid, InitActivity.this);
						// wait until the splash animation has finished
						while(!is_finish){
						}
						// Navigation is requested once db.initparts() has stored the parts.
						db.initparts();
						handler.sendEmptyMessage(1);
					} catch (Exception e) {
						handler.sendEmptyMessage(4);
						e.printStackTrace();
					}
				}else{
					// A returning user waits for the animation, then one more second, before
					// navigation.
					while(!is_finish){
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				InitActivity.this.finish();
				Utils.showToast(R.string.network_error);
			} else {
				// Query fragment reused by later requests: the stored uid, a key from JniUtils,
				// platform a, pid and the device model. The one-argument URLEncoder.encode uses
				// the platform default charset and turns spaces into "+".
				ShareApplication.mainurl="&uid=" + PerfHelper.getStringData("set_user") + "&e=" + JniUtils.getkey() + "&platform=a&pid=" + FinalVariable.pid+"&mobile="+ URLEncoder.encode(Build.MODEL);
				Intent intent = new Intent();
				intent.setClass(InitActivity.this, PushService.class);
				startService(intent);
				// P_SECOND is false only until the first launch sets it here. From then on,
				// launches skip InfoActivity and its from=welcome extra.
				boolean second = MyPerfHelper.getBooleanData(MyPerfHelper.P_SECOND);
				intent = new Intent();
				if (second) {
					intent.setClass(InitActivity.this, MainActivity.class);
				} else {
					intent.putExtra("from", "welcome");
					MyPerfHelper.setInfo(MyPerfHelper.P_SECOND, true);
					intent.setClass(InitActivity.this, InfoActivity.class);
				}
				startActivity(intent);
				// Finishing keeps Back on the next screen from returning to the splash.
				InitActivity.this.finish();
			}
		};
	};

	
	/**
	 * Each run reveals imgs[count] and schedules the next run. Images 2–9 follow at 50 ms steps and
	 * the tenth 150 ms after the ninth. Once the tenth is shown, is_finish becomes true.
	 */
	class AnimRunnable implements Runnable {
		public int current;
		public AnimRunnable(int current) {
			this.current = current;
		}
		@Override
		public void run() {
			Animation anim = AnimationUtils.loadAnimation(
					InitActivity.this,
					R.anim.alpha);
			// This runnable is posted to handler, but Android runs posted runnables directly
			// rather than through handleMessage, so messages 1 and 4 are unaffected.
			imgs[count].setAnimation(anim);
			imgs[count].setVisibility(View.VISIBLE);
			count++;
			if(count < 9)
				handler.postDelayed(new AnimRunnable(count), 50);
			else if(count == 9)
				handler.postDelayed(new AnimRunnable(count),150);
			else 
				is_finish = true;
				
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result that returns to this activity closes it.
		finish();
	}
}
