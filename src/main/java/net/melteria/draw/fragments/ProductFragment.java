/*
 * Shows one category's products in a two-column staggered grid with pull-to-refresh and paged
 * load-more. Refresh and load-more both go through loadData, which builds a paged list request for
 * the presenter. The presenter reports back through onSuccess and onFail, where each request's
 * code picks the branch. The loading flag and the pageNo counter are shared between those
 * callbacks and loadData, so only one list request runs at a time. On the current user's own list,
 * a context menu can delete a product, or open a web page built from the product and user ids.
 */
package net.melteria.draw.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.WebViewActivity;
import net.melteria.draw.album.adapter.ProductAdapter;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.ProductBean;
import net.melteria.draw.net.bean.ProductList;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.product.DelProductParam;
import net.melteria.draw.net.param.product.ProductListParam;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.ContextMenuRecyclerView;
import net.melteria.draw.view.decoration.GridItemDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.state.ResourceKeys;
import app.state.AppState;

import app.crypto.StringCipher;

import net.melteria.draw.theme.ThemeSwitcher;

public class ProductFragment extends MLazyLoadFragment implements ResultCallback<ResultBase> {
    private SmartRefreshLayout refreshLayout;
    private NoDataAndErrorDataView noDataView;
    private EmptyRecyclerView recyclerView;
    private ProductAdapter adapter;
    /**
     * Holds -1 until initData reads the real id from the arguments; it is also compared with the
     * current user's id to decide whether the context menu is registered.
     */
    private int categoryId = -1;
    /**
     * Set by loadData and cleared only when a list request succeeds or fails, so refresh and
     * load-more can never overlap.
     */
    private boolean loading = false;
    private NetContract.Presenter presenter;
    /**
     * The page the next list request will ask for. It starts at 1, is reset to 1 on refresh, and
     * goes up by one after each page that returns a non-null list.
     */
    private int pageNo = 1;
    /**
     * Remembers which product a delete was sent for, so the success branch knows which item to
     * remove.
     */
    private ProductBean selectedProduct;
    private static final String ARG_CATEGORY_ID = StringCipher.decrypt("OyQ3Oyw1MyomNS8kLzkl");
    private ThemeSwitcher.ThemeBuilder themeHelper;

    /**
     * autoRefresh starts the refresh animation and fires the refresh listener, which ends in
     * loadData(true).
     */
    private void refresh() {
        refreshLayout.autoRefresh();
    }

