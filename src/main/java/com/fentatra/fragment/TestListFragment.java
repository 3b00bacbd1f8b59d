/*
 * Shows a list of Listitem articles, with an optional header row and a bar of second-level tabs,
 * and restores parttype from saved state when the fragment is recreated. onfindView loads colors,
 * the default image and the header size before the base setup runs. When parttype begins with
 * "AbsFavoritesActivity", it also adds long-press deletion that removes the entry from both the
 * adapter and the "listitemfa" table. getListItemview shows read items in a dimmer color, checking
 * the "readitem" table. itemClick shares the whole adapter list through ShareApplication.items and
 * opens ArticleActivity at the tapped index.
 */
package com.fentatra.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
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
import com.fentatra.ui.ArticleActivity;
import com.palmtrends.app.ShareApplication;
import com.palmtrends.dao.DataSource;
import com.palmtrends.entity.Listitem;
import com.palmtrends.entity.part;
import com.palmtrends.fragment.ListFragment;
import com.utils.Urls;
import com.utils.cache.DBHelper;
import com.utils.cache.PerfHelper;

/**
 * ListFragment
 */
public class TestListFragment  extends ListFragment<Listitem> {

	/**
	 * Bundle key for parttype; onCreateView reads it back only when parttype is still null.
	 */
	private static final String KEY_CONTENT = "TestListFragment:parttype";
	/**
	 * Loaded in onfindView; getListItemview checks each for null, so rows bound earlier keep the
	 * colors from their layout.
	 */
	ColorStateList csl_r;
	ColorStateList csl_title_n;
	ColorStateList csl_des_n;
			
