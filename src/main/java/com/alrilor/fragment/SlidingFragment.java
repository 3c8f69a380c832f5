/*
 * Builds the side menu for a MainActivity host and routes each tap by login state. The view is
 * inflated and its item listeners wired in onCreateView, which also reads the login status once
 * from Sqlite. onResume uses that status to show either the logged-in header, with the user name,
 * or the login and register buttons. onClick then either sends logged-out users to LoginActivity
 * with an "index" extra, or opens the matching screen or calls back into the host activity.
 */
package com.alrilor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alrilor.activity.CheckYouHuiQuanList;
import com.alrilor.activity.CollectActivity;
import com.alrilor.activity.EvaluateActivity;
import com.alrilor.activity.LoginActivity;
import com.alrilor.activity.MainActivity;
import com.alrilor.activity.MessageActivity;
import com.alrilor.activity.MoreActivity;
import com.alrilor.activity.R;
import com.alrilor.activity.RegisterActivity;
import com.alrilor.activity.ReservationActivity;
import com.alrilor.activity.SetActivity;
import com.alrilor.db.Sqlite;
import com.alrilor.tool.Common;

public class SlidingFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set in onAttach and used for the host-only calls toFragment, toSliding, getNewVersion and
	 * finish.
	 */
	private MainActivity activity;
	/**
	 * Login flag where "1" means logged in. It is read only in onCreateView, so onResume and
	 * onClick see the value from when the view was last built.
	 */
	private String status;

	private TextView account; // 账号
	private TextView versionName; // 版本
	private View layUnlogin; // 没有登录状态
	private View layLogin; // 已经登录状态
	private View layOrder; // 普通订单
	private View layYuyue; // 线下预约
	private View layDaijinquan; // 代金券
	private View layShoucang; // 我的收藏
	private View layPingjia; // 未评价订单
	private View laySystem; // 系统消息
	private View laySetting; // 设置
	private View layUpdate; // 版本更新
	private View me_frg_more; // 更多
	private Button btnLogin;
	private Button btnRegister;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if this fragment is attached to any activity other
		// than MainActivity.
		this.activity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Inflated with no parent, so layout params on the root element are not applied; the
		// container decides the size.
		View view = inflater.inflate(R.layout.sliding_menu_fragment,null);

		account = (TextView) view.findViewById(R.id.me_frg_zhanghao);
		versionName = (TextView) view.findViewById(R.id.versionName);
		versionName.setText(Common.getVerName(activity));

		// Must run before onResume, which calls equals on status and would throw if it were still
		// null.
		status = Sqlite.queryStatus();

		layUnlogin = view.findViewById(R.id.unloginStatus);
		layLogin = view.findViewById(R.id.loginStatus);
		layOrder = view.findViewById(R.id.me_frg_dingdan);
		layOrder.setOnClickListener(this);
		layYuyue = view.findViewById(R.id.me_frg_yuyue);
		layYuyue.setOnClickListener(this);
		layDaijinquan = view.findViewById(R.id.me_frg_daijinquan);
		layDaijinquan.setOnClickListener(this);
		layShoucang = view.findViewById(R.id.me_frg_shoucang);
		layShoucang.setOnClickListener(this);
		layPingjia = view.findViewById(R.id.me_frg_pingjia);
		layPingjia.setOnClickListener(this);
		laySystem = view.findViewById(R.id.me_frg_system_msg);
		laySystem.setOnClickListener(this);
		laySetting = view.findViewById(R.id.me_frg_shezhi);
		laySetting.setOnClickListener(this);
		layUpdate = view.findViewById(R.id.me_frg_update);
		layUpdate.setOnClickListener(this);
		me_frg_more = view.findViewById(R.id.me_frg_more);
		me_frg_more.setOnClickListener(this);

		// These two buttons get their click listeners only in the logged-out branch of onResume,
		// not here.
		btnLogin = (Button) view.findViewById(R.id.login); // 登录按钮
		btnRegister = (Button) view.findViewById(R.id.register); // 注册按钮

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logged in: show the account header and make it clickable. Any other status value shows
		// the login and register buttons instead.
		if (status.equals("1")) {
			layLogin.setVisibility(View.VISIBLE);
			layUnlogin.setVisibility(View.GONE);
			layLogin.setOnClickListener(this);
			// 从数据库中查找用户名
			String username = Sqlite.queryUserName();
			// An empty stored name falls back to the login account, masked to its first 3 and last
			// 4 characters, so "13812345678" becomes "138****5678"; an account shorter than 4
			// characters makes substring throw.
			if (username.equals("")) {
				// 没有用户名，就用登录账号代替
				username = Sqlite.queryUseruName();
				// 隐藏账号中间部分
				username = username.substring(0, 3) + "****" + username.substring(username.length() - 4, username.length());
			}
			account.setText(username);

		} else {
			btnLogin.setOnClickListener(this);
			btnRegister.setOnClickListener(this);
			layLogin.setVisibility(View.GONE);
			layUnlogin.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Logged-out taps on member items go to LoginActivity instead of the item's screen. The
		// update, more and register entries skip the login check.
		switch (v.getId()) {
		case R.id.loginStatus: // 已登录
			Intent intent = new Intent(getActivity(), SetActivity.class);
			startActivity(intent);
			// Finishing the host removes the menu's activity from the back stack after SetActivity
			// starts.
			activity.finish();
			break;
		case R.id.me_frg_dingdan:
			// Orders is the only gated item that passes index 0 and leaves the host activity
			// running when the user is logged out.
			if (!status.equals("1")) {
				intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("index",0);
				startActivity(intent);
			} else {
				// 普通订单
				Bundle bundle = new Bundle();
				// When logged in, orders open inside the host with an empty bundle and the value
				// 2, then toSliding is called on the host.
				activity.toFragment(bundle, 2);
				activity.toSliding();
			}
			break;
		case R.id.me_frg_yuyue: // 线下预约
			// Each gated item from here to settings uses the same logged-out path: index 1, then
			// finish the host.
			if (!status.equals("1")) {
				intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("index", 1);
				startActivity(intent);
				getActivity().finish();
			} else {
				intent = new Intent(getActivity(), ReservationActivity.class);
				intent.putExtra("h_position", 3);
				startActivity(intent);
			}
			break;
		case R.id.me_frg_daijinquan: // 代金券
			if (!status.equals("1")) {
				intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("index", 1);
				startActivity(intent);
				getActivity().finish();
			} else {
				intent = new Intent(getActivity(), CheckYouHuiQuanList.class);
				startActivity(intent);
			}
			break;
		case R.id.me_frg_shoucang: // 我的收藏
			if (!status.equals("1")) {
				intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("index", 1);
				startActivity(intent);
				getActivity().finish();
			} else {
				intent = new Intent(getActivity(), CollectActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.me_frg_pingjia: // 未评价订单
			if (!status.equals("1")) {
				intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("index", 1);
				startActivity(intent);
				getActivity().finish();
			} else {
				intent = new Intent(getActivity(), EvaluateActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.me_frg_system_msg: // 系统消息
			if (!status.equals("1")) {
				intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("index", 1);
				startActivity(intent);
				getActivity().finish();
			} else {
				intent = new Intent(getActivity(), MessageActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.me_frg_shezhi: // 设置
			if (!status.equals("1")) {
				intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("index", 1);
				startActivity(intent);
				getActivity().finish();
			} else {
				intent = new Intent(getActivity(), SetActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.me_frg_update: // 版本更新
			// Delegated to the host; no login is needed.
			activity.getNewVersion();
			break;
		case R.id.me_frg_more: // 更多
			intent = new Intent(getActivity(), MoreActivity.class);
			startActivity(intent);
			break;
		case R.id.login: // 还没登录，去登录
			intent = new Intent(getActivity(), LoginActivity.class);
			// The explicit login button passes index 4 and also finishes the host.
			intent.putExtra("index", 4);
			startActivity(intent);
			getActivity().finish();
			break;
		case R.id.register: // 去注册
			intent = new Intent(getActivity(), RegisterActivity.class);
			startActivity(intent);
			break;
		}
	}
}
