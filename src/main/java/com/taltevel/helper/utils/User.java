/*
 * Process-wide static holder for the current user, role and server; PrePayInfo reads userId,
 * serverId and gameId from it when an order is built.
 */
package com.taltevel.helper.utils;

public class User {
	
	/**
	 * userId and gameId start as null, unlike the other fields.
	 */
	public static String userId;
	public static String roleId = "0";
	public static String roleName = ""; // 角色名称
	public static String roleLevel = "0";  // 角色等级
	public static String roleVip = "0";  // vip等级
	public static String roleUnion = "";// 公会名称
	public static String roleBalance = "0";// 当前余额
	public static String serverId = "0";  // 当前服务器ID
	public static String serverName = "";  // 当前服务器名称
	public static String gameId;
}
