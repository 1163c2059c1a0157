/*
 * Lists image folders as text rows showing the folder name and, when it has a data list, its item
 * count. A tap on a row does not call back directly; it posts a FolderName event through the
 * EventDispatcher singleton, carrying the folder and the sourceTag given to the constructor.
 * setFolders keeps the caller's list by reference and does not notify, so the caller must refresh
 * the adapter after changing it.
 */
package net.melteria.draw.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.model.ImageFolder;

import app.event.FolderName;

import app.event.EventDispatcher;

import app.crypto.StringCipher;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {

    private Context context = null;
    private String sourceTag = null;


    private List<ImageFolder> folders = null;

    /**
     * 设置上下文
     *
     * @param context 上下文
     */
    public void setContext(Context context) {
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_albumfolder, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // folders is read without a null check; this is reached only when getItemCount is above
        // zero, which needs a non-null list.
        ImageFolder folder = folders.get(position);
        List<?> datas = folder.getDatas();
        String folderName = folder.getName();

        // The count is wrapped in two decrypted text fragments and appended only when the folder
        // has a data list; a null list leaves the bare name.
        if (datas != null) {
            folderName += StringCipher.decrypt("WA==") + datas.size() + StringCipher.decrypt("WQ==");
        }
        holder.nameView.setText(folderName);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event takes the folder captured at bind time together with the constructor's
                // sourceTag.
                EventDispatcher.getInstance().post(new FolderName(folder, sourceTag));
            }
        });

    }

    /**
     * 设置相册目录
     *
     * @param folders 相册目录
     */
    public void setFolders(List<ImageFolder> folders) {
        this.folders = folders;
    }

    @Override
    public int getItemCount() {
        return folders == null ? 0 : folders.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        final View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.textview);
            rootView = itemView;
        }
    }

    public AlbumAdapter(String sourceTag) {
        this.sourceTag = sourceTag;
    }
}
