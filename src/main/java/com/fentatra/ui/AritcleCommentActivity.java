/*
 * Lets the user write a comment on the article whose id arrives in the "id" intent extra, and
 * posts it to the server on a background thread. A text watcher weighs the input, counting
 * non-ASCII characters twice, and shows half of what is left of a budget of 280. On send, the
 * poster's name comes from the stored "sina" account, or else from the "qq" account. If neither
 * has a user id, a boolean resource decides between opening the binding screen and posting under a
 * fixed client name. send reports to mHandler with what 1 for success and 2 for failure.
 */
package com.fentatra.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentatra.R;
import com.palmtrends.dao.ClientInfo;
import com.palmtrends.weibo.WeiboGuanliActivity;
import com.palmtrends.weibo.WeiboUserInfor;
import com.utils.Urls;
import com.utils.Utils;
import com.utils.cache.DBHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AritcleCommentActivity extends Activity{
	public static final String TAG = "CommentActivity";
	public String mArticleId;
	public EditText mEditText;
	public TextView zishu_textView;
	public ImageView mBtnSend;
	public DBHelper db;
	/**
	 * Weighted budget for the comment. Chinese characters weigh 2 and ASCII characters weigh 1, so
	 * the full budget is 140 Chinese or 280 ASCII characters.
	 */
	public int num = 280;
	private boolean mCommentNeedBind = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comment);
		// Read before init() so that the send button already knows whether posting without an
		// account is allowed.
		mCommentNeedBind = getResources().getBoolean(R.bool.comment_need_bind);
		init();
	}
	public void init(){
		mArticleId = getIntent().getStringExtra("id");
		db = DBHelper.getDBHelper();
		initLayout();
	}
	@SuppressWarnings("deprecation")
	public void initLayout(){
		mEditText = (EditText) findViewById(R.id.comment_article);
		mBtnSend = (ImageView) findViewById(R.id.send_btn);
		zishu_textView = (TextView) findViewById(R.id.zishu_textView);
		mEditText.addTextChangedListener(new TextWatcher() {
			public CharSequence temp;
			public int selectionStart;
			public int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: "ab中" has length 3 plus 1 non-ASCII character, a weight of 4. That
				// gives 280-4=276, shown as 138. At number -1, integer division gives 0, so the
				// counter shows "0" in red.
				int number=num-getCharacterNum(mEditText.getText().toString());
				zishu_textView.setText(number/2+"");
				if(number/2<=0){
					zishu_textView.setTextColor(getResources().getColor(R.color.red));
				}else{
					zishu_textView.setTextColor(getResources().getColor(R.color.white));
				}
				selectionStart = mEditText.getSelectionStart();
				selectionEnd = mEditText.getSelectionEnd();
			}
		});
	}

	/**
	 * 直接利用字符串长度加上中文长度
	 */
	public static int getCharacterNum(final String content) {
		// Returns 0 for null or empty input. Otherwise it adds the non-ASCII count to the length,
		// so each such character counts twice.
		return null == content || "".equals(content) ? 0 : (content.length() + getChineseNum(content));
	}

	/**
	 * 返回字符创中中文字符的数目
	 */
	public static int getChineseNum(String s) {

		int num = 0;
		char[] myChar = s.toCharArray();
		for (int i = 0; i < myChar.length; i++) {
			// The char-to-byte-to-char round trip keeps a char only if it is in 0-127 or in
			// U+FF80-U+FFFF. For example, '中' (U+4E2D) comes back as 0x2D and is counted, while
			// 'a' (0x61) comes back unchanged and is not counted. Latin-1 letters such as 'é' are
			// counted too.
			if ((char) (byte) myChar[i] != myChar[i]) {
				num++;
			}
		}
		return num;
	}

	public void onClick(View view) {
		int viewId = view.getId();
		if(viewId == R.id.comment_back){
			finish();
		}else if(viewId == R.id.send_btn){
			// The "sina" row is tried first. A userid that is null or the literal string "null"
			// falls back to the "qq" row.
			info = db.select_one("sina");
			if (info.userid == null || "null".equals(info.userid)) {
				info = db.select_one("qq");
			}

			final String content = mEditText.getText().toString();
			// Empty text only shows a toast, and nothing is sent.
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(AritcleCommentActivity.this, R.string.data_not_null, Toast.LENGTH_SHORT).show();
			}else if(info == null || info.userid == null || "null".equals(info.userid)){
				// When binding is required, the user is sent to the account screen tagged
				// "fromacticle". Otherwise the comment is posted under the fixed client name, and
				// this screen stays open so mHandler can clear the box.
				if (mCommentNeedBind) {
					Intent intent = new Intent();
					intent.setClass(this, WeiboGuanliActivity.class);
					intent.putExtra("fromType", "fromacticle");
					startActivity(intent);
					Utils.showToast("请先绑定新浪或者腾讯微博，再进行评论");
				} else {
					
					new Thread() {
						public void run() {
							send(mArticleId,"android客户端",content,mHandler);
						}
					}.start();
				}
			}else{
				
				
				// For a bound account, the screen finishes at once without waiting. The worker
				// still delivers its result to mHandler afterwards.
				new Thread() {
					public void run() {
						send(mArticleId, info.username, content, mHandler);
					}
				}.start();
				Utils.showToast(R.string.setting_account_load);
				finish();
			}
		}
	}
	/**
	 * Built on the main thread, so the result messages from send are handled on the UI thread.
	 * msg.obj, the server text, is not shown here.
	 */
	public Handler mHandler= new Handler(){
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				mEditText.setText("");
				Utils.showToast("发送成功,待审核");
				break;
			case 2:
				Utils.showToast(R.string.send_failure);
				break;
			default:
				break;
			}
		};
	};
	
	
	/**
	 * Blocks on a network call, so callers start it on a worker thread. A reply with code "1"
	 * gives what 1. Any other code gives what 2, with the server's msg in obj. Any exception
	 * (network, JSON or missing key) gives what 2 with an empty obj.
	 */
	public void send(String id, String username, String comment,
			Handler mHandler) {
		
		System.out.println(username + ">>>>>>>>>>>>>>>>>."+id);
		String result = "";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "wzpl"));
		param.add(new BasicNameValuePair("id", id));
		param.add(new BasicNameValuePair("name", username));
		param.add(new BasicNameValuePair("content", comment));
			
		Message msg = new Message();
		try {
			result = ClientInfo.getinfo(Urls.main + "/api_v2.php", param);
			JSONObject jObject = new JSONObject(result);
			String str = jObject.getString("code");
			if (str.equals("1")) {
				result = jObject.getString("msg");
				msg.what = 1;
			} else {
				result = jObject.getString("msg");
				msg.what = 2;
			}
		} catch (Exception e) {
			result = "";
			msg.what = 2;
		}
		msg.obj = result;
		mHandler.sendMessage(msg);
	}
	/**
	 * Account chosen on the last send click. The worker thread started from the bound-account
	 * branch reads it from here.
	 */
	WeiboUserInfor info;
}
