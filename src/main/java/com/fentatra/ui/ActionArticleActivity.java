/*
 * Shows one activity item passed in the intent as a Listitem: a header gallery of its images with
 * dot indicators and arrow buttons, and a WebView with the item's page. initData chooses the page
 * source. A saved HTML file under FileUtils.sdPath is used when one exists for the item's nid.
 * Otherwise mHandler builds a network URL, registering the client first when no user id is stored.
 * When a network page finishes, script hands its markup to the LoadHtml bridge, which points image
 * URLs at local copies collected in urls and writes the file that later loads offline. handler and
 * mHandler bring results from worker threads and the bridge back to the UI thread.
 */
package com.fentatra.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentatra.R;
import com.palmtrends.app.ShareApplication;
import com.palmtrends.apptime.SetApptime;
import com.palmtrends.dao.ClientInfo;
import com.palmtrends.dao.DataSource;
import com.palmtrends.entity.DataTransport;
import com.palmtrends.entity.Listitem;
import com.palmtrends.view.HomeGallery;
import com.palmtrends.zoom.GestureImageView;
import com.utils.FileUtils;
import com.utils.FinalVariable;
import com.utils.JniUtils;
import com.utils.Urls;
import com.utils.Utils;
import com.utils.cache.DBHelper;
import com.utils.cache.ImageCache;
import com.utils.cache.ImageFetcher;
import com.utils.cache.ImageLoadUtils;
import com.utils.cache.ImageWorker;
import com.utils.cache.PerfHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActionArticleActivity extends FragmentActivity implements
		GestureImageView.OnPageChangeCallback {
	/**
	 * Static flag raised by selectAndCopyText; being static, it is shared by every instance of
	 * this activity.
	 */
	static boolean mIsSelectingText = false;
	Gallery gallery;
	FrameLayout.LayoutParams headparam;
	/**
	 * One dot per entry of imgs, built by addDots; changeIndex indexes it with gallery positions,
	 * so it must be rebuilt whenever imgs changes.
	 */
	ImageView[] imageViews;
	ImageView jump, left, right;
	LinearLayout yuandi;
	public TextView loadtext;

	/******* 信息 ************/
	public Listitem current_item = null;
	/******* 顯示内容 ************/
	public WebView wv = null;
	/**
	 * Used after client registration in initData to call initparts.
	 */
	public DBHelper db = DBHelper.getDBHelper();
	public View head = null;
	public LinearLayout load = null;
	/**
	 * Created by initData and used by onPause and onDestroy with start_time, so initData must have
	 * run before either callback.
	 */
	public SetApptime time;
	public Date start_time;
	/**
	 * Page title from onReceivedTitle, kept only when it differs from the item's own title; shown
	 * as the caption of an enlarged image, where an empty value hides the caption.
	 */
	public String title = "";

	LinearLayout.LayoutParams img_param;

	/**********************************菜單顯示************************************************/
	public boolean showbotton = true;
	public boolean showhead = true;
	/**
	 * Each slide moves a view by its own height: up_ta enters from above, down_ta from below, and
	 * the _out variants leave the same ways.
	 */
	public TranslateAnimation up_ta = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
			Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
	public TranslateAnimation down_ta = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
			Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
	public TranslateAnimation up_ta_out = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
			Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
	public TranslateAnimation down_ta_out = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
			Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);

	/**
	 * Starts empty so addDots and the adapter still work when the item has no icon list; findView
	 * fills it.
	 */
	String[] imgs = {};

	/**********************************弹出狂显示************************************************/
	PopupWindow pop = null;

	public Map<String, String> urls = new ConcurrentHashMap<String, String>();

	/**
	 * Gives every slide a linear 500 ms timing; onCreate calls it last, before any double tap can
	 * start one.
	 */
	public void init_Animations() {// 初始動畫
		up_ta.setInterpolator(new LinearInterpolator());
		down_ta.setInterpolator(new LinearInterpolator());
		up_ta_out.setInterpolator(new LinearInterpolator());
		down_ta_out.setInterpolator(new LinearInterpolator());
		up_ta.setDuration(500);
		down_ta.setDuration(500);
		up_ta_out.setDuration(500);
		down_ta_out.setDuration(500);
	}

	/**
	 * Back always closes the activity; it does not step back through the WebView's history.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Preferences and the database helper are prepared first because phone_w is read from
		// PerfHelper just below.
		PerfHelper.getPerferences(this);
		DBHelper.getDBHelper();
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.action_info_activity);
		current_item = (Listitem) getIntent().getSerializableExtra(
				"current_item");
		head = findViewById(R.id.titlebar);// 標題
		// Keeps a 480:227 width-to-height ratio for the header; on a 720-pixel-wide screen, 720 *
		// 227 / 480 = 340 after integer division.
		int headheight = PerfHelper.getIntData(PerfHelper.phone_w) * 227 / 480;
		headparam = new FrameLayout.LayoutParams(
				PerfHelper.getIntData(PerfHelper.phone_w), headheight);
		img_param = new LinearLayout.LayoutParams(
				PerfHelper.getIntData(PerfHelper.phone_w), headheight);
		// Order matters: findView needs headparam, addListener needs the views it finds, and
		// initData needs wv.
		findView();
		addListener();
		initData();
		// The bridge is registered as loadhtml, the name the script injected in onPageFinished
		// calls.
		LoadHtml javaScript = new LoadHtml();
		wv.addJavascriptInterface(javaScript, "loadhtml");
		init_Animations();
	}

	public void back(View v) {
		finish();
	}

	/**
	 * The icon field is read as a bracketed comma list: "[a,b]" loses its brackets and gives imgs
	 * {a, b}; quotes and backslashes are left for getView to strip.
	 */
	public void findView() {
		load = (LinearLayout) findViewById(R.id.loading);
		wv = (WebView) findViewById(R.id.action_webview);
		gallery = (HomeGallery) findViewById(R.id.action_gallery);
		gallery.setLayoutParams(headparam);

		if (current_item != null && current_item.icon != null) {
			imgs = current_item.icon.replace("[", "").replace("]", "")
					.split(",");
		}
		gallery.setAdapter(new GalleryAdapter(imgs));

		left = (ImageView) findViewById(R.id.left);
		right = (ImageView) findViewById(R.id.right);
		jump = (ImageView) findViewById(R.id.jump);
		yuandi = (LinearLayout) findViewById(R.id.yuandian);
		addDots(yuandi);
		loadtext = (TextView) findViewById(R.id.prog_text);

		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setDatabaseEnabled(true);
		wv.getSettings().setDomStorageEnabled(true);

		// A private app directory named after the package holds the WebView's HTML5 database
		// storage enabled above.
		String databasePath = getApplicationContext()
				.getDir("database" + getApplicationContext().getPackageName(),
						Context.MODE_PRIVATE).getPath();

		wv.getSettings().setDatabasePath(databasePath);
	}

	public void addListener() {
		// Opens JoinActionActivity for this item, passing its nid as "id".
		jump.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(ActionArticleActivity.this, JoinActionActivity.class);
				i.putExtra("id", current_item.nid);
				startActivity(i);
			}
		});
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// index tracks the gallery selection; setSelection fires onItemSelected, which
				// moves the highlighted dot.
				if (index == 0) {
					Utils.showToast("已经是第一张了");
				} else {
					index--;
					gallery.setSelection(index);
				}
			}
		});

		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// imgs is never null after findView, so this compares index with the last
				// position.
				if (imgs != null && index == imgs.length - 1) {
					Utils.showToast("已经是最后一张了");
				} else {
					index++;
					gallery.setSelection(index);
				}
			}
		});
		// Consumes every touch so the gallery moves only through the arrow buttons, which keeps
		// index in step with the shown image.
		gallery.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				changeIndex(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Each touch is fed to the double-tap detector, but false is returned so the WebView still
		// scrolls and follows links.
		wv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				return false;
			}
		});
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onExceededDatabaseQuota(String url,
					String databaseIdentifier, long currentQuota,
					long estimatedSize, long totalUsedQuota,
					WebStorage.QuotaUpdater quotaUpdater) {
				// Every time the quota is exceeded, a 5 MB quota (5 * 1024 * 1024 = 5242880 bytes)
				// is granted.
				quotaUpdater.updateQuota(5 * 1024 * 1024);
			}

			@Override
			public void onReceivedTitle(WebView view, String ti) {
				// current_item.title must be non-null here.
				if (!current_item.title.equals(ti)) {
					title = ti;
				}
				super.onReceivedTitle(view, ti);
			}
		});
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				// Links ending in .jpg or .png open in a full-screen popup instead of navigating.
				// Any earlier popup is dismissed first, so pop holds at most one, and tapping the
				// popup closes it.
				if (url.endsWith(".jpg") || url.endsWith(".png")) {
					View v = LayoutInflater.from(
							ActionArticleActivity.this).inflate(
							R.layout.article_bigimage, null);
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (pop != null) {
								pop.dismiss();
								pop = null;
							}
						}
					});
					if (pop != null) {
						pop.dismiss();
						pop = null;
					}
					pop = new PopupWindow(v,
							PerfHelper.getIntData(PerfHelper.phone_w),
							PerfHelper.getIntData(PerfHelper.phone_h));
					final ImageView bigimage = (ImageView) v
							.findViewById(R.id.articl_big_image);
					final TextView tv = (TextView) v
							.findViewById(R.id.image_info);
					// Created on the UI thread, so the image is set there; msg.obj is treated as a
					// DataTransport whose bit is the drawable.
					final Handler h1 = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (bigimage != null) {
								DataTransport dt = (DataTransport) msg.obj;
								bigimage.setImageDrawable(dt.bit);
								tv.setText(title);
								if (!title.equals("")) {
									tv.setVisibility(View.VISIBLE);
								} else {
									tv.setVisibility(View.GONE);
								}
							}
						}
					};
					new Thread() {
						@Override
						public void run() {
							ImageLoadUtils.downloadFile(url, h1);
						}
					}.start();
					// The caption is set now and again when the image arrives, since title may
					// change in between.
					tv.setText(title);
					pop.showAsDropDown(v);
					return true;
				} else if ("palmtrends:touch:start".equals(url)) {
					return true;
				} else if ("palmtrends:touch:move".equals(url)) {
					return true;
				} else if ("palmtrends:touch:end".equals(url)) {
					return true;
				} else {
					// A page followed from here is not this activity's, so it gets no bridge.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						view.removeJavascriptInterface("loadhtml");
					}
					return false;
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Hides the loading panel for every page. The bundled error page then stops here.
				// Any other page runs ms() or mc() depending on the "isdate" preference and marks
				// the item read. When no saved copy exists, it also sends its markup, wrapped in
				// head tags, to LoadHtml.showHTML.
				handler.sendEmptyMessage(1);
				if (!"file:///android_asset/errorzh.html".equals(url)) {
					if (PerfHelper.getBooleanData("isdate")) {

						wv.loadUrl("javascript:ms()");

					} else
						wv.loadUrl("javascript:mc()");
					DataSource.insertRead(current_item.n_mark);
					super.onPageFinished(view, url);
					File file = new File(FileUtils.sdPath + "html/"
							+ current_item.nid + ".html");
					if (!file.exists()) {
						wv.loadUrl("javascript:window.loadhtml.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
					}

				}
			}

			@Override
			public void onLoadResource(WebView view, final String resourceUrl) {
				// Local resources only hide the loader. png and jpg resources also record their
				// local path in urls and, on a background thread, download unless image/<name>
				// already exists, so a saved page can point at local copies.
				if (resourceUrl.startsWith("file")) {
					handler.sendEmptyMessage(1);
				} else if (resourceUrl.endsWith("png")
						|| resourceUrl.endsWith("jpg")) {
					handler.sendEmptyMessage(1);
					final String imagename = FileUtils
							.converPathToName(resourceUrl);
					urls.put(resourceUrl.replace(Urls.main, ""), "file://"
							+ FileUtils.sdPath + "image/" + imagename);
					new Thread() {
						@Override
						public void run() {
							try {
								if (!FileUtils.isFileExist("image/" + imagename)) {
									ImageLoadUtils
											.downloadFile(resourceUrl, null);
								}
							} catch (Exception e) {
								e.printStackTrace();

							}
						};
					}.start();
					super.onLoadResource(view, resourceUrl);
				} else {
					super.onLoadResource(view, resourceUrl);
				}

			}
		});

	}

	/**
	 * Clears the container first so repeated calls do not add duplicate dots; every dot starts
	 * unselected.
	 */
	public void addDots(LinearLayout gallery_content) {
		imageViews = new ImageView[imgs.length];
		gallery_content.removeAllViews();
		for (int i = 0; i < imgs.length; i++) {
			imageViews[i] = new ImageView(this);
			imageViews[i].setPadding(7, 0, 7, 0);
			imageViews[i].setImageResource(R.drawable.load_n);
			gallery_content.addView(imageViews[i]);
		}
	}

	int index = 0;
	/** A prefix that no page has: the next page is new. */
	static final String NO_OLDHTML = "fsfdsfas_23fdsfdsfds432_fsdaf";
	/**
	 * Holds the first 50 characters of the last page showHTML accepted; the refresh menu resets it
	 * so the reloaded page is handled again.
	 */
	String oldhtml = NO_OLDHTML;

	@Override
	public void changeIndex(int ind) {
		for (int i = 0; i < imgs.length; i++) {
			imageViews[i].setImageResource(R.drawable.load_n);
			if (i == ind) {
				imageViews[i].setImageResource(R.drawable.load_h);
			}
		}
	}

	/**
	 * Sends a shift key press to the WebView as a text-selection fallback; any exception is
	 * ignored.
	 */
	static synchronized public void emulateShiftHeld(WebView view) {
		try {
			KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
			shiftPressEvent.dispatch(view);
		} catch (Exception e) {

		}
	}

	/**
	 * Looks up WebView's emulateShiftHeld by reflection. The boolean form is used when
	 * targetSdkVersion is ECLAIR or lower, the no-argument form otherwise. Any failure, such as
	 * the method not existing, falls back to emulateShiftHeld above.
	 */
	static synchronized public void selectAndCopyText(WebView v) {
		try {
			mIsSelectingText = true;
			if (v.getContext().getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.ECLAIR) {
				Method m = WebView.class.getMethod("emulateShiftHeld",
						new Class[] { Boolean.TYPE });
				m.invoke(v, false);
			} else {
				Method m = WebView.class.getMethod("emulateShiftHeld");
				m.invoke(v);
			}
		} catch (Exception e) {
			emulateShiftHeld(v);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem menuitem = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			menuitem = menu.add(Menu.FIRST, Menu.FIRST,
					Menu.NONE,
					getResources().getString(R.string.menu_article_copy));
			menuitem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					if (item.getItemId() == Menu.FIRST) {
						selectAndCopyText(wv);
					}

					return false;
				}
			});
		}
		menuitem = menu.add(Menu.FIRST, Menu.FIRST + 1,
				Menu.NONE,
				getResources().getString(R.string.menu_article_reflash));
		menuitem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == Menu.FIRST + 1) {
					// Refresh deletes the saved page, resets oldhtml, shows the loader and reruns
					// initData, which with no file now loads from the network.
					File file = new File(FileUtils.sdPath + "html/"
							+ current_item.nid + ".html");
					if (file.exists()) {
						file.delete();
					}
					oldhtml = NO_OLDHTML;
					load.setVisibility(View.VISIBLE);
					initData();
				}
				return false;
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The fontsize query value comes from the set_text preference. With an empty set_user,
	 * registration runs on a background thread and message 1 is posted before initparts, so the
	 * page loads while initparts runs. A failure posts 4 and shows a network error.
	 */
	public void initData() {
		File file = new File(FileUtils.sdPath + "html/" + current_item.nid
				+ ".html");
		start_time = new Date();
		if (file.exists()) {
			time = new SetApptime(start_time, "article", current_item.nid,
					"cache");// 提交时间读取
			wv.loadUrl("file://" + file.getAbsolutePath() + "?fontsize="
					+ PerfHelper.getStringData("set_text"));
		} else {
			time = new SetApptime(start_time, "article", current_item.nid,
					"net");// 提交时间读取

			if ("".equals(PerfHelper.getStringData("set_user"))) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							ClientInfo.sendClient_UserInfo(FinalVariable.pid,
									ActionArticleActivity.this);
							mHandler.sendEmptyMessage(1);
							db.initparts();
						} catch (Exception e) {
							mHandler.sendEmptyMessage(4);
							e.printStackTrace();
						}

					}
				}).start();
			} else {
				mHandler.sendEmptyMessage(1);
			}
		}
	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// mainurl is static and shared, rebuilt here from the stored user id, the JniUtils
				// key, pid and the URL-encoded device model, then appended to the detail request.
				ShareApplication.mainurl = "&uid="
						+ PerfHelper.getStringData("set_user") + "&e="
						+ JniUtils.getkey() + "&platform=a&pid="
						+ FinalVariable.pid + "&mobile="
						+ URLEncoder.encode(Build.MODEL);
				wv.loadUrl("http://cms.example/api_v2.php?action=activity_detail&id="
						+ current_item.nid + "&fontsize="
						+ PerfHelper.getStringData("set_text")
						+ ShareApplication.mainurl);
				break;
			case 4:
				Utils.showToast(R.string.network_error);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// onDestroy reports with "0" and onPause with "1", both from the same start_time, so a
		// pause followed by destruction reports twice.
		super.onDestroy();
		time.up_end_time(start_time, new Date(), current_item.nid, "0");
	}

	@Override
	protected void onPause() {
		super.onPause();
		time.up_end_time(start_time, new Date(), current_item.nid, "1");
	}

	/**
	 * 缩放Bitmap图片
	 * 
	 * @param bgimage
	 *            ：源图片
	 * @param newWidth
	 *            ：缩放后宽度
	 * @param newHeight
	 *            ：缩放后高度
	 * @return
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		// Each axis is scaled on its own, so the aspect ratio changes when the targets differ:
		// 200x100 to 100x100 gives scaleWidth 0.5 and scaleHeight 1.0.
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// The matrix is applied to the whole source with filtering on, giving a bitmap of about
		// newWidth by newHeight.
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;

	}

	/**
	 * Appends the current time in milliseconds to type, or uses the time alone when type is null:
	 * "img" at 1000 gives "img1000".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Called by page script on a WebView thread; synchronized so calls run one at a time, with UI
	 * changes sent through handler.
	 */
	public class LoadHtml {

		public synchronized void showHTML(String html) {
			// Markup that contains oldhtml counts as already handled and is skipped. Otherwise its
			// first 50 characters are stored. Markup under 50 characters throws in substring and
			// loads the error page.
			if (html.indexOf(oldhtml) == -1) {
				handler.sendEmptyMessage(1);
				try {
					oldhtml = html.substring(0, 50);
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
					return;
				}
			} else {
				return;
			}
			// Markup containing this phrase is left alone entirely; markup showing
			// android-weberror.png loads the error page instead of being saved.
			if (html.indexOf("Vertical centering in valid CSS") == -1) {

				if (html.indexOf("android-weberror.png") == -1) {
					// Two fixed images are mapped to local copies beside those in urls. replaceAll
					// reads each key as a regular expression, where a dot matches any character.
					urls.put("/ms_images/plug_iphone4.png", "file://"
							+ FileUtils.sdPath + "/image/plug_iphone4.png");
					urls.put("/ms_images/look.png", "file://"
							+ FileUtils.sdPath + "/image/look.png");
					for (Map.Entry<String, String> item : urls.entrySet()) {

						html = html.replaceAll(item.getKey(), item.getValue());
					}
					File f = new File(FileUtils.sdPath + "html/");
					if (!f.exists()) {
						f.mkdirs();
					}

					File file = new File(FileUtils.sdPath + "html/"
							+ current_item.nid + ".html");
					FileOutputStream fos = null;
					try {
						// Written only when no file exists yet. On failure the stream is closed
						// and the partial file deleted, so the next visit loads from the network
						// again.
						if (!file.exists()) {
							file.createNewFile();
							fos = new FileOutputStream(file);
							fos.write(html.getBytes("utf-8"));
							fos.flush();
							fos.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
						try {
							if (fos != null) {
								fos.close();
							}
						} catch (Exception e1) {
						}
						file.delete();
					}
				} else {
					handler.sendEmptyMessage(2);
				}
			}
		}
	}

	/**
	 * 1 hides the loader, 2 loads the bundled error page, which onPageFinished does not process
	 * further, and 10000 and 10001 show toasts.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				load.setVisibility(View.GONE);
				break;
			case 2:
				wv.loadUrl("file:///android_asset/errorzh.html");
				break;
			case 10000:
				Utils.showToast(R.string.send_success);
				break;
			case 10001:
				Utils.showToast(R.string.account_no_binding);
				break;
			}
		}
	};

	/******************************************手勢處理***************************************************************************/
	public final GestureDetector mGestureDetector = new GestureDetector(
			new GestureDetector.SimpleOnGestureListener() {
				// A double tap toggles the title bar with a slide, only while showhead is true;
				// the result comes from the default onDoubleTapEvent.
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					if (head.getVisibility() == View.VISIBLE) {
						if (showhead) {
							head.startAnimation(up_ta_out);
							head.setVisibility(View.GONE);
						}
					} else {
						if (showhead) {
							head.startAnimation(up_ta);
							head.setVisibility(View.VISIBLE);
						}
					}
					return super.onDoubleTapEvent(e);
				}
			});

	/**
	 * The item count is fixed from datas at construction; each adapter builds its own ImageFetcher
	 * backed by the "images" cache directory.
	 */
	public class GalleryAdapter extends BaseAdapter {
		public String[] datas;
		int count;
		View head = null;

		public GalleryAdapter(String[] datas) {
			this.datas = datas;
			count = datas.length;
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
					IMAGE_CACHE_DIR);
			int mImageThumbSize = getResources().getDimensionPixelSize(
					R.dimen.image_home_size);
			mImageWorker = new ImageFetcher(ActionArticleActivity.this,
					mImageThumbSize);
			mImageWorker.setImageCache(ImageCache.findOrCreateCache(
					ActionArticleActivity.this, cacheParams));
		}

		boolean hashead;

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {

			return datas[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		ImageWorker mImageWorker;
		public static final String IMAGE_CACHE_DIR = "images";

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			String li = datas[position];
			if (v == null) {
				v = LayoutInflater.from(ActionArticleActivity.this).inflate(
						R.layout.gallery_item, null);
			}
			ImageView image_a = (ImageView) v.findViewById(R.id.image_action);
			image_a.setLayoutParams(img_param);
			// Entries of one character or fewer are skipped: an icon of "[]" gives imgs {""}, one
			// gallery item with no image loaded.
			if (li != null && li.trim().length() > 1) {
				mImageWorker.loadImage(Urls.main
						+ li.replace('"', ' ').trim().replace("\\", ""),
						image_a);
			}
			return v;
		}

		public void setHead(View v, boolean hash) {
			head = v;
			this.hashead = hash;
		}
	}
}
