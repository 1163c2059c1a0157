/*
 * A tab view for the emoji pager that shows one centred 32dp image. Selecting the tab gives the
 * image a rounded background in the themed colour, and deselecting makes it transparent. Every
 * constructor builds the image through init.
 */
package net.melteria.draw.comment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import net.melteria.draw.R;
import net.melteria.draw.utils.ScreenUtils;

import widget.navigator.PagerTitleView;

import theme.DrawableFactory;
import theme.ThemeUtils;

public class CommentEmojiPagerView extends FrameLayout implements PagerTitleView {
    /**
     * Created once in init. Callers load the tab icon into it through getImageView.
     */
    private AppCompatImageView compatImageView;

    public CommentEmojiPagerView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Converts 32dp to pixels and adds the image as a centred square child.
     */
    private void init() {

        compatImageView = new AppCompatImageView(getContext());
        int widthAndHeight = ScreenUtils.dpToPx(32.0F);
        LayoutParams layoutParams = new LayoutParams(widthAndHeight, widthAndHeight);
        layoutParams.gravity = Gravity.CENTER;
        addView(compatImageView, layoutParams);
    }

    public ImageView getImageView() {
        return compatImageView;
    }

    public CommentEmojiPagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentEmojiPagerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    public void onSelected(int index, int totalCount) {
        compatImageView.setBackground(DrawableFactory.solidRoundDrawable(
                ScreenUtils.dpToPx(5.0F),
                ThemeUtils.resolveContextAttr(getContext(), R.attr.comment_face_pager_view_bg_color).data
        ));
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        compatImageView.setBackgroundColor(Color.TRANSPARENT);
    }
}
