package net.melteria.draw.watermark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.view.TopBar;

import app.crypto.StringCipher;

/**
 * 水印位置设置界面；
 * ◇目前采用 手势操作
 */

public class WaterMarkPosSettingActivity extends BaseActivity {

    private WaterMarkPosSettingView posSettingView; // 水印预览布局
    private TouchWrapper touchWrapper;

    private String bottomImagePath;
    private String waterMarkPath;

    private int bottomImageIndex;
    private int waterMarkType;
    private int waterMarkStyle;
    private int imageWidth;
    private int imageHeight;

    private WaterMarkParams waterMarkParams;


    private void readIntentExtras(){
        Intent intent = getIntent();
        bottomImagePath = intent.getStringExtra(StringCipher.decrypt(""));
        waterMarkPath = intent.getStringExtra(StringCipher.decrypt(""));
        bottomImageIndex = intent.getIntExtra(StringCipher.decrypt(""), 0);
        imageWidth = intent.getIntExtra(StringCipher.decrypt(""), 0);
        imageHeight = intent.getIntExtra(StringCipher.decrypt(""), 0);
        waterMarkType = intent.getIntExtra(StringCipher.decrypt(""), 0);
        waterMarkStyle = intent.getIntExtra(StringCipher.decrypt(""), 0);

        waterMarkParams = (WaterMarkParams) intent.getSerializableExtra(StringCipher.decrypt(""));
    }

    public static void launch(Activity activity, String bottomImagePath,  int bottomImageIndex, int imageWidth, int imageHeight, String waterMarkPath, int waterMarkType, int waterMarkStyle, WaterMarkParams waterMarkParams) {
        Intent intent = new Intent(activity, WaterMarkPosSettingActivity.class);

        intent.putExtra(StringCipher.decrypt(""), bottomImagePath);
        intent.putExtra(StringCipher.decrypt(""), bottomImageIndex);
        intent.putExtra(StringCipher.decrypt(""), imageWidth);
        intent.putExtra(StringCipher.decrypt(""), imageHeight);
        intent.putExtra(StringCipher.decrypt(""), waterMarkPath);
        intent.putExtra(StringCipher.decrypt(""), waterMarkType);
        intent.putExtra(StringCipher.decrypt(""), waterMarkStyle);
        intent.putExtra(StringCipher.decrypt(""), waterMarkParams);

        activity.startActivityForResult(intent, 1001);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_water_mark_pos_setting);
    }

    @Override
    protected void initView() {
        readIntentExtras();
        posSettingView = (WaterMarkPosSettingView) findViewById(R.id.waterMark_pos_setting);

        setupWaterMarkView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void bindListener() {
        TopBar topBar = (TopBar)findViewById(R.id.topBar);
        topBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                WaterMarkParams wmp = posSettingView.getWaterMarkParams();
                final TouchWrapper.TouchTransform touchTransform = touchWrapper.getTransform();
                wmp.rotation = touchTransform.rotation;
                wmp.scale = touchTransform.scale;
                wmp.originX = touchTransform.x;
                wmp.originY = touchTransform.y;

                intent.putExtra(StringCipher.decrypt(""), wmp);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void setupWaterMarkView() {
        final View parentView = findViewById(R.id.waterMark_parent);
        /*
            设置 parent view 手势
         */
        touchWrapper = new TouchWrapper();
        touchWrapper.setMinScale(0.049999997f).setMaxScale(2.5f);
        parentView.setClickable(true);
        parentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return touchWrapper.onTouchEvent(event);
            }
        });

        touchWrapper.setGestureListener(new TouchWrapper.TouchGestureListener() {
            @Override
            public void onTranslate() {
                posSettingView.getWaterMarkParams().edited = true;// 标记为已编辑
                posSettingView.getWaterMarkIv().setImageMatrix(touchWrapper.getMatrix());
                posSettingView.invalidate();
            }

            @Override
            public void onScale() {
                posSettingView.getWaterMarkParams().edited = true;// 标记为已编辑
                posSettingView.getWaterMarkIv().setImageMatrix(touchWrapper.getMatrix());
                posSettingView.invalidate();
            }
        });

        parentView.post(new Runnable() {
            @Override
            public void run() {
                int width = parentView.getMeasuredWidth();
                int height = parentView.getMeasuredHeight();

                float iRatio = imageWidth * 1f / imageHeight;
                float pRatio = width * 1f / height;

                if (iRatio > pRatio) {
                    height = (int) (width * 1f / imageWidth * imageHeight);
                } else {
                    width = (int) (height * 1f / imageHeight * imageWidth);
                }
                posSettingView.getLayoutParams().width = width;
                posSettingView.getLayoutParams().height = height;

                final int finalWidth = width;
                final int finalHeight = height;

                // 添加定位图；
                posSettingView.post(new Runnable() {
                    @Override
                    public void run() {
                        // 初始化布局内容
                        posSettingView.setBottomImg(bottomImagePath, bottomImageIndex);
                        posSettingView.setWaterMarkImg(waterMarkPath, waterMarkType, waterMarkStyle, finalWidth, finalHeight);
                        posSettingView.setWaterMarkParams(waterMarkParams, finalWidth, finalHeight);
                        // 初始化手势处理器
                        touchWrapper.init(posSettingView.getWaterMarkParams());
                    }
                });
            }
        });
    }
}
