/*
 * Collects a report with a title, text, photo, name and phone number, and uploads it as a
 * multipart POST from a background thread. The photo comes either from a gallery crop (request 1,
 * bitmap read from the result extras) or from the camera (request 2, decoded from a file whose
 * path is kept in preferences). upImg checks the fields and posts them with the photo as JPEG. It
 * reports each outcome to handler h as a message code, and h turns the code into a toast on the
 * main thread.
 */
package com.fentatra.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fentatra.R;
import com.palmtrends.dao.ClientInfo;
import com.palmtrends.dao.JsonDao;
import com.palmtrends.entity.info;
import com.utils.FileUtils;
import com.utils.FinalVariable;
import com.utils.FormFile;
import com.utils.HttpUtil;
import com.utils.cache.PerfHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReporterActivity extends Activity {
	MainActivity activity;
	public Activity context;
	ImageView imageView;
	LinearLayout container;
	EditText text;
	EditText text_name;
	EditText text_phone;
	EditText text_title;
	ImageView box;
	String imgPath;
	String uid = "";
	static final String base_url = "http://reports.example/api/upimg.php";
	public int reporter_layout = R.layout.reporter;
	Bitmap bitmap;
	/**
	 * Message codes: -1 means sending started and closes this screen, 1 is success, 0 and 2 are
	 * failure, and 3 shows the text in msgs. Any other code only hides loading. Example: a server
	 * code of "1" shows the success toast.
	 */
	Handler h = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				Toast.makeText(ReporterActivity.this, "开始发送", 1000).show();
				ReporterActivity.this.finish();
				break;
			case 0:
				Toast.makeText(ReporterActivity.this, "发送失败", 1000).show();
				break;
			case 1:
				Toast.makeText(ReporterActivity.this, "发送成功", 1000).show();
				break;
			case 2:
				Toast.makeText(ReporterActivity.this, "发送失败", 1000).show();
				break;
			case 3:
				Toast.makeText(ReporterActivity.this, msgs, 1000).show();
				break;
			default:
				break;
			}
			loading.setVisibility(View.INVISIBLE);
		}
	};

	public static ReporterActivity newInstance() {
		return new ReporterActivity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(reporter_layout);
		init();
	}

	public void init() {
		PerfHelper.getPerferences(this);
		this.uid = PerfHelper.getStringData("set_user");
		// An empty stored user id triggers a client info request, after which the id is read from
		// preferences again. A failure there is printed, and the id may stay empty.
		if ("".equals(this.uid)) {
			try {
				ClientInfo.sendClient_UserInfo(FinalVariable.pid, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.uid = PerfHelper.getStringData("set_user");
		}
		findView();
	}

	public void findView() {
		imageView = (ImageView) findViewById(R.id.rep_img);
		box = (ImageView) findViewById(R.id.rep_check);
		text = (EditText) findViewById(R.id.rep_content);
		text_name = (EditText) findViewById(R.id.reporter_name);
		text_phone = (EditText) findViewById(R.id.reporter_phone);
		text_title = (EditText) findViewById(R.id.rep_title);
		imageView.setOnClickListener(clickListener);
		box.setOnClickListener(clickListener);
		loading = findViewById(R.id.loading);
		loading.setVisibility(View.GONE);
	}
	public void back(View v){
		finish();
	}
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rep_img:
				new AlertDialog.Builder(ReporterActivity.this).setTitle("图片选择")
						.setPositiveButton("调用相册",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// 调用相册
										Intent intent = new Intent();
										intent.setType("image/*");
										intent.putExtra("crop", "true");
										// The crop request asks for the picture as data in the
										// result rather than as a file; onActivityResult reads it
										// from the "data" extra.
										intent.putExtra("aspectX", 0);// 裁剪框比例
										intent.putExtra("aspectY", 0);
										intent.putExtra("return-data", true);
										intent.setAction(Intent.ACTION_GET_CONTENT);
										startActivityForResult(intent, 1);
									}
								})
						.setNegativeButton("照相拍摄",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// 照相
										File f1 = new File(FileUtils.sdPath,
												"/image/"
												+ String.valueOf(System
														.currentTimeMillis())
												+ ".png");
										// The image directory is created before capture, so the
										// camera app can write the timestamped file into it.
										File df = new File(FileUtils.sdPath
												+ "/image");
										if (!df.exists()) {
											df.mkdirs();
										}
										Uri tempImgUri = Uri.fromFile(f1);
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										intent.putExtra(MediaStore.EXTRA_OUTPUT,
												tempImgUri);
										// The target path is saved in preferences so
										// onActivityResult can decode the file the camera wrote.
										PerfHelper.setInfo("image",
												f1.getAbsolutePath());
										intent.putExtra("return-data", true);
										startActivityForResult(intent, 2);
									}
								}).show();
				break;
			case R.id.rep_check:
				upImg();
				break;
			}
		}
	};
	View loading = null;

	private void upImg() {
		new Thread() {
			public void run() {
				InputStream ip;
				String dec = text.getText().toString();
				String user = text_name.getText().toString();
				String sjhm = text_phone.getText().toString();
				String title = text_title.getText().toString();
				// Fields are checked in this order and only the first failure is reported: title,
				// text, image, name, then phone. The phone must be exactly 11 characters long, and
				// its characters are not checked.
				if (title == null || title.length() == 0) {
					msgs = "标题不能为空";
					h.sendEmptyMessage(3);
				} else if (dec == null || dec.length() == 0) {
					msgs = "评语不能为空";
					h.sendEmptyMessage(3);
				} else if (bitmap == null) {
					msgs = "图片不能为空";
					h.sendEmptyMessage(3);
				} else if (user == null || user.length() == 0) {
					msgs = "请输入您的姓名";
					h.sendEmptyMessage(3);
				}  else if (sjhm == null || sjhm.length() != 11) {
					msgs = "正确输入手机号码";
					h.sendEmptyMessage(3);
				} else {
					// Code -1 is sent before the upload starts, so the screen closes while this
					// thread keeps posting.
					h.sendEmptyMessage(-1);
					Map<String, String> map = new HashMap<String, String>();
					map.put("dec", dec);
					map.put("user", user);
					map.put("sjhm", sjhm);
					map.put("title", title);
					try {
						if (bitmap != null) {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();

							// The bitmap is sent as JPEG at quality 100 under the form field
							// filedata with the file name test.jpg.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
									baos);

							byte[] bytes = baos.toByteArray();
							FormFile file = new FormFile("test.jpg", bytes,
									"filedata", "application/x-jpg");
							FormFile[] files = { file };
							ip = HttpUtil.post(base_url, map, files);
						} else {
							ip = HttpUtil.post(base_url, map, null);
						}
						// Reads the whole response, closes it, and decodes it once.
						String str = new String(JsonDao.readAll(ip));
						JSONObject obj = new JSONObject(str);
						info i = new info();
						i.code = obj.getString("code");
						i.msg = obj.getString("msg");
						msgs = i.msg;
						// The server's code must parse as an integer. Otherwise, as when the
						// upload fails, the send is reported failed.
						int what = Integer.parseInt(i.code);
						h.sendEmptyMessage(what);
					} catch (Exception e) {
						e.printStackTrace();
						h.sendEmptyMessage(0);
					}
				}
			}
		}.start();
	}
	String msgs = "";
	/**
	 * Keeps the bitmap that upImg checks and uploads, and shows it in the image view.
	 */
	public void setImageView(Bitmap bitmap) {
		this.bitmap = bitmap;
		imageView.setImageBitmap(bitmap);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back closes the screen and consumes the key; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		PerfHelper.getPerferences(this);
		// The gallery result is read without checking resultCode. A cancelled pick that leaves
		// data null throws inside the try, which prints the error and leaves bitmap as it was.
		if (requestCode == 1) {// 相册
			try {
				bitmap = (Bitmap) data.getExtras().get("data");
				setImageView(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 2 && resultCode == RESULT_OK) {// 相机
			Options o = new Options();
			// Sample size 4 decodes at a quarter of each dimension, so a 2048 by 1536 photo
			// becomes 512 by 384, a sixteenth of the pixels.
			o.inSampleSize = 4;
			String image = PerfHelper.getStringData("image");
			bitmap = BitmapFactory.decodeFile(image, o);
			setImageView(bitmap);
		}
	}
}
