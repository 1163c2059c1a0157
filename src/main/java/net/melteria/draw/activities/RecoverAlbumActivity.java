package net.melteria.draw.activities;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.melteria.draw.R;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.album.model.PaintAlbumResult;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.user.HHUser;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.work.album.AlbumDeletedListParam;
import net.melteria.draw.net.param.work.album.AlbumRecoveryParam;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.DateUtils;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.ClearEditText;
import net.melteria.draw.view.DatePickerDialogHelper;
import net.melteria.draw.view.MonthYearPicker;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.bumptech.glide.request.RequestOptions;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.state.AppState;

import org.greenrobot.eventbus.EventBus;

import event.AlbumChangedEvent;

import theme.ThemeUtils;
import theme.DrawableFactory;

import app.crypto.StringCipher;

public class RecoverAlbumActivity extends BaseActivity implements View.OnClickListener, ResultCallback<ResultBase> {
    private View topContent;
    private ImageView backButton;
    private TextView titleText;
    private ClearEditText searchEditText;
    private ImageView searchIcon;
    private View filterView;
    private TextView filterText;
    private ImageView arrowView;
    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private NoDataAndErrorDataView noDataView;
    private NetPresenter presenter;
    private String keyword = "";
    private int page = 1;
    private AlbumAdapter albumAdapter;
    private long selectedDate;
    private Animation arrowUpAnimation;
    private Animation arrowDownAnimation;
    private boolean loading;
    private IParam currentListParam;

    public static void start(Context context) {
        Intent intent = new Intent(context, RecoverAlbumActivity.class);
        context.startActivity(intent);
    }

    private void initAnimations() {
        arrowUpAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        arrowUpAnimation.setInterpolator(linearInterpolator);
        arrowUpAnimation.setDuration(150);
        arrowUpAnimation.setFillAfter(true);
        arrowDownAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        arrowDownAnimation.setInterpolator(linearInterpolator);
        arrowDownAnimation.setDuration(150);
        arrowDownAnimation.setFillAfter(true);
    }

