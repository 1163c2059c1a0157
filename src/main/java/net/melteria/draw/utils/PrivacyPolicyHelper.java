package net.melteria.draw.utils;

import app.state.AppSession;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.melteria.draw.R;
import net.melteria.draw.activities.WebViewActivity;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.enums.VerifyLinkSource;

import util.common.DensityUtil;
import app.crypto.StringCipher;

public class PrivacyPolicyHelper {
    public static final String KEY_PRIVACY_AGREED = AppPreferences.KEY_PRIVACY_AGREED;

    private final Context context;
    private PrivacyPolicyCallback callback;
    private CommonDialog dialog;
    private final PolicyLink privacyLink;
    private final PolicyLink hsjLink;
    private final PolicyLink faceVerifyLink;

    public interface PrivacyPolicyCallback {
        void onAgree();

        void onCancel();
    }

    public PrivacyPolicyHelper(Context context) {
        this(context, null);
    }

    public static boolean isAgreed() {
        return AppPreferences.isPrivacyAgreed();
    }

    public static boolean needShowPolicy() {
        return AppPreferences.isNotifyEnabled();
    }

    public PrivacyPolicyHelper(Context context, PrivacyPolicyCallback callback) {
        this.context = context;
        this.callback = callback;
        privacyLink = new PolicyLink(context.getString(R.string.policy_privacy), AppSession.ResourceKeys.privacyUrl);
        hsjLink = new PolicyLink(context.getString(R.string.policy_hsj), AppSession.ResourceKeys.hsjUrl);
        faceVerifyLink = new PolicyLink(context.getString(R.string.policy_face_verify), AppSession.ResourceKeys.faceVerifyUrl);
    }

