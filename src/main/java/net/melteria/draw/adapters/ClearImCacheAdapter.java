/*
 * Shows cached items as selectable rows: either a picture cell with a checkbox or a file row with
 * a radio button, chosen once by the cacheType given to the constructor. Checked state lives in
 * each ClearImCacheModel, not in the adapter. Every change goes through setItemChecked, checkAll
 * or uncheckAll, which refresh all rows and then tell the SelectionListener whether the selection
 * is empty. Row clicks call setItemChecked with the bound position, and that full refresh rebinds
 * each row's captured position. setItems only stores the list and does not refresh.
 */
package net.melteria.draw.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.fragments.ClearImCacheFragment;
import net.melteria.draw.model.ClearImCacheModel;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.MaskRImageView;
import net.melteria.draw.view.AppRequestOptions;

import com.bumptech.glide.request.RequestOptions;

import util.common.DensityUtil;

import app.crypto.StringCipher;

public class ClearImCacheAdapter extends RecyclerView.Adapter {

    /**
     * Shared by reference: setItems stores the caller's list and getItems hands the same list
     * back, so checked flags set here are visible through either.
     */
    private ArrayList<ClearImCacheModel> items;
    private Activity activity;
    private SelectionListener listener;
    /**
     * Compared with CACHE_TYPE ordinals: PICTURE selects the picture layout, and BRUSH selects the
     * brush icon in file rows.
     */
    private int cacheType;

    public ClearImCacheAdapter(Activity activity, int cacheType) {
        this.activity = activity;
        this.cacheType = cacheType;
    }

    /**
     * Clears every flag, then reports an empty selection even when there were no items.
     */
    public void uncheckAll() {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ClearImCacheModel model = items.get(i);
                model.setChecked(false);
            }
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(true);
        }
    }

    public ArrayList<ClearImCacheModel> getItems() {
        return items;
    }

    /**
     * The loop only checks that index is in range. An out-of-range index changes nothing, but the
     * adapter is still refreshed and the listener still gets the current selection state.
     */
    public void setItemChecked(int index, boolean checked) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (i == index) {
                    ClearImCacheModel model = items.get(index);
                    model.setChecked(checked);
                    break;
                }
            }
        }
        notifyDataSetChanged();
        if (listener != null) {
            // true is reported only when no item is left checked.
            listener.onSelectionChanged(!hasCheckedItem());
        }
    }

    /**
     * Stops at the first checked model; null or empty items count as nothing checked.
     */
    private boolean hasCheckedItem() {
        if (items != null) {
            for (ClearImCacheModel model : items) {
                if (model.isChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void checkAll() {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ClearImCacheModel model = items.get(i);
                model.setChecked(true);
            }
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(false);
        }
    }

    public void setItems(ArrayList<ClearImCacheModel> models) {
        items = models;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder class follows cacheType, which never changes, so this instanceof test always
        // agrees with the layout inflated in onCreateViewHolder.
        ClearImCacheModel model = items.get(position);
        if (holder instanceof PictureViewHolder) {
            PictureViewHolder vh = (PictureViewHolder) holder;
            // The same drawable serves as placeholder and error image, so the cell shows it both
            // while the file loads and if loading fails.
            RequestOptions requestOption = new AppRequestOptions()
                    .error(R.drawable.ic_img_load_error)
                    .placeholder(R.drawable.ic_img_load_error);
            // A GlideUtil failure is only logged, so the checkbox and click handling below are
            // still bound.
            try {
                GlideUtil.withActivity(activity)
                        .load(model.getFile())
                        .apply(requestOption)
                        .into(vh.picView);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
            vh.checkBox.setChecked(model.isChecked());
            // position and model are captured at bind time; setItemChecked refreshes every row, so
            // both are rebound before the next click.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setItemChecked(position, !model.isChecked());
                }

            });
            // A third of the screen width minus 30 dp, used as the cell height: on a 1080 px
            // screen where 30 dp is 90 px, (1080 - 90) / 3 = 330 px; only the height is set here.
            int width = (ScreenUtils.getScreenWidth(activity) - DensityUtil.dpToPx(30)) / 3;
            ViewGroup.LayoutParams layoutParams = vh.bgView.getLayoutParams();
            // Params can be null before the view has a parent, so a wrap-content set is made to
            // carry the size.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.height = width;
            vh.bgView.setLayoutParams(layoutParams);

            layoutParams = vh.checkBox.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The checkbox is forced to a 22 dp square on every bind.
            layoutParams.width = DensityUtil.dpToPx(22);
            layoutParams.height = DensityUtil.dpToPx(22);
            vh.checkBox.setLayoutParams(layoutParams);
        } else {
            FileViewHolder vh = (FileViewHolder) holder;

            // File rows never load the file itself; they show a fixed icon, the brush one for
            // BRUSH and the file one for every other type.
            int placeHolder = cacheType == ClearImCacheFragment.CACHE_TYPE.BRUSH.ordinal() ? R.drawable.im_brush : R.drawable.im_file;

            try {
                GlideUtil.withActivity(activity)
                        .loadResource(placeHolder)
                        .into(vh.picView);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }

            vh.radioButton.setChecked(model.isChecked());
            // A null time is shown as empty text, so a recycled row does not keep an older time.
            vh.timeText.setText(model.getTime() == null ? "" : model.getTime());
            vh.sizeText.setText(FileHelper.formatSize(model.getSize()));
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setItemChecked(position, !model.isChecked());
                }
            });

            // The nick wins when present, else the user id, else nothing. For example, an empty
            // nick and user id 1001 show the decrypted prefix followed by 1001, and with both
            // empty the line is hidden.
            String fromUser = "";
            if (TextUtils.isEmpty(model.getNick())) {
                if (!TextUtils.isEmpty(model.getUserId())) {
                    fromUser = model.getUserId();
                }
            } else {
                fromUser = model.getNick();
            }

            vh.fromUserText.setVisibility(TextUtils.isEmpty(fromUser) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(fromUser))
                vh.fromUserText.setText(StringCipher.decrypt("lvzLjObaWw==") + fromUser);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only PICTURE gets the picture layout; every other cacheType, BRUSH included, gets the
        // file layout, and viewType is not used.
        if (cacheType == ClearImCacheFragment.CACHE_TYPE.PICTURE.ordinal()) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_clear_imcache_picture, parent, false);
            return new PictureViewHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_clear_imcache_file, parent, false);
            return new FileViewHolder(view);
        }
    }

    /**
     * bgView gets its height on each bind, and picView shows the cached file through Glide.
     */
    public class PictureViewHolder extends RecyclerView.ViewHolder {


        MaskRImageView picView;
        CheckBox checkBox;
        FrameLayout bgView;

        public PictureViewHolder(@NonNull View itemView) {
            super(itemView);
            bgView = itemView.findViewById(R.id.bg_view);
            picView = itemView.findViewById(R.id.pic_iv);
            checkBox = itemView.findViewById(R.id.checkbox);
        }

    }

    /**
     * picView here holds only the type icon, not the file's content.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {


        RadioButton radioButton;
        ImageView picView;
        TextView timeText;
        TextView sizeText;
        TextView fromUserText;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radioButton);
            picView = itemView.findViewById(R.id.pic_iv);
            timeText = itemView.findViewById(R.id.time_tv);
            sizeText = itemView.findViewById(R.id.size_tv);
            fromUserText = itemView.findViewById(R.id.from_user);
        }

    }

    /**
     * onSelectionChanged takes true from uncheckAll, and from setItemChecked when no item is left
     * checked. checkAll passes false.
     */
    public interface SelectionListener {
        void onSelectionChanged(boolean empty);
    }
}
