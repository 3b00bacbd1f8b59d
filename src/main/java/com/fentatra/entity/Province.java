/*
 * Plain record of two string fields describing a province.
 */
package com.fentatra.entity;

public class Province {
	public String pid;
	public String pname;
}
