package com.palmtrends.weibo;

public class WeiboContent {
}
