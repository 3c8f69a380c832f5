/*
 * Sets up app-wide state once in onCreate: a database session on the "alrilor-db" file, a
 * login-status row, the image loader with memory and disk caching, and the push service. These are
 * held in static fields that adapters and fragments read directly, so they are usable only after
 * onCreate has run. The class also keeps activities weakly and reports connectivity.
 */
package com.alrilor.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alrilor.activity.R;
import com.alrilor.db.DaoMaster;
import com.alrilor.db.DaoSession;
import com.alrilor.db.Sqlite;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class MyApplication extends Application {
	private static MyApplication instance;
	// 弱引用：界面销毁后不再被这里留住
	private Set<Activity> activityList = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
	public static DaoSession daoSession;
	public static ImageLoader imageloader;
	public static DisplayImageOptions options;
	// 个推的clientid
	public static String push_cid;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		SQLiteDatabase db = new DaoMaster.DevOpenHelper(this, "alrilor-db", null).getWritableDatabase();
		daoSession = new DaoMaster(db).newSession();
		// 登录状态只有一行
		if (Sqlite.queryStatus() == null) {
			// The row is added only when the query finds none, so repeated launches do not add
			// more rows.
			Sqlite.addStatus();
		}
		imageloader = ImageLoader.getInstance();
		imageloader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		PushManager.getInstance().initialize(this);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 网络状态："1"为网络已断开
	 */
	public String getLabel() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network, or one that is not connected, the result is "1"; "0" is returned
		// only when the active network reports connected.
		return info != null && info.isConnected() ? "0" : "1";
	}

	/**
	 * 沉浸式状态栏
	 */
	public static void initSystemBar(Activity activity) {
		activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.appthem));
	}
}
