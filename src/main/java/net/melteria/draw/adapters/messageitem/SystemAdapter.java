package net.melteria.draw.adapters.messageitem;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.melteria.draw.R;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.HHMessage;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.AppPreferences;

import app.database.DeepLinkRouter;

import theme.ThemeUtils;

import app.crypto.StringCipher;

public class SystemAdapter extends BaseAdapter {
    private SimpleDateFormat displayFormat = new SimpleDateFormat(StringCipher.decrypt(""));
    private SimpleDateFormat parseFormat = new SimpleDateFormat(StringCipher.decrypt(""));

    private int buttonPadding;
    private int linkTextColor;
    private int lineColor;
    private boolean nightMode = false;

    public SystemAdapter(Activity activity) {
        this.activity = activity;
        viewType = 8;
        nightMode = AppPreferences.isUserSettingOn();
        linkTextColor = ThemeHelper.getAccentColor(this.activity);
        lineColor = ThemeUtils.resolveContextAttr(this.activity, R.attr.all_line_gray).data;
        buttonPadding = ScreenUtils.dpToPx(16.0F);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_sys_message_list;
    }

    private void handleMessageClick(HHMessage message) {
        if (message.getMessageType() == 7 && !TextUtils.isEmpty(message.getClickUrl())) {
            try {
                Uri link = Uri.parse(message.getClickUrl().replace(StringCipher.decrypt(""), StringCipher.decrypt("")));
                String scheme = link.getScheme();
                boolean knownScheme = StringCipher.decrypt("").equals(scheme) ||
                        StringCipher.decrypt("").equals(scheme);
                if (knownScheme) {
                    String eventType = link.getQueryParameter(StringCipher.decrypt(""));
                    if (!TextUtils.isEmpty(eventType)) {
                        int type = Integer.parseInt(eventType);
                        if (type > 0) {
                            // type 1 opens the link, any other positive type has already been handled
                            if (type == 1) {
                                DeepLinkRouter.parseAndHandleLink(activity, message.getClickUrl(), "",
                                        false, VerifyLinkSource.MESSAGE, 10);
                            } else {
                                ToastHelper.show(R.string.has_appeal);
                            }
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(message.getClickUrl())) {
                DeepLinkRouter.parseAndHandleLink(activity, message.getClickUrl(), "", false, VerifyLinkSource.MESSAGE, 0);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            final TitleViewHolder viewHolder = (TitleViewHolder) holder;
            final HHMessage message = messageResult.getMessage().get(position);
            viewHolder.titleView.setText(message.getTitle());
            viewHolder.titleView.setVisibility(TextUtils.isEmpty(message.getTitle()) ? View.GONE : View.VISIBLE);
            viewHolder.contentView.setText(message.getContent());

            String time = message.getCreateTime();
            try {
                Date date = parseFormat.parse(message.getCreateTime());
                if (date != null) {
                    time = displayFormat.format(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            viewHolder.timeView.setText(time);
            viewHolder.buttonsLayout.removeAllViews();
            if (message.getButtons() != null && message.getButtons().size() > 0) {
                for (int i = 0; i < message.getButtons().size(); i++) {
                    final HHMessage.Button button = message.getButtons().get(i);
                    TextView buttonView = new TextView(activity);
                    buttonView.setText(button.getText());
                    buttonView.setTextSize(13);
                    buttonView.setGravity(Gravity.CENTER);
                    buttonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(button.getLink())) {
                                if (!DeepLinkRouter.parseAndHandleLink(activity, button.getLink(),
                                        "", false,
                                        VerifyLinkSource.MESSAGE, 0)) {
                                    ToastHelper.show(R.string.please_update_app);
                                }
                            }
                        }
                    });
                    buttonView.setPadding(buttonPadding, 0, buttonPadding, 0);

                    String color = null;
                    if (nightMode) {
                        color = button.getColorInDark();
                    } else {
                        color = button.getColor();
                    }

                    if (!TextUtils.isEmpty(color)) {
                        try {
                            buttonView.setTextColor(Color.parseColor(color));
                        } catch (Exception e) {
                            buttonView.setTextColor(linkTextColor);
                        }
                    } else {
                        buttonView.setTextColor(linkTextColor);
                    }

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    viewHolder.buttonsLayout.addView(buttonView, params);

                    if (i != message.getButtons().size() - 1) {
                        View divider = new View(activity);
                        divider.setBackgroundColor(lineColor);
                        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(1.0F),
                                ScreenUtils.dpToPx(12.0F));
                        viewHolder.buttonsLayout.addView(divider, dividerParams);
                    }
                }
            }
            viewHolder.itemView.setTag(message);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag() instanceof HHMessage) {
                        HHMessage message = (HHMessage) view.getTag();
                        handleMessageClick(message);
                    }
                }
            });
        }
    }
}
