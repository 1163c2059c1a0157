package net.melteria.draw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.melteria.draw.activities.FireWorksActivity;
import net.melteria.draw.activities.WebViewActivity;
import net.melteria.draw.enums.VerifyLinkSource;

import app.crypto.StringCipher;
import app.database.DeepLinkRouter;

public class LinkSpanBuilder {
    private static Pattern linkPattern;
    private static final String linkRegex = StringCipher.decrypt("");
    private static final String marker = StringCipher.decrypt("");


    public static SpannableStringBuilder linkify(CharSequence text, final int color, final Context context, boolean isError, final VerifyLinkSource source) {
        if (linkPattern == null) {
            linkPattern = Pattern.compile(linkRegex);
        }
        SpannableStringBuilder builder;
        if (text instanceof SpannableStringBuilder) {
            builder = (SpannableStringBuilder) text;
        } else {
            builder = new SpannableStringBuilder(text);
        }

        if (isError) {
            String message = text.toString();
            int start = message.indexOf(marker);
            if (start != -1) {
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (context instanceof Activity) {
                            Intent intent = new Intent(context, FireWorksActivity.class);
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(color);
                        ds.setUnderlineText(true);
                    }
                }, start, start + marker.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return builder;
            }
        }

        Matcher matcher = linkPattern.matcher(text);
        while (matcher.find()) {
            String linkUrl = matcher.group();

            if (!linkUrl.contains(StringCipher.decrypt(""))) {
                linkUrl = StringCipher.decrypt("")+linkUrl;
            }
            final String finalLinkUrl = linkUrl;
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (context instanceof Activity) {
                        DeepLinkRouter.openLinkFromString((Activity) context, finalLinkUrl, "", source);
                    } else {
                        WebViewActivity.startWithContext(context, "", finalLinkUrl, source);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(true);
                }
                //start开始文字下标，end结束文字下标
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

}
