/*
 * Drives a list page of items for one type. Pages load from the network or the local cache through
 * the data source. Each item shows as a title and an indented description, and a tap opens the
 * article screen. Favourites types also allow deleting by long press, which removes the item from
 * both the list and its table. The type is saved to and restored from the instance state, so a
 * recreated fragment shows the same list.
 */
package com.fentatra.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentatra.R;
import com.fentatra.dao.DataSource;
import com.fentatra.ui.ActionArticleActivity;
import com.palmtrends.app.ShareApplication;
import com.palmtrends.entity.Data;
import com.palmtrends.entity.Listitem;
import com.palmtrends.entity.part;
import com.palmtrends.fragment.ListFragment;
import com.utils.Urls;
import com.utils.cache.DBHelper;
import com.utils.cache.PerfHelper;

public class ActionListFragment extends ListFragment<Listitem> {
	/**
	 * Bundle key under which the list type survives recreation.
	 */
	private static final String KEY_CONTENT = "TestListFragment:parttype";
	Drawable defaultimage;
	View listhead;
	FrameLayout.LayoutParams headparam;

	public static ListFragment<Listitem> newInstance(String type) {
		ActionListFragment tf = new ActionListFragment();
		tf.init(type);
		return tf;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containers,
			Bundle savedInstanceState) {
		// Saved state is used only when the type is not already set, so a type given through
		// newInstance wins.
		if (parttype == null && savedInstanceState != null) {
			if (savedInstanceState.containsKey(KEY_CONTENT)) {
				parttype = savedInstanceState.getString(KEY_CONTENT);
			}
		}
		return super.onCreateView(inflater, containers, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, parttype);
	}

	@Override
	public void onfindView(View view) {
		Resources resource = getResources();
		defaultimage = resource.getDrawable(R.drawable.list_item_default);
		csl_r = resource.getColorStateList(R.color.list_item_title_r);
		if (parttype.startsWith("AbsFavoritesActivity")) {
			listview.setLongClickable(true);
			listview
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(
								final AdapterView<?> parent, View arg1,
								final int position, long arg3) {
							final Listitem li = (Listitem) parent
									.getItemAtPosition(position);
							new AlertDialog.Builder(getActivity())
									.setMessage("您确认要删除本条记录吗？")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The row is removed by its position at press time
													// and the stored favourite by nid; the adapter list
													// and the table are updated separately.
													list_adapter.datas
															.remove(position);
													list_adapter
															.notifyDataSetChanged();
													DBHelper dbHelper = DBHelper
															.getDBHelper();
													dbHelper
															.delete_fav(
																	"listitemfa",
																	"nid=?",
																	new String[] { li.nid });
												}
											})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											}).show();
							return false;
						}
					});
			setSecond(false);
		}
		// The head height keeps a 210:480 ratio to screen width; a 720 pixel wide screen gives
		// 210*720/480 = 315.
		int headheight = 210 * PerfHelper.getIntData(PerfHelper.phone_w) / 480;
		headparam = new FrameLayout.LayoutParams(PerfHelper
				.getIntData(PerfHelper.phone_w), headheight);
		// Second-level navigation is turned off for every type, not only in the favourites branch
		// above.
		setSecond(false);
		setsecond_Canscroll(false);
		setSecond_HasAnimation(false);
		// The parent call comes last, so these flags and the head layout params are set before it
		// builds the list.
		super.onfindView(view);
	}

	@Override
	public View addSecondViewItem(part p, int position) {
		// 增加二级导航
		TextView v = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.second_text, null);
		return v;
	}

	@Override
	public Data getDataFromNet(String Url, String oldtype, int page,
			int count, boolean isfirst, String parttype) throws Exception {
		// When the extra parameter object exists, it is asked to prepare its JSON info before the
		// fetch, and its return value is ignored.
		if (param != null) {// 特殊的在这里配参数
			param.getJsonInfo(null);
		}
		String url = "http://cms.example/api_v2.php?action=";
		return DataSource.list_Fromnet(url, oldtype, page, count, isfirst,
				parttype);
	}

	@Override
	public Data getDataFromDB(String oldtype, int page, int count)
			throws Exception {
		// Returns null for favourites types and for an empty cached page.
		return DataSource.list_fromDB(oldtype, page, count);
	}
	
	@Override
	public void onSecondChange(View current, View oldview, View move) {
		if (current instanceof TextView) {
		}
	}

	@Override
	public View getListItemview(View itemView, Listitem item, int position) {
		if (itemView == null) {

			itemView = LayoutInflater.from(getActivity()).inflate(
					R.layout.action_listitem, null);
		}
		TextView title = (TextView) itemView
				.findViewById(R.id.item_title);
		TextView content = (TextView) itemView
				.findViewById(R.id.item_des);
		// No description, or the server's literal "null" text, is shown as empty.
		String des = item.des;
		if (des == null || "null".equals(des)) {
			des = "";
		}
		// The eight leading spaces act as an indent for the description.
		content.setText("        " + des);
		title.setText(item.title);
		// The row position is stored in the item's author field, so the item carries its index
		// when it is passed to the article screen.
		item.author = position + "";
		ImageView iv = (ImageView) itemView.findViewById(R.id.jump_img);
		// The image and the whole row both hold the item as their tag and share one listener, so
		// tapping either opens the article.
		iv.setTag(item);
		itemView.setTag(item);
		iv.setOnClickListener(onclick);
		itemView.setOnClickListener(onclick);
		return itemView;
	}
	
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Listitem li = (Listitem) v.getTag();
			Intent i = new Intent();
			i.setClass(context, ActionArticleActivity.class);
			i.putExtra("current_item", li);
			startActivity(i);
		}
	};

	@Override
	public void itemClick(Listitem item, int position) {
	}

	@Override
	public View getListHeadview(Listitem item) {
		// One head view is created and then reused; each call only rebinds the title, the image
		// tag and the size.
		if (listhead == null) {
			listhead = LayoutInflater.from(getActivity()).inflate(
					R.layout.headlist, null);
		}
		ImageView list_head_image = (ImageView) listhead
				.findViewById(R.id.head_image);
		TextView list_head_view = (TextView) listhead
				.findViewById(R.id.head_text);
		list_head_view.setText(item.title);
		list_head_image.setTag(item.icon);
		list_head_image.setLayoutParams(headparam);
		// The image address is the base URL joined with the item's icon path.
		ShareApplication.mImageWorker.loadImage(Urls.main + item.icon,
				list_head_image);
		return listhead;
	}
}
