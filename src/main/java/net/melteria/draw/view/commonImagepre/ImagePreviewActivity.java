/*
 * Shows a swipeable set of pictures handed over through static lists, with an "n/total" counter.
 * It reads its settings from intent extras before building its views in code. When the intent
 * carries a list of selected positions, the screen works as a picker: a checkbox toggles the
 * current picture, a bottom bar shows an "original" checkbox and a finish button, and closing
 * returns the list, whether the user finished, and the original flag. Without that list it only
 * views pictures, and a tap on a picture closes it. Every return path sets the closing animation
 * from the restore style or the animation type.
 */
package net.melteria.draw.view.commonImagepre;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.Serializable;
import java.util.ArrayList;

import app.crypto.StringCipher;
import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.photoview.PlayerController;
import util.common.DensityUtil;

/**
 * The picture viewer: swipes through the pictures that ImagePreviewBuilder hands over, zooms them,
 * shows "n/total". Opened with selected positions (the local picture picker), it also lets the user
 * pick pictures here, up to the picker's limit, and answers with the selection, whether the user
 * finished picking and whether "original" is checked.
 */
public class ImagePreviewActivity extends BaseActivity implements PlayerController.TapListener {

    /** How the viewer comes in. */
    public enum IMAGE_PREVIEW_ANIM_TYPE {
        /**
         * The intent carries the animation type as an index into this enum.
         */
        DEFAULT, NORMAL, PLAIN, FADE, ZOOM, TRANSFORM
    }

    /** What the viewer shows besides the pictures. */
    public enum ShowType {
        DEFAULT
    }

    /** Handed over by ImagePreviewBuilder (the lists can be larger than an Intent carries). */
    public static ArrayList<ViewData> viewDataList;
    /**
     * Set by the opener before the screen starts and dropped in onDestroy once the screen really
     * finishes.
     */
    public static ArrayList<ImageData> imageDataList;

    private ArrayList<ImageData> images;
    private ArrayList<Integer> selectedPositions;
    private int startPosition;
    private int indicatorGravity;
    private boolean showIndicator;
    private boolean fullScreen;
    private RestoreStyle restoreStyle;
    private IMAGE_PREVIEW_ANIM_TYPE animType;
    private ShowType showType;
    private int maxSelect;
    private boolean showOriginal;
    private boolean originalChecked;

    private ViewPager viewPager;
    private TextView counterView;
    private CheckBox selectBox;
    private CheckBox originalBox;
    private TextView finishView;
    private View bottomBar;
    private ImagePreviewAdapter adapter;

