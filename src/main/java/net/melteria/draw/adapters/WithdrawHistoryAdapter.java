/*
 * Renders withdrawal records as cards grouped by the calendar month of each record's createTime.
 * For each position, isSameMonth compares the row with its neighbours, and the results set the
 * corner rounding (createItemBackground), the top gap (getTopMargin) and the divider
 * (isSameMonthAsNext). A run of same-month rows therefore reads as one card. Binding then chooses
 * the amount text by toType and the status label, colour and visible lines by status. A detail
 * panel expands on click, and its open flag is stored on the bean, so it survives scrolling and
 * rebinding.
 */
package net.melteria.draw.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.melteria.draw.R;
import net.melteria.draw.net.bean.WithdrawHistoryBean;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.DateUtils;
import net.melteria.draw.utils.ScreenUtils;

import theme.ThemeUtils;
import theme.DrawableFactory;

import app.crypto.StringCipher;

public class WithdrawHistoryAdapter extends BaseAdapter<WithdrawHistoryBean.DataBean, WithdrawHistoryAdapter.ViewHolder> {
    /**
     * Constants compared against the item's toType in onBindViewHolder.
     */
    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeThree = 3;
    private final int typeFour = 4;
    private final int typeFive = 5;
    /**
     * Kept separately because this constructor passes only the layout to super. It is used to
     * resolve theme attributes and drawables.
     */
    private Context context2;

    public WithdrawHistoryAdapter(Context context) {
        super(R.layout.item_withdraw_history);
        this.context2 = context;
    }

    /**
     * Picks one of four shapes from the two neighbour checks. For rows A, B and C in March
     * followed by D in April, A gets top corners only, B gets no rounding, C gets bottom corners
     * only, and D, matching neither neighbour, is rounded on all sides with 8dp.
     */
    private Drawable createItemBackground(int position) {
        String createTime = items.get(position).getCreateTime();
        int dp2px = ScreenUtils.dpToPx(8.0F);
        int item_clor = ThemeUtils.resolveContextAttr(context2, R.attr.item_clor).data;
        boolean isSameMonth = false;
        int lastPositon = position - 1;
        // Position 0 has no previous row, so isSameMonth stays false and the row starts a group.
        if (lastPositon >= 0 && lastPositon <= items.size() - 1) {
            isSameMonth = isSameMonth(createTime, items.get(lastPositon).getCreateTime());
        }
        lastPositon = position + 1;
        boolean isSameMonthNext = false;
        // The last row has no next row, so it always ends a group.
        if (lastPositon <= items.size() - 1) {
            isSameMonthNext = isSameMonth(createTime, items.get(lastPositon).getCreateTime());
        }
        Drawable dra;
        if (isSameMonth && isSameMonthNext) { // 中间item
            dra = DrawableFactory.solidRoundDrawable(0, item_clor);
        } else if (isSameMonth) { // 底部item
            dra = DrawableFactory.roundedDrawable(new float[]{0, 0, 0, 0, dp2px, dp2px, dp2px, dp2px}, item_clor);
        } else if (isSameMonthNext) { // 顶部item
            dra = DrawableFactory.roundedDrawable(new float[]{dp2px, dp2px, dp2px, dp2px, 0, 0, 0, 0}, item_clor);
        } else { // 独立item
            dra = DrawableFactory.solidRoundDrawable(dp2px, item_clor);
        }
        return dra;
    }

