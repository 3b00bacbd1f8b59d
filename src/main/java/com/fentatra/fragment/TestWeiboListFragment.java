/*
 * Shows a list of timeline posts loaded from the network. Each row shows the author, time, text,
 * counts and source, plus optional images and a nested reposted post. The base ListFragment drives
 * the flow: newInstance hands the part type to init, onCreateView restores it from saved state
 * when it is missing, getDataFromNet loads each page, getListItemview binds each row, and
 * itemClick opens the detail screen for the tapped item. Rows reuse a Viewitem holder kept as the
 * row's tag, so child views are looked up only once per inflated row.
 */
package com.fentatra.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentatra.R;
import com.fentatra.ui.MyWeiboInfoActivity;
import com.palmtrends.app.ShareApplication;
import com.palmtrends.dao.DataSource;
import com.palmtrends.entity.Data;
import com.palmtrends.fragment.ListFragment;
import com.palmtrends.weibo.WeiboImageView;
import com.palmtrends.weibo.WeiboItemInfor;

import java.text.SimpleDateFormat;

public class TestWeiboListFragment extends ListFragment<WeiboItemInfor> {
	/**
	 * Bundle key under which parttype is written in onSaveInstanceState and read back in
	 * onCreateView.
	 */
	private static final String KEY_CONTENT = "TestWeiboListFragment:parttype";
	Drawable defaultimage;
	View listhead;
	/**
	 * Gives dates at minute precision on a 24-hour clock, without seconds; one instance is shared
	 * by every row this fragment binds.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * 生成一个fragment
	 */
	public static ListFragment<WeiboItemInfor> newInstance(String type) {
		TestWeiboListFragment tf = new TestWeiboListFragment();
		// The type goes straight to init, not into a fragment arguments Bundle, so after
		// recreation it comes back only through the KEY_CONTENT entry saved below.
		tf.init(type);
		return tf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containers, Bundle savedInstanceState) {
		// 恢复数据
		if (parttype == null)
			if (null != savedInstanceState && savedInstanceState.containsKey(KEY_CONTENT)) {
				// Reached only when parttype is still null, as for a fragment the system recreated
				// without newInstance; the saved value is read before the base class builds its
				// view.
				parttype = savedInstanceState.getString(KEY_CONTENT);
			}
		// 加载布局文件
		return super.onCreateView(inflater, containers, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存fragment的基本数据
		outState.putString(KEY_CONTENT, parttype);
	}

	@Override
	public void onfindView(View view) {
		setSecond(false);
	}

	@Override
	public void itemClick(WeiboItemInfor item, int position) {
		Intent intent = new Intent(getActivity(), MyWeiboInfoActivity.class);
		Bundle bundle = new Bundle();
		// The detail activity must read these exact keys: the item as a Serializable under
		// "weoboInfo" and the string "sina" under "sname".
		bundle.putSerializable("weoboInfo", item);
		intent.putExtra("sname", "sina");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public View getListHeadview(WeiboItemInfor item) {
		return null;
	}

	@Override
	public View getListItemview(View contentView, WeiboItemInfor weiboinfo, int position) {
		Viewitem views;
		// A new row is inflated and its children are looked up once; a recycled row gets the
		// stored holder back, so each binding below must set every view's state in both branches
		// or old values would show through.
		if (contentView == null) {
			contentView = LayoutInflater.from(getActivity()).inflate(R.layout.wb_list_items, null);
			views = new Viewitem();
			views.create_time = (TextView) contentView.findViewById(R.id.wb_create_time);
			views.nopic = (ImageView) contentView.findViewById(R.id.wb_no_pc);
			views.user_img = (ImageView) contentView.findViewById(R.id.wb_user_img);
			views.user_name = (TextView) contentView.findViewById(R.id.wb_user_name);
			views.text = (TextView) contentView.findViewById(R.id.wb_text);
			views.text_img = (WeiboImageView) contentView.findViewById(R.id.myimageview);
			views.retweeted = (LinearLayout) contentView.findViewById(R.id.wv_retweeted);
			views.status = (TextView) contentView.findViewById(R.id.wb_status);
			views.img = (WeiboImageView) contentView.findViewById(R.id.wb_img);
			views.source = (TextView) contentView.findViewById(R.id.wb_source);
			views.ccount = (TextView) contentView.findViewById(R.id.wb_pinglun_count);
			views.rcount = (TextView) contentView.findViewById(R.id.wb_zhuanfa_count);
			views.zf_username = (TextView) contentView.findViewById(R.id.wb_zf_username);
			contentView.setTag(views);
		} else {
			views = (Viewitem) contentView.getTag();
		}
		final WeiboItemInfor info = weiboinfo;
		if (info != null) {
			String img = info.getThumbnail_pic();
			// With no thumbnail, the image and the picture marker are both hidden; otherwise
			// downImg loads the thumbnail and shows the image, and setImg is given both the
			// thumbnail and the middle-size URL.
			if (img == null || "".equals(img)) {
				views.text_img.setVisibility(View.GONE);
				views.nopic.setVisibility(View.GONE);
			} else {
				downImg(views.text_img.txt_view, views.text_img, img, "thumb_");
				views.text_img.setImg(img, info.getBmiddle_pic());
				views.nopic.setVisibility(View.VISIBLE);
			}

			ShareApplication.mImageWorker.loadImage(info.getProfile_image_url(), views.user_img);
			views.text_img.isThumb = true;
			views.img.isThumb = true;
			views.user_name.setText(info.getName());
			views.create_time.setText(sdf.format(info.getCreated_at()));
			views.text.setText(info.getText());
			// The nested repost block is shown only when a reposted item exists, and it is hidden
			// again for recycled rows that had one.
			if (info.getRetweeted() != null) {
				views.retweeted.setVisibility(View.VISIBLE);
				views.zf_username.setText(info.getRetweeted().getName());
				views.status.setText(info.getRetweeted().getText());
				String thumbnail = info.getRetweeted().getThumbnail_pic();

				if (thumbnail == null || "".equals(thumbnail)) {
					views.img.setVisibility(View.GONE);
				} else {
					downImg(views.img.txt_view, views.img, thumbnail, "thumb_");
					views.img.setImg(thumbnail, info.getRetweeted().getBmiddle_pic());
					views.nopic.setVisibility(View.VISIBLE);
				}
			} else {
				views.retweeted.setVisibility(View.GONE);
			}
			views.ccount.setText(info.getcCount());
			views.rcount.setText(info.getrCount());
			// fromHtml turns the source markup into a Spanned, and concatenation with the prefix
			// calls toString, so only the plain text is shown.
			views.source.setText("来自" + Html.fromHtml(info.getSource()));
		}
		return contentView;
	}

	/**
	 * Returns early on a null or empty URL; otherwise it loads the image into the inner view and
	 * makes the container visible.
	 */
	private void downImg(ImageView text_img, final WeiboImageView mainView, String thumbnail, String tp) {
		if (thumbnail == null || "".equals(thumbnail)) {
			return;
		}
		ShareApplication.mImageWorker.loadImage( thumbnail, text_img);
		mainView.setVisibility(View.VISIBLE);
	}

	@Override
	public Data getDataFromDB(String oldtype, int page, int count) throws Exception {
		return null;
	}

	@Override
	public Data getDataFromNet(String url, String oldtype, int page, int count, boolean isfirst, String parttype)
			throws Exception {
		// Every page comes from the fixed timeline endpoint prefix, with oldtype, page and count
		// passed on to DataSource.
		return DataSource.weilist_FromNet(
				"https://api.weibo.com/2/statuses/user_timeline.json?source=YOUR_APP_KEY&uid=",
				oldtype, page, count);
	}

	/**
	 * Holds one row's child views; it is made once per inflated row and stored as that row's tag.
	 */
	static class Viewitem {
		TextView source;
		TextView ccount;
		TextView rcount;
		TextView text;
		TextView user_name;
		TextView create_time;
		ImageView nopic;
		ImageView user_img;
		LinearLayout retweeted;
		TextView zf_username;
		TextView status;
		WeiboImageView text_img;
		WeiboImageView img;
	}
}
