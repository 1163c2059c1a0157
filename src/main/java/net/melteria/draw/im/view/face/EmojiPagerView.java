package net.melteria.draw.im.view.face;

import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import net.melteria.draw.R;

import widget.navigator.PagerTitleView;

public class EmojiPagerView extends AppCompatImageView implements PagerTitleView {
    public EmojiPagerView(Context context) {
        super(context, null);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }
}
