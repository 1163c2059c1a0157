/*
 * Shows a report form that collects a written reason and at least one evidence image, then sends
 * them as a report. onFinishInflate finds the widgets and wires the image slots, and init reveals
 * an image hint for one subtype. create runs the same checks as checkData, uploads the chosen
 * local images through the base class into ossUrls, and then uploadData wraps the reason and those
 * uploaded addresses as JSON on the base report data. ossUrls and the base field totalImgCount are
 * shared between these steps, so they are reset before each pass.
 */
package net.melteria.draw.view.report;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.crypto.StringCipher;
import net.melteria.draw.R;
import net.melteria.draw.model.report.ReportLocalData;
import net.melteria.draw.model.report.item.ReportInfoBaseItem;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.AddImageView;
import net.melteria.draw.view.AddImageViewContainer;

public class ReportProductView extends ReportBaseView {

    private EditText editText_reason;
    private AddImageViewContainer img_container;
    private TextView tv_img_tag;
    /**
     * Output list for startUploadImages: it is filled with the uploaded image addresses, and
     * uploadData sends them as the evidence list.
     */
    private ArrayList<String> ossUrls = new ArrayList<>();

    public ReportProductView(Context context) {
        super(context);

    }

    public ReportProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ReportProductView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Child views exist only after the layout is inflated, so they are looked up here rather
        // than in the constructors.
        editText_reason = (EditText) findViewById(R.id.editText_reason);
        editText_reason.setBackground(editDrawable);
        tv_img_tag = (TextView) findViewById(R.id.tv_img_tag);
        img_container = (AddImageViewContainer) findViewById(R.id.img_container);
        // Tapping a slot that holds a picture previews it; tapping an empty slot opens the picker,
        // asking only for as many images as the container still accepts.
        img_container.setOnImgClickListener(new AddImageViewContainer.OnImgClickListener() {
            @Override
            public void onImgClick(AddImageView imgView) {
                if (imgView.hasImg()) {
                    showBigImage(imgView.getImgPath());
                } else {
                    selectPic(img_container.getNeedSelectImgCount());
                }
            }
        });
        img_container.setOnClearClickListener(new AddImageViewContainer.OnClearClickListener() {
            @Override
            public void onClearClick(AddImageView imgView) {
                img_container.removeData(imgView);
            }
        });
        // Starts with one empty slot so there is something to tap for the first picture.
        img_container.addEmptyImgView();

        setOnTouchListener(editText_reason,R.id.editText_reason);
    }

    @Override
    public void addImagePath(ArrayList<String> data) {
        img_container.addImageViews(data);
    }

    @Override
    public void init(int mainType, int subType, long tarid, String packgeName, boolean hasthis, int privateState, long publicTimestamp, ReportDataListener listener) {
        super.init(mainType, subType, tarid, packgeName, hasthis, privateState, publicTimestamp, listener);
        // Only subtype 5 reveals the image hint label; any other subtype leaves the visibility set
        // by the layout.
        if (subType == 5) {
            tv_img_tag.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean checkData() {
        // The checks run in a fixed order, and the first failure shows a toast and returns false.
        // An empty reason fails first, then a reason over 150 characters, then a form with no
        // images. For example, a 151-character reason fails at the second check even when images
        // are attached.
        String reason = editText_reason.getText().toString();
        if (TextUtils.isEmpty(reason)) {
            ToastHelper.showToast(R.string.report_has_reason_uninput);
            return false;
        }
        if(reason.length()>150){
            ToastHelper.showToast(StringCipher.decrypt("mM7agvn+icbZkNn9mNbghtLkmN7uX0FRld3njtLl"), ToastHelper.ToastType.ERROR);
            return false;
        }

        // totalImgCount is a base-class field that is reset and then recounted here, counting only
        // slots that hold an image; empty placeholder slots are skipped.
        totalImgCount = 0;
        List<String> urlList = new ArrayList<>();
        for (AddImageView view : img_container.getData()) {
            if (view.hasImg()) {
                urlList.add(view.getImgPath());
                totalImgCount++;
            }
        }
        if (totalImgCount == 0) {
            ToastHelper.showToast(R.string.report_has_reason_uninput);
            return false;
        }

        return true;
    }
    @Override
    public void create() {
        // Repeats every check from checkData, so create never starts an upload with invalid input,
        // even when checkData was not called first.
        String reason = editText_reason.getText().toString();
        if (TextUtils.isEmpty(reason)) {
            ToastHelper.showToast(R.string.report_has_reason_uninput);
            return;
        }
        if(reason.length()>150){
            ToastHelper.showToast(StringCipher.decrypt("mM7agvn+icbZkNn9mNbghtLkmN7uX0FRld3njtLl"), ToastHelper.ToastType.ERROR);
            return;
        }

        totalImgCount = 0;
        List<String> urlList = new ArrayList<>();
        for (AddImageView view : img_container.getData()) {
            if (view.hasImg()) {
                urlList.add(view.getImgPath());
                totalImgCount++;
            }
        }
        if (totalImgCount == 0) {
            ToastHelper.showToast(R.string.report_has_reason_uninput);
            return;
        }

        // Cleared so that a repeated create does not append new addresses after those of an
        // earlier attempt.
        ossUrls.clear();
        if (urlList.size() > 0) {
            // The report is sent only from the completion callback, so it carries the addresses
            // that the upload wrote into ossUrls.
            startUploadImages(urlList, ossUrls, new UploadCompleteListener() {
                @Override
                public void onUploadDone() {
                    uploadData();
                }
            });
        } else {
            uploadData();
        }
    }

    @Override
    void uploadData() {
        // With no listener, nothing is built or sent. getReportData supplies the common report
        // fields, and this method adds only the reason text and evidence addresses as a JSON
        // string.
        if (dataListener != null) {
            ReportLocalData reportData = getReportData();

            String reason = editText_reason.getText().toString();
            ReportInfoBaseItem dataItem = new ReportInfoBaseItem();
            dataItem.setDescription(reason);
            dataItem.setEvidenceImages(ossUrls);

            reportData.setReportInfo(JsonUtils.toJson(dataItem));
            dataListener.onReportData(reportData);
        }
    }
}
