/*
 * Shows the user's evaluations as two tabs in a shared two-tab layout: merchant evaluations first,
 * JishiEvaluateFragment second. onCreate fills the fragment list and hands it to
 * FragmentTabAdapter together with the radio group and the container id. A listener on the adapter
 * then moves the underline between two views as the checked button changes. The same layout serves
 * other screens, so the title and tab texts are set here in code.
 */
package com.alrilor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alrilor.adapter.FragmentTabAdapter;
import com.alrilor.app.MyApplication;
import com.alrilor.fragment.JishiEvaluateFragment;
import com.alrilor.fragment.MerchantEvaluateFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评价
 */
public class EvaluateActivity extends FragmentActivity {
    /**
     * Underlines for the two tabs; after a tab change exactly one of them is VISIBLE and the other
     * GONE.
     */
    private View line1 , line2;
    /**
     * Filled by addFragment before the adapter is built, so the list is complete when the adapter
     * receives it.
     */
    private List<Fragment> fragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twofragment);
        MyApplication.initSystemBar(this);//修改状态栏
        MyApplication.getInstance().addActivity(this);
        //网络状态提示
        if (MyApplication.getInstance().getLabel()
                .equals("1")) {
            // Shown only when the application's label equals "1"; the page still loads either way.
            Toast.makeText(this, "网络已断开，请检查网络设置",
                    Toast.LENGTH_LONG).show();
        }
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);

        fragments = new ArrayList<Fragment>();
        RadioGroup rgs = (RadioGroup) findViewById(R.id.activity_twofragment_radioBtn_group);
        // Must run before the FragmentTabAdapter constructor below, which takes this list.
        addFragment();
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments, R.id.activity_twofragment_fragment_container, rgs);
        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                // Only the two known button ids are handled; any other id leaves both underlines
                // as they were.
                switch (checkedId){
                    case R.id.activity_twofragment_rb1:
                        line1.setVisibility(View.VISIBLE);
                        line2.setVisibility(View.GONE);
                        break;
                    case R.id.activity_twofragment_rb2:
                        line2.setVisibility(View.VISIBLE);
                        line1.setVisibility(View.GONE);
                        break;
                }
            }
        });

        TextView title = (TextView) this.findViewById(R.id.activity_twofragment_title);
        RadioButton rb1 = (RadioButton) this.findViewById(R.id.activity_twofragment_rb1);
        RadioButton rb2 = (RadioButton) this.findViewById(R.id.activity_twofragment_rb2);
        title.setText("我的评价");
        rb1.setText("商家");
        rb2.setText("技师");

        // The back control only finishes this screen, with no navigation target, unlike the other
        // screens.
        this.findViewById(R.id.activity_twofragment_btn_notify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Appends merchant first and JishiEvaluateFragment second; this order is the order the adapter
     * receives.
     */
    private void addFragment(){
        MerchantEvaluateFragment merchantEvaluateFragment = new MerchantEvaluateFragment();//创建fragment
        fragments.add(merchantEvaluateFragment);

        JishiEvaluateFragment jishiEvaluateFragment = new JishiEvaluateFragment();//创建fragment
        fragments.add(jishiEvaluateFragment);
    }
}
