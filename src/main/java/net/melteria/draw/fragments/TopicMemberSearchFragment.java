package net.melteria.draw.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.melteria.draw.R;
import net.melteria.draw.adapters.MembersAdapter;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.TopicMemberBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.topic.TopicMembersParam;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.crypto.StringCipher;

public class TopicMemberSearchFragment extends Fragment
        implements View.OnClickListener, ResultCallback<TopicMemberBean>, TextView.OnEditorActionListener {

    @BindView(R.id.rv_members)
    EmptyRecyclerView rv_members;
    @BindView(R.id.swipe_refresh_layout)
    SmartRefreshLayout swipe_refresh_layout;
    @BindView(R.id.img_back)
    ImageView img_back;
    @BindView(R.id.et_search)
    EditText et_search;
    protected NetContract.Presenter presenter;
    private Unbinder unbinder;
    private Context context;
    private int page = 1;
    private int pageSize = 1;
    private boolean loading = false;
    MembersAdapter adapter;

    private void loadMembers(String name) {
        TopicMembersParam param = new TopicMembersParam(page, pageSize, name);
        presenter.get(param);
    }

    private void bindListeners(){
        img_back.setOnClickListener(this);
        et_search.setOnEditorActionListener(this);
        et_search.requestFocus();
        swipe_refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout swipeRefreshLayout) {
                if (loading){
                    return;
                }
                loading = true;
                loadMembers(et_search.getText().toString());
            }
        });
        swipe_refresh_layout.setOnRefreshListener(swipeRefreshLayout -> refresh(swipeRefreshLayout));
    }

    private void setupRecyclerView(){
        adapter = new MembersAdapter(context);
        adapter.setSearchMode(true);
        rv_members.setLayoutManager(new LinearLayoutManager(context));
        rv_members.setAdapter(adapter);
    }

    private void refresh(RefreshLayout swipeRefreshLayout){
        if (loading){
            return;
        }
        page = 1;
        swipe_refresh_layout.setLoadmoreFinished(false);
        loading = true;
        loadMembers(et_search.getText().toString());
    }

    @Override
    public void onSuccess(IParam param, TopicMemberBean result) {
        loading = false;
        swipe_refresh_layout.finishLoadmore();
        swipe_refresh_layout.finishRefresh();
        if (result.getData().isEmpty()) {
            swipe_refresh_layout.setLoadmoreFinished(true);
        } else {
            if (page == 1) {
                adapter.setData(result.getData());
            } else {
                adapter.addData(result.getData());
            }
            page++;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFail(IParam param, ApiException exception) {
        rv_members.setError();
        if (!TextUtils.isEmpty(exception.getErrorMessage())){
            ToastHelper.show(exception.getErrorMessage(), ToastHelper.ToastType.ERROR);
        }
        loading = false;
        swipe_refresh_layout.setLoadmoreFinished(true);
        swipe_refresh_layout.finishRefresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back){
            getActivity().onBackPressed();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        View rootView = inflater.inflate(R.layout.fragment_topic_member_search, null, false);
        unbinder = ButterKnife.bind(this, rootView);
        presenter = new NetPresenter(this);
        bindListeners();
        setupRecyclerView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH){
            adapter.clear();
            page = 1;
            swipe_refresh_layout.setLoadmoreFinished(false);
            loadMembers(v.getText().toString());
            InputMethodManager imm = (InputMethodManager) context.getSystemService(StringCipher.decrypt(""));
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        return false;
    }
}