    /** Reads what ImagePreviewBuilder put in the intent (before the screen is built: the counter's place is one). */
    private void readExtras() {
        Intent intent = getIntent();
        // Nothing handed over means an empty list, so the counter and adapter still work.
        images = imageDataList != null ? imageDataList : new ArrayList<>();
        // A missing start position means 0. It is checked against the list at the end of this
        // method.
        startPosition = intent.getIntExtra(StringCipher.decrypt(""), 0);
        indicatorGravity = intent.getIntExtra(StringCipher.decrypt(""), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        Serializable style = intent.getSerializableExtra(StringCipher.decrypt(""));
        // A missing or wrongly typed style falls back to DEFAULT.
        restoreStyle = style instanceof RestoreStyle ? (RestoreStyle) style : RestoreStyle.DEFAULT;
        showIndicator = intent.getBooleanExtra(StringCipher.decrypt(""), true);
        int anim = intent.getIntExtra(StringCipher.decrypt(""), 0);
        // An index outside the enum falls back to the first constant. For example 9 or -1 gives
        // DEFAULT instead of throwing.
        animType = IMAGE_PREVIEW_ANIM_TYPE.values()[anim >= 0 && anim < IMAGE_PREVIEW_ANIM_TYPE.values().length ? anim : 0];
        int show = intent.getIntExtra(StringCipher.decrypt(""), 0);
        showType = ShowType.values()[show >= 0 && show < ShowType.values().length ? show : 0];
        // Without this extra at most one picture can be picked, and a new pick replaces the old
        // one.
        maxSelect = intent.getIntExtra(StringCipher.decrypt(""), 1);
        // A null list here means viewing only; every picking branch below tests this for null.
        selectedPositions = intent.getIntegerArrayListExtra(StringCipher.decrypt(""));
        showOriginal = intent.getBooleanExtra(StringCipher.decrypt(""), false);
        originalChecked = intent.getBooleanExtra(StringCipher.decrypt(""), false);
        // An out-of-range start, such as 7 of 5 pictures, opens at the first picture.
        if (startPosition < 0 || startPosition >= images.size()) {
            startPosition = 0;
        }
        // A picture on this device is read from its file, in its edited form when the user edited it.
        for (ImageData data : images) {
            if (data.local) {
                data.decodeDirectly = true;
            }
            if (data.editPath != null) {
                data.localPath = data.editPath;
            }
        }
        // Sets the opening transition right away, while the activity is starting.
        if (animType == IMAGE_PREVIEW_ANIM_TYPE.FADE) {
            overridePendingTransition(android.R.anim.fade_in, 0);
        } else if (animType == IMAGE_PREVIEW_ANIM_TYPE.PLAIN) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected boolean getFullScreen() {
        // Read from the intent on each call and also kept in the field.
        fullScreen = getIntent().getBooleanExtra(StringCipher.decrypt(""), true);
        return fullScreen;
    }

    @Override
    protected void setActiContentView() {
        readExtras();
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(this);
        // Gives the pager an id, which Android needs to save and restore a view's state.
        viewPager.setId(View.generateViewId());
        root.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        int pad = DensityUtil.dpToPx(12.0f);
        counterView = new TextView(this);
        counterView.setTextColor(Color.WHITE);
        counterView.setPadding(pad, pad, pad, pad);
        // The counter sits wherever the intent's gravity puts it, by default at the top centre.
        root.addView(counterView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, indicatorGravity));

        selectBox = new CheckBox(this);
        selectBox.setTextColor(Color.WHITE);
        root.addView(selectBox, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        bar.setBackgroundColor(0x99000000);
        originalBox = new CheckBox(this);
        originalBox.setTextColor(Color.WHITE);
        // Weight 1 lets the original checkbox take the free width, which pushes the finish button
        // to the right end.
        bar.addView(originalBox, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        finishView = new TextView(this);
        finishView.setTextColor(Color.WHITE);
        bar.addView(finishView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bottomBar = bar;
        root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    @Override
    protected void initView() {
        // The screen is in picking mode only when a selection list came in.
        boolean selecting = selectedPositions != null;
        selectBox.setVisibility(selecting ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(selecting ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the checkbox's space, so the finish button stays at the
        // right.
        originalBox.setVisibility(showOriginal ? View.VISIBLE : View.INVISIBLE);
        originalBox.setChecked(originalChecked);
        // A single picture shows no counter.
        counterView.setVisibility(showIndicator && images.size() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Passes the show type as its index, this activity as the tap listener, and the screen
        // size in pixels.
        adapter = new ImagePreviewAdapter(images, this, showType.ordinal(), this, null, dm.widthPixels, dm.heightPixels);
        viewPager.setAdapter(adapter);
        // Jumps to the start page without animation and fills the counter and checkbox for it
        // directly.
        viewPager.setCurrentItem(startPosition, false);
        showPosition(startPosition);
    }

    @Override
    protected void bindListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        selectBox.setOnClickListener(v -> toggleSelection(viewPager.getCurrentItem()));
        finishView.setOnClickListener(v -> finishWithResult(true));
    }

    private void showPosition(int position) {
        // Counts from 1, so position 0 of 5 pictures reads "1/5".
        counterView.setText((position + 1) + "/" + images.size());
        if (selectedPositions != null) {
            selectBox.setChecked(selectedPositions.contains(position));
            // With 2 of at most 9 picked, the finish label ends in "(2/9)".
            finishView.setText(getString(R.string.finish) + "(" + selectedPositions.size() + "/" + maxSelect + ")");
        }
    }

    /** Picks or drops the picture at position; a pick beyond the limit is refused (one-picture pickers swap it). */
    boolean toggleSelection(int position) {
        // Works on the list passed in, so the caller sees the changes. Example: a limit of 3 with
        // [0, 2, 4] picked refuses position 5, while a limit of 1 with [3] picked turns a pick of
        // 5 into [5].
        if (selectedPositions.contains(position)) {
            // Boxing removes the position by value; remove(int) would remove by index.
            selectedPositions.remove(Integer.valueOf(position));
        } else if (maxSelect == 1) {
            selectedPositions.clear();
            selectedPositions.add(position);
        } else if (selectedPositions.size() >= maxSelect) {
            ToastHelper.show(String.format(getString(R.string.max_sel_img), maxSelect));
            // The checkbox has already ticked itself on the click, so showPosition puts it back to
            // unticked.
            showPosition(position);
            return false;
        } else {
            selectedPositions.add(position);
        }
        showPosition(position);
        return true;
    }

    ArrayList<Integer> getSelectedPositions() {
        // Returns the live list, not a copy.
        return selectedPositions;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        if (selectedPositions == null) {
            // When only viewing, a tap on the picture closes the screen.
            finishWithResult(false);
        } else {
            // While picking, a tap shows or hides the bars over the picture.
            int shown = bottomBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            bottomBar.setVisibility(shown);
            selectBox.setVisibility(shown);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }

    /**
     * Used for back, for a viewing-mode tap and for the finish button; only finish passes complete
     * as true.
     */
    private void finishWithResult(boolean complete) {
        if (selectedPositions != null) {
            if (complete && selectedPositions.isEmpty()) {
                // Finishing with nothing picked picks the picture on screen, so a finish always
                // returns at least one.
                selectedPositions.add(viewPager.getCurrentItem());
            }
            Intent data = new Intent();
            // Returns the picks, the finished flag and the original checkbox state. A viewing-only
            // screen sets no result.
            data.putIntegerArrayListExtra(StringCipher.decrypt(""), selectedPositions);
            data.putExtra(StringCipher.decrypt(""), complete);
            data.putExtra(StringCipher.decrypt(""), originalBox.isChecked());
            setResult(RESULT_OK, data);
        }
        finish();
        // The closing animation is chosen after finish(); fade wins over none when both apply.
        if (restoreStyle == RestoreStyle.FADE || animType == IMAGE_PREVIEW_ANIM_TYPE.FADE) {
            overridePendingTransition(0, android.R.anim.fade_out);
        } else if (restoreStyle == RestoreStyle.NONE || animType == IMAGE_PREVIEW_ANIM_TYPE.PLAIN) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs only when the screen really finishes, not when it is rebuilt, so a rebuilt screen
        // still finds the handed-over lists.
        if (isFinishing()) {
            viewDataList = null;
            imageDataList = null;
        }
    }
}
