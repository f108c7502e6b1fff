/*
 * Main screen with three tabs sharing one container. Each fragment is created and added the first
 * time its tab is picked, then only hidden and shown afterwards, so it keeps its state across
 * switches. current holds the shown index, -1 before the first tab, and the tabs' selected flag
 * follows it.
 */
package com.ls2021.commonmoduleproject.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.ZZApplication;
import com.ls2021.commonmoduleproject.fragment.FirstFragment;
import com.ls2021.commonmoduleproject.fragment.MeDouDianFragment;
import com.ls2021.commonmoduleproject.fragment.OrderFragment;

/**
 * 主页：首页、记录、我的 三个标签，切换时显示/隐藏对应 Fragment。
 */
public class NewMainActivity extends BaseActivity implements View.OnClickListener {
    private final Fragment[] fragments = new Fragment[3];
    private TextView[] tabs;
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        ZZApplication.getInstance().addActivity(this);
        tabs = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_order), findViewById(R.id.tab_me)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        // Tapping the tab already shown does nothing and creates no transaction.
        if (index == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Skipped on the first call, when no fragment is shown yet.
        if (current >= 0) {
            ft.hide(fragments[current]);
        }
        if (fragments[index] == null) {
            // Index 0 and 1 get their own fragments; any other index gets MeDouDianFragment. The
            // order must match the tabs array.
            fragments[index] = index == 0 ? new FirstFragment() : index == 1 ? new OrderFragment() : new MeDouDianFragment();
            ft.add(R.id.fl_content, fragments[index]);
        } else {
            ft.show(fragments[index]);
        }
        ft.commit();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        current = index;
    }
}
