package net.melteria.draw.album.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RTextView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.crypto.StringCipher;

import net.melteria.draw.utils.Logger;

import net.melteria.draw.R;
import net.melteria.draw.activities.WebViewActivity;
import net.melteria.draw.adapters.BaseAdapter;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.result.MarketTagTable;
import net.melteria.draw.net.bean.ProductBean;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.CircleCropTransform;

import com.bumptech.glide.request.RequestOptions;

import com.ruffian.library.widget.helper.RBaseHelper;

import app.state.AppState;
import app.state.ResourceKeys;
import app.state.RoundedRectTransform;

import com.bumptech.glide.request.target.CustomTarget;

import theme.ThemeUtils;
import theme.UiModeListener;

import app.chat.util.TimeUtils;

import com.bumptech.glide.request.transition.Transition;

public class ProductAdapter extends BaseAdapter<ProductBean, ProductAdapter.ProductViewHolder> implements UiModeListener {
    private MarketTagTable tagTable = Dictionary.instance.getTagTable();

    RequestOptions imageOptions = new RequestOptions().transform(new RoundedRectTransform(4));

    RequestOptions headOptions = new RequestOptions().centerCrop().placeholder(R.drawable.small_default_head).transform(new CircleCropTransform());
    private ThemeSwitcher.ThemeBuilder skinManager;
    private SimpleDateFormat dateFormat=new SimpleDateFormat(StringCipher.decrypt(""));

