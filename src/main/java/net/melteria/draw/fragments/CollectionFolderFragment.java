/*
 * Shows the current user's collection folders in a paged, pull-to-refresh list and keeps that list
 * in step with folder and collected-work changes posted on the event bus. Pull-to-refresh and
 * load-more both call loadFolders, and the shared page counter decides whether a response replaces
 * the list or is appended to it. initData uses the views that bindViews found, builds the adapter
 * and starts the first load with autoRefresh. The two event handlers edit the adapter's list in
 * place and then notify it. Row thumbnails are sized from itemHeight, which is derived from the
 * screen width.
 */
package net.melteria.draw.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.activities.CollectFolderDetailActivity;
import net.melteria.draw.activities.CreateCollectFolderActivity;
import net.melteria.draw.model.result.collect.CollectFolderListResult;
import net.melteria.draw.model.result.collect.CollectFolderModel;
import net.melteria.draw.model.result.collect.CollectWork;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.ImageAndTextView;
import net.melteria.draw.view.decoration.FansDecoration;
import net.melteria.draw.view.emptyview.CollectionNoDataView;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.state.AppState;

import app.event.CollectSnapshot;
import app.event.CollectFolderEntry;

import app.database.ApiClient;

import app.api.CollectApi;

import org.greenrobot.eventbus.Subscribe;

