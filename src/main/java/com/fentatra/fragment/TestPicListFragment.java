/*
 * Shows pictures in a grid: each Pictorial row packs up to `size` (2) PicItems side by side. Both
 * data loaders fetch size*count flat items and group them into rows with PictorialOperate.packing.
 * onfindView computes shared layout params scaled from a 480 px design width. getListItemview uses
 * these params, builds or reuses a horizontal row of cells, and keeps a hold/Viewitem holder in
 * the row's tag. Tapping an image flattens all rows into ShareApplication.draw_items and opens
 * ImageDetailActivity at that picture.
 */
package com.fentatra.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentatra.R;
import com.fentatra.ui.ImageDetailActivity;
import com.palmtrends.app.ShareApplication;
import com.palmtrends.dao.DataSource;
import com.palmtrends.entity.Data;
import com.palmtrends.entity.PicItem;
import com.palmtrends.entity.Pictorial;
import com.palmtrends.entity.part;
import com.palmtrends.fragment.ListFragment;
import com.utils.Urls;
import com.utils.cache.PerfHelper;
import com.utils.cache.PictorialOperate;

/**
 * ListFragment
 */
public class TestPicListFragment  extends ListFragment<Pictorial> {

	private static final String KEY_CONTENT = "TestPicListFragment:parttype";
	ColorStateList csl_title_n;
	ColorStateList csl_title_r;
	Drawable defaultimage;
	/**
	 * Pictures per row; used for cell width, fetch size, packing and the holder reuse check.
	 */
	private int size = 2;
	int padding_b = 12;
	public static ListFragment<Pictorial> newInstance(String parttype) {
		TestPicListFragment tf = new TestPicListFragment();
		tf.init(parttype);
		return tf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containers, Bundle savedInstanceState) {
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
		csl_title_n = resource.getColorStateList(R.color.pic_item_n);
		csl_title_r = resource.getColorStateList(R.color.list_item_r);
		listview.setDividerHeight(0);
		listview.setBackgroundResource(R.drawable.draw_list_bg);
		defaultimage = resource.getDrawable(R.drawable.pic_default);
		// Row height is 164/480 of the screen width. Each cell is screen width / size wide, so a
		// 720 px screen gives 246 px tall, 360 px wide cells.
		int itemtotalheight = (PerfHelper.getIntData(PerfHelper.phone_w)*164)/480;
		list_param = new AbsListView.LayoutParams(PerfHelper.getIntData(PerfHelper.phone_w)/size,itemtotalheight);
		// Keeps the base height because getListItemview changes list_param.height for the first
		// row and must restore it.
		old_hei = itemtotalheight;
		// Scaled from 12 each time the view is made, for example 18 on a 720 px wide screen.
		padding_b = 12*PerfHelper.getIntData(PerfHelper.phone_w)/480;
		// Image frame is 204x144 at 480 px width, e.g. 306x216 on a 720 px screen.
		int lin_param_w = (PerfHelper.getIntData(PerfHelper.phone_w)*204)/480;
		int lin_param_h = (PerfHelper.getIntData(PerfHelper.phone_w)*144)/480;
		lin_param = new LinearLayout.LayoutParams(lin_param_w,lin_param_h);
		int fra_param_w = (PerfHelper.getIntData(PerfHelper.phone_w)*204)/480;
		int fra_param_h = (PerfHelper.getIntData(PerfHelper.phone_w)*144)/480;
		fra_param = new FrameLayout.LayoutParams(fra_param_w,fra_param_h);
		fra_param.gravity = Gravity.CENTER_HORIZONTAL;
		setSecond(false);
		setsecond_Canscroll(false);
		if(parttype.startsWith("AbsFavoritesActivity")){
			setSecond(false);
		}
		count = 5;
	}

