/*
 * Shows a paged, checkable list of the current user's collection folders inside a
 * pull-to-load-more container, with an empty-state view when the list has no items. Loading starts
 * only when setCurFolderId resets the page to 1 and calls getData. After that, each load-more
 * gesture calls getData again for the next page. Each response either replaces or extends the
 * adapter's list. The adapter keeps the selection flag on each folder model through its checkbox,
 * and getSelectedList later reads those flags back. The caller may ask for the folder given in
 * setCurFolderId to be left out of the results.
 */
package net.melteria.draw.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import app.api.CollectApi;
import app.crypto.StringCipher;
import http.ApiCall;
import http.ApiCallback;
import app.database.ApiClient;
import app.state.AppState;
import net.melteria.draw.R;
import net.melteria.draw.model.result.collect.CollectFolderListResult;
import net.melteria.draw.model.result.collect.CollectFolderModel;
import net.melteria.draw.model.result.collect.CollectWork;
import net.melteria.draw.model.result.work.Picture;
import net.melteria.draw.model.result.work.TextWorkPic;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.UriUtils;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.emptyview.CollectionNoDataView;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import theme.ThemeUtils;

import retrofit2.Response;

public class OtherCollectFolderListView extends RelativeLayout {

    private SmartRefreshLayout swipeRefreshLayout;
    private CollectionNoDataView view_no_data;
    /**
     * Page number to request next; it starts at 1, is reset to 1 by setCurFolderId and goes up by
     * one only after a response that has a body.
     */
    private int pageNo = 1;
    private EmptyRecyclerView recyclerView;
    private FolderAdapter adapter;
    private OnDataChangeListener dataChangeListener;
    /**
     * Folder id to leave out of fetched pages, used only while removeCurFolderId is true.
     */
    private int curFolderId;
    private boolean removeCurFolderId;

    /**
     * Requests page pageNo of the current user's folders, 50 per page, and merges the result into
     * the adapter. Both refresh and load-more indicators are finished on success and on failure. A
     * failure shows the error message and leaves pageNo unchanged, so the next load-more asks for
     * the same page again.
     */
    private void getData() {
        ApiClient.getInstance().create(CollectApi.class).getFolders(AppState.currentUser.getId(), pageNo, 50, true).enqueue(new ApiCallback<CollectFolderListResult>() {
            @Override
            public void onFailure(ApiCall<CollectFolderListResult> call, Throwable t) {
                swipeRefreshLayout.finishRefresh();
                swipeRefreshLayout.finishLoadMore();
                ToastHelper.showToast(t.getMessage());
            }

            @Override
            public void onResponse(ApiCall<CollectFolderListResult> call, Response<CollectFolderListResult> response) {
                swipeRefreshLayout.finishRefresh();
                swipeRefreshLayout.finishLoadMore();
                CollectFolderListResult result = response.body();
                if (result != null) {
                    final ArrayList<CollectFolderModel> willAddList = result.getData();
                    if (willAddList != null) {
                        // leave out the folder the user is currently in
                        if (removeCurFolderId) {
                            // Only the first folder with a matching id is removed. The loop breaks
                            // right after remove(), so the index shift that removal causes never
                            // affects the iteration.
                            for (int i = 0; i < willAddList.size(); i++) {
                                CollectFolderModel folderModel = willAddList.get(i);
                                int id = folderModel.getId();
                                if (curFolderId == id) {
                                    willAddList.remove(folderModel);
                                    break;
                                }
                            }
                        }
                    }
                    // Page 1 replaces the whole list and is the only page reported to
                    // dataChangeListener. The listener may receive null when the result has no
                    // data. Later pages are only appended.
                    if (pageNo == 1) {
                        adapter.setData(result.getData());
                        if (dataChangeListener != null) {
                            dataChangeListener.onDataChanged(willAddList);
                        }
                    } else {
                        adapter.appendData(result.getData());
                    }

                    // Once the server reports no further pages, load-more is switched off. Nothing
                    // in this view turns it back on.
                    if (!result.isHasMore()) {
                        swipeRefreshLayout.setNoMoreData(true);
                    }
                    pageNo++;
                } else {
                    // A response with no body does not advance pageNo, so the same page is
                    // requested again.
                    ToastHelper.showToast(R.string.rating_works_error);
                }
            }
        });
    }