    private void recoverAlbum(PaintAlbum album) {
        AlbumRecoveryParam param = new AlbumRecoveryParam(album.getId());
        presenter.post(param);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_recover_album);
    }

    private void search() {
        KeyboardUtil.hideKeyboard(searchEditText);
        keyword = "";
        if (searchEditText.getText() != null) {
            keyword = searchEditText.getText().toString();
        }
        page = 1;
        loading = false;
        loadAlbums();
    }

    private void loadAlbums() {
        if (loading) {
            ToastHelper.showToast(R.string.loading);
            return;
        }
        loading = true;
        String startDate = "";
        String endDate = "";
        if (selectedDate > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(selectedDate);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            startDate = DateUtils.formatMillis(calendar.getTimeInMillis(), StringCipher.decrypt("")) + StringCipher.decrypt("");
            calendar.add(Calendar.MONTH, 1);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            endDate = DateUtils.formatMillis(calendar.getTimeInMillis(), StringCipher.decrypt("")) + StringCipher.decrypt("");
        }
        AlbumDeletedListParam param = new AlbumDeletedListParam(keyword, startDate, endDate, page);
        currentListParam = param;
        presenter.get(param);
    }

    private void showDatePicker() {
        arrowView.clearAnimation();
        arrowView.startAnimation(arrowUpAnimation);
        String date = filterText.getText().toString();
        int year;
        int month;
        if (date.equals(ResourceHelper.getString(R.string.all))) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
        } else {
            String[] dateArray = date.split(StringCipher.decrypt(""));
            year = Integer.valueOf(dateArray[0]);
            month = Integer.valueOf(dateArray[1]);
        }
        String format = StringCipher.decrypt("");
        String startDateString = StringCipher.decrypt("");
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        Date startDate = null;
        try {
            startDate = sdf.parse(startDateString);
        } catch (ParseException e) {
            e.printStackTrace();
            ToastHelper.showMessage(StringCipher.decrypt("") + e.getMessage());
        }
        MonthYearPicker picker = new MonthYearPicker(this, year, month, 2024, startDate);
        picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                arrowView.clearAnimation();
                arrowView.startAnimation(arrowDownAnimation);
            }
        });
        picker.setListener(new DatePickerDialogHelper.OnDateSelectedListener() {
            @Override
            public void onDateSelected(long dateMillis) {
                if (dateMillis > 0) {
                    String format = StringCipher.decrypt("");
                    String dateString = DateUtils.formatMillis(dateMillis, format);
                    filterText.setText(dateString);
                    selectedDate = dateMillis;
                } else {
                    filterText.setText(ResourceHelper.getString(R.string.all));
                    selectedDate = 0;
                }
                picker.dismiss();
                page = 1;
                loadAlbums();
            }
        });

    }

    @Override
    protected void initView() {
        presenter = new NetPresenter(this);
        topContent = findViewById(R.id.rl_top_content);
        backButton = findViewById(R.id.ic_back);
        titleText = findViewById(R.id.tv_title);
        filterView = findViewById(R.id.view_filter);
        filterText = findViewById(R.id.tv_filter);
        arrowView = findViewById(R.id.arrow);
        searchEditText = findViewById(R.id.search_edittext);
        searchIcon = findViewById(R.id.iv_search);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recylerview);
        noDataView = findViewById(R.id.view_no_data);
        GradientDrawable gradientDrawable = (GradientDrawable) searchEditText.getBackground();
        gradientDrawable.setColor(ThemeUtils.resolveContextAttr(this, R.attr.item_clor).data);
        searchEditText.setBackgroundDrawable(gradientDrawable);
        ThemeHelper.setViewNavBarColor(topContent, ThemeUtils.resolveContextAttr(this, R.attr.top_bar_color).data);
        int textColor = ThemeHelper.getNavBarTextColor(ThemeUtils.resolveContextAttr(this, R.attr.title_text_color).data);
        titleText.setTextColor(textColor);
        filterText.setTextColor(textColor);
        ThemeUtils.tintImageView(backButton, textColor);
        ThemeUtils.tintImageView(arrowView, textColor);
    }

    @Override
    protected void bindListener() {
        backButton.setOnClickListener(this);
        filterView.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    search();
                } else if (TextUtils.isEmpty(editable.toString())) {
                    search();
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                refreshLayout.setEnableLoadMore(true);
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(StringCipher.decrypt(""));
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    search();
                    return true;
                }
                return false;
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadAlbums();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadAlbums();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initAnimations();
        albumAdapter = new AlbumAdapter();
        recyclerView.addItemDecoration(new ItemSpaceDecoration(ScreenUtils.dpToPx(12.0F)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(albumAdapter);
        recyclerView.setEmptyView(noDataView);
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ic_back) {
            finish();
        } else if (id == R.id.iv_search) {
            search();
        } else if (id == R.id.view_filter) {
            showDatePicker();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onSuccess(IParam param, ResultBase r) {
        if (107014 == param.code()) {
            if (param != currentListParam) {
                return;
            }
            loading = false;
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            AlbumDeletedListParam deletedListParam = (AlbumDeletedListParam) param;
            PaintAlbumResult result = (PaintAlbumResult) r;
            if (deletedListParam.pageNo == 1) {
                albumAdapter.replaceAlbums(result.getData());
            } else {
                albumAdapter.appendAlbums(result.getData());
            }
            albumAdapter.notifyDataSetChanged();
            refreshLayout.setNoMoreData(!result.isHasMore());
            page++;
        } else if (107015 == param.code()) {
            AlbumRecoveryParam albumRecoveryParam = (AlbumRecoveryParam) param;
            ArrayList<PaintAlbum> albums = albumAdapter.getAlbums();
            if (null != albums && albums.size() > 0) {
                PaintAlbum paintAlbum = null;
                for (int i = 0; i < albums.size(); i++) {
                    PaintAlbum p = albums.get(i);
                    if (albumRecoveryParam.albumId == p.getId()) {
                        paintAlbum = p;
                        break;
                    }
                }
                if (paintAlbum != null) {
                    albums.remove(paintAlbum);
                    albumAdapter.notifyDataSetChanged();
                    HHUser user = AppState.currentUser;
                    user.setPaintAlbumCount(user.getPaintAlbumCount() + 1);
                    EventBus.getDefault().post(AppState.currentUser);
                    EventBus.getDefault().post(new AlbumChangedEvent());
                    ToastHelper.showToast(R.string.operation_success);
                }
            }
        }
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        if (107014 == param.code()) {
            if (param != currentListParam) {
                return;
            }
            loading = false;
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        } else if (107015 == param.code()) {
            ToastHelper.showMessage(StringCipher.decrypt("") + e.getMessage());
        }
    }

    public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        public ItemSpaceDecoration(int spacing) {
            this.spacing = ResourceHelper.getDimensionPixelSize(R.dimen.dp_12);
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = outRect.top = spacing;
        }
    }

    public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> implements View.OnClickListener {
        private ArrayList<PaintAlbum> albums;

        @NonNull
        @Override
        public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_recover_album, parent, false);
            return new AlbumViewHolder(view);
        }

        public void appendAlbums(ArrayList<PaintAlbum> albums) {
            if (this.albums == null) {
                this.albums = new ArrayList<>();
            }
            if (null != albums) {
                this.albums.addAll(albums);
            }
        }

        public ArrayList<PaintAlbum> getAlbums() {
            return albums;
        }

        @Override
        public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
            PaintAlbum album = albums.get(position);
            if (album.getAlbumName() != null) {
                holder.nameText.setText(album.getAlbumName());
            }
            ViewGroup.LayoutParams layoutParams = holder.coverView.getLayoutParams();
            layoutParams.width = ScreenUtils.dpToPx(80.0F);
            layoutParams.height = (int) (layoutParams.width * 1.0f * 130 / 98);
            holder.coverView.setTag(album);
            if (!TextUtils.isEmpty(album.getPicUrl())) {
                try {
                    RequestOptions options = new RequestOptions().centerCrop().override(layoutParams.width, layoutParams.height);
                    GlideUtil.with(mActivity).load(album.getPicUrl()).apply(options).into(holder.coverView);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
            }
            String unit = album.getType() == 2 ? StringCipher.decrypt("") : StringCipher.decrypt("");
            holder.workCountText.setText(album.getWorkCount() + unit);
            holder.introText.setText(album.getIntroduction());
            holder.restoreButton.setTag(album);
        }

        public void replaceAlbums(ArrayList<PaintAlbum> albums) {
            this.albums = albums;
        }

        @Override
        public int getItemCount() {
            return albums == null ? 0 : albums.size();
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_restore) {
                if (view.getTag() instanceof PaintAlbum) {
                    PaintAlbum album = (PaintAlbum) view.getTag();
                    new CommonDialog.Builder(mActivity)
                            .setMessage(R.string.album_recover_tips)
                            .setCancelButton(R.string.cancel, null)
                            .setSureButton(R.string.sure, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    recoverAlbum(album);
                                }
                            }).create().show();
                }
            }
        }

        class AlbumViewHolder extends RecyclerView.ViewHolder {
            private View itemBackground;
            private ImageView coverView;
            private TextView nameText;
            private TextView workCountText;
            private TextView introText;
            private TextView restoreButton;

            public AlbumViewHolder(@NonNull View itemView) {
                super(itemView);
                itemBackground = itemView.findViewById(R.id.bg_pic);
                coverView = itemView.findViewById(R.id.paint_album_cover);
                nameText = itemView.findViewById(R.id.tv_album_name);
                restoreButton = itemView.findViewById(R.id.tv_restore);
                workCountText = itemView.findViewById(R.id.tv_work_count);
                introText = itemView.findViewById(R.id.tv_intro);
                restoreButton.setOnClickListener(AlbumAdapter.this);
                itemBackground.setBackground(DrawableFactory.strokedRoundDrawable(ScreenUtils.dpToPx(4.0F), 0, 1, ThemeUtils.resolveContextAttr(mActivity, R.attr.all_line_gray).data));
            }
        }
    }
}
