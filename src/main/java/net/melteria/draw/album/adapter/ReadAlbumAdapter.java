package net.melteria.draw.album.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.util.EglUtils;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

import net.melteria.draw.R;
import net.melteria.draw.activities.WorkDetailNewActivity;
import net.melteria.draw.adapters.BaseAdapter;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.album.model.PaintAlbumWork;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.net.bean.DanmuBean;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ImageUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.DateUtils;
import net.melteria.draw.utils.NumberFormatUtils;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.WaterMarkImageView;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.request.RequestOptions;

import util.common.DensityUtil;

import master.flame.danmaku.ui.widget.DanmakuView;

import app.state.AppState;
import app.state.RoundedRectTransform;

import app.danmu.WorkInfo;
import app.danmu.DanmuPlayer;
import app.danmu.WorkItem;

import app.callback.AlbumWorkListener;

import app.share.AlbumBadgeRenderer;

import app.collect.UserActions;

import app.crypto.StringCipher;

public class ReadAlbumAdapter extends BaseAdapter<PaintAlbumWork, ReadAlbumAdapter.ViewHolder>  {

    private BaseUser user;
    private PaintAlbum album;
    protected final int coverViewType = 0, workViewType = 1, minItemHeight = ScreenUtils.dpToPx(180.0F);
    private DanmakuView.OnDanmakuClickListener clickListener;
    protected List<ViewHolder> holders = new ArrayList<>();
    private AlbumWorkListener workListener;
    private Bitmap watermark;

    public ReadAlbumAdapter(Context context) {
        super(context);
    }

    public void setClickListener(DanmakuView.OnDanmakuClickListener listener) {
        clickListener = listener;
    }

    public List<ViewHolder> getHolders() {
        return holders;
    }

    @Override
    protected ViewHolder createViewHolder(View v) {
        return null;
    }

