package com.utils;

/**
 * The server addresses.
 */
public class Urls {
	public static final String main = "http://cms.example";
	public static final String api = main + "/api_v2.php?action=";
	/** News lists by part: the part code follows. */
	public static final String list = api + "list&sa=";
	/** Picture lists by type: the type follows. */
	public static final String draw_list = api + "piclist&type=";
	public static final String push = "http://push.example/push.php?pid=" + FinalVariable.pid;
}
