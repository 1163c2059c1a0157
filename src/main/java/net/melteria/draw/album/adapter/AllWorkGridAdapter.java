/*
 * Grid of PaintAlbumWork items backed by one list: setWorks replaces it and addWorks extends it,
 * each followed by a full notifyDataSetChanged. Every position uses view type 1, built from a
 * PAManagerItemView. Each bind first wires the check, picture and overlay clicks, then loads the
 * image through Glide and shows the overlay for works already joined. toImageDataList turns the
 * same list, in the same order, into ImageData for the preview tool, so positions match between
 * the two.
 */
package net.melteria.draw.album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.album.model.PaintAlbumWork;
import net.melteria.draw.album.ui.PAManagerItemView;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.UriUtils;
import net.melteria.draw.view.commonImagepre.ImageData;

import com.bumptech.glide.request.RequestOptions;

import app.state.RoundedRectTransform;

import theme.DrawableFactory;

import app.crypto.StringCipher;

public class AllWorkGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Never null, because it is created here and both setters skip null input; before data
     * arrives, getItemCount sees an empty list.
     */
    private ArrayList<PaintAlbumWork> works = new ArrayList<>();
    private OnWorkClickListener listener;
    private Context context;


    public AllWorkGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * 追加合并数据
     */
    public void addWorks(ArrayList<PaintAlbumWork> works) {
        // A null list is ignored and the current works stay in place; setWorks does the same.
        if (works == null) {
            return;
        }
        this.works.addAll(works);
        notifyDataSetChanged();
    }

    /**
     * 该方法为预览 工具类赋值数据
     */
    public ArrayList<ImageData> toImageDataList() {
        ArrayList<ImageData> datas = new ArrayList<>();
        for (int i = 0; i < works.size(); i++) {
            ImageData data = new ImageData();
            PaintAlbumWork work = works.get(i);
            data.path = work.getImgPath();
            data.width = work.getWidth();
            data.height = work.getHeight();
            // Author is left null for every entry; only the path and the size come from the work.
            data.author = null;
            datas.add(data);
        }
        return datas;
    }

    /**
     * 替换全部数据
     */
    public void setWorks(ArrayList<PaintAlbumWork> works) {
        if (works == null) {
            return;
        }
        this.works.clear();
        this.works.addAll(works);
        notifyDataSetChanged();
    }


    public void setOnWorkClickListener(OnWorkClickListener l) {
        listener = l;
    }

    @Override
    public int getItemCount() {
        return works == null ? 0 : works.size();
    }


    public interface OnWorkClickListener {
        void onItemClick(PaintAlbumWork work, int position);

        void onCheckClick(PaintAlbumWork work);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates RealDataViewHolder. Listeners are
        // bound before the data on each bind.
        RealDataViewHolder dataHolder = (RealDataViewHolder) holder;
        dataHolder.bindClickListeners(position);
        dataHolder.bindData(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType always returns 1, so this case is the only one reached; any other type
        // would return null.
        switch (viewType) {
            case 1:
                PAManagerItemView v = new PAManagerItemView(parent.getContext());
                return new RealDataViewHolder(v);
        }
        return null;
    }


    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so after the list changes they follow the row rather
        // than the work.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public class RealDataViewHolder extends RecyclerView.ViewHolder {

        private View itemRoot;
        private ImageView picImage;
        private ImageView checkButton;
        private View cantSelectView;

        public RealDataViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            picImage = itemView.findViewById(R.id.iv_pic);
            checkButton = itemView.findViewById(R.id.checkbtn);
            cantSelectView = itemView.findViewById(R.id.cant_select_view);

            // Built once per holder, since the checkbox drawable does not depend on the bound
            // work.
            checkButton.setImageDrawable(DrawableFactory.checkboxDrawable(context));
        }

        /**
         * New listeners are made on each bind and capture the work and position at that time, so
         * item clicks report the bound position.
         */
        public void bindClickListeners(final int position) {
            final PaintAlbumWork work = works.get(position);
            checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCheckClick(work);
                    }
                }
            });

            picImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(work, position);
                    }
                }
            });

            cantSelectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the overlay over a joined work only shows a decrypted message
                    // instead of reaching the item or check listeners.
                    ToastHelper.show(StringCipher.decrypt("l/XVjfr2hdHDkdbCld35i/jJlszNisn9lePxjtLl"));
                }
            });
        }

        public void bindData(int position) {
            final PaintAlbumWork work = works.get(position);
            // Selection state comes from the model, so a recycled holder shows the right checkbox.
            checkButton.setSelected(work.isSelected());
            try {
                String imgPath = work.getImgPath();
                // Unless the path already contains the decrypted marker text, UriUtils appends a
                // decrypted extra parameter; paths that already carry it load unchanged.
                if (!imgPath.contains(StringCipher.decrypt("CEwBFxJdERsBFwQDAw=="))) {
                    imgPath = UriUtils.appendParameter(work.getImgPath(), StringCipher.decrypt("CEwBFxJdERsBFwQDA00SGh0NFU4eAQYKLxMfFwsWPh0EDQ=="));
                }
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.album_placeholder)
                        .transform(new RoundedRectTransform(4))
                        .error(R.mipmap.album_placeholder);
                GlideUtil.with(itemRoot.getContext())
                        .load(imgPath)
                        .apply(options)
                        .into(picImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //添加作品 可以选择的作品限制为 不是绘本中已存在的
            cantSelectView.setVisibility(work.isJoin() ? View.VISIBLE : View.GONE);
        }
    }

}
