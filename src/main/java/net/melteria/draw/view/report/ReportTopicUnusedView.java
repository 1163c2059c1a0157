/*
 * Shows a report form with three toggleable reason chips, a description field and, depending on
 * the type, an image area and one of two link fields. init uses mainType to choose the fields
 * shown and how the chips are laid out. onClick changes the chip flags; when the base field
 * mCurType is 1 the chips exclude each other and each one switches which input section is visible.
 * checkData and create apply the same type-dependent rules, and create uploads images only when
 * the first reason applies under type 1. uploadData then serializes the description, a reason
 * code, a link and the uploaded addresses into ReportInfoTopicUnusedItem for the listener.
 */
package net.melteria.draw.view.report;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.crypto.StringCipher;
import net.melteria.draw.R;
import net.melteria.draw.model.report.ReportLocalData;
import net.melteria.draw.model.report.item.ReportInfoTopicUnusedItem;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.AddImageView;
import net.melteria.draw.view.AddImageViewContainer;

public class ReportTopicUnusedView extends ReportBaseView implements View.OnClickListener {

    private TextView tv_no_used;
    private TextView tv_no_attach;
    private TextView tv_no_template_name;

    private View bg_template_workurl;
    private View bg_img_container;
    private View bg_work_url;

    private AddImageViewContainer img_container;
    private EditText edit_template_workurl;
    private EditText edit_work_url;
    private EditText edit_desc;

    private LinearLayout bg_type;

    /**
     * One flag per chip, in the order tv_no_used, tv_no_attach, tv_no_template_name. onClick
     * changes them and setData draws them, so they are the only selection state.
     */
    private boolean reasonOneSelected;
    private boolean reasonTwoSelected;
    private boolean reasonThreeSelected;

    /**
     * Filled by startUploadImages with the uploaded addresses and read by uploadData as the
     * evidence list.
     */
    private ArrayList<String> ossUrls = new ArrayList<>();

    public ReportTopicUnusedView(Context context) {
        super(context);

    }

    public ReportTopicUnusedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportTopicUnusedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ReportTopicUnusedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tv_no_used = (TextView) findViewById(R.id.tv_no_used);
        tv_no_attach = (TextView) findViewById(R.id.tv_no_attach);
        tv_no_template_name = (TextView) findViewById(R.id.tv_no_template_name);

        bg_template_workurl = findViewById(R.id.bg_template_workurl);
        bg_img_container = findViewById(R.id.bg_img_container);
        bg_work_url = findViewById(R.id.bg_work_url);

        bg_type = (LinearLayout) findViewById(R.id.bg_type);

