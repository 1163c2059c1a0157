/*
 * Shows a list of colour palettes. Each row has a title, a "set default" radio button, delete and
 * share icons, and a nested 10-column grid of swatches run by a BaseColorSettingItemAdapter. A
 * swatch pick comes back through onColorSelected as a Point. It is stored in selectedPoint,
 * forwarded to the ColorActionListener, and the whole list is rebound so every nested grid sees
 * the same selection. Row buttons share one onClick that dispatches on view id and reads the row
 * position from the view's tag. updateColor writes one colour into a palette by (row, slot),
 * padding short palettes to 20 slots first.
 */
package net.melteria.draw.adapters;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.model.BaseColorModel;
import net.melteria.draw.utils.ThemeHelper;

import util.common.DensityUtil;

import org.greenrobot.eventbus.EventBus;

import theme.ThemeUtils;

import app.crypto.StringCipher;

public class CustomColorSettingItemAdapter extends RecyclerView.Adapter<CustomColorSettingItemAdapter.MyViewHolder> implements BaseColorSettingItemAdapter.OnColorSelectedListener, View.OnClickListener {
    /**
     * Receives every row-level action and every colour change; when it is null, clicks and swatch
     * picks are ignored.
     */
    private ColorActionListener listener;
    private Activity activity;
    private ArrayList<BaseColorModel> colorModels;
    /**
     * Starts at (-1,-1), which matches no row or slot index, and is handed to every nested grid on
     * bind.
     */
    private Point selectedPoint = new Point(-1,-1);

    public CustomColorSettingItemAdapter(Activity activity, ArrayList<BaseColorModel> colorModels, ColorActionListener listener) {
        this.activity = activity;
        this.colorModels = colorModels;
        this.listener = listener;
    }

