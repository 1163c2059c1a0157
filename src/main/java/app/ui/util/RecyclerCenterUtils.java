/*
 * Finds the RecyclerView child whose on-screen span covers the parent's horizontal or vertical
 * midpoint. The find methods scan attached children in layout order and return the first match
 * from isInCenterX or isInCenterY. Those compare getLocationOnScreen coordinates, so parent and
 * child are measured in the same screen frame.
 */
package app.ui.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 用于RecyclerView的居中判断
 */
public class RecyclerCenterUtils {
    /**
     * 查找处于水平中心轴上的Item。
     * 如果相邻Item拼凑得刚好占一个屏幕，那么也能找到
     */
    public static View findCenterXChild(RecyclerView recyclerView) {
         int childCount = recyclerView.getChildCount();
         if (childCount > 0){
             for (int i = 0; i < childCount; i++) {
                 View child = recyclerView.getChildAt(i);
                 // Bounds are inclusive, so two items meeting exactly at the center both match;
                 // the earlier child wins.
                 if (isInCenterX(recyclerView, child))
                     return child;
             }
         }
         return null;
    }

    /**
     * 查找处于水平中心轴上的Item的索引。
     * 如果相邻Item拼凑得刚好占一个屏幕，那么也能找到
     */
    public static int findCenterXChildPosition(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0){
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                if (isInCenterX(recyclerView, child))
                    return recyclerView.getChildAdapterPosition(child);
            }
        }
        // With no match this returns the attached child count (0 when empty), not an adapter
        // position.
        return childCount;
    }

    /**
     * 查找处于竖直中心轴上的Item。
     * 如果相邻Item拼凑得刚好占一个屏幕，那么也能找到
     */
    public static View findCenterYChild(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0){
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                if (isInCenterY(recyclerView, child))
                    return child;
            }
        }
        return null;
    }


    /**
     * 查找处于竖直中心轴上的Item的索引。
     * 如果相邻Item拼凑得刚好占一个屏幕，那么也能找到
     */
    public static int findCenterYChildPosition(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0){
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                if (isInCenterY(recyclerView, child))
                    return recyclerView.getChildAdapterPosition(child);
            }
        }
        // As in the X variant, a miss yields the child count rather than a position.
        return childCount;
    }



    /**
     * 当前Item是否纵向处于中间位置
     */
    public static boolean isInCenterY(RecyclerView recyclerView, View child) {

        int childCount = recyclerView.getChildCount();
        int[] parentLocation = new int[2];
        int[] childLocation = new int[2];
        recyclerView.getLocationOnScreen(parentLocation);

        // Example: parent top at screen y 100 with height 800 gives center 500.
        int parentCengterY =  parentLocation[1] + recyclerView.getHeight() / 2;

        // An empty RecyclerView returns false without reading the child's location.
        if (childCount > 0){

            child.getLocationOnScreen(childLocation);
            // With center 500, a child at top 450 and height 100 spans 450–550 and matches; one
            // ending at 500 also matches.
            if (childLocation[1] <= parentCengterY && (childLocation[1] + child.getHeight()) >= parentCengterY){
                return true;
            }

            return false;
        }

        return false;
    }

    /**当前Item是否横向处于中间位置*/
    public static boolean isInCenterX(RecyclerView recyclerView, View child) {
        int childCount = recyclerView.getChildCount();
        int[] parentLocation = new int[2];
        int[] childLocation = new int[2];
        recyclerView.getLocationOnScreen(parentLocation);
        // Integer division drops the odd pixel: width 1081 adds 540.
        int parentCengterX =  parentLocation[0] + recyclerView.getWidth() / 2 ;

        if (childCount > 0){

            child.getLocationOnScreen(childLocation);
            if (childLocation[0] <= parentCengterX && (childLocation[0] + child.getWidth()) >= parentCengterX ){
                return true;
            }
            return false;
        }
        return false;
    }
}
