package com.utils.cache;

import com.palmtrends.entity.PicItem;
import com.palmtrends.entity.Pictorial;

import java.util.ArrayList;
import java.util.List;

/**
 * Packs single pictures into rows of the picture list, and back.
 */
public class PictorialOperate {
	/** Rows of size pictures; the last row holds what is left. */
	public static List<Pictorial> packing(List list, int size) {
		List<Pictorial> rows = new ArrayList<Pictorial>();
		for (int i = 0; i < list.size(); i += size) {
			Pictorial p = new Pictorial();
			p.piclist.addAll(list.subList(i, Math.min(i + size, list.size())));
			rows.add(p);
		}
		return rows;
	}

	public static List<PicItem> unboxing(List<Pictorial> rows) {
		List<PicItem> l = new ArrayList<PicItem>();
		for (Pictorial p : rows) {
			l.addAll(p.piclist);
		}
		return l;
	}
}
