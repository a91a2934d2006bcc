/*
 * Carries the user info and an app info string together in one request object.
 */
package com.ixnotix.electricitytohire.member;

public class RNMemberResquest {
	//用户信息区域
	public User userinfo;
	public String appinfo;
}
