/*
 * Routes taps on the home screen. Each of four part views opens MainActivity with that part's id
 * and a matching move id. A list item opens either the article reader or the image viewer, chosen
 * by the item's sugfrom value. Both methods override hooks of the AbsHomeActivity base.
 */
package com.fentatra.ui;

import android.content.Intent;
import android.view.View;

import com.fentatra.R;
import com.palmtrends.app.ShareApplication;
import com.palmtrends.entity.Listitem;
import com.palmtrends.entity.PicItem;
import com.palmtrends.ui.AbsHomeActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AbsHomeActivity{
	@Override
	public void dothings(View v) {
		// The branches differ only in the pair of ids they pass. A view with any other id starts
		// nothing.
		if(v.getId() == R.id.main_part1){
			Intent intent=new Intent();
			intent.setClass(this, MainActivity.class);
			intent.putExtra("type",R.id.main_part1);
			intent.putExtra("move", R.id.main_part1_move);
			startActivity(intent);
		}else if(v.getId() == R.id.main_part2){
			Intent intent=new Intent();
			intent.setClass(this, MainActivity.class);
			intent.putExtra("type",R.id.main_part2);
			intent.putExtra("move", R.id.main_part2_move);
			startActivity(intent);
		}else if(v.getId() == R.id.main_part3){
			Intent intent=new Intent();
			intent.setClass(this, MainActivity.class);
			intent.putExtra("type",R.id.main_part3);
			intent.putExtra("move", R.id.main_part3_move);
			startActivity(intent);
		}else if(v.getId() == R.id.main_part4){
			Intent intent=new Intent();
			intent.setClass(this, MainActivity.class);
			intent.putExtra("type",R.id.main_part4);
			intent.putExtra("move", R.id.main_part4_move);
			startActivity(intent);
		}
	}
	@Override
	public void itemClick(Listitem listItem, int current_index, List current_items) {
		Intent intent = new Intent();
		// sugfrom 0 hands the whole list to ArticleActivity through the static
		// ShareApplication.items, not through the intent. sugfrom 1 builds a PicItem from the
		// item's title and icon and passes the list as an extra. That list must be an ArrayList,
		// or the cast throws ClassCastException.
		switch (listItem.sugfrom) {
		case 0:
			ShareApplication.items = current_items;
			intent.setClass(this, ArticleActivity.class);
			intent.putExtra("current_index", current_index);
			intent.putExtra("item", listItem);
			break;
		case 1:
			PicItem pic = new PicItem();
			pic.title = listItem.title;
			pic.icon = listItem.icon;
			intent.setClass(this, ImageDetailActivity.class);
			intent.putExtra("current_index", current_index);
			intent.putExtra("current_item", pic);
			intent.putExtra("current_items", (ArrayList) current_items);
			break;
		default:
			break;
		}
		startActivity(intent);
	}
}
