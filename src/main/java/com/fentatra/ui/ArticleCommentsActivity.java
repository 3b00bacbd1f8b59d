/*
 * Lists the comments of the article whose id is in the "id" extra, inside a
 * MyArticleCommentListFragment added to R.id.content. The header first shows the "count" extra
 * with the 条 suffix. A background fetch from pinglun_count_url then replaces it through handler h.
 * Tapping the comment image opens AritcleCommentActivity for the same id, and the back view
 * finishes the screen.
 */
package com.fentatra.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentatra.R;
import com.fentatra.dao.JsonDao;
import com.fentatra.fragment.MyArticleCommentListFragment;
import com.palmtrends.entity.Data;
import com.palmtrends.fragment.ArticleCommentListFragment;
import com.utils.Utils;

public class ArticleCommentsActivity extends FragmentActivity{
	public TextView how_text;
	public ImageView comment_view;
	public FragmentManager fragmentManager = null;
	public String count;
	private String mId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mId = getIntent().getStringExtra("id");
		setContentView(R.layout.article_comments);
		comment_view = (ImageView) findViewById(R.id.article_comment_img);
		how_text = (TextView)findViewById(R.id.how_comments);
		count = getIntent().getStringExtra("count");
		how_text.setText(count+"条");
		comment_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", mId);
				intent.setClass(ArticleCommentsActivity.this, AritcleCommentActivity.class);
				startActivity(intent);
			}
		});
		// On success, what 1 replaces the header text. On failure, what 0 shows a toast and the
		// header keeps the count passed in.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = getResources().getString(R.string.pinglun_count_url);
				Message msg = h.obtainMessage();
				try {
					String count = JsonDao.getComments_count(url+mId);
					msg.what = 1;
					msg.obj = count;
					h.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 0;
					h.sendMessage(msg);
				}
			}
		}).start();
		
		
		
		// The list fragment is added once, in onCreate, keyed by the article id.
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		ArticleCommentListFragment frag = MyArticleCommentListFragment.newInstance_2(mId);
		frag.setOnReflashTotal(mOnReflashTotal);
		fragmentTransaction.add(R.id.content,frag);
		fragmentTransaction.commit();
	}
	public void onClick(View v){
		int id = v.getId();
		if(R.id.comment_back == id){
			finish();
		}
	}
	Handler h = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				how_text.setText(msg.obj+"条");
			} else if (msg.what == 0) {
				Utils.showToast("获取文章评论总数失败");
			}
		};
	};
	/**
	 * Ignores the refreshed Data, so the header changes only through h.
	 */
	private ArticleCommentListFragment.OnReflashTotal mOnReflashTotal = new ArticleCommentListFragment.OnReflashTotal() {
		
		@Override
		public void onReflash(Data d) {
		}
	};
	

}
