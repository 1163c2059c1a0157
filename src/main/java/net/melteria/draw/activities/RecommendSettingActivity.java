package net.melteria.draw.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.result.RecommendType;
import net.melteria.draw.model.result.RecommendTypesResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.emptyview.NO_DATA_TYPE;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import app.state.AppState;

import app.database.ApiClient;

import app.api.EvaluateApi;
import app.api.WorkApi;

import http.ApiCall;
import http.ApiCallback;

import app.crypto.StringCipher;

import retrofit2.Response;

public class RecommendSettingActivity extends BaseActivity {

    public static final String EXTRA_RECOMMEND_STYLE = StringCipher.decrypt("");
    public static final String EXTRA_RECOMMEND_TYPE_ID = StringCipher.decrypt("");
    public static final String EXTRA_FIXED_SELECTION = StringCipher.decrypt("");
    public static final String EXTRA_SELECTED_STYLE = StringCipher.decrypt("");
    public static final String EXTRA_TYPE_NAME = StringCipher.decrypt("");

    private ArrayList<AppCompatRadioButton> radioButtons;
    @BindView(R.id.recommend_radiogroup2)
    RadioGroup recommendTypeGroup;
    @BindView(R.id.recommend_other)
    AppCompatRadioButton recomendRadioOther;
    @BindView(R.id.recommend_none)
    AppCompatRadioButton recommendRadioNone;
    @BindView(R.id.recommend_self)
    AppCompatRadioButton recommendRadioSelf;
    @BindView(R.id.recommend_radiogroup1)
    LinearLayout recommendStyleGroup;
    @BindView(R.id.recommend_leftCount)
    TextView recommend_leftCount;
    @BindView(R.id.layout_recommend_self)
    View layout_recommend_self;
    @BindView(R.id.imageView_notify)
    View imageView_notify;
    @BindView(R.id.topbar)
    TopBar topBar;
    @BindView(R.id.textView_type)
    View textView_type;
    @BindView(R.id.layout_type)
    RelativeLayout layout_type;
    @BindView(R.id.layout_rating)
    LinearLayout layout_rating;
    @BindView(R.id.view_no_data)
    NoDataAndErrorDataView noDataAndErrorDataView;
    private RecommendTypesResult typesResult;
    private ProgressDialog progressDialog;
    private boolean fixedSelection = false;
    private int selectedStyle = -1;
    private boolean loadingTypes = false;
    private boolean submitting = false;

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void loadRecommendTypes() {
        if (loadingTypes) {
            return;
        }
        loadingTypes = true;
        noDataAndErrorDataView.showType(NO_DATA_TYPE.LOADING);
        ApiClient.getInstance().create(WorkApi.class).getRecommendTypes().enqueue(new ApiCallback<RecommendTypesResult>() {
            @Override
            public void onFailure(ApiCall<RecommendTypesResult> call, Throwable t) {
                showEmptyError();
                loadingTypes = false;
            }

            @Override
            public void onResponse(ApiCall<RecommendTypesResult> call, Response<RecommendTypesResult> response) {
                RecommendTypesResult result = response.body();
                if (result == null || result.getTypes() == null) {
                    showEmptyError();
                } else {
                    JsonUtils.writeJson(FileHelper.getRecommendTypesCachePath(), result);
                    typesResult = result;
                    populateTypeButtons(result);
                    noDataAndErrorDataView.setVisibility(View.GONE);
                }
                loadingTypes = false;
            }
        });
    }

