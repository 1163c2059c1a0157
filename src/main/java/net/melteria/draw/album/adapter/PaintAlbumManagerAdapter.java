package net.melteria.draw.album.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.album.model.PaintAlbumWork;
import net.melteria.draw.album.ui.PAManagerItemView;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.UriUtils;

import com.bumptech.glide.request.RequestOptions;

import util.common.DensityUtil;

import app.state.RoundedRectTransform;

import app.crypto.StringCipher;

import theme.ThemeUtils;
import theme.DrawableFactory;

public class PaintAlbumManagerAdapter extends RecyclerView.Adapter<PaintAlbumManagerAdapter.BaseWorkViewHolder> {

    public static int maxWorkCount = 100;

    private Context context;
    private List<PaintAlbumWork> works;
    private OnWorkActionListener listener;
    private boolean loaded;
    public boolean editMode;

    @Override
    public void onBindViewHolder(@NonNull BaseWorkViewHolder holder, int position) {
        //未满时首项为拍照入口
        if (works.size() < maxWorkCount) {
            position--;
        }
        holder.bindData(position);
        holder.bindListeners(position);
    }

    @NonNull
    @Override
    public BaseWorkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseWorkViewHolder holder = null;
        switch (viewType) {
            case 0:
                View itemLayout = View.inflate(context, R.layout.item_camera, null);
                holder = new CameraViewHolder(itemLayout);
                break;
            case 1:
                PAManagerItemView itemView = new PAManagerItemView(parent.getContext());
                holder = new PaintAlbumManagerAdapter.RealDataViewHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        if (!loaded) {
            return 0;
        }
        if (works == null) return 1;
        return works.size() < maxWorkCount ? works.size() +
                1 : works.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(works == null) {
            return 0;
        }
        return (works.size() < maxWorkCount && position == 0) ? 0 : 1;
    }

    static abstract class BaseWorkViewHolder extends RecyclerView.ViewHolder {

        BaseWorkViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void bindData(int pos);

        protected abstract void bindListeners(int pos);
    }

    public class RealDataViewHolder extends BaseWorkViewHolder {

        private PAManagerItemView itemView;

        public RealDataViewHolder(PAManagerItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        @Override
        public void bindListeners(final int pos) {
            if (pos >= works.size()) {
                return;
            }
            final PaintAlbumWork work = works.get(pos);

            itemView.getmDeleteImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = works.indexOf(work);
                    if (index == -1) return;
                    works.remove(index);
                    notifyDataSetChanged();
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onItemClick(work, pos);
                    }
                }
            });

        }

        @Override
        protected void bindData(int pos) {
            if (pos >= works.size()) {
                return;
            }
            PaintAlbumWork work = works.get(pos);


            try {
                String url = null;
                if(work.getImgPath().contains(StringCipher.decrypt(""))) {
                    url = work.getImgPath();
                } else {
                    url = UriUtils.appendParameter(work.getImgPath(),
                            StringCipher.decrypt(""));
                }


                RequestOptions options = new RequestOptions().placeholder(R.mipmap.album_placeholder);
                options = options.transform(new RoundedRectTransform(4)).error(R.mipmap.album_placeholder);
                GlideUtil.with(context).load(url).apply(options).into(itemView.getPicImageView());
                if(editMode){
                    itemView.getmDeleteImageView().setVisibility(View.VISIBLE);
                }else{
                    itemView.getmDeleteImageView().setVisibility(View.INVISIBLE);
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    class CameraViewHolder extends BaseWorkViewHolder {
        private ImageView coverView;

        CameraViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_cover);
        }

        @Override
        protected void bindListeners(int pos) {
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onCameraClick(maxWorkCount, (ArrayList<PaintAlbumWork> )works);
                    }
                }
            });
        }

        @Override
        protected void bindData(int pos) {
            Drawable dr = DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(4.0F), ThemeUtils.resolveContextAttr(context, R.attr.replied_comment_bg).data);
            coverView.setBackground(dr);
        }
    }

    public interface OnWorkActionListener {
        void onItemClick(PaintAlbumWork work, int position);
        void onCameraClick(int maxWorkCount, ArrayList<PaintAlbumWork> selections);
    }
}