import http.ApiCall;
import http.ApiCallback;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class CollectionFolderFragment extends BaseFragment implements View.OnClickListener {

    private  SmartRefreshLayout refreshLayout;
    private  EmptyRecyclerView recyclerView;
    private  CollectionNoDataView noDataView;
    private CollectFolderAdapter adapter;

    /**
     * page is the next page to request: it starts at 1, goes back to 1 on refresh and rises by one
     * after each response with a body; each request asks for pageSize items.
     */
    private int page=1,pageSize = 20;

    /**
     * Pixel height shared by each row's thumbnail strip and its four image views; it stays 0 until
     * updateItemHeight runs.
     */
    private int itemHeight = 0;

    /**
     * One method serves both gestures, so both callbacks end the refresh and the load-more
     * animations whichever one started the call.
     */
    private void loadFolders() {
        ApiClient.getInstance().create(CollectApi.class)
                .getFolders(AppState.currentUser.getId(), page, pageSize, true)
                .enqueue(new ApiCallback<CollectFolderListResult>() {
                    @Override
                    public void onFailure(ApiCall<CollectFolderListResult> call, Throwable t) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        ToastHelper.showMessage(t.getMessage());
                    }

                    @Override
                    public void onResponse(ApiCall<CollectFolderListResult> call, Response<CollectFolderListResult> response) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        CollectFolderListResult result = response.body();
                        if (result != null) {
                            // page is read when the response arrives, not when the request was
                            // sent; page 1 replaces the whole list so a refresh drops stale rows,
                            // and later pages append.
                            if (page == 1) {
                                adapter.setFolders(result.getData());
                            } else {
                                adapter.addFolders(result.getData());
                            }
                            // After the server reports no further pages, load-more stays off until
                            // onRefresh clears the flag.
                            if (!result.isHasMore()) {
                                refreshLayout.setNoMoreData(true);
                            }
                            // page only advances when a body arrived, so after a failure or an
                            // empty body the next load-more asks for the same page again.
                            page++;
                        } else {
                            // Retrofit gives a null body for unsuccessful responses, and that case
                            // lands here.
                            ToastHelper.showMessageRes(R.string.rating_works_error);
                        }
                    }
                });
    }

    private void updateItemHeight() {
        // Splits the screen width, less 70dp, into four equal integer cells; for example, a 1080px
        // screen at density 3 gives (1080 - 210) / 4 = 217, with the remainder dropped.
        itemHeight = (AppState.screenWidth - ScreenUtils.dpToPx(70.0F)) / 4;
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int themeIndex) {

    }

    public static CollectionFolderFragment newInstance(){
        CollectionFolderFragment fragment = new CollectionFolderFragment();
        Bundle bundle = new Bundle();
        // The argument bundle is left empty; the fragment reads no arguments.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        // Clicks from the empty-state view reach this fragment's onClick, which only reacts to the
        // create-tips view.
        noDataView.setNoDataActionListener(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts from page 1 so the response replaces the list instead of
                // appending, and reopens load-more after an earlier "no more data".
                page = 1;
                refreshLayout.setNoMoreData(false);
                loadFolders();
            }
        });
        // Load-more keeps the current page value, so it asks for the page after the last one that
        // loaded.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadFolders();
            }
        });
    }

    @Override
    protected void initData() {
        // Must run before the adapter binds any row, otherwise every row would get a height of 0.
        updateItemHeight();
        adapter = new CollectFolderAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new FansDecoration(ScreenUtils.dpToPx(5.0F)));
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(noDataView);
        // Starts the first load through the refresh listener registered in initViews, so page is
        // reset to 1 first.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void bindViews(View rootView) {
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = rootView.findViewById(R.id.recylerview);
        noDataView = rootView.findViewById(R.id.view_no_data);
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        // Recomputes the height from the current AppState.screenWidth and rebinds every row so
        // rows already bound take the new height.
        updateItemHeight();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_collection_folder, container, false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_create_tips) {
            // Passing null opens the create screen for a new folder rather than an existing one.
            CreateCollectFolderActivity.launch(getContext(), null);
        }
    }

    /**
     * The folder list may be null until data arrives, and getItemCount treats null as empty.
     * setFolders keeps the caller's list itself, and the event handlers change the list returned
     * by getFolders directly before calling notify.
     */
    class CollectFolderAdapter extends RecyclerView.Adapter<CollectFolderAdapter.FolderViewHolder> {

        private ArrayList<CollectFolderModel> folders;

        /**
         * A null page of results is ignored; otherwise the list is created lazily if needed and
         * the items are appended.
         */
        public void addFolders(ArrayList<CollectFolderModel> folders) {
            if (folders != null) {
                if (this.folders == null) {
                    this.folders = new ArrayList<>();
                }
                this.folders.addAll(folders);
                notifyDataSetChanged();
            }
        }

        public void addFolder(CollectFolderModel folder) {
            if (folders == null) {
                folders = new ArrayList<>();
            }
            // Inserted at index 0 so a newly created folder shows first.
            folders.add(0, folder);
            notifyDataSetChanged();
        }

        public ArrayList<CollectFolderModel> getFolders() {
            return folders;
        }

        @NonNull
        @Override
        public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_collect_folder_list, parent,false);
            return new FolderViewHolder(view);
        }

        public void setFolders(ArrayList<CollectFolderModel> folders) {
            this.folders = folders;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return folders == null ? 0 : folders.size();
        }

        class FolderViewHolder extends RecyclerView.ViewHolder {
            View bgPics;
            ImageAndTextView pic1, pic2, pic3, pic4;
            TextView nameText, introText;

            public FolderViewHolder(@NonNull View itemView) {
                super(itemView);
                bgPics = itemView.findViewById(R.id.bg_pics);
                pic1 = itemView.findViewById(R.id.iv_pic1);
                pic2 = itemView.findViewById(R.id.iv_pic2);
                pic3 = itemView.findViewById(R.id.iv_pic3);
                pic4 = itemView.findViewById(R.id.iv_pic4);

                nameText = itemView.findViewById(R.id.tv_name);
                introText = itemView.findViewById(R.id.tv_intro);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
            final CollectFolderModel folder = folders.get(position);
            // Fixes the strip height to the shared itemHeight, so every row has the same thumbnail
            // size.
            holder.bgPics.getLayoutParams().height = itemHeight;
            ArrayList<ImageAndTextView> imageAndTextViews = new ArrayList<>();
            imageAndTextViews.add(holder.pic1);
            imageAndTextViews.add(holder.pic2);
            imageAndTextViews.add(holder.pic3);
            imageAndTextViews.add(holder.pic4);
            final ArrayList<CollectWork> collectWorks = folder.getCollectedList();
            // Always fills four slots; slots past the end of the collected list are cleared with
            // null data, so a recycled holder does not keep another folder's images.
            for (int i = 0; i < imageAndTextViews.size(); i++) {
                ImageAndTextView imageAndTextView = imageAndTextViews.get(i);
                if (collectWorks == null || i >= collectWorks.size()) {
                    imageAndTextView.setData(null, null, false, false, 0);
                } else {
                    CollectWork collectWork = collectWorks.get(i);
                    // Image fallback order is the work's single pic, then the first of
                    // multiImages, then the first of pics. For example, a work with a null pic,
                    // empty multiImages and two pics shows pics[0]. If none match, the slot gets
                    // an empty string, or null when the pic's own path is null.
                    String imgUrl = "";
                    Work work = collectWork.getWork();
                    if (work != null) {
                        if (work.getPic() != null) {
                            imgUrl = work.getPic().getImgPath();
                        }
                        if (TextUtils.isEmpty(imgUrl) && work.getMultiImages() != null && work.getMultiImages().size() > 0) {
                            imgUrl = work.getMultiImages().get(0).getImgPath();
                        }
                        if (TextUtils.isEmpty(imgUrl) && work.getPics() != null && work.getPics().size() > 0) {
                            imgUrl = work.getPics().get(0).getImgPath();
                        }
                    }
                    // The third flag is true only for targetType 6; the fourth is true when the
                    // work is missing or its status is 2.
                    imageAndTextView.setData(imgUrl, work != null ? work.getContent() : null,
                            work != null && work.getTargetType() == 6,
                            work == null || work.getStatus() == 2, itemHeight);
                }
            }
            holder.nameText.setText(folder.getName());
            holder.introText.setText(String.format(ResourceHelper.getString(R.string.collect_work_count), folder.getWorkCount()));
            holder.itemView.setTag(folder);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // folder is final and taken per bind, so each click opens the folder of the
                    // row that was tapped.
                    CollectFolderDetailActivity.start(getContext(), folder.getId());
                }
            });
        }
    }


    // position: 1 = folder added, 2 = folder updated, 3 = folder deleted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectFolderStatusChange(CollectFolderEntry entry) {
        if (entry.position == 1) {
            adapter.addFolder(entry.folder);
        } else if (entry.position == 2) {
            ArrayList<CollectFolderModel> folders = adapter.getFolders();
            if (folders != null) {
                for (int i = 0; i < folders.size(); i++) {
                    // Folders are matched by id; only the first match is updated, and its
                    // thumbnails are replaced only when the event carries works.
                    if (folders.get(i).getId() == entry.folder.getId()) {
                        CollectFolderModel collectFolderModel = folders.get(i);
                        collectFolderModel.setName(entry.folder.getName());
                        collectFolderModel.setDescription(entry.folder.getDescription());
                        collectFolderModel.setWorkCount(entry.folder.getWorkCount());
                        if (entry.works != null) {
                            collectFolderModel.setCollectedList(entry.works);
                        }
                        break;
                    }
                }
                // Notifies even when no folder matched the id.
                adapter.notifyDataSetChanged();
            }
        } else if (entry.position == 3) {
            ArrayList<CollectFolderModel> folders = adapter.getFolders();
            if (folders != null) {
                // The match is found first and removed after the loop, so the list is not changed
                // while it is being indexed.
                CollectFolderModel collectFolderModel = null;
                for (int i = 0; i < folders.size(); i++) {
                    if (folders.get(i).getId() == entry.folder.getId()) {
                        collectFolderModel = folders.get(i);
                        break;
                    }
                }
                if (collectFolderModel != null) {
                    folders.remove(collectFolderModel);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFolderDataChange(CollectSnapshot event) {
        // countMap maps a folder id to a signed change in that folder's work count.
        if (event.countMap != null) {
            ArrayList<CollectFolderModel> folders = adapter.getFolders();
            if (folders != null) {
                boolean refresh = false;
                for (CollectFolderModel folder : folders) {
                    if (event.countMap.containsKey(folder.getId())) {
                        int count = event.countMap.get(folder.getId());
                        // The count is clamped at zero: a folder showing 3 that gets a change of
                        // -5 ends at 0.
                        folder.setWorkCount(Math.max(folder.getWorkCount() + count, 0));
                        refresh = true;
                        if (event.works != null && event.works.size() > 0) {
                            if (folder.getCollectedList() == null) {
                                folder.setCollectedList(new ArrayList<CollectWork>());
                            }
                            // For a positive change, each work not already in the list (matched by
                            // id) is put at index 0, one at a time. With [A, B] and event works
                            // [C, D], the result is [D, C, A, B].
                            if (count > 0) {
                                for (int i = 0; i < event.works.size(); i++) {
                                    CollectWork newWork = event.works.get(i);
                                    ArrayList<CollectWork> collectWorks = folder.getCollectedList();
                                    boolean add = true;
                                    for (int j = 0; j < collectWorks.size(); j++) {
                                        if (collectWorks.get(j).getId() == newWork.getId()) {
                                            add = false;
                                            break;
                                        }
                                    }
                                    if (add) {
                                        collectWorks.add(0, newWork);
                                    }
                                }
                            } else {
                                // A zero or negative change takes this branch. Matching items are
                                // collected first and removed with removeAll, so indexes do not
                                // shift during the scan.
                                ArrayList<CollectWork> removeWorks = new ArrayList<>();
                                for (int i = 0; i < event.works.size(); i++) {
                                    CollectWork removeWork = event.works.get(i);
                                    for (int j = 0; j < folder.getCollectedList().size(); j++) {
                                        CollectWork collectWork = folder.getCollectedList().get(j);
                                        if (removeWork.getId() == collectWork.getId()) {
                                            removeWorks.add(collectWork);
                                            break;
                                        }
                                    }
                                }
                                folder.getCollectedList().removeAll(removeWorks);
                            }
                        }
                    }
                }
                // Notifies only when at least one folder id was found in the map.
                if (refresh) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