    @Override
    protected void bindListener() {
        imageView_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CommonDialog.Builder(RecommendSettingActivity.this).setMessage(R.string.rating_work_tiops).setSureButton(R.string.sure, null).create().show();
            }
        });
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (RadioButton button : radioButtons) {
                        if (!button.equals(buttonView)) {
                            button.setChecked(false);
                        }
                    }
                    if (buttonView == recommendRadioNone) {
                        textView_type.setVisibility(View.GONE);
                        layout_type.setVisibility(View.GONE);
                    } else {
                        textView_type.setVisibility(View.VISIBLE);
                        layout_type.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        recommendRadioNone.setOnCheckedChangeListener(listener);
        recomendRadioOther.setOnCheckedChangeListener(listener);
        recommendRadioSelf.setOnCheckedChangeListener(listener);
        noDataAndErrorDataView.setRetryHandler(this::loadRecommendTypes);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        selectedStyle = getIntent().getIntExtra(EXTRA_SELECTED_STYLE, -1);
        fixedSelection = getIntent().getBooleanExtra(EXTRA_FIXED_SELECTION, false);
        if (fixedSelection) {
            recommendRadioNone.setEnabled(false);
            recomendRadioOther.setSelected(true);
            recommendRadioSelf.setSelected(false);
        }
        restoreStyleSelection();
        typesResult = JsonUtils.readJson(FileHelper.getRecommendTypesCachePath(), RecommendTypesResult.class);
        populateTypeButtons(typesResult);
        doNothing();
    }

    private void doNothing() {
    }

    private void restoreStyleSelection() {
        int style = getIntent().getIntExtra(EXTRA_RECOMMEND_STYLE, -1);
        if (style == 0) {
            recommendRadioSelf.setChecked(true);
        } else if (style == -1) {
            recommendRadioNone.setChecked(true);
        } else {
            recomendRadioOther.setChecked(true);
        }
    }

    @Override
    protected void initView() {
        topBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int styleId;
                boolean flag = recomendRadioOther.isChecked();
                if (flag) {
                    styleId = 1;
                } else if (recommendRadioSelf.isChecked()) {
                    styleId = 0;
                } else {
                    styleId = -1;
                }

                int typeId = -1;
                String typeName = "";

                if (styleId != -1) {
                    if (typesResult == null) {
                        ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                        return;
                    }
                    typeId = recommendTypeGroup.getCheckedRadioButtonId();
                    if (typeId == -1) {
                        ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                        return;
                    }
                    boolean isGif = getIntent().getBooleanExtra(StringCipher.decrypt(""), false);
                    // type 15 only accepts GIF works
                    if (!isGif && typeId == 15) {
                        new CommonDialog.Builder(RecommendSettingActivity.this).setMessage(R.string.not_gif_work_cant_sel_gif_zone).setMessageGravity(Gravity.CENTER).setSureButton(R.string.ok, null).create().show();
                        return;
                    }
                    for (RecommendType type : typesResult.getTypes()) {
                        if (type.getId() == typeId) {
                            typeName = type.getName();
                        }
                    }
                }

                if (!fixedSelection) {
                    Intent intent = new Intent();
                    intent.putExtra(StringCipher.decrypt(""), styleId);
                    intent.putExtra(StringCipher.decrypt(""), typeId);
                    intent.putExtra(StringCipher.decrypt(""), typeName);
                    RecommendSettingActivity.this.setResult(RESULT_OK, intent);
                    RecommendSettingActivity.this.finish();
                } else {
                    submitSelection(styleId, typeId);
                }
            }
        });

        radioButtons = new ArrayList<>();
        radioButtons.add(recommendRadioNone);
        radioButtons.add(recomendRadioOther);
        radioButtons.add(recommendRadioSelf);

        showRatingHintIfNeeded();
    }

    public static void launchFromActivity(Activity activity, int imageId, boolean isGif) {
        Intent intent = new Intent(activity, RecommendSettingActivity.class);


        intent.putExtra(RecommendSettingActivity.EXTRA_RECOMMEND_STYLE, 1);
        intent.putExtra(EXTRA_SELECTED_STYLE, imageId);
        intent.putExtra(EXTRA_FIXED_SELECTION, true);
        intent.putExtra(StringCipher.decrypt(""), isGif);
        activity.startActivityForResult(intent, 2002);
    }

    public static void launchFromFragment(Fragment fragment, int recommendStyle, int recommendTypeId, boolean isGif) {
        Intent selectIntent = new Intent(fragment.getContext(), RecommendSettingActivity.class);
        selectIntent.putExtra(EXTRA_RECOMMEND_STYLE, recommendStyle);
        selectIntent.putExtra(EXTRA_RECOMMEND_TYPE_ID, recommendTypeId);
        selectIntent.putExtra(StringCipher.decrypt(""), isGif);
        fragment.startActivityForResult(selectIntent, 2001);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_recommen_settting);
    }

    private void populateTypeButtons(RecommendTypesResult result) {
        int currentTypeId = getIntent().getIntExtra(EXTRA_RECOMMEND_TYPE_ID, -1);
        if (result == null) {
            loadRecommendTypes();
            return;
        }
        ArrayList<RecommendType> types = result.getTypes();
        if (types == null) {
            return;
        }
        TypedValue textColorValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.item_text_color, textColorValue, true);
        for (RecommendType type : types) {
            // types 1 and 2 are not offered as choices here
            if (type.getId() == 1 || type.getId() == 2) {
                continue;
            }
            RadioButton button = (RadioButton) LayoutInflater.from(this).inflate(R.layout.radio_button, null);
            button.setText(type.getName());
            button.setId(type.getId());
            button.setTag(type);
            if (type.getId() == currentTypeId) {
                button.setChecked(true);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DeviceUtils.dpToPx(36.0F));
            params.gravity = Gravity.CENTER_VERTICAL;
            recommendTypeGroup.addView(button, params);
        }
    }

    private void submitSelection(int styleId, int typeId) {
        if (selectedStyle < 0) {
            ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            return;
        }
        if (submitting) {
            return;
        }
        submitting = true;
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(StringCipher.decrypt(""));
        progressDialog.show();
        ApiClient.getInstance().create(EvaluateApi.class).editRecommend(AppState.currentUser.getId(), selectedStyle, styleId, typeId).enqueue(new ApiCallback<ResultBase>() {
            @Override
            public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
                submitting = false;
                dismissProgressDialog();
            }

            @Override
            public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                ResultBase result = response.body();
                if (result != null) {
                    if (result.getStatus() == 1 || result.getStatus() == 43) {
                        if (result.getStatus() != 1) {
                            ToastHelper.showToast(StringCipher.decrypt("") + result.getMsg(), ToastHelper.ToastType.ERROR);
                        } else {
                            ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
                            Intent data = new Intent();
                            data.putExtra(EXTRA_RECOMMEND_STYLE, styleId);
                            data.putExtra(EXTRA_RECOMMEND_TYPE_ID, typeId);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    } else {
                        ToastHelper.showToast(StringCipher.decrypt("") + result.getMsg(), ToastHelper.ToastType.ERROR);
                    }
                } else {
                    ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
                }
                submitting = false;
                dismissProgressDialog();
            }
        });
    }

    private void showRatingHintIfNeeded() {
        if (!AppPreferences.getBooleanByKey(StringCipher.decrypt(""), false)) {
            new CommonDialog.Builder(this).setCancelable(true).setCanceledOnTouchOutside(false).setMessage(R.string.recom_mark_hint).setCheckbox(R.string.no_more_hint, new Runnable() {
                @Override
                public void run() {
                    AppPreferences.setBooleanByKey(StringCipher.decrypt(""), true);
                }
            }).setSureButton(R.string.got_it, null).setTitle(R.string.hint).create().show();
        }
    }

    private void showEmptyError() {
        noDataAndErrorDataView.setVisibility(View.VISIBLE);
        noDataAndErrorDataView.showType(NO_DATA_TYPE.ERROR);
    }
}
