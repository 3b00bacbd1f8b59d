package com.palmtrends.entity;

import java.util.List;

/**
 * One page of a list: its rows, and the head item shown above them (null when there is none).
 */
public class Data {
	public List list;
	public Object obj;
}
