/*
 * Reports whether a scrollable view supplied by a ViewProvider is scrolled to its top, and passes
 * a vertical fling to it. isAtTop and fling2 fetch the view through getTargetView on every call,
 * so the provider may return a different view over time. Each one then branches on the view's
 * concrete type: list, scroll, recycler or web view.
 */
package net.melteria.draw.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crypto.StringCipher;

public class ScrollHelper {
    private ViewProvider targetProvider;

    /**
     * Returns null when no provider is set. isAtTop treats that as being at the top, and fling2
     * then does nothing.
     */
    private View getTargetView() {
        if (this.targetProvider == null) {
            return null;
        }
        return this.targetProvider.getScrollableView();
    }

    private static boolean isScrollViewAtTop(ScrollView sv) {
        return sv != null && sv.getScrollY() <= 0;
    }

    private static boolean isAdapterViewAtTop(AdapterView av) {
        if (av == null) {
            return false;
        }

        int pos = av.getFirstVisiblePosition();
        View v = av.getChildAt(0);

        // An adapter view with no children counts as at the top. Otherwise item 0 must be the
        // first visible item with its top edge at 0; position 0 with top -5 is partly scrolled and
        // returns false.
        return v == null || pos == 0 && v.getTop() == 0;
    }

    private static boolean isRecyclerViewAtTop(RecyclerView rv) {
        if (rv == null) {
            return false;
        }
        final RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        // Only LinearLayoutManager and its subclasses can be checked; any other layout manager
        // reports not at top.
        if (layoutManager instanceof LinearLayoutManager) {
            final int pos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            View v = rv.getChildAt(0);

            // The decorated top includes item decoration insets, so the first item's decoration
            // must also be fully shown.
            return v == null || pos == 0 && layoutManager.getDecoratedTop(v) == 0;
        }
        return false;
    }

    private static boolean isWebViewAtTop(WebView wv) {
        return wv != null && wv.getScrollY() <= 0;
    }

    public boolean isAtTop() {
        View v = getTargetView();
        if (v == null) {
            return true;
        }
        if (v instanceof AdapterView) {
            return isAdapterViewAtTop((AdapterView)v);
        } else if (v instanceof ScrollView) {
            return isScrollViewAtTop((ScrollView) v);
        } else if (v instanceof RecyclerView) {
            return isRecyclerViewAtTop((RecyclerView) v);
        } else if (v instanceof WebView) {
            return  isWebViewAtTop((WebView) v);
        }
        // Any other view type throws, so the provider must return one of the four handled kinds.
        throw new IllegalStateException(StringCipher.decrypt("AwIcCw0cAAsCETcZFQdBAxESBEELC1QAUBkeEhoFDxMESQESQTEUEREaARMmCAwZCDITAh8NAjIIFRYVPBECCRMcBBwyCBUW"));
    }

    public interface ViewProvider {
        View getScrollableView();
    }

    @SuppressLint("NewApi")
    public void fling2(int finalYVelocity,int deltaY, int duration) {

        // Unlike isAtTop, a missing or unhandled view is ignored here instead of throwing.
        View view = getTargetView();

        if (view instanceof AbsListView) {
            AbsListView absListView = (AbsListView) view;
            // AbsListView.fling exists from API 21. Older releases approximate the fling with a
            // smooth scroll of deltaY pixels over duration milliseconds, which is why both values
            // are passed in.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                absListView.fling(finalYVelocity);
            } else {
                absListView.smoothScrollBy(deltaY, duration);

            }
        }else if (view instanceof ScrollView){
            ScrollView scrollView = (ScrollView) view;
            scrollView.fling(finalYVelocity);

        }else if (view instanceof RecyclerView){
            RecyclerView recyclerView = (RecyclerView) view;
            // Only the vertical velocity is passed; the horizontal part is zero for RecyclerView
            // and WebView.
            recyclerView.fling(0, finalYVelocity);
        } else if (view instanceof WebView) {
            WebView webView = (WebView) view;
            webView.flingScroll(0, finalYVelocity);
        }

    }
}
