package net.melteria.draw.album.adapter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.album.model.PaintAlbumWork;
import net.melteria.draw.album.ui.PAManagerItemView;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.UriUtils;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.view.commonImagepre.ImageData;

import com.bumptech.glide.request.RequestOptions;

import util.common.DensityUtil;

import app.state.RoundedRectTransform;

import theme.ThemeUtils;
import theme.DrawableFactory;

import app.crypto.StringCipher;

import net.melteria.draw.utils.Logger;

public class PaintAlbumWorkManagerAdapter extends RecyclerView.Adapter<PaintAlbumWorkManagerAdapter.BaseViewHolder> {
    public boolean editMode = false;
    private List<PaintAlbumWork> works = new ArrayList<>();
    private int totalCount;
    private Handler handler = new Handler();
    private BaseActivity activity;
    private RecyclerView recyclerView;
    private boolean cameraHidden= false;
    private RecyclerView.ViewHolder selectedHolder;
    private boolean moved = false;

    public PaintAlbumWorkManagerAdapter(BaseActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
    }

    private void scheduleRefresh() {
        new RefreshRunnable().run();
    }

    public void setActiveHolder(RecyclerView.ViewHolder holder, int swipeActionType){
        if(swipeActionType == 2){
            Logger.logDebug(StringCipher.decrypt(""), StringCipher.decrypt(""));
            moved=false;
            if(null!=selectedHolder){
                ((RealDataViewHolder)selectedHolder).workView.getMaskView().setVisibility(View.GONE);
            }
            selectedHolder =holder;
            ((RealDataViewHolder)selectedHolder).workView.getMaskView().setVisibility(View.VISIBLE);
        }else{
            Logger.logDebug(StringCipher.decrypt(""), StringCipher.decrypt(""));
            if(null!=selectedHolder){
                ((RealDataViewHolder)selectedHolder).workView.getMaskView().setVisibility(View.GONE);
            }
            selectedHolder=null;
        }

    }

    public void addWorks(List<PaintAlbumWork> works) {
        if (this.works == null) {
            this.works = new ArrayList<>();
        }
        if (works != null) {
            this.works.addAll(works);
        }
    }

    public ArrayList<PaintAlbumWork> getWorks() {
        return (ArrayList<PaintAlbumWork>) works;
    }