    /**
     * Returns the adapter's own list rather than a copy. It is null until the first page with data
     * arrives.
     */
    public ArrayList<CollectFolderModel> getAllList() {
        return adapter.getDataList();
    }

    /**
     * Collects, in list order, the folders whose checkbox is ticked. The result is a new list and
     * is empty when nothing is loaded or nothing is selected.
     */
    public ArrayList<CollectFolderModel> getSelectedList() {
        ArrayList<CollectFolderModel> list = adapter.getDataList();
        ArrayList<CollectFolderModel> selectedList = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                CollectFolderModel model = list.get(i);
                if (model.isSelected()) {
                    selectedList.add(model);
                }
            }
        }
        return selectedList;
    }

    public CollectionNoDataView getView_no_data() {
        return view_no_data;
    }

    /**
     * Binds each folder to a row with a cover image, a name and a checkbox. The row's checkbox
     * state is stored on the folder model itself.
     */
    class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

        private ArrayList<CollectFolderModel> data;
        /**
         * Theme colour for the all_line_gray attribute, resolved once when the adapter is built.
         * It is used as the cover background when there is no image or loading fails.
         */
        private int placeholderColor;

        public FolderAdapter() {
            placeholderColor = ThemeUtils.resolveContextAttr(getContext(), R.attr.all_line_gray).data;
        }

        @NonNull
        @Override
        public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_collection_folder_dialog, parent, false);
            return new FolderViewHolder(view);
        }

        /**
         * Adds a page to the end of the list, creating the list on first use. A null page is
         * ignored.
         */
        public void appendData(ArrayList<CollectFolderModel> list) {
            if (list != null) {
                if (data == null) {
                    data = new ArrayList<>();
                }
                data.addAll(list);
                notifyDataSetChanged();
            }
        }

        public ArrayList<CollectFolderModel> getDataList() {
            return data;
        }

        @Override
        public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
            // The cover is the first usable image found in the folder's collected works, taken in
            // order. For each work, pic's path is tried first, and the first entry of pics only
            // when pic is null. If the path is still empty, the first multi-image's imgPath is
            // tried, then its orgPath. Example: a work with a pic whose path is empty skips pics
            // entirely and goes straight to multiImages. If that work yields nothing, the next
            // work is tried.
            final CollectFolderModel folderModel = data.get(position);
            ArrayList<CollectWork> collectedList = folderModel.getCollectedList();
            String imagePath = "";
            if (collectedList != null) {
                for (int i = 0; i < collectedList.size(); i++) {
                    Work work = collectedList.get(i).getWork();
                    if (work != null) {
                        Picture pic = work.getPic();
                        ArrayList<TextWorkPic> pics = work.getPics();
                        ArrayList<Picture> multiImages = work.getMultiImages();
                        if (pic != null) {
                            imagePath = pic.getImgPath();
                        } else {
                            if (pics != null && !pics.isEmpty()) {
                                TextWorkPic pic1 = pics.get(0);
                                if (pic1 != null) {
                                    imagePath = pic1.getImgPath();
                                }
                            }
                        }
                        if (TextUtils.isEmpty(imagePath)) {
                            if (multiImages != null && multiImages.size() > 0) {
                                imagePath = multiImages.get(0).getImgPath();
                                if (TextUtils.isEmpty(imagePath)) {
                                    imagePath = multiImages.get(0).getOrgPath();
                                }
                            }
                        }
                    }
                    // imagePath is shared across iterations, but it is non-empty only at the point
                    // of breaking, so an earlier work's value never leaks into a later check.
                    if (!TextUtils.isEmpty(imagePath)) {
                        break;
                    }
                }
            }

            if (!TextUtils.isEmpty(imagePath)) {
                // Paths that lack the marker given by the first decrypted string get the second
                // decrypted string appended as a URL parameter through UriUtils.
                if (!imagePath.contains(StringCipher.decrypt("CEwBFxJdERsBFwQDAw=="))) {
                    imagePath = UriUtils.appendParameter(imagePath, StringCipher.decrypt("CEwBFxJdERsBFwQDA00SGh0NFU4eAQYKLxMfFwsW"));
                }
                try {
                    GlideUtil.with(getContext()).load(imagePath).into(holder.cover);
                    // The background is cleared on a successful load so that a placeholder colour
                    // left by a recycled row does not show behind the image.
                    holder.cover.setBackgroundColor(Color.TRANSPARENT);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                    holder.cover.setBackgroundColor(placeholderColor);
                }
            } else {
                holder.cover.setBackgroundColor(placeholderColor);
            }

            holder.nameText.setText(folderModel.getName());
            // detach the recycled listener so it does not update the previously bound model
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(folderModel.isSelected());
            // The model travels in the tag, so the listener updates whichever folder the row is
            // bound to when the box is toggled.
            holder.checkBox.setTag(folderModel);
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    CollectFolderModel model = (CollectFolderModel) buttonView.getTag();
                    model.setSelected(isChecked);
                }
            });
        }

        /**
         * Stores the given list itself rather than a copy, so getAllList returns this same
         * instance. Null leaves the adapter empty.
         */
        public void setData(ArrayList<CollectFolderModel> list) {
            this.data = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        class FolderViewHolder extends RecyclerView.ViewHolder {

            RImageView cover;
            TextView nameText;
            CheckBox checkBox;

            public FolderViewHolder(@NonNull View itemView) {
                super(itemView);
                cover = itemView.findViewById(R.id.iv_cover);
                nameText = itemView.findViewById(R.id.tv_name);
                checkBox = itemView.findViewById(R.id.checkbox);
            }
        }
    }

    public OtherCollectFolderListView(Context context) {
        super(context);
    }

    public OtherCollectFolderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtherCollectFolderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OtherCollectFolderListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Requires the inflated layout to contain the refresh layout, the empty view and the recycler
     * with these ids. The adapter only exists after this runs, so setCurFolderId and the list
     * getters must be called afterwards.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        swipeRefreshLayout = findViewById(R.id.smart_refresh_layout);
        view_no_data = findViewById(R.id.view_no_data);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(true);
        // keep the parent from intercepting the list's touch events
        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewParent parent = v.getParent();
                parent.requestDisallowInterceptTouchEvent(true);
                // Returning false lets the RecyclerView still scroll with the event after the
                // parent has been told not to intercept it.
                return false;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FolderAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(view_no_data);
        // The cast assumes the empty view's background content sits in a FrameLayout. The negative
        // margin shifts it up by 10dp, and the icon is shrunk to 50dp square.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view_no_data.getBg_content().getLayoutParams();
        params.topMargin = -ScreenUtils.dpToPx(10);
        ViewGroup.LayoutParams imgParams = view_no_data.getImageView().getLayoutParams();
        imgParams.width = ScreenUtils.dpToPx(50);
        imgParams.height = ScreenUtils.dpToPx(50);
        view_no_data.getTv_create_tips().setVisibility(View.GONE);

        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Fetches whatever page pageNo currently points to, which is the page after the
                // last successful response.
                getData();
            }
        });
    }

    /**
     * Sets which folder to leave out of the list, restarts from page 1 and fires the first
     * request. The adapter's list is replaced when that response arrives.
     */
    public void setCurFolderId(int curFolderId, boolean remove) {
        this.curFolderId = curFolderId;
        this.removeCurFolderId = remove;
        pageNo = 1;
        getData();
    }

    public void setDataChangeListener(OnDataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    /**
     * Called with the first page only, after any filtering and after the adapter has been updated.
     */
    public interface OnDataChangeListener {
        void onDataChanged(ArrayList<CollectFolderModel> list);
    }
}
