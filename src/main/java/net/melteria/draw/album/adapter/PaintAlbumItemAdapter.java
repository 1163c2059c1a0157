package net.melteria.draw.album.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RTextView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.album.model.PaintAlbumResult;
import net.melteria.draw.album.ui.PaintAlbumOptsDialog;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.MaskRImageView;

import com.bumptech.glide.request.RequestOptions;

import app.state.AppState;

import app.crypto.StringCipher;

import theme.UiModeListener;
import theme.ThemeUtils;
import theme.DrawableFactory;

public class PaintAlbumItemAdapter extends RecyclerView.Adapter<PaintAlbumItemAdapter.AlbumViewHolder>
    implements View.OnClickListener, UiModeListener {

    private PaintAlbumResult albumResult;
    private Context context;
    private int columnCount = 3;
    private View.OnClickListener clickListener;

    public PaintAlbumItemAdapter(Context context, int columnCount) {
        this.context = context;
        this.columnCount = columnCount;
    }

    public void appendResult(PaintAlbumResult result) {

        if (albumResult == null) {
            albumResult = new PaintAlbumResult();
        }
        if (albumResult.getData() == null) {
            albumResult.setData(new ArrayList<PaintAlbum>());
        }
        if(result == null || result.getData() == null ) {
            return;
        }
        albumResult.getData().addAll(result.getData());
        notifyDataSetChanged();
    }

    public ArrayList<PaintAlbum> getAlbums(){
        return albumResult == null ? null : albumResult.getData();
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.paint_album_item_layout, parent, false);


        return new AlbumViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final AlbumViewHolder holder, int position) {
        PaintAlbum album = albumResult.getData().get(position);
        if(album.getAlbumName() != null) {
            holder.nameText.setText(album.getAlbumName());
        }

        ViewGroup.LayoutParams params = holder.coverImage.getLayoutParams();

        params.width = (AppState.screenWidth - ScreenUtils.dpToPx(18.0F) * (columnCount + 1)) / columnCount - 2;
        params.height = (int) (130 * ((float)params.width) / 98);
        holder.coverImage.setTag(R.id.paint_album_cover, album);
        holder.coverImage.setOnClickListener(clickListener);
        if(album.getUserId() == AppState.currentUser.getId()) {
            holder.coverImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    PaintAlbum album = (PaintAlbum) holder.coverImage.getTag(R.id.paint_album_cover);
                    PaintAlbumOptsDialog dialog = PaintAlbumOptsDialog.newInstance(album, false);
                    FragmentManager fm = ((BaseActivity)v.getContext()).getSupportFragmentManager();
                    dialog.show(fm, StringCipher.decrypt(""));
                    return true;
                }
            });
        } else {
            holder.coverImage.setOnLongClickListener(null);
        }

        if(!TextUtils.isEmpty(album.getPicUrl())) {
            try {
                RequestOptions options = new RequestOptions();
                options = options.centerCrop().override(params.width, params.height);
                GlideUtil.with(context).load(album.getPicUrl()).apply(options).into(holder.coverImage);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        }

        //置顶图标
        if (album.isIsToped()) {
            holder.topIcon.setVisibility(View.VISIBLE);
        } else {
            holder.topIcon.setVisibility(View.GONE);
        }

        holder.statusText.setVisibility(View.GONE);
        holder.privateIcon.setVisibility(View.GONE);
        if (album.getStatus() == 3) {//私密
            holder.privateIcon.setVisibility(View.VISIBLE);
        } else if (album.getStatus() == 4) {
            holder.statusText.setText(StringCipher.decrypt(""));
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.getHelper().setBackgroundColorNormal(Color.parseColor(StringCipher.decrypt("")));
        } else if (album.getStatus() == 5) {
            holder.statusText.setText(StringCipher.decrypt(""));
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.getHelper().setBackgroundColorNormal(Color.parseColor(StringCipher.decrypt("")));
        }
        //分组标志

        holder.groupText.setVisibility(album.getType() == 1 ? View.GONE : View.VISIBLE);
        holder.countText.setText(album.getWorkCount() + StringCipher.decrypt(album.getType() == 2 ? "" : ""));

    }

    public void setResult(PaintAlbumResult result) {
        this.albumResult = result;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        if(albumResult == null || albumResult.getData() == null) {
            return 0;
        }
        return albumResult.getData().size();
    }

    @Override
    public void onClick(View v) {

        v.getId();

    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        MaskRImageView coverImage;
        View picBackground;
        TextView nameText;
        TextView countText;
        View privateIcon;
        TextView groupText;
        RTextView statusText;
        View topIcon;
        View itemView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            coverImage = itemView.findViewById(R.id.paint_album_cover);

            picBackground = itemView.findViewById(R.id.bg_pic);
            nameText = itemView.findViewById(R.id.paint_album_name);
            topIcon = itemView.findViewById(R.id.iv_top);
            statusText = itemView.findViewById(R.id.tv_audit_status);
            groupText = itemView.findViewById(R.id.tv_group);
            privateIcon = itemView.findViewById(R.id.iv_private);
            countText = itemView.findViewById(R.id.tv_count);

            if (themeHelper == null) {
                themeHelper = new ThemeSwitcher.ThemeBuilder((Activity) context);
            }

            themeHelper.addMaskRImageView(coverImage)
                    .addTextViews(R.attr.name_text_color, nameText)
                    .addTextViews(R.attr.time_text_color, countText);
            Drawable bgDrawable = DrawableFactory.strokedRoundDrawable(ScreenUtils.dpToPx(4.0F), 0, 1, ThemeUtils.resolveContextAttr(context, R.attr.all_line_gray).data);
            picBackground.setBackground(bgDrawable);
        }
    }


    public void setOnItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    //访问主题帮助类
    private ThemeSwitcher.ThemeBuilder themeHelper;

    @Override
    public void onUiModeChange(Resources.Theme theme, int type) {
        if (themeHelper != null)
            themeHelper.build().applyUiMode(type);
        notifyDataSetChanged();
    }
}