    void loadWorkImage(PaintAlbumWork albumWork, View workView) {
        int width = albumWork.getCoverWidth();
        int height = albumWork.getCoverHeight();
        if (width == 0 || height == 0) {
            width = albumWork.getWidth();
            height = albumWork.getHeight();
        }
        String imgPath = albumWork.getImgPath();

        ViewGroup.LayoutParams lp = workView.getLayoutParams();
        int finalWidth = lp.width = AppState.screenWidth - ScreenUtils.dpToPx(24.0F);
        if (width > 0 && height > 0) {
            lp.height = (int)(finalWidth * 1.0f / width * height);
        } else {
            lp.height = 300;
        }
        int finalHeight = lp.height = lp.height > minItemHeight ? lp.height : minItemHeight;

        // 如果是长图, 要判断一下是否超过了显示范围
        if (ImageUtils.getLongImgType(width, height) == ImageUtils.LongImgType.LONG_IMAGE) {
            int texSize = EglUtils.getMaxTextureSize() - 1;
            if (lp.height > texSize) {
                lp.width = (int)(lp.width / (lp.height * 1.0f / texSize));
                lp.height = texSize;
            }
        }

        workView.setLayoutParams(lp);
        try {
            RequestOptions crOptions = new RequestOptions()
                    .centerCrop().transform(new RoundedRectTransform(8))
                    .override(lp.width, lp.height);
            if (workView instanceof WaterMarkImageView) {
                WaterMarkImageView imageView = (WaterMarkImageView) workView;
                imageView.setTag(R.id.album_tag, imgPath);
                GlideUtil.with(context)
                        .asBitmap()
                        .load(imgPath)
                        .apply(crOptions)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource,
                                                        @Nullable Transition<? super Bitmap> transition) {
                                // 视图已被复用加载其他图片时忽略
                                if (!imgPath.equals(imageView.getTag(R.id.album_tag))) {
                                    return;
                                }
                                imageView.setImageBitmap(resource);
                                lp.width = finalWidth;
                                lp.height = finalHeight;
                                workView.setLayoutParams(lp);
                            }
                        });
            }
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        ViewHolder holder;
        if (viewType == coverViewType) {
            holder = new CoverViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_read_album_cover_vertical, viewGroup, false));
        } else {
            holder = new WorkViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_read_album_vertical, viewGroup, false));
        }
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindItem(position);
        holder.bindDanmaku(position);
        holder.bindListeners(position);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.danmakuHelper.release();
        holder.danmakuView.removeAllDanmakus(true);
        holder.danmakuView.hide();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? coverViewType : workViewType;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }

    public void setAlbum(PaintAlbum album) {
        this.album = album;
    }

    public void setWorkListener(AlbumWorkListener listener) {
        this.workListener = listener;
    }


    @Override
    public int getItemCount() {
        if (items == null) return 1;
        return items.size() + 1;
    }

    void bindAuditStatus(PaintAlbumWork albumWork, TextView label) {
        label.setVisibility(View.GONE);
        if (user == null) return;
        if (user.getId() != AppState.currentUser.getId()) return;
        if (albumWork.getStatus() == 3) {
            label.setText(StringCipher.decrypt(""));
            label.setVisibility(View.VISIBLE);
            label.setBackgroundColor(Color.parseColor(StringCipher.decrypt("")));
        } else if (albumWork.getStatus() == 4) {
            label.setText(StringCipher.decrypt(""));
            label.setVisibility(View.VISIBLE);
            label.setBackgroundColor(Color.parseColor(StringCipher.decrypt("")));
        }
    }

    public abstract class ViewHolder extends RecyclerView.ViewHolder {
        View workView;
        TextView auditStatusView;
        protected DanmuPlayer danmakuHelper;
        protected DanmakuView danmakuView;
        protected WorkInfo workItem;

        ViewHolder(View itemView) {
            super(itemView);
            workView = itemView.findViewById(R.id.iv_work);
            danmakuView = itemView.findViewById(R.id.dmkView);
            auditStatusView = itemView.findViewById(R.id.tv_audit_status);
        }

        private void bindItem(int position) {
            if (position == 0) {
                try {
                    RequestOptions rrOptions = new RequestOptions()
                            .transform(new RoundedRectTransform(8));
                    if (workView instanceof ImageView) {
                        GlideUtil.with(context)
                                .load(album.getPicUrl())
                                .apply(rrOptions)
                                .into((ImageView) workView);
                    }
                }  catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
                int newHeight = (int) ((AppState.screenWidth - ScreenUtils.dpToPx(12.0F) * 2) * 483.0f / 335.0f);
                if (newHeight > AppState.screenHeight - ScreenUtils.dpToPx(200.0F))
                    newHeight = AppState.screenHeight - ScreenUtils.dpToPx(200.0F);
                workView.getLayoutParams().height = newHeight;
            } else {
                PaintAlbumWork albumWork = items.get(position-1);
                loadWorkImage(albumWork, workView);
                bindAuditStatus(albumWork, auditStatusView);
            }
        }

        protected void bindDanmaku(int position) {
            // 清理弹幕
            danmakuView.removeAllDanmakus(true);
            danmakuView.setOnDanmakuClickListener(clickListener, DensityUtil.dpToPx(20.0F), 0.0F);

            if (danmakuHelper == null) {
                danmakuHelper = new DanmuPlayer();
            }
            danmakuHelper.setDanmakuView(danmakuView);
            danmakuHelper.setWorkInfo(workItem);
        }

        public void addDanmu(DanmuBean danmu) {
            if (danmakuHelper != null)
                danmakuHelper.addDanmu(danmu);
        }

        public boolean isDanmakuRunning() {
            if (danmakuHelper != null) {
                return danmakuHelper.isPaused();
            }
            return false;
        }
        public void pauseDanmaku() {
            if (danmakuHelper != null) {
                danmakuHelper.pause();
            }
        }
        public void resumeDanmaku() {
            if (danmakuHelper != null) danmakuHelper.resume();
        }
        public void showDanmaku() {
            danmakuHelper.show();
        }
        public void hideDanmaku() {
            if (danmakuHelper != null)
                danmakuHelper.hide();
        }
        public void releaseDanmaku() {
            if (danmakuHelper != null)
                danmakuHelper.release();
        }

        protected abstract void bindListeners(int position);
    }

    protected class CoverViewHolder extends ViewHolder {

        public View root;
        ViewGroup infoContainer;
        TextView nameView, titleView, descView, infoView, subscribeCountView;
        AppCompatImageView avatar;

        public CoverViewHolder(View v) {
            super(v);
            root = v;
            infoContainer = v.findViewById(R.id.info);

            avatar = v.findViewById(R.id.iv_head);
            nameView = v.findViewById(R.id.tv_name);
            titleView = v.findViewById(R.id.tv_title);
            descView = v.findViewById(R.id.tv_desc);
            infoView = v.findViewById(R.id.tv_info);
            subscribeCountView = v.findViewById(R.id.tv_subcribeCount);

        }

        @Override
        protected void bindListeners(int position) {
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActions.openUserCenter(context, album.getUserId());
                }
            });
        }

        @Override
        protected void bindDanmaku(int position) {
            workItem = new WorkItem(album.getId());
            super.bindDanmaku(position);

            if (user == null) return;
            try {
                RequestOptions options = new RequestOptions()
                        .circleCrop().transform(new CircleCropTransform());
                GlideUtil.with(context).load(user.getAvatar()).apply(options)
                        .into(avatar);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
            nameView.setText(user.getNick());
            titleView.setText(album.getAlbumName());
            descView.setText(album.getIntroduction());
            String time = DateUtils.formatDefault(album.getLastUpdateTime());
            time = time + StringCipher.decrypt("") + album.getWorkCount() + StringCipher.decrypt("");
            infoView.setText("" + time);

            if (user.getId() == AppState.currentUser.getId()) {
                String countStr = NumberFormatUtils.formatTenThousands(album.getSubscribeCount());
                String subscribeText = StringCipher.decrypt("");
                subscribeCountView.setText("    " + countStr + subscribeText);
                subscribeCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (workListener != null)
                            workListener.onAlbumRefresh();
                    }
                });
                subscribeCountView.setVisibility(View.VISIBLE);
            } else {
                subscribeCountView.setVisibility(View.GONE);
            }
        }
    }

    public class WorkViewHolder extends ViewHolder {

        public ImageView coverImage;
        public View placeholderView;
        public View root;

        public WorkViewHolder(View v) {
            super(v);
            root = v;
            coverImage = v.findViewById(R.id.iv_link);
            placeholderView = v.findViewById(R.id.placeholder);
            if (watermark == null) {
                watermark = AlbumBadgeRenderer.createAlbumBadge(album);
            }
            if (workView instanceof WaterMarkImageView) {
                WaterMarkImageView view = (WaterMarkImageView) workView;
                view.setWaterMark(watermark);
            }
        }

        @Override
        protected void bindListeners(int position) {
            PaintAlbumWork work = items.get(position - 1);
            workView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (workListener != null) {
                        workListener.onAlbumWorkSelected(work);
                    }
                }
            });

            if (1 == work.getType()) {
                coverImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(work.getImgPath()) || work.getId() <= 0) {
                            return;
                        }
                        long workId = work.getWorkId();
                        if (workId <= 0) {
                            ToastHelper.show(String.format(ResourceHelper.getString(R.string.unnormal_url), StringCipher.decrypt("")));
                        } else {
                            Intent i = new Intent(context, WorkDetailNewActivity.class);
                            i.putExtra(StringCipher.decrypt(""), "");
                            i.putExtra(StringCipher.decrypt(""), "" + workId);
                            i.putExtra(StringCipher.decrypt(""), 12);
                            context.startActivity(i);
                        }
                    }
                });
                coverImage.setVisibility(View.VISIBLE);
            } else {
                coverImage.setVisibility(View.GONE);
            }

            workView.setTag(work);
            workView.setOnLongClickListener(longClickListener);
        }

        @Override
        protected void bindDanmaku(int position) {
            workItem = (WorkInfo) items.get(position-1);
            super.bindDanmaku(position);

            root.setTag(R.id.iv_work, items.get(position-1));
            danmakuView.setTag(R.id.iv_work, items.get(position-1));
            int itemCount = items.size();
            if (position == itemCount) {
                placeholderView.setVisibility(View.VISIBLE);
            } else {
                placeholderView.setVisibility(View.GONE);
            }
            if (watermark == null) {
                watermark = AlbumBadgeRenderer.createAlbumBadge(album);
            }
        }
    }

}
