/*
 * Lists the courses of one category in a two-column staggered grid, with paging, a sort menu and a
 * horizontal row of level filter chips. start() passes the category id and name. initData reads
 * them, sets the title and calls autoRefresh, whose listener runs refreshCourses. refreshCourses
 * resets paging and bumps requestGeneration, then loadCourses sends page, orderType,
 * selectedLevels and categoryId, and ignores any reply whose captured generation is out of date.
 * The sort menu and StudyTypeAdapter clicks change orderType or selectedLevels and then refresh,
 * while load-more and retry call loadCourses with the current page.
 */
package net.melteria.draw.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.adapters.course.CourseListAdapter;
import net.melteria.draw.model.course.CourseLevelModel;
import net.melteria.draw.model.course.result.CourseCateDetailResult;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.decoration.CourseCateItemSpaceDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.state.AppState;

import app.database.ApiClient;

import app.api.CourseApi;

import theme.DrawableFactory;
import theme.ThemeUtils;

import http.ApiCall;
import http.ApiCallback;

import app.crypto.StringCipher;

import retrofit2.Response;

public class CourseCateDetailActivity extends BaseActivity implements View.OnClickListener {
	private TopBar topBar;
	private TextView classifyText;
	private View classifyBackground;
	private EmptyRecyclerView recyclerView;
	private NoDataAndErrorDataView emptyView;
	private SmartRefreshLayout refreshLayout;
	private RecyclerView typeRecyclerView;
	private StudyTypeAdapter typeAdapter;
	//加载列表页码
	private int page = 1;
	// Bumped on every refresh so responses to older requests can be ignored.
	private int requestGeneration = 0;
	
	//加载条数
	private int pageSize = 20;
	private CourseListAdapter courseAdapter;
	private int categoryId;
	/**
	 * 2 matches the hot menu item and 1 the newest item; the value is sent as the sort parameter.
	 */
	private int orderType = 2;
	private String categoryName;
	private ArrayList<CourseLevelModel> levels = new ArrayList<>();
	/**
	 * Level numbers currently checked in the chip row. StudyTypeAdapter both reads and toggles
	 * this list, and every request sends it.
	 */
	private ArrayList<Integer> selectedLevels = new ArrayList<>();
	
	public static void start(Context context, int categoryId, String categoryName) {
		Intent intent = new Intent(context, CourseCateDetailActivity.class);
		intent.putExtra(StringCipher.decrypt("EwAaASgU"), categoryId);
		intent.putExtra(StringCipher.decrypt("EwAaAS8RDAw="), categoryName);
		context.startActivity(intent);
	}
	
