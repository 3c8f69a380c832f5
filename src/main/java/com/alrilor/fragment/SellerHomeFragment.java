/*
 * Shows one seller's detail page as an XListView whose rows are comments and whose two header
 * views hold the seller info and the rating summary. onCreateView sets up the list, shows a
 * loading overlay and calls initJson, whose response fills the seller fields and then runs
 * initSeller, initGrade, initData and initAddXinxi in that order. The header view fields stay null
 * until initSeller and initGrade inflate them, so onClick and initAddXinxi must run after those
 * two. The "load more comment" button, pull refresh and load more each call initComment, which
 * appends to data_pl, the list shown by homeLvAdapter.
 */
package com.alrilor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.alrilor.activity.MapActivity;
import com.alrilor.activity.PhotosActivity;
import com.alrilor.activity.R;
import com.alrilor.activity.SellerActivity;
import com.alrilor.adapter.SellerFacilityAdapter;
import com.alrilor.adapter.SellerHomeImageAdapter;
import com.alrilor.adapter.SellerHomeListAdapter;
import com.alrilor.app.MyApplication;
import com.alrilor.db.Sqlite;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.view.BaseDialog;
import com.alrilor.view.XListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店家页面的地址+评价二级目录+评分表fragment
 */
@SuppressLint("ShowToast")
public class SellerHomeFragment extends Fragment implements XListView.IXListViewListener {

	/**
	 * Comment list; it gets its rows from homeLvAdapter over data_pl and its two headers from
	 * initSeller and initGrade.
	 */
	private XListView listView;
	/**
	 * Empty-state view that initJudgeData shows in place of the whole list when data_pl is empty.
	 */
	private View textView;
	/**
	 * Comments backing homeLvAdapter; each map holds name, id, score (Float), time, content,
	 * image_num, image0 to imageN-1 and seller_reply.
	 */
	private List<Map<String, Object>> data_pl;
	/**
	 * Gets one map each time a seller detail response parses fully; initAddXinxi reads isFavorite
	 * from its first entry.
	 */
	private List<Map<String, Object>> data_xx;
	private List<Map<String, String>> data_ss;
	/**
	 * Comments from initData with the same keys as data_pl; only the first entry is shown, in the
	 * rating header.
	 */
	private List<Map<String, Object>> data_p2;

	private SellerHomeListAdapter homeLvAdapter;
	private SellerFacilityAdapter facilityAdapter;
	/**
	 * Created on the thread that runs onCreateView, so the delayed refresh and load-more runnables
	 * run there too.
	 */
	private Handler handler;
	/**
	 * Seller id from the fragment arguments, used in every request URL and passed on by the
	 * service and jishi click handlers.
	 */
	private String id;
	private SellerActivity activity;

	ImageView stelView;
	ImageView imMore;
	/**
	 * Local favorite count, seeded from favorite_count and moved by one on each favorite toggle.
	 */
	private int shoucang_num;
	private double longitude;
	private double latitude;
	/**
	 * Set in onCreateView and showLoadView; initAddXinxi hides the loading overlay only when it is
	 * true.
	 */
	private boolean status = false;

	/**
	 * Seller id as returned by the detail response; the photos screen and the favorite requests
	 * use it rather than id.
	 */
	private String sid;
	private String name;
	private String stel;
	private String province;
	private String city;
	private String district;
	private String street;
	private String photo;
	private String photo_num;
	private String intro;
	private String favorite_count;
	private int isFavorite;
	private String jishi_count;
	private String item_count;

	private String zonghe;
	private String environment;
	private String fuwu;
	private String score;
	private String comments_num;
	private LinearLayout have_service_item_num_view;
	private LinearLayout none_service_item_num_view;
	private LinearLayout have_service_jishi_num_view;
	private LinearLayout none_service_jishi_num_view;
	private RelativeLayout loadview;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a SellerActivity, otherwise this cast throws ClassCastException; the
		// reference is later used for toFragment and the adapters.
		this.activity = (SellerActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.sellerhome_fragment, null);

