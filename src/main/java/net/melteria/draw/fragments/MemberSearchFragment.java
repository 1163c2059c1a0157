/*
 * Searches users by name and lists matches in a FanItemAdapter under an edit box: topic members
 * come through the presenter, and a user's fans or follows through the user API. setup stores the
 * ids and list type and must come before onCreateView, which builds the views and the adapter from
 * them. startSearch resets paging and calls loadNext, which the scroll listener and an empty-match
 * page also call. Answers arrive in onSuccess/onFail for members and in an inline callback for the
 * other lists, and both end in arrived or failed. Answers from a superseded search are dropped by
 * comparing generation or the pending param.
 */
package net.melteria.draw.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.adapters.FanItemAdapter;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.user.UserListResult;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.bean.TopicMemberBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.topic.TopicMembersParam;
import net.melteria.draw.utils.ToastHelper;

import app.api.UserApi;
import app.database.ApiClient;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

/**
 * Search box laid over the member, fan and follow lists: finds a topic's members by name, or the
 * user's fans / followed users whose nickname holds the typed words. Scrolling to the end of the
 * results asks for the next page.
 */
public class MemberSearchFragment extends Fragment implements ResultCallback<TopicMemberBean> {

    public enum SEARCH_TYPE {
        MEMBERS, FANS, FOLLOW
    }

    private static final int PAGE_SIZE = 20;

    private Activity host;
    /**
     * Held as a SEARCH_TYPE ordinal. loadNext searches members for MEMBERS, fans for FANS, and
     * follows for any other value.
     */
    private int type = SEARCH_TYPE.MEMBERS.ordinal();
    private int firstId;
    private int secondId;
    private TopicBean.DataBean topic;
    private int flag;

    private EditText searchEdit;
    private RecyclerView list;
    private FanItemAdapter adapter;
    private NetContract.Presenter presenter;
    private String keyword = "";
    /**
     * Next page to request; only arrived advances it.
     */
    private int page = 1;
    private boolean loading = false;
    /**
     * Cleared when a page returns fewer than PAGE_SIZE users, which stops further requests for
     * this keyword.
     */
    private boolean hasMore = true;
    /**
     * Incremented by each new search; fan and follow callbacks compare it with the value captured
     * at send time and drop older answers.
     */
    private int generation = 0;
    /**
     * Last member request sent; member answers for any other param are ignored.
     */
    private IParam pendingParam;

    /**
     * MEMBERS: firstId is the topic, secondId the signed-in user. FANS / FOLLOW: firstId is the
     * signed-in user, secondId the user whose list is searched. flag 1 keeps only special follows.
     */
    public void setup(Activity host, int type, int firstId, int secondId, TopicBean.DataBean topic, int flag) {
        this.host = host;
        this.type = type;
        this.firstId = firstId;
        this.secondId = secondId;
        this.topic = topic;
        this.flag = flag;
    }

