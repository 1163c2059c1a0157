package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.melteria.draw.R;
import net.melteria.draw.adapters.DrawIdeaItemAdapter;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.fragments.DrawIdeaFragment;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.result.ProfileResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.idea.DrawIdea;
import net.melteria.draw.model.result.idea.DrawIdeaDetailResult;
import net.melteria.draw.model.result.user.HHUser;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.idea.CheckAllowCommitParam;
import net.melteria.draw.net.param.idea.IdeaDelParam;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.view.ThemeSimplePagerTitleView;

import widget.navigator.NavigatorAdapter;
import widget.navigator.PagerIndicator;
import widget.navigator.PagerTitleView;

import app.state.AppState;

import app.event.ConversationRef;

import app.database.ApiClient;

import app.callback.VoidResultListener;

import app.api.UserApi;

import theme.ThemeUtils;

import ui.click.ClickHandler;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

import app.crypto.StringCipher;

public class DrawIdeaActivity extends BaseActivity implements DrawIdeaItemAdapter.OnIdeaActionListener, ResultCallback<ResultBase> {
    @BindView(R.id.iv_idea_add)
    AppCompatImageView iv_idea_add;
    @BindView(R.id.iv_search)
    AppCompatImageView iv_search;
    @BindView(R.id.top_back)
    ImageView top_back;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.top_layout)
    View top_layout;
    @BindView(R.id.tv_title)
    TextView tv_title;

    private String ideaKeyword;
    private boolean selectMode;
    private IdeaTypeAdapter typeAdapter;
    private final List<String> tabTitles = new ArrayList<>();
    private final List<Integer> tabTypes = new ArrayList<>();
    private DrawIdeaFragment ideaFragment;
    private NetContract.Presenter presenter;
    private CommonNavigator navigator;
    private NavigatorAdapter navigatorAdapter;
    private boolean hasCommitType = false;
    private boolean allowCreate = true;
    public static DrawIdeaDetailResult.DrawIdeaDetail sharedDetail;

    private void checkAllowCommit() {
        WalletPayHelper walletPayHelper = new WalletPayHelper(mActivity);
        walletPayHelper.loadWalletThen(new VoidResultListener() {
            @Override
            public void onResultSuccess() {
                CheckAllowCommitParam param = new CheckAllowCommitParam();
                presenter.get(param);
            }

            @Override
            public void onError() {

            }
        });
    }

    private void deleteIdea(@NonNull DrawIdea idea) {
        IdeaDelParam param = new IdeaDelParam(idea.getId());
        presenter.post(param);
    }

    private void checkProfileThenCreate() {
        if (hasCommitType) {
            tryCreate();
        } else {
            ArrayList<Integer> targets = new ArrayList<>();
            targets.add(75);
            ApiClient.getInstance().create(UserApi.class).getOtherProfiles(AppState.currentUser.getId(), targets)
                    .enqueue(new ApiCallback<ProfileResult>() {
                        @Override
                        public void onFailure(ApiCall<ProfileResult> call, Throwable t) {
                            ToastHelper.showText(t.getMessage());
                        }

                        @Override
                        public void onResponse(ApiCall<ProfileResult> call, Response<ProfileResult> response) {
                            if (null != response.body()) {
                                ProfileResult result = response.body();
                                if (result.getStatus() == 1) {
                                    ArrayList<HHUser.UserPrivateItem> list = result.getData();
                                    boolean drawbit = true;
                                    if (null != list) {
                                        for (int i = 0; i < list.size(); i++) {
                                            HHUser.UserPrivateItem userPrivateItem = list.get(i);
                                            if (userPrivateItem.getType() == 75) {
                                                hasCommitType = true;
                                                drawbit = !StringCipher.decrypt("").equals(userPrivateItem.getVal());
                                            }
                                        }
                                    }
                                    allowCreate = drawbit;
                                    tryCreate();
                                } else {
                                    ToastHelper.showText(result.getMsg());
                                }
                            } else {
                                tryCreate();
                            }
                        }
                    });
        }
    }

    public static void start(Context context, String query) {
        Intent starter = new Intent(context, DrawIdeaActivity.class);
        starter.putExtra(StringCipher.decrypt(""), false);
        starter.putExtra(StringCipher.decrypt(""), query);
        context.startActivity(starter);
    }

    public static void startForResult(Activity activity, int requestCode) {
        Intent starter = new Intent(activity, DrawIdeaActivity.class);
        starter.putExtra(StringCipher.decrypt(""), true);
        activity.startActivityForResult(starter, requestCode);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void tryCreate() {
        if (allowCreate) {
            if (AppPreferences.isUserFlagSet()) {
                checkLevelThenCreate();
            } else {
                DrawIdeaNoticeActivity.startForResult(mActivity, 103);
            }
        } else {
            ToastHelper.showTextRes(R.string.create_drawidea_forbidden);
        }
    }

    private void checkLevelThenCreate() {
        LoginUser user = AppState.currentUser;
        if (user.getLevel() < 3 && user.getCertificationSig() != 2) {
            CommonDialog.Builder builder = new CommonDialog.Builder(mActivity);
            builder.setCancelable(true)
                    .setMessage(R.string.add_draw_idea_lv3)
                    .setSureButton(R.string.update_strategy_content, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String name;
                            if (null != user.getNick() && !user.getNick().isEmpty()) {
                                name = user.getNick();
                            } else {
                                name = user.getRealName();
                            }
                            LevelActivity.start(mActivity, user.getId(), user.getLevel(), name, user.getAvatar());
                        }
                    });
            builder.create().show();
        } else {
            checkAllowCommit();
        }
    }

    private void initTabs() {
        dismissBaseLoadingDialog();
        tabTitles.clear();
        tabTitles.add(StringCipher.decrypt(""));
        tabTitles.add(StringCipher.decrypt(""));
        tabTitles.add(StringCipher.decrypt(""));

        tabTypes.clear();
        tabTypes.add(3);
        tabTypes.add(1);
        tabTypes.add(5);

        navigatorAdapter = new NavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setRoundRadius(ScreenUtils.dpToPx(1.0f));
                indicator.setLineHeight(ScreenUtils.dpToPx(2.7f));
                indicator.setColors(ThemeHelper.getNavBarTitleIndicatorColor(ThemeUtils.resolveContextAttr(DrawIdeaActivity.this, R.attr.colorAccent).data));
                return indicator;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int position) {
                ThemeSimplePagerTitleView simplePagerTitleView = new ThemeSimplePagerTitleView(context);
                simplePagerTitleView.setText(tabTitles.get(position));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(ThemeHelper.getNavBarTitleColor(false, ThemeUtils.resolveContextAttr(DrawIdeaActivity.this, R.attr.name_text_color).data));
                simplePagerTitleView.setSelectedColor(ThemeHelper.getNavBarTitleColor(true, ThemeUtils.resolveContextAttr(DrawIdeaActivity.this, R.attr.name_text_color).data));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }
        };
        navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        navigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(navigator);
        typeAdapter = new IdeaTypeAdapter(getSupportFragmentManager());
        viewPager.setAdapter(typeAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });

        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void bindListener() {
        if (AppState.currentUser.getLevel() <= 0) {
            iv_idea_add.setVisibility(View.GONE);
        } else {
            iv_idea_add.setVisibility(View.VISIBLE);
            iv_idea_add.setOnClickListener(new ClickHandler() {
                @Override
                public void onDebouncedClick(View v) {
                    checkProfileThenCreate();
                }
            });
        }

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    IdeaSearchActivity.launchForResult(mActivity, selectMode, false, 101);
                } else {
                    IdeaSearchActivity.launch(mActivity, selectMode, false);
                }
            }
        });

        top_back.setOnClickListener(this::onBackClick);
    }

    @Override
    protected void initData(Bundle state) {
        if (getIntent() != null) {
            selectMode = getIntent().getBooleanExtra(StringCipher.decrypt(""), false);
            ideaKeyword = getIntent().getStringExtra(StringCipher.decrypt(""));
        }

        if (!TextUtils.isEmpty(ideaKeyword)) {
            Map<String, Object> map = new HashMap<>();
            map.put(StringCipher.decrypt(""), ideaKeyword);
            TalkingDataSDK.onEvent(this, StringCipher.decrypt(""), 0.0, map);
        }

        if (selectMode) {
            iv_idea_add.setVisibility(View.GONE);
        }

        showBaseLoadingDialog(false, false, ResourceHelper.getString(R.string.loading));

        initTabs();
    }

    @Override
    protected void initView() {
        presenter = new NetPresenter(this);
        EventBus.getDefault().register(this);

        AppPreferences.setStringByKey(StringCipher.decrypt(""), Dictionary.IDEA.getValue());
        EventBus.getDefault().post(new ConversationRef());

        int colorText = ThemeUtils.resolveContextAttr(this, R.attr.topbar_icon_color).data;
        ThemeHelper.setViewNavBarColor(top_layout, ThemeUtils.resolveContextAttr(this, R.attr.top_bar_color).data);
        ThemeHelper.setViewNavBarColor(magicIndicator, ThemeUtils.resolveContextAttr(this, R.attr.top_bar_color).data);
        ThemeHelper.setImageTint(top_back, colorText);
        ThemeHelper.setImageTint(iv_idea_add, colorText);
        ThemeHelper.setImageTint(iv_search, colorText);
        tv_title.setTextColor(ThemeHelper.getNavBarTextColor(ThemeUtils.resolveContextAttr(this, R.attr.title_text_color).data));
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_draw_idea);
    }

    @Override
    public void onSuccess(IParam param, ResultBase resultBase) {
        if (106011 == param.code()) {
            CreateDrawIdeaActivity.launchDraft(mActivity, sharedDetail, 100);
        } else if (106016 == param.code() && param instanceof IdeaDelParam) {
            IdeaDelParam delParam = (IdeaDelParam) param;
            if (null != ideaFragment) {
                ideaFragment.removeIdea(delParam.ideaId);
            }
            ToastHelper.showTextRes(R.string.delete_success);
        }
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        if (106011 == param.code() || 106016 == param.code()) {
            ToastHelper.showTyped(e.getMessage(), ToastHelper.ToastType.ERROR);
        }
    }

    @Override
    public void onIdeaClick(DrawIdea idea) {
        if (selectMode) {
            Intent intent = new Intent();
            intent.putExtra(StringCipher.decrypt(""), idea);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            int status = idea.getStatus();
            if (status == 1) {
                DrawIdeaDetailActivity.start(mActivity, idea.getId(), false);
            } else if (status == 3) {
                new CommonDialog.Builder(mActivity)
                        .setMessage(StringCipher.decrypt(""))
                        .setSureButton(R.string.sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteIdea(idea);
                            }
                        })
                        .create().show();
            } else if (status == 5) {
                ToastHelper.showText(StringCipher.decrypt(""));
            } else if (status == 6) {
                new CommonDialog.Builder(mActivity)
                        .setMessage(StringCipher.decrypt(""))
                        .setSureButton(R.string.delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteIdea(idea);
                            }
                        })
                        .setCancelButton(StringCipher.decrypt(""), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DrawIdeaDetailResult.DrawIdeaDetail detail = new DrawIdeaDetailResult.DrawIdeaDetail();
                                detail.setIdea(idea);
                                CreateDrawIdeaActivity.launchEdit(mActivity, detail, 102);
                            }
                        })
                        .create().show();
            } else {
                DrawIdeaDetailActivity.start(mActivity, idea.getId(), false);
            }
        }
    }

    @Override
    public void onIdeaLongClick(DrawIdea idea) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                setResult(RESULT_OK, data);
                finish();
            } else if (requestCode == 100) {
                if (null != ideaFragment) ideaFragment.reload();
            } else if (requestCode == 103) {
                checkLevelThenCreate();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        DrawIdeaActivity.sharedDetail = null;
        if (null != presenter) presenter.destroy();
    }

    public class IdeaTypeAdapter extends FragmentPagerAdapter {
        public IdeaTypeAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTypes.size();
        }

        @Override
        public Fragment getItem(int position) {
            DrawIdeaFragment fragment = DrawIdeaFragment.newInstance(tabTypes.get(position), "", false);
            fragment.setItemListener(DrawIdeaActivity.this);
            if (tabTypes.get(position) == 5) {
                ideaFragment = fragment;
            }
            return fragment;
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DrawIdeaFragment fragment = (DrawIdeaFragment) super.instantiateItem(container, position);
            fragment.setItemListener(DrawIdeaActivity.this);
            if (tabTypes.get(position) == 5) {
                ideaFragment = fragment;
            }
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        }
    }
}