	private void loadCourses() {
		// Captured so the callbacks can tell whether a refresh happened after this request was
		// sent. Load-more requests share the generation of the last refresh.
		final int generation = requestGeneration;
		ApiClient.getInstance().create(CourseApi.class).getCoursesByCate(AppState.currentUser.getId(), page, orderType, selectedLevels, categoryId).enqueue(new ApiCallback<CourseCateDetailResult>() {
			@Override
			public void onFailure(ApiCall<CourseCateDetailResult> call, Throwable t) {
				// An outdated reply returns before finishing the refresh or load-more indicators,
				// and leaves the list untouched.
				if (generation != requestGeneration) {
					return;
				}
				refreshLayout.finishLoadMore();
				refreshLayout.finishRefresh();
				// The adapter is attached on the first reply of any kind rather than in initView.
				if (recyclerView.getAdapter() == null) {
					recyclerView.setAdapter(courseAdapter);
					
				}
				// The error state is shown only for the first page; a failed load-more keeps the
				// courses already listed.
				if (page == 1) {
					recyclerView.setError();
				}
				// The exception message is appended after a separator only when it is non-empty.
				ToastHelper.show(ResourceHelper.getString(R.string.load_fail) + (TextUtils.isEmpty(t.getMessage()) ? "" : StringCipher.decrypt("XA==") + t.getMessage()));
			}
			
			@Override
			public void onResponse(ApiCall<CourseCateDetailResult> call, Response<CourseCateDetailResult> response) {
				if (generation != requestGeneration) {
					return;
				}
				refreshLayout.finishLoadMore();
				refreshLayout.finishRefresh();
				if (response != null && response.body() != null) {
					CourseCateDetailResult courseDetailResult = response.body();
					// Status 1 is treated as success. A non-empty list replaces the courses on
					// page 1 and is appended on later pages, then page advances; after pages 1 and
					// 2 load, page is 3.
					if (courseDetailResult.getStatus() == 1) {
						if (courseDetailResult.getData() != null && courseDetailResult.getData().size() != 0) {
							if (page == 1) {
								if (recyclerView.getAdapter() == null) {
									recyclerView.setAdapter(courseAdapter);
								}
								courseAdapter.setCourses(courseDetailResult.getData());
							} else {
								courseAdapter.addCourses(courseDetailResult.getData());
							}
							courseAdapter.notifyDataSetChanged();
							++page;
						} else {
							// A null or empty list stops paging by disabling load-more until the
							// next refresh. On page 1 it also clears the list.
							refreshLayout.setEnableLoadMore(false);
							if (page == 1) {
								courseAdapter.setCourses(null);
								if (recyclerView.getAdapter() == null) {
									recyclerView.setAdapter(courseAdapter);
								} else {
									courseAdapter.notifyDataSetChanged();
								}
							}
						}
					} else {
						if (recyclerView.getAdapter() == null) {
							recyclerView.setAdapter(courseAdapter);
						}
						// Any other status keeps the current list and shows the server's message.
						ToastHelper.show(ResourceHelper.getString(R.string.load_fail) + StringCipher.decrypt("XA==") + courseDetailResult.getMsg());
					}
					
				} else {
					if (recyclerView.getAdapter() == null) {
						recyclerView.setAdapter(courseAdapter);
					}
					ToastHelper.show(ResourceHelper.getString(R.string.load_fail));
				}
			}
		});
	}
	
	/**
	 * Bumping the generation first makes replies to earlier requests be ignored, and page must be
	 * 1 before loadCourses reads it.
	 */
	private void refreshCourses() {
		requestGeneration++;
		page = 1;
		refreshLayout.setEnableLoadMore(true);
		loadCourses();
	}
	
