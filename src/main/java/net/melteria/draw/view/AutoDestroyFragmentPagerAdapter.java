package net.melteria.draw.view;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import app.crypto.StringCipher;

public abstract class AutoDestroyFragmentPagerAdapter extends PagerAdapter {
    private static final String tagPrefix = StringCipher.decrypt("");

    private final FragmentManager fragmentManager;
    protected FragmentTransaction currentTransaction = null;
    protected Fragment currentPrimaryFragment = null;

    /**
     * Constructor
     *
     * @param fm 由外部传入的FragmentManager
     */
    public AutoDestroyFragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    /**
     * 返回与Adapter关联的Fragment
     * @param position 表示Fragment在Adapter中所处的位置
     * @return 返回与Adapter关联的Fragment
     */
    public abstract Fragment getItem(int position);

    public long getItemId(int position) {
        return position;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException(StringCipher.decrypt("") + this +
                    StringCipher.decrypt(""));
        }
    }

    /**
     * 主要用来创建子Fragment，并将子视图添加到容器中
     * @param container container是PagerAdapter的容器，通常就是ViewPager本身
     * @param position 表示Fragment在Adapter当中所处的位置
     * @return 返回一个Object对象。需要和isViewFromObject方法配套使用
     */
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);
        final String name = makeFragmentName(container.getId(), itemId);
        Fragment fragment = fragmentManager.findFragmentByTag(name);

        if (fragment != null) {
            // FragmentManager中已有该tag的Fragment，把它重新attach上
            currentTransaction.attach(fragment);
        } else {
            // 如果Fragment没有被添加，则添加一个全新的Fragment
            fragment = getItem(position);
            currentTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), itemId));
        }

        if (fragment != currentPrimaryFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        // 由外部传入的Object参数其实是Fragment对象，把它detach掉
        Fragment fragment = (Fragment) object;
        currentTransaction.detach(fragment);

        // 再直接移除Fragment
        if (currentTransaction != null) {
            currentTransaction.remove(fragment);
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // 隐藏之前主Fragment的menu和hint，并显示新的主Fragment的menu和hint
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryFragment) {
            if (currentPrimaryFragment != null) {
                currentPrimaryFragment.setMenuVisibility(false);
                currentPrimaryFragment.setUserVisibleHint(false);
            }

            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }

            currentPrimaryFragment = fragment;
        }
    }

    /**
     * 判断Fragment对象与View是否匹配
     * @param view ViewPager当前显示的View
     * @param object Fragment对象，注意：这个是Fragment而不是Fragment的View
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // 将要被显示的View是否是由Object产生的
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        // 提交尚未提交的事务
        if (currentTransaction != null) {
            try {
                currentTransaction.commitAllowingStateLoss();
                currentTransaction = null;
                fragmentManager.executePendingTransactions();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 为每个Fragment设置一个唯一的名字，用于从FragmentManager中区别不同的Fragment
     *
     * @param viewId viewPager的id
     * @param id     每个Fragment的id
     * @return 返回由viewId和id组成的字符串，用来作为每个Fragment的名字
     */
    private static String makeFragmentName(int viewId, long id) {
        return StringCipher.decrypt("") + viewId + StringCipher.decrypt("") + id;
    }
}
