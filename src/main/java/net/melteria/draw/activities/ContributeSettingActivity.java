/*
 * Lets the user edit a contribution setting made of a level from 0 to 9 and a show-fans flag, both
 * prefilled from the extras written by start. Tapping the level opens a popup menu for users of
 * level 4 or more and an explanatory dialog for others. The top bar's right text submits a
 * ContributeSettingParam through NetPresenter. When the reply to that request has status 1, a
 * Coordinates event with the chosen level and flag is posted on EventBus and the screen closes;
 * otherwise the server message is shown.
 */
package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.level.ContributeSettingParam;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.TopBar;

import app.state.AppState;

import app.event.Coordinates;

import org.greenrobot.eventbus.EventBus;

import app.crypto.StringCipher;

public class ContributeSettingActivity extends BaseActivity implements ResultCallback<ResultBase>, View.OnClickListener {


    private TopBar topBar;
    private RelativeLayout minLevelSettingView;
    private TextView levelTextView;
    private RelativeLayout contributeSettingView;
    private SwitchCompat showFansSwitch;
    /**
     * Created in initData and destroyed in onDestroy; results come back to this activity through
     * ResultCallback.
     */
    private NetContract.Presenter presenter;
    private int minLevel = 0;
    private int extraValue = 0;
    private int levelValue = 0;
    private int showFans = 0;
    private LinearLayout levelLayout;

    /**
     * Writes the four values under the same keys that initData reads back; the keys must stay
     * identical in both places or the screen opens with zeros.
     */
    public static void start(Context context,  int minLevel, int extraValue, int value, int showFans) {
        Intent intent = new Intent(context, ContributeSettingActivity.class);
        intent.putExtra(StringCipher.decrypt("FgANEAgfDyAK"),minLevel);
        intent.putExtra(StringCipher.decrypt("ExMLBRUfEyAK"),extraValue);
        intent.putExtra(StringCipher.decrypt("HQgAKAgdCB0iERcVHA=="),value);
        intent.putExtra(StringCipher.decrypt("HgQLADIFAxocHQMV"),showFans);
        context.startActivity(intent);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_contribute_setting);
    }

    @Override
    protected void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        minLevelSettingView = (RelativeLayout) findViewById(R.id.min_level_setting_view);
        levelTextView = (TextView) findViewById(R.id.level_tv);
        contributeSettingView = (RelativeLayout) findViewById(R.id.contribute_setting_view);
        showFansSwitch = (SwitchCompat) findViewById(R.id.switch_show_fans);
        levelLayout = (LinearLayout) findViewById(R.id.level_LinearLayout);
        topBar.showRightText();
    }

    @Override
    protected void bindListener() {
        levelTextView.setOnClickListener(this);
        levelLayout.setOnClickListener(this);
        topBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLevel();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Every extra defaults to 0 when absent, so a bare launch shows level 0 and the switch
        // off.
        if (getIntent()!=null){
            minLevel = getIntent().getIntExtra(StringCipher.decrypt("FgANEAgfDyAK"), 0);
            extraValue = getIntent().getIntExtra(StringCipher.decrypt("ExMLBRUfEyAK"), 0);
            levelValue = getIntent().getIntExtra(StringCipher.decrypt("HQgAKAgdCB0iERcVHA=="), 0);
            showFans = getIntent().getIntExtra(StringCipher.decrypt("HgQLADIFAxocHQMV"), 0);
        }
        // levelTextView only ever receives String.valueOf of an int, here and in the popup, which
        // is why submitLevel and onSuccess can parse it with Integer.valueOf.
        levelTextView.setText(String.valueOf(levelValue));
        // Only 1 turns the switch on; any other value, for example 2, leaves it off.
        showFansSwitch.setChecked(showFans == 1);
        presenter = new NetPresenter(this);
    }


    @Override
    public void onSuccess(IParam param, ResultBase resultBase) {

        // Only the reply carrying request code 112002 is handled; replies with other codes are
        // ignored.
        if (112002 == param.code()) {
            if (resultBase.getStatus() == 1) {
                ToastHelper.show(ResourceHelper.getString(R.string.operation_success), ToastHelper.ToastType.SUCCESS);
                // The event carries the level and switch state read back from the views, which
                // match what submitLevel sent unless the user changed them while the request was
                // pending.
                EventBus.getDefault().post(new Coordinates(Integer.valueOf(levelTextView.getText().toString()), showFansSwitch.isChecked() ? 1: 0));
                finish();
            } else {
                ToastHelper.show(resultBase.getMsg(), ToastHelper.ToastType.ERROR);
            }
        }
    }

    @Override
    public void onFail(IParam param, ApiException ex) {
        // Failures show the exception message whatever the request was, and the screen stays open
        // so the user can submit again.
        ToastHelper.show(ex.getMessage(), ToastHelper.ToastType.ERROR);
    }

    private void submitLevel() {
        // Recomputed from the switch at submit time; this local shadows the field, which is not
        // updated.
        int showFans = showFansSwitch.isChecked() ? 1: 0;
        String content = levelTextView.getText().toString();
        // minLevel is passed back unchanged from the launching extras.
        ContributeSettingParam param = new ContributeSettingParam(minLevel, Integer.valueOf(content), showFans);

        presenter.post(param);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.level_LinearLayout || v.getId() == R.id.level_tv) {
            // The picker is offered only from user level 4 upward; lower levels get a one-button
            // dialog instead, and the value cannot change.
            if (AppState.currentUser.getLevel() >= 4) {

                PopupMenu popup = new PopupMenu(v.getContext(), v, Gravity.TOP);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int value = 0;
                        // level_0 or any id not listed below leaves value at 0; for example,
                        // choosing level_7 writes 7.
                        if (item.getItemId() != R.id.level_0) {
                            if (item.getItemId() == R.id.level_1) {
                                value = 1;
                            } else if (item.getItemId() == R.id.level_2) {
                                value = 2;
                            } else if (item.getItemId() == R.id.level_3) {
                                value = 3;
                            } else if (item.getItemId() == R.id.level_4) {
                                value = 4;
                            } else if (item.getItemId() == R.id.level_5) {
                                value = 5;
                            } else if (item.getItemId() == R.id.level_6) {
                                value = 6;
                            } else if (item.getItemId() == R.id.level_7) {
                                value = 7;
                            } else if (item.getItemId() == R.id.level_8) {
                                value = 8;
                            } else if (item.getItemId() == R.id.level_9) {
                                value = 9;
                            }
                        }

                        levelTextView.setText(String.valueOf(value));
                        // Returning false reports the click as not consumed; the chosen value has
                        // already been written to the text view.
                        return false;
                    }
                });
                popup.inflate(R.menu.menu_topic_level);
                popup.show();
            } else {

                // The dialog cannot be dismissed by back or by a touch outside it; its single
                // button has no action of its own here.
                new CommonDialog.Builder(mActivity)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setMessage(ResourceHelper.getString(R.string.no_set_contribute_minlevel))
                        .setMiddleButton(ResourceHelper.getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        })
                        .create().show();
            }
        }
    }
}
