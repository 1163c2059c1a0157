package net.melteria.draw.album.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.ReadAlbumActivity;
import net.melteria.draw.activities.WorkDetailNewActivity;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.album.model.PaintAlbumWork;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.net.bean.DanmuBean;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ScreenUtils;

import app.crypto.StringCipher;

import com.bumptech.glide.request.RequestOptions;

import app.state.RoundedRectTransform;
import app.state.AppState;

import app.danmu.WorkInfo;
import app.danmu.PositionListener;

import app.callback.AlbumWorkListener;

public class ReadAlbumGridFragment extends ReadAlbumBaseFragment {
    private StaggeredGridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private PaintAlbum album;
    private final int spanCount = 3;
    private List<PaintAlbumWork> works;
    private WorkAdapter adapter;
    private BaseUser user;

    public static ReadAlbumGridFragment newInstance(PaintAlbum album, ArrayList<PaintAlbumWork> albumWorks, BaseUser user) {
        ReadAlbumGridFragment fragment = new ReadAlbumGridFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(ReadAlbumActivity.EXTRA_ALBUM, album);
        arguments.putParcelableArrayList(ReadAlbumActivity.EXTRA_SOURCE, albumWorks);
        arguments.putParcelable(ReadAlbumActivity.EXTRA_POSITION, user);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int primaryColor) {

    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_read_album_grid, container, false);
    }

    @Override
    protected void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        setupItemDecoration();
        layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WorkAdapter();
    }

    private void setupItemDecoration() {
        SpacingDecoration decoration = new SpacingDecoration(spanCount);
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    protected void initViews() {

    }

    @Override
    public int getPosition(){
        return currentPosition;
    }

    @Override
    public void setSpeed(int position){
        currentPosition = position;
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            album = arguments.getParcelable(ReadAlbumActivity.EXTRA_ALBUM);
            works = arguments.getParcelableArrayList(ReadAlbumActivity.EXTRA_SOURCE);
            user = arguments.getParcelable(ReadAlbumActivity.EXTRA_POSITION);
        }
        recyclerView.setAdapter(adapter);
    }

    public void appendWorks(ArrayList<PaintAlbumWork> newWorks) {
        if (works == null) {
            works = new ArrayList<>();
        }
        if (newWorks != null) {
            works.addAll(newWorks);
            adapter.notifyDataSetChanged();
        }
    }

    public class WorkAdapter extends RecyclerView.Adapter<WorkAdapter.WorkViewHolder> {

        @NonNull
        @Override
        public WorkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_read_album_grid, parent, false);
            return new WorkViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull WorkViewHolder holder, int position) {
            final PaintAlbumWork work = works.get(position);
            // Three columns: screen width minus side margins and item spacing
            int parentWidth = (AppState.screenWidth - ScreenUtils.dpToPx(16.0F) * 2 - ScreenUtils.dpToPx(6.0F) * 2) / 3;
            ViewGroup.LayoutParams layoutParams = holder.workImage.getLayoutParams();
            layoutParams.width = parentWidth;
            layoutParams.height = (int) (1f * parentWidth * 148 / 110);
            String url = work.getImgPath();
            try {
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .transform(new RoundedRectTransform(8));
                GlideUtil.with(getContext()).load(url).apply(options).into(holder.workImage);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }

            holder.auditStatus.setVisibility(View.GONE);
            if (user != null && user.getId() == AppState.currentUser.getId()) {
                if (work.getStatus() == 3) {
                    holder.auditStatus.setText(StringCipher.decrypt(""));
                    holder.auditStatus.setVisibility(View.VISIBLE);
                    holder.auditStatus.setBackgroundColor(Color.parseColor(StringCipher.decrypt("")));
                } else if (work.getStatus() == 4) {
                    holder.auditStatus.setText(StringCipher.decrypt(""));
                    holder.auditStatus.setVisibility(View.VISIBLE);
                    holder.auditStatus.setBackgroundColor(Color.parseColor(StringCipher.decrypt("")));
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumWorkListener playerListener = ReadAlbumGridFragment.this.playerListener;
                    if (playerListener != null) {
                        playerListener.onAlbumWorkSelected(work);
                    }
                }
            });
            // 超链作品
            if (1 == work.getType()) {
                holder.linkIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(work.getImgPath()) && work.getId() > 0) {
                            // 超链作品有对应作品
                            if (work.getWorkId() > 0) {
                                Intent intent = new Intent(getContext(), WorkDetailNewActivity.class);
                                intent.putExtra(StringCipher.decrypt(""), "");
                                intent.putExtra(StringCipher.decrypt(""), "" + work.getWorkId());
                                intent.putExtra(StringCipher.decrypt(""), 12);
                                getContext().startActivity(intent);
                            } else {
                                ToastHelper.show(String.format(ResourceHelper.getString(R.string.unnormal_url), StringCipher.decrypt("")));
                            }
                        }
                    }
                });

                holder.linkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.linkIcon.setVisibility(View.GONE);
            }

            holder.itemView.setTag(work);
            holder.itemView.setOnLongClickListener(longClickListener);
        }

        @Override
        public int getItemCount() {
            return works == null ? 0 : works.size();
        }

        class WorkViewHolder extends RecyclerView.ViewHolder {
            ImageView linkIcon;
            ImageView workImage;
            TextView auditStatus;

            public WorkViewHolder(@NonNull View itemView) {
                super(itemView);
                linkIcon = itemView.findViewById(R.id.iv_link);
                auditStatus = itemView.findViewById(R.id.tv_audit_status);
                workImage = itemView.findViewById(R.id.iv_work);
            }
        }
    }

    class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing = ScreenUtils.dpToPx(6.0F);

        public SpacingDecoration(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.left = spacing;
            outRect.top = spacing;
        }
    }

    @Override
    public void setPositionListener(PositionListener positionListener) {

    }

    @Override
    public void addDanmu(DanmuBean danmuBean) {

    }

    @Override
    public WorkInfo getWorkInfo() {
        return null;
    }

    @Override
    public void seekTo(int position) {

    }

    @Override
    public void setPaused(boolean paused) {

    }
}