    /**
     * The category id travels in the arguments bundle so that initData can read it back after the
     * fragment is recreated.
     */
    public static ProductFragment newInstance(int categoryId) {
        ProductFragment fragment = new ProductFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_CATEGORY_ID, categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both listeners share loadData: load-more continues from pageNo, while refresh starts again
     * at page 1.
     */
    @Override
    protected void initViews() {
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(false);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData(true);
            }
        });
        noDataView.setRetryHandler(this::refresh);
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getArguments();
        // getInt returns 0 when the key is absent; bundle is assumed non-null because newInstance
        // always sets arguments.
        categoryId = bundle.getInt(ARG_CATEGORY_ID);
        // The context menu is only offered on the current user's own list
        if (AppState.currentUser.getId() == categoryId) {
            registerForContextMenu(recyclerView);
        }

        // Relies on bindViews having already created the adapter and found the views.
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(noDataView);
    }

    @Override
    protected void bindViews(View rootView) {
        themeHelper = new ThemeSwitcher.ThemeBuilder(getActivity());

        presenter = new NetPresenter(this);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        noDataView = rootView.findViewById(R.id.view_no_data);

        // The span count of 2 here matches the count passed to GridItemDecoration, which keeps the
        // 9dp spacing aligned with the columns.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new GridItemDecoration(ScreenUtils.dpToPx(9.0F), 2));
        adapter = new ProductAdapter(getContext());
        // Stable ids let the RecyclerView keep track of items across the notifyDataSetChanged
        // calls made after each page or delete.
        adapter.setHasStableIds(true);

        themeHelper.addBackgroundViews(R.attr.bg_color, rootView)
                .addUiModeListener(noDataView);
    }



    @Override
    protected void lazyLoad() {
        // lazyEnabled is cleared before refreshing, so the automatic first load happens at most
        // once until the base class sets it again.
        if (lazyEnabled) {
            lazyEnabled = false;
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup viewGroup) {
        return inflater.inflate(R.layout.fragment_product, viewGroup, false);
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int uiMode) {
        // The adapter is told of the mode change directly; the background views and the empty view
        // registered in bindViews are updated through themeHelper.
        adapter.onUiModeChange(theme, uiMode);

        if (themeHelper != null) {
            themeHelper.build().applyUiMode(uiMode);
        }
    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        if (110001 == param.code()) {
            ProductList productList = (ProductList) result;
            if (productList.getData() != null) {
                // The local pageNo hides the field on purpose: it is the page carried by the
                // request, so a page-1 response replaces the items even if the field has since
                // moved on.
                int pageNo =  ((ProductListParam) param).pageNo;
                List<ProductBean> items = productList.getData().getProducts();
                if (items != null) {
                    if (pageNo == 1) {
                        adapter.setItems(items);
                    } else {
                        adapter.addItems(items);
                    }
                    adapter.notifyDataSetChanged();

                    // After a refresh, page 1 succeeds and pageNo becomes 2, so the next load-more
                    // asks for page 2.
                    this.pageNo += 1;
                }
                // An empty or null page means no more data, so load-more is switched off until
                // loadData switches it back on.
                if (items == null || items.isEmpty()) {
                    refreshLayout.setLoadmoreFinished(true);
                }
            }

            // The refresh and load-more indicators are stopped and loading is cleared even when
            // getData() is null, or the list would stay blocked.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
            loading = false;
        }else if (110002 == param.code()) {
            adapter.removeItem(selectedProduct);
            adapter.notifyDataSetChanged();
        }
    }

    public void loadData(boolean isRefresh) {
        if (loading) {
            return;
        }
        loading = true;
        // Turns load-more back on before each request, so a list that was marked finished can page
        // again after a refresh.
        refreshLayout.setLoadmoreFinished(false);

        if (isRefresh) {
            pageNo = 1;
        }
        requestProductList();
    }

    public void requestProductList() {
        ProductListParam productListParam = new ProductListParam(categoryId, pageNo);
        presenter.get(productListParam);
    }

    public void showDeleteDialog(ProductBean productBean) {
        new CommonDialog.Builder(getContext())
                .setMessage(R.string.del_product_tip)
                .setMessageGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL)
                .setCancelButton(R.string.cancel, null)
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The product is stored only once the user confirms, so cancelling leaves
                        // any earlier selection unchanged.
                        selectedProduct = productBean;
                        DelProductParam delProductParam = new DelProductParam(selectedProduct.getId());
                        presenter.post(delProductParam);
                    }
                })
                .create()
                .show();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Both menu actions read the item at the position given in the menu info of the
        // long-pressed row.
        ContextMenuRecyclerView.RecyclerContextMenuInfo info = (ContextMenuRecyclerView.RecyclerContextMenuInfo) item.getMenuInfo();
        if (info != null) {
            if (item.getItemId() == 1) {
                showDeleteDialog(adapter.getItems().get(info.position));
                return true;
            }else if (item.getItemId() == 2) {
                ProductBean productBean = adapter.getItems().get(info.position);
                // The backup path template is filled with the product id and then the user id, and
                // the result opens in WebViewActivity.
                WebViewActivity.startWithContext(getContext(), "", String.format(ResourceKeys.getBackupPath(),
                        String.valueOf(productBean.getId()), String.valueOf(productBean.getUserId())), VerifyLinkSource.DEFAULT);
                return true;
            }
        }
        // The super result is returned only for unhandled items, so other handlers may still see
        // those selections.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The item ids 1 and 2 must match the ids checked in onContextItemSelected; the labels are
        // decrypted at run time.
        menu.add(0, 1, 0, StringCipher.decrypt("lenOjfjU"));
        menu.add(0, 2, 0, StringCipher.decrypt("l934jN/h"));
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the presenter created in bindViews when the view is torn down, so no callbacks
        // arrive for views that are gone.
        presenter.destroy();
    }

    @Override
    public void onFail(IParam param, ApiException exception) {
        // A failed list request stops both indicators, shows the error state and clears loading so
        // the user can retry. Any other failed request, such as a delete, only shows a toast.
        if (110001 == param.code()) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
            recyclerView.setError();

            loading = false;
            return;
        }
        ToastHelper.showToast(R.string.operation_fail, ToastHelper.ToastType.ERROR);
    }
}
