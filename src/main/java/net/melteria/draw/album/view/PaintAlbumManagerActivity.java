/*
 * Shows the works of one album in a three-column grid and lets the user reorder them, add existing
 * works or import gallery images, and save the result to the server. Works are loaded through
 * refresh, which guards against overlapping requests, and placed into the adapter. Edit mode,
 * toggled from the top bar's right text, enables drag reordering and the save button. Added works
 * come back through onActivityResult and are saved at once, then the list is reloaded. Gallery
 * images are size-checked and uploaded on a background executor by ImportImagesTask, whose
 * callbacks call saveWorks once every upload has succeeded.
 */
package net.melteria.draw.album.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.crypto.StringCipher;
import net.melteria.draw.api2.AlbumApi;
import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.activities.LocalImageActivity;
import net.melteria.draw.album.adapter.PaintAlbumManagerAdapter;
import net.melteria.draw.album.model.PaintAlbumWork;
import net.melteria.draw.album.model.PaintAlbumWorkResult;
import net.melteria.draw.album.ui.GridSpacingItemDecoration;
import net.melteria.draw.common.AlbumUploader;
import app.state.AppSession;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.managers.ApiManager;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.WorkSaveService;
import net.melteria.draw.net.bean.AlbumWork;
import net.melteria.draw.utils.DialogHelper;
import net.melteria.draw.utils.ImageSizeChecker;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.commonImagepre.ImagePreviewBuilder;
import net.melteria.draw.view.commonImagepre.RestoreStyle;
import net.melteria.draw.view.commonImagepre.ViewData;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaintAlbumManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key for the album id; the start methods call the value a position, and
     * setActiContentView reads it back into albumId.
     */
    public static String EXTRA_POSITION = StringCipher.decrypt("");

    /**
     * Package-private so ImportImagesTask can start uploads through it; created in initData.
     */
    AlbumUploader ossUploader;
    /**
     * Cached pool created in initData; it runs import tasks off the main thread and is shut down
     * in onDestroy.
     */
    private ExecutorService executor;
    /**
     * Progress dialog for image import, separate from the base loading dialog used while loading
     * and saving; it is held only while shown.
     */
    private ProgressDialog loadingDialog;
    private WorkItemListener workListener;
    /**
     * Stays 0 until setActiContentView reads the intent, which yields -1 when the extra is absent;
     * it is sent with every load and save.
     */
    private int albumId = 0;

    private TopBar topBar;
    private NoDataAndErrorDataView noDataView;
    private EmptyRecyclerView recyclerView;
    private Button saveButton;
    private PaintAlbumManagerAdapter adapter;
    /**
     * Set by refresh and cleared in both load callbacks, so a second refresh during a request does
     * nothing.
     */
    private boolean isLoading = false;
    /**
     * Reused for each preview launch and cleared first, so it holds only the children that were
     * visible at the last click.
     */
    private ArrayList<ViewData> viewDataList = new ArrayList<>();
    Call<PaintAlbumWorkResult> workCall = null;

    /**
     * Uses request code 100, so the caller receives RESULT_OK after any successful save made on
     * this page.
     */
    public static void startForResult(Activity activity, int position) {
        Intent intent = new Intent(activity, PaintAlbumManagerActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Same as startForResult, but no result is delivered back to the caller.
     */
    public static void start(Context context, int position) {
        Intent intent = new Intent(context, PaintAlbumManagerActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_pa_manager);
        albumId = getIntent().getIntExtra(EXTRA_POSITION, -1);
    }

    @Override
    protected void initView() {
        topBar = (TopBar) findViewById(R.id.topbar);
        // The count starts at 0 and is replaced with the adapter's work count after a successful
        // load.
        topBar.setTitle(String.format(getString(R.string.album_work_manage), 0));
        noDataView = (NoDataAndErrorDataView) findViewById(R.id.view_no_data);
        recyclerView = (EmptyRecyclerView) findViewById(R.id.rv);
        adapter = new PaintAlbumManagerAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(noDataView);
        saveButton = findViewById(R.id.btn_save);
    }

    @Override
    protected void initData(Bundle arg0) {
        ossUploader = new AlbumUploader();
        executor = Executors.newCachedThreadPool();
        // refresh uses topBar and recyclerView, so initView must have run before this.
        refresh();
    }

    @Override
    protected void bindListener() {
        adapter.setCallback(getWorkListener());
        setupRecyclerView();
        topBar.setNavigationClickListener(null);
        saveButton.setOnClickListener(this);
        // The retry button of the error view reloads through the same guarded refresh.
        noDataView.setRetryHandler(this::refresh);
        // The selected state of the right text records edit mode: selected means editing.
        topBar.getTextView_right().setSelected(false);
        topBar.setRightText(StringCipher.decrypt(""), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(topBar.getTextView_right().isSelected()) {//编辑模式，切换为不可编辑模式
                    // Leaving edit mode turns off reordering in the adapter and hides the save
                    // button.
                    topBar.setRightText(StringCipher.decrypt(""));
                    adapter.setSelectMode(false);
                    topBar.getTextView_right().setSelected(false);
                    saveButton.setVisibility(View.GONE);
                } else {
                    // Entering edit mode turns on reordering and shows the save button, so saving
                    // is offered only while editing.
                    topBar.setRightText(StringCipher.decrypt(""));
                    adapter.setSelectMode(true);
                    topBar.getTextView_right().setSelected(true);
                    saveButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fetches the album's works for the current user and fills the adapter; it is reached through
     * refresh, which sets isLoading, and both callbacks clear that flag. On any failure, including
     * a status other than 1 or an exception while reading the body, the list shows its error state
     * and the edit toggle is hidden.
     */
    public void loadWorks() {
        int userId = AppSession.currentUser.getId();
        showBaseLoadingDialog();
        workCall = ApiManager.getInstance().create(AlbumApi.class).getWorks(userId, String.valueOf
                (albumId));
        workCall.enqueue(new Callback<PaintAlbumWorkResult>() {
            @Override
            public void onFailure(Call<PaintAlbumWorkResult> call, Throwable t) {
                dismissBaseLoadingDialog();
                adapter.setShowData(false);
                recyclerView.setError();
                topBar.getTextView_right().setVisibility(View.GONE);
                isLoading = false;
            }

            @Override
            public void onResponse(Call<PaintAlbumWorkResult> call, Response<PaintAlbumWorkResult> response) {
                dismissBaseLoadingDialog();
                boolean success = false;
                try {
                    PaintAlbumWorkResult result = response.body();
                    // Status 1 is the only value treated as success; any other status, or a null
                    // body, falls through to the error branch below.
                    if (result != null && 1 == result.getStatus()) {
                        // The edit toggle is offered only when the album has at least one work.
                        if(result.getData().getWorks().size() > 0){
                            topBar.getTextView_right().setVisibility(View.VISIBLE);
                        } else {
                            topBar.getTextView_right().setVisibility(View.GONE);
                        }
                        adapter.setShowData(true);
                        adapter.setData(result.getData().getWorks());
                        topBar.setTitle(String.format(getString(R.string.album_work_manage), adapter.getWorkCount()));
                        recyclerView.reset();
                        success = true;
                    }
                } catch (Exception e) {
                    // An exception here, such as missing data in the body, leaves success false,
                    // so the error branch still runs.
                    e.printStackTrace();
                } finally {
                    // Cleared even when reading the body throws, so refresh can run again.
                    isLoading = false;
                }
                if (!success) {
                    adapter.setShowData(false);
                    recyclerView.setError();
                    topBar.getTextView_right().setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Called from the drag callback with adapter positions; does nothing before the adapter
     * exists.
     */
    public void swapItems(int fromPosition, int toPosition) {
        if (adapter != null) {
            adapter.moveItem(fromPosition, toPosition);
        }
    }

    /**
     * Returns at once while a load is in flight; otherwise it hides the edit toggle, shows the
     * loading state and starts loadWorks.
     */
    public void refresh() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        topBar.getTextView_right().setVisibility(View.GONE);
        recyclerView.setLoading();
        loadWorks();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Works chosen in AllWorkGridActivity are converted to the request type and saved
                // right away; saveWorks then reloads the page instead of finishing it.
                case 100:
                    if (data != null) {
                        ArrayList<PaintAlbumWork> paintAlbumWorks = (ArrayList<PaintAlbumWork>) data.getSerializableExtra(AllWorkGridActivity.EXTRA_SELECTED_WORKS);
                        List<AlbumWork> albumWorks = new ArrayList<>();
                        for (PaintAlbumWork work : paintAlbumWorks) {
                            albumWorks.add(new AlbumWork(work.getId(), work.getImgPath(), work.getWidth(),
                                    work.getHeight(), work.getType()));
                        }
                        saveWorks(albumWorks, false);
                    }
                    break;
                // Paths picked in LocalImageActivity go through the size check and the upload in
                // importImages.
                case 101:
                    List<String> paths = data.getStringArrayListExtra(StringCipher.decrypt(""));
                    importImages(paths);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Saves the adapter's current order and closes the page on success.
            case R.id.btn_save:
                saveWorks(collectAlbumWorks(), true);
                break;
        }
    }

    /**
     * Posts the given works for this album and the current user behind a loading dialog. On
     * success it sets RESULT_OK and then either finishes or reloads; on failure it only shows the
     * error and leaves the page as it is.
     */
    final void saveWorks(List<AlbumWork> albumWorks, final boolean shouldFinish) {
        showBaseLoadingDialog(false, false, StringCipher.decrypt(""));
        ApiManager.getInstance()
                .create(WorkSaveService.class)
                .save(AppSession.currentUser.getId(), albumId, albumWorks)
                .enqueue(new Callback<ResultBase>() {
                    @Override
                    public void onFailure(Call<ResultBase> call, Throwable t) {
                        ToastHelper.show(t.getMessage(), ToastHelper.ToastType.ERROR);
                        dismissBaseLoadingDialog();
                    }

                    @Override
                    public void onResponse(Call<ResultBase> call,
                                           Response<ResultBase> response) {
                        ResultBase result = response.body();
                        // A missing body shows the HTTP message; a body with a status other than 1
                        // shows its own message.
                        if (result == null || result.getStatus() != 1) {
                            ToastHelper.show(result == null ? response.message() : result.getMsg(), ToastHelper.ToastType.ERROR);
                            dismissBaseLoadingDialog();
                            return;
                        }
                        ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
                        dismissBaseLoadingDialog();
                        // Lets a caller that used startForResult know the album changed.
                        setResult(RESULT_OK);
                        // shouldFinish is true only for the save button; additions and imports
                        // stay on the page and reload.
                        if (shouldFinish) {
                            finish();
                        } else {
                            refresh();
                        }
                    }
                });
    }

    /**
     * Builds a fresh list from the adapter's works in their current order, so callers such as
     * ImportCallback can append to it without changing the adapter's data.
     */
    final List<AlbumWork> collectAlbumWorks() {
        List<PaintAlbumWork> originWorks = adapter.getWorks();
        List<AlbumWork> list = new ArrayList();
        for (PaintAlbumWork w : originWorks) {//过滤掉不需要的字段值
            AlbumWork aw = new AlbumWork(w.getId(), w.getImgPath(), w.getWidth(), w.getHeight(), w.getType());
            list.add(aw);
        }
        return list;
    }

    private class WorkItemListener implements PaintAlbumManagerAdapter.AdapterCallback {
        @Override
        public void onItemClick(PaintAlbumWork work, int position) {
            // The screen position, measured size and adapter position of each visible child are
            // recorded so the preview can return to the matching grid cell.
            viewDataList.clear();
            int num = recyclerView.getChildCount();
            ImageView thumbImageView = null;//传到查看大图页面的imageView
            for (int i = 0; i < num; i++) {
                int adapterPosition = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i));

                int[] location = new int[2];
                recyclerView.getChildAt(i).getLocationOnScreen(location);
                ViewData holder = new ViewData();
                holder.x = location[0];
                holder.y = location[1];
                holder.width = recyclerView.getChildAt(i).getMeasuredWidth();
                holder.height = recyclerView.getChildAt(i).getMeasuredHeight();
                holder.position = adapterPosition;

                viewDataList.add(holder);
                // The thumbnail is found only when the tapped item is among the visible children;
                // otherwise the preview starts without one.
                if (adapterPosition == position) {
                    thumbImageView = (ImageView) recyclerView.getChildAt(i).findViewById(R.id.iv_pic);
                }
            }

            ImagePreviewBuilder builder = ImagePreviewBuilder.getInstance();
            builder.setRequestCode(81);
            builder.setDataList(adapter.getDataList());
            builder.setPosition(position);
            builder.setRestoreStyle(RestoreStyle.GRID);
            builder.setViewDataList(viewDataList);
            if (thumbImageView != null) {
                builder.setThumbView(thumbImageView);
            }
            builder.start(PaintAlbumManagerActivity.this);
        }

        @Override
        public void onAddClick(int position, ArrayList<PaintAlbumWork> works) {
            showAddWorkDialog();
        }
    }

    /**
     * Created once and reused, so the adapter always gets the same listener instance.
     */
    private WorkItemListener getWorkListener() {
        if (workListener == null) {
            workListener = new WorkItemListener();
        }
        return workListener;
    }

    private void setupRecyclerView() {
        // Three columns, with 3 dp of spacing converted to pixels.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, com.scwang
                .smartrefresh.layout.util.DensityUtil.dp2px(3), true));
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only real work cells can be dragged, in any of four directions, and only in edit
                // mode. Swipe flags are always 0, so items cannot be swiped away.
                if(isSelectMode() && viewHolder instanceof PaintAlbumManagerAdapter.RealDataViewHolder) {
                    return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                } else {
                    return makeMovementFlags(0, 0);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView,
                                  RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning true tells ItemTouchHelper the move was handled; the adapter reorders
                // items only in edit mode.
                if(isSelectMode()) {
                    int fromPosition = viewHolder.getAdapterPosition();
                    int toPosition = target.getAdapterPosition();
                    swapItems(fromPosition, toPosition);
                }
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
            }
        };

        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Edit mode is judged from the right text: it must be visible and its text must equal a fixed
     * label.
     */
    private boolean isSelectMode(){
        TextView textView_right = topBar.getTextView_right();
        return textView_right.getVisibility() == View.VISIBLE
                && textView_right.getText().toString().equals(StringCipher.decrypt(""));
    }

    /**
     * Bottom sheet with two choices: pick existing works (request code 100) or pick gallery images
     * (request code 101). Each choice dismisses the sheet after starting its activity.
     */
    private void showAddWorkDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_album_work, null);
        view.findViewById(R.id.tv_work).setOnClickListener(v -> {
            // The current works are passed along together with the album id.
            AllWorkGridActivity.startForResult(this, adapter.getWorks(), albumId, 100);
            dialog.dismiss();
        });
        view.findViewById(R.id.tv_gallery).setOnClickListener(v -> {
            Intent intent = new Intent(PaintAlbumManagerActivity.this, LocalImageActivity.class);
            intent.putExtra(StringCipher.decrypt(""), 2);
            intent.putExtra(StringCipher.decrypt(""), 10);
            startActivityForResult(intent, 101);
            dialog.dismiss();
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Does nothing when no dialog is held, and clears the field so later calls skip the dismiss;
     * ImportImagesTask and ImportCallback call it as well.
     */
    final void dismissProgressDialog() {
        if (this.loadingDialog != null) {
            loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    private void showProgressDialog() {
        // Any earlier dialog is dismissed first, so at most one import dialog is held.
        dismissProgressDialog();
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(true);
        builder.setMessage(StringCipher.decrypt(""));
        loadingDialog = DialogHelper.createProgressDialog(this, builder);
    }

    /**
     * Imports picked gallery images. If the size check with a limit of 8192 by 8192 fails, nothing
     * is uploaded and a dialog offers to pick again. Otherwise the progress dialog is shown and
     * decoding and uploading start on the executor.
     */
    private void importImages(List<String> paths) {
        if (!ImageSizeChecker.checkSize(paths, 8192, 8192)) {
            final String msg = String.format(ResourceHelper.getString(R.string.max_pic_width_tips), 8192);
            CommonDialog.Builder builder = new CommonDialog.Builder(mActivity);
            builder.setMessage(msg);
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.import_img_again, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, LocalImageActivity.class);
                    intent.putExtra(StringCipher.decrypt(""), 2);
                    intent.putExtra(StringCipher.decrypt(""),  10);
                    // Picking again returns through request code 101 and runs this check once
                    // more.
                    startActivityForResult(intent, 101);
                }
            });
            builder.create().show();
        } else {
            showProgressDialog();
            // The progress dialog shown above is closed by the task on a decode failure, or by the
            // callbacks on an upload failure or after the last success.
            executor.execute(new ImportImagesTask(this, paths));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running import task, and both dialogs are dismissed so that
        // neither outlives the activity.
        dismissProgressDialog();
        dismissBaseLoadingDialog();
        executor.shutdownNow();
    }
}
