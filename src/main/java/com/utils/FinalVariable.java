package com.utils;

/**
 * Values sent with every request.
 */
public class FinalVariable {
	/** The product id that the servers know this app by. */
	public static final String pid = "10086";
}
