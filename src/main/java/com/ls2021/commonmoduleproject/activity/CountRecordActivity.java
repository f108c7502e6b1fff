/*
 * Shows the list of usage records. After laying out a one-column list it fires request 36, which
 * fetches the records in the background through action.getCountRecord. onSuccess parses the JSON
 * reply into CountRecordEntity items and swaps between the list and the empty-state view.
 * onFailure shows only the empty view.
 */
package com.ls2021.commonmoduleproject.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.ZZApplication;
import com.ls2021.commonmoduleproject.adapter.multitype.MultiTypeAdapter;
import com.ls2021.commonmoduleproject.util.StatusBarCompat;
import com.ls2021.commonmoduleproject.util.entity.CountRecordEntity;
import com.ls2021.commonmoduleproject.util.entity.CountRecordViewBinder;
import com.ls2021.commonmoduleproject.util.network.http.HttpException;
import com.ls2021.commonmoduleproject.widgets.RecyclerViewNoBugGridLayoutManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用次数记录。
 */
public class CountRecordActivity extends BaseActivity {
    /**
     * A reused list handed to the adapter. It is cleared at the start of every onSuccess.
     */
    private final List<Object> items = new ArrayList<>();
    private MultiTypeAdapter adapter;
    private RecyclerView recyclerView;
    private View layout_nodate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_record);
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
        StatusBarCompat.changeToLightStatusBar(this);

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_nodate = findViewById(R.id.layout_nodate);
        layout_nodate.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new MultiTypeAdapter();
        adapter.register(CountRecordEntity.class, new CountRecordViewBinder());
        // A grid with a span count of 1, so items lay out as a single column.
        recyclerView.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(this, 1));
        recyclerView.setAdapter(adapter);
        request(36);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == 36) {
            return action.getCountRecord();
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Clearing first means a reply that is not code "200", or that fails to parse, leaves the
        // list empty and the empty view shown.
        items.clear();
        // A parse error partway through keeps the items added before it. For example, if the third
        // element lacks "createTime", the first two still show.
        try {
            JSONObject json = new JSONObject((String) result);
            // optString turns a numeric 200 into "200", so the code matches whether the reply
            // sends it as a number or a string.
            if ("200".equals(json.optString("code"))) {
                JSONArray data = json.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jo = data.getJSONObject(i);
                    CountRecordEntity entity = new CountRecordEntity();
                    entity.setRemark1(jo.getString("remark1"));
                    entity.setCreateTime(jo.getString("createTime"));
                    items.add(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        layout_nodate.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        layout_nodate.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
}
