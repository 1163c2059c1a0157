package net.melteria.draw.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.result.work.Picture;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.bumptech.glide.request.RequestOptions;

import app.state.RoundedRectTransform;
import app.state.AppState;

import app.crypto.StringCipher;

public class PicsWorkManagerActivity extends BaseActivity {
    public static void start(Fragment fragment, ArrayList<Picture> pictures, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), PicsWorkManagerActivity.class);
        if (null != pictures) {
            intent.putParcelableArrayListExtra(StringCipher.decrypt(""), pictures);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    private TopBar topBar;
    private EmptyRecyclerView recyclerView;
    private NoDataAndErrorDataView noDataView;
    private final int spanCount = 3;//列数
    private ArrayList<Picture> pictures;
    private PicAdapter adapter;
    private final int maxPicCount = 9;
    private final int requestCode = 100;
    private boolean hasChanged = false;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_pics_work_manager);
    }

    @Override
    protected void initView() {
        topBar = (TopBar) findViewById(R.id.topbar);
        recyclerView = (EmptyRecyclerView) findViewById(R.id.recyclerView);
        noDataView = (NoDataAndErrorDataView) findViewById(R.id.view_no_data);
    }

    @Override
    protected void bindListener() {
        topBar.setRightText(ResourceHelper.getString(R.string.finish), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra(StringCipher.decrypt(""), pictures);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        topBar.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasChanged) {
                    new CommonDialog.Builder(mActivity)
                            .setMessage(StringCipher.decrypt(""))
                            .setCancelButton(R.string.cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            }).setSureButton(R.string.save, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra(StringCipher.decrypt(""), pictures);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }).create().show();
                } else {
                    finish();
                }
            }
        });


        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            private RecyclerView.ViewHolder selected;

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                adapter.hideSelectedMask(selected);
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                if (!isPicHolder(viewHolder)) {
                    return makeMovementFlags(0, 0);
                }
                if (viewHolder instanceof PicsWorkManagerActivity.PicAdapter.PicViewHolder) {
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
                }
                return makeMovementFlags(0, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                if (isPicHolder(viewHolder)) {
                    hasChanged = true;
                    adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                    return true;
                }
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    selected = viewHolder;
                }
                adapter.updateSelectedHolder(viewHolder, actionState);
            }
        }).attachToRecyclerView(recyclerView);


    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (null != getIntent()) {
            pictures = getIntent().getParcelableArrayListExtra(StringCipher.decrypt(""));
        }
        if (null == pictures) {
            pictures = new ArrayList<>();
        }
        adapter = new PicAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration());
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(noDataView);
    }

    private boolean isPicHolder(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof PicAdapter.PicViewHolder) {
            return true;
        }
        return false;
    }

    public class PicAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        private RecyclerView.ViewHolder selectedHolder;
        private boolean moved;

        public void updateSelectedHolder(RecyclerView.ViewHolder holder, int actionState) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                moved = false;
                if (null != selectedHolder) {
                    PicViewHolder oldView = (PicViewHolder) selectedHolder;
                    oldView.maskView.setVisibility(View.GONE);
                }
                selectedHolder = holder;
                PicViewHolder picViewHolder = (PicViewHolder) holder;
                picViewHolder.maskView.setVisibility(View.VISIBLE);
            } else {
                if (null != selectedHolder) {
                    PicViewHolder picViewHolder = (PicViewHolder) selectedHolder;
                    picViewHolder.maskView.setVisibility(View.GONE);
                }
                selectedHolder = null;
            }
        }

        public void moveItem(int fromPosition, int toPosition) {
            if (null == pictures) {
                return;
            }
            int insertPosition = toPosition;
            if (toPosition >= pictures.size()) {
                insertPosition = pictures.size() - 1;
            }
            if (fromPosition > insertPosition) {
                pictures.add(insertPosition, pictures.get(fromPosition));
                pictures.remove(fromPosition + 1);
            } else {
                pictures.add(insertPosition + 1, pictures.get(fromPosition));
                pictures.remove(fromPosition);
            }
            moved = true;
            notifyItemMoved(fromPosition, insertPosition);
        }

        public void hideSelectedMask(RecyclerView.ViewHolder viewHolder) {
            if (null != selectedHolder) {
                PicViewHolder picViewHolder = (PicViewHolder) selectedHolder;
                picViewHolder.maskView.setVisibility(View.GONE);
            }
        }


        // 构建图片加载参数
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.album_placeholder)
                .transform(new RoundedRectTransform(4))
                .error(R.mipmap.album_placeholder);

        @Override
        public int getItemCount() {
            if (null == pictures) {
                return 1;
            }
            if (pictures.size() < maxPicCount) {
                return pictures.size() + 1;
            }
            return maxPicCount;
        }

        public static final int ITEM_ADD = 1;
        public static final int ITEM_NORMAL = 2;

        @Override
        public int getItemViewType(int position) {
            if (null == pictures) {
                return ITEM_ADD;
            }
            if (position >= pictures.size()) {//添加图标
                return ITEM_ADD;
            }
            return ITEM_NORMAL;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (position < pictures.size()) {
                PicViewHolder picViewHolder = (PicViewHolder) holder;
                Picture pic = pictures.get(position);
                String filePath = pic.getLocalImgPath();
                if (!TextUtils.isEmpty(pic.getImgPath()) && pic.getImgPath().startsWith(StringCipher.decrypt(""))) {
                    filePath = pic.getImgPath();
                }
                try {
                    GlideUtil.with(mActivity).load(filePath).apply(requestOptions).into(picViewHolder.picImage);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
                picViewHolder.checkButton.setTag(pic);
            }
            // 重置item视图高度
            int itemWidth = (AppState.screenWidth - 2 * ScreenUtils.dpToPx(12.0F) - (spanCount - 1) * ScreenUtils.dpToPx(3.0F)) / spanCount;
            holder.itemView.getLayoutParams().height = itemWidth;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.checkbtn:
                    if (!(v.getTag() instanceof Picture)) {
                        return;
                    }
                    Picture pic = (Picture) v.getTag();
                    pictures.remove(pic);
                    notifyDataSetChanged();
                    hasChanged = true;
                    break;
                case R.id.bg_add:
                    Intent intent = new Intent(mActivity, LocalImageActivity.class);
                    intent.putExtra(StringCipher.decrypt(""), 2);
                    intent.putExtra(StringCipher.decrypt(""), maxPicCount - (pictures == null ? 0 : pictures.size()));
                    intent.putExtra(StringCipher.decrypt(""), true);
                    intent.putExtra(StringCipher.decrypt(""), 10 * 1024 * 1024L);
                    if (null != pictures && pictures.size() > 0) {
                        ArrayList<String> sourcePicturePathList = new ArrayList<>();
                        for (Picture tmPic : pictures) {
                            String loaclImgPath = tmPic.getLocalImgPath();
                            if (!TextUtils.isEmpty(tmPic.getImgPath()) && tmPic.getImgPath().startsWith(StringCipher.decrypt(""))) {
                                loaclImgPath = tmPic.getImgPath();
                            }
                            sourcePicturePathList.add(loaclImgPath);
                        }
                        intent.putStringArrayListExtra(StringCipher.decrypt(""), sourcePicturePathList);
                    }
                    int id = AppState.currentUser.getId();
                    if (id != 3 && id != 36740) {
                        intent.putExtra(StringCipher.decrypt(""), false);
                    }

                    startActivityForResult(intent, requestCode);
                    break;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == ITEM_ADD) {
                View v = LayoutInflater.from(mActivity).inflate(R.layout.item_pics_work_manager_add, parent, false);
                return new AddViewHolder(v);
            }
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_pics_work_manager, parent, false);
            return new PicViewHolder(v);
        }


        class AddViewHolder extends RecyclerView.ViewHolder {
            ImageView addImage;

            public AddViewHolder(@NonNull View itemView) {
                super(itemView);
                addImage = (ImageView) itemView.findViewById(R.id.iv_add);
                itemView.setOnClickListener(PicAdapter.this);
            }
        }

        class PicViewHolder extends RecyclerView.ViewHolder {
            ImageView picImage;
            ImageView checkButton;
            View maskView;

            public PicViewHolder(@NonNull View itemView) {
                super(itemView);
                picImage = (ImageView) itemView.findViewById(R.id.iv_pic);
                checkButton = (ImageView) itemView.findViewById(R.id.checkbtn);
                maskView = itemView.findViewById(R.id.maskView);
                checkButton.setOnClickListener(PicAdapter.this);
            }
        }
    }

    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        int spacing = ScreenUtils.dpToPx(3.0F);

        public GridSpacingItemDecoration() {
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = outRect.top = spacing;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            if (null == data) {
                return;
            }
            String picturePath = data.getStringExtra(StringCipher.decrypt(""));
            ArrayList<String> fPictureList = data.getStringArrayListExtra(StringCipher.decrypt(""));
            if (!TextUtils.isEmpty(picturePath)) {
                Picture pic = new Picture();
                pic.setLocalImgPath(picturePath);
                pictures.add(pic);
                adapter.notifyDataSetChanged();
                hasChanged = true;
            } else if (null != fPictureList) {
                for (int i = 0; i < fPictureList.size(); ++i) {
                    Picture pic = new Picture();
                    pic.setLocalImgPath(fPictureList.get(i));
                    pictures.add(pic);
                }
                adapter.notifyDataSetChanged();
                hasChanged = true;
            }
        }
    }
}
