/*
 * Builds the form for reporting a wrongly marked product price. A product link, a reason of at
 * most 150 characters and at least one evidence image are all required. onFinishInflate wires the
 * single image box. create validates the input and uploads the picked images into ossUrls, and the
 * upload-complete callback then calls uploadData, which serializes a ReportProductPriceItem to
 * JSON and passes it to dataListener. checkData applies the same checks without uploading.
 */
package net.melteria.draw.view.report;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.model.report.ReportLocalData;
import net.melteria.draw.model.report.item.ReportProductPriceItem;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.AddImageView;
import net.melteria.draw.view.AddImageViewContainer;

import app.crypto.StringCipher;

/**
 * 价格标注有误
 */

public class ReportProductPriceFalseView extends ReportBaseView {
    private EditText editText_reason;
    private EditText editText_product_url;

    private AddImageViewContainer img_container;

    /**
     * Passed to startUploadImages as its output list and sent by uploadData as the evidence
     * images. It is cleared at the start of each upload in create.
     */
    private ArrayList<String> ossUrls = new ArrayList<>();

    public ReportProductPriceFalseView(Context context) {
        super(context);
    }

    /**
     * Same checks in the same order as create, returning false after the first failing check's
     * toast instead of uploading.
     */
    @Override
    public boolean checkData() {
        // The link is required here: a blank or whitespace-only value fails before isValidUrl is
        // consulted, and a non-blank value must also pass isValidUrl.
        String url = editText_product_url.getText().toString();
        if (TextUtils.isEmpty(url.trim()) || !isValidUrl(url)) {
            ToastHelper.showToast(R.string.please_input_url);
            return false;
        }

        String reason = editText_reason.getText().toString();
        if (TextUtils.isEmpty(reason.trim())) {
            ToastHelper.showToast(R.string.report_has_reason_uninput);
            return false;
        }
        // The length counts the UTF-16 chars of the untrimmed text, so 150 passes and 151 shows
        // the error toast. Leading and trailing spaces count toward the limit.
        if (reason.length() > 150) {
            ToastHelper.showTypedToast(StringCipher.decrypt("mM7agvn+icbZkNn9mNbghtLkmN7uX0FRld3njtLl"), ToastHelper.ToastType.ERROR);
            return false;
        }

        // Only filled slots are counted, so the empty placeholder slot alone does not meet the
        // image requirement.
        totalImgCount = 0;
        List<String> selectList = new ArrayList<>();
        for (AddImageView v : img_container.getData()) {
            if (v.hasImg()) {
                selectList.add(v.getImgPath());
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
        String url = editText_product_url.getText().toString();
        if (TextUtils.isEmpty(url.trim()) || !isValidUrl(url)) {
            ToastHelper.showToast(R.string.please_input_url);
            return;
        }

        String reason = editText_reason.getText().toString();
        if (TextUtils.isEmpty(reason.trim())) {
            ToastHelper.showToast(R.string.report_has_reason_uninput);
            return;
        }
        if (reason.length() > 150) {
            ToastHelper.showTypedToast(StringCipher.decrypt("mM7agvn+icbZkNn9mNbghtLkmN7uX0FRld3njtLl"), ToastHelper.ToastType.ERROR);
            return;
        }
        totalImgCount = 0;
        List<String> selectList = new ArrayList<>();
        for (AddImageView v : img_container.getData()) {
            if (v.hasImg()) {
                selectList.add(v.getImgPath());
                totalImgCount++;
            }
        }

        if (totalImgCount == 0) {
            ToastHelper.showToast(R.string.report_has_reason_uninput);
            return;
        }

        // uploadData runs from the completion callback, after the upload step for the picked paths
        // has finished.
        ossUrls.clear();
        if (selectList.size() > 0) {
            startUploadImages(selectList, ossUrls, new UploadCompleteListener() {
                @Override
                public void onUploadComplete() {
                    uploadData();
                }
            });
        } else {
            uploadData();
        }
    }

    public ReportProductPriceFalseView(Context context, AttributeSet attrs) {super(context, attrs);}

    public ReportProductPriceFalseView(Context context, AttributeSet attrs, int defStyleAttr) {super(context, attrs, defStyleAttr);}

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ReportProductPriceFalseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {super(context, attrs, defStyleAttr, defStyleRes);}

    /**
     * Looks up the two fields and the image box. A click on a filled slot opens a preview, a click
     * on an empty slot asks selectPic for the number of images still needed, and clear removes
     * that slot. addEmptyImgView adds the placeholder slot the user taps to start picking.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText_reason = findViewById(R.id.editText_reason);
        editText_product_url = findViewById(R.id.editText_product_url);

        editText_reason.setBackground(editDrawable);
        editText_product_url.setBackground(editDrawable);

        img_container = findViewById(R.id.img_container);
        img_container.setOnImgClickListener(new AddImageViewContainer.OnImgClickListener() {
            @Override
            public void onImgClick(AddImageView img) {
                if (img.hasImg()) {
                    showBigImage(img.getImgPath());
                } else {
                    selectPic(img_container.getNeedSelectImgCount());
                }
            }
        });

        img_container.setOnClearClickListener(new AddImageViewContainer.OnClearClickListener() {
            @Override
            public void onClearClick(AddImageView img) {
                img_container.removeData(img);
            }
        });

        img_container.addEmptyImgView();
        setOnTouchListener(editText_reason, R.id.editText_reason);
        setOnTouchListener(editText_product_url, R.id.editText_product_url);
    }

    /**
     * With a single image box, every picked path goes straight into img_container.
     */
    @Override
    public void addImagePath(ArrayList<String> paths) {
        img_container.addImageViews(paths);
    }

    /**
     * Adds nothing to the base init; this form does not change its layout by fromType or
     * needUserInput.
     */
    @Override
    public void init(int fromType, int type, long reportId, String subTitle, boolean needUserInput, int count, long goodsId, ReportDataListener l) {
        super.init(fromType, type, reportId, subTitle, needUserInput, count, goodsId, l);
    }

    /**
     * Sends nothing when no listener is set. Otherwise it packs the reason, the link and the
     * uploaded image list into a ReportProductPriceItem and stores its JSON in the base report
     * data.
     */
    @Override
    void uploadData() {
        if (dataListener != null) {
            ReportLocalData data = getReportData();
            String reason = editText_reason.getText().toString();
            String url = editText_product_url.getText().toString();
            ReportProductPriceItem report = new ReportProductPriceItem();
            report.setDescription(reason);
            report.setEvidenceImages(ossUrls);
            report.setProductOrWorkLink(url);

            data.setReportInfo(JsonUtils.toJson(report));
            dataListener.onReportData(data);
        }
    }
}
