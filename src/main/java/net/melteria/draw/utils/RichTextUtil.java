package net.melteria.draw.utils;

import android.text.SpannableStringBuilder;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import conversation.ConversationInfo;

import decoder.StringDecoder;

import markup.Call;

import networkhelper.Client;
import networkhelper.ListenerContext;
import networkhelper.ListenerFactory;
import networkhelper.RequestListener;

public class RichTextUtil {

    public static String markupText(String originText) {
        Pattern markdownPattern = Pattern.compile(
                StringDecoder.decrypt("")
        );
        if (originText == null) {
            return originText;
        }
        SpannableStringBuilder sp = new SpannableStringBuilder(originText);
        StringBuilder resultBuilder = new StringBuilder();

        Matcher markdownMatcher = markdownPattern.matcher(sp);
        int lastPos = 0;
        while (markdownMatcher.find()) {
            String content = markdownMatcher.group();
            int start = markdownMatcher.start();
            int end = markdownMatcher.end();
            if (start > lastPos) {
                resultBuilder.append(sp.subSequence(lastPos, start));
            }
            // 已处于标记区域内部的匹配原样输出，否则包装
            Matcher middleMdMatcher = Pattern.compile(
                    StringDecoder.decrypt("")
            ).matcher(sp);
            boolean shouldWrap = true;
            while (middleMdMatcher.find()) {
                int midStart = middleMdMatcher.start();
                int midEnd = middleMdMatcher.end();
                if (start > midStart && end < midEnd) {
                    shouldWrap = false;
                    break;
                }
            }
            if (!shouldWrap) {
                resultBuilder.append(sp.subSequence(start, end));
            } else {
                resultBuilder.append(StringDecoder.decrypt("")).append(content)
                        .append(StringDecoder.decrypt("")).append(content).append(StringDecoder.decrypt(""));
            }
            lastPos = end;
        }
        if (lastPos < sp.length()) {
            resultBuilder.append(sp.subSequence(lastPos, sp.length()));
        }
        return resultBuilder.toString();
    }

    // 先标记文本，再渲染结果
    public static String fetchRendered(String text) {
        String token = markupText(text);

        Call call = ConversationInfo.getInstance().getRequestFactory().createRequest(token);

        Client client = Client.getInstance()
                .setListenerFactory(new ListenerFactory() {
                    @Override
                    public RequestListener createListener(ListenerContext c) {
                        return new NoOpCallback();
                    }
                }).build();

        return client.execute(call);
    }

    static class NoOpCallback implements RequestListener {
        @Override
        public void onRequestHeaders(Call call, String method, Map<String, String> headers) {
            // no-op
        }
    }
}
