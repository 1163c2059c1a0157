package net.melteria.draw.im.view.face;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.melteria.draw.R;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.AppPreferences;

import app.crypto.StringCipher;

import util.common.DensityUtil;

import app.config2.ErrorCodes;

public class EmojiFragment extends Fragment {

    private EmojiListener listener;
    public static final String ARG_TYPE = StringCipher.decrypt("");
    ViewPager viewPager;
    EmojiIndicatorView indicator;
    List<Emoji> emojis;

    List<View> pages = new ArrayList<>();

    // 返回页数
    private int countPages(List<Emoji> list) {

        int res = 0;
        int hasClear = list.size();
        boolean modferChar = (type <= 0 || type == 3);
        res = hasClear % (columns * rows - ((modferChar) ? 1 : 0)) == 0
                ? hasClear / (columns * rows - ((modferChar) ? 1 : 0))
                : hasClear / (columns * rows - ((modferChar) ? 1 : 0)) + 1;
        return res;
    }

    /**
     * 创建一页
     */
    private View createPage(int page, final List<Emoji> list, int rows) {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(StringCipher.decrypt(""));
        View view = inflater.inflate(R.layout.layout_face_grid, null);
        final GridView grid = view.findViewById(R.id.chart_face_gv);
        final boolean modferChar = (type <= 0 || type == 3);
        List<Emoji> items =
                new ArrayList<>(list.subList(page * (columns * rows - ((modferChar) ? 1 : 0)),
                        Math.min((page + 1) * (columns * rows - ((modferChar) ? 1 : 0)), list.size())));

        if ((type == 0 || type == 3) && items.size() < columns * rows - ((modferChar) ? 1 : 0)) {
            for (int i = items.size(); i < columns * rows - ((modferChar) ? 1 : 0); i++) {
                items.add(null);
            }
        }

        if (type == 0 || type == 3) {
            Emoji deleteAction = new Emoji();

            deleteAction.setBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.face_delete));
            items.add(deleteAction);
        }

        final List<Emoji> finalItems = items;
        final EmojiGridAdapter adapter;
        final int dp = AppPreferences.getIntByKey(StringCipher.decrypt(""), 0);
        if (dp == 0) {
            grid.post(new Runnable() {
                @Override
                public void run() {
                    int height = grid.getMeasuredHeight();
                    if (height <= 0) {
                        height =
                                ResourceHelper.getDimensionPixelSize(R.dimen.chat_input_default_height);
                    }
                    AppPreferences.setIntByKey(StringCipher.decrypt(""), height);
                    EmojiGridAdapter adapter = new EmojiGridAdapter(finalItems, getContext(),
                            height / rows, rows < 3);
                    grid.setAdapter(adapter);
                    grid.setNumColumns(columns);
                }
            });
        } else {
            adapter = new EmojiGridAdapter(items, getContext(), dp / rows, rows < 3);
            grid.setAdapter(adapter);
            grid.setNumColumns(columns);
            grid.post(new Runnable() {
                @Override
                public void run() {
                    int height = grid.getMeasuredHeight();
                    if (height > 0) {
                        AppPreferences.setIntByKey(StringCipher.decrypt(""), height);
                    }
                }
            });
        }

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type > 0 && type != 3) {
                    // customize categorys
                    if (listener != null) {
                        listener.onCategoryEmojiClick(type, finalItems.get(position));
                    }
                } else {
                    if (position == (columns * rows - 1)) {
                        if (listener != null) {
                            listener.onDeleteClick();
                        }
                        return;
                    }
                    if (listener != null) {
                        listener.onEmojiClick(finalItems.get(position));
                    }
                }
            }
        });

        return grid;
    }

    private int columns = 7;
    private int rows = 3;

    private int itemWidth = ScreenUtils.dpToPx(76.0F);

    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt(ARG_TYPE);
        }
        if (type == 0) {
            emojis = EmojiManager.getEmojis();
            setupPages(emojis, 6, 5);
        } else if (type == 3) {
            EmojiCategory emojiCategory = EmojiManager.getCategories().get(type - 1);
            emojis = emojiCategory.getEmojis();
            setupPages(emojis, emojiCategory.getColumns(), emojiCategory.getType());
        } else {
            EmojiCategory emojiCategory = EmojiManager.getCategories().get(type - 1);
            emojis = emojiCategory.getEmojis();
            setupPages(emojis, emojiCategory.getColumns(), emojiCategory.getType());
        }
    }

    private void setupPages(List<Emoji> emojis, int columns, int rows) {
        this.columns = columns;
        this.rows = rows;

        if (emojis.size() > 0) {
            emojis.get(0).getHeight();
            if (emojis.get(0).getCodePoint() > 1000) {
                ScreenUtils.dpToPx(20);
            }
        }
        initIndicator(emojis);
        pages.clear();
        int count = countPages(emojis);
        for (int i = 0; i < count; i++) {
            pages.add(createPage(i, emojis, rows));
        }
        EmojiPagerAdapter emojiPagerAdapter = new EmojiPagerAdapter(pages);
        viewPager.setAdapter(emojiPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int last = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicator.playBy(last, position);
                last = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initIndicator(List<Emoji> list) {
        indicator.init(countPages(list));
    }

    private int type = 0;

    public EmojiFragment() {
        super();
    }

    public static EmojiFragment newInstance(int type) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_TYPE, type);
        EmojiFragment fragment = new EmojiFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setListener(EmojiListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emoji, null);
        viewPager = view.findViewById(R.id.face_viewPager);
        indicator = view.findViewById(R.id.face_indicator);
        viewPager.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        initData();

        return view;
    }

    public interface EmojiListener {
        void onEmojiClick(Emoji emoji);

        void onDeleteClick();

        void onCategoryEmojiClick(int categoryId, Emoji emoji);
    }

    class EmojiPagerAdapter extends PagerAdapter {
        private List<View> pageViews;

        public EmojiPagerAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    class EmojiGridAdapter extends BaseAdapter {

        private List<Emoji> emojis;
        private Context context;
        private int itemHeight;
        private boolean type = false;

        public EmojiGridAdapter(List<Emoji> list, Context context, int height, boolean type) {
            this.emojis = list;
            this.context = context;
            this.itemHeight = height;
            this.type = type;
        }

        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public Object getItem(int position) {
            return emojis.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            Emoji emoji = emojis.get(position);
            View view;
            if (convertView == null) {
                vh = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_face, null);
                vh.root = view.findViewById(R.id.root);
                vh.image = view.findViewById(R.id.face_image);
                vh.desc = view.findViewById(R.id.tv_desc);
                FrameLayout.LayoutParams rootLP =
                        (FrameLayout.LayoutParams) vh.root.getLayoutParams();
                LinearLayout.LayoutParams lp =
                        (LinearLayout.LayoutParams) vh.image.getLayoutParams();
                if (emoji != null) {
                    int realWidth = 0;
                    if (EmojiFragment.this.type != 0 && EmojiFragment.this.type != 3) {
                        realWidth = itemWidth;
                    } else {
                        realWidth = emoji.getWidth();
                    }
                    rootLP.width = realWidth;
                    rootLP.height = itemHeight;
                    if (emoji.getCodePoint() > 1000) {
                        vh.desc.setVisibility(View.VISIBLE);
                    } else {
                        vh.desc.setVisibility(View.GONE);
                    }
                    lp.width = realWidth;
                    if (!type) {
                        lp.height = itemHeight;
                    } else {
                        lp.height = Math.min(itemWidth, itemHeight - DensityUtil.dpToPx(22.0F));
                    }
                }
                vh.root.setLayoutParams(rootLP);
                vh.image.setLayoutParams(lp);
                view.setTag(vh);
            } else {
                view = convertView;
                vh = (ViewHolder) view.getTag();
            }
            if (emoji != null) {
                vh.desc.setVisibility(type ? View.VISIBLE : View.GONE);
                if (emoji.getCodePoint() < 1000) {
                    if (emoji.getBitmap() == null) {
                        try {
                            String path =
                                    StringCipher.decrypt("")
                                            + String.format(Locale.getDefault(),
                                            ErrorCodes.buildPath(emoji.getCodePoint(), true),
                                            emoji.getCodePoint());
                            GlideUtil.with(getContext()).load(path).into(vh.image);
                        } catch (GlideUtil.GlideException e) {
                            e.printStackTrace();
                        }
                    } else {
                        vh.image.setImageBitmap(emoji.getBitmap());
                    }
                } else {
                    try {
                        String path =
                                StringCipher.decrypt("")
                                        + String.format(Locale.getDefault(),
                                        ErrorCodes.getDirPath(emoji.getCodePoint()),
                                        emoji.getCodePoint());
                        GlideUtil.with(getContext()).load(path).into(vh.image);
                    } catch (GlideUtil.GlideException e) {
                        e.printStackTrace();
                    }
                    if (type) {
                        vh.desc.setText(emoji.getDesc());
                    }
                }
            } else {
                vh.desc.setVisibility(View.GONE);
            }
            return view;
        }

        class ViewHolder {
            LinearLayout root;
            ImageView image;
            TextView desc;
        }
    }
}