	/**
	 * Placeholder set on every thumbnail before loadImage is asked to replace it.
	 */
	Drawable defaultimage;
	/**
	 * parttype given here decides favorites behaviour in onfindView and the read coloring in
	 * getListItemview.
	 */
	public static ListFragment<Listitem> newInstance(String parttype) {
		TestListFragment tf = new TestListFragment();
		tf.init(parttype);
		return tf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containers, Bundle savedInstanceState) {
		// A fragment rebuilt by the system has not passed through newInstance, so parttype is null
		// and is taken from the saved bundle.
		if ((parttype == null) && (savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			parttype = savedInstanceState.getString(KEY_CONTENT);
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
		csl_r = resource.getColorStateList(R.color.list_item_r);
		csl_title_n = resource.getColorStateList(R.color.list_item_title_n);
		csl_des_n = resource.getColorStateList(R.color.list_item_des_n);
		// Favorites lists get long-press deletion, and setSecond(false) is called for them.
		if(parttype.startsWith("AbsFavoritesActivity")){
			listview.setLongClickable(true);
			listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						final int position, long arg3) {
					new AlertDialog.Builder(getActivity()).setMessage("您确认要删除本条记录吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The one-position offset treats the list as having a single
									// header row, so a long press at position 3 removes datas[2].
									Listitem li = list_adapter.datas.get(position - 1);
									// The item is read before removal because its nid is still
									// needed for the database delete below.
									list_adapter.datas.remove(position - 1);
									list_adapter.notifyDataSetChanged();
									// Removes the stored favorite row whose nid matches, after the
									// adapter has already dropped it.
									DBHelper.getDBHelper().delete_fav("listitemfa", "nid=?", new String[] { li.nid });
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {}
							}).show();
					// Returning true consumes the long press, so the normal item click does not
					// also fire.
					return true;
				}
			});
			setSecond(false);
		}
		// Header height is 210/480 of the screen width; on a 720 px screen this is 720*210/480 =
		// 315 (integer division truncates).
		int headheight = (PerfHelper.getIntData(PerfHelper.phone_w)*210)/480;
		// Full screen width; getListHeadview applies it to the header image.
		headparam = new FrameLayout.LayoutParams(PerfHelper.getIntData(PerfHelper.phone_w),headheight);
		setsecond_Canscroll(false);
		setSecond_HasAnimation(false);
		// Runs last, so the colors, header size and flags above are in place when the base class
		// does its own setup.
		super.onfindView(view);
	}

	@Override
	public View addSecondViewItem(part p,int position){
		// Background is picked by part_sa code; any other code keeps the layout's default
		// background.
		TextView v = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.second_text, null);
		if(p.part_sa.equals("sz")){
			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.part1_second_1_n));
		}else if(p.part_sa.equals("cj")){
			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.part1_second_2_n));
		}else if(p.part_sa.equals("sh")){
			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.part1_second_3_n));
		}else if(p.part_sa.equals("ws")){
			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.part2_second_1_n));
		}else if(p.part_sa.equals("wt")){
			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.part2_second_2_n));
		}else if(p.part_sa.equals("qg")){
			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.part2_second_3_n));
		}else if(p.part_sa.equals("yp")){
			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.part2_second_4_n));
		}
		return v;
	}

	@Override
	public void onSecondChange(View current,View oldview,View move){
		// The old tab goes back to its "_n" drawable and the current one gets its "_h" drawable.
		// Tags are matched as code plus index, such as "cj_1"; any other tag leaves that view
		// unchanged.
		if ((current instanceof TextView)) {
			if(oldview.getTag().equals("sz_0")){
				oldview.setBackgroundDrawable(getResources().getDrawable(R.drawable.part1_second_1_n));
			}else if(oldview.getTag().equals("cj_1")){
				oldview.setBackgroundDrawable(getResources().getDrawable(R.drawable.part1_second_2_n));
			}else if(oldview.getTag().equals("sh_2")){
				oldview.setBackgroundDrawable(getResources().getDrawable(R.drawable.part1_second_3_n));
			}else if(oldview.getTag().equals("ws_0")){
				oldview.setBackgroundDrawable(getResources().getDrawable(R.drawable.part2_second_1_n));
			}else if(oldview.getTag().equals("wt_1")){
				oldview.setBackgroundDrawable(getResources().getDrawable(R.drawable.part2_second_2_n));
			}else if(oldview.getTag().equals("qg_2")){
				oldview.setBackgroundDrawable(getResources().getDrawable(R.drawable.part2_second_3_n));
			}else if(oldview.getTag().equals("yp_3")){
				oldview.setBackgroundDrawable(getResources().getDrawable(R.drawable.part2_second_4_n));
			}
			if(current.getTag().equals("sz_0")){
				current.setBackgroundDrawable(getResources().getDrawable(R.drawable.part1_second_1_h));
			}else if(current.getTag().equals("cj_1")){
				current.setBackgroundDrawable(getResources().getDrawable(R.drawable.part1_second_2_h));
			}else if(current.getTag().equals("sh_2")){
				current.setBackgroundDrawable(getResources().getDrawable(R.drawable.part1_second_3_h));
			}else if(current.getTag().equals("ws_0")){
				current.setBackgroundDrawable(getResources().getDrawable(R.drawable.part2_second_1_h));
			}else if(current.getTag().equals("wt_1")){
				current.setBackgroundDrawable(getResources().getDrawable(R.drawable.part2_second_2_h));
			}else if(current.getTag().equals("qg_2")){
				current.setBackgroundDrawable(getResources().getDrawable(R.drawable.part2_second_3_h));
			}else if(current.getTag().equals("yp_3")){
				current.setBackgroundDrawable(getResources().getDrawable(R.drawable.part2_second_4_h));
			}
		}
	}
	
	@Override
	public View getListItemview(View itemView, Listitem item, int position) {
		// Reuses the recycled row when one is given; otherwise inflates a new one.
		if (itemView == null) {
			itemView = LayoutInflater.from(getActivity()).inflate(R.layout.listitem, null);
		}
		TextView title = ((TextView) itemView.findViewById(R.id.item_title));
		TextView content = ((TextView) itemView.findViewById(R.id.item_des));
		ImageView date_icon = (ImageView) itemView.findViewById(R.id.list_data_icon);
		TextView date = (TextView) itemView.findViewById(R.id.list_date);

		String des = item.des;
		// The literal text "null" coming from the data is shown as an empty description.
		if(des != null && "null".equals(des)){
			des = "";
		}
		date.setText(item.u_date);
		content.setText(des);
		title.setText(item.title);
		// An item counts as read when "readitem" has a row with nid equal to its n_mark. Favorites
		// lists fail this test, so they use the normal colors.
		if (DataSource.count("readitem", "nid='"+quoteLiteral(item.n_mark)+"'") > 0 && !parttype.startsWith("AbsFavoritesActivity")) {
			if (csl_r != null) {
				title.setTextColor(csl_r);
				content.setTextColor(csl_r);
				date.setTextColor(csl_r);
				date_icon.setImageResource(R.drawable.list_data_icon_r);
			}
		} else {
			if (csl_title_n != null) {
				title.setTextColor(csl_title_n);
				date.setTextColor(csl_title_n);
			}
			if (csl_des_n != null) {
				content.setTextColor(csl_des_n);
			}
			date_icon.setImageResource(R.drawable.list_data_icon_n);
		}
		String icon = item.icon;
		ImageView iv = (ImageView) itemView.findViewById(R.id.newsHead);
		// Reset first because a recycled row may still hold the previous item's image.
		iv.setImageDrawable(defaultimage);
		// Only an icon path longer than 10 characters after trimming counts as an image; otherwise
		// the image view is removed from the layout with GONE.
		if (icon != null && icon.trim().length() > 10) {
			iv.setVisibility(View.VISIBLE);
			ShareApplication.mImageWorker.loadImage(Urls.main + icon, iv);
		} else {
			iv.setVisibility(View.GONE);
		}
		return itemView;
	}

	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal, e.g. O'Neil becomes
	 * O''Neil. A null value becomes the text "null".
	 */
	private static String quoteLiteral(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * A single header view is kept and reused; each getListHeadview call binds it again to the
	 * given item.
	 */
	View listhead;
	FrameLayout.LayoutParams headparam;
	@Override
	public View getListHeadview(Listitem item) {
		// Only the inflate depends on the null check; the lines below run on every call.
		if(listhead == null)
			listhead = LayoutInflater.from(getActivity()).inflate(R.layout.headlist, null);
			ImageView list_head_image = (ImageView) listhead.findViewById(R.id.head_image);
			TextView list_head_view = (TextView) listhead.findViewById(R.id.head_text);
			list_head_view.setText(item.title);
			list_head_image.setTag(item.icon);
			// headparam comes from onfindView, which must have run before this.
			list_head_image.setLayoutParams(headparam);
			ShareApplication.mImageWorker.loadImage(Urls.main + item.icon, list_head_image);
		return listhead;
	}

	@Override
	public void itemClick(Listitem item, int position) {
		// The index sent with the intent is relative to this list, so the header count is
		// subtracted; with one header, position 4 becomes 3.
		ShareApplication.items = list_adapter.datas;
		Intent i = new Intent();
		// A null item starts nothing, though the list has already been published.
		if (item!= null) {
			i.putExtra("current_index", position - listview.getHeaderViewsCount());
			i.setClass(context, ArticleActivity.class);
			i.putExtra("item", item);
			context.startActivity(i);
		}
	}
}