	@Override
	protected void bindListener() {
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				refreshCourses();
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				loadCourses();
			}
		});
		emptyView.setRetryHandler(new NoDataAndErrorDataView.RetryHandler() {
			@Override
			public void onRetry() {
				loadCourses();
			}
		});
		classifyBackground.setOnClickListener(this);
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		if (getIntent() != null) {
			categoryId = getIntent().getIntExtra(StringCipher.decrypt("EwAaASgU"), 0);
			categoryName = getIntent().getStringExtra(StringCipher.decrypt("EwAaAS8RDAw="));
		}
		// The title is the category name plus a fixed suffix. A missing name extra yields the text
		// "null" followed by the suffix, because of string concatenation.
		topBar.setTitle(categoryName + StringCipher.decrypt("mM7Qg8n7"));
		// The first load goes through the refresh listener and so through refreshCourses.
		refreshLayout.autoRefresh();
	}
	
	@Override
	protected void initView() {
		topBar = (TopBar) findViewById(R.id.topBar);
		classifyText = (TextView) findViewById(R.id.tv_classify);
		classifyBackground = findViewById(R.id.bg_classify);
		classifyBackground.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(5.33f), theme.ThemeUtils.resolveContextAttr(mActivity, R.attr.course_classic_bg_color).data));
		recyclerView = (EmptyRecyclerView) findViewById(R.id.recylerview);
		emptyView = (NoDataAndErrorDataView) findViewById(R.id.view_no_data);
		recyclerView.setEmptyView(emptyView);
		// Two vertical columns, matched by the item decoration built for 2 columns.
		RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		courseAdapter = new CourseListAdapter(mActivity);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new CourseCateItemSpaceDecoration(2));
		emptyView.setVisibility(View.GONE);
		// The filter row has two levels, numbered 1 and 2; these numbers are what selectedLevels
		// holds.
		levels.add(new CourseLevelModel(1, ResourceHelper.getString(R.string.course_beginner)));
		levels.add(new CourseLevelModel(2, ResourceHelper.getString(R.string.course_advanced)));
		typeRecyclerView = (RecyclerView) findViewById(R.id.type_recyclerview);
		typeRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
		typeRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				// Adds 10 dp of space to the right of every level chip.
				outRect.right = ScreenUtils.dpToPx(10);
			}
		});
		typeAdapter = new StudyTypeAdapter(mActivity, levels);
		typeRecyclerView.setAdapter(typeAdapter);
	}
	@SuppressLint("NonConstantResourceId")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bg_classify) {
			PopupMenu popupMenu = new PopupMenu(mActivity, classifyBackground, Gravity.BOTTOM);
			popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Each item sets orderType, updates the sort label and reloads from page 1.
					// Any other item id changes nothing.
					switch (item.getItemId()) {
						case R.id.newest:
							orderType = 1;
							classifyText.setText(ResourceHelper.getString(R.string.order_by_time_desc));
							refreshCourses();
							break;
						case R.id.hotest:
							orderType = 2;
							classifyText.setText(ResourceHelper.getString(R.string.hot));
							refreshCourses();
							break;
					}
					return false;
				}
			});
			popupMenu.inflate(R.menu.course_classic_menu);
			popupMenu.show();
		}
	}
	@Override
	protected void setActiContentView() {
		setContentView(R.layout.activity_course_type_detail);
	}
	
	/**
	 * Shows the level chips and acts as the click listener for every chip. It reads and changes
	 * the activity's selectedLevels, so the selection survives rebinding and goes out with each
	 * request.
	 */
	public class StudyTypeAdapter extends RecyclerView.Adapter<StudyTypeAdapter.ItemViewHolder> implements View.OnClickListener {
		private Context context;
		private ArrayList<CourseLevelModel> models;
		public StudyTypeAdapter(Context context, ArrayList<CourseLevelModel> levels) {
			this.context = context;
			this.models = levels;
		}
		@Override
		public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
			CourseLevelModel levelModel = models.get(position);
			holder.levelName.setText(levelModel.getLevelName());
			int textColor = theme.ThemeUtils.resolveContextAttr(context, R.attr.course_normal_text_color).data;
			int backgroundColor = theme.ThemeUtils.resolveContextAttr(context, R.attr.course_type_bg_color).data;
			// Selected levels get the accent text colour and the classic background; unselected
			// ones use the themed normal colours.
			if (selectedLevels.contains(levelModel.getCourseLevel())) {
				textColor = ThemeHelper.getAccentColor(context);
				backgroundColor = theme.ThemeUtils.resolveContextAttr(context, R.attr.course_classic_bg_color).data;
			}
			holder.levelName.setTextColor(textColor);
			holder.itemView.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(5.33f), backgroundColor));
			// The tag carries the model to onClick.
			holder.itemView.setTag(levelModel);
		}
		@NonNull
		@Override
		public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_course_study, parent, false);
			return new ItemViewHolder(view);
		}
		@Override
		public int getItemCount() {
			return models == null ? 0 : models.size();
		}
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Ignores clicks from views without a level model tag.
			if (id == R.id.layout_course_study && v.getTag() instanceof CourseLevelModel) {
				CourseLevelModel levelModel = (CourseLevelModel) v.getTag();
				if (selectedLevels.contains(levelModel.getCourseLevel())) {
					// The cast selects ArrayList.remove(Object), so the level value is removed.
					// Without it, level 1 would be taken as an index and remove the element at
					// index 1.
					selectedLevels.remove((Object)levelModel.getCourseLevel());
				} else {
					selectedLevels.add(levelModel.getCourseLevel());
				}
				// Reloads the courses and redraws the chips, so both reflect the new selection.
				refreshCourses();
				notifyDataSetChanged();
			}
		}
		
		public class ItemViewHolder extends RecyclerView.ViewHolder {
			private TextView levelName;
			public ItemViewHolder(@NonNull View itemView) {
				super(itemView);
				levelName = (TextView) itemView.findViewById(R.id.tv_name);
				// Every chip routes its clicks to the adapter's onClick.
				itemView.setOnClickListener(StudyTypeAdapter.this);
			}
		}
	}
}