		loadview = (RelativeLayout) view.findViewById(R.id.loadview);

		status = true;

		data_xx = new ArrayList<Map<String, Object>>();
		data_ss = new ArrayList<Map<String, String>>();
		data_pl = new ArrayList<Map<String, Object>>();
		data_p2 = new ArrayList<Map<String, Object>>();

		// Requires an arguments bundle holding "id"; without a bundle getArguments() returns null
		// and this line throws.
		id = getArguments().getString("id");

		listView = (XListView) view.findViewById(R.id.sellerhome_frg_listView);
		// Both pull gestures start disabled, so onRefresh and onLoadMore are reached only if
		// something enables them later.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setDivider(null);
		textView = view.findViewById(R.id.fragment_item_textView);
		handler = new Handler();

		// The request is asynchronous, so the headers are added when the response arrives, after
		// the adapter below is already set.
		initJson(inflater);

		// Keeps the list hidden behind the loading overlay until initAddXinxi has filled the
		// headers.
		showLoadView();
		homeLvAdapter = new SellerHomeListAdapter(activity, data_pl);
		listView.setAdapter(homeLvAdapter);
		return view;
	}

	/**
	 * Shows the overlay and hides the list if it is visible.
	 */
	private void showLoadView() {
		loadview.setVisibility(View.VISIBLE);
		status = true;
		if (listView.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.GONE);
		}
	}

	private void initData() {
		// Asks for every comment of the seller; the result only feeds the preview in the rating
		// header, not data_pl.
		String url = "https://api.shop.example/index.php/Seller/getCommentS?sid=" + id;

		HttpUtils_2.getSellerCommentView(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.getString("code");

					// A code other than "1" leaves the preview views unchanged.
					if (code.equals("1")) {
						JSONArray array1 = jsonObject.getJSONArray("obj");
						// The label shows the number of comments returned, e.g. three objects give
						// "查看全部3条评论".
						look_all_comment.setText("查看全部" + array1.length() + "条评论");
						if (array1.length() != 0) {
							for (int i = 0; i < array1.length(); i++) {
								Map<String, Object> cache = new HashMap<String, Object>();
								JSONObject object = array1.optJSONObject(i);
								String name = object.getString("cname");
								String id = object.getString("comment_id");
								float score = (float) object.getDouble("average_score");
								String time = object.getString("time");
								String content = object.getString("content");

								cache.put("name", name);
								cache.put("id", id);
								cache.put("score", score);
								cache.put("time", time);
								cache.put("content", content);

								// getString turns a JSON null into the text "null", which marks a
								// comment without photos.
								String image_status = object.getString("comment_photo");
								if (!image_status.equals("null")) {
									JSONArray jsonArray = object.getJSONArray("comment_photo");
									cache.put("image_num", jsonArray.length());
									// Stores thumbnails under numbered keys; two photos give
									// image_num 2, image0 and image1.
									for (int j = 0; j < jsonArray.length(); j++) {
										Map<String, Object> cache2 = new HashMap<String, Object>();
										JSONObject jObject = jsonArray.optJSONObject(j);
										String image = jObject.getString("thumb_photo_url");
										cache.put("image" + j, image);
									}
								} else {
									cache.put("image_num", 0);
								}

								String seller_reply = object.getString("seller_reply");
								cache.put("seller_reply", seller_reply);

								data_p2.add(cache);
							}

							// Only the first comment goes into the preview.
							plname.setText(data_p2.get(0).get("name") + "");
							pltime.setText(data_p2.get(0).get("time") + "");
							pltext.setText(data_p2.get(0).get("content") + "");
							// The score was stored as a Float, so this cast unboxes it.
							pldef.setRating((float) data_p2.get(0).get("score"));

							int image_num = (int) data_p2.get(0).get("image_num");
							if (image_num != 0) {
								// The adapter holds this list, so filling it after setAdapter and
								// then notifying is enough to show the thumbnails.
								List<String> list = new ArrayList();
								SellerHomeImageAdapter adapter = new SellerHomeImageAdapter(activity, list);
								gView.setAdapter(adapter);
								for (int i = 0; i < image_num; i++) {
									list.add(data_p2.get(0).get("image" + i).toString());
								}
								adapter.notifyDataSetChanged();
							}

						} else {
							// With no comments, the load-more button is disabled and the preview
							// block is hidden.
							look_all_comment.setText("暂无评论");
							load_more_comment.setEnabled(false);
							view2.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Runs right after the request is issued, not in the response, so the listeners are in
		// place before any comment arrives.
		onClick();
	}

	/**
	 * Attaches every header click handler; the view fields it uses are set by initSeller and
	 * initGrade, which must run first.
	 */
	private void onClick() {
		load_more_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Loads the full comment list into data_pl; the response handler in initComment
				// notifies the adapter again once rows arrive, and the button is hidden so this
				// runs once.
				initComment(0, "");
				onLoad();
				homeLvAdapter.notifyDataSetChanged();
				load_more_comment.setVisibility(View.GONE);
				listView.setPullLoadEnable(false);
			}
		});

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PhotosActivity.class);
				intent.putExtra("id", sid);
				startActivity(intent);
			}
		});

		xinxi_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// xx_btn_status toggles between 0, showing xinxiText1 with a down arrow, and 1,
				// showing xinxiText2 with an up arrow; both texts hold the same intro.
				if (xx_btn_status == 0) {
					xx_btn_status = 1;
					xinxi_btn.setBackgroundResource(R.drawable.to_up);
					xinxiText1.setVisibility(View.GONE);
					xinxiText2.setVisibility(View.VISIBLE);
				} else {
					xx_btn_status = 0;
					xinxi_btn.setBackgroundResource(R.drawable.to_down);
					xinxiText1.setVisibility(View.VISIBLE);
					xinxiText2.setVisibility(View.GONE);
				}
			}
		});

		// Each facility icon opens a dialog with the same layout, and its confirm listener does
		// nothing.
		imMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseDialog dialog = new BaseDialog(getActivity(), R.layout.dialog_grideview_list);
				dialog.setOnConfirmListener(new BaseDialog.OnConfirmListener() {

					@Override
					public void onConfirm(Object object) {

					}
				});
				dialog.show();

			}
		});

		imWifi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseDialog dialog = new BaseDialog(getActivity(), R.layout.dialog_grideview_list);
				dialog.setOnConfirmListener(new BaseDialog.OnConfirmListener() {

					@Override
					public void onConfirm(Object object) {

					}
				});
				dialog.show();
			}
		});

		imSwim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseDialog dialog = new BaseDialog(getActivity(), R.layout.dialog_grideview_list);
				dialog.setOnConfirmListener(new BaseDialog.OnConfirmListener() {

					@Override
					public void onConfirm(Object object) {

					}
				});
				dialog.show();
			}
		});

		imNoSmoking.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseDialog dialog = new BaseDialog(getActivity(), R.layout.dialog_grideview_list);
				dialog.setOnConfirmListener(new BaseDialog.OnConfirmListener() {

					@Override
					public void onConfirm(Object object) {
					}

				});
				dialog.show();
			}

		});

		imMove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseDialog dialog = new BaseDialog(getActivity(), R.layout.dialog_grideview_list);
				dialog.setOnConfirmListener(new BaseDialog.OnConfirmListener() {

					@Override
					public void onConfirm(Object object) {

					}
				});
				dialog.show();
			}
		});

		imShizhen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseDialog dialog = new BaseDialog(getActivity(), R.layout.dialog_grideview_list);
				dialog.setOnConfirmListener(new BaseDialog.OnConfirmListener() {

					@Override
					public void onConfirm(Object object) {

					}
				});
				dialog.show();
			}
		});

		dizhiText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the seller name and the coordinates parsed by initJson to the map screen.
				Intent intent = new Intent(getActivity(), MapActivity.class);
				intent.putExtra("sname", name);
				intent.putExtra("longitude", longitude);
				intent.putExtra("latitude", latitude);
				startActivity(intent);
			}
		});

		stelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call itself.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + stel));
				startActivity(intent);
			}
		});

		layout_more_service.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the seller id to the host with index 1 for the service layout; the jishi
				// layout below uses index 2.
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				activity.toFragment(bundle, 1);
			}
		});

		layout_more_jishi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				activity.toFragment(bundle, 2);
			}
		});
	}

	// 请求seller的网络数据
	private void initJson(LayoutInflater inflater) {
		// Requests the seller details; a response with code "1" that parses fully stores every
		// seller field and builds the rest of the page.
		HttpUtils_2.getSellerDetailsView(id, new Response.Listener<String>() {

			// Starts at "0" and is reset to "0" on any parse error, so the page is built only for
			// code "1" with every field present.
			private String code = "0";

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					code = jsonObject.getString("code");
					if (!code.equals("1")) {
						return;
					}
					Map<String, Object> cache = new HashMap<String, Object>();
					JSONObject json = jsonObject.optJSONObject("obj");
					sid = json.getString("sid");
					name = json.getString("sname");
					stel = json.getString("stel");
					province = json.getString("province");
					city = json.getString("city");
					district = json.getString("district");
					street = json.getString("street");
					photo = json.getString("mainpic");
					photo_num = json.getString("photo_num");
					intro = json.getString("intro");
					favorite_count = json.getString("favorite_count");
					jishi_count = json.getString("jishi_count");
					item_count = json.getString("item_count");
					// getInt and getDouble throw on a missing or non-numeric value; the catch
					// below then stops the page from being built.
					isFavorite = json.getInt("isFavorite");
					latitude = json.getDouble("latitude");
					longitude = json.getDouble("longitude");

					cache.put("id", id);
					cache.put("name", name);
					cache.put("stel", stel);
					cache.put("province", province);
					cache.put("city", city);
					cache.put("district", district);
					cache.put("street", street);
					cache.put("intro", intro);
					cache.put("photo", photo);
					cache.put("photo_num", photo_num);
					cache.put("latitude", latitude);
					cache.put("longitude", longitude);
					cache.put("favorite_count", favorite_count);
					cache.put("isFavorite", isFavorite);
					cache.put("jishi_count", jishi_count);
					cache.put("item_count", item_count);

					// The ratings stay strings because any of them may be the text "null", which
					// initAddXinxi treats as full marks.
					JSONObject pingfen = json.getJSONObject("pingfen");
					zonghe = pingfen.getString("zonghe");
					environment = pingfen.getString("environment");
					fuwu = pingfen.getString("fuwu");
					score = pingfen.getString("score");
					comments_num = pingfen.getString("comments_num");
					cache.put("zonghe", zonghe);
					cache.put("environment", environment);
					cache.put("fuwu", fuwu);
					cache.put("score", score);
					cache.put("comments_num", comments_num);
					data_xx.add(cache);
				} catch (Exception e) {
					e.printStackTrace();
					code = "0";
				}
				// Order matters: both headers must exist before initData wires clicks and
				// initAddXinxi fills them, and the info header is added first so it sits above the
				// rating header.
				if (!code.equals("0")) {
					initSeller(inflater);
					initGrade(inflater);
					initData();
					initAddXinxi();
				}
			}
		});
	}

	/**
	 * Inflates the seller info header, stores its views in fields and adds it as the first list
	 * header.
	 */
	private void initSeller(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.sellerhome_list_item1, null);
		imageView = (ImageView) view.findViewById(R.id.sellerhome_list_item1_iv);
		numPhoto = (TextView) view.findViewById(R.id.sellerhome_list_item1_number);
		xinxiText1 = (TextView) view.findViewById(R.id.sellerhome_list_item1_xinxi1);
		xinxiText2 = (TextView) view.findViewById(R.id.sellerhome_list_item1_xinxi2);
		xinxi_btn = (Button) view.findViewById(R.id.sellerhome_list_item1_xinxi_btn);
		dizhiText = (TextView) view.findViewById(R.id.sellerhome_list_item1_dizhi);
		stelView = (ImageView) view.findViewById(R.id.sellerhome_list_item1_phone);
		imMore = (ImageView) view.findViewById(R.id.sellerhome_list_item1_imMore);
		imWifi = (ImageView) view.findViewById(R.id.imWifi);
		imSwim = (ImageView) view.findViewById(R.id.imSwim);
		imNoSmoking = (ImageView) view.findViewById(R.id.imNoSmoking);
		imMove = (ImageView) view.findViewById(R.id.imMove);
		imShizhen = (ImageView) view.findViewById(R.id.imShizhen);
		btnLike = (RadioButton) view.findViewById(R.id.sellerhome_list_item1_like);
		layout_more_service = (LinearLayout) view.findViewById(R.id.man_server);

		layout_more_jishi = (LinearLayout) view.findViewById(R.id.woman_server);
		have_service_item_num_view = (LinearLayout) view.findViewById(R.id.have_service_item_num_view);
		none_service_item_num_view = (LinearLayout) view.findViewById(R.id.none_service_item_num_view);
		have_service_jishi_num_view = (LinearLayout) view.findViewById(R.id.have_service_jishi_num_view);
		none_service_jishi_num_view = (LinearLayout) view.findViewById(R.id.none_service_jishi_num_view);
		service_item_num = (TextView) view.findViewById(R.id.service_item_num);
		service_jishi_num = (TextView) view.findViewById(R.id.service_jishi_num);
		layout_more_service = (LinearLayout) view.findViewById(R.id.man_server);
		layout_more_jishi = (LinearLayout) view.findViewById(R.id.woman_server);
		service_item_num = (TextView) view.findViewById(R.id.service_item_num);
		service_jishi_num = (TextView) view.findViewById(R.id.service_jishi_num);

		listView.addHeaderView(view);

	}

	private void initAddXinxi() {
		// A zero count swaps in the "none" layout; any other count is shown in red.
		if (Integer.parseInt(item_count) == 0) {
			have_service_item_num_view.setVisibility(View.GONE);
			none_service_item_num_view.setVisibility(View.VISIBLE);
		} else {
			service_item_num.setText(item_count);
			service_item_num.setTextColor(Color.RED);
		}
		if (Integer.parseInt(jishi_count) == 0) {
			have_service_jishi_num_view.setVisibility(View.GONE);
			none_service_jishi_num_view.setVisibility(View.VISIBLE);
		} else {
			service_jishi_num.setText(jishi_count);
			service_jishi_num.setTextColor(Color.RED);
		}
		// mainpic is a path that is appended to the image host.
		MyApplication.imageloader.displayImage("https://img.shop.example" + photo, imageView,
				MyApplication.options);
		numPhoto.setText(photo_num + "张");
		xinxiText1.setText(intro);
		xinxiText2.setText(intro);
		// The shown address joins city, district and street without separators and leaves out the
		// province.
		String dizhi = city + district + street;
		dizhiText.setText(dizhi);
		btnLike.setText(favorite_count);
		// A missing score shows "5"; otherwise "#.0" keeps one decimal, so 4.56 gives "4.6", 4
		// gives "4.0" and 0.8 gives ".8".
		if (score.equals("null")) {
			pingfenText.setText("5");
		} else {
			pingfenText.setText(new DecimalFormat("#.0").format(Double.parseDouble(score)));
		}

		// Each rating bar falls back to five stars when its value is the text "null".
		if (zonghe.equals("null")) {
			zongheT.setRating(5);
		} else {
			zongheT.setRating(Float.parseFloat(zonghe));
		}

		if (fuwu.equals("null")) {
			fuwuT.setRating(5);
		} else {
			fuwuT.setRating(Float.parseFloat(fuwu));
		}

		if (environment.equals("null")) {
			huanjinT.setRating(5);
		} else {
			huanjinT.setRating(Float.parseFloat(environment));
		}

		if (data_xx.size() != 0) {
			// favorite_count must be an integer string, otherwise Integer.valueOf throws
			// NumberFormatException.
			shoucang_num = Integer.valueOf(favorite_count);
			if (Integer.valueOf(data_xx.get(0).get("isFavorite").toString()) != 0) {
				btnLike.setChecked(true);
			} else {
				btnLike.setChecked(false);
			}

			// Hides the loading overlay and shows the list once both headers are filled.
			if (status) {
				loadview.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			btnLike.setOnClickListener(new View.OnClickListener() {
				// Holds the favorite state as last confirmed by a response; it starts from the
				// checkbox state when the listener is created.
				boolean liked = btnLike.isChecked();

				@Override
				public void onClick(View v) {
					// A login status of "0" sends no request and shows a toast asking the user to
					// log in first.
					if (Sqlite.queryStatus().equals("0")) {
						btnLike.setBackgroundResource(R.drawable.like_unselect);
						Toast.makeText(activity, "请登录后再收藏", Toast.LENGTH_LONG).show();
					} else {
						if (liked) {
							// The count changes before the request is sent; the label and checkbox
							// update only when a response arrives, and the response body is not
							// checked.
							shoucang_num = shoucang_num - 1;
							HttpUtils_2.getRequest("https://api.shop.example/index.php/Customer/notFavoriteSeller?sid=" + sid,
									new Response.Listener<String>() {

										@Override
										public void onResponse(String response) {
											btnLike.setText(shoucang_num + "");
											btnLike.setChecked(false);
											liked = false;
										}
									});
						} else {
							shoucang_num = shoucang_num + 1;
							HttpUtils_2.getRequest("https://api.shop.example/index.php/Customer/favorite?sid=" + sid,
									new Response.Listener<String>() {

										@Override
										public void onResponse(String response) {
											btnLike.setChecked(true);
											btnLike.setText(shoucang_num + "");
											liked = true;
										}
									});
						}
					}

				}
			});
		}
	}

	/**
	 * Inflates the second header with the overall score, three rating bars, the first-comment
	 * preview and the load-more button, and adds it below the info header.
	 */
	private void initGrade(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.sellerhome_list_item3, null);

		pingfenText = (TextView) view.findViewById(R.id.sellerhome_list_item3_pingfen);
		look_all_comment = (TextView) view.findViewById(R.id.look_all_comment);
		zongheT = (RatingBar) view.findViewById(R.id.sellerhome_list_item3_zh);
		fuwuT = (RatingBar) view.findViewById(R.id.sellerhome_list_item3_fw);
		huanjinT = (RatingBar) view.findViewById(R.id.sellerhome_list_item3_hj);
		load_more_comment = (LinearLayout) view.findViewById(R.id.load_more_comment);
		view2 = view.findViewById(R.id.jishi_list_item2_view);
		gView = (GridView) view.findViewById(R.id.jishi_list_item2_grid);
		plname = (TextView) view.findViewById(R.id.jishi_list_item2_plname);
		pltime = (TextView) view.findViewById(R.id.jishi_list_item2_time);
		pldef = (RatingBar) view.findViewById(R.id.jishi_list_item2_ratingbar);
		pltext = (TextView) view.findViewById(R.id.jishi_list_item2_text);

		listView.addHeaderView(view);
	}

	/**
	 * These view references are null until initSeller or initGrade has run.
	 */
	ImageView imageView;
	LinearLayout layout_more_service;
	LinearLayout layout_more_jishi;
	RadioButton btnLike;
	TextView numPhoto;
	TextView xinxiText1;
	TextView xinxiText2;
	Button xinxi_btn;
	TextView plnum;
	TextView dizhiText;
	ImageView imWifi;
	ImageView imSwim;
	ImageView imNoSmoking;
	ImageView imMove;
	ImageView imShizhen;
	RatingBar zongheT;
	RatingBar fuwuT;
	RatingBar huanjinT;
	private View view2;
	GridView gView;
	TextView plname;
	TextView pltime;
	RatingBar pldef;
	TextView pltext;
	TextView look_all_comment;

	LinearLayout load_more_comment;

	TextView service_item_num;
	TextView service_jishi_num;
	TextView pingfenText;

	List<String> list;
	/**
	 * 0 while the intro is collapsed, 1 while it is expanded.
	 */
	int xx_btn_status = 0;

	/**
	 * 
	 * @param key
	 *            0：全部评论 1，加载更多
	 */

	private void initComment(int key, String comment_id) {
		// Keys 0 and 2 build the same full-list URL; key 1 adds comment_id to fetch the comments
		// after that one; any other key leaves url null.
		String url = null;
		switch (key) {
		case 0:
			url = "https://api.shop.example/index.php/Seller/getCommentS?sid=" + id;
			break;
		case 1:
			url = "https://api.shop.example/index.php/Seller/getCommentS?sid=" + id + "&comment_id=" + comment_id;
			break;
		case 2:
			url = "https://api.shop.example/index.php/Seller/getCommentS?sid=" + id;
			break;

		default:
			break;
		}
		// Appends each parsed comment to data_pl without checking code; a parse error stops at the
		// failing item but keeps the ones already added.
		HttpUtils_2.getSellerCommentView(url, new Response.Listener<String>() {
			private int json_array;

			@Override
			public void onResponse(String response) {

				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.getString("code");

					JSONArray array1 = jsonObject.getJSONArray("obj");
					json_array = array1.length();
					for (int i = 0; i < array1.length(); i++) {
						Map<String, Object> cache = new HashMap<String, Object>();
						JSONObject object = array1.optJSONObject(i);
						String name = object.getString("cname");
						String id = object.getString("comment_id");
						float score = (float) object.getDouble("average_score");
						String time = object.getString("time");
						String content = object.getString("content");

						cache.put("name", name);
						cache.put("id", id);
						cache.put("score", score);
						cache.put("time", time);
						cache.put("content", content);

						String image_status = object.getString("comment_photo");
						if (!image_status.equals("null")) {
							JSONArray jsonArray = object.getJSONArray("comment_photo");
							cache.put("image_num", jsonArray.length());
							for (int j = 0; j < jsonArray.length(); j++) {
								Map<String, Object> cache2 = new HashMap<String, Object>();
								JSONObject jObject = jsonArray.optJSONObject(j);
								String image = jObject.getString("thumb_photo_url");
								cache.put("image" + j, image);
							}
						} else {
							cache.put("image_num", 0);
						}
						String seller_reply = object.getString("seller_reply");
						cache.put("seller_reply", seller_reply);
						data_pl.add(cache);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even after a parse error, so whatever was appended is shown before
				// initJudgeData checks for an empty list.
				homeLvAdapter.notifyDataSetChanged();
				initJudgeData();

			}
		});
	}

	/**
	 * Turns pull-to-load off again after each fetch and, when no comments were loaded, hides the
	 * whole list, headers included, in favor of the empty-state view.
	 */
	private void initJudgeData() {
		listView.setPullLoadEnable(false);
		listView.setPullLoadText(true);

		if (data_pl.size() == 0) {
			listView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Ends the footer's loading state and labels the last refresh time "刚刚".
	 */
	private void onLoad() {
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	// 展开评论详情中的加载更多操作
	private void initAddPl() {
		// The last loaded comment's id is the paging cursor, so data_pl must not be empty or get()
		// throws IndexOutOfBoundsException.
		String comment_id = (String) data_pl.get(data_pl.size() - 1).get("id");
		initComment(1, comment_id);
	}

	@Override
	public void onRefresh() {

		// After a 2000 ms delay, empties data_pl, because removeAll on itself removes every entry,
		// and reloads the full list.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				data_pl.removeAll(data_pl);
				initComment(0, "");
				onLoad();
				listView.setPullLoadText(false);
				listView.setPullLoadEnable(false);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {

		// After a 2000 ms delay, fetches the comments that follow the last one in data_pl.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				initAddPl();
				onLoad();
				listView.setPullLoadEnable(false);
			}
		}, 2000);
	}

}
