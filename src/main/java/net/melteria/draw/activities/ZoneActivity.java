package net.melteria.draw.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.adapters.ZoneAdapter;
import net.melteria.draw.model.ZoneBean;

import app.crypto.StringCipher;

public class ZoneActivity extends BaseActivity implements View.OnClickListener {

    public static final String ZONE_EXTRA_KEY = StringCipher.decrypt("");
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private ZoneHandler handler;
    private ZoneAdapter adapter;

    private List<ZoneBean> displayedZones = new ArrayList<>();
    private List<ZoneBean> allZones = new ArrayList<>();

    // Debounces filtering while the user is typing
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            handler.removeMessages(0);
            if (s.length() > 0) {
                handler.sendEmptyMessageDelayed(0, 300);
            } else {
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void filterZones() {
        displayedZones.clear();
        String keyword = etSearch.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            displayedZones.addAll(allZones);
        } else {
            for (ZoneBean zone : allZones) {
                if (zone.getName().contains(keyword) || zone.getGroup().equals(keyword.toLowerCase())) {
                    displayedZones.add(zone);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_zone);
    }

    @Override
    protected void bindListener() {
        ivBack.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        etSearch.addTextChangedListener(searchWatcher);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        handler = new ZoneHandler(this);

        Type listType = new TypeToken<List<ZoneBean>>() {}.getType();
        List<ZoneBean> zones = new Gson().fromJson(zonesJson, listType);

        allZones = zones;

        displayedZones.addAll(zones);
        adapter.setItems(displayedZones);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        adapter = new ZoneAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.root:
                ZoneBean zone = (ZoneBean) v.getTag();
                if (zone != null) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra(ZONE_EXTRA_KEY, zone);
                    ZoneActivity.this.setResult(RESULT_OK, mIntent);
                    finish();
                }
                break;
        }
    }

    private static class ZoneHandler extends Handler {
        private WeakReference<ZoneActivity> activityRef;

        public ZoneHandler(ZoneActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.activityRef.get() != null) {
                this.activityRef.get().filterZones();
            }
        }
    }

    private String zonesJson = StringCipher.decrypt("");
}
