package com.palmtrends.weibo;

/**
 * A bound account: which service ("sina" or "qq"), the user's id and name there.
 */
public class WeiboUserInfor {
	public String sname;
	public String userid;
	public String username;
}
