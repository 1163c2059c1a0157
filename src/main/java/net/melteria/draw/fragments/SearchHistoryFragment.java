/*
 * Keeps the list of past search keywords in DraftDao and shows it in a RecyclerView. Adding or
 * removing a keyword writes to the store first, then refreshHistory re-reads the whole list and
 * installs a new adapter. The view must exist before these are called, since refreshHistory uses
 * the hint and list views directly.
 */
package net.melteria.draw.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.adapters.SearchHistoryAdapter;
import net.melteria.draw.model.SearchHistoryItem;

import app.database.DraftDao;


public class SearchHistoryFragment extends Fragment {


    RecyclerView recyclerView;
    TextView emptyHint;

    ArrayList<SearchHistoryItem> historyItems;
    SearchHistoryAdapter adapter;

    public void addHistory(String keyword) {
        SearchHistoryItem item = new SearchHistoryItem();
        item.setSearchText(keyword);
        // The save time is stored as a string of milliseconds since the epoch.
        item.setSearchDate(System.currentTimeMillis()+"");
        DraftDao.getInstance().saveSearchHistory(item);
        refreshHistory();
    }

    public void removeHistory(String keyword){
        DraftDao.getInstance().deleteSearchHistory(keyword);
        refreshHistory();
    }

    /**
     * Builds a new adapter on each call rather than updating the old one.
     */
    public void refreshHistory() {
        historyItems = DraftDao.getInstance().querySearchHistory();
        // Visibility depends only on whether the query returned a list: null hides the hint, any
        // list, even an empty one, shows it.
        if (historyItems == null) {
            emptyHint.setVisibility(View.INVISIBLE);
        } else {
            emptyHint.setVisibility(View.VISIBLE);
        }

        adapter = new SearchHistoryAdapter(getContext(), historyItems);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_history_layout,null);

        emptyHint = view.findViewById(R.id.search_history);
        recyclerView = view.findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // First load happens as soon as the views are found.
        refreshHistory();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
