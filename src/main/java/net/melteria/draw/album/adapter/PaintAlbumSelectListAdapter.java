package net.melteria.draw.album.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.album.model.PaintAlbum;

public class PaintAlbumSelectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<PaintAlbum> albums;
    private ArrayList<PaintAlbum> selectedAlbums = new ArrayList<>();
    private ArrayList<Integer> selectedIds = new ArrayList<>();

    private boolean containsId(long paId) {
        for (int i = 0; i < selectedIds.size(); i++) {
            if (selectedIds.get(i) == paId) {
                return true;
            }
        }
        return false;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final PaintAlbum album = albums.get(position);
        CheckViewHolder checkViewHolder = (CheckViewHolder) holder;
        checkViewHolder.nameView.setText(album.getAlbumName());
        checkViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!containsId(album.getId())) {
                        selectedAlbums.add(album);
                        selectedIds.add(album.getId());
                    }
                } else {
                    selectedAlbums.remove(album);
                    selectedIds.remove(Integer.valueOf(album.getId()));
                }
            }
        });
        if (containsId(album.getId())) {
            checkViewHolder.checkBox.setChecked(true);
        } else {
            checkViewHolder.checkBox.setChecked(false);
        }
    }

    @NonNull @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.paint_album_checklist_item, parent, false);
        return new CheckViewHolder(view);
    }

    class CheckViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        AppCompatCheckBox checkBox;

        public CheckViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.pa_name);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }


}
