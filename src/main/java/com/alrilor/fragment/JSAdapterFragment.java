/*
 * Shows one page of the popular-technician pager as a grid. The first page takes at most the first
 * six entries of the given list, and any other page takes the rest from index six on.
 */
package com.alrilor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alrilor.activity.R;
import com.alrilor.adapter.HomeGridAdapter;
import com.alrilor.entity.HomeJishi;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门技师切换界面
 *
 */
public class JSAdapterFragment extends Fragment {

    private int position;
    private GridView jsgv;
    private List<HomeJishi> data_iv;

    /**
     * With the no-argument constructor the list is empty, so the grid shows no entries.
     */
    public JSAdapterFragment() {
        this(new ArrayList<HomeJishi>());
    }

    public JSAdapterFragment(List<HomeJishi> data_iv) {
        this.data_iv = data_iv;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_js_fragment, null);
        jsgv = (GridView) view.findViewById(R.id.home_jishi_gridView);
        // Requires arguments holding "position"; if getArguments() returns null, this line throws.
        position = getArguments().getInt("position");
        List<HomeJishi> listData = new ArrayList<HomeJishi>();
        if (position == 0) {
            // 第一页最多6个
            for (int i = 0; i < 6 && i < data_iv.size(); i++) {
                listData.add(data_iv.get(i));
            }
        } else {
            // Every position other than 0 gets the same tail. With 9 entries, page 0 shows indices
            // 0 to 5 and page 1 shows 6 to 8; with 4 entries, page 1 is empty.
            for (int i = 6; i < data_iv.size(); i++) {
                listData.add(data_iv.get(i));
            }
        }
        HomeGridAdapter adapter = new HomeGridAdapter(getActivity(), listData);
        jsgv.setAdapter(adapter);
        return view;
    }
}
