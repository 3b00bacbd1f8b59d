package com.palmtrends.entity;

/**
 * A second-level part of a list type, as the server lists them.
 */
public class part {
	public String part_name;
	public String part_sa;
	public String part_type;
}
