package net.melteria.draw.utils.are;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.CreateDrawIdeaActivity;
import net.melteria.draw.activities.DraftActivity;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.are.spans.AreImageSpan;

import app.state.AppState;

import theme.ThemeUtils;
import theme.DrawableFactory;


import app.util.FileUtils2;

import editor.richtext.AliasMapApi;
import editor.richtext.BoldSpanToggle;
import editor.richtext.ItalicSpanToggle;
import editor.richtext.MediaInsertStyle;
import editor.richtext.StyleToolbar;
import editor.richtext.UnderlineSpanToggle;
import app.crypto.StringCipher;

public class ARE_Toolbar extends LinearLayout implements View.OnClickListener, StyleToolbar {
    public static final int REQ_IMAGE = 1;
    public static final int REQ_VIDEO_CHOOSE = 3;
    public static final int REQ_VIDEO = 4;

    private AREditText mEditText;

    private BoldSpanToggle mBoldStyle;
    private ItalicSpanToggle mItalicStyle;
    private UnderlineSpanToggle mUnderlineStyle;
    private MediaInsertStyle mImageStyle;
    private MediaInsertStyle mVideoStyle;
    private ArrayList<AliasMapApi> mStylesList = new ArrayList<>();
    private int mLayoutDelay = 0;
    private int mPreviousKeyboardHeight = 0;

    private CreateDrawIdeaActivity activity;
    private ImageView add_picture;
    private TextView tv_picture_count_limit;
    private ImageView add_video;
    private ImageView iv_font;
    private ImageView iv_font_bold;
    private ImageView iv_font_italic;
    private ImageView iv_font_underline;
    private ImageView iv_draft;
    private TextView add_draft;
    private LinearLayout add_draft_linealayout;
    private int oriPictureCountLimit = 1;
    private int pictureCountLimit = 1;
    private int oriVideoCountLimit = 1;
    private int videoCountLimit = 1;
    private RelativeLayout func_sub_view;
    private String mCurDraftPath;

    public ARE_Toolbar(Context context) {
        this(context, null);
    }

    public ARE_Toolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ARE_Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void bindListner() {
        iv_font.setOnClickListener(this);
        add_picture.setOnClickListener(this);
        add_video.setOnClickListener(this);
        add_draft_linealayout.setOnClickListener(this);
        iv_draft.setOnClickListener(this);
    }

    private void bindToolbar() {
        mBoldStyle.setEditText(mEditText);
        mItalicStyle.setEditText(mEditText);
        mUnderlineStyle.setEditText(mEditText);
        mImageStyle.setEditText(mEditText);
        mVideoStyle.setEditText(mEditText);
    }

    private int getLayoutId() {
        return R.layout.are_toolbar;
    }

    private void init() {
        LayoutInflater.from(activity).inflate(getLayoutId(), this, true);
        setOrientation(VERTICAL);
        initViews();
        bindListner();
        initStyles();
        initKeyboard();
    }

