package com.palmtrends.entity;

/**
 * A comment row: the writer's name, the text and the time.
 */
public class Items {
	public String title;
	public String des;
	public String other;
}
