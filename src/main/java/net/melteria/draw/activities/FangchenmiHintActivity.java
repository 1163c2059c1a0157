/*
 * Blocks the user behind a passcode screen until the right code is entered or the password is
 * recovered. The launch extra picks which of two hint texts is shown. A complete code enables the
 * next button; tapping it sends the MD5 of the code to UserActions.checkProfileEquals, and on a
 * match the shared AppUsageTimer is reset, marked and saved before the screen closes. Returning OK
 * from the forgot-password screen updates the current user, posts events, resets the timer and
 * shows a dialog that leads to MainActivity. Back never closes the screen: a quick second press
 * exits the whole app.
 */
package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.CheckEqualsProfileRet;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.utils.Md5Util;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.VerificationCodeView;

import app.crypto.StringCipher;
import app.database.ActivityStackManager;
import app.database.AppUsageTimer;
import app.collect.UserActions;
import app.event.IntBox3;
import app.state.AppState;
import app.state.ResultCallback;

import util.common.DensityUtil;
import app.event.EventDispatcher;

import theme.DrawableFactory;
import theme.ThemeUtils;

public class FangchenmiHintActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code of the forgot-password screen, checked again in onActivityResult.
     */
    private final int requestCode = 8520;

    private Button nextButton;
    private VerificationCodeView codeView;
    private View modifyPwdView;
    private View forgotPwdView;
    /**
     * Only one of the two hints is made visible, chosen by the launch reason in initData.
     */
    private TextView hint1;
    private TextView hint2;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_fangchenmi_hint);
    }

    /**
     * Starts from the application context rather than an activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is set. The reason goes under the same extra key that initData reads
     * back.
     */
    public static void launch(int reason) {
        Context ctx = DrawApplication.getInstance();
        Intent intent = new Intent(ctx, FangchenmiHintActivity.class);
        intent.putExtra(StringCipher.decrypt("BBgeAQ=="), reason);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra defaults to 1, so hint1 shows. Reason 2 shows only hint2, and any other
        // value hides both. This needs hint1 and hint2 to have been looked up in initView first.
        int r = getIntent().getIntExtra(StringCipher.decrypt("BBgeAQ=="), 1);
        hint1.setVisibility(r == 1 ? View.VISIBLE : View.GONE);
        hint2.setVisibility(r == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initView() {
        nextButton = findViewById(R.id.next_step);
        // The button starts disabled and is enabled only by the code view's completion callback.
        // setNextEnabled needs nextButton assigned on the line above.
        setNextEnabled(false);

        codeView = findViewById(R.id.youth_codeView);
        codeView.resetStatus();
        modifyPwdView = findViewById(R.id.modify_pwd);
        forgotPwdView = findViewById(R.id.forgot_pwd);
        hint1 = findViewById(R.id.hint1);
        hint2 = findViewById(R.id.hint2);

        TopBar topBar = findViewById(R.id.topBar);
        // The toolbar arrow goes through the same double-press logic as the system back key, so it
        // cannot simply close this screen.
        topBar.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });

        // Brings the shared usage timer up to date and persists it as soon as the screen is built.
        AppUsageTimer t = AppUsageTimer.getInstance();
        t.updateUsedTime();
        t.saveUsage();
    }

    private void logout() {
        // Exits the app through the activity stack manager rather than finishing only this
        // activity.
        ActivityStackManager.getInstance().onAppExit();
    }

    /**
     * Starting at 0, the first press always differs by more than 2000 ms and only warns. For
     * example, a press at t then t+1500 exits, while t+2500 restarts the window and warns again.
     */
    private long lastBackPressTime = 0;
    // A second press within two seconds exits the app
    private void handleBackPress() {
        long curTime = System.currentTimeMillis();
        if (curTime - lastBackPressTime > 2000) {
            lastBackPressTime = curTime;
            ToastHelper.show(StringCipher.decrypt("lefjgu35hdHuks3RmfDhi+Pbl8nii87u"), ToastHelper.ToastType.WARNING);
            return;
        }
        logout();
    }

    /**
     * Prevents overlapping requests; it is cleared in both onSuccess and onFailure.
     */
    private boolean isSubmitting = false;
    private void submitCode(String code) {
        if (isSubmitting) {
            ToastHelper.show(R.string.submiting_data_please_wait, ToastHelper.ToastType.WARNING);
            return;
        }

        isSubmitting = true;
        showBaseLoadingDialog();
        // Only the MD5 hash of the entered code is sent, and the literal 16 is passed through
        // unchanged.
        UserActions.checkProfileEquals(16, Md5Util.md5(code), new ResultCallback<ResultBase, String>() {
            @Override
            public void onSuccess(ResultBase data) {
                isSubmitting = false;
                // Results arriving after the screen started finishing, or of any other type, are
                // ignored, but the loading dialog is still dismissed below.
                if (!isFinishing() && data instanceof CheckEqualsProfileRet) {
                    CheckEqualsProfileRet ret = (CheckEqualsProfileRet) data;
                    if (ret.isData()) {
                        // The timer is reset and marked before saveUsage, so both changes are
                        // persisted before finish closes the screen.
                        AppUsageTimer.getInstance().resetTiming();
                        AppUsageTimer.getInstance().markExceeded();
                        AppUsageTimer.getInstance().saveUsage();

                        finish();
                    } else {
                        // On a mismatch the input is cleared for another try; the next button
                        // state is not changed here directly.
                        ToastHelper.show(StringCipher.decrypt("lc7og8HxiP33nM7fn8zg"));
                        if (codeView != null) {
                            codeView.resetStatus();
                        }
                    }
                }
                // Runs on every success path, including after finish, so the dialog never outlives
                // the request.
                dismissBaseLoadingDialog();
            }

            @Override
            public void onFailure(String error) {
                isSubmitting = false;
                dismissBaseLoadingDialog();
                // An empty error message leaves only the dismissed dialog, with no toast.
                if (!TextUtils.isEmpty(error)) {
                    ToastHelper.show(error, ToastHelper.ToastType.ERROR);
                }
            }
        });
    }

    /**
     * Enabled shows an 8dp rounded accent background with white text. Disabled resolves the
     * big_divider and time_text_color theme attributes on each call.
     */
    private void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
        if (enabled) {
            nextButton.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp(8.0F), ThemeHelper.getAccentColor(this)));
            nextButton.setTextColor(0xFFFFFFFF);
        } else {
            nextButton.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp(8.0F), ThemeUtils.resolveContextAttr(this, R.attr.big_divider).data));
            nextButton.setTextColor(ThemeUtils.resolveContextAttr(this, R.attr.time_text_color).data);
        }
    }

    @Override
    protected void bindListener() {
        nextButton.setOnClickListener(this);
        // Keeps the button in step with the input: enabled when all digits are filled, disabled
        // when emptied; onClose does nothing.
        codeView.setOnCompleteListener(new VerificationCodeView.CodeListener() {
            @Override
            public void onInputComplete(String code) {
                setNextEnabled(true);
            }
            @Override
            public void onCodeEmpty() {
                setNextEnabled(false);
            }
            @Override
            public void onClose() {}
        });
        modifyPwdView.setOnClickListener(this);
        forgotPwdView.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The parameter shadows the field, so this.requestCode is needed to match only the
        // forgot-password result.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            // The user's youth mode is updated before the user object is posted, so listeners see
            // the new value. IntBox3(8) is posted after the timer reset.
            AppState.currentUser.updateUserYouthMode(StringCipher.decrypt("Qg=="));
            EventDispatcher.getInstance().post(AppState.currentUser);
            AppUsageTimer.getInstance().resetAll();
            EventDispatcher.getInstance().post(new IntBox3(8));

            // The dialog cannot be dismissed by back or outside taps. Its button is the only way
            // on: it brings MainActivity forward with CLEAR_TOP, finishing activities above it in
            // the task.
            new CommonDialog.Builder(this)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setMessage(StringCipher.decrypt("mfz8gdHhhNDaksnRlczui9PTleTah+PM")).setMessageGravity(Gravity.CENTER)
                    .setMiddleButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent loginIntent = new Intent(FangchenmiHintActivity.this, MainActivity.class);
                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(loginIntent);
                        }
                    })
                    .create().show();
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.next_step) {
            // An empty code does nothing, guarding the case where the button is tapped before
            // input completes.
            String code = codeView.getCodes();
            if (TextUtils.isEmpty(code)) {
                return;
            }
            submitCode(code);
        } else if (id == R.id.modify_pwd) {
            YouthPwdActivity.start(this, 4, null, true, true, AppState.currentUser.checkIsCanOpenVip());
        } else if (id == R.id.forgot_pwd) {
            // Started for a result with the requestCode field so onActivityResult can recognise
            // its reply.
            YouthFindPwdActivity.start(this, requestCode);
        }
    }

    @Override
    public boolean shouldCheckFangchenmi() {
        return false;
    }
}
