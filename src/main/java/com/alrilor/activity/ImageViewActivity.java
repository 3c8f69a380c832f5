package com.alrilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrilor.app.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图片浏览类
 *
 */
public class ImageViewActivity extends Activity {
    List<Map<String, Object>> data;
    private ImageView imageView;
    private TextView name, num_id;
    private int i = 0;
    private int id;
    private String json;
    private List<String> pingjiaImage;
    private int item;
    private String come;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);
        MyApplication.getInstance().addActivity(this);
        imageView = (ImageView) findViewById(R.id.imageview_activity_iv);
        name = (TextView) findViewById(R.id.imageview_activity_name);
        num_id = (TextView) findViewById(R.id.imageview_activity_num_id);
        View btn = findViewById(R.id.imageview_activity_btn_notify);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        data = new ArrayList<Map<String, Object>>();
        pingjiaImage = new ArrayList<String>();

        Intent intent = getIntent();
        come = intent.getStringExtra("come");
        if (come.equals("pingjia")) {
            item = intent.getIntExtra("item", 0);
            pingjiaImage = intent.getStringArrayListExtra("pingjiaImage");
            initPingjiaImage();
        } else if (come.equals("seller")) {
            Bundle bundle = intent.getExtras();
            id = bundle.getInt("id");
            json = bundle.getString("json");
            initJsonPhotos();
            initAddImage();
        }

    }

    float x1 = 0, x2 = 0, y1 = 0, y2 = 0;// 触点坐标

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 当屏幕被触摸时，记录坐标
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x1 = event.getX();
        }
        // 当手指离开时触发
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x2 = event.getX();
            if (pingjiaImage.size() > 0) {
                int count = pingjiaImage.size();
                // 从右向左滑动
                if (x1 - x2 > 50) {
                    if (item + 1 == count) {
                        item = 0;
                    } else {
                        item++;
                    }
                }
                // 从左向右滑动
                else if (x2 - x1 > 50) {
                    if (item == 0) {
                        item = count - 1;
                    } else {
                        item--;
                    }
                }
                initPingjiaImage();
            } else {
                int number = (int) data.get(id).get("photo_num");
                // 从右向左滑动
                if (x1 - x2 > 50) {
                    if (i + 1 == number) {
                        if (id == data.size() - 1) {
                            id = 0;
                            i = 0;
                        } else {
                            id++;
                            i = 0;
                        }
                    } else {
                        i++;
                    }
                }
                // 从左向右滑动
                else if (x2 - x1 > 50) {
                    if (i == 0) {
                        if (id == 0) {
                            id = data.size() - 1;
                            i = (int) data.get(id).get("photo_num") - 1;
                        } else {
                            id--;
                            i = (int) data.get(id).get("photo_num") - 1;
                        }
                    } else {
                        i--;
                    }
                }
                initAddImage();
            }

        }
        return super.onTouchEvent(event);
    }

    /**
     * 订单评价图片
     */
    private void initPingjiaImage() {
        name.setVisibility(View.GONE);
        num_id.setText("(" + (item + 1) + "/" + pingjiaImage.size() + ")");
        MyApplication.imageloader.displayImage(
                "https://img.service.example" + pingjiaImage.get(item), imageView,
                MyApplication.options);
    }

    /**
     * 服务类型具体照片
     */
    private void initAddImage() {
        name.setText(data.get(id).get("name") + "");
        num_id.setText("(" + (i + 1) + "/" + data.get(id).get("photo_num")
                + ")");
        MyApplication.imageloader.displayImage(
                "https://img.service.example" + data.get(id).get("photo" + i),
                imageView, MyApplication.options);
    }

    /**
     * 商家照片解析json
     */
    private void initJsonPhotos() {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String code = jsonObject.getString("code");
            JSONArray array = jsonObject.getJSONArray("obj");
            for (int i = 0; i < array.length(); i++) {
                Map<String, Object> cache = new HashMap<String, Object>();
                JSONObject object = array.optJSONObject(i);
                String name = object.getString("name");
                JSONArray jsonArray = object.getJSONArray("photo");
                int photo_num = jsonArray.length();
                for (int j=0; j<photo_num; j++) {
                    String photo = jsonArray.getString(j);
                    cache.put("photo"+j, photo);
                }
                cache.put("name", name);
                cache.put("photo_num", photo_num);
                data.add(cache);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
