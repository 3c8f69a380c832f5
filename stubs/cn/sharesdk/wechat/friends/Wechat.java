// Stand-in for ShareSDK's WeChat platform: showUser signs in the WeChat user named by the system
// property "wechat.user" as "openid,nickname[,headimgurl[,gender]]" (e.g. -Dwechat.user=wx-openid-1,Mary);
// with the property unset it answers onError.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public void showUser(String account) {
		String user = System.getProperty("wechat.user");
		if (user == null) {
			answerError(ACTION_USER_INFOR, new Throwable("no WeChat user signed in"));
			return;
		}
		String[] fields = user.split(",", -1);
		String openid = fields[0];
		String nickname = fields[1];
		String headimgurl = fields.length > 2 ? fields[2] : "";
		String gender = fields.length > 3 ? fields[3] : "";
		db.put("userId", openid);
		db.put("userName", nickname);
		db.put("userIcon", headimgurl);
		db.put("userGender", gender);
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("openid", openid);
		res.put("nickname", nickname);
		res.put("headimgurl", headimgurl);
		answerComplete(ACTION_USER_INFOR, res);
	}
}
