package com.palmtrends.entity;

/**
 * A server's answer: its code and message.
 */
public class info {
	public String code;
	public String msg;
}