    public void search(Activity host, int type, int firstId, int secondId, TopicBean.DataBean topic, int flag) {
        // Stores the same values as setup and sends nothing; searching starts from the edit box or
        // startSearch.
        setup(host, type, firstId, secondId, topic, flag);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // Clickable, so taps on the overlay's empty space are consumed here instead of reaching
        // the views below it.
        root.setClickable(true);
        searchEdit = new EditText(getContext());
        searchEdit.setSingleLine(true);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, an Enter key event included, starts a new search with the
                // box's text.
                startSearch(v.getText().toString());
                return true;
            }
        });
        root.addView(searchEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FanItemAdapter(getContext());
        // Read once here, so a type set by a later setup does not change the rows.
        adapter.setShowingType(type == SEARCH_TYPE.FANS.ordinal() ? FansFragment.SHOWING_TYPE.FANS
                : type == SEARCH_TYPE.FOLLOW.ordinal() ? FansFragment.SHOWING_TYPE.FOLLOW : FansFragment.SHOWING_TYPE.DEFAULT);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Loads when the last visible row is within two of the end; with 20 rows, that
                // means position 18 or later. loadNext drops the call while a page is loading or
                // nothing is left.
                if (manager != null && manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2) {
                    loadNext();
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Member answers come back to this fragment's onSuccess and onFail.
        presenter = new NetPresenter(this);
        return root;
    }

    /** A new search: the first page for these words. */
    public void startSearch(String words) {
        keyword = words == null ? "" : words.trim();
        // Blank or whitespace-only text leaves the current results and paging untouched.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        generation++;
        page = 1;
        hasMore = true;
        // Cleared so the new search can send at once; an answer still on its way for the old words
        // fails the generation or param check.
        loading = false;
        UserListResult empty = new UserListResult();
        empty.setUsers(new ArrayList<BaseUser>());
        adapter.setUserList(empty);
        adapter.notifyDataSetChanged();
        loadNext();
    }

    private void loadNext() {
        if (loading || !hasMore || TextUtils.isEmpty(keyword)) {
            return;
        }
        loading = true;
        if (type == SEARCH_TYPE.MEMBERS.ordinal()) {
            // Uses the topic's id when a topic was given, and firstId otherwise.
            pendingParam = new TopicMembersParam(page, topic != null ? topic.getId() : firstId, keyword);
            presenter.get(pendingParam);
            return;
        }
        final int current = generation;
        UserApi api = ApiClient.getInstance().getService(UserApi.class);
        // As setup describes, secondId is the user whose list is read and firstId the viewer.
        ApiCall<UserListResult> call = type == SEARCH_TYPE.FANS.ordinal()
                ? api.getFans(secondId, firstId, page, PAGE_SIZE)
                : api.getAttention(secondId, firstId, page, PAGE_SIZE);
        call.enqueue(new ApiCallback<UserListResult>() {
            @Override
            public void onResponse(ApiCall<UserListResult> call, Response<UserListResult> response) {
                if (current != generation) {
                    return;
                }
                UserListResult result = response.body();
                if (result == null || result.getStatus() != 1) {
                    failed(result == null ? null : result.getMsg());
                    return;
                }
                List<BaseUser> users = result.getUsers() == null ? new ArrayList<BaseUser>() : result.getUsers();
                arrived(matching(users), users.size());
            }

            @Override
            public void onFailure(ApiCall<UserListResult> call, Throwable t) {
                if (current != generation) {
                    return;
                }
                failed(null);
            }
        });
    }

    /** The users of one page whose nickname holds the keyword (special follows only with flag 1). */
    List<BaseUser> matching(List<BaseUser> users) {
        List<BaseUser> found = new ArrayList<>();
        // Lower-casing both sides makes the match case-insensitive, so "ann" matches the nickname
        // "JoAnna".
        String lower = keyword.toLowerCase();
        for (BaseUser user : users) {
            if (user == null || user.getNick() == null || !user.getNick().toLowerCase().contains(lower)) {
                continue;
            }
            // With flag 1, only users whose follow state is 2 are kept.
            if (flag == 1 && user.getIsFollow() != 2) {
                continue;
            }
            found.add(user);
        }
        return found;
    }

    private void arrived(List<BaseUser> found, int pageCount) {
        loading = false;
        // Decided from the raw page size before filtering, so a full page of 20 with no match
        // still leaves more.
        hasMore = pageCount >= PAGE_SIZE;
        page++;
        adapter.addUsers(found);
        adapter.notifyDataSetChanged();
        // a page without a match still lets the next page be asked for
        if (found.isEmpty() && hasMore) {
            // Pages are fetched one after another until one has a match or a short page ends the
            // list.
            loadNext();
        }
    }

    private void failed(String message) {
        // page and hasMore stay as they were, so scrolling to the end retries the same page.
        loading = false;
        if (!TextUtils.isEmpty(message)) {
            ToastHelper.show(message, ToastHelper.ToastType.ERROR);
        }
    }

    @Override
    public void onSuccess(IParam param, TopicMemberBean result) {
        // An identity comparison, so only the answer to the latest member request is used.
        if (param != pendingParam) {
            return;
        }
        List<BaseUser> users = new ArrayList<>();
        if (result != null && result.getData() != null) {
            for (TopicMemberBean.DataBean bean : result.getData()) {
                if (bean.getUser() != null) {
                    users.add(bean.getUser());
                }
            }
        }
        // For members, the page size counted is the number of entries that carry a user.
        arrived(users, users.size());
    }

    @Override
    public void onFail(IParam param, ApiException exception) {
        if (param != pendingParam) {
            return;
        }
        failed(exception == null ? null : exception.getErrorMessage());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // Releases the presenter built in onCreateView.
            presenter.destroy();
        }
    }
}
