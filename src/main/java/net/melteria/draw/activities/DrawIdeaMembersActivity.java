package net.melteria.draw.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.LinkedList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.adapters.DrawIdeaMembersAdapter;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.events.DrawIdeaActionEvent;
import net.melteria.draw.fragments.DrawIdeaMemberSearchFragment;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.idea.DrawIdeaDetailResult;
import net.melteria.draw.model.result.idea.DrawIdeaMemberData;
import net.melteria.draw.model.result.idea.DrawIdeaMemberResult;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.idea.DrawIdeaMembersParam;
import net.melteria.draw.net.param.idea.UpgradeMemberParam;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.DrawIdeaWorkOptsDialog;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.decoration.FansDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

public class DrawIdeaMembersActivity extends BaseActivity implements
		ResultCallback<ResultBase>, DrawIdeaWorkOptsDialog.WorkOptionListener {
	@BindView(R.id.fl_root) View fl_root;
	@BindView(R.id.rv_members) EmptyRecyclerView rv_members;
	@BindView(R.id.swipe_refresh_layout) SmartRefreshLayout swipe_refresh_layout;
	@BindView(R.id.view_no_data) NoDataAndErrorDataView view_no_data;

	private TopBar topBar;
	private NetContract.Presenter presenter;
	
	private int page = 1;
	private boolean loading = false;
	
	private DrawIdeaMembersAdapter membersAdapter;
	private DrawIdeaDetailResult.DrawIdeaDetail drawIdea;
	
	List<DrawIdeaMemberData> ownerMembers = new LinkedList<>();
	List<DrawIdeaMemberData> adminMembers = new LinkedList<>();
	List<DrawIdeaMemberData> normalMembers = new LinkedList<>();

	@Override
	protected void initView() {
		topBar = findViewById(R.id.toolbar_members);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		topBar.showRightIcon();
		
		membersAdapter = new DrawIdeaMembersAdapter(this);
		membersAdapter.setShowFooter(true);
		membersAdapter.setShowHeader(false);
		drawIdea = getIntent().getParcelableExtra(StringCipher.decrypt(""));
		if (drawIdea == null || drawIdea.getIdea() == null) {
			ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
			return;
		}
		membersAdapter.setIdeaDetail(drawIdea);
		rv_members.setLayoutManager(new LinearLayoutManager(this));
		rv_members.setAdapter(membersAdapter);
		rv_members.setEmptyView(view_no_data);
		rv_members.addItemDecoration(new FansDecoration());

		swipe_refresh_layout.autoRefresh();
	}
	
	private void requestMembers(){
		DrawIdeaMembersParam param = new DrawIdeaMembersParam(drawIdea.getIdea().getId(), page, "");
		presenter.get(param);
	}
	
	private void refreshMembers(){
		if(swipe_refresh_layout != null){
			swipe_refresh_layout.autoRefresh();
		}
	}

	@Override
	protected void bindListener() {
		topBar.setNavigationClickListener(null);
		topBar.setRightIconClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				DrawIdeaMemberSearchFragment fragment = new DrawIdeaMemberSearchFragment();
				fragment.setIdeaDetail(mActivity, drawIdea);
				transaction.add(R.id.fl_root, fragment);
				transaction.addToBackStack(StringCipher.decrypt(""));
				transaction.commit();
			}
		});
		
		swipe_refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				if(loading) return;
				loading = true;
				requestMembers();
			}
		});
		view_no_data.setRetryHandler(() -> refreshMembers());
		swipe_refresh_layout.setOnRefreshListener(refreshLayout -> onRefreshRequested(refreshLayout));
	}
	
	private void onRefreshRequested(RefreshLayout refreshLayout) {
		loadNextPage();
	}
	
	private void upgradeMember(int userId, int action){
		UpgradeMemberParam param = new UpgradeMemberParam(drawIdea.getIdea().getId(), userId, action);
		presenter.post(param);
	}
	
	private void regroupMembers() {
		ownerMembers.clear();
		adminMembers.clear();
		normalMembers.clear();
		for (DrawIdeaMemberData member : membersAdapter.getDataList()) {
			if (member.getLevel() == 3) {
				ownerMembers.add(member);
			} else if (member.getLevel() == 2) {
				adminMembers.add(member);
			} else if (member.getLevel() == 1) {
				normalMembers.add(member);
			}
		}
		membersAdapter.clearData();
		if (ownerMembers.size() != 0) {
			DrawIdeaMemberData data = new DrawIdeaMemberData();
			data.setTitle(StringCipher.decrypt(""));
			membersAdapter.addItem(data);
			membersAdapter.addDataList(ownerMembers);
		}
		if (adminMembers.size() != 0) {
			DrawIdeaMemberData data = new DrawIdeaMemberData();
			data.setTitle(StringCipher.decrypt(""));
			membersAdapter.addItem(data);
			membersAdapter.addDataList(adminMembers);
		}
		if (normalMembers.size() != 0) {
			DrawIdeaMemberData data = new DrawIdeaMemberData();
			data.setTitle(StringCipher.decrypt(""));
			membersAdapter.addItem(data);
			membersAdapter.addDataList(normalMembers);
		}
		membersAdapter.notifyDataSetChanged();
	}
	
	private void loadNextPage() {
		if (loading) return;
		page = 1;
		swipe_refresh_layout.setNoMoreData(false);
		loading = true;
		requestMembers();
	}
	
	@Override
	protected void setActiContentView() {
		setContentView(R.layout.activity_draw_idea_members);
		this.presenter = new NetPresenter(this);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onSuccess(IParam param, ResultBase result) {
		// response to an UpgradeMemberParam request
		if (param.code() == 106013) {
			UpgradeMemberParam upgradeParam = (UpgradeMemberParam) param;
			ToastHelper.showToast(ResourceHelper.getString(R.string.operation_success), ToastHelper.ToastType.SUCCESS);
			if (membersAdapter.getDataList() != null) {
				for (int i = 0; i < membersAdapter.getDataList().size(); i++) {
					if (membersAdapter.getDataList().get(i).getUser() == null) {
						continue;
					}
					if (membersAdapter.getDataList().get(i).getUser().getId() == upgradeParam.toAdminId) {
						if (upgradeParam.action == 1) {
							membersAdapter.getDataList().get(i).setLevel(2);
						} else {
							membersAdapter.getDataList().get(i).setLevel(1);
						}
						break;
					}
				}
				regroupMembers();
			}
		} else if (result instanceof DrawIdeaMemberResult) {
			loading = false;
			DrawIdeaMemberResult rs = (DrawIdeaMemberResult) result;
			swipe_refresh_layout.finishLoadMore();
			swipe_refresh_layout.finishRefresh();
			if (rs.getData().isEmpty()) {
				swipe_refresh_layout.setNoMoreData(true);
				return;
			}
			if (page == 1) {
				membersAdapter.setDataList(rs.getData());
			} else {
				membersAdapter.addDataList(rs.getData());
			}
			page ++;
			regroupMembers();
		}
	}

	@Override
	public void onFail(IParam param, ApiException exception) {
		if(exception.isLoginExpired()){
			rv_members.setError();
		}
		if (!TextUtils.isEmpty(exception.getErrorMessage())) {
			ToastHelper.showToast(exception.getErrorMessage(), ToastHelper.ToastType.ERROR);
		}
		swipe_refresh_layout.setLoadmoreFinished(true);
		swipe_refresh_layout.finishLoadmore();
		swipe_refresh_layout.finishRefresh();
		loading = false;
	}

	@Override
	public void onBackPressed() {
		if(getSupportFragmentManager().getBackStackEntryCount() > 0){
			getSupportFragmentManager().popBackStack();
			hideSoftInput();
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.destroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void showDrawIdeaMemberActionView(DrawIdeaActionEvent event) {
		if (event != null
				&& event.getType() != 0
				&& event.getPageIndex() > 0) {
			DrawIdeaWorkOptsDialog dialog = DrawIdeaWorkOptsDialog.newInstance(event);
			dialog.setListener(this);
			dialog.showDialog(this.getSupportFragmentManager());
		}
	}

	@Override
	public void onUpgradeWork(int workId) {
	}

	@Override
	public void onSharePaidWork(int workId, String name) {
		new CommonDialog.Builder(mActivity).setTitle(StringCipher.decrypt(""))
				.setMessage(StringCipher.decrypt("") +
						(TextUtils.isEmpty(name) ? StringCipher.decrypt("") : name) +
						StringCipher.decrypt(""))
				.setSureButton(StringCipher.decrypt(""), (View view) -> {
					upgradeMember(workId, 1);
				})
				.setCancelButton(StringCipher.decrypt(""), (View.OnClickListener) null)
				.create().show();
	}

	@Override
	public void onShareWork(int workId, String name) {
		new CommonDialog.Builder(mActivity).setTitle(StringCipher.decrypt(""))
				.setMessage(StringCipher.decrypt("") +
						(TextUtils.isEmpty(name) ? StringCipher.decrypt("") : name) +
						StringCipher.decrypt(""))
				.setSureButton(StringCipher.decrypt(""), (View view) -> {
					upgradeMember(workId, 2);
				})
				.setCancelButton(StringCipher.decrypt(""), (View.OnClickListener) null)
				.create().show();
	}
}
