/*
 * Shows a full-screen dialog with a festival image loaded through Glide and places invisible
 * clickable zones over parts of that image. readArguments takes the model and a JSON list of ids
 * from the arguments, dismisses if no model is present, and otherwise starts the image load. When
 * the image arrives, its intrinsic size is stored, layoutImage fits it centred within size limits
 * that depend on orientation and device class, and layoutButtons maps each button's fractional
 * coordinates onto the image's rectangle. A configuration change reruns the layout after a short
 * delay. On dismiss, if the image had loaded, the model's id is added to the id list and written
 * to preferences.
 */
package net.melteria.draw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.activities.WebViewActivity;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.fragments.BaseDialogFragment;
import net.melteria.draw.model.FestivalActivityModel;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.AppPreferences;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import app.state.AppState;

import app.crypto.StringCipher;

public class FestivalActivityDialog extends BaseDialogFragment implements View.OnClickListener {


    private FrameLayout container;
    private TextView loadingText;

    private ImageView bgImage;

    private FestivalActivityModel model;
    private int margin = ScreenUtils.dpToPx(25);
    private String idsJson;

    private ArrayList<Integer> selectedIds = null;

    private ArrayList<View> buttonViews = new ArrayList<>();
    /**
     * These start at 1 and are replaced by the drawable's intrinsic size when the image loads.
     */
    private int imageWidth = 1;
    private int imageHeight = 1;

