package net.melteria.draw.workRating;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.adapters.RatingResultAdapter;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;

import util.common.DensityUtil;

import theme.ThemeUtils;
import theme.DrawableFactory;

import app.crypto.StringCipher;

public class RatingTestResultActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private NestedScrollView scrollView;
    private RatingResultAdapter adapter;
    private ArrayList<Work> works;
    private int level = 1;
    private Map<Integer, Float> scores = new HashMap<>();
    private TextView titleTv;
    private TextView descTv;
    private TextView titleSub;
    private Button startScoreBtn;
    private LinearLayout resultLayout;
    private LinearLayout bgLayout;
    private Toolbar toolbar;
    
    public static void start(Activity context, int level, ArrayList<Work> works, ArrayList<Integer> scoreIds, ArrayList<Float> scoreValues) {
        int[] _scoreIds = new int[scoreIds.size()];
        float[] _scoreValues = new float[scoreValues.size()];
        for (int i = 0; i < scoreIds.size(); i++) {
            _scoreIds[i] = scoreIds.get(i);
            _scoreValues[i] = scoreValues.get(i);
        }
        Intent intent = new Intent(context, RatingTestResultActivity.class);
        intent.putExtra(StringCipher.decrypt(""), level);
        intent.putParcelableArrayListExtra(StringCipher.decrypt(""), works);
        intent.putExtra(StringCipher.decrypt(""), _scoreIds);
        intent.putExtra(StringCipher.decrypt(""), _scoreValues);
        context.startActivity(intent);
    }
    
    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_rating_test);
    }
    
    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleSub = (TextView) findViewById(R.id.title_sub);
        descTv = (TextView) findViewById(R.id.desc_tv);
        startScoreBtn = (Button) findViewById(R.id.start_score_btn);
        resultLayout = findViewById(R.id.result_linear);
        bgLayout = findViewById(R.id.bg_linearlayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        startScoreBtn.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(8.0F), ThemeUtils.resolveContextAttr(this, R.attr.rating_test_btn_bg_color).data));
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL));
        recyclerView.addItemDecoration(new MyItemSpaceDecoration(ScreenUtils.dpToPx(9.0F)));
    }
    
    @Override
    protected void bindListener() {
        startScoreBtn.setOnClickListener(this);
    }
    
    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            level = getIntent().getIntExtra(StringCipher.decrypt(""), 1);
            works = getIntent().getParcelableArrayListExtra(StringCipher.decrypt(""));
            int[] scoreIds = getIntent().getIntArrayExtra(StringCipher.decrypt(""));
            float[] scoreValues = getIntent().getFloatArrayExtra(StringCipher.decrypt(""));
            if (scoreIds != null && scoreValues != null && scoreIds.length == scoreValues.length)
                for (int i = 0; i < scoreIds.length; i++)
                    scores.put(scoreIds[i], scoreValues[i]);
        }
        adapter = new RatingResultAdapter(mActivity);
        adapter.setScoreMap(scores);
        recyclerView.setAdapter(adapter);
        updateView();
    }
    
    private void updateView() {
        switch (level) {
            case 1:
                titleTv.setText(ResourceHelper.getString(R.string.rating_test_result_level3));
                break;
            case 2:
                titleTv.setText(ResourceHelper.getString(R.string.rating_test_result_level2));
                break;
            case 3:
                titleTv.setText(ResourceHelper.getString(R.string.rating_test_result_level1));
                break;
        }
        if (works != null && works.size() > 0) {
            resultLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setWorks(works);
        } else {
            resultLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start_score_btn) {
            RatingWorkActivity.launchWithType(mActivity, 0, 2);
            finish();
        }
    }
    
    public class MyItemSpaceDecoration extends RecyclerView.ItemDecoration {
        
        int spacing = 0;
        
        public MyItemSpaceDecoration(int spacing) {
            this.spacing = spacing;
        }
        
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = spacing;
            outRect.right = 0;
            outRect.top = spacing;
            outRect.bottom = 0;
        }
    }
}
