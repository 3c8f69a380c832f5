/*
 * Null-safe checks for form input: blank text, phone number, password, user name and e-mail.
 */
package com.alrilor.tool;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 香港8位或内地11位手机号
	 */
	public static boolean isMobileNO(String phone) {
		// Hong Kong: an optional 852 or +852, then 8 digits starting 4-9; mainland: 11 digits
		// starting 1 and then 3-9.
		return phone != null && phone.matches("((\\+?852)?[4-9]\\d{7})|(1[3-9]\\d{9})");
	}

	/**
	 * 密码：6-16位字母或数字
	 */
	public static boolean isPassRight(String pwd) {
		return pwd != null && pwd.matches("[A-Za-z0-9]{6,16}");
	}

	/**
	 * 以英文字母或汉字开头的名字4-16个字符，一个汉字2个字符
	 */
	public static boolean isName(String name) {
		if (name == null || !name.matches("[A-Za-z\\u4e00-\\u9fa5][A-Za-z0-9_\\u4e00-\\u9fa5]*")) {
			return false;
		}
		// Each Chinese character counts as two, so two Chinese characters plus "ab" give length 6.
		int length = name.replaceAll("[\\u4e00-\\u9fa5]", "aa").length();
		return length >= 4 && length <= 16;
	}

	public static boolean isMailAndContent(String mail) {
		return mail != null && mail.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}
