package com.palmtrends.entity;

/**
 * A picture of the picture list and of the picture favorites.
 */
public class PicItem extends PicListItem {
	private static final long serialVersionUID = 1L;
	public String nid;
	public String cid;
}
