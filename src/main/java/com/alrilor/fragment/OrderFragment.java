/*
 * Shows the user's orders in four tabs. Each time the fragment becomes visible, showOrders checks
 * the login status, takes the tab from MainActivity, checks that tab's radio button and calls
 * initJson, which fetches the tab's URL and turns each JSON entry into that tab's entity type. All
 * tabs share one data list and one inner adapter, which picks how to draw each row by the entry's
 * class.
 */
package com.alrilor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.alrilor.activity.IndentDetailsActivity;
import com.alrilor.activity.JishiListActivity;
import com.alrilor.activity.LoginActivity;
import com.alrilor.activity.MainActivity;
import com.alrilor.activity.PaymentActivity;
import com.alrilor.activity.R;
import com.alrilor.app.MyApplication;
import com.alrilor.db.Sqlite;
import com.alrilor.entity.Consume;
import com.alrilor.entity.NotConsume;
import com.alrilor.entity.NotPayment;
import com.alrilor.entity.Refund;
import com.alrilor.network.HttpUrls;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单：1 未消费 2 已消费 3 未付款 4 退款
 */
public class OrderFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Indexed by tab minus one, so tab 1 uses the first URL and tab 4 the last. The order must
	 * match rbs and the cases in onResponse.
	 */
	private static final String[] URLS = { HttpUrls.NOTCONSUMED, HttpUrls.CONSUMED,
			HttpUrls.NOTPAYMENT, HttpUrls.REFUND };
	private View loginView;// 未登录
	private View contentView;
	private RadioButton[] rbs;
	private XListView listView;
	private View textView;// 没有数据
	private RelativeLayout loadView;
	private List<Object> data;
	private OrderAdapter adapter;
	/**
	 * The current tab, 1 to 4. Responses compare their own tab with this value to drop stale
	 * results.
	 */
	private int tab = 1;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_fragment, null);
		loginView = view.findViewById(R.id.order_frg_login);
		contentView = view.findViewById(R.id.order_frg_content);
		view.findViewById(R.id.order_frg_btn_login).setOnClickListener(this);
		rbs = new RadioButton[] { (RadioButton) view.findViewById(R.id.order_frg_rb1),
				(RadioButton) view.findViewById(R.id.order_frg_rb2),
				(RadioButton) view.findViewById(R.id.order_frg_rb3),
				(RadioButton) view.findViewById(R.id.order_frg_rb4) };
		for (RadioButton rb : rbs) {
			rb.setOnClickListener(this);
		}
		textView = view.findViewById(R.id.order_frg_nodata);
		loadView = (RelativeLayout) view.findViewById(R.id.loadview);
		data = new ArrayList<Object>();
		listView = (XListView) view.findViewById(R.id.order_frg_list);
		// Both pull gestures are off, so the list is reloaded only by showOrders and the tab
		// buttons.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		adapter = new OrderAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs while the fragment is hidden, so loading is skipped then;
		// onHiddenChanged loads the orders once the fragment is shown.
		if (!isHidden()) {
			showOrders();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			showOrders();
		}
	}

	// 每次显示时按 MainActivity 的 order_tab 显示对应订单
	private void showOrders() {
		// Only the status "1" shows orders; any other value shows the login prompt and sends no
		// request.
		if (!Sqlite.queryStatus().equals("1")) {
			loginView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			return;
		}
		loginView.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
		tab = ((MainActivity) getActivity()).getOrder_tab();
		// A tab of 0 falls back to the first tab. Tabs 1 to 4 index rbs directly, so tab 3 checks
		// rbs[2].
		if (tab == 0) {
			tab = 1;
		}
		// setChecked does not fire the button's OnClickListener, so this does not start a second
		// request.
		rbs[tab - 1].setChecked(true);
		initJson();
	}

	private void initJson() {
		loadView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);
		// The tab is captured so the response knows which request it answers. For example, if tab
		// 1 is requested and the user then taps tab 2, the tab-1 reply arrives with key 1 not
		// equal to tab 2 and is dropped.
		final int key = tab;
		HttpUtils_2.getRequest(URLS[key - 1], new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A stale reply returns before touching data, so the list keeps the rows of the
				// tab now on screen.
				if (key != tab) {
					return;
				}
				// data is cleared before parsing, so a reply with a code other than "1", or one
				// that fails part way through, leaves an empty or partial list rather than the
				// previous tab's rows.
				data.clear();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("code").equals("1")) {
						JSONArray array = jsonObject.optJSONArray("obj");
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.optJSONObject(i);
							// The entity type follows the captured key, so every object in data
							// has the class of the tab being shown. getView and onItemClick pick
							// their branch from that class.
							switch (key) {
							case 1:
								NotConsume notConsume = new NotConsume();
								notConsume.fromJson(json);
								data.add(notConsume);
								break;
							case 2:
								Consume consume = new Consume();
								consume.fromJson(json);
								data.add(consume);
								break;
							case 3:
								NotPayment notPayment = new NotPayment();
								notPayment.fromJson(json);
								data.add(notPayment);
								break;
							case 4:
								Refund refund = new Refund();
								refund.fromJson(json);
								data.add(refund);
								break;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
				loadView.setVisibility(View.GONE);
				if (data.size() == 0) {
					textView.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_frg_btn_login:
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("index", 1);
			startActivity(intent);
			getActivity().finish();
			break;
		case R.id.order_frg_rb1:
			tab = 1;
			initJson();
			break;
		case R.id.order_frg_rb2:
			tab = 2;
			initJson();
			break;
		case R.id.order_frg_rb3:
			tab = 3;
			initJson();
			break;
		case R.id.order_frg_rb4:
			tab = 4;
			initJson();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read through the list rather than from data. A value that is none of the
		// four types, including null, ends at the final return without starting anything.
		Object item = parent.getItemAtPosition(position);
		Intent intent = new Intent(getActivity(), IndentDetailsActivity.class);
		// Unconsumed, consumed and refund orders open the order detail screen with their coid.
		// Unpaid orders open the payment screen instead, with the order id and "pagination" set to
		// "1". The host activity is finished after each start.
		if (item instanceof NotConsume) {
			intent.putExtra("coid", ((NotConsume) item).coid);
		} else if (item instanceof Consume) {
			intent.putExtra("coid", ((Consume) item).coid);
		} else if (item instanceof Refund) {
			intent.putExtra("coid", ((Refund) item).coid);
		} else if (item instanceof NotPayment) {
			intent = new Intent(getActivity(), PaymentActivity.class);
			intent.putExtra("order_id", ((NotPayment) item).order_id);
			intent.putExtra("pagination", "1");
		} else {
			return;
		}
		startActivity(intent);
		getActivity().finish();
	}

	// 已付款、未预约、未过期的订单可以预约技师
	private boolean canBook(NotConsume order) {
		// Expired orders, status -4, never qualify. Any other order qualifies when book_id is
		// null, the text "null" or empty. For example, status 0 with book_id "null" gives true,
		// and status 0 with book_id "17" gives false.
		return order.status != -4 && (order.book_id == null
				|| order.book_id.equals("null") || order.book_id.equals(""));
	}

	/**
	 * Reads the fragment's data list directly instead of keeping its own, and draws each row
	 * according to the runtime class of its entry.
	 */
	private class OrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item, parent, false);
				ViewHolder holder = new ViewHolder();
				holder.iv = (ImageView) convertView.findViewById(R.id.order_list_item_iv);
				holder.sname = (TextView) convertView.findViewById(R.id.order_list_item_sname);
				holder.pname = (TextView) convertView.findViewById(R.id.order_list_item_pname);
				holder.money = (TextView) convertView.findViewById(R.id.order_list_item_money);
				holder.state = (TextView) convertView.findViewById(R.id.order_list_item_state);
				holder.btn = (Button) convertView.findViewById(R.id.order_list_item_btn);
				convertView.setTag(holder);
			}
			// The holder is read from the tag after the inflate branch, so fresh and recycled rows
			// take the same path from here on.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// Hidden first on every bind so a recycled row that offered booking does not keep the
			// button; only the bookable branch shows it again.
			holder.btn.setVisibility(View.GONE);
			Object item = data.get(position);
			String ppic;
			if (item instanceof NotConsume) {
				final NotConsume order = (NotConsume) item;
				ppic = order.ppic;
				holder.sname.setText(order.sname);
				holder.pname.setText(order.pname);
				holder.money.setText("￥" + order.shishoujia);
				if (order.status == -4) {
					holder.state.setText("已过期");
				} else if (canBook(order)) {
					holder.state.setText("未消费");
					holder.btn.setVisibility(View.VISIBLE);
					// A new listener on each bind captures the order this row now shows. It opens
					// the technician list with product_id and coid, then finishes the host
					// activity.
					holder.btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), JishiListActivity.class);
							intent.putExtra("product_id", order.product_id);
							intent.putExtra("coid", order.coid);
							startActivity(intent);
							getActivity().finish();
						}
					});
				} else {
					holder.state.setText("已预约");
				}
			} else if (item instanceof Consume) {
				Consume order = (Consume) item;
				ppic = order.ppic;
				holder.sname.setText(order.sname);
				holder.pname.setText(order.pname);
				holder.money.setText("￥" + order.shishoujia);
				// equals is called on yipingjia, so it must be non-null here. "1" shows the
				// reviewed text; anything else shows the consumed text.
				holder.state.setText(order.yipingjia.equals("1") ? "已评价" : "已消费");
			} else if (item instanceof NotPayment) {
				NotPayment order = (NotPayment) item;
				ppic = order.ppic;
				holder.sname.setText(order.sname);
				// Unpaid rows append the quantity, so pname "P" with num 2 shows "P x2". The price
				// comes from huiyuanjia, not shishoujia.
				holder.pname.setText(order.pname + " x" + order.num);
				holder.money.setText("￥" + order.huiyuanjia);
				holder.state.setText("未付款");
			} else {
				// Every entry that is not one of the first three types is cast to Refund, which
				// holds because initJson adds only the four entity types.
				Refund order = (Refund) item;
				ppic = order.ppic;
				holder.sname.setText(order.sname);
				holder.pname.setText(order.pname);
				holder.money.setText("￥" + order.shishoujia);
				holder.state.setText("退款");
			}
			MyApplication.imageloader.displayImage(HttpUrls.IMAGE + ppic, holder.iv, MyApplication.options);
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView iv;
		TextView sname, pname, money, state;
		Button btn;
	}
}
