/*
 * Builds the personal-attack report form, which works in one of two modes picked by the inherited
 * fromUserCenter flag. In user-center mode, one of four tabs sets idType; in plain mode there is a
 * free-text reason and a single image box. onFinishInflate looks up the views, wires the image
 * boxes and tabs through bindListener, and styles the tabs through setData; init then shows the
 * panels that fit fromType and needUserInput. create checks the active mode and uploads any picked
 * images into ossUrls; only after that does it call uploadData, which packs the fields into a
 * ReportInfoPersonAttacktem, stores its JSON in the base report data and hands it to dataListener.
 * checkData runs the same checks without uploading.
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

import net.melteria.draw.R;
import net.melteria.draw.model.report.ReportLocalData;
import net.melteria.draw.model.report.item.ReportInfoPersonAttacktem;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.AddImageView;
import net.melteria.draw.view.AddImageViewContainer;

/**
 * 对个人攻击的举报
 */
public class ReportPersonAttackView extends ReportBaseView implements View.OnClickListener {

    /**
     * Starts at -1, meaning no tab has been picked yet. In user-center mode, create and checkData
     * stop with a toast while it is negative, and setData changes nothing for it.
     */
    private int idType = -1; //0聊天信息隐私信息收集 , 1创作评论(商品与作品)页面引战 , 2群聊辱骂及广告传播 , 3上传作品过程中对个人进行攻击

    private TextView tv_chat_privicy; //idType = 0
    private TextView tv_comment; //idType = 1
    private TextView tv_chat_group; //idType = 2
    private TextView tv_work; //idType = 3

    private View bg_chat;  //聊天背景
    private View bg_works;  //作品背景
    private View bg_group_name;  //群聊名称

    private View bg_userid_or_nick;
    private EditText editText_userid_or_nick;
    private AddImageViewContainer img_container_chat;
    private AddImageViewContainer img_container_mood_pic;

    private EditText edit_work_url;
    private EditText edit_mood_userid;
    private EditText edit_group_name; //群聊

    private View bg_content_1;
    private View bg_content_2;

    private TextView tv_img_tag;
    private TextView tv_img_report;
    private AddImageViewContainer img_container;
    private EditText editText_reason;

    /**
     * Image box whose empty slot was clicked last. addImagePath sends the picked paths here, so
     * new images land in the box that asked for them and not in the other two.
     */
    private AddImageViewContainer mCurContainer;

    /**
     * Passed to startUploadImages as its output list, then sent by uploadData as the evidence
     * images. It is cleared before each upload, so entries from an earlier attempt are not carried
     * into a new report.
     */
    private ArrayList<String> ossUrls = new ArrayList<>();

    public ReportPersonAttackView(Context context) {
        super(context);
    }

    /**
     * Gives each of the three image boxes a placeholder slot plus click and clear listeners, then
     * routes the four tabs to onClick. Each anonymous listener captures its own container. A click
     * on a filled slot previews that image. A click on an empty slot records the box in
     * mCurContainer and asks selectPic for as many images as that box still needs. The clear
     * button removes the slot only from that box.
     */
    private void bindListener() {
        ArrayList<AddImageViewContainer> arrayList = new ArrayList<>();
        arrayList.add(img_container_chat);
        arrayList.add(img_container_mood_pic);
        arrayList.add(img_container);
        for (AddImageViewContainer container : arrayList) {
            container.addEmptyImgView();
            container.setOnImgClickListener(new AddImageViewContainer.OnImgClickListener() {
                @Override
                public void onImgClick(AddImageView img) {
                    if (img.hasImg()) {
                        showBigImage(img.getImgPath());
                    } else {
                        mCurContainer = container;
                        int count = container.getNeedSelectImgCount();
                        selectPic(count);
                    }
                }
            });
            container.setOnClearClickListener(new AddImageViewContainer.OnClearClickListener() {
                @Override
                public void onClearClick(AddImageView img) {
                    container.removeData(img);
                }
            });
        }

        // All four tabs share this view's onClick, which tells them apart by view id.
        tv_chat_privicy.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        tv_chat_group.setOnClickListener(this);
        tv_work.setOnClickListener(this);

    }