    public ProductAdapter(Context context) {
        super(context, R.layout.item_product);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        ProductBean product = items.get(position);
        holder.presellView.setVisibility(View.GONE);
        holder.nameView.setText(product.getTitle());
        int imageSize = (AppState.screenWidth - ScreenUtils.dpToPx(33.0F)) / 2;
        imageOptions = imageOptions.override(imageSize, imageSize).clone();
        try {
            String coverImage=product.getCoverUrl();
            String requiredPart= StringCipher.decrypt("");
            String requiredSuffix=StringCipher.decrypt("");
            if(coverImage!=null&&coverImage.contains(requiredPart)&&coverImage.endsWith(requiredSuffix)){
                GlideUtil.with(context).asFile().load(coverImage).apply(imageOptions).into(new CustomTarget<File>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        Logger.logDebug(StringCipher.decrypt(""),StringCipher.decrypt(""));
                    }
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        if (holder.getAdapterPosition() != position) {
                            return;
                        }
                        String tmpfileimagepath=resource.getPath();
                        try{
                            GlideUtil.with(context).load(tmpfileimagepath).into(holder.productImage);
                        }catch(GlideUtil.GlideException ex){
                        }
                    }
                });
            }
            else{
                GlideUtil.with(context).load(coverImage).apply(imageOptions).into(holder.productImage);
            }
            holder.productImage.setScaleType(ImageView.ScaleType.FIT_XY);
        } catch (net.melteria.draw.utils.GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageSize,imageSize);
        holder.productImage.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams ivLayoutParams = new LinearLayout.LayoutParams(imageSize,imageSize);
        holder.ivFrameLayout.setLayoutParams(ivLayoutParams);

        StringBuilder builder = new StringBuilder();
        builder.append(StringCipher.decrypt(""));
        builder.append(product.getMinPrice());
        if (product.getMaxPrice() > product.getMinPrice()) {
            builder.append(StringCipher.decrypt(""));
            builder.append(product.getMaxPrice());
        }
        holder.priceView.setText(builder.toString());
        holder.publishTimeView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(product.getPublishTime())) {
            holder.presellView.setVisibility(View.VISIBLE);

            try {
                // time left until the publish time
                Date compareDate=dateFormat.parse(product.getPublishTime());
                if(compareDate!=null){
                    long diffInMillies = compareDate.getTime() - System.currentTimeMillis();
                    if(diffInMillies>0){
                        String duration = TimeUtils.formatDuration(diffInMillies);
                        StringBuilder resultBuilder=new StringBuilder();
                        resultBuilder.append(StringCipher.decrypt("")).append(duration).append(StringCipher.decrypt(""));
                        if(diffInMillies>5*60*1000)  {
                            resultBuilder.append(" ").append(ResourceHelper.getString(R.string.come_on_sale));
                        }
                        holder.publishTimeView.setText(Html.fromHtml(resultBuilder.toString()));
                        holder.publishTimeView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }

        List<ProductBean.HowUseBean> howUse = product.getHowUse();

        holder.bookClosedView.setVisibility(View.GONE);
        boolean hasTags = false;
        if (product.getMainTagId() == 7) {
            holder.bindTags(product);
            if (product.getBook() != null && product.getBook().getOpenSwitch() == 2) {
                holder.bookClosedView.setText(holder.bookClosedText);
                holder.bookClosedView.setVisibility(View.VISIBLE);
            }
            hasTags = true;
        } else if (howUse != null && !howUse.isEmpty() && howUse.get(0).getType() == 3) {
            hasTags = true;
            holder.bindTags(product);
        }
        if (product.getStatus() == 3 || (product.getStatus() >= 6 && product.getStatus() <= 12)) {
            if (product.getStatus() == 3) {
                holder.bookClosedView.setText(R.string.sale_finish);
            } else if (product.getStatus() == 8) {
                holder.bookClosedView.setText(R.string.product_auditing);
            } else if (product.getStatus() == 9) {
                holder.bookClosedView.setText(R.string.product_audit_fail);
            } else {
                holder.bookClosedView.setText(R.string.product_sold_out);
            }
            holder.bookClosedView.setVisibility(View.VISIBLE);
        }
        holder.tagList.setVisibility(hasTags ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startWithContext(context, "", ResourceKeys.getBasePath() + product.getId(), VerifyLinkSource.DEFAULT);
            }
        });

        holder.sellCountView.setText(String.format(ResourceHelper.getString(R.string.product_sell_count), product.getSellCount()));
        holder.sellCountView.setVisibility(product.getUserId() == AppState.currentUser.getId() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected ProductViewHolder createViewHolder(View itemView) {
        return new ProductViewHolder(itemView);
    }

    @Override
    public void onUiModeChange(Resources.Theme sourceTheme, int mUiModeManager) {
        if (skinManager != null) {
            skinManager.build().applyUiMode(mUiModeManager);
        }
        notifyDataSetChanged();
    }


    class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView productImage;
        TextView nameView;
        TextView priceView;
        TextView sellCountView;
        TextView publishTimeView;
        TextView presellView;
        RecyclerView tagList;
        TagAdapter2 tagAdapter = new TagAdapter2(context);
        TextView bookClosedView;
        CharSequence bookClosedText;
        FrameLayout ivFrameLayout;

        public ProductViewHolder(View itemView) {
            super(itemView);
            tagList = itemView.findViewById(R.id.rv_tag);
            ivFrameLayout=itemView.findViewById(R.id.iv_iv_frameLayout);
            productImage = itemView.findViewById(R.id.iv_product);
            bookClosedView = itemView.findViewById(R.id.book_closed);
            bookClosedText = bookClosedView.getText();
            nameView = itemView.findViewById(R.id.tv_name);
            priceView = itemView.findViewById(R.id.tv_price);
            sellCountView = itemView.findViewById(R.id.tv_sell_count);
            publishTimeView = itemView.findViewById(R.id.tv_publish_time);
            presellView = itemView.findViewById(R.id.tv_presell);

            final GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (layoutManager.getSpanCount() == 1) {
                        return 1;
                    }
                    int index = tagAdapter.getItems().get(position);
                    if (tagTable != null) {
                        String name = tagTable.getTagName(index);
                        if (name.length() > 2 ) {
                            return 2;
                        }
                    }
                    return 1;
                }
            });
            tagList.setLayoutManager(layoutManager);
            tagList.setAdapter(tagAdapter);
            if(skinManager==null){
                skinManager= new ThemeSwitcher.ThemeBuilder((Activity)context);
            }
            //全局Item颜色
            skinManager.addViews(R.attr.item_clor, itemView)
                    .addTextViews(R.attr.time_text_color,publishTimeView,sellCountView)  //日夜间变换颜色
                    .addTextViews(R.attr.item_text_color,nameView);  //日夜间变换颜色
        }

        void bindTags(ProductBean productBean) {
            List<ProductBean.HowUseBean> howUse = productBean.getHowUse();
            List<Integer> tagList = new ArrayList<>();

            if (productBean.getMainTagId() == 7) {
                GridLayoutManager layoutManager = (GridLayoutManager) this.tagList.getLayoutManager();
                layoutManager.setSpanCount(1);
                tagList.add(9999);
            } else if (howUse != null && !howUse.isEmpty() && howUse.get(0).getType() == 3) {
                GridLayoutManager layoutManager = (GridLayoutManager) this.tagList.getLayoutManager();
                layoutManager.setSpanCount(1);
                tagList.add(999);
            }
            tagAdapter.setItems(tagList);
            tagAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class TagAdapter2 extends BaseAdapter<Integer, TagAdapter2.TagViewHolder> {

        TagAdapter2(Context context) {
            super(context, R.layout.item_tag);
        }

        @Override
        public void onBindViewHolder(@NonNull final TagViewHolder holder, int position) {
            int tagId = items.get(position);

            RTextView view = holder.tagView;
            RBaseHelper helper = view.getHelper();
            if (tagId == 9999) {
                helper.setBackgroundColorNormal(Color.parseColor(StringCipher.decrypt("")));
                helper.setBorderWidthNormal(0);
                view.setTextColor(Color.WHITE);
                view.setText(StringCipher.decrypt(""));
            } else if (tagId == 999) {
                helper.setBackgroundColorNormal(Color.parseColor(StringCipher.decrypt("")));
                helper.setBorderWidthNormal(0);
                view.setTextColor(Color.WHITE);
                view.setText(StringCipher.decrypt(""));
            } else {

                helper.setBackgroundColorNormal(Color.TRANSPARENT);
                helper.setBorderWidthNormal(1);
                if (tagTable != null) {
                    view.setText(tagTable.getTagName(tagId));
                } else {
                    view.setText("");
                }
                TypedValue typedValue= ThemeUtils.resolveContextAttr(context, R.attr.normal_text_color);
                view.setTextColor(typedValue.data);
            }
        }

        @Override
        protected TagViewHolder createViewHolder(View itemView) {
            return new TagViewHolder(itemView);
        }

        class TagViewHolder extends RecyclerView.ViewHolder {
            RTextView tagView;

            TagViewHolder(View itemView) {
                super(itemView);
                tagView = itemView.findViewById(R.id.tv_tag);
            }
        }
    }

}
