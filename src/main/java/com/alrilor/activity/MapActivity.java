/*
 * Shows a destination passed in by intent on a Baidu map, tracks the device's position, and plans
 * a driving, transit or walking route from the current fix to that destination. onCreate reads the
 * destination and wires views and listeners. It then calls initLocation to build the location
 * client and orientation sensor, and initOverlay to center the map and drop the destination
 * marker; onStart starts both sources. Each location callback updates locLattude/locLongitude,
 * which must be non-zero before the mode radio group builds plan nodes and fires a search. The
 * matching result callback draws the first route and stores its duration, distance and step
 * instructions, which the line-info button hands to MapLineActivity.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine.DrivingStep;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine.WalkingStep;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.alrilor.app.MyApplication;
import com.alrilor.tool.MyOrientationListener;
import com.alrilor.tool.MyOrientationListener.OnOrientationListener;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class MapActivity extends Activity implements OnClickListener,
		OnGetRoutePlanResultListener, OnMarkerClickListener, OnMapStatusChangeListener {
	private MapView mapView;
	private LinearLayout btn_back, head_Info, bottom_Info, close,location_Now;
	private RadioGroup group;
	private Button btnLineInfo;
	private BitmapDescriptor bitmap;
	private BaiduMap baiduMap;
	private RoutePlanSearch planSearch;
	private PlanNode stNode, enNode;
	private Dialog dialog;
	private ArrayList<String> lineInfo = new ArrayList<String>();
	/**
	 * time holds the route duration, shown as minutes after dividing by 60. type is 1 for driving,
	 * 2 for transit and 3 for walking, and MapLineActivity picks its label by the same codes.
	 */
	private int time, distence, type;
	private String sname;
	private TextView tvSname;
	/**
	 * Destination coordinates from the intent; either defaults to 0 when the extra is missing.
	 */
	private double longitude, latitude;
	private ImageView way_img;

	MarkerOptions overlayOptions;
	private TextView way_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		sname = intent.getStringExtra("sname");
		longitude = intent.getDoubleExtra("longitude", 0);
		latitude = intent.getDoubleExtra("latitude", 0);
		tvSname = (TextView) findViewById(R.id.way_end);
		tvSname.setText("终点 :" + sname);
		head_Info = (LinearLayout) findViewById(R.id.head_info);
		bottom_Info = (LinearLayout) findViewById(R.id.bottom_info);
		close = (LinearLayout) findViewById(R.id.map_info_close);
		location_Now = (LinearLayout) findViewById(R.id.location_now);
		close.setOnClickListener(this);
		location_Now.setOnClickListener(this);
		way_img = (ImageView) findViewById(R.id.way_img);
		way_time = (TextView) findViewById(R.id.way_time);

		mapView = (MapView) findViewById(R.id.activity_map_bmapView);
		group = (RadioGroup) findViewById(R.id.way);
		btnLineInfo = (Button) findViewById(R.id.lookLineInfo);
		btnLineInfo.setOnClickListener(this);
		btn_back = (LinearLayout) findViewById(R.id.activity_map_btn_notify);
		btn_back.setOnClickListener(this);
		baiduMap = mapView.getMap();
		baiduMap.setOnMarkerClickListener(this);
		baiduMap.setOnMapStatusChangeListener(this);
		bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.map_location_image);
		planSearch = RoutePlanSearch.newInstance();
		planSearch.setOnGetRoutePlanResultListener(this);
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 还没有定位到我的位置时不规划路线
				if (locLattude == 0 && locLongitude == 0) {
					if (checkedId != -1) {
						Toast.makeText(MapActivity.this, "正在定位，请稍后", Toast.LENGTH_SHORT).show();
						group.clearCheck();
					}
					return;
				}
				// 显示等待页面
				dialog = ProgressDialog.show(MapActivity.this, "请稍后",
						"正在规划路线...", false, false);
				// The plan nodes must be built before the search call, because the get*Plan
				// methods read stNode and enNode.
				initSetLocation();
				btnLineInfo.setEnabled(true);
				switch (checkedId) {
				case R.id.car:
					type = 1;
					getDrivingPlan();
					head_Info.setVisibility(View.VISIBLE);
					way_img.setImageResource(R.drawable.car_press);
					break;
				case R.id.bus:
					type = 2;
					getBuslinePlan();
					head_Info.setVisibility(View.VISIBLE);
					way_img.setImageResource(R.drawable.bus_press);
					break;
				case R.id.walk:
					type = 3;
					getWalkPlan();
					head_Info.setVisibility(View.VISIBLE);
					way_img.setImageResource(R.drawable.walk_press);
					break;
				default:
					break;
				}
			}
		});
		// 隐藏缩放控件
		int childCount = mapView.getChildCount();
		View zoom = null;
		for (int i = 0; i < childCount; i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		zoom.setVisibility(View.GONE);
		// Must run in onCreate, because onStart calls client and myOrientationListener, which are
		// built here.
		initLocation();
		initOverlay();
	}

	public LocationClient client = null;

	public BDLocationListener myListener = null;
	private BitmapDescriptor mIconLocation;
	private MyOrientationListener myOrientationListener;
	private double locLongitude;
	private double locLattude;

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		// bd09ll fixes match the map's LatLng coordinates, so a fix can be used directly as a plan
		// node or camera target.
		option.setCoorType("bd09ll");
		option.setOpenGps(true);
		// With a 5000 ms span the client repeats fixes about every five seconds, and each one
		// overwrites the stored position.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		client = new LocationClient(this);
		// 定位监听
		myListener = new MyLocationListener();
		client.registerLocationListener(myListener);
		client.setLocOption(option);

		mIconLocation = BitmapDescriptorFactory
				.fromResource(R.drawable.navi_map_gps_locked);
		myOrientationListener = new MyOrientationListener(this);
		myOrientationListener
				.setOnOrientationListener(new OnOrientationListener() {

					@Override
					public void onOrientationChanged(float x) {
						// Keeps the latest heading; it is applied only when the next location fix
						// arrives.
						mCurrentX = x;
					}
				});

	}

	private float mCurrentX;

	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Builds the blue-dot data from the fix, using its radius as accuracy and the last
			// sensor heading as direction.
			MyLocationData data = new MyLocationData.Builder()//
					.direction(mCurrentX)
					.accuracy(location.getRadius())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(data);
			// 设置自定义图标
			MyLocationConfiguration config = new MyLocationConfiguration(
					LocationMode.NORMAL, true, mIconLocation);
			baiduMap.setMyLocationConfigeration(config);
			// 更新经纬度
			locLongitude = location.getLongitude();
			locLattude = location.getLatitude();

		}

	}

	/**
	 * Animates to the last fix; before any fix arrives this targets 0,0.
	 */
	private void centerToMyLocation() {
		LatLng latLng = new LatLng(locLattude, locLongitude);
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
		baiduMap.animateMapStatus(msu);
	}

	private void initOverlay() {
		LatLng point;
		// 动画移动并放大地图
		point = new LatLng(latitude, longitude);
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(point);
		baiduMap.animateMapStatus(update);
		update = MapStatusUpdateFactory.zoomBy(5);
		baiduMap.setMapStatus(update);
		// add marker overlay
		overlayOptions = new MarkerOptions();
		overlayOptions.icon(bitmap);
		overlayOptions.position(new LatLng(latitude, longitude));
		overlayOptions.title(sname);
		overlayOptions.draggable(false);
		// This marker is removed by baiduMap.clear() as soon as any route result arrives.
		baiduMap.addOverlay(overlayOptions);
	}

	private void initSetLocation() {
		// The start is the fix held at the moment a mode is picked, so later fixes do not move an
		// already planned route.
		enNode = PlanNode.withLocation(new LatLng(latitude, longitude));
		stNode = PlanNode.withLocation(new LatLng(locLattude, locLongitude));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_map_btn_notify:
			finish();
			break;
		case R.id.map_info_close:
			head_Info.setVisibility(View.GONE);
			bottom_Info.setVisibility(View.GONE);
			break;

		case R.id.lookLineInfo:
			Intent intent = new Intent(this, MapLineActivity.class);
			// These extra keys must match the names MapLineActivity reads.
			intent.putStringArrayListExtra("lineInfo", lineInfo);
			intent.putExtra("time", time);
			intent.putExtra("distence", distence);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case R.id.location_now:
			centerToMyLocation();
			break;
		default:
			break;
		}
	}

	/**
	 * 公交线路规划
	 */
	protected void getBuslinePlan() {
		TransitRoutePlanOption planOption = new TransitRoutePlanOption();
		// Transit search is scoped to a fixed city name, unlike the driving and walking searches.
		planOption.city("深圳");
		planOption.from(stNode);
		planOption.to(enNode);
		planOption
				.policy(TransitRoutePlanOption.TransitPolicy.EBUS_WALK_FIRST);
		planSearch.transitSearch(planOption);
	}

	/**
	 * 驾车线路规划
	 */
	private void getDrivingPlan() {
		DrivingRoutePlanOption planOption = new DrivingRoutePlanOption();
		planOption.from(stNode);
		planOption.to(enNode);
		planOption
				.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST);
		planSearch.drivingSearch(planOption);
	}

	/**
	 * 步行线路规划
	 */
	private void getWalkPlan() {
		WalkingRoutePlanOption planOption = new WalkingRoutePlanOption();
		planOption.from(stNode);
		planOption.to(enNode);
		planSearch.walkingSearch(planOption);
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// clear removes the previous route and the destination marker before drawing. The dialog
		// is dismissed on success and on failure alike.
		baiduMap.clear();
		dialog.dismiss();
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			List<DrivingRouteLine> lines = result.getRouteLines();
			DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
			// Only the first returned route line is drawn and summarized.
			overlay.setData(lines.get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
			time = lines.get(0).getDuration();
			distence = lines.get(0).getDistance();
			// Clearing first keeps steps from an earlier search out of the list sent to
			// MapLineActivity.
			lineInfo.clear();
			List<DrivingStep> steps = lines.get(0).getAllStep();
			for (DrivingStep step : steps) {
				lineInfo.add(step.getInstructions());
			}
			// Integer division floors the minutes, so a duration of 1500 shows 25 and 89 shows 1.
			way_time.setText("大约" + time / 60 + "分钟");
		} else {
			Toast.makeText(MapActivity.this, "无法规划该路径", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		baiduMap.clear();
		dialog.dismiss();
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			List<TransitRouteLine> lines = result.getRouteLines();
			TransitRouteOverlay overlay = new TransitRouteOverlay(baiduMap);
			overlay.setData(lines.get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
			lineInfo.clear();
			// Same flow as the driving callback, using the first transit line.
			time = lines.get(0).getDuration();
			distence = lines.get(0).getDistance();
			List<TransitStep> steps = lines.get(0).getAllStep();
			for (TransitStep step : steps) {
				lineInfo.add(step.getInstructions());
			}
			way_time.setText("大约" + time / 60 + "分钟");
		} else {
			Toast.makeText(MapActivity.this, "无法规划该路径", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		baiduMap.clear();
		dialog.dismiss();
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			WalkingRouteOverlay overlay = new WalkingRouteOverlay(baiduMap);
			List<WalkingRouteLine> lines = result.getRouteLines();
			overlay.setData(lines.get(0));
			// From here on, marker clicks go to the walking overlay, so onMarkerClick in this
			// class stops receiving them.
			baiduMap.setOnMarkerClickListener(overlay);
			overlay.addToMap();
			overlay.zoomToSpan();
			time = lines.get(0).getDuration();
			distence = lines.get(0).getDistance();
			lineInfo.clear();
			List<WalkingStep> steps = lines.get(0).getAllStep();
			for (WalkingStep step : steps) {
				lineInfo.add(step.getInstructions());
			}
			// The minutes are floored the same way as in the driving and transit callbacks.
			way_time.setText("大约" + time / 60 + "分钟");
		} else {
			Toast.makeText(MapActivity.this, "无法规划该路径", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Shows the destination name at the destination's coordinates whatever marker was tapped,
		// offset -100 on the y axis. Returning false leaves the default marker handling in place.
		TextView tv = new TextView(this);
		tv.setText(sname);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundResource(R.drawable.map_tip_bg);
		LatLng pt = new LatLng(latitude, longitude);
		InfoWindow mInfoWindow = new InfoWindow(tv, pt, -100);
		baiduMap.showInfoWindow(mInfoWindow);
		return false;
	}

	@Override
	public void onMapStatusChange(MapStatus arg0) {

	}

	@Override
	public void onMapStatusChangeFinish(MapStatus arg0) {

	}

	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {
		// Any pan or zoom hides the open info window.
		baiduMap.hideInfoWindow();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 开启图层定位
		baiduMap.setMyLocationEnabled(true);
		// onStart runs each time the activity becomes visible, so the client is started only if it
		// is not already running.
		if (!client.isStarted()) {
			client.start();
		}
		// Starting the sensor here keeps mCurrentX updated for the heading in each location fix.
		myOrientationListener.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map view, bitmap, location client, sensor and route search are all released when the
		// activity is destroyed.
		mapView.onDestroy();
		// 回收bitmap资源
		bitmap.recycle();
		// 退出时销毁定位
		client.stop();
		// 停止方向传感器 退出时一定要停止方向传感器 否则非常消耗资源
		myOrientationListener.stop();
		planSearch.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// activity 恢复
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// activity 暂停
		mapView.onPause();
	}
}
