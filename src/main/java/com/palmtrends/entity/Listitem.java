package com.palmtrends.entity;

/**
 * A row of a news or activity list, and of the favorites table. The picture viewer shows home
 * items too, so it is a PicListItem.
 */
public class Listitem extends PicListItem {
	private static final long serialVersionUID = 1L;
	public String nid;
	public String cid;
	public String u_date;
	public String author;
	public int sugfrom;

	/**
	 * The read mark joins the part and the item id, so the same id in two parts is read apart.
	 */
	public void getMark() {
		n_mark = cid + "_" + nid;
	}
}
