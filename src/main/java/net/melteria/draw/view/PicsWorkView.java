/*
 * Lays out one, two or three picture tiles according to how many pictures are passed and whether
 * single-picture mode is requested, and shows a small watermark carrying a nickname for users
 * other than the current session user. setMutilPics is the entry point: it stores the pictures,
 * width, flag and listener, hides the three tile groups, then calls initData. initData sizes and
 * fills only the group that matches the count and reports the resulting height to the
 * SizeChangeListener. The child views are looked up by id, so the view must be inflated with its
 * children before setMutilPics runs. UI-mode changes are forwarded to the collected tile views.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.work.Picture;
import net.melteria.draw.utils.ScreenUtils;

import app.state.AppSession;
import theme.UiModeListener;
import app.crypto.StringCipher;

public  class PicsWorkView extends FrameLayout implements UiModeListener {

    /**
     * Width the tiles are sized against, set by setMutilPics.
     */
    private  int viewWidth;
    private ArrayList<Picture> mutilPics;
    private boolean showOnlyOnePic;
    private SizeChangeListener sizeChangeListener;
    private String nickName;

    public PicsWorkView(@NonNull Context context) {
        super(context);
        initView();
    }

    public PicsWorkView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PicsWorkView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PicsWorkView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private PicWorkItemView one_item;
    private View bg_two_pics;
    private PicWorkItemView two_item_left;
    private PicWorkItemView two_item_right;
    private View bg_more_pics;
    private PicWorkItemView three_item_left;
    private PicWorkItemView three_item_top;
    private PicWorkItemView three_item_bottom;
    private WaterMarkViewTiny watermarktiny;
    /**
     * Gap between tiles and corner radius, both 4dp converted to pixels once per instance.
     */
    private final int SPACE = ScreenUtils.dpToPx(4.0f);
    private final int CORNER_RADIU = ScreenUtils.dpToPx(4.0f);
    /**
     * Tile views collected so UI-mode changes can be forwarded in one loop; onUiModeChange skips
     * null entries.
     */
    private ArrayList<PicWorkItemView> itemViews = new ArrayList<>();

    private void initData(BaseUser user) {
        int height;
        int viewHeight = 0;
        if(mutilPics!=null&&mutilPics.size()>0){
            int mutilPicNum = mutilPics.size();
            // In single-picture mode only the first picture is shown even when there are several,
            // and the more-flag passed to setData is true when the list holds more than one.
            if(showOnlyOnePic){
                Picture pic = mutilPics.get(0);
                int width = viewWidth;
                if(pic.getWidth()>0&&pic.getHeight()>0){
                    // Height follows the picture's aspect ratio but is capped at twice the width;
                    // with width 1000, a 600x900 picture gives 1500, while a 100x300 picture would
                    // give 3000 and is capped to 2000. A zero or negative dimension falls back to
                    // a square.
                    height = (int) Math.min((pic.getHeight()*1.0f/pic.getWidth()*1.0f)*width, width*2.0f);
                }else{
                    height = width;
                }
                ViewGroup.LayoutParams params_one = one_item.getLayoutParams();
                params_one.width = width;
                params_one.height = height;
                one_item.setCorners(CORNER_RADIU, CORNER_RADIU, CORNER_RADIU, CORNER_RADIU);
                one_item.setData(pic, mutilPicNum>1, mutilPicNum, width, height);
                one_item.setVisibility(VISIBLE);
                viewHeight = height;
            }else if(mutilPicNum ==1){
                Picture pic = mutilPics.get(0);
                int width = viewWidth;
                if(pic.getWidth()>0&&pic.getHeight()>0){
                    height = (int) Math.min((pic.getHeight()*1.0f/pic.getWidth()*1.0f)*width, width*2.0f);
                }else{
                    height = width;
                }
                ViewGroup.LayoutParams params_one = one_item.getLayoutParams();
                params_one.width = width;
                params_one.height = height;
                one_item.setCorners(CORNER_RADIU, CORNER_RADIU, CORNER_RADIU, CORNER_RADIU);
                one_item.setData(pic, false, mutilPicNum, width, height);
                one_item.setVisibility(VISIBLE);
                viewHeight = height;
            }else if(mutilPicNum ==2){
                // Two square tiles side by side, each half of the width left after one gap; width
                // 1000 and gap 12 give 494. Only the outer corners are rounded.
                viewHeight = height = (viewWidth-SPACE)/2;
                two_item_left.getLayoutParams().height = height;
                two_item_right.getLayoutParams().height = height;
                two_item_left.setCorners( CORNER_RADIU, 0 , 0, CORNER_RADIU);
                two_item_left.setData(mutilPics.get(0), false, mutilPicNum,height,height);
                two_item_right.setCorners(0,CORNER_RADIU , CORNER_RADIU , 0);
                two_item_right.setData(mutilPics.get(1), false, mutilPicNum,height,height);
                bg_two_pics.setVisibility(VISIBLE);
            }else{
                // Three or more pictures: a square left tile two-thirds of (width minus gap) high,
                // and a right column of two stacked tiles. With width 1000 and gap 12, height =
                // 988*2/3 = 658, each right tile is (658-12)/2 = 323 high, and item2next = 329 is
                // passed to setData as their width.
                viewHeight = height = (viewWidth - SPACE) * 2 / 3;
                int spaceWidth = (height-SPACE)/2;
                int item2next = height/2;
                three_item_left.getLayoutParams().height = height;
                three_item_top.getLayoutParams().height = spaceWidth;
                three_item_bottom.getLayoutParams().height = spaceWidth;
                three_item_left.setCorners( CORNER_RADIU, 0 , 0, CORNER_RADIU);
                three_item_left.setData(mutilPics.get(0), false, mutilPicNum,height, height);
                three_item_top.setCorners( 0, CORNER_RADIU , 0, 0);
                three_item_top.setData(mutilPics.get(1), false, mutilPicNum,item2next,spaceWidth);
                three_item_bottom.setCorners( 0, 0 , CORNER_RADIU, 0);
                // Only three tiles exist, so the bottom-right one carries the more-flag when there
                // are more than three pictures.
                three_item_bottom.setData(mutilPics.get(2), mutilPicNum>3, mutilPicNum, item2next, spaceWidth);
                bg_more_pics.setVisibility(VISIBLE);
            }
        }
        // The watermark shows only for a user who is not the session user and has a non-empty
        // nickname; its text is a decrypted prefix followed by the nickname.
        if(!AppSession.UserChecker.isSelf(user)&&!TextUtils.isEmpty(nickName)){
            watermarktiny.setText(StringCipher.decrypt("MA==")+nickName);
            watermarktiny.setVisibility(VISIBLE);
        }else{
            watermarktiny.setVisibility(GONE);
        }
        // The cast expects the watermark's layout params to be FrameLayout params; gravity is
        // reapplied on each call so the watermark sits at the bottom centre.
        FrameLayout.LayoutParams params = (LayoutParams) watermarktiny.getLayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        watermarktiny.setLayoutParams(params);
        // The height passed is 0 when the list is null or empty, and never includes the watermark.
        if(sizeChangeListener!=null){
            sizeChangeListener.onSizeChanged(viewHeight);
        }
    }

    /**
     * Looks up the tile views and watermark by id and adds the six tiles to itemViews; it runs
     * from three of the constructors and again from onFinishInflate.
     */
    private void initView() {
        one_item = findViewById(R.id.one_item);
        bg_two_pics = findViewById(R.id.bg_two_pics);
        two_item_left = findViewById(R.id.two_item_left);
        two_item_right = findViewById(R.id.two_item_right);
        bg_more_pics = findViewById(R.id.bg_more_pics);
        three_item_left = findViewById(R.id.three_item_left);
        three_item_top = findViewById(R.id.three_item_top);
        three_item_bottom = findViewById(R.id.three_item_bottom);
        watermarktiny = findViewById(R.id.watermarkView);
        itemViews.add(one_item);
        itemViews.add(two_item_left);
        itemViews.add(two_item_right);
        itemViews.add(three_item_left);
        itemViews.add(three_item_top);
        itemViews.add(three_item_bottom);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Repeating the lookup after inflation points the fields at the inflated children.
        initView();
    }

    /**
     * Only the tiles receive the theme and mode; the watermark and group backgrounds are not
     * included.
     */
    @Override
    public void onUiModeChange(@Nullable Resources.Theme theme, int uiMode) {
        for(PicWorkItemView view:itemViews){
            if(view!=null){
                view.onUiModeChange(theme,uiMode);
            }
        }
    }

    public void setMutilPics(ArrayList<Picture> pics, BaseUser user, int width, boolean showOnlyOnePic, SizeChangeListener listener){
        // A null user gives an empty nickname, which keeps the watermark hidden; the list
        // reference is stored, not copied.
        this.nickName = user!=null?user.getRealName():"";
        this.mutilPics = pics;
        this.showOnlyOnePic = showOnlyOnePic;
        this.sizeChangeListener = listener;
        // Zero or a negative width falls back to the screen width minus 12dp on each side.
        viewWidth = width<=0 ? AppSession.screenWidth - ScreenUtils.dpToPx(12.0f)*2 : width;
        // All groups are hidden first so a layout from an earlier call does not stay visible when
        // the picture count changes.
        one_item.setVisibility(GONE);
        bg_two_pics.setVisibility(GONE);
        bg_more_pics.setVisibility(GONE);
        this.initData(user);
    }

    /**
     * Receives the computed content height in pixels after each setMutilPics call.
     */
    public interface SizeChangeListener {

        void onSizeChanged(int height);
    }
}
