/*
 * Lays out AddImageView slots from dataList, up to mMaxView of them, four by default. Every change
 * goes through notifyDataSetChanged, which removes all children, re-adds dataList in order,
 * refreshes the counter on slots without a picture, and appends one empty slot when none exists
 * and there is room. Click listeners on each slot's picture and clear views forward to the
 * container's listener fields. Those fields are read at tap time, so listeners may be set after
 * the slots exist.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;

import app.crypto.StringCipher;

public class AddImageViewContainer extends LinearLayout {

    private Context mContext;

    /**
     * The source the children are rebuilt from; getData hands out this live list.
     */
    private List<AddImageView> dataList = new ArrayList<>();

    /**
     * Capacity, counting filled slots and the empty placeholder alike.
     */
    private int mMaxView = 4;

    public AddImageViewContainer(Context context) {
        super(context);
        init(context);
    }

    public AddImageViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddImageViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        mContext = context;
    }

    private AddImageView generateEmptyImgView() {
        AddImageView imgView = new AddImageView(mContext);
        // The label is max(size - 1, 0), joined to mMaxView by a separator from StringCipher. It
        // is computed before this view is added and recomputed on rebuild, so with two filled
        // slots it ends up showing 2.
        imgView.setHaSelected((Math.max(dataList.size() - 1, 0)) + StringCipher.decrypt("Xw==") + mMaxView);
        imgView.findViewById(R.id.iv_pic).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onImgClickListener != null) {
                    onImgClickListener.onImgClick(imgView);
                }
            }
        });
        imgView.findViewById(R.id.iv_clear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClearClickListener != null) {
                    onClearClickListener.onClearClick(imgView);
                }
            }
        });
        return imgView;
    }

    public void addEmptyImgView() {
        // Already full: no slot is added and the children are not rebuilt.
        if (dataList.size() >= mMaxView) {
            return;
        }
        dataList.add(generateEmptyImgView());
        // When reached from notifyDataSetChanged this recurses once: the second pass finds the new
        // empty slot and adds no more.
        notifyDataSetChanged();
    }

    public void addImageViews(ArrayList<String> paths) {
        int cNeedImgCount = getNeedSelectImgCount();
        cNeedImgCount = mMaxView - cNeedImgCount;
        List<AddImageView> alreadyList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            AddImageView addImageView = dataList.get(i);
            if (addImageView.hasImg()) {
                alreadyList.add(addImageView);
            }
        }
        // Drops every slot without a picture, including the placeholder, before the new paths are
        // appended.
        dataList.clear();
        dataList.addAll(alreadyList);
        // Example: with a maximum of 4, two filled slots, a placeholder and three paths, the
        // placeholder is dropped, two paths fill the list to 4, and the third path is ignored. An
        // empty path becomes an empty slot.
        for (int i = 0; i < paths.size(); i++) {
            // Checks the current list size, so paths are added only while there is room below
            // mMaxView.
            if (dataList.size() < mMaxView) {
                String path = paths.get(i);
                AddImageView imgView = new AddImageView(mContext);
                imgView.setImageURI(path);
                imgView.findViewById(R.id.iv_pic).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onImgClickListener != null) {
                            onImgClickListener.onImgClick(imgView);
                        }
                    }
                });
                imgView.findViewById(R.id.iv_clear).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClearClickListener != null) {
                            onClearClickListener.onClearClick(imgView);
                        }
                    }
                });
                dataList.add(imgView);
            }
        }
        notifyDataSetChanged();
    }

    public List<AddImageView> getData() {
        return dataList;
    }

    public int getMaxView() {
        return mMaxView;
    }

    public int getNeedSelectImgCount() {
        int haSelectImgCount = 0;
        // Counts pictures among the current children, not dataList, so the result reflects the
        // last rebuild; for example, a maximum of 4 with one picture gives 3.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AddImageView) {
                if (((AddImageView) child).hasImg()) {
                    haSelectImgCount++;
                }
            }
        }
        return mMaxView - haSelectImgCount;
    }

    public void notifyDataSetChanged() {
        removeAllViews();
        boolean needShowAdd = false;
        for (AddImageView v : dataList) {
            addView(v);
            if (!v.hasImg()) {
                // With three pictures plus a placeholder, the list size is 4, so the label reads 3
                // over 4.
                v.setHaSelected((Math.max(dataList.size() - 1, 0)) + StringCipher.decrypt("Xw==") + mMaxView);
                needShowAdd = true;
            }
        }
        // Appends a placeholder only when every slot holds a picture and the list is below
        // capacity.
        if (!needShowAdd && dataList.size() < mMaxView) {
            addEmptyImgView();
        }
    }

    public void removeData(AddImageView imgView) {
        // Removal is by reference. The rebuild then adds a placeholder if none remains, so
        // removing one of four pictures leaves three plus an empty slot.
        dataList.remove(imgView);
        notifyDataSetChanged();
    }

    public void setMaxView(int maxView) {
        // Only stores the value: nothing is rebuilt, and existing slots are kept even above the
        // new maximum.
        mMaxView = maxView;
    }

    private OnClearClickListener onClearClickListener;

    public void setOnClearClickListener(OnClearClickListener onClearClickListener) {
        this.onClearClickListener = onClearClickListener;
    }

    /** A picture's clear button was tapped; screens override one of the two names. */
    public interface OnClearClickListener {
        /**
         * The container calls only this method. Its default forwards to onClear, so overriding it
         * without calling onClear skips onClear.
         */
        default void onClearClick(AddImageView imgView) {
            onClear(imgView);
        }

        /**
         * Empty by default, so a listener that overrides neither method ignores the tap.
         */
        default void onClear(AddImageView imgView) {
        }
    }

    private OnImgClickListener onImgClickListener;

    public void setOnImgClickListener(OnImgClickListener onImgClickListener) {
        this.onImgClickListener = onImgClickListener;
    }

    public interface OnImgClickListener {
        void onImgClick(AddImageView imgView);
    }
}