    /**
     * This flag gates both the relayout on configuration change and the recording of the id on
     * dismiss.
     */
    private boolean imageLoaded = false;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (imageLoaded) {
            // Layout runs after a 250 ms delay rather than at once, so layoutImage measures the
            // container after the change has been applied.
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutImage();
                }
            }, 250);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_festival_dialog, container, false);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        bindViews(view);
        // readArguments must follow bindViews, because loadBackground uses loadingText and
        // bgImage.
        readArguments();
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only a dialog whose image has loaded counts as shown; a failed load dismisses without
        // recording anything.
        if (imageLoaded) {
            recordShown();
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // model stays null when there are no arguments or the key is absent, and in that case
            // the dialog dismisses itself.
            model = bundle.getParcelable(StringCipher.decrypt("HQ4KAQ0="));
            idsJson = bundle.getString(StringCipher.decrypt("EQIaDRcZFRAnEBI="));
        }

        if (model == null) {
            dismiss();
        } else {
            loadBackground();
        }
    }

    private void bindViews(View view) {
        container = (FrameLayout) view.findViewById(R.id.bg_view);
        loadingText = (TextView) view.findViewById(R.id.tv_loading);
        bgImage = (ImageView) view.findViewById(R.id.bg_pic);
    }

    private void loadBackground() {
        if (!TextUtils.isEmpty(idsJson)) {
            // selectedIds stays null for an empty or missing JSON string, and recordShown then
            // starts a new list.
            selectedIds = JsonUtils.parseList(idsJson, Integer.class);
        }
        loadingText.setVisibility(View.VISIBLE);
        // The image request times out after 5000 ms, which leads to onLoadFailed.
        RequestOptions options = new RequestOptions().timeout(5000);
        try {
            GlideUtil.with(getContext())
                    .load(model.getBackgroundUrl())
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull final Target<Drawable> target, boolean isFirstResource) {
                            ToastHelper.show(StringCipher.decrypt("ltXVgevYhdbPkuDflfrBhtnclcXYhsDEn8zx"));
                            dismiss();
                            // Returning false lets Glide continue its own failure handling on the
                            // target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(@NonNull final Drawable resource, @NonNull Object model, final Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                            if (getContext() == null) {
                                // If the fragment has no context any more, returning true stops
                                // Glide from setting the drawable and skips the layout.
                                return true;
                            }
                            loadingText.setVisibility(View.GONE);

                            imageWidth = resource.getIntrinsicWidth();
                            imageHeight = resource.getIntrinsicHeight();
                            imageLoaded = true;
                            layoutImage();
                            // Returning false lets Glide put the drawable into bgImage.
                            return false;
                        }
                    })
                    .into(bgImage);
        } catch (GlideUtil.GlideException e) {
            // A GlideUtil failure is only logged, and the loading text stays visible.
            e.printStackTrace();
        }
    }

    // Places an invisible clickable view over each button area of the image.
    private void layoutButtons(Rect imgRect) {
        // Zones from an earlier layout are removed first, so relayouts do not stack duplicate
        // views.
        if (buttonViews.size() > 0) {
            for (int i = 0; i < buttonViews.size(); i++) {
                View button = buttonViews.get(i);
                if (button != null) {
                    container.removeView(button);
                }
            }
            buttonViews.clear();
        }

        if (model != null) {
            ArrayList<FestivalActivityModel.ButtonItem> buttons = model.getButtons();
            if (buttons != null && buttons.size() > 0) {
                for (int i = 0; i < buttons.size(); i++) {
                    FestivalActivityModel.ButtonItem buttonItem = buttons.get(i);
                    // The coordinates are fractions of the image rectangle; for a rect at (100,
                    // 200) sized 400x600 with x1=0.25, x2=0.75, y1=0.5 and y2=0.75, the zone is
                    // 200x150 at a left margin of 200 and a top margin of 500.
                    float x1 = buttonItem.getX1();
                    float y1 = buttonItem.getY1();
                    float x2 = buttonItem.getX2();
                    float y2 = buttonItem.getY2();

                    View view = new View(getContext());
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.width = (int) ((imgRect.width()) * (x2 - x1));
                    layoutParams.height = (int) ((imgRect.height()) * (y2 - y1));
                    layoutParams.leftMargin = (int) (imgRect.left + (imgRect.width()) * x1);
                    layoutParams.topMargin = (int) (imgRect.top + (imgRect.height()) * y1);

                    container.addView(view, layoutParams);
                    buttonViews.add(view);

                    // The button type goes into the default tag and the link into the tag keyed by
                    // R.id.bg_pic, and onButtonClicked reads both.
                    view.setTag(buttonItem.getType());
                    view.setTag(R.id.bg_pic,buttonItem.getLink());

                    setButtonClickListener(view);
                }
            }
        }
    }

    private void setButtonClickListener(final View view) {
        view.setOnClickListener(v -> {
            onButtonClicked(view, v);
        });
    }

    private void onButtonClicked(View view, View v) {
        // Disabling the view first blocks repeated taps before the dismiss takes effect.
        view.setEnabled(false);

        // Only type 1 with a String link opens a web page, while any other zone just dismisses the
        // dialog.
        if ((int) view.getTag() == 1&&view.getTag(R.id.bg_pic)instanceof String){
            String url = (String) view.getTag(R.id.bg_pic);
            WebViewActivity.startWithContext(getContext(),"",url, VerifyLinkSource.DEFAULT);
        }

        dismiss();
    }


    // Stores the id of this activity in the preferences so it is known as shown.
    private void recordShown() {
        // The id is added only once, and the whole list is stored as JSON.
        int activityId = model.getId();
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }
        if (!selectedIds.contains(activityId)) {
            selectedIds.add(activityId);
        }
        AppPreferences.setStoredPathB(JsonUtils.toJson(selectedIds));
    }

    public void layoutImage() {
        // The container's rectangle is taken relative to the root view, and its height bounds the
        // image.
        Rect parentRect = DeviceUtils.getRelativeRect(container, container.getRootView());
        Rect out = new Rect();

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bgImage.getLayoutParams();

        int maxScreenRatio;
        int maxHeightRatio;

        // On phones, the image is bounded to half the screen width and half the container height;
        // otherwise the bounds are 4/5 of the width and 2/3 of the height.
        if (DeviceUtils.isNotTablet()) {
            maxScreenRatio = AppState.screenWidth / 2;
            maxHeightRatio = parentRect.height() / 2;
        }else{
            maxScreenRatio = AppState.screenWidth * 4 / 5;
            maxHeightRatio = parentRect.height() * 2 / 3;
        }

        // When the screen is wider than the container is tall, the height starts at 2/3 of the
        // container and the width is derived from it; if that width exceeds the cap, the width is
        // fixed at the cap and the height is derived instead. For example, with a 1600 px screen,
        // a 900 px container on a phone and a 1000x500 image, h = 1200 > 800, so the image is
        // 800x400.
        if (AppState.screenWidth > parentRect.height()) {
            int maxWidth = maxScreenRatio;
            int maxHeight = parentRect.height() * 2 / 3;

            int h = (int) (maxHeight * 1f / imageHeight * imageWidth);
            if (h > maxScreenRatio) {
                int w = (int) (maxScreenRatio * 1f / imageWidth * imageHeight);
                maxHeight = w;
            } else {
                maxWidth = h;
            }
            layoutParams.width = maxWidth;
            layoutParams.height = maxHeight;
        } else {
            // Here the width starts at the cap and the height is derived from it, capped the same
            // way. For example, with a 1080 px screen, a 1800 px container on a phone and a
            // 500x1000 image, h = 1080 > 900, so the image is 450x900.
            int maxWidth = maxScreenRatio;
            int maxHeight = maxHeightRatio;

            int h = (int) (maxScreenRatio * 1f / imageWidth * imageHeight);
            if (h > maxHeightRatio) {
                int w = (int) (maxHeightRatio * 1f / imageHeight * imageWidth);
                maxWidth = w;
            } else {
                maxHeight = h;
            }
            layoutParams.width = maxWidth;
            layoutParams.height = maxHeight;
        }

        int idealWidth = AppState.screenWidth;
        int idealHeight = parentRect.height();

        // The margins centre the image on the screen width and container height, and the same
        // margins form the rectangle that layoutButtons uses, so the zones line up with the
        // picture.
        layoutParams.leftMargin = (idealWidth - layoutParams.width) / 2;
        layoutParams.rightMargin = (idealWidth - layoutParams.width) / 2;
        layoutParams.topMargin = (idealHeight - layoutParams.height) / 2;
        layoutParams.bottomMargin = (idealHeight - layoutParams.height) / 2;

        out.left = layoutParams.leftMargin;
        out.top = layoutParams.topMargin;
        out.right = out.left + layoutParams.width;
        out.bottom = out.top + layoutParams.height;

        layoutButtons(out);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