        img_container = (AddImageViewContainer) findViewById(R.id.img_container);
        edit_template_workurl = (EditText) findViewById(R.id.edit_template_workurl);
        edit_template_workurl.setBackground(editDrawable);
        edit_work_url = (EditText) findViewById(R.id.edit_work_url);
        edit_work_url.setBackground(editDrawable);
        edit_desc = (EditText) findViewById(R.id.edit_desc);
        edit_desc.setBackground(editDrawable);
        setOnTouchListener(edit_template_workurl,R.id.edit_template_workurl);
        setOnTouchListener(edit_work_url,R.id.edit_work_url);
        setOnTouchListener(edit_desc,R.id.edit_desc);
        // setData runs here with all flags false, so every chip starts in the normal style.
        bindListener();
        setData();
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
        img_container.addEmptyImgView();
    }

    private void bindListener() {
        tv_no_used.setOnClickListener(this);
        tv_no_attach.setOnClickListener(this);
        tv_no_template_name.setOnClickListener(this);
    }

    /**
     * All chips are first reset to the normal style and then the selected ones are restyled, so a
     * chip that was just turned off goes back to normal.
     */
    private void setData() {
        tv_no_used.setTextColor(normalTvColor);
        tv_no_used.setBackground(normalDrawable);

        tv_no_attach.setTextColor(normalTvColor);
        tv_no_attach.setBackground(normalDrawable);

        tv_no_template_name.setTextColor(normalTvColor);
        tv_no_template_name.setBackground(normalDrawable);

        if (reasonOneSelected) {
            tv_no_used.setTextColor(selectTvColor);
            tv_no_used.setBackground(selectDrawable);
        }
        if (reasonTwoSelected) {
            tv_no_attach.setTextColor(selectTvColor);
            tv_no_attach.setBackground(selectDrawable);
        }
        if (reasonThreeSelected) {
            tv_no_template_name.setTextColor(selectTvColor);
            tv_no_template_name.setBackground(selectDrawable);
        }

    }

    @Override
    public void addImagePath(ArrayList<String> data) {
        img_container.addImageViews(data);
    }

    @Override
    public void init(int mainType, int subType, long tarid, String packgeName, boolean hasthis, int privateState, long publicTimestamp, ReportDataListener listener) {
        super.init(mainType, subType, tarid, packgeName, hasthis, privateState, publicTimestamp, listener);
        // mainType 2 reveals the work link field. mainType 1 reveals the third chip and stacks the
        // chips vertically, making the first two full width with a 10dp bottom gap. The second
        // chip's left margin is set to zero because it no longer sits beside the first. Any other
        // mainType changes nothing here.
        if (mainType == 2) {
            bg_work_url.setVisibility(View.VISIBLE);
        } else if (mainType == 1) {
            tv_no_template_name.setVisibility(View.VISIBLE);
            bg_type.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_no_used.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.bottomMargin = ScreenUtils.dpToPx(10.0F);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) tv_no_attach.getLayoutParams();
            params1.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params1.leftMargin = 0;
            params1.bottomMargin = ScreenUtils.dpToPx(10.0F);
        }
        // Redraws the chips after the layout changes above.
        setData();
    }

    @Override
    public boolean checkData() {
        List<String> urlList = new ArrayList<>();
        // When mCurType is 1, at least one of the three chips must be on. Under any other type
        // only the first two chips count, so a form with only the third chip on is rejected at the
        // else branch.
        if (mCurType == 1) {
            if (!reasonOneSelected && !reasonTwoSelected && !reasonThreeSelected) {
                ToastHelper.showToast(R.string.report_has_reason_uninput);
                return false;
            }
            if (reasonThreeSelected) {
                String str = edit_template_workurl.getText().toString();
                // The template link is rejected only when all four tests fail. It passes if
                // URLUtil.isValidUrl accepts it, or if it begins with any of the three prefixes
                // returned by StringCipher.decrypt.
                if (!URLUtil.isValidUrl(str) &&
                        !str.startsWith(StringCipher.decrypt("GBQPFwkZCwALTk5f"))&&
                        !str.startsWith(StringCipher.decrypt("AAAAAAAAAAAAAFtfXw=="))&&
                        !str.startsWith(StringCipher.decrypt("GBQPFwkZCwALBBMfSl9O"))) {
                    ToastHelper.showToast(R.string.please_input_work_url);
                    return false;
                }
            }

            // Images are required only for the first reason. Under type 1 with the second or third
            // chip on, no images are needed.
            if (reasonOneSelected) {
                totalImgCount = 0;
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
            }
        } else {
            if (!reasonOneSelected && !reasonTwoSelected) {
                ToastHelper.showToast(R.string.report_has_reason_uninput);
                return false;
            }
        }

        // Every type requires a non-empty description after the chip checks.
        if (TextUtils.isEmpty(edit_desc.getText().toString())) {
            ToastHelper.showToast(R.string.report_has_reason_uninput);
            return false;
        }

        // The work link is checked only when mCurType is 2, using the base-class isValidUrl rather
        // than URLUtil or the prefix test.
        if (mCurType == 2) {
            if (!isValidUrl(edit_work_url.getText().toString())) {
                ToastHelper.showToast(R.string.please_input_work_url);
                return false;
            }
        }
        return true;
    }

    @Override
    public void create() {
        // Cleared before validation, so a failed create leaves no addresses from an earlier
        // attempt.
        ossUrls.clear();
        List<String> urlList = new ArrayList<>();
        if (mCurType == 1) {
            if (!reasonOneSelected && !reasonTwoSelected && !reasonThreeSelected) {
                ToastHelper.showToast(R.string.report_has_reason_uninput);
                return;
            }
            if (reasonThreeSelected) {
                String str = edit_template_workurl.getText().toString();
                if (!URLUtil.isValidUrl(str) &&
                        !str.startsWith(StringCipher.decrypt("GBQPFwkZCwALTk5f"))&&
                        !str.startsWith(StringCipher.decrypt("AAAAAAAAAAAAAFtfXw=="))&&
                        !str.startsWith(StringCipher.decrypt("GBQPFwkZCwALBBMfSl9O"))) {
                    ToastHelper.showToast(R.string.please_input_work_url);
                    return;
                }
            }

            // urlList is filled only here. So an upload happens only when mCurType is 1 and the
            // first chip is on; every other valid form reaches uploadData directly with ossUrls
            // empty.
            if (reasonOneSelected) {
                totalImgCount = 0;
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
            }
        } else {
            if (!reasonOneSelected && !reasonTwoSelected) {
                ToastHelper.showToast(R.string.report_has_reason_uninput);
                return;
            }
        }

        if (TextUtils.isEmpty(edit_desc.getText().toString())) {
            ToastHelper.showToast(R.string.report_has_reason_uninput);
            return;
        }
        if (mCurType == 2) {
            if (!isValidUrl(edit_work_url.getText().toString())) {
                ToastHelper.showToast(R.string.please_input_work_url);
                return;
            }
        }

        // For example, type 1 with the first chip on and two pictures uploads both and then sends.
        // With type 2, urlList stays empty and the report is sent right away.
        if (urlList.size() > 0) {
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
        if (dataListener != null) {
            ReportLocalData reportData = getReportData();
            ReportInfoTopicUnusedItem dataItem = new ReportInfoTopicUnusedItem();
            dataItem.setWrongFactionName(edit_desc.getText().toString());

            // The reason code defaults to the first reason's value, which is also what is sent if
            // no chip is on. Having both the first and second chips on takes priority and yields a
            // combined code. That can only happen through clicks made while mCurType was not 1,
            // because under type 1 onClick turns the other chips off.
            String str = StringCipher.decrypt("QQ==");
            if (reasonOneSelected && reasonTwoSelected) {
                str = StringCipher.decrypt("QU1c");
            } else if (reasonOneSelected) {
                str = StringCipher.decrypt("QQ==");
            } else if (reasonTwoSelected) {
                str = StringCipher.decrypt("Qg==");
            } else if (reasonThreeSelected) {
                str = StringCipher.decrypt("Qw==");
            }
            dataItem.setViolationDescription(str);

            // With the third chip on, the template link is sent; otherwise the work link field is
            // sent, even when it was hidden and left empty.
            if (reasonThreeSelected) {
                dataItem.setWorkLink(edit_template_workurl.getText().toString());
            } else {
                dataItem.setWorkLink(edit_work_url.getText().toString());
            }
            dataItem.setEvidenceImages(ossUrls);

            reportData.setReportInfo(JsonUtils.toJson(dataItem));
            dataListener.onReportData(reportData);
        }
    }

    @Override
    public void onClick(View view) {
        // Each chip inverts its own flag. When mCurType is 1 and a chip is turned on, the other
        // two are cleared and the visible section switches: the first chip shows the image area,
        // the second hides both sections, and the third shows the template link field. Turning a
        // chip off, or any click under another type, leaves the visible sections as they were.
        switch (view.getId()) {
            case R.id.tv_no_used:
                reasonOneSelected = !reasonOneSelected;
                if (mCurType == 1 && reasonOneSelected) {
                    reasonTwoSelected = false;
                    reasonThreeSelected = false;
                    bg_template_workurl.setVisibility(View.GONE);
                    bg_img_container.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_no_attach:
                reasonTwoSelected = !reasonTwoSelected;
                if (mCurType == 1 && reasonTwoSelected) {
                    reasonOneSelected = false;
                    reasonThreeSelected = false;
                    bg_template_workurl.setVisibility(View.GONE);
                    bg_img_container.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_no_template_name:
                reasonThreeSelected = !reasonThreeSelected;
                if (mCurType == 1 && reasonThreeSelected) {
                    reasonOneSelected = false;
                    reasonTwoSelected = false;
                    bg_template_workurl.setVisibility(View.VISIBLE);
                    bg_img_container.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        // Redraws every chip, since one click can change up to three flags.
        setData();
    }
}
