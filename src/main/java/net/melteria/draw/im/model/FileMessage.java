package net.melteria.draw.im.model;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ruffian.library.widget.RFrameLayout;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.File;

import net.melteria.draw.R;
import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.im.ui.DraftImportActivity;
import net.melteria.draw.model.ImFileCustomElemModel;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.ResourceHelper;
import app.crypto.StringCipher;
import app.im.DownloadTracker;
import app.state.AppState;

public class FileMessage extends BaseChatMessage {

    public static final String FILE_TYPE = StringCipher.decrypt("");

    public static final String BRUSH_TYPE = StringCipher.decrypt("");
    public static final String PAINT_TYPE = StringCipher.decrypt("");

    private String fileType = "";
    private int importMode = 1;

    public FileMessage(V2TIMMessage message, int importMode) {
        this.message = message;
        this.importMode = importMode;

        V2TIMElem elem = message.getFileElem();

        if (elem.getNextElem() == null) {//默认为文件
            this.fileType = FILE_TYPE;
        } else if (elem.getNextElem() != null && elem.getNextElem().getNextElem() == null) {
            V2TIMElem customElem = elem.getNextElem();
            V2TIMCustomElem customElem1 = null;

            if (customElem instanceof V2TIMCustomElem) {
                customElem1 = (V2TIMCustomElem) customElem;
            }

            if (customElem1 != null) {
                this.fileType = new String(customElem1.getExtension());
            }
        }
    }

    @Override
    public SpannableStringBuilder getSummary(float size, boolean isQuote) {
        String revokeText = getRevokeText();
        if (revokeText != null) {
            return new SpannableStringBuilder(revokeText);
        }

        String ext = ResourceHelper.getString(R.string.summary_file);
        return new SpannableStringBuilder(ext);
    }

    @Override
    public void bindContent(ChatAdapter.ViewHolder holder, final Context context, View.OnClickListener onClickListener) {
        resetItemViews(holder);

        if (applyRevokedState(holder)){
            return;
        }

        V2TIMFileElem elem = getFileElem(message);

        String path = getLocalFilePath();

        RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.msg_item_file, bindMessageLayout(holder), false);

        //图标样式适配
        TextView msgTitle = contentView.findViewById(R.id.msg_title);
        TextView msgText = contentView.findViewById(R.id.msg_text);
        TextView msgSize = contentView.findViewById(R.id.msg_size);
        TextView statusText = contentView.findViewById(R.id.msg_status);

        ImageView iconView = contentView.findViewById(R.id.iv_icon);
        RFrameLayout rlFrameLayout = contentView.findViewById(R.id.rfl_icon);
        if (FILE_TYPE.equals(fileType)) {
            msgTitle.setText(StringCipher.decrypt(""));
            iconView.setImageResource(R.drawable.im_file);
            rlFrameLayout.getHelper().setBackgroundColorNormal(Color.parseColor(StringCipher.decrypt("")));
        } else if (BRUSH_TYPE.equals(fileType) || PAINT_TYPE.equals(fileType)){
            msgTitle.setText(StringCipher.decrypt(""));
            iconView.setImageResource(R.drawable.im_brush);
            rlFrameLayout.getHelper().setBackgroundColorNormal(Color.parseColor(StringCipher.decrypt("")));
        }

        ProgressBar mProgressBar = contentView.findViewById(R.id.downloading_pb);

        msgText.setText(elem.getFileName());
        msgSize.setText(FileHelper.formatFileSize(elem.getFileSize()));

        File file = new File(path);
        if (DownloadTracker.getInstance().isDownloading(message.getMsgID())) {
            statusText.setText(ResourceHelper.getString(R.string.im_draft_downloading));
            statusText.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            if (file.exists() && file.length() == elem.getFileSize()) {
                statusText.setText(ResourceHelper.getString(R.string.has_download));
                if (!message.isSelf() || (!hideStatus && message.getStatus() != V2TIMMessage.V2TIM_MSG_STATUS_SENDING)) { // 对方的，显示状态。自己的，状态不显示。
                    statusText.setVisibility(View.VISIBLE);
                } else {
                    statusText.setVisibility(View.GONE);
                }
            } else {
                statusText.setText(ResourceHelper.getString(R.string.not_download));
                statusText.setVisibility(View.GONE);
            }

            mProgressBar.setVisibility(View.INVISIBLE);
        }

        bindMessageLayout(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DraftImportActivity.start(context, FileMessage.this, importMode);
            }
        });

        bindMessageLayout(holder).addView(contentView);
        bindStatusView(holder,onClickListener);
    }

    private boolean isFileDownloaded() {
        File file = new File(getLocalFilePath());
        boolean result = false;
        V2TIMFileElem elem = getFileElem(message);
        if (file.exists()) {
            if (file.length() == elem.getFileSize()) {
                result = true;
            }
        }

        return result;
    }

    public String getLocalFilePath() {
        V2TIMFileElem elem = getFileElem(message);
        String[] names = elem.getFileName().split(StringCipher.decrypt(""));
        String name = names.length == 0 ? "" : names[names.length - 1];
        if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            name = "_" + name;
        }
        return FileHelper.getDownloadDir() + File.separator + name;
    }

    public void downloadFile() {
        if (message == null) {
            return;
        }
        if (isFileDownloaded()) {
            return;
        }
        DownloadTracker.getInstance().download(message, getLocalFilePath());
    }

    public FileMessage(String filePath, String type) {
        this.fileType = type;
        this.message = V2TIMManager.getMessageManager().createFileMessage(filePath, filePath.substring(filePath.lastIndexOf(StringCipher.decrypt(""))+1));
        V2TIMCustomElem customElem = new V2TIMCustomElem();
        customElem.setExtension(type.getBytes());

        Gson gson = new Gson();
        ImFileCustomElemModel customElemModel = new ImFileCustomElemModel();
        customElemModel.setIsNotify(AppState.currentUser.getIsNofify());
        customElem.setData(gson.toJson(customElemModel).getBytes());
        message.getFileElem().appendElem(customElem);
    }
}
