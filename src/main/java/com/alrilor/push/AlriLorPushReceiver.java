/*
 * Handles push broadcasts by their "action" code. For a payload (10001) it acknowledges receipt to
 * the push SDK, builds a message text from the payload's JSON and the locally stored user name,
 * and saves it to the local message table. When type is "1" it opens the share screen with the
 * coupon id taken from "msg". If the app is not in the foreground, it first starts the app's
 * launch activity, and a thread waits 2.5 s before posting to a handler that opens the share
 * screen. A client-id broadcast (10002) stores the id in MyApplication.push_cid.
 */
package com.alrilor.push;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alrilor.activity.ShareActivity;
import com.alrilor.app.MyApplication;
import com.alrilor.db.Sqlite;
import com.igexin.sdk.PushManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlriLorPushReceiver extends BroadcastReceiver {

	public static StringBuilder payloadData = new StringBuilder();

	/**
	 * Set in onReceive and read later by showDialog, including on the delayed path, so both must
	 * run on the same receiver instance.
	 */
	private String coid;
	// 消息数据，需要保存在本地的
	private String sname, content;
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {

		// 透传（payload）数据
		case 10001:
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			// The feedback result only gates opening the share screen; the message is stored
			// whether or not the acknowledgement succeeded.
			try {
				JSONObject jsonObject = new JSONObject(new String(payload));
				// type值为1时跳转到分享页面
				String type = jsonObject.optString("type");
				coid = jsonObject.optString("msg");
				String objJson = jsonObject.optString("obj");
				// "obj" is itself a JSON string, so it is parsed a second time; a malformed one
				// goes to the catch, and neither the message nor the share screen happens.
				JSONObject objectJson = new JSONObject(objJson);
				sname = objectJson.optString("sname");
				content = Sqlite.queryUserName() + " 先生/女士: \n   "
						+ "您刚在  “ " + sname + " ” 消费了  “ "
						+ objectJson.optString("pname") + " ” 项目"
						+ "得到了一个  “ 消费赢红包 ” 的红包分享的机会";
				// 更新本地数据库消息表数据
				Sqlite.addMessage(Sqlite.queryUseruName(), content, "消费赢红包", coid);
				if (result) {
					if (type.equals("1")) {
						// This also counts as background when no running process matches the
						// package; see the fallback in isBackground.
						if (isBackground(context)) {
							 PackageManager packageManager = context.getPackageManager();  
						        Intent intent1 = packageManager.getLaunchIntentForPackage(context
						                .getPackageName());  
						        context.startActivity(intent1);  
							
							
							// Delays the share screen by 1000*2+500 = 2500 ms, so the launch
							// activity started above gets to start first.
							new DeadLineThread().start();
						} else {
							showDialog(context);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		// 获取到客户端ID
		case 10002:
			MyApplication.push_cid = bundle.getString("clientid");
			break;

		default:
			break;
		}
	}
	
	//判断程序是否处于后台
	public static boolean isBackground(Context context) {

	    ActivityManager activityManager = (ActivityManager) context
	            .getSystemService(Context.ACTIVITY_SERVICE);
	    List<RunningAppProcessInfo> appProcesses = activityManager
	            .getRunningAppProcesses();
	    // Returns on the first process whose name equals this package; only IMPORTANCE_FOREGROUND
	    // counts as foreground.
	    for (RunningAppProcessInfo appProcess : appProcesses) {
	        if (appProcess.processName.equals(context.getPackageName())) {
	            Log.i(context.getPackageName(), "此appimportace ="
	                    + appProcess.importance
	                    + ",context.getClass().getName()="
	                    + context.getClass().getName());
	            if (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	                Log.i(context.getPackageName(), "处于后台"
	                        + appProcess.processName);
	                return true;
	            } else {
	                Log.i(context.getPackageName(), "处于前台"
	                        + appProcess.processName);
	                return false;
	            }
	        }
	    }
	    // An empty list or no matching process is treated as background.
	    return true;
	}

	// 打开分享页面，传入优惠卡ID
	public void showDialog(Context context) {
		Intent intent = new Intent(context,ShareActivity.class);
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("coid", coid);
		context.startActivity(intent);
	}

	// 延时后弹出分享页面
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// The context passed to onReceive is not kept, so the application context is used
				// here.
				showDialog(MyApplication.getInstance());
			}
		}
	};

	class DeadLineThread extends Thread {
		public void run() {
			try {
				sleep(1000 * 2 + 500);
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			super.run();
		}
	};
}
