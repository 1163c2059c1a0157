/*
 * Shows a selectable list of downloadable fonts with each font's download state. Each row shows
 * the font name. Fonts not yet downloaded also show a state label and file size, and a row that is
 * downloading shows a progress bar scaled to the row's measured width. The row matching selectedId
 * gets a themed background and a check icon. addFont, removeFont, updateFont and setSelectedId
 * change the list or the selection and then redraw every row with notifyDataSetChanged. The
 * adapter is every row's click listener and posts the tapped row's FontResult through
 * EventDispatcher.
 */
package net.melteria.draw.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.model.result.FontsResult;

import theme.ThemeUtils;

import app.event.EventDispatcher;

import app.crypto.StringCipher;

public class WordsFontAdapter extends RecyclerView.Adapter<WordsFontAdapter.ViewHolder> implements View.OnClickListener {
    private Context context;
    private List<FontsResult.FontResult> fonts;
    private String selectedId;
    private String separator = StringCipher.decrypt("XQ==");//分隔符
    /**
     * Indexed directly by downloadState, so the state must be 0 to 3 or an
     * ArrayIndexOutOfBoundsException is thrown. Index 2 is never read during binding because state
     * 2 shows the bare name.
     */
    private String[] stateLabels = {StringCipher.decrypt("lv3EgNn7idTT"), StringCipher.decrypt("lszNgf3YhdHlnNzN"), StringCipher.decrypt("ldbcgNn7idTT"), StringCipher.decrypt("lNnljNzNhM3fnNXV")};

    public WordsFontAdapter(Context context, List<FontsResult.FontResult> fonts, String selectedId) {
        this.context = context;
        this.fonts = fonts;
        this.selectedId = selectedId;
    }

    public String getSelectedId() {
        return selectedId;
    }

    /**
     * A null font is ignored. The list is created only on first use, and otherwise the
     * constructor's list object is the one appended to.
     */
    public void addFont(FontsResult.FontResult fontResult) {
        if (fontResult != null) {
            if (fonts == null) {
                fonts = new ArrayList<>();
            }
            fonts.add(fontResult);

            notifyDataSetChanged();
        }
    }

    /**
     * Removes the first font whose id equals fontId. The selection then moves to the entry before
     * it, or to the new first entry when index 0 was removed, even if the removed font was not the
     * selected one. For [a, b, c], removing b selects a, and removing a selects b. When the list
     * becomes empty, the old id stays.
     */
    public void removeFont(String fontId) {
        if (fonts != null) {
            for (int i = 0; i < fonts.size(); i++) {
                if (fonts.get(i).getId().equals(fontId)) {
                    fonts.remove(i);

                    if (i > 0) {
                        selectedId = fonts.get(i - 1).getId();
                    } else if (fonts.size() > 0) {
                        selectedId = fonts.get(0).getId();
                    }

                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Linear search by id. Returns null when the list is null or nothing matches.
     */
    public FontsResult.FontResult getSelectedFont() {
        if (fonts != null) {
            for (int i = 0; i < fonts.size(); i++) {
                if (fonts.get(i).getId().equals(selectedId)) {
                    return fonts.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FontsResult.FontResult font = fonts.get(position);
        int stateIndex = font.getDownloadState();
        if (stateIndex == 2) {
            holder.nameView.setText(font.getName());
            holder.progressView.setVisibility(View.INVISIBLE);
        } else {
            holder.nameView.setText(font.getName() + separator + stateLabels[font.getDownloadState()] + separator + font.getFileSize());
            if (stateIndex == 0 || stateIndex == 3) {
                holder.progressView.setVisibility(View.INVISIBLE);
            } else if (stateIndex == 1) {
                holder.progressView.setVisibility(View.VISIBLE);
                // The measured width is 0 before the row is first laid out, which gives a
                // zero-width bar. Progress acts as a fraction: 0.25 on a 400px row gives 100px.
                int totalWidth = holder.rootView.getMeasuredWidth();
                ViewGroup.LayoutParams params = holder.progressView.getLayoutParams();
                params.width = (int) (font.getDownloadProgress() * totalWidth);
                holder.progressView.setLayoutParams(params);
            }
        }

        // A null selectedId matches no row.
        if (font.getId().equals(selectedId)) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.rootView.setBackgroundColor(ThemeUtils.resolveContextAttr(context, R.attr.item_clor).data);
        } else {
            holder.selectIcon.setVisibility(View.INVISIBLE);
            holder.rootView.setBackgroundColor(Color.TRANSPARENT);
        }

        // The tag is the bean bound last to this row, which onClick reads back.
        holder.rootView.setTag(font);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the root layout_* attributes of the item layout are not applied.
        View itemView = LayoutInflater.from(context).inflate(R.layout.words_font_item, null);

        return new ViewHolder(itemView);
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;

        notifyDataSetChanged();
    }

    /**
     * Copies the new values into the matching entry so the object in the list stays the same. An
     * unknown id changes nothing.
     */
    public void updateFont(FontsResult.FontResult font) {
        if (fonts != null) {
            for (FontsResult.FontResult result : fonts) {
                if (result.getId().equals(font.getId())) {
                    result.copyValueFrom(font);

                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return fonts == null ? 0 : fonts.size();
    }

    @Override
    public void onClick(View v) {
        // Only rows whose view id is words_font_item post an event.
        if (v.getId() == R.id.words_font_item) {
            FontsResult.FontResult result = (FontsResult.FontResult) v.getTag();
            EventDispatcher.getInstance().post(result);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView selectIcon;
        View progressView;
        View rootView;

        public ViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            nameView = itemView.findViewById(R.id.fontname);
            selectIcon = itemView.findViewById(R.id.fontselect);
            progressView = itemView.findViewById(R.id.downloadProgress);

            // Every row shares the adapter as its click listener, so one onClick serves all
            // positions.
            itemView.setOnClickListener(WordsFontAdapter.this);
        }
    }
}