    /**
     * Returns titles in the same order as colorModels, with one entry per palette, including null
     * titles.
     */
    public ArrayList<String> getTitles(){
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < colorModels.size(); i++) {
            titles.add(colorModels.get(i).getTitle());
        }
        return titles;
    }

    @Override
    public void onColorSelected(Point item, int position) {
        if (listener!= null){
            this.selectedPoint = item;
            listener.onColorChanged(item, position);
            // A full rebind is needed because every row's nested adapter receives selectedPoint in
            // onBindViewHolder, and the old selection may sit in a different row.
            notifyDataSetChanged();
        }
    }

    public ArrayList<BaseColorModel> getColorModels() {
        return colorModels;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        BaseColorModel model = colorModels.get(position);
        String title = model.getTitle();
        // A null or empty title is shown as a fixed decrypted label; the model itself keeps its
        // empty title.
        if (title == null || title.isEmpty()){
            title = StringCipher.decrypt("mObEgc/qhdDnnOjClf3A");
        }
        holder.titleView.setText(title);
        // Hidden first on every bind because holders are recycled, so a system row reusing a
        // deletable row's views must not keep the icon.
        holder.deleteView.setVisibility(View.GONE);

        if (!model.isDefaultTag() && !model.isSystemColor()){// 不能删除系统颜色
            holder.deleteView.setVisibility(View.VISIBLE);
        }
        // Share is hidden for system palettes only; default user palettes can still be shared but
        // not deleted.
        holder.shareView.setVisibility(model.isSystemColor() ? View.GONE : View.VISIBLE);

        if (model.isDefaultTag()){
            holder.defaultRadio.setTextColor(ThemeHelper.getAccentColor(activity));
            holder.defaultRadio.setChecked(true);
        }else {
            holder.defaultRadio.setTextColor(ThemeUtils.resolveContextAttr(activity, R.attr.name_text_color).data);
            holder.defaultRadio.setChecked(false);
        }

        // The nested adapter is created once per holder with this class as its selection listener,
        // and then reused on later binds of recycled holders.
        BaseColorSettingItemAdapter adapter = null;
        if (holder.recyclerView.getAdapter() == null){
            adapter = new BaseColorSettingItemAdapter(activity, null, this);
            holder.recyclerView.setAdapter(adapter);
        } else{
            adapter = (BaseColorSettingItemAdapter) holder.recyclerView.getAdapter();
        }
        if (adapter != null){
            // Each bind passes this row's position, the current selection and whether clicks are
            // locked, which is the case for system palettes.
            adapter.setSelectedColumn(position);
            adapter.setSelectedPoint(selectedPoint);
            adapter.setClickLocked(model.isSystemColor());
        }

        if (holder.recyclerView.getAdapter() instanceof BaseColorSettingItemAdapter) {
            BaseColorSettingItemAdapter colorAdapter = (BaseColorSettingItemAdapter) holder.recyclerView.getAdapter();
            int[] colors = model.getColors();
            colorAdapter.setColors(colors);
            // Needed because the colour array has just been replaced on an adapter that may
            // already show another palette.
            colorAdapter.notifyDataSetChanged();
        }

        // Positions are re-tagged on every bind so that recycled views report their current row to
        // onClick and to the long-click handler.
        holder.deleteView.setTag(position);
        holder.defaultRadio.setTag(position);
        holder.shareView.setTag(position);
        holder.titleView.setTag(position);

        holder.deleteView.setOnClickListener(this);
        holder.defaultRadio.setOnClickListener(this);
        holder.shareView.setOnClickListener(this);

        // The long press on the title is consumed (returns true) for every row, but it reaches the
        // listener only for non-system palettes.
        holder.titleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null && !model.isSystemColor()) {
                    listener.onItemLongClick((int) v.getTag());
                }
                return true;
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent for layout params but not attached; the RecyclerView attaches
        // it.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_custom_color_item, parent,false);
        return new MyViewHolder(view);
    }

    public void setSelectedPoint(Point selectedPoint) {
        this.selectedPoint = selectedPoint;
    }

    /**
     * Does not refresh the list; a notify call is needed afterwards for the new data to show.
     */
    public void setColorModels(ArrayList<BaseColorModel> colorModels) {
        this.colorModels = colorModels;
    }

    /**
     * Writes one colour, with x choosing the palette and y the slot. An out-of-range x does
     * nothing, and a y outside the array changes nothing but still notifies. Example: for a
     * 12-colour palette and position (2,15), row 2 is replaced by a 20-slot array. Slots 12–19 get
     * -20000000, slot 15 becomes selectedColor, and the list is rebound.
     */
    public void updateColor(Point position, int selectedColor) {
        if (colorModels != null && position.x >= 0 && position.x < colorModels.size()) {
            BaseColorModel model = colorModels.get(position.x);
            // 不足20个颜色时补齐
            int[] colors = model.getColors();
            if (colors.length < 20) {
                int[] temp = new int[20];
                for (int i = 0; i < 20; i++) {
                    if (i < colors.length){
                        temp[i] = colors[i];
                    }else {
                        temp[i] = -20000000;
                    }
                }
                // The padded array is stored on the model before editing so the new slot belongs
                // to the palette.
                colorModels.get(position.x).setColors(temp);
                colors = temp;
            }

            for (int i = 0; i < colors.length; i++) {
                if (i == position.y) {
                    colors[i] = selectedColor;
                    break;
                }
            }

            // Only a change to the default palette is posted on the EventBus, with the model
            // itself as the event.
            if (model.isDefaultTag()) { // 默认颜色改变时发送通知
                EventBus.getDefault().post(model);
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of failing.
        return null == colorModels ? 0 : colorModels.size();
    }

    @Override
    public void onClick(View view) {
        // Views with any other id are ignored; all three handled views carry the row position as
        // tag.
        switch (view.getId()){
            case R.id.delete_iv:// 删除
                if (listener != null){
                    listener.onDeleteClick((int)view.getTag());
                }
                break;
            case R.id.set_default_rb:// 设置为默认
                if (listener != null){
                    listener.onSetDefaultClick((int)view.getTag());
                }
                break;
            case R.id.share_iv: // 分享
                if (listener != null) {
                    listener.onShareClick((int) view.getTag());
                }
                break;
        }
    }

    /**
     * The grid's layout manager and decoration are set up in the constructor, so each holder gets
     * them exactly once and recycling does not stack decorations.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        private RecyclerView recyclerView;
        private TextView titleView;
        private RadioButton defaultRadio;
        private ImageView deleteView, shareView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            titleView = itemView.findViewById(R.id.item_title_tv);
            defaultRadio = itemView.findViewById(R.id.set_default_rb);
            deleteView = itemView.findViewById(R.id.delete_iv);
            shareView = itemView.findViewById(R.id.share_iv);

            recyclerView.setLayoutManager(new GridLayoutManager(activity,10));
            recyclerView.addItemDecoration(new MyItemDecoration(DensityUtil.dpToPx(4.0F)));
        }
    }

    /**
     * Spaces swatches only between cells of the 10-column grid. Example: index 13 (row 1, column
     * 3) gets left and top spacing, index 10 gets only top spacing, and index 4 gets only left
     * spacing.
     */
    public class MyItemDecoration extends RecyclerView.ItemDecoration{
        private int spacing = 0;

        public MyItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int index = parent.getChildAdapterPosition(view);
            if (index % 10 == 0){
                outRect.left = 0;
            }else {
                outRect.left = spacing;
            }
            outRect.top = index > 9 ? spacing : 0;
            outRect.right = 0;
            outRect.bottom = 0;
        }
    }

    /**
     * Every int passed to these callbacks is the palette row position taken from view tags or from
     * onColorSelected.
     */
    public interface ColorActionListener{
        // 改变颜色
        void onColorChanged(Point item, int position);
        void onItemLongClick(int position);
        void onDeleteClick(int position);
        void onSetDefaultClick(int position);
        void onShareClick(int position);
    }
}
