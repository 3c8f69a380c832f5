/*
 * Shows the logged-in user's cached system messages in a list, with pull-to-load and
 * pull-to-refresh switched off. onCreate reads the user name and that user's messages from Sqlite,
 * hands the list to a MessageAdapter on the XListView, then calls initJudgeData, which swaps the
 * list for the empty layout when nothing was cached. The top notify button and the toMain text
 * both just finish the activity.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alrilor.adapter.MessageAdapter;
import com.alrilor.app.MyApplication;
import com.alrilor.db.Message;
import com.alrilor.db.Sqlite;
import com.alrilor.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页
 */
public class MessageActivity extends Activity implements View.OnClickListener {
    // 控件们
    private XListView listView;
    private MessageAdapter adapter;
    private List<Message> lists;
    private View textView;// 空布局
    private TextView tvToMain;// 返回首页
    private TextView tvNodata;// 暂无消息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        MyApplication.initSystemBar(MessageActivity.this);
        // 注册activity到应用
        MyApplication.getInstance().addActivity(this);
        // Only warns: the cached messages are still loaded and shown when the label is "1".
        if (MyApplication.getInstance().getLabel().equals("1")) { // 网络断开
            Toast.makeText(MessageActivity.this, "网络已断开，请检查网络设置", Toast.LENGTH_LONG).show();
        }
        // 先取出缓存的数据
        lists = new ArrayList<Message>();
        String username = Sqlite.queryUseruName();
        // Replaces the empty list created just above, and the adapter and initJudgeData both use
        // whatever list this returns.
        lists = Sqlite.queryMessage(username);
        // 找到控件
        View btn_notify = findViewById(R.id.activity_listview_btn_notify);
        TextView title = (TextView) findViewById(R.id.activity_listview_title);
        listView = (XListView) findViewById(R.id.activity_listview_listView);
        textView = findViewById(R.id.activity_listview_textView);
        title.setText("系统消息");
        btn_notify.setOnClickListener(this);

        adapter = new MessageAdapter(MessageActivity.this, lists);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        // 关闭上拉加载
        listView.setPullLoadEnable(false);
        // 取消下拉刷新的功能
        listView.setPullRefreshEnable(false);

        // Must come after lists is loaded and listView and textView are found, since it reads all
        // three.
        initJudgeData();

        tvToMain = (TextView) findViewById(R.id.toMain);
        tvNodata = (TextView) findViewById(R.id.fragment_item_text);
        tvNodata.setText("您暂时还没有系统消息");
        tvToMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initAddPl() {
    }

    protected void initJudgeData() {
        listView.setPullLoadEnable(false);
        listView.setPullLoadText(true);
        // With no messages the list is hidden and the empty layout shown; otherwise visibility
        // stays as the layout set it.
        if (lists.size() == 0) {
            listView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
        listView.setPullLoadEnable(false);
        listView.setPullLoadText(false);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

}
