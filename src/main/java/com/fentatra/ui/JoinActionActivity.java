/*
 * Sign-up form for an event whose id, taken from the "id" extra, is appended to a fixed endpoint.
 * Sex is picked from a drop-down that sex_lin toggles. A photo can come from the gallery with
 * cropping or from the camera. Send validates the fields, then posts them as a multipart form with
 * the optional JPEG on a worker thread. Handler h reports the outcome: -1 when sending starts, the
 * server's numeric code, or 0 on any exception. The chosen bitmap is kept in a field so that
 * worker thread can read it.
 */
package com.fentatra.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentatra.R;
import com.palmtrends.dao.JsonDao;
import com.palmtrends.entity.info;
import com.utils.FileUtils;
import com.utils.FormFile;
import com.utils.HttpUtil;
import com.utils.Utils;
import com.utils.cache.PerfHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JoinActionActivity extends Activity {
	static String base_url = "http://signup.example/api/signup.php?acid=";
	String url;
	EditText name, age, other, phone;
	TextView sex;
	ImageView add_image, send, change_img, imageView;
	View sex_change, nan, nv, img_lin, sex_lin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.join_activity);
		String id = getIntent().getStringExtra("id");
		url = base_url + id;
		findview();
		addListener();
	}

	public void findview() {
		name = (EditText) findViewById(R.id.name);
		age = (EditText) findViewById(R.id.age);
		phone = (EditText) findViewById(R.id.phone);
		other = (EditText) findViewById(R.id.other);
		imageView = (ImageView) findViewById(R.id.img);
		add_image = (ImageView) findViewById(R.id.add_btn);
		send = (ImageView) findViewById(R.id.send);
		change_img = (ImageView) findViewById(R.id.change_img);
		sex = (TextView) findViewById(R.id.sex);
		sex_change = findViewById(R.id.sex_change);
		nan = findViewById(R.id.nan);
		nv = findViewById(R.id.nv);
		img_lin = findViewById(R.id.img_lin);
		sex_lin = findViewById(R.id.sex_lin);

	}

	public void addListener() {
		// The arrow image uses change_sex_h while the drop-down is open and change_sex_n while it
		// is closed.
		sex_lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sex_change.getVisibility() == View.GONE) {
					sex_change.setVisibility(View.VISIBLE);
					change_img.setImageResource(R.drawable.change_sex_h);
				} else {
					sex_change.setVisibility(View.GONE);
					change_img.setImageResource(R.drawable.change_sex_n);
				}
			}
		});
		nan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Either option closes the drop-down. The text "男" is later sent as sex=1, and any
				// other text as 0.
				sex.setText("男");
				sex_change.setVisibility(View.GONE);
				change_img.setImageResource(R.drawable.change_sex_n);
			}
		});
		nv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sex.setText("女");
				sex_change.setVisibility(View.GONE);
				change_img.setImageResource(R.drawable.change_sex_n);
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The name is trimmed and must be at least 2 characters long: "A" is rejected,
				// "Li" passes.
				final String userName = name.getText().toString().trim();
				if (userName == null) {
					Utils.showToast("姓名为必填选项");
					return;
				} else if (userName.length() < 2) {
					Utils.showToast("请正确填写姓名");
					return;
				}
				final String phoneNum = phone.getText().toString().trim();
				if (phoneNum == null) {
					Utils.showToast("电话为必填选项");
					return;
				} else if (phoneNum.length() != 11) {
					Utils.showToast("请正确填写电话");
					return;
				}

				final String sexText = sex.getText().toString().trim();
				// The sex text stays empty until an option is tapped, so this blocks sending until
				// then.
				if (sexText == null || "".equals(sexText)) {
					Utils.showToast("性别为必填选项");
					return;
				}

				final String ageText = age.getText().toString().trim();
				// Age is optional and an empty value is sent as "". A given age is rejected when
				// negative or above 120, for example 130.
				if (ageText != null && !"".equals(ageText)) {
					if (ageText.length() > 0 && Integer.parseInt(ageText) < 0
							|| Integer.parseInt(ageText) > 120) {
						Utils.showToast("请正确填写年龄");
						return;
					}
				}

				final String remark = other.getText().toString();
				// The -1 message toasts and closes the form at once. The outcome toast arrives
				// later from the worker thread.
				h.sendEmptyMessage(-1);
				new Thread(new Runnable() {
					@Override
					public void run() {
						Map<String, String> map = new HashMap<String, String>();
						map.put("name", userName);
						map.put("age", ageText);
						map.put("cellphone", phoneNum);
						map.put("remark", remark);

						if (sexText.equals("男")) {
							map.put("sex", "1");
						} else {
							map.put("sex", "0");
						}

						try {
							InputStream is = null;
							// The bitmap is compressed at JPEG quality 100 in memory and sent as
							// field "filedata" named test.jpg. Without a picture, only the text
							// fields are posted.
							if (JoinActionActivity.this.bitmap != null) {
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
										baos);
								byte[] byteArray = baos.toByteArray();
								FormFile ff = new FormFile("test.jpg",
										byteArray, "filedata",
										"application/x-jpg");
								FormFile[] formfile = { ff };
								is = HttpUtil.post(url, map, formfile);
							} else {
								is = HttpUtil.post(url, map, null);
							}
							// The whole response is read and closed, then decoded once before JSON
							// parsing.
							String reply = new String(JsonDao.readAll(is));
							JSONObject obj = new JSONObject(reply);
							info i = new info();
							i.code = obj.getString("code");
							i.msg = obj.getString("msg");
							msgs = i.msg;
							// A reply without "code" or "msg" makes getString throw, and the catch
							// below sends 0.
							System.out.println(">>>>>" + reply);
							// The server's code becomes the handler message: 1 means success, 0 or
							// 2 failure, and 3 toasts msgs, which holds the server's message. A
							// non-numeric code, like a failed upload, shows as a failure.
							int code = Integer.parseInt(i.code);
							h.sendEmptyMessage(code);
						} catch (Exception e) {
							e.printStackTrace();
							h.sendEmptyMessage(0);
						}
					}
				}).start();
			}
		});
		img_lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(JoinActionActivity.this)
						.setTitle("图片选择")
						.setPositiveButton("调用相册",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// return-data asks the picker to put the cropped bitmap in
										// the result extras, where onActivityResult reads it under
										// "data".
										Intent intent = new Intent();
										intent.setType("image/*");
										intent.putExtra("crop", "true");
										intent.putExtra("aspectX", 0);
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
										// The camera writes to sdPath/image/<current millis>.png.
										// The directory is created first, and the path is saved in
										// preferences as "image" so request 2 can decode the file
										// when the camera returns.
										File file = new File(FileUtils.sdPath
												+ "/image/", String
												.valueOf(System
														.currentTimeMillis())
												+ ".png");
										File file_dir = new File(
												FileUtils.sdPath + "/image");
										if (!file_dir.exists()) {
											file_dir.mkdirs();
										}
										Uri imageUri = Uri.fromFile(file);
										Intent openCameraIntent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										openCameraIntent.putExtra(
												MediaStore.EXTRA_OUTPUT,
												imageUri);
										PerfHelper.setInfo("image",
												file.getAbsolutePath());
										openCameraIntent.putExtra(
												"return-data", true);
										startActivityForResult(
												openCameraIntent, 2);
									}
								}).show();
			}
		});
	}

	Handler h = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes outside -1 to 3 fall to default and show nothing.
			switch (msg.what) {
			case 1:
				Toast.makeText(JoinActionActivity.this, "发送成功", 1000).show();
				break;
			case 0:
				Toast.makeText(JoinActionActivity.this, "发送失败", 1000).show();
				break;
			case 2:
				Toast.makeText(JoinActionActivity.this, "发送失败", 1000).show();
				break;
			case -1:
				Toast.makeText(JoinActionActivity.this, "开始发送", 1000).show();
				JoinActionActivity.this.finish();
				break;
			case 3:
				Toast.makeText(JoinActionActivity.this, msgs, 1000).show();
				break;
			default:
				break;
			}
		};
	};
	String msgs = "";

	Bitmap bitmap;

	/**
	 * The bitmap is kept for upload and shown as the preview.
	 */
	public void setImageView(Bitmap bitmap) {
		this.bitmap = bitmap;
		imageView.setImageBitmap(bitmap);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Preferences are loaded before the "image" path is read for the camera result.
		PerfHelper.getPerferences(this);
		if (requestCode == 1) {
			try {
				// The gallery result is read whatever the resultCode. If no data came back, the
				// exception is printed and the old picture stays.
				bitmap = (Bitmap) data.getExtras().get("data");
				setImageView(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 4 decodes at a quarter of the width and height: 4000x3000 becomes
			// 1000x750, a sixteenth of the pixels.
			options.inSampleSize = 4;
			String image = PerfHelper.getStringData("image");
			bitmap = BitmapFactory.decodeFile(image, options);
			setImageView(bitmap);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the form without sending, the same as back(View).
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void back(View v) {
		finish();
	}
}
