/*
 * Merchant photo album shown as a grid, with one cell per photo category. initJson requests
 * HttpUrls.SELLER_PHOTOS plus the merchant id, keeps the raw response in json, adds the first
 * photo path of each category to photos, and then refreshes the adapter. Tapping a cell opens
 * ImageViewActivity with the cell position, the raw json, and come set to "seller". Until data
 * arrives, the grid shows its empty view.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.alrilor.app.MyApplication;
import com.alrilor.network.HttpUrls;
import com.alrilor.network.HttpUtils_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家相册
 */
public class PhotosActivity extends Activity {
	private GridView gridView;
	private PhotoAdapter adapter;
	/**
	 * PhotoAdapter reads this list directly, so every change must be followed by
	 * notifyDataSetChanged, which initJson does.
	 */
	private List<String> photos;// 每个分类的第一张照片，位置即分类
	/**
	 * The whole server response is kept as a string and passed to ImageViewActivity, together with
	 * the tapped position under "id".
	 */
	private String json;
	private String sid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photos);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);
		if (MyApplication.getInstance().getLabel().equals("1")) {
			Toast.makeText(this, "网络已断开，请检查网络设置", Toast.LENGTH_LONG).show();
		}
		sid = getIntent().getStringExtra("id");
		photos = new ArrayList<String>();

		View btn = findViewById(R.id.activity_photos_btn_notify);
		TextView title = (TextView) findViewById(R.id.activity_photos_title);
		gridView = (GridView) findViewById(R.id.activity_photos_grid);
		title.setText("商家相册");
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		adapter = new PhotoAdapter();
		gridView.setAdapter(adapter);
		gridView.setEmptyView(findViewById(R.id.activity_photos_textView));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PhotosActivity.this, ImageViewActivity.class);
				intent.putExtra("come", "seller");
				// position equals the category index in obj, because photos is filled in array
				// order and nothing else adds to it.
				intent.putExtra("id", position);
				intent.putExtra("json", json);
				startActivity(intent);
			}
		});
		initJson();
	}

	private void initJson() {
		HttpUtils_2.getRequest(HttpUrls.SELLER_PHOTOS + sid, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.getString("code");
					if (code.equals("1")) {
						json = response;
						JSONArray array = jsonObject.getJSONArray("obj");
						for (int i = 0; i < array.length(); i++) {
							// 每个分类一格，显示其第一张照片
							photos.add(array.optJSONObject(i).getJSONArray("photo").getString(0));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Also runs after a failed code or an exception, which leaves the grid empty and
				// the empty view visible.
				adapter.notifyDataSetChanged();
			}
		});
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PhotosActivity.this).inflate(
						R.layout.activity_photos_item, parent, false);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.activity_photos_item_iv);
			// Paths in photos are joined to HttpUrls.IMAGE. Cells are reused, so each bind reloads
			// the image for its own position.
			MyApplication.imageloader.displayImage(HttpUrls.IMAGE + photos.get(position), iv,
					MyApplication.options);
			return convertView;
		}
	}
}
