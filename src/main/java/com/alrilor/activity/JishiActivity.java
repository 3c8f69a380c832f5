/*
 * Shows one technician's profile screen, built as header views over a list of the technician's
 * comments. The id and entry context come from the intent, then one info request decides which
 * header is added: a no-permission prompt, a partial card linking to the shop, or a full profile
 * with ratings, photos, favorites and reviews. The full profile chains two more requests:
 * unconsumed orders are matched against the technician's shop, and if one without a booking is
 * found, the technician list for that order's product decides whether the booking button stays
 * visible. Later callbacks read fields that earlier responses fill, such as cache, jishi1, code
 * and coid.
 */
package com.alrilor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.alrilor.adapter.JishiAdaptyer;
import com.alrilor.adapter.SellerHomeImageAdapter;
import com.alrilor.app.MyApplication;
import com.alrilor.db.Sqlite;
import com.alrilor.entity.Jishi;
import com.alrilor.entity.NotConsume;
import com.alrilor.listener.Time;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.view.XListView;
import com.alrilor.view.XListView.IXListViewListener;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the back button through onClick and receives XListView refresh callbacks, though pull
 * refresh and load more are switched off on this screen.
 */
@SuppressLint("ShowToast") public class JishiActivity extends Activity implements OnClickListener,IXListViewListener {
	private Intent intent;// 从上个页面接收到的intent
	private TextView btn_tx_yuyue;// 预约按钮
	private String jid;// 技师ID
	private String sid;// 店铺ID
	private String sname;// 店铺名称
	/**
	 * Technician number from the intent, shown in the header texts and passed on to the booking
	 * page.
	 */
	private String gonghao;
	/**
	 * "0" means the shop id and name arrived in the intent; any other value makes the shop button
	 * take them from the response instead.
	 */
	private String pre;// 从哪个页面进入
	/**
	 * Comment maps with keys name, score, time, content, seller_reply, image_num and image0 up to
	 * image(n-1), read by JishiAdaptyer.
	 */
	List<Map<String, Object>> data;// 评论数据
	private XListView list;
	private JishiAdaptyer adapter;
	private ImageView iv;
	private ImageView imJishi;
	private TextView name, hsname, shanchang, photo, tvName, tvSellerName;
	private ImageView pinglun;
	private RatingBar zh, js, td;// 评分
	private RadioButton btnLike;
	private Handler handler;
	private GridView gridView;// 图片合集
	private int shoucang_num;// 收藏数量
	private TextView pingfen;
	private Button btnBuy;
	/**
	 * Parsed technician entities; index 0 is read when the partial card and its shop button are
	 * filled.
	 */
	private List<Jishi> cache;
	private RelativeLayout loadview;
	private LinearLayout layYuyue;// 预约按钮布局
	/**
	 * Set only when the full profile is returned; the profile header and the order matching both
	 * read it.
	 */
	private Jishi jishi1;
	/**
	 * Result code of the info request; the technician-list callback also checks it.
	 */
	private String code;// 判断店铺有无权限取技师信息
	/**
	 * Set while scanning unconsumed orders; true once an order at this technician's shop has no
	 * booking yet.
	 */
	private boolean isshowl = false;
	private TextView gonghao_t;// 技师工号
	private List<NotConsume> cdata;
	/**
	 * Order id of the matched unbooked order, forwarded to the booking page.
	 */
	private String coid;
	private String bookid;
	private String orderSname;
	/**
	 * Product id of the last order scanned; the scan stops at a match, so on a match it is that
	 * order's product.
	 */
	private String produce_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jishi);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);
		// Reads the intent, wires the list and starts the info request.
		initViewPrev();
	}

	private void initViewPrev() {
		loadview = (RelativeLayout) findViewById(R.id.loadview);
		layYuyue = (LinearLayout) findViewById(R.id.lay_yuyue);
		data = new ArrayList<Map<String, Object>>();
		cache = new ArrayList<Jishi>();
		cdata = new ArrayList<NotConsume>();// 未消费订单
		// 获得从上个页面传过来的数据
		intent = getIntent();
		jid = intent.getStringExtra("id");
		pre = intent.getStringExtra("pre");
		// pre 为 0 时从 intent 取店铺信息
		if (pre.equals("0")) {
			sid = intent.getStringExtra("sid");
			sname = intent.getStringExtra("sname");
		}
		gonghao = intent.getStringExtra("gonghao");
		btn_tx_yuyue = (TextView) findViewById(R.id.btn_tx_yuyue);
		View btn_notify = findViewById(R.id.activity_jishi_btn_notify);
		list = (XListView) findViewById(R.id.activity_jishi_listView);
		// The adapter holds the data list itself, so comments added later appear after
		// notifyDataSetChanged.
		adapter = new JishiAdaptyer(this, data);

		list.setPullRefreshEnable(false);
		list.setPullLoadEnable(false);
		// 注册列表监听器
		list.setXListViewListener(this);
		handler = new Handler();
		// Only starts the request; the headers are built later in its listener.
		initJson();
		list.setAdapter(adapter);

		btn_notify.setOnClickListener(this);
	}
	/**
	 * Covers the screen with the loading view until the info response arrives.
	 */
	private void showLoadView() {
		loadview.setVisibility(View.VISIBLE);
		if (list.getVisibility() == View.VISIBLE) {
			list.setVisibility(View.GONE);
		}
	}
	private void initJson() {
		showLoadView();
		String url = "https://service.example/index.php/Jishi/getJishiInfo?jid="
				+ jid;
		Listener<String> listener = new Response.Listener<String>() {
			private String msg;
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					code = jsonObject.getString("code");
					// 如果code不是1，即无权限取店铺技师信息，加上提示即可
					if (!code.equals("1")) {
						loadview.setVisibility(View.GONE);
						list.setVisibility(View.VISIBLE);
						layYuyue.setVisibility(View.VISIBLE);
						initTishi();
						return;
					} else {
						// 判断是否显示部分数据
						msg = jsonObject.getString("msg");
						// The message text picks the parser: partial info uses fromJsonSector and
						// skips comments, anything else uses fromJsonEntire and reads the comments
						// array.
						if (msg.equals("查看部分信息")) {
							JSONObject json = jsonObject.optJSONObject("obj");
							Jishi jishi = new Jishi();
							jishi.fromJsonSector(json);
							cache.add(jishi);
						} else {
							JSONObject json = jsonObject.optJSONObject("obj");
							jishi1 = new Jishi();
							jishi1.fromJsonEntire(json);
							cache.add(jishi1);
							// 技师的评论
							JSONArray comments = json.getJSONArray("comments");
							for (int i = 0; i < comments.length(); i++) {
								JSONObject object = comments.optJSONObject(i);
								Map<String, Object> comment = new HashMap<String, Object>();
								comment.put("name", object.getString("cname"));
								// Score is stored as a float, not a double.
								comment.put("score", (float) object.getDouble("score"));
								comment.put("time", object.getString("time"));
								comment.put("content", object.getString("content"));
								comment.put("seller_reply", object.getString("jishi_reply"));
								JSONArray photos = object.optJSONArray("comment_photo");
								// A comment without comment_photo gets image_num 0; one with 3
								// photos gets image0, image1 and image2.
								comment.put("image_num", photos == null ? 0 : photos.length());
								for (int j = 0; photos != null && j < photos.length(); j++) {
									comment.put("image" + j, photos.optJSONObject(j).getString("thumb_photo_url"));
								}
								data.add(comment);
							}
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after parsing, or after a JSON error; hides the loader and reveals the
				// list and booking layout.
				loadview.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
				layYuyue.setVisibility(View.VISIBLE);
				// The same message check picks the header; the partial branch leaves data empty,
				// so the adapter needs no refresh.
				if (msg.equals("查看部分信息")) {
					initjishiInfo();
				} else {
					initAddJishiXinxi();
					// Refresh so the comments parsed above appear under the new header.
					adapter.notifyDataSetChanged();
				}
			}

		};
		HttpUtils_2.getRequest(url, listener);
	}

	// 添加技师部分信息，只有查看列表权限
	private void initjishiInfo() {
		list.setPullLoadEnable(false);
		// Listview不能下拉刷新和加载更多
		list.setPullRefreshEnable(false);
		list.setPullLoadEnable(false);
		list.setPullRefreshEnable(false);
		LayoutInflater inflater = LayoutInflater.from(this);
		View itemView = inflater.inflate(R.layout.jishi_list_item4, null);
		tvName = (TextView) itemView.findViewById(R.id.jishi_list_item4_name);
		tvSellerName = (TextView) itemView
				.findViewById(R.id.jishi_list_item4_seller_name);
		imJishi = (ImageView) itemView.findViewById(R.id.jishi_list_item4_image);
		btnBuy = (Button) itemView.findViewById(R.id.jishi_list_item4_btn);
		// Must run after the four card views above are found, since it fills them.
		initBaseInfo();
		list.addHeaderView(itemView);
	}

	// 加载技师基本信息
	private void initBaseInfo() {
		// Image URL is the image host, the stored main picture path and a resize suffix.
		MyApplication.imageloader.displayImage("https://images.example"+cache.get(0).jmain_pic+"@140w|140x140-2rc", imJishi, MyApplication.options);
		tvName.setText(gonghao + "号技师");
		tvSellerName.setText(cache.get(0).sname);
		// 查看该店铺所有的技师 跳转到SellerActivity
		btnBuy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With pre "0" the intent's shop id and name are kept; otherwise they come from
				// the parsed entity.
				if (!pre.equals("0")) {
					sid = cache.get(0).sid;
					sname = cache.get(0).sname;
				}
				Intent intent = new Intent(
						JishiActivity.this,SellerActivity.class);
				intent.putExtra("id", sid);
				intent.putExtra("name", sname);
				intent.putExtra("i", 1);
				startActivity(intent);
			}
		});
	}

	/**
	 * Header shown when the info code is not "1"; its button closes this page.
	 */
	private void initTishi() {
		// LayoutInflater布局填充器，得到容器
		LayoutInflater inflater = LayoutInflater.from(this);
		list.setPullLoadEnable(false);
		// 禁用上拉下拉
		list.setPullRefreshEnable(false);
		View view = inflater.inflate(R.layout.jishi_list_item3, null);
		// 无权限提示按钮，点击关闭页面
		Button btn = (Button) view.findViewById(R.id.jishi_list_item3_btn);
		btn.setText("您暂无查看权限");
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list.addHeaderView(view);
	}

	/**
	 * Builds the full profile header from jishi1 and adds it to the list.
	 */
	private void initAddJishiXinxi() {
		// LayoutInflater布局填充器，得到容器
		LayoutInflater inflater = LayoutInflater.from(this);
		View itemView = inflater.inflate(R.layout.jishi_list_item1, null);
		// 从这个View里面取出控件，然后操作，方式不变，只是控件前面多个itemView
		iv = (ImageView) itemView.findViewById(R.id.jishi_list_item1_image);
		name = (TextView) itemView.findViewById(R.id.jishi_list_item1_name);
		hsname = (TextView) itemView.findViewById(R.id.jishi_list_item1_sname);
		btnLike = (RadioButton) itemView
				.findViewById(R.id.jishi_list_item1_like);
		shanchang = (TextView) itemView
				.findViewById(R.id.jishi_list_item1_shanchang);
		photo = (TextView) itemView.findViewById(R.id.jishi_list_item1_photo);
		gridView = (GridView) itemView
				.findViewById(R.id.jishi_list_item1_gridView);
		pingfen = (TextView) itemView
				.findViewById(R.id.jishi_list_item1_pingfen);
		zh = (RatingBar) itemView.findViewById(R.id.jishi_list_item1_zh);
		js = (RatingBar) itemView.findViewById(R.id.jishi_list_item1_fw);
		td = (RatingBar) itemView.findViewById(R.id.jishi_list_item1_hj);
		pinglun = (ImageView) itemView
				.findViewById(R.id.jishi_list_item1_pinglun);
		tvSellerName = (TextView) itemView
				.findViewById(R.id.jishi_list_item4_seller_name);
		// Fills the views looked up above before the header is attached.
		initAddData();
		list.addHeaderView(itemView);

	}

	// 添加导入的基础数据
	private void initAddData() {
		// 加载完整信息界面
		list.setPullLoadEnable(false);
		// 填充数据
		MyApplication.imageloader.displayImage("https://images.example"+jishi1.jmain_pic+"@140w|140x140-2rc", iv, MyApplication.options);
		name.setText(gonghao + "号技师");
		btn_tx_yuyue.setText("预约" + gonghao + "号技师");
		hsname.setText("  " + jishi1.sname);
		// favorite_count is shown as text here and parsed as an int further down.
		btnLike.setText(jishi1.favorite_count);
		// 查询未消费订单，判断是否显示预约按钮
		getNotConsumeID();
		try {
			Time.getAge(jishi1.jbirthday);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// When the intro is the placeholder value, it is shown with a prefix label.
		if (jishi1.jintro.equals("暂无")) {
			shanchang.setText("擅长：" + jishi1.jintro);
		} else {
			shanchang.setText(jishi1.jintro);
		}
		// The photo label and grid appear only when the technician has at least one photo.
		if (jishi1.photos_num > 0) {
			photo.setVisibility(View.VISIBLE);
			gridView.setAdapter(new SellerHomeImageAdapter(jishi1.photos));
		}
		// 评分不为null加上评分，否则默认为5
		if (jishi1.score.equals("null")) {
			pingfen.setText("5");
		} else {
		// 保留一位小数
		DecimalFormat df2 = new DecimalFormat("#.0");
		pingfen.setText(df2.format(Double.parseDouble(jishi1.score)));
		}
		// 如果个评分为null 默认5颗星
		if (jishi1.zonghe.equals("null")) {
			zh.setRating(5);
		} else {
			zh.setRating(Float.parseFloat(jishi1.zonghe));
		}
		if (jishi1.taidu.equals("null")) {
			td.setRating(5);
		} else {
			td.setRating(Float.parseFloat(jishi1.taidu));
		}
		if (jishi1.jishu.equals("null")) {
			js.setRating(5);
		} else {
			js.setRating(Float.parseFloat(jishi1.jishu));
		}
		// 预约按钮点击事件
		btn_tx_yuyue.setOnClickListener(new OnClickListener() {
			// 点击跳转到预约页
			@Override
			public void onClick(View v) {
				// coid comes from the order matching; it is still null if that request has not
				// matched an order yet.
				Intent intent = new Intent(JishiActivity.this,
						YuyueActivity.class);
				intent.putExtra("id", jid);
				intent.putExtra("gonghao", gonghao);
				intent.putExtra("pagination", "0");
				intent.putExtra("pre", "1");
				intent.putExtra("coid", coid);
				startActivity(intent);
			}

		});
		// 头像点击暂无操作
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// Starting count; each favorite toggle adjusts it by one locally.
		shoucang_num = Integer.valueOf(jishi1.favorite_count.toString());
		// A nonzero isFavorite marks the technician as already favorited.
		if (Integer.valueOf(jishi1.isFavorite.toString()) != 0) {
			btnLike.setChecked(true);
		} else {
			btnLike.setChecked(false);
		}
		// 收藏与取消收藏
		btnLike.setOnClickListener(new OnClickListener() {
			// Captures the checked state once when the listener is made; from then on only the
			// request callbacks update it.
			boolean liked = btnLike.isChecked();
			@Override
			public void onClick(View v) {
				// 未登录状态下不能够收藏
				if (Sqlite.queryStatus().equals("0")) {
					btnLike.setBackgroundResource(R.drawable.like_unselect);
					Toast.makeText(JishiActivity.this, "请登录后再收藏", Toast.LENGTH_LONG)
							.show();

				} else {
					// 取消收藏
					if (liked) {
						// The count drops before the request; the callback shows it without
						// reading the response body, so 12 becomes 11.
						shoucang_num = shoucang_num - 1;
						String url = "https://service.example/index.php/Customer/notFavoriteJishi?jid="
								+ jid;
						Listener<String> listener = new Response.Listener<String>() {
							public void onResponse(String response) {
								btnLike.setText(shoucang_num + "");
								btnLike.setChecked(false);
								liked = false;
							}
						};
						HttpUtils_2.getRequest(url, listener);
					} else {// 添加收藏
						// Same pattern for adding: the count rises before the request and the
						// callback shows it and marks the button checked.
						shoucang_num = shoucang_num + 1;
						String url = "https://service.example/index.php/Customer/favorite?jid="
								+ jid;
						Listener<String> listener = new Response.Listener<String>() {
							public void onResponse(String response) {
								btnLike.setChecked(true);
								btnLike.setText(shoucang_num + "");
								liked = true;
							}
						};
						HttpUtils_2.getRequest(url, listener);
					}
				}

			}
		});
	}

	/**
	 * Fetches the user's unconsumed orders to decide whether this technician can be booked.
	 */
	private void getNotConsumeID() {
		String url = "https://service.example/index.php/Order/notConsumedOrders";
		Listener<String> listener = new Listener<String>() {
			private int json_array;
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("code").equals("1")) {
						JSONArray array = jsonObject.optJSONArray("obj");
						json_array = array.length();
						for (int i = 0; i < array.length(); i++) {
							JSONObject json_Object = array.optJSONObject(i);
							NotConsume data1 = new NotConsume();
							data1.fromJson(json_Object);
							cdata.add(data1);
						}
						// 把订单的店铺名称与当前技师的店铺名称进行比对
						// 如果相同并且book_id为空，那么就显示预约
						for (int i = 0; i < cdata.size(); i++) {
							orderSname = cdata.get(i).sname;
							bookid = cdata.get(i).book_id;
							produce_id = cdata.get(i).product_id;
							if (jishi1.sname.equals(orderSname)) {
								if (bookid.equals("null")) {
									coid = cdata.get(i).coid;
									isshowl = true;
									break;
								} else {
									isshowl = false;
								}
							}	
						}
						// Without a matching unbooked order the booking button is hidden; with
						// one, the product's technician list decides.
						if (isshowl) {
							initJiShiListData(produce_id);
						}else {
							btn_tx_yuyue.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		};
		HttpUtils_2.getRequest(url, listener);
	
	}
	/**
	 * Checks whether the matched order's product has any technicians that can be booked.
	 */
	protected void initJiShiListData(String produce_id) {
		// 按商品id查询可预约的技师列表
		String url = "https://service.example/index.php/Jishi/getJishiList?product_id="
				+ produce_id;
		Listener<String> listener = new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("abc", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// 有可预约技师则显示预约，否则不显示
					if (code.equals("1")) {
						JSONObject json_Object = jsonObject
								.optJSONObject("obj");
						String jishiList = json_Object.getString("jishi_list");
						// 当 jishi 为 null 时隐藏 btn_tx_yuyue
						if (jishiList.equals("null")) {
							btn_tx_yuyue.setVisibility(View.GONE);
						} else {
							btn_tx_yuyue.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		HttpUtils_2.getRequest(url, listener);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; it closes this page.
		switch (v.getId()) {
		// 点击返回键
		case R.id.activity_jishi_btn_notify:
			finish();
			break;
		}
	}
	// 以下为listiew的刷新机制
	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Refresh only re-notifies the adapter after two seconds; no new request is made.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}
	@Override
	public void onLoadMore() {
		// Load more works the same way: a delayed adapter refresh with no request.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}
}
