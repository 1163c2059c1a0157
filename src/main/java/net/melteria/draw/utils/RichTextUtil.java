package net.melteria.draw.utils;

import android.text.SpannableStringBuilder;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.commonmark.node.Node;
import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.AttributeProvider;
import org.commonmark.renderer.html.AttributeProviderContext;
import org.commonmark.renderer.html.AttributeProviderFactory;
import org.commonmark.renderer.html.HtmlRenderer;



import app.crypto.StringCipher;

public class RichTextUtil {

    public static String markupText(String originText) {
        Pattern markdownPattern = Pattern.compile(
                StringCipher.decrypt("")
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
                    StringCipher.decrypt("")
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
                resultBuilder.append(StringCipher.decrypt("")).append(content)
                        .append(StringCipher.decrypt("")).append(content).append(StringCipher.decrypt(""));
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

        Node document = Parser.builder().build().parse(token);

        HtmlRenderer renderer = HtmlRenderer.builder()
                .attributeProviderFactory(new AttributeProviderFactory() {
                    @Override
                    public AttributeProvider create(AttributeProviderContext c) {
                        return new NoOpCallback();
                    }
                }).build();

        return renderer.render(document);
    }

    static class NoOpCallback implements AttributeProvider {
        @Override
        public void setAttributes(Node node, String tagName, Map<String, String> attributes) {
            // no-op
        }
    }
}
