package com.palmtrends.entity;

import java.io.Serializable;

/**
 * A picture as the picture viewer shows it: its title, description, picture path and read mark.
 */
public class PicListItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;
	public String des;
	public String icon;
	public String n_mark;
}