    /**
     * Both strings are parsed with one pattern in the default locale. The result is true only when
     * YEAR and MONTH both match, so the same month in different years is kept apart. An empty
     * string, a null parse or a ParseException all return false, which makes the row a group
     * boundary.
     */
    private boolean isSameMonth(String dateStr_01, String dateStr_02) {
        if (!TextUtils.isEmpty(dateStr_01) && !TextUtils.isEmpty(dateStr_02)) {
            SimpleDateFormat sdf = new SimpleDateFormat(StringCipher.decrypt("CRgXHUw9LEQKEEE4OEoMA14SAw=="), Locale.getDefault());
            Calendar calendar_one = Calendar.getInstance();
            Calendar calendar_two = Calendar.getInstance();
            try {
                Date date_one = sdf.parse(dateStr_01);
                Date date_two = sdf.parse(dateStr_02);
                if (date_one != null && date_two != null) {
                    calendar_one.setTime(date_one);
                    calendar_two.setTime(date_two);
                    int year_01 = calendar_one.get(Calendar.YEAR);
                    int year_02 = calendar_two.get(Calendar.YEAR);
                    int month_01 = calendar_one.get(Calendar.MONTH);
                    int month_02 = calendar_two.get(Calendar.MONTH);
                    final boolean isSameYear = year_01 == year_02;
                    final boolean isSameMonth = month_01 == month_02;
                    return isSameYear && isSameMonth;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Drives the bottom divider, so a line shows only when the next row continues the same month.
     * The last row never shows it.
     */
    private boolean isSameMonthAsNext(int position) {
        final String createTime = items.get(position).getCreateTime();
        final int lastPositon = position + 1;
        if (lastPositon <= items.size() - 1) {
            return isSameMonth(createTime, items.get(lastPositon).getCreateTime());
        }
        return false;
    }

    /**
     * Returns 0 when the row continues the previous row's month, and an 8dp gap when it starts a
     * new group. The first row always gets the gap.
     */
    private int getTopMargin(int position) {
        final String createTime = items.get(position).getCreateTime();
        final int lastPositon = position - 1;
        if (lastPositon >= 0 && lastPositon <= items.size() - 1) {
            return isSameMonth(createTime, items.get(lastPositon).getCreateTime()) ? 0 : ScreenUtils.dpToPx(8.0F);
        }
        return ScreenUtils.dpToPx(8.0F);
    }

    /**
     * The fraction settings override whatever the pattern sets. At most two places are kept and
     * trailing zeros are dropped, so 12.50 prints its fraction as .5 and 3.456 rounds to .46 under
     * DecimalFormat's default HALF_EVEN.
     */
    private String formatMoney(double item) {
        final DecimalFormat df = new DecimalFormat(StringCipher.decrypt("U09NRw=="));
        df.setMaximumFractionDigits(2);//最多保留两位小数
        df.setMinimumFractionDigits(0);//尾零去掉
        return df.format(item);
    }

    @Override
    protected ViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final WithdrawHistoryBean.DataBean item = items.get(position);
        // 底部单独线条
        holder.bottomLine.setVisibility(isSameMonthAsNext(position) ? View.VISIBLE : View.INVISIBLE);
        // 设置顶部间距
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Covers a view with no params yet. The cast below relies on the params being margin
        // params, which RecyclerView.LayoutParams are by inheritance.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) layoutParams);
        params.topMargin = getTopMargin(position);
        // Recomputed on every bind because a recycled view may have held a row at a different
        // place in its month group.
        holder.itemView.setBackground(createItemBackground(position));
        // The formatted date has one decrypted substring replaced by another before display.
        holder.timeView.setText(DateUtils.formatDefault(item.getCreateTime()).replace(StringCipher.decrypt("XQ=="), StringCipher.decrypt("Xg==")));
        // Reset here because toType 2 hides it and the holder is reused across rows.
        holder.titleInfoBg.setVisibility(View.VISIBLE);
        if (item.getToType() == typeOne) {
            holder.moneyView.setText(StringCipher.decrypt("n97L") + formatMoney(item.getNetAmount()));
            holder.toView.setText(StringCipher.decrypt("le7/jNTHh+b+k+/AlfjRi9rPlN7I"));
        } else if (item.getToType() == typeTwo) {
            // For toType 2 the net amount is cut to an int before the suffix, so 12.9 shows 12.
            holder.moneyView.setText(((int) item.getNetAmount()) + StringCipher.decrypt("lNn4g/T8hNHv"));
            holder.toView.setText(StringCipher.decrypt("lu7+g+/AhOHekNnml+Xti9zglNzwh9b8"));
            holder.titleInfoBg.setVisibility(View.GONE);
        } else if (item.getToType() == 3) {
            holder.moneyView.setText(StringCipher.decrypt("n97L") + formatMoney(item.getNetAmount()));
            holder.toView.setText(StringCipher.decrypt("le7/jNTHh+b+k+/AlfjRiPDOlNrxi9r8"));
        }
        // Every line below starts with a decrypted label. The returned line reuses the applied
        // amount.
        holder.withdrawMoneyView.setText(StringCipher.decrypt("lv3Cgs3Rh+b+k+/Amffwh8b8n93zgcvE") + formatMoney(item.getApplyAmount()));
        holder.realWithdrawView.setText(StringCipher.decrypt("lc/wjfj1hOHenNXWmffwh8b8n93zgcvE") + formatMoney(item.getNetAmount()));
        holder.serviceChargeView.setText(StringCipher.decrypt("lujlg9rdid3Xm93qn8/E") + formatMoney(item.getFeeAmount()));
        holder.taxesView.setText(StringCipher.decrypt("l8ngjNXJjtX0m97V") + formatMoney(item.getTaxAmount()));
        holder.returnedView.setText(StringCipher.decrypt("ldbcjeHwhPLwnebhmdL8gdj7n97M") + formatMoney(item.getApplyAmount()));
        holder.withdrawTimeView.setText(StringCipher.decrypt("lenejNXWh/7YnfbEn8z7") + item.getExecTime());
        holder.withdrawTimeView.setVisibility(TextUtils.isEmpty(item.getExecTime()) ? View.GONE : View.VISIBLE);
        // The breakdown lines are restored to the default layout first, because the status
        // branches below only ever hide them.
        holder.realWithdrawView.setVisibility(View.VISIBLE);
        holder.serviceChargeView.setVisibility(View.VISIBLE);
        holder.taxesView.setVisibility(View.VISIBLE);
        holder.returnedView.setVisibility(View.GONE);
        String txt = "";
        boolean isHideExpand = false;
        boolean isHideDetail = false;
        // The theme's time text colour with an empty label is the default, and status 2 keeps it.
        int txtClor = ThemeUtils.resolveContextAttr(context2, R.attr.time_text_color).data;
        // Status 1 uses the accent colour and hides the expand entry. Statuses 3, 4 and 5 use
        // _DA3A3A and swap the breakdown for the returned line. Statuses 3 and 5 also relabel the
        // time line, and status 4 hides the expand entry as well.
        if (item.getStatus() == 1) {
            txt = StringCipher.decrypt("lu7+g+/AhdHD");
            txtClor = ThemeUtils.resolveContextAttr(context2, R.attr.colorAccent).data;
            isHideExpand = true;
        } else if (item.getStatus() == 2) {
            // 保持默认文本和颜色
        } else if (item.getStatus() == 3) {
            txt = StringCipher.decrypt("lu7+g+/AhM3fnNXVlcfTh+Thlfr3");
            txtClor = ResourceHelper.getColor(R.color._DA3A3A);
            isHideDetail = true;
            holder.withdrawTimeView.setText(StringCipher.decrypt("meHugfruh/7YnfbEn8z7") + item.getExecTime());
        } else if (item.getStatus() == 4) {
            txt = StringCipher.decrypt("lefVg9rjhdHD");
            txtClor = ResourceHelper.getColor(R.color._DA3A3A);
            isHideExpand = true;
            isHideDetail = true;
        } else if (item.getStatus() == 5) {
            txt = StringCipher.decrypt("ldbcjeHwhPLw");
            txtClor = ResourceHelper.getColor(R.color._DA3A3A);
            isHideDetail = true;
            holder.withdrawTimeView.setText(StringCipher.decrypt("meHugfruh/7YnfbEn8z7") + item.getExecTime());
        }
        holder.statusView.setText(txt);
        holder.statusView.setTextColor(txtClor);
        // 隐藏明细，显示退回字段
        if (isHideDetail) {
            // Shows only the returned amount in place of the net, fee and tax breakdown.
            holder.realWithdrawView.setVisibility(View.GONE);
            holder.serviceChargeView.setVisibility(View.GONE);
            holder.taxesView.setVisibility(View.GONE);
            holder.returnedView.setVisibility(View.VISIBLE);
        }
        // 隐藏详情展开入口
        holder.expandView.setVisibility(isHideExpand ? View.GONE : View.VISIBLE);
        // 切换箭头的显示
        holder.arrowView.setImageDrawable(item.isExpand() ?
                                          context2.getResources().getDrawable(R.drawable.back_up) : context2.getResources().getDrawable(R.drawable.back_under));
        // 设置item详情
        holder.detailBg.setVisibility(item.isExpand() && !isHideExpand ? View.VISIBLE : View.GONE);
        // 点击扩展详情
        holder.expandView.setOnClickListener(new View.OnClickListener() {
            // Replaced on each bind and holds this binding's item, holder and position.
            @Override
            public void onClick(View v) {
                // 扩展详情
                item.setExpand(!item.isExpand());
                // Views are updated in place without notifying the adapter. Neighbouring rows are
                // not redrawn, which works because expanding does not change their month grouping.
                holder.arrowView.setImageDrawable(item.isExpand() ?
                                                  context2.getResources().getDrawable(R.drawable.back_up) : context2.getResources().getDrawable(R.drawable.back_under));
                holder.detailBg.setVisibility(item.isExpand() ? View.VISIBLE : View.GONE);
                // 刷新当前item
                holder.itemView.setBackground(createItemBackground(position));
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView toView;
        private TextView moneyView;
        private TextView timeView;
        private TextView statusView;
        private View expandView;
        private ImageView arrowView;
        private View bottomLine;
        private View detailBg;
        private TextView withdrawMoneyView; // 提现金额
        private TextView realWithdrawView; // 实际出账金额
        private TextView serviceChargeView; // 手续费
        private TextView taxesView; // 税费
        private TextView returnedView; // 退回金额
        private TextView withdrawTimeView; // 提现时间
        private View titleInfoBg;

        public ViewHolder(View itemView) {
            super(itemView);
            toView = itemView.findViewById(R.id.textView_to);
            moneyView = itemView.findViewById(R.id.textView_money);
            timeView = itemView.findViewById(R.id.textView_time);
            statusView = itemView.findViewById(R.id.textView_status);
            expandView = itemView.findViewById(R.id.view_expand);
            arrowView = itemView.findViewById(R.id.iv_arrow);
            bottomLine = itemView.findViewById(R.id.bottonLine);
            detailBg = itemView.findViewById(R.id.bg_detail);
            withdrawMoneyView = itemView.findViewById(R.id.tv_withdraw_money);
            realWithdrawView = itemView.findViewById(R.id.tv_real_withdraw);
            serviceChargeView = itemView.findViewById(R.id.tv_service_charge);
            taxesView = itemView.findViewById(R.id.tv_taxes);
            returnedView = itemView.findViewById(R.id.tv_returned);
            withdrawTimeView = itemView.findViewById(R.id.tv_withdraw_time);
            titleInfoBg = itemView.findViewById(R.id.bg_title_info);
        }
    }
}
