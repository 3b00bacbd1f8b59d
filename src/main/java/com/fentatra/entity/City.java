/*
 * Plain record of three string fields describing a city.
 */
package com.fentatra.entity;

public class City {
	public String pid;
	public String cid;
	public String cname;
}
