/*
 * A text view that renders a list of tags as one spannable string, with a rounded background span
 * over each tag. It can also join the stored tags back into a single string.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

import net.melteria.draw.R;

import util.common.DensityUtil;

import app.crypto.StringCipher;

public class NewTagsView extends AppCompatTextView {

    private List<String> mTags;

    public NewTagsView(Context context) {
        this(context, null);
        init();
    }

    public NewTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public String getTagString() {
        // Null or empty tag lists give an empty string. mTags is set only after setTags completes.
        if (mTags == null || mTags.size() == 0) {
            return "";
        }
        StringBuilder tagString = new StringBuilder();
        for (String tag : mTags) {
            tagString.append(tag + StringCipher.decrypt("XA=="));
        }
        // drop the trailing separator
        tagString = new StringBuilder(tagString.substring(0, tagString.length()-1));
        return tagString.toString();
    }

    public void init() {
        setLineSpacing(DensityUtil.dpToPx(14),1.0f);
    }

    public void setTags(List<String> tags) {
        if (tags == null) {
            throw new RuntimeException(StringCipher.decrypt("ld3sgdnIh8npk8zO"));
        }

        StringBuilder tagsText = new StringBuilder();

        for (String string : tags) {
            // Each tag becomes one leading space, the tag and two trailing spaces, so the span
            // offsets below advance by the tag length plus 3.
            tagsText.append(" " + string + "  ");
        }

        int tagTextColor = getResources().getColor(R.color.colorAccent);
        int tagTextBackgroundColor = getResources().getColor(R.color.colorPrimary);

        SpannableString text = new SpannableString(tagsText);
        int i = 0;
        for (int loop = 0; loop < tags.size(); loop++) {

            RoundedTagSpan tag = new RoundedTagSpan(tagTextColor, 5, tagTextBackgroundColor);

            // The span covers the leading space, the tag and one trailing space. For tags ab and c
            // the text is " ab   c  ", so the spans cover 0 to 4 and 5 to 8.
            text.setSpan(tag, i, i + tags.get(loop).length() + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            i += tags.get(loop).length() + 2 + 1;
        }

        setText(text);
        mTags=tags;
    }
}
