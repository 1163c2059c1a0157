package net.melteria.draw.fragments;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.melteria.draw.R;
import net.melteria.draw.adapters.DrawIdeaMembersAdapter;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.idea.DrawIdeaDetailResult;
import net.melteria.draw.model.result.idea.DrawIdeaMemberResult;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.idea.DrawIdeaMembersParam;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import theme.ThemeUtils;

import app.crypto.StringCipher;

public class DrawIdeaMemberSearchFragment extends Fragment implements View.OnClickListener, ResultCallback<ResultBase>, TextView.OnEditorActionListener {
    protected NetContract.Presenter presenter;
    DrawIdeaMembersAdapter membersAdapter;
    private Context context;
    private EmptyRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private EditText searchInput;
    private ImageView backButton;
    private DrawIdeaDetailResult.DrawIdeaDetail ideaDetail;
    private int page = 1;
    private boolean loadingMore = false;

    private void bindListeners() {
        backButton.setOnClickListener(this);
        searchInput.setOnEditorActionListener(this);
        searchInput.requestFocus();
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (loadingMore) {
                    return;
                }
                loadingMore = true;
                page++;
                loadMembers(searchInput.getText().toString());
            }
        });
        refreshLayout.setOnRefreshListener(refreshLayoutx -> {
            onRefreshRequested(refreshLayoutx);
        });
    }

    private void loadMembers(String keyword) {
        DrawIdeaMembersParam param = new DrawIdeaMembersParam(ideaDetail.getIdea().getId(), page, keyword);
        presenter.get(param);
    }

    private void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        membersAdapter = new DrawIdeaMembersAdapter(context);
        membersAdapter.setShowOwner(true);
        membersAdapter.setClickable(true);
        membersAdapter.setIdeaDetail(ideaDetail);
        recyclerView.setAdapter(membersAdapter);
    }

    private void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.rv_members);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        backButton = rootView.findViewById(R.id.img_back);
        searchInput = rootView.findViewById(R.id.et_search);
        GradientDrawable myGrad = (GradientDrawable) searchInput.getBackground();
        TypedValue itemColor = ThemeUtils.resolveContextAttr(getActivity(), R.attr.item_clor);
        myGrad.setColor(itemColor.data);
        searchInput.setBackgroundDrawable(myGrad);
    }

    private void onRefreshRequested(RefreshLayout refreshLayout) {
        if (loadingMore) {
            return;
        }
        page = 1;
        refreshLayout.setNoMoreData(false);
        loadingMore = true;
        loadMembers(searchInput.getText().toString());
    }

    public void setIdeaDetail(Context context, DrawIdeaDetailResult.DrawIdeaDetail detail) {
        this.context = context;
        this.ideaDetail = detail;
    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        loadingMore = false;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (106015 == param.code()) {
            DrawIdeaMemberResult memberResult = (DrawIdeaMemberResult) result;
            if (memberResult.getData().isEmpty()) {
                refreshLayout.setNoMoreData(true);
                return;
            }
            if (page == 1) {
                membersAdapter.setItems(memberResult.getData());
            } else {
                membersAdapter.addItems(memberResult.getData());
            }
            membersAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            getActivity().onBackPressed();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_topic_member_search, null, false);
        presenter = new NetPresenter(this);
        initViews(rootView);
        bindListeners();
        setupList();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.destroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (membersAdapter != null) {
                membersAdapter.clearItems();
            }
            page = 1;
            refreshLayout.setNoMoreData(false);
            loadMembers(v.getText().toString());
            InputMethodManager imm = (InputMethodManager) context.getSystemService(StringCipher.decrypt(""));
            if (imm != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return handled;
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        recyclerView.setError();
        if (!TextUtils.isEmpty(e.getErrorMessage())) {
            ToastHelper.showToast(e.getErrorMessage(), ToastHelper.ToastType.ERROR);
        }
        loadingMore = false;
        refreshLayout.setLoadmoreFinished(true);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }
}
