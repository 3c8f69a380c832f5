/*
 * Holds shared string constants: preference keys for session, login, password, order-count and
 * app-version values, and request endpoints built by appending paths to the base address in HTTP.
 * Nothing here reads or writes data; callers pass these keys to a key-value store and these
 * addresses to their network code.
 */
package com.alrilor.tool;

/**
 * Description: 基类数据,包括url地址,sessionID
 * 
 */
public class CommonString {

	public static final String HTTP = "https://service.example/index.php";

	// session_id 存入SP中
	public static final String SESSION_ID = "session_id";
	// username,name
	public static final String USERNAME = "username";
	public static final String NAME = "name";
	// 是登录标记
	public static final String IS_LOGIN = "is_login";
	//密码
	public static final String PWD = "pwd";
	// 未支付,未消费,已消费,退款
	public static final String NO_PAY_NUM = "no_pay_num";
	public static final String NO_CONSUME_NUM = "no_consume_num";
	public static final String CONSUMED_NUM = "consumed_num";
	public static final String REFUND_NUM ="refund_num";
	/**
	 * Built by concatenating HTTP with the path when the class initializes, so changing HTTP
	 * changes every endpoint derived from it.
	 */
	public static final String GET_ORDER_NUM = HTTP + "/Customer/getOrderStatus";
	
	/**
	 * The address ends in an open query parameter, so callers append the coupon code directly
	 * after it.
	 */
	public static final String ADD_DAIJINQUAN = HTTP+"/Activity/receiveCoupon/?cou_code=";
	/**
	 * APP版本
	 */
	public static final String CURRENT_VERNAME="current_vername";
	public static final String CURRENT_VERCODE="current_vercode";
	public static final String NEW_VERCODE="new_vercode";
	public static final String NEW_VERNAME="new_vername";
	public static final String NEW_CONTENT="new_content";
	public static final String IS_FIRST="is_first";
	/**
	 * cookie
	 */
	public static final String SESSION_VALUE="__utma=; __utmz=; PHPSESSID=";
}