	@Override
	public View addSecondViewItem(part p,int position){
		TextView v = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.second_text, null);
		v.setText(p.part_name);
		return v;
	}

	@Override
	public void onSecondChange(View current,View oldview,View move){
		if ((current instanceof TextView)) {
			// oldview may be null, so only current is required; the previous tab turns black and
			// the current one red.
			if(oldview != null)
				((TextView)oldview).setTextColor(getResources().getColor(R.color.black));
			((TextView)current).setTextColor(getResources().getColor(R.color.red));
		}
	}

	@Override
	public View getListHeadview(Pictorial item) {
		// Picture lists have no header row.
		return null;
	}

	/**
	 * Clicks are handled per image by clickListener, not per row.
	 */
	@Override
	public void itemClick(Pictorial item, int position) {}
	
	AbsListView.LayoutParams list_param;
	LinearLayout.LayoutParams lin_param;
	FrameLayout.LayoutParams fra_param;
	@Override
	public View getListItemview(View itemView, Pictorial allPictorial, int position) {
		// Number of pictures in this row; it can be below size for the last row.
		int count = allPictorial.piclist.size();
		hold h = null;
		if (itemView != null) {
			h = (hold) itemView.getTag();
		}
		// A recycled row is reused only when it holds exactly size cells and this row is full. A
		// short last row is always rebuilt, and a one-cell row cannot be reused for a full one.
		if (h != null && h.vs.length == size && count ==size) {
			// ================= 已经创建了
		} else {
			itemView = new LinearLayout(getActivity());
			h = new hold();
			h.vs = new Viewitem[count];
			Viewitem vi;
			View item;
			for (int i = 0; i < count; i++) {
				vi = new Viewitem();
				item = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_pic, null);
				// The first row gets 20 px of top padding with its height raised by 20. Other rows
				// reset the shared list_param to old_hei.
				if(position == 0){
					item.setPadding(0, 20, 0, 0);
					list_param.height = old_hei+20;
				}else{
					item.setPadding(0, 0, 0, 0);
					list_param.height = old_hei;
				}
				item.setLayoutParams(list_param);
				item.findViewById(R.id.image_background).setLayoutParams(lin_param);
				vi.image = ((ImageView) item.findViewById(R.id.image_icon));
				item.findViewById(R.id.pic_item_bg).setLayoutParams(fra_param);
				vi.text = ((TextView) item.findViewById(R.id.image_text));
				vi.text.setPadding(0, 0, 0, padding_b);
				h.vs[i] = vi;
				// The tag lets clickListener find the picture; it is set again at bind time so
				// reused rows point at the current item.
				vi.image.setTag(allPictorial.piclist.get(i));
				((LinearLayout) itemView).addView(item);
				vi.image.setOnClickListener(clickListener);
			}
			itemView.setTag(h);
		}
		for (int i = 0; i < count; i++) {
			PicItem p = allPictorial.piclist.get(i);
			Viewitem iv = h.vs[i];
			iv.text.setText(p.title);
			// Same read test as the article list: n_mark looked up as nid in "readitem", skipped
			// for favorites.
			if (DataSource.count("readitem", "nid='"+quoteLiteral(p.n_mark)+"'") > 0 && !parttype.startsWith("AbsFavoritesActivity")) {
				if (csl_title_r != null)
					iv.text.setTextColor(csl_title_r);
			} else {
				if (csl_title_n != null)
					iv.text.setTextColor(csl_title_n);
			}
			// ================= 装载图片
			iv.image.setBackgroundResource(R.drawable.pic_default);
			iv.image.setTag(allPictorial.piclist.get(i));
			ShareApplication.mImageWorker.loadImage(Urls.main + p.icon, iv.image);
		}
		return itemView;
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The image's tag holds the PicItem bound to it.
			jump((PicItem) v.getTag());
		}
	};
	
	public void jump(PicItem p) {
		Intent i = new Intent(getActivity(), ImageDetailActivity.class);
		i.putExtra("extra_image", 0);
		// All rows are unpacked back to a flat list, and indexOf finds the tapped picture in it,
		// giving -1 if it is absent.
		ShareApplication.draw_items = PictorialOperate.unboxing(list_adapter.datas);
		i.putExtra("current_index", ShareApplication.draw_items.indexOf(p));
		i.putExtra("content",p);
		startActivity(i);
	}
	
	int old_hei;

	private static String quoteLiteral(Object value) {
		return String.valueOf(value).replace("'", "''");
	}
	
	@Override
	public Data getDataFromDB(String url, int page,int count)throws Exception {
		// Asks for size*count pictures, e.g. count 10 gives 20 pictures packed into 10 rows. A
		// null or empty result is returned unpacked.
		Data d = DataSource.getPicListDataByDB("listitempic",url, page, size*count, PicItem.class);
		if (d != null && d.list != null && d.list.size() > 0) {
			d.list = PictorialOperate.packing(d.list,size);
		}
		return d;
	}
	
	@Override
	public Data getDataFromNet(String url,String type,int page,int pagecount,boolean isfirst,String date)throws Exception {
		// Reads from Urls.draw_list rather than the url argument, asking for size*pagecount
		// pictures to pack into rows.
		Data d = DataSource.getPicListByNet(Urls.draw_list, type, page, size*pagecount, isfirst);
		if (d != null && d.list != null && d.list.size() > 0) {
			d.list = PictorialOperate.packing(d.list,size);
		}
		return d;
	}

	/**
	 * The views of one picture cell.
	 */
	static class Viewitem {
		ImageView image;
		TextView text;
	}
	
	/**
	 * Row holder stored as the row's tag; vs holds one Viewitem per cell.
	 */
	static class hold {
		public Viewitem[] vs;
	}
}
