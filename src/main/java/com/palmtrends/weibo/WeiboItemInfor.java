package com.palmtrends.weibo;

import java.io.Serializable;
import java.util.Date;

public class WeiboItemInfor implements Serializable {
	private static final long serialVersionUID = 1L;

	public String getId() { return null; }
	public String getName() { return null; }
	public String getText() { return null; }
	public String getSource() { return null; }
	public String getThumbnail_pic() { return null; }
	public String getBmiddle_pic() { return null; }
	public String getProfile_image_url() { return null; }
	public Date getCreated_at() { return null; }
	public WeiboItemInfor getRetweeted() { return null; }
	public String getcCount() { return null; }
	public String getrCount() { return null; }
	public boolean getzmark() { return false; }
}
