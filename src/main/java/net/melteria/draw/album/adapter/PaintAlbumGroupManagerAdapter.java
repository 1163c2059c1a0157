package net.melteria.draw.album.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.activities.ReadAlbumActivity;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.album.ui.PAManagerItemView;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.UriUtils;

import com.bumptech.glide.request.RequestOptions;

import app.state.RoundedRectTransform;

import app.crypto.StringCipher;

public class PaintAlbumGroupManagerAdapter extends RecyclerView.Adapter<PaintAlbumGroupManagerAdapter.BaseAlbumViewHolder>{

    private List<PaintAlbum> albums = new ArrayList<>();
    private BaseActivity activity;
    private boolean editMode;

    public PaintAlbumGroupManagerAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    static abstract class BaseAlbumViewHolder extends RecyclerView.ViewHolder {

        BaseAlbumViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void bindData(int pos);

        protected abstract void bindListeners(int pos);
    }


    public void addAlbums(List<PaintAlbum> dateList) {
        if (albums == null) {
            albums = new ArrayList<>();
        }
        if (dateList != null) {
            albums.addAll(dateList);
        }

    }

    public ArrayList<PaintAlbum> getAlbums() {
        return (ArrayList<PaintAlbum>) albums;
    }

    public ArrayList<PaintAlbum> getSelectedAlbums() {
        ArrayList<PaintAlbum> selectedAlbums = new ArrayList<>();
        if (this.albums != null) {
            for (PaintAlbum label : this.albums) {
                if (label.isSelect()) {
                    selectedAlbums.add(label);
                }
            }
        }
        return selectedAlbums;
    }

    public class RealDataViewHolder extends BaseAlbumViewHolder {

        private PAManagerItemView itemView;

        public RealDataViewHolder(PAManagerItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        @Override
        public void bindListeners(int pos) {
            if (pos >= albums.size()) {
                return;
            }
            final PaintAlbum album = albums.get(pos);

            itemView.getmDeleteImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (album.isSelect()) {
                        album.setSelect(false);
                    } else {
                        album.setSelect(true);
                    }
                    itemView.getmDeleteImageView().setSelected(album.isSelect());
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   if(editMode){
                       if (album.isSelect()) {
                           album.setSelect(false);
                       } else {
                           album.setSelect(true);
                       }
                       itemView.getmDeleteImageView().setSelected(album.isSelect());
                   }else {
                       ReadAlbumActivity.start(activity, album);
                   }
                }
            });

        }

        @Override
        protected void bindData(int pos) {
            if (pos >= albums.size()) {
                return;
            }
            final PaintAlbum album = albums.get(pos);

            try {
                String url = null;
                if (album.getPicUrl().contains(StringCipher.decrypt(""))) {
                    url = album.getPicUrl();
                } else {
                    url = UriUtils.appendParameter(album.getPicUrl(),
                            StringCipher.decrypt(""));
                }

                //防止同一图片被多次加载
                Object oldImagePath = itemView.getPicImageView().getTag(R.id.iv_pic);
                String newImagePath = null;
                if (oldImagePath != null && oldImagePath instanceof String) {
                    newImagePath = (String) oldImagePath;
                }
                if (url != null && !url.equals(newImagePath)) {
                    //没加载过了

                    RequestOptions options = new RequestOptions().placeholder(R.mipmap.album_placeholder);
                    options = options.transform(new RoundedRectTransform(4)).error(R.mipmap.album_placeholder);
                    GlideUtil.withActivity(activity).load(url).apply(options).into(itemView.getPicImageView());
                    itemView.getPicImageView().setTag(R.id.iv_pic, url);
                }
                if(editMode){
                    itemView.getmDeleteImageView().setVisibility(View.VISIBLE);
                    itemView.getmDeleteImageView().setSelected(album.isSelect());
                }else{
                    itemView.getmDeleteImageView().setVisibility(View.INVISIBLE);
                }


            }catch (Exception e){
                e.printStackTrace();
            }
            itemView.setTag(album);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseAlbumViewHolder holder, int position) {
        holder.bindData(position);
        holder.bindListeners(position);
    }

    @NonNull
    @Override
    public BaseAlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PAManagerItemView itemView = new PAManagerItemView(parent.getContext());
        return new PaintAlbumGroupManagerAdapter.RealDataViewHolder(itemView);
    }

    public void clearSelection() {
        if (albums != null) {
            for (PaintAlbum album : albums) {
                album.setSelect(false);
            }
        }
    }

    public void setAlbums(List<PaintAlbum> dataList) {
        if (dataList == null) {
            return;
        }
        this.albums.clear();
        this.albums.addAll(dataList);
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getItemCount() {
        return albums == null ? 0 : albums.size();
    }
}