    private void initKeyboard() {
        final Window window = activity.getWindow();
        final View content = window.getDecorView().findViewById(android.R.id.content);
        
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mLayoutDelay == 0) {
                    checkKeyboardState();
                }
                else {
                    content.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkKeyboardState();
                        }
                    }, mLayoutDelay);
                }
            }

            // The keyboard is treated as shown when the visible frame ends more than 100px above the screen bottom
            private void checkKeyboardState() {
                Rect rectangle = new Rect();
                window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
                int screenHeight = BitmapUtils.getScreenSize(activity)[1];
                int keypadHeight = screenHeight - rectangle.bottom;

                if (mPreviousKeyboardHeight != keypadHeight) {
                    if (keypadHeight > 100) {
                        onKeyboardShow();
                    }
                    else {
                        onKeyboardHide();
                    }
                }

                mPreviousKeyboardHeight = keypadHeight;
            }
        });
    }

    private void onKeyboardHide() {

    }

    private void onKeyboardShow() {
        mLayoutDelay = 100;
    }

    private void initStyles() {
        mBoldStyle = new BoldSpanToggle(iv_font_bold);
        mItalicStyle = new ItalicSpanToggle(iv_font_italic);
        mUnderlineStyle = new UnderlineSpanToggle(iv_font_underline);
        mImageStyle = new MediaInsertStyle(add_picture);
        mVideoStyle = new MediaInsertStyle(add_video);
        mStylesList.add(mBoldStyle);
        mStylesList.add(mItalicStyle);
        mStylesList.add(mUnderlineStyle);
        mStylesList.add(mImageStyle);
        mStylesList.add(mVideoStyle);
    }

    private void initViews() {
        add_picture = (ImageView) findViewById(R.id.add_picture);
        tv_picture_count_limit = (TextView) findViewById(R.id.tv_picture_count_limit);
        add_video = (ImageView) findViewById(R.id.add_video);
        iv_font = (ImageView) findViewById(R.id.iv_font);
        add_draft_linealayout = (LinearLayout) findViewById(R.id.add_draft_linealayout);
        add_draft = (TextView) findViewById(R.id.add_draft);
        iv_draft = (ImageView) findViewById(R.id.iv_draft);
        func_sub_view = (RelativeLayout) findViewById(R.id.func_sub_view);
        iv_font_bold = (ImageView) findViewById(R.id.iv_font_bold);
        iv_font_italic = (ImageView) findViewById(R.id.iv_font_italic);
        iv_font_underline = (ImageView) findViewById(R.id.iv_font_underline);
        add_draft_linealayout.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(5.0F),Color.parseColor(StringCipher.decrypt(""))));
        if (AppState.currentUser.getIdentityLevel() >= 101) {
            add_video.setVisibility(View.VISIBLE);
            tv_picture_count_limit.setVisibility(View.GONE);
            oriPictureCountLimit = Integer.MAX_VALUE;
            pictureCountLimit = Integer.MAX_VALUE;
            oriVideoCountLimit = 1;
            videoCountLimit = 1;
        }
        else {
            add_video.setVisibility(View.GONE);
            tv_picture_count_limit.setVisibility(View.VISIBLE);
            oriPictureCountLimit = 1;
            pictureCountLimit = 1;
            oriVideoCountLimit = 0;
            videoCountLimit = 0;
        }
        tv_picture_count_limit.setText(String.valueOf(pictureCountLimit));
    }

    public void clearFile(){
        try {
            if (!TextUtils.isEmpty(mCurDraftPath)) {
                FileUtils2.deleteFile(mCurDraftPath);
            }
        } catch (Exception e) {
        }
    }

    public AliasMapApi getBoldStyle() {
        return mBoldStyle;
    }

    public String getCurDraftPath() {
        return mCurDraftPath;
    }

    public AREditText getEditText() {
        return mEditText;
    }

    public ItalicSpanToggle getItalicStyle() {
        return mItalicStyle;
    }

    public List<AliasMapApi> getStylesList() {
        return mStylesList;
    }

    public UnderlineSpanToggle getUnderlineStyle() {
        return mUnderlineStyle;
    }

    public void insertImage(String mImagePath, float scale) {
        pictureCountLimit--;
        setImageCount(oriPictureCountLimit - pictureCountLimit);
        getEditText().setThumbWHRatio(mImagePath, String.valueOf(scale));
        mImageStyle.insert(mImagePath, AreImageSpan.ImageType.IMAGE);
    }

    public void insertVideo(String mVideoPath, Bitmap bitmap, String mVideoThumbPath, float scale) {
        videoCountLimit--;
        setVideoCount(oriVideoCountLimit - videoCountLimit);
        getEditText().setThumbWHRatio(mVideoThumbPath, String.valueOf(scale));
        mVideoStyle.insert(mVideoPath, bitmap, mVideoThumbPath);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_draft_linealayout:
                DraftActivity.start(activity, 2,1);
                break;
            case R.id.add_picture:
                if (pictureCountLimit > 0) {
                    activity.pickContentImage();
                } else {
                    ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                }
                break;
            case R.id.add_video:
                if (videoCountLimit > 0) {
                    activity.pickVideo();
                } else {
                    ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                }
                break;
            case R.id.iv_font:
                // Collapsed: transparent background; expanded: opaque grey background
                if (func_sub_view.getVisibility() == View.VISIBLE) {
                    func_sub_view.setVisibility(GONE);
                    iv_font.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(4.0F), 0x00F2F3F5));
                } else {
                    func_sub_view.setVisibility(VISIBLE);
                    iv_font.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(4.0F), 0xFFF2F3F5));
                }
                break;
            case R.id.iv_draft:
                mCurDraftPath = null;
                add_draft.setText(ResourceHelper.getString(R.string.draw_idea_add_draft));
                iv_draft.setClickable(false);
                iv_draft.setImageDrawable(getResources().getDrawable(R.mipmap.right));
                ThemeUtils.tintImageView(iv_draft, Color.parseColor(StringCipher.decrypt("")));
                add_draft.setTextColor(Color.parseColor(StringCipher.decrypt("")));
                break;
            default:
                break;
        }
    }

    public void setContent(CreateDrawIdeaActivity activity) {
        this.activity = activity;
        init();
    }

    public void setDraft(String curDraftPath, boolean isSpinePath) {
        if (isSpinePath) {
            if (!TextUtils.isEmpty(curDraftPath)) {
                mCurDraftPath = curDraftPath;
                int startindex = mCurDraftPath.lastIndexOf('/');
                String filename = mCurDraftPath.substring(startindex + 1);
                add_draft.setText(filename);
                iv_draft.setClickable(true);
                iv_draft.setImageDrawable(getResources().getDrawable(R.drawable.ic_draw_idea_close));
                ThemeUtils.tintImageView(iv_draft, Color.parseColor(StringCipher.decrypt("")));
                add_draft.setTextColor(Color.parseColor(StringCipher.decrypt("")));
            }
        } else {
            File curDraftFile = new File(curDraftPath);
            if (curDraftFile.exists()) {
                // 10 MB size limit
                if (curDraftFile.length() > 10485760L) {
                    ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
                    curDraftFile.delete();
                    return;
                }else {
                    mCurDraftPath = curDraftPath;
                    int startindex = mCurDraftPath.lastIndexOf('/');
                    String filename = mCurDraftPath.substring(startindex + 1);
                    add_draft.setText(filename);
                    iv_draft.setClickable(true);
                    iv_draft.setImageDrawable(getResources().getDrawable(R.drawable.ic_draw_idea_close));
                    ThemeUtils.tintImageView(iv_draft, Color.parseColor(StringCipher.decrypt("")));
                    add_draft.setTextColor(Color.parseColor(StringCipher.decrypt("")));
                }
            } else {
                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            }
        }
    }

    public void setDrawIdeaAdminLevel(int identityLevel) {
        add_video.setVisibility(identityLevel > 100 ? VISIBLE : GONE);
    }

    public void setEditText(AREditText edittext) {
        mEditText = edittext;
        bindToolbar();
    }

    public void setImageCount(int useImageCount) {
        pictureCountLimit = Math.max(0, oriPictureCountLimit - useImageCount);
        tv_picture_count_limit.setText(String.valueOf(pictureCountLimit));
    }

    public void setVideoCount(int useVideoCount) {
        videoCountLimit = Math.max(0, oriVideoCountLimit - useVideoCount);
    }

    protected void showKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(StringCipher.decrypt(""));
            if (imm != null) {
                view.requestFocus();
                imm.showSoftInput(view, 0);
            }
        }
    }
}