    /**
     * 转imageData
     *
     */
    public ArrayList<ImageData> toImageDataList(){
        ArrayList<ImageData> mDatas = new ArrayList<>();
        for (int i = 0; i < works.size(); i++) {
            ImageData tempData = new ImageData();
            PaintAlbumWork work = works.get(i);
            if (!TextUtils.isEmpty(work.getOrgImgPath())) {
                tempData.path = work.getOrgImgPath();
            } else {
                tempData.path = work.getImgPath();
            }
            tempData.width = work.getWidth();
            tempData.height = work.getHeight();
            tempData.author = null;
            mDatas.add(tempData);
        }
        return mDatas;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList<PaintAlbumWork> getSelectedWorks() {
        ArrayList<PaintAlbumWork> selected = new ArrayList<>();
        if (this.works == null) {
            return selected;
        }
        for (PaintAlbumWork work : works) {
            if (work.isSelected()) {
                selected.add(work);
            }
        }
        return selected;
    }


    public void moveWork(int fromPosition, int toPosition) {
        Logger.logDebug(StringCipher.decrypt(""), StringCipher.decrypt("") + fromPosition
                + StringCipher.decrypt("") + toPosition);
        if (null == works) {
            return;
        }
//        get target
        int target = toPosition;
        if (toPosition >= works.size()) {
            target = works.size() - 1;
        }
//        switch
        if(fromPosition>target){
            works.add(target, works.get(fromPosition));
            works.remove(fromPosition + 1);
        }else{
            works.add(target + 1, works.get(fromPosition));
            works.remove(fromPosition);
        }
        moved=true;
        notifyItemMoved(fromPosition, toPosition);
    }

    public void clearSelection() {
        if (works != null) {
            for (PaintAlbumWork work : works) {
                work.setSelected(false);
            }

        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        BaseViewHolder baseViewHolder = null;
        switch (viewType) {
            case TYPE_COVER:
                v = View.inflate(this.activity, R.layout.item_camera, null);
                baseViewHolder = new CoverViewHolder(v);
                break;
            case TYPE_REAL_DATA:
                PAManagerItemView paManagerItemView = new PAManagerItemView(parent.getContext());
                baseViewHolder = new RealDataViewHolder(paManagerItemView);
                break;
        }
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        boolean show = totalCount < maxCount;
        int relativePos = position - ((!editMode&&!cameraHidden) && show ? 1 : 0);
        holder.bindView(relativePos);
        holder.bindListeners(relativePos);
    }


    public int getItemCount() {
        if (!this.enabled) {
            return 0;
        }
        //传入的list不包含cover
        if (cameraHidden||editMode) {
            return works != null ? works.size() : 0;
        }
        if (works == null) {
            return 1;
        }
        boolean show = totalCount < maxCount;
        return show ? works.size() + 1 : works.size();
    }

    public int getItemViewType(int position) {
        if (!cameraHidden&&!editMode&&works == null) {
            return TYPE_COVER;
        }
        boolean show = totalCount < maxCount;

        if (!cameraHidden&&!editMode&&show) {
            if (position == 0) {
                return TYPE_COVER;
            } else {
                return TYPE_REAL_DATA;
            }
        } else {
            return TYPE_REAL_DATA;
        }
    }

    public void handleHolderAction(RecyclerView.ViewHolder holder) {
        Logger.logDebug(StringCipher.decrypt(""), StringCipher.decrypt(""));
        if(null!=activity){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showBaseLoadingDialog(false, false, StringCipher.decrypt(""));
                }
            });
        }
        if(null!=selectedHolder){ //之前操作过
            ((RealDataViewHolder)selectedHolder).workView.getMaskView().setVisibility(View.GONE);
        }
        Runnable delay = new Runnable() {
            @Override
            public void run() {
                moved=false;
                scheduleRefresh();
            }
        };
        Object tag = holder.itemView.getTag();
        if (!moved) {
            delay.run();
        } else {
            if (tag instanceof PaintAlbumWork) {
                PaintAlbumWork work = (PaintAlbumWork) tag;
                if (null != listener) {
                    listener.onWorkChanged(work);
                }
            }
            scheduleRefresh();
        }
    }

    public void setCameraHidden(boolean cameraHidden) {
        this.cameraHidden = cameraHidden;
    }

    public void setWorks(List<PaintAlbumWork> works) {
        if (works == null) return;
        this.works.clear();
        this.works.addAll(works);
        notifyDataSetChanged();
    }

    private static final int TYPE_COVER = 0;
    private static final int TYPE_REAL_DATA = 1;
    public static int maxCount = 200;
    private boolean enabled;
    private AlbumWorkListener listener;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public interface AlbumWorkListener {
        public abstract void onWorkClicked(PaintAlbumWork work, int pos);

        public abstract void onAddClicked(int number, ArrayList<PaintAlbumWork> selectItems);

        void onWorkChanged(PaintAlbumWork work);
    }



    public void setWorkListener(AlbumWorkListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    public void setEditMode(boolean editMode) {
        if (this.editMode != editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }
    }

    abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void bindListeners(int pos);

        protected abstract void bindView(int pos);
    }

    class CoverViewHolder extends BaseViewHolder {


        private ImageView coverView;

        CoverViewHolder(View itemView) {
            super(itemView);
            this.coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
        }

        protected void bindListeners(final int relPos) {
            coverView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClicked(maxCount, (ArrayList) works);
                    }
                }
            });
        }

        protected void bindView(int pos) {
            coverView.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp( 4.0f), ThemeUtils.resolveContextAttr(activity, R.attr.replied_comment_bg).data));
        }
    }

    public class RealDataViewHolder extends BaseViewHolder {

        private PAManagerItemView workView;

        public RealDataViewHolder(PAManagerItemView itemView) {
            super(itemView);
            this.workView = itemView;
        }

        @Override
        public void bindListeners(int position) {
            if (position >= works.size()) {
                return;
            }
            final PaintAlbumWork work = works.get(position);
            this.workView.getmDeleteImageView().setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!work.isSelected()) {
                        work.setSelected(true);
                    } else {
                        work.setSelected(false);
                    }
                    workView.getmDeleteImageView().setSelected(work.isSelected());
                }
            });

            this.workView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onWorkClicked(work, position);
                    }
                }
            });
        }

        protected void bindView(int pos) {
            if (pos == RecyclerView.NO_POSITION || pos >= works.size()) {
                return;
            }
            PaintAlbumWork paintAlbumWork = works.get(pos);
            try {
                String url;
                if (paintAlbumWork.getImgPath().contains(StringCipher.decrypt(""))) {
                    url = paintAlbumWork.getImgPath();
                } else {
                    url = UriUtils.appendParameter(paintAlbumWork.getImgPath(),
                            StringCipher.decrypt(""));
                }

                Object tag = workView.getPicImageView().getTag(R.id.iv_pic);
                if (tag != null && tag instanceof String) {
                    String s = (String) tag;
                }
                if (url != null && !url.equals(workView.getPicImageView().getTag(R.id.iv_pic))) {
                    RequestOptions options = new RequestOptions().placeholder(R.mipmap.album_placeholder)
                            .transform(new RoundedRectTransform(4)).error(R.mipmap.album_placeholder);
                    if(!url.startsWith(StringCipher.decrypt(""))){
                        url= AppPreferences.getStringByKey(StringCipher.decrypt(""), "")+url;
                    }
                    GlideUtil.with(activity).load(url).apply(options).into(workView.getPicImageView());
                    workView.getPicImageView().setTag(R.id.iv_pic, url);
                }
                if (PaintAlbumWorkManagerAdapter.this.editMode) {
                    workView.getmDeleteImageView().setVisibility(View.VISIBLE);
                    workView.getmDeleteImageView().setSelected(paintAlbumWork.isSelected());
                } else {
                    workView.getmDeleteImageView().setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.workView.setTag(paintAlbumWork);
        }
    }
    public class RefreshRunnable implements Runnable {
        @Override
        public void run() {
            if (!recyclerView.isComputingLayout() && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                notifyDataSetChanged();
                if (null != activity) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.dismissBaseLoadingDialog();
                        }
                    });
                }
            } else {
                handler.post(this);
            }
        }
    }
}