    private SpannableStringBuilder makeLinkSpan(PolicyLink policyLink) {
        SpannableStringBuilder builder = new SpannableStringBuilder(policyLink.text);
        builder.setSpan(new PolicyClickableSpan(policyLink.url), 0, policyLink.text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public Spannable buildTipWithLink(String separator) {
        return new SpannableStringBuilder(context.getString(R.string.policy_tip))
                .append(buildLinkText(separator));
    }

    public Spannable buildLinkText(String separator) {
        return makeLinkSpan(hsjLink)
                .append(separator)
                .append(makeLinkSpan(privacyLink));
    }

    public Spannable buildFaceVerifyTip() {
        return new SpannableStringBuilder(context.getString(R.string.policy_tip))
                .append(makeLinkSpan(faceVerifyLink));
    }

    public Spannable buildBasicPolicyText(String separator) {
        String prefix = context.getString(R.string.policy_basic_prefix);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(prefix);
        builder.append(buildLinkText(separator));
        builder.append(context.getString(R.string.policy_basic_nextfix));
        return builder;

    }

    public Spannable buildChangedPolicyText(String separator, String date) {
        String prefix = context.getString(R.string.policy_changed_prefix);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(String.format(prefix, date));
        builder.append(buildLinkText(separator));
        builder.append(context.getString(R.string.policy_changed_nextfix));
        builder.append(context.getString(R.string.policy_content));
        return builder;
    }

    public Spannable buildPolicyText(String separator) {
        String prefix = context.getString(R.string.policy_prefix);
        return new SpannableStringBuilder(prefix)
                .append(buildLinkText(separator))
                .append(context.getString(R.string.policy_nextfix))
                .append(context.getString(R.string.policy_content));
    }

    public void showBasicPolicyDialog() {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_policy, null, false);
        dialog = new CommonDialog.Builder(context).setMessageView(layout)
                .setCancelable(false).setContentPadded(false).setCanceledOnTouchOutside(false).create();
        dialog.show();
        if (dialog.getWindow() != null) {
            int padding = DensityUtil.dp2px(20);
            dialog.getWindow().setLayout(Math.min(AppSession.AppState.screenWidth - padding * 2, DensityUtil.dp2px(340)), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView tvTitle = layout.findViewById(R.id.tv_title);
        TextView tvPrivacy = layout.findViewById(R.id.tv_privacy);

        PrivacyPolicyHelper helper = new PrivacyPolicyHelper(context);
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvTitle.setText(ResourceHelper.getString(R.string.policy_basic_title));
        tvPrivacy.setText(helper.buildBasicPolicyText(StringCipher.decrypt("")));
        layout.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.setBooleanByKey(StringCipher.decrypt(""), true);
                AppPreferences.setHintFlag(false);
                AppPreferences.setPolicyAcceptTime(System.currentTimeMillis());
                SdkInitializer.init(context);
                dialog.dismiss();
                if (callback != null) {
                    callback.onAgree();
                }
            }
        });
        TextView btnCancel = layout.findViewById(R.id.tv_cancel);
        btnCancel.setText(ResourceHelper.getString( R.string.policy_basic_not_use_yet));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    public void showPolicyDialog(final boolean isFullPolicy, final boolean useChangedTime, String changedTime) {
        if (AppSession.AppConstants.policyDialogShown) {
            return;
        }
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_policy, null, false);
        CommonDialog dialog = new CommonDialog.Builder(context).setMessageView(layout)
                .setCancelable(false).setContentPadded(false).setCanceledOnTouchOutside(false).create();
        dialog.show();
        AppSession.AppConstants.policyDialogShown = true;
        if (dialog.getWindow() != null) {
            int padding = DensityUtil.dp2px(20);
            dialog.getWindow().setLayout(Math.min(AppSession.AppState.screenWidth - padding * 2, DensityUtil.dp2px(340)), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView tvTitle = layout.findViewById(R.id.tv_title);
        TextView tvPrivacy = layout.findViewById(R.id.tv_privacy);
        PrivacyPolicyHelper helper = new PrivacyPolicyHelper(context);
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        long changedTimemillis = 0;
        if (isFullPolicy) {
            // 如果用户是从版本一直升级上来的，需要使用全量协议
            tvTitle.setText(ResourceHelper.getString(R.string.policy_dialog_title));
            tvPrivacy.setText(helper.buildPolicyText(StringCipher.decrypt("")));
        } else {
            String currentChangedTime;
            SimpleDateFormat serverTimeFormat = new SimpleDateFormat(StringCipher.decrypt(""));
            SimpleDateFormat displayFormat = new SimpleDateFormat(StringCipher.decrypt(""));
            if (changedTime == null) {
                currentChangedTime = displayFormat.format(new Date());
                changedTimemillis = System.currentTimeMillis();
            } else {
                try {
                    Date date = serverTimeFormat.parse(changedTime);
                    currentChangedTime = displayFormat.format(date);
                    changedTimemillis = date.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                    currentChangedTime = displayFormat.format(new Date());
                    changedTimemillis = System.currentTimeMillis();
                }
            }
            tvTitle.setText(ResourceHelper.getString(R.string.policy_dialog_changed_title));
            tvPrivacy.setText(helper.buildChangedPolicyText(StringCipher.decrypt(""), currentChangedTime));
        }
        final long changedTimemillisFinal = changedTimemillis;
        layout.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.setBooleanByKey(StringCipher.decrypt(""), true);
                AppPreferences.setHintFlag(false);
                SdkInitializer.init(context);
                if (useChangedTime) {
                    AppPreferences.setPolicyAcceptTime(changedTimemillisFinal);
                } else {
                    AppPreferences.setPolicyAcceptTime(System.currentTimeMillis());
                }
                dialog.dismiss();
                if (callback != null) {
                    callback.onAgree();
                }
            }
        });
        layout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullPolicy) {
                    AppPreferences.setBooleanByKey(StringCipher.decrypt(""), false);
                    AppPreferences.setHintFlag(false);
                }
                dialog.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    private class PolicyClickableSpan extends ClickableSpan {
        private final String url;

        public PolicyClickableSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View widget) {
            WebViewActivity.startWithContextAndFlag(context, null, url, true, VerifyLinkSource.POLICY_LINK);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false); // 去掉下划线
        }

    }

    class PolicyLink {
        String text;
        String url;

        public PolicyLink(String text, String url) {
            this.text = text;
            this.url = url;
        }
    }
}