    /**
     * Restyles the four tabs so that only the one matching idType uses the selected colour and
     * drawable, and switches the evidence panel. Tabs 0 and 2 show bg_chat and hide bg_works; tabs
     * 1 and 3 do the reverse. For any other idType, including the initial -1, nothing is touched,
     * so the layout's own styling remains.
     */
    private void setData() {
        if (idType == 0) {
            tv_chat_privicy.setTextColor(selectTvColor);
            tv_chat_privicy.setBackground(selectMINDrawable);

            tv_comment.setTextColor(normalTvColor);
            tv_comment.setBackground(normalMinDrawable);
            tv_chat_group.setTextColor(normalTvColor);
            tv_chat_group.setBackground(normalMinDrawable);
            tv_work.setTextColor(normalTvColor);
            tv_work.setBackground(normalMinDrawable);
            bg_chat.setVisibility(View.VISIBLE);
            bg_works.setVisibility(View.GONE);
        } else if (idType == 1) {
            tv_chat_privicy.setTextColor(normalTvColor);
            tv_chat_privicy.setBackground(normalMinDrawable);

            tv_comment.setTextColor(selectTvColor);
            tv_comment.setBackground(selectMINDrawable);
            tv_chat_group.setTextColor(normalTvColor);
            tv_chat_group.setBackground(normalMinDrawable);
            tv_work.setTextColor(normalTvColor);
            tv_work.setBackground(normalMinDrawable);
            bg_chat.setVisibility(View.GONE);
            bg_works.setVisibility(View.VISIBLE);
        } else if (idType == 2) {
            tv_chat_privicy.setTextColor(normalTvColor);
            tv_chat_privicy.setBackground(normalMinDrawable);

            tv_comment.setTextColor(normalTvColor);
            tv_comment.setBackground(normalMinDrawable);
            tv_chat_group.setTextColor(selectTvColor);
            tv_chat_group.setBackground(selectMINDrawable);
            tv_work.setTextColor(normalTvColor);
            tv_work.setBackground(normalMinDrawable);
            bg_chat.setVisibility(View.VISIBLE);
            bg_works.setVisibility(View.GONE);
        } else if (idType == 3) {
            tv_chat_privicy.setTextColor(normalTvColor);
            tv_chat_privicy.setBackground(normalMinDrawable);
            tv_comment.setTextColor(normalTvColor);
            tv_comment.setBackground(normalMinDrawable);
            tv_chat_group.setTextColor(normalTvColor);
            tv_chat_group.setBackground(normalMinDrawable);
            tv_work.setTextColor(selectTvColor);
            tv_work.setBackground(selectMINDrawable);
            bg_chat.setVisibility(View.GONE);
            bg_works.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives the paths picked after an empty-slot click and adds them to the box in
     * mCurContainer, which that click set in bindListener.
     */
    @Override
    public void addImagePath(ArrayList<String> paths) {
        mCurContainer.addImageViews(paths);
    }

    /**
     * Each failed check shows a toast and returns without sending anything. uploadData is only
     * called from the upload-complete callback, or directly when there is nothing to upload, so
     * the report is never sent before the upload step has finished.
     */
    @Override
    public void create() {
        if (fromUserCenter) {
            if (this.idType < 0) {
                ToastHelper.showToast(R.string.report_has_reason_uninput);
                return;
            }
            // Both chat tabs draw their evidence from img_container_chat and need at least one
            // image there. The group tab also needs a group name, and that name is checked without
            // trimming.
            if (this.idType == 0 || this.idType == 2) { //聊天
                // totalImgCount is a base-class counter that is reset here and recounted from
                // filled slots only. Placeholder slots never count, so two pictures plus one empty
                // slot give 2.
                totalImgCount = 0;
                List<String> selectList = new ArrayList<>();
                for (AddImageView v : img_container_chat.getData()) {
                    if (v.hasImg()) {
                        selectList.add(v.getImgPath());
                        totalImgCount++;
                    }
                }
                if (totalImgCount == 0) {
                    ToastHelper.showToast(R.string.report_has_reason_uninput);
                    return;
                }
                if (idType == 2) {
                    if (TextUtils.isEmpty(edit_group_name.getText().toString())) {
                        ToastHelper.showToast(R.string.report_has_reason_uninput);
                        return;
                    }
                }
                ossUrls.clear();
                startUploadImages(selectList, ossUrls, new UploadCompleteListener() {
                    @Override
                    public void onUploadComplete() {
                        uploadData();
                    }
                });
            } else {
                // Tabs 1 and 3 use the works panel. The link is optional, but it must pass
                // isValidUrl once it is not blank. The author id and at least one image from
                // img_container_mood_pic are required.
                String url = edit_work_url.getText().toString();
                String userid = edit_mood_userid.getText().toString();
                if (!TextUtils.isEmpty(url.trim()) && !isValidUrl(url)) {
                    ToastHelper.showToast(R.string.please_input_url);
                    return;
                }

                totalImgCount = 0;
                List<String> selectList = new ArrayList<>();
                for (AddImageView v : img_container_mood_pic.getData()) {
                    if (v.hasImg()) {
                        selectList.add(v.getImgPath());
                        totalImgCount++;
                    }
                }

                if (TextUtils.isEmpty(userid.trim()) || totalImgCount == 0) {
                    ToastHelper.showToast(R.string.please_input_report_info);
                    return;
                }

                ossUrls.clear();
                if (totalImgCount > 0) {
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
        } else {
            // Plain mode uses the single img_container. Images are required only while tv_img_tag
            // is visible, which init turns on for fromType 7 and 4. The user id or nickname field
            // is required only when mCurType is 7.
            totalImgCount = 0;
            List<String> selectList = new ArrayList<>();
            for (AddImageView v : img_container.getData()) {
                if (v.hasImg()) {
                    selectList.add(v.getImgPath());
                    totalImgCount++;
                }
            }

            if (tv_img_tag.getVisibility() == View.VISIBLE) {
                if (totalImgCount == 0) {
                    ToastHelper.showToast(R.string.report_has_reason_uninput);
                    return;
                }
            }
            if (mCurType == 7) {
                if (TextUtils.isEmpty(editText_userid_or_nick.getText().toString().trim())) {
                    ToastHelper.showToast(R.string.report_has_reason_uninput);
                    return;
                }
            }

            // With no images picked, uploadData is called at once and sends an empty evidence
            // list.
            ossUrls.clear();
            if (totalImgCount > 0) {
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
    }

    /**
     * Applies the same checks as create for the active mode, with the same toasts, but returns the
     * verdict instead of uploading. As a side effect it leaves totalImgCount set to the number of
     * filled slots it examined.
     */
    @Override
    public boolean checkData() {
        if (fromUserCenter) {
            if (this.idType < 0) {
                ToastHelper.showToast(R.string.report_has_reason_uninput);
                return false;
            }
            if (this.idType == 0 || this.idType == 2) { //聊天
                totalImgCount = 0;
                List<String> selectList = new ArrayList<>();
                for (AddImageView v : img_container_chat.getData()) {
                    if (v.hasImg()) {
                        selectList.add(v.getImgPath());
                        totalImgCount++;
                    }
                }
                if (totalImgCount == 0) {
                    ToastHelper.showToast(R.string.report_has_reason_uninput);
                    return false;
                }

                if (idType == 2) {
                    if (TextUtils.isEmpty(edit_group_name.getText().toString())) {
                        ToastHelper.showToast(R.string.report_has_reason_uninput);
                        return false;
                    }
                }

                return true;
            } else {
                String url = edit_work_url.getText().toString();
                String userid = edit_mood_userid.getText().toString();
                if (!TextUtils.isEmpty(url.trim()) && !isValidUrl(url)) {
                    ToastHelper.showToast(R.string.please_input_url);
                    return false;
                }

                totalImgCount = 0;
                List<String> selectList = new ArrayList<>();
                for (AddImageView v : img_container_mood_pic.getData()) {
                    if (v.hasImg()) {
                        selectList.add(v.getImgPath());
                        totalImgCount++;
                    }
                }

                if (TextUtils.isEmpty(userid.trim()) || totalImgCount == 0) {
                    ToastHelper.showToast(R.string.please_input_report_info);
                    return false;
                }
                return true;
            }
        } else {
            totalImgCount = 0;
            List<String> selectList = new ArrayList<>();
            for (AddImageView v : img_container.getData()) {
                if (v.hasImg()) {
                    selectList.add(v.getImgPath());
                    totalImgCount++;
                }
            }

            if (tv_img_tag.getVisibility() == View.VISIBLE) {
                if (totalImgCount == 0) {
                    ToastHelper.showToast(R.string.report_has_reason_uninput);
                    return false;
                }
            }
            if (mCurType == 7) {
                if (TextUtils.isEmpty(editText_userid_or_nick.getText().toString().trim())) {
                    ToastHelper.showToast(R.string.report_has_reason_uninput);
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Shows the group-name row only for tv_chat_group and hides it for the other three tabs, then
     * calls setData to restyle the tabs and swap the evidence panels.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_chat_privicy:
                idType = 0;
                bg_group_name.setVisibility(GONE);
                break;
            case R.id.tv_comment:
                idType = 1;
                bg_group_name.setVisibility(GONE);
                break;
            case R.id.tv_chat_group:
                idType = 2;
                bg_group_name.setVisibility(VISIBLE);
                break;
            case R.id.tv_work:
                idType = 3;
                bg_group_name.setVisibility(GONE);
                break;
        }
        setData();
    }

    /**
     * Looks up every child view once the layout is inflated, so these fields stay null until this
     * runs and init relies on it having run. It then gives the edit fields their base-class
     * backgrounds and touch handlers.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tv_chat_privicy = findViewById(R.id.tv_chat_privicy);
        tv_comment = findViewById(R.id.tv_comment);
        tv_chat_group = findViewById(R.id.tv_chat_group);
        tv_work = findViewById(R.id.tv_work);
        bg_chat = findViewById(R.id.bg_chat);
        bg_works = findViewById(R.id.bg_works);
        bg_group_name = findViewById(R.id.bg_group_name);

        bg_userid_or_nick = findViewById(R.id.bg_userid_or_nick);

        img_container_chat = findViewById(R.id.img_container_chat);
        img_container_mood_pic = findViewById(R.id.img_container_mood_pic);
        edit_work_url = findViewById(R.id.edit_work_url);
        edit_mood_userid = findViewById(R.id.edit_mood_userid);
        bg_content_1 = findViewById(R.id.bg_content_1);
        bg_content_2 = findViewById(R.id.bg_content_2);

        img_container = findViewById(R.id.img_container);
        editText_reason = findViewById(R.id.editText_reason);
        edit_group_name = findViewById(R.id.edit_group_name);

        tv_img_tag = findViewById(R.id.tv_img_tag);
        tv_img_report = findViewById(R.id.tv_img_report);

        editText_userid_or_nick = findViewById(R.id.editText_userid_or_nick);

        edit_work_url.setBackground(editDrawable);
        edit_mood_userid.setBackground(editDrawable);
        editText_reason.setBackground(editMaxDrawable);
        edit_group_name.setBackground(editDrawable);
        editText_userid_or_nick.setBackground(editDrawable);

        setOnTouchListener(edit_work_url, R.id.edit_work_url);
        setOnTouchListener(edit_mood_userid, R.id.edit_mood_userid);
        setOnTouchListener(editText_reason, R.id.editText_reason);
        setOnTouchListener(edit_group_name, R.id.edit_group_name);
        setOnTouchListener(editText_userid_or_nick, R.id.editText_userid_or_nick);
        // bindListener and setData both use the views looked up above, so they must come after the
        // findViewById calls.
        bindListener();
        setData();
    }

    /**
     * Lets the base class store its arguments, then picks the panels. needUserInput shows
     * bg_content_1 and hides bg_content_2; otherwise it is the reverse. fromType 7 also shows the
     * user id or nickname row, makes images required through tv_img_tag and relabels the image
     * prompt. fromType 4 only makes images required. setData then reapplies the tab styling.
     */
    @Override
    public void init(int fromType, int type, long reportId, String subTitle, boolean needUserInput, int count, long goodsId, ReportDataListener l) {
        super.init(fromType, type, reportId, subTitle, needUserInput, count, goodsId, l);
        if (needUserInput) {
            bg_content_1.setVisibility(View.VISIBLE);
            bg_content_2.setVisibility(View.GONE);
        } else {
            bg_content_1.setVisibility(View.GONE);
            bg_content_2.setVisibility(View.VISIBLE);
        }

        if (fromType == 7) {
            bg_userid_or_nick.setVisibility(View.VISIBLE);
            tv_img_tag.setVisibility(View.VISIBLE);
            tv_img_report.setText(ResourceHelper.getString(R.string.screenshot_pic_im_group));
        } else if (fromType == 4) {
            tv_img_tag.setVisibility(View.VISIBLE);
        }
        setData();
    }

    /**
     * Builds the payload only when a listener is set. In user-center mode the violation type is
     * idType plus one (0→1, 1→2, 2→3, 3→4). Chat tabs send only the uploaded images, while work
     * tabs also send the author id and the link. Plain mode sends the reason text with type 0.
     */
    @Override
    void uploadData() {
        if (dataListener != null) {
            ReportLocalData data = getReportData();
            ReportInfoPersonAttacktem report = new ReportInfoPersonAttacktem();
            String reason = "";
            if (fromUserCenter) {
                if (this.idType == 0 || this.idType == 2) { //聊天
                    report.setViolationType(this.idType == 0 ? 1 : 3);
                    report.setEvidenceImages(ossUrls);
                } else {
                    String url = edit_work_url.getText().toString();
                    report.setAuthorId(edit_mood_userid.getText().toString());
                    report.setWorkLink(url);
                    report.setEvidenceImages(ossUrls);
                    report.setViolationType(this.idType == 1 ? 2 : 4);
                }
            } else {
                reason = editText_reason.getText().toString();
                report.setDescription(reason);
                report.setEvidenceImages(ossUrls);
                report.setViolationType(0);
            }

            // Set in every mode, so these two fields send whatever text they hold even when their
            // rows are hidden.
            report.setViolationUserInfo(editText_userid_or_nick.getText().toString());
            report.setGroupName(edit_group_name.getText() != null ? edit_group_name.getText().toString() : "");
            // The item travels as a JSON string inside the base report data rather than as
            // separate fields.
            data.setReportInfo(JsonUtils.toJson(report));
            dataListener.onReportData(data);
        }
    }

    /**
     * Inflation constructors only pass their arguments to the base class; the child views are
     * looked up in onFinishInflate.
     */
    public ReportPersonAttackView(Context context, AttributeSet attrs) {super(context, attrs);}

    public ReportPersonAttackView(Context context, AttributeSet attrs, int defStyleAttr) {super(context, attrs, defStyleAttr);}

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ReportPersonAttackView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {super(context, attrs, defStyleAttr, defStyleRes);}
}
