package com.palmtrends.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the picture list: the pictures shown side by side.
 */
public class Pictorial {
	public List<PicItem> piclist = new ArrayList<PicItem>();
}
