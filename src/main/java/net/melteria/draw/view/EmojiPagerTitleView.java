package net.melteria.draw.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import widget.navigator.PagerTitleView;

public class EmojiPagerTitleView extends AppCompatImageView implements PagerTitleView {
    public EmojiPagerTitleView(Context context) {
        super(context);
    }

    public EmojiPagerTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiPagerTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSelected(int index, int totalCount) {}

    @Override
    public void onDeselected(int index, int totalCount) {}

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {;}

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {;}
}
