/*
 * Drives one report form for rights-protection complaints: four violation types (modeType) and a
 * reporter role (personType) decide which text fields, image containers and agree/refuse buttons
 * are visible. onClick updates those two values plus resultType, and setModeType, setPersonType
 * and setBottomView redraw the form from them. checkData and create apply the same per-case
 * required-field rules. create then uploads each image container's local paths in sequence through
 * the inherited startUploadImages, collecting the returned URLs into the list fields. uploadData
 * finally builds a ReportInfoDefraudItem from those lists and the text fields, serializes it to
 * JSON and passes it to the inherited dataListener.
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
import net.melteria.draw.model.report.item.ReportInfoDefraudItem;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.AddImageView;
import net.melteria.draw.view.AddImageViewContainer;

/**
 * 举报Item控件-维权举报
 */

public class ReportDefraudView extends ReportBaseView implements View.OnClickListener {

    /**
     * Only the four type buttons in onClick change this, and each change also resets personType
     * and resultType to 0; uploadData maps 0 to 3 onto violationType 1 to 4.
     */
    private int modeType = 0; // 0:频繁索取预付款 1:逾期未交付作品 2:涉及平台上他人头像或身份资料 3:其它违规行为
    /**
     * The code also uses 2, set by tv_person_id3, a button setPersonType shows only when modeType
     * is 2; uploadData maps personType 0, 1, 2 onto identity 1, 2, 3.
     */
    private int personType = 0; // 0:举报本人 1:举报其他人

    private TextView tv_type, tv_type1, tv_type2, tv_type3;
    private TextView tv_defraud_person, tv_other, tv_person_id3, tv_desc_tag;

    /**
     * editText_reason is one field reused for several meanings: a free description when reporting
     * others or for modeType 3, and the author id or work link in modeType 2 for personType 0 and
     * 1; tv_edit_title relabels it per case.
     */
    private EditText editText_reason, editText_userid_or_nick;
    private View editText_reason_title_view, bg_userid_or_nick;

    private TextView tv_tag_1;
    /**
     * Up to three image pickers; which are visible, and which URL list each feeds on upload,
     * depends on modeType and personType.
     */
    private AddImageViewContainer img_container_1, img_container_2, img_container_3;
    /**
     * Remembers which container opened the picture picker, so that addImagePath knows where to put
     * the chosen pictures; it is set only when an empty slot is tapped.
     */
    private AddImageViewContainer mCurContainer;

    /**
     * Answer to the agree/refuse question in the bottom rows: 0 means unanswered, 1 is tv_agree
     * and 2 is tv_refuse; it is sent as allowProvideId for self reports, and checkData requires it
     * to be above 0 in those cases.
     */
    private int resultType;
    private TextView tv_agree, tv_refuse;
    /**
     * These views are grouped rows whose visibility setModeType and setPersonType switch on or off
     * for the current case.
     */
    private View person_id3, person_id_title, bg_person_id_content;
    private TextView tv_edit_title, tv_title1, tv_title2, tv_title3;
    private View bg_title_view2, bg_title_view3, bg_bottom_title, bg_bottom_content;

    public ReportDefraudView(Context context) {
        super(context);
    }

    public ReportDefraudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportDefraudView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ReportDefraudView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The lists below hold uploaded image URLs, not local paths; create clears the ones it is
     * about to fill so that a second submission does not send URLs from the first, and uploadData
     * reads them.
     */
    private ArrayList<String> communicateOssUrls = new ArrayList<>(); // 聊天记录
    ArrayList<String> paymentDetailOssUrls = new ArrayList<>(); // 付款详情页或付款记录
    ArrayList<String> deliverOssUrls = new ArrayList<>(); // 作品交付记录
    /**
     * Receives the URLs from img_container_3 in modeType 0 and 1 self reports.
     */
    ArrayList<String> noResponseOssUrls = new ArrayList<>();
    /**
     * Receives the evidence image URLs when reporting others and in modeType 3, from
     * img_container_1 in both cases.
     */
    private ArrayList<String> hotOtherPersonOssUrls = new ArrayList<>();

    @Override
    protected void onFinishInflate() {
        // Every view lookup must finish before bindListener and setModeType run, since both use
        // the fields set here.
        super.onFinishInflate();

        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_type1 = (TextView) findViewById(R.id.tv_type1);
        tv_type2 = (TextView) findViewById(R.id.tv_type2);
        tv_type3 = (TextView) findViewById(R.id.tv_type3);
        tv_defraud_person = (TextView) findViewById(R.id.tv_defraud_person);
        tv_other = (TextView) findViewById(R.id.tv_other);
        tv_person_id3 = (TextView) findViewById(R.id.tv_person_id3);
        tv_desc_tag = (TextView) findViewById(R.id.tv_desc_tag);

        editText_reason = (EditText) findViewById(R.id.editText_reason);
        // editDrawable is inherited from ReportBaseView, like the colors and drawables used by the
        // set*View methods.
        editText_reason.setBackground(editDrawable);

        tv_tag_1 = (TextView) findViewById(R.id.tv_tag_1);

        img_container_1 = (AddImageViewContainer) findViewById(R.id.img_container_1);
        img_container_2 = (AddImageViewContainer) findViewById(R.id.img_container_2);
        img_container_3 = (AddImageViewContainer) findViewById(R.id.img_container_3);

        tv_agree = (TextView) findViewById(R.id.tv_agree);
        tv_refuse = (TextView) findViewById(R.id.tv_refuse);

        person_id3 = findViewById(R.id.person_id3);
        person_id_title = findViewById(R.id.person_id_title);
        bg_person_id_content = findViewById(R.id.bg_person_id_content);
        editText_reason_title_view = findViewById(R.id.editText_reason_title_view);

        tv_edit_title = (TextView) findViewById(R.id.tv_edit_title);
        tv_title1 = (TextView) findViewById(R.id.tv_title1);
        bg_title_view2 = findViewById(R.id.bg_title_view2);
        bg_title_view3 = findViewById(R.id.bg_title_view3);
        tv_title2 = (TextView) findViewById(R.id.tv_title2);
        tv_title3 = (TextView) findViewById(R.id.tv_title3);

        bg_bottom_title = findViewById(R.id.bg_bottom_title);
        bg_bottom_content = findViewById(R.id.bg_bottom_content);

        bg_userid_or_nick = findViewById(R.id.bg_userid_or_nick);
        editText_userid_or_nick = (EditText) findViewById(R.id.editText_userid_or_nick);

        setOnTouchListener(editText_reason, R.id.editText_reason);
        setOnTouchListener(editText_userid_or_nick, R.id.editText_userid_or_nick);

        // Listeners are attached once here; later mode changes only change visibility and text, so
        // the same listeners stay valid.
        bindListener();

        // Draws the default state (modeType 0, personType 0, resultType 0) right after inflation;
        // init draws it again later.
        setModeType();
    }

    private void bindListener() {
        // All three containers get the same handlers, built in one loop so that each anonymous
        // listener captures its own container.
        final ArrayList<AddImageViewContainer> list = new ArrayList<>();
        list.add(img_container_1);
        list.add(img_container_2);
        list.add(img_container_3);
        for (final AddImageViewContainer container : list) {
            // Each container starts with one empty slot, which is what the user taps to add
            // pictures.
            container.addEmptyImgView();
            container.setOnImgClickListener(new AddImageViewContainer.OnImgClickListener() {
                @Override
                public void onImgClick(AddImageView addImageView) {
                    // A slot that already holds a picture opens it large; an empty slot starts a
                    // new selection instead.
                    if (addImageView.hasImg()) {
                        showBigImage(addImageView.getImgPath());
                    } else {
                        // Stored before selectPic so that the later addImagePath callback fills
                        // the container that was tapped.
                        mCurContainer = container;
                        // Asks the container how many more pictures it can take, which caps the
                        // selection count.
                        selectPic(container.getNeedSelectImgCount());
                    }
                }
            });
            container.setOnClearClickListener(new AddImageViewContainer.OnClearClickListener() {
                @Override
                public void onClear(AddImageView addImageView) {
                    // The clear button drops that slot's data from its own container only.
                    container.removeData(addImageView);
                }
            });
        }

        // All these clicks go to onClick in this class, which switches on the view id.
        tv_type.setOnClickListener(this);
        tv_type1.setOnClickListener(this);
        tv_type2.setOnClickListener(this);
        tv_type3.setOnClickListener(this);

        tv_defraud_person.setOnClickListener(this);
        tv_person_id3.setOnClickListener(this);
        tv_other.setOnClickListener(this);

        tv_agree.setOnClickListener(this);
        tv_refuse.setOnClickListener(this);
    }

    @Override
    public void addImagePath(ArrayList<String> pics) {
        // Fills the container recorded in mCurContainer, so it depends on a prior tap on an empty
        // slot.
        mCurContainer.addImageViews(pics);
    }

    private void setModeType() {
        // First everything is reset to the unselected look and the most hidden layout; the
        // branches below then turn on only what the current modeType and personType need, so
        // leftovers from the previous case never stay visible.
        tv_type.setTextColor(normalTvColor);
        tv_type.setBackground(normalDrawable);
        tv_type1.setTextColor(normalTvColor);
        tv_type1.setBackground(normalDrawable);
        tv_type2.setTextColor(normalTvColor);
        tv_type2.setBackground(normalDrawable);
        tv_type3.setTextColor(normalTvColor);
        tv_type3.setBackground(normalDrawable);

        tv_desc_tag.setVisibility(VISIBLE);
        editText_reason_title_view.setVisibility(GONE);
        editText_reason.setVisibility(GONE);

        tv_tag_1.setVisibility(VISIBLE);
        bg_title_view2.setVisibility(GONE);
        img_container_2.setVisibility(GONE);

        bg_title_view3.setVisibility(GONE);
        img_container_3.setVisibility(GONE);

        bg_bottom_title.setVisibility(GONE);
        bg_bottom_content.setVisibility(GONE);

        bg_userid_or_nick.setVisibility(GONE);

        // Default title for the first image section; several branches overwrite it.
        tv_title1.setText(ResourceHelper.getString(R.string.screenshot_pic));

        // In modeType 0 the first button reads defraud_person2, and modeType 1 uses
        // defraud_person; both offer a second button for reporting others.
        if (modeType == 0) {
            tv_type.setTextColor(selectTvColor);
            tv_type.setBackground(selectDrawable);

            tv_defraud_person.setText(ResourceHelper.getString(R.string.defraud_person2));
            tv_other.setText(ResourceHelper.getString(R.string.hot_other_person));

            // Self report: all three image sections plus the bottom agree/refuse rows, matching
            // the three counts and resultType that checkData requires.
            if (personType == 0) {
                tv_title1.setText(ResourceHelper.getString(R.string.defraud_content_title));
                tv_title2.setText(ResourceHelper.getString(R.string.defraud_content_title1));
                tv_title3.setText(ResourceHelper.getString(R.string.defraud_content_title2));

                bg_title_view2.setVisibility(VISIBLE);
                img_container_2.setVisibility(VISIBLE);

                bg_title_view3.setVisibility(VISIBLE);
                img_container_3.setVisibility(VISIBLE);

                bg_bottom_title.setVisibility(VISIBLE);
                bg_bottom_content.setVisibility(VISIBLE);
            } else if (personType == 1) {
                // 举报他人
                tv_edit_title.setText(ResourceHelper.getString(R.string.jubao_reason));
                // Reporting others: only the reason field and the first image section are shown,
                // with its tag hidden unless the mCurType check below turns it back on.
                tv_desc_tag.setVisibility(GONE);
                tv_title1.setText(ResourceHelper.getString(R.string.screenshot_pic));

                tv_tag_1.setVisibility(GONE);

                editText_reason_title_view.setVisibility(VISIBLE);
                editText_reason.setVisibility(VISIBLE);

                // When the inherited mCurType is 7, the user id or nickname row appears and the
                // first image title changes; checkHotOtherPerson then also requires that field and
                // at least one picture.
                if (mCurType == 7) {
                    bg_userid_or_nick.setVisibility(VISIBLE);
                    tv_title1.setText(ResourceHelper.getString(R.string.screenshot_pic_im_group));
                    tv_tag_1.setVisibility(VISIBLE);
                }
            }
        } else if (modeType == 1) {
            tv_type1.setTextColor(selectTvColor);
            tv_type1.setBackground(selectDrawable);

            tv_defraud_person.setText(ResourceHelper.getString(R.string.defraud_person));
            tv_other.setText(ResourceHelper.getString(R.string.hot_other_person));

            // Same layout as modeType 0; only the titles of the second and third image sections
            // differ, and uploadData sends the second section as deliver images instead of payment
            // images.
            if (personType == 0) {
                tv_title1.setText(ResourceHelper.getString(R.string.defraud_content_title));
                tv_title2.setText(ResourceHelper.getString(R.string.defraud_content_title5));
                tv_title3.setText(ResourceHelper.getString(R.string.defraud_content_title6));

                bg_title_view2.setVisibility(VISIBLE);
                img_container_2.setVisibility(VISIBLE);

                bg_title_view3.setVisibility(VISIBLE);
                img_container_3.setVisibility(VISIBLE);

                bg_bottom_title.setVisibility(VISIBLE);
                bg_bottom_content.setVisibility(VISIBLE);
            } else if (personType == 1) {
                // 举报他人
                tv_edit_title.setText(ResourceHelper.getString(R.string.jubao_reason));
                tv_desc_tag.setVisibility(GONE);
                tv_title1.setText(ResourceHelper.getString(R.string.screenshot_pic));

                tv_tag_1.setVisibility(GONE);

                editText_reason_title_view.setVisibility(VISIBLE);
                editText_reason.setVisibility(VISIBLE);

                if (mCurType == 7) {
                    bg_userid_or_nick.setVisibility(VISIBLE);
                    tv_title1.setText(ResourceHelper.getString(R.string.screenshot_pic_im_group));
                    tv_tag_1.setVisibility(VISIBLE);
                }
            }
        } else if (modeType == 2) {
            tv_type2.setTextColor(selectTvColor);
            tv_type2.setBackground(selectDrawable);

            tv_defraud_person.setText(ResourceHelper.getString(R.string.person_id_name));
            tv_other.setText(ResourceHelper.getString(R.string.person_id_name2));
            tv_person_id3.setText(ResourceHelper.getString(R.string.hot_other_person));

            // personType 0 and 1 both ask for the author id or work link in editText_reason and
            // use the first image section; only personType 0 adds the second section and the
            // agree/refuse rows.
            if (personType == 0 || personType == 1) {
                tv_edit_title.setText(ResourceHelper.getString(R.string.defraud_content_title7));
                editText_reason_title_view.setVisibility(VISIBLE);
                editText_reason.setVisibility(VISIBLE);

                tv_title1.setText(ResourceHelper.getString(R.string.defraud_content_title8));

                tv_title2.setText(ResourceHelper.getString(R.string.defraud_content_title1));

                if (personType == 0) {
                    bg_title_view2.setVisibility(VISIBLE);
                    img_container_2.setVisibility(VISIBLE);

                    bg_bottom_title.setVisibility(VISIBLE);
                    bg_bottom_content.setVisibility(VISIBLE);
                }
            } else {
                // personType 2 in modeType 2 gets the same report-others layout as personType 1 in
                // modeType 0 and 1.
                tv_edit_title.setText(ResourceHelper.getString(R.string.jubao_reason));
                tv_desc_tag.setVisibility(GONE);
                tv_title1.setText(ResourceHelper.getString(R.string.screenshot_pic));

                tv_tag_1.setVisibility(GONE);

                editText_reason_title_view.setVisibility(VISIBLE);
                editText_reason.setVisibility(VISIBLE);

                if (mCurType == 7) {
                    bg_userid_or_nick.setVisibility(VISIBLE);
                    tv_title1.setText(ResourceHelper.getString(R.string.screenshot_pic_im_group));
                    tv_tag_1.setVisibility(VISIBLE);
                }
            }
        } else if (modeType == 3) {
            // modeType 3 has no role choice: just the reason field and the first image section,
            // and setPersonType hides the role rows.
            tv_type3.setTextColor(selectTvColor);
            tv_type3.setBackground(selectDrawable);

            editText_reason_title_view.setVisibility(VISIBLE);
            editText_reason.setVisibility(VISIBLE);
            tv_edit_title.setText(ResourceHelper.getString(R.string.defraud_content_title4));
            tv_title1.setText(ResourceHelper.getString(R.string.screenshot_pic));
        }

        // Both helpers must run after the branches above, because they only restyle the role and
        // bottom buttons on top of this layout.
        setPersonType();
        setBottomView();
    }

    private void setPersonType() {
        // All three role buttons are reset first so that exactly one ends up highlighted.
        tv_defraud_person.setTextColor(normalTvColor);
        tv_defraud_person.setBackground(normalMinDrawable);
        tv_other.setTextColor(normalTvColor);
        tv_other.setBackground(normalMinDrawable);
        tv_person_id3.setTextColor(normalTvColor);
        tv_person_id3.setBackground(normalMinDrawable);

        person_id_title.setVisibility(GONE);
        person_id3.setVisibility(GONE);
        bg_person_id_content.setVisibility(GONE);

        // Any personType other than 0 or 1 highlights the third button, which is only reachable in
        // modeType 2.
        if (personType == 0) {
            tv_defraud_person.setTextColor(selectTvColor);
            tv_defraud_person.setBackground(selectMINDrawable);
        } else if (personType == 1) {
            tv_other.setTextColor(selectTvColor);
            tv_other.setBackground(selectMINDrawable);
        } else {
            tv_person_id3.setTextColor(selectTvColor);
            tv_person_id3.setBackground(selectMINDrawable);
        }

        // The third role button is shown only for modeType 2; modeType 0 and 1 show two role
        // buttons, and modeType 3 shows none.
        if (modeType == 2) {
            person_id_title.setVisibility(VISIBLE);
            bg_person_id_content.setVisibility(VISIBLE);

            person_id3.setVisibility(VISIBLE);
        } else if (modeType == 0 || modeType == 1) {
            person_id_title.setVisibility(VISIBLE);
            bg_person_id_content.setVisibility(VISIBLE);
        }
    }

    private void setBottomView() {
        // resultType 0 leaves both answer buttons unselected, which is the state after any mode or
        // role change.
        tv_agree.setTextColor(normalTvColor);
        tv_agree.setBackground(normalMinDrawable);
        tv_refuse.setTextColor(normalTvColor);
        tv_refuse.setBackground(normalMinDrawable);

        if (resultType == 1) {
            tv_agree.setTextColor(selectTvColor);
            tv_agree.setBackground(selectMINDrawable);
        } else if (resultType == 2) {
            tv_refuse.setTextColor(selectTvColor);
            tv_refuse.setBackground(selectMINDrawable);
        }
    }

    @Override
    public void onClick(View v) {
        // Type and role clicks rebuild the whole form through setModeType, while answer clicks
        // only restyle the two bottom buttons.
        switch (v.getId()) {
            case R.id.tv_type:
                // A click on the already selected type is ignored, so entered data is kept; a real
                // change resets role and answer because each type shows a different set of role
                // options.
                if (modeType != 0) {
                    modeType = 0;
                    personType = 0;
                    resultType = 0;
                    setModeType();
                }
                break;
            case R.id.tv_type1:
                if (modeType != 1) {
                    modeType = 1;
                    personType = 0;
                    resultType = 0;
                    setModeType();
                }
                break;
            case R.id.tv_type2:
                if (modeType != 2) {
                    modeType = 2;
                    personType = 0;
                    resultType = 0;
                    setModeType();
                }
                break;
            case R.id.tv_type3:
                if (modeType != 3) {
                    modeType = 3;
                    personType = 0;
                    resultType = 0;
                    setModeType();
                }
                break;
            // Role clicks keep modeType but clear resultType, since the agree/refuse rows are not
            // shown for every role.
            case R.id.tv_person_id3:
                if (personType != 2) {
                    personType = 2;
                    resultType = 0;
                    setModeType();
                }
                break;
            case R.id.tv_defraud_person:
                if (personType != 0) {
                    personType = 0;
                    resultType = 0;
                    setModeType();
                }
                break;
            case R.id.tv_other:
                if (personType != 1) {
                    personType = 1;
                    resultType = 0;
                    setModeType();
                }
                break;
            // Agree and refuse can be re-tapped freely; each only sets resultType and redraws the
            // bottom buttons.
            case R.id.tv_agree:
                resultType = 1;
                setBottomView();
                break;
            case R.id.tv_refuse:
                resultType = 2;
                setBottomView();
                break;
        }
    }

    @Override
    public void init(int violatorType, int type, long orderId, String violatorId, boolean isPandaPartner,
                     int businessType, long modelImageId, ReportDataListener dataListener) {
        // setModeType runs again after the base init, so the rows that depend on mCurType reflect
        // whatever state the base init leaves.
        super.init(violatorType, type, orderId, violatorId, isPandaPartner, businessType, modelImageId, dataListener);
        setModeType();
    }

    @Override
    public boolean checkData() {
        // Applies the same required-field rules that create checks before uploading, one case per
        // modeType and personType, and shows report_has_reason_uninput when a rule fails; cases
        // with no branch, such as modeType 3, fall through to true.
        if (modeType == 0) {
            if (personType == 0) {
                // 举报本人
                List<String> images1 = new ArrayList<>();
                int count1 = 0;
                List<AddImageView> list = img_container_1.getData();
                for (AddImageView item : list) {
                    if (item.hasImg()) {
                        images1.add(item.getImgPath());
                        count1++;
                    }
                }

                List<String> images2 = new ArrayList<>();
                int count2 = 0;
                list = img_container_2.getData();
                for (AddImageView item : list) {
                    if (item.hasImg()) {
                        images2.add(item.getImgPath());
                        count2++;
                    }
                }

                List<String> images3 = new ArrayList<>();
                int count3 = 0;
                list = img_container_3.getData();
                for (AddImageView item : list) {
                    if (item.hasImg()) {
                        images3.add(item.getImgPath());
                        count3++;
                    }
                }

                // For example 2, 1 and 0 pictures in the three sections fail because count3 is 0,
                // even when agree was chosen.
                if (resultType <= 0 || count1 == 0 || count2 == 0 || count3 == 0) {
                    ToastHelper.show(R.string.report_has_reason_uninput);
                    return false;
                }
            } else if (personType == 1) {
                // 举报他人
                return checkHotOtherPerson();
            }
        } else if (modeType == 1) {
            if (personType == 0) {
                // 举报本人
                List<String> images1 = new ArrayList<>();
                int count1 = 0;
                List<AddImageView> list = img_container_1.getData();
                for (AddImageView item : list) {
                    if (item.hasImg()) {
                        images1.add(item.getImgPath());
                        count1++;
                    }
                }

                List<String> images2 = new ArrayList<>();
                int count2 = 0;
                list = img_container_2.getData();
                for (AddImageView item : list) {
                    if (item.hasImg()) {
                        images2.add(item.getImgPath());
                        count2++;
                    }
                }

                List<String> images3 = new ArrayList<>();
                int count3 = 0;
                list = img_container_3.getData();
                for (AddImageView item : list) {
                    if (item.hasImg()) {
                        images3.add(item.getImgPath());
                        count3++;
                    }
                }

                if (resultType <= 0 || count1 == 0 || count2 == 0 || count3 == 0) {
                    ToastHelper.show(R.string.report_has_reason_uninput);
                    return false;
                }
            } else if (personType == 1) {
                // 举报他人
                return checkHotOtherPerson();
            }
        } else if (modeType == 2) {
            if (personType == 0) {
                // 举报本人
                String authorIdOrWorkLink = editText_reason.getText().toString();
                List<String> images1 = new ArrayList<>();
                int count1 = 0;
                List<AddImageView> list = img_container_1.getData();
                for (AddImageView item : list) {
                    if (item.hasImg()) {
                        images1.add(item.getImgPath());
                        count1++;
                    }
                }

                List<String> images2 = new ArrayList<>();
                int count2 = 0;
                list = img_container_2.getData();
                for (AddImageView item : list) {
                    if (item.hasImg()) {
                        images2.add(item.getImgPath());
                        count2++;
                    }
                }

                // Self reports in modeType 2 need the answer, the text field and pictures in both
                // visible sections; the third section is hidden here, so it is not counted.
                if (resultType <= 0 || TextUtils.isEmpty(authorIdOrWorkLink) || count1 == 0 || count2 == 0) {
                    ToastHelper.show(R.string.report_has_reason_uninput);
                    return false;
                }
            } else if (personType == 1) {
                String authorIdOrWorkLink = editText_reason.getText().toString();

                List<String> images1 = new ArrayList<>();
                int count1 = 0;
                List<AddImageView> list = img_container_1.getData();
                for (AddImageView item : list) {
                    if (item.hasImg()) {
                        images1.add(item.getImgPath());
                        count1++;
                    }
                }

                // Reporting others in modeType 2 needs both the text and at least one picture,
                // unlike checkHotOtherPerson, where either one is enough.
                if (TextUtils.isEmpty(authorIdOrWorkLink) || count1 == 0) {
                    ToastHelper.show(R.string.report_has_reason_uninput);
                    return false;
                }
            } else if (personType == 2) {
                // 其它人
                return checkHotOtherPerson();
            }
        } else if (modeType == 3) {
            // Only img_container_1 counts here; its tally is kept in the inherited totalImgCount,
            // which create recomputes in the same way.
            String result = editText_reason.getText().toString();

            totalImgCount = 0;
            List<String> images1 = new ArrayList<>();
            List<AddImageView> list = img_container_1.getData();
            for (AddImageView item : list) {
                if (item.hasImg()) {
                    images1.add(item.getImgPath());
                    totalImgCount++;
                }
            }

            // Both the reason and at least one picture are required, so text with 0 pictures
            // fails.
            if (TextUtils.isEmpty(result) || totalImgCount == 0) {
                ToastHelper.show(R.string.report_has_reason_uninput);
                return false;
            }
        }
        return true;
    }

    private boolean checkHotOtherPerson() {
        // Shared rule for reporting others: text or pictures in img_container_1 are enough in
        // general, while the mCurType 7 case adds stricter needs.
        String description = editText_reason.getText().toString();

        totalImgCount = 0;
        List<String> images = new ArrayList<>();
        List<AddImageView> list = img_container_1.getData();
        for (AddImageView item : list) {
            if (item.hasImg()) {
                images.add(item.getImgPath());
                totalImgCount++;
            }
        }

        // Fails only when both are missing; for example a description with 0 pictures passes this
        // check.
        if (TextUtils.isEmpty(description) && totalImgCount == 0) {
            ToastHelper.show(R.string.please_input_report_info);
            return false;
        }

        // In this case the trimmed id or nickname must be present and there must be at least one
        // picture, so text alone fails here even though it passed above.
        if (mCurType == 7) {
            String userIdOrNick = editText_userid_or_nick.getText().toString().trim();
            if (TextUtils.isEmpty(userIdOrNick) || totalImgCount == 0) {
                ToastHelper.show(R.string.please_input_report_info);
                return false;
            }
        }

        return true;
    }

    @Override
    public void create() {
        // Checks the input again, then uploads each visible image section in a fixed order and
        // calls uploadData only after the last upload completes; cases that report others hand off
        // to hotOtherPerson.
        if (modeType == 0) {
            if (personType == 0) {
                // 举报本人
                List<String> images1 = new ArrayList<>();
                int count1 = 0;
                List<AddImageView> list = img_container_1.getData();
                for (AddImageView item : list) {
                    if (item.hasImg()) {
                        images1.add(item.getImgPath());
                        count1++;
                    }
                }

                final List<String> images2 = new ArrayList<>();
                // count2 and count3 are final so that the nested anonymous listeners can read
                // them; the mutable test counter is needed because a final local cannot be
                // incremented in the loop.
                final int count2;
                int test = 0;
                list = img_container_2.getData();
                for (AddImageView item : list) {
                    if (item.hasImg()) {
                        images2.add(item.getImgPath());
                        test++;
                    }
                }
                count2 = test;

                final List<String> images3 = new ArrayList<>();
                final int count3;
                test = 0;
                list = img_container_3.getData();
                for (AddImageView item : list) {
                    if (item.hasImg()) {
                        images3.add(item.getImgPath());
                        test++;
                    }
                }
                count3 = test;

                // Same rule as checkData, repeated so that create never starts uploading from
                // incomplete input.
                if (resultType <= 0 || count1 == 0 || count2 == 0 || count3 == 0) {
                    ToastHelper.show(R.string.report_has_reason_uninput);
                    return;
                }

                // Only the lists this case fills are cleared; deliverOssUrls is not used for
                // modeType 0.
                communicateOssUrls.clear();
                paymentDetailOssUrls.clear();
                noResponseOssUrls.clear();

                // The uploads are chained: each onComplete starts the next one, so the three URL
                // lists fill in order and uploadData runs once at the end. With 2, 1 and 3
                // pictures, totalImgCount is set to 2, then 1, then 3 just before each batch
                // starts, because the batches share that one inherited counter.
                totalImgCount = count1;
                startUploadImages(images1, communicateOssUrls, new UploadCompleteListener() {
                    @Override
                    public void onComplete() {
                        totalImgCount = count2;
                        startUploadImages(images2, paymentDetailOssUrls, new UploadCompleteListener() {
                            @Override
                            public void onComplete() {
                                totalImgCount = count3;
                                // The third section goes into noResponseOssUrls for both modeType
                                // 0 and 1.
                                startUploadImages(images3, noResponseOssUrls, new UploadCompleteListener() {
                                    @Override
                                    public void onComplete() {
                                        uploadData();
                                    }
                                });
                            }
                        });
                    }
                });
            } else if (personType == 1) {
                // 举报他人
                hotOtherPerson();
            }
        } else if (modeType == 1) {
            if (personType == 0) {
                // 举报本人
                List<String> images1 = new ArrayList<>();
                int count1 = 0;
                List<AddImageView> list = img_container_1.getData();
                for (AddImageView item : list) {
                    if (item.hasImg()) {
                        images1.add(item.getImgPath());
                        count1++;
                    }
                }

                final List<String> images2 = new ArrayList<>();
                final int count2;
                int test = 0;
                list = img_container_2.getData();
                for (AddImageView item : list) {
                    if (item.hasImg()) {
                        images2.add(item.getImgPath());
                        test++;
                    }
                }
                count2 = test;

                final List<String> images3 = new ArrayList<>();
                final int count3;
                test = 0;
                list = img_container_3.getData();
                for (AddImageView item : list) {
                    if (item.hasImg()) {
                        images3.add(item.getImgPath());
                        test++;
                    }
                }
                count3 = test;

                if (resultType <= 0 || count1 == 0 || count2 == 0 || count3 == 0) {
                    ToastHelper.show(R.string.report_has_reason_uninput);
                    return;
                }

                // modeType 1 sends its second section to deliverOssUrls instead of
                // paymentDetailOssUrls, which is the only difference from modeType 0 in this path.
                communicateOssUrls.clear();
                deliverOssUrls.clear();
                noResponseOssUrls.clear();

                totalImgCount = count1;
                startUploadImages(images1, communicateOssUrls, new UploadCompleteListener() {
                    @Override
                    public void onComplete() {
                        totalImgCount = count2;
                        startUploadImages(images2, deliverOssUrls, new UploadCompleteListener() {
                            @Override
                            public void onComplete() {
                                totalImgCount = count3;
                                startUploadImages(images3, noResponseOssUrls, new UploadCompleteListener() {
                                    @Override
                                    public void onComplete() {
                                        uploadData();
                                    }
                                });
                            }
                        });
                    }
                });
            } else if (personType == 1) {
                // 举报他人
                hotOtherPerson();
            }
        } else if (modeType == 2) {
            if (personType == 0) {
                // 举报本人
                String authorIdOrWorkLink = editText_reason.getText().toString();

                List<String> images1 = new ArrayList<>();
                int count1 = 0;
                List<AddImageView> list = img_container_1.getData();
                for (AddImageView item : list) {
                    if (item.hasImg()) {
                        images1.add(item.getImgPath());
                        count1++;
                    }
                }

                final List<String> images2 = new ArrayList<>();
                final int count2;
                int test = 0;
                list = img_container_2.getData();
                for (AddImageView item : list) {
                    if (item.hasImg()) {
                        images2.add(item.getImgPath());
                        test++;
                    }
                }
                count2 = test;

                if (resultType <= 0 || TextUtils.isEmpty(authorIdOrWorkLink) || count1 == 0 || count2 == 0) {
                    ToastHelper.show(R.string.report_has_reason_uninput);
                    return;
                }

                communicateOssUrls.clear();
                paymentDetailOssUrls.clear();

                // Two-step chain: img_container_1 goes into communicateOssUrls, which uploadData
                // sends as publish images, and img_container_2 goes into paymentDetailOssUrls.
                totalImgCount = count1;
                startUploadImages(images1, communicateOssUrls, new UploadCompleteListener() {
                    @Override
                    public void onComplete() {
                        totalImgCount = count2;
                        startUploadImages(images2, paymentDetailOssUrls, new UploadCompleteListener() {
                            @Override
                            public void onComplete() {
                                uploadData();
                            }
                        });
                    }
                });
            } else if (personType == 1) {
                // 举报他人
                String authorIdOrWorkLink = editText_reason.getText().toString();
                List<String> images1 = new ArrayList<>();
                int count1 = 0;
                List<AddImageView> list = img_container_1.getData();
                for (AddImageView item : list) {
                    if (item.hasImg()) {
                        images1.add(item.getImgPath());
                        count1++;
                    }
                }

                if (TextUtils.isEmpty(authorIdOrWorkLink) || count1 == 0) {
                    ToastHelper.show(R.string.report_has_reason_uninput);
                    return;
                }

                // Reporting others in modeType 2 also uses communicateOssUrls for its single
                // section, so uploadData reads the same list for personType 0 and 1.
                communicateOssUrls.clear();

                totalImgCount = count1;
                startUploadImages(images1, communicateOssUrls, new UploadCompleteListener() {
                    @Override
                    public void onComplete() {
                        uploadData();
                    }
                });
            } else if (personType == 2) {
                // 其它人
                hotOtherPerson();
            }
        } else if (modeType == 3) {
            String result = editText_reason.getText().toString();

            // totalImgCount is counted up in the loop itself, so it already holds the batch size
            // when the upload starts.
            totalImgCount = 0;
            List<String> images1 = new ArrayList<>();
            List<AddImageView> list = img_container_1.getData();
            for (AddImageView item : list) {
                if (item.hasImg()) {
                    images1.add(item.getImgPath());
                    totalImgCount++;
                }
            }

            if (TextUtils.isEmpty(result) || totalImgCount == 0) {
                ToastHelper.show(R.string.report_has_reason_uninput);
                return;
            }

            hotOtherPersonOssUrls.clear();
            // Unlike hotOtherPerson, this always uploads, since the rule above guarantees at least
            // one picture.
            startUploadImages(images1, hotOtherPersonOssUrls, new UploadCompleteListener() {
                @Override
                public void onComplete() {
                    uploadData();
                }
            });
        }
    }

    private void hotOtherPerson() {
        // Same validation as checkHotOtherPerson, followed by the upload of img_container_1 into
        // hotOtherPersonOssUrls.
        String description = editText_reason.getText().toString();

        totalImgCount = 0;
        List<String> images = new ArrayList<>();
        List<AddImageView> list = img_container_1.getData();
        for (AddImageView item : list) {
            if (item.hasImg()) {
                images.add(item.getImgPath());
                totalImgCount++;
            }
        }

        if (TextUtils.isEmpty(description) && totalImgCount == 0) {
            ToastHelper.show(R.string.please_input_report_info);
            return;
        }

        if (mCurType == 7) {
            String userIdOrNick = editText_userid_or_nick.getText().toString().trim();
            if (TextUtils.isEmpty(userIdOrNick) || totalImgCount == 0) {
                ToastHelper.show(R.string.please_input_report_info);
                return;
            }
        }

        // Cleared even when there is nothing to upload, so a text-only report sends an empty
        // evidence list rather than earlier URLs.
        hotOtherPersonOssUrls.clear();
        // A text-only report with 0 pictures, allowed outside the mCurType 7 case, skips the
        // upload and builds the report at once.
        if (totalImgCount > 0) {
            startUploadImages(images, hotOtherPersonOssUrls, new UploadCompleteListener() {
                @Override
                public void onComplete() {
                    uploadData();
                }
            });
        } else {
            uploadData();
        }
    }

    @Override
    void uploadData() {
        // Without a listener nothing is built or sent; the form state and URL lists stay as they
        // are.
        if (dataListener != null) {
            ReportLocalData data = getReportData();
            ReportInfoDefraudItem itemData = new ReportInfoDefraudItem();
            // The upload paths that reach here fill URL lists that match the current modeType and
            // personType, so each branch reads only the lists its create path filled.
            if (modeType == 0) { // 频繁索取预付款
                itemData.setViolationType(1);
                if (personType == 0) { // 举报本人
                    itemData.setIdentity(1);

                    itemData.setCommunicateImages(communicateOssUrls);
                    itemData.setPaymentDetailImages(paymentDetailOssUrls);
                    itemData.setNoResponseImages(noResponseOssUrls);
                    // resultType 1 or 2 is sent unchanged as allowProvideId; only self reports set
                    // it.
                    itemData.setAllowProvideId(resultType);
                } else if (personType == 1) { // 举报他人
                    String description = editText_reason.getText().toString();

                    itemData.setIdentity(2);
                    itemData.setDescription(description);
                    itemData.setEvidenceImages(hotOtherPersonOssUrls);
                }
            } else if (modeType == 1) { // 逾期未交付作品
                itemData.setViolationType(2);
                if (personType == 0) { // 举报本人
                    itemData.setIdentity(1);

                    itemData.setCommunicateImages(communicateOssUrls);
                    itemData.setDeliverImages(deliverOssUrls);
                    itemData.setNoResponseImages(noResponseOssUrls);
                    itemData.setAllowProvideId(resultType);
                } else { // 举报他人
                    String description = editText_reason.getText().toString();

                    itemData.setIdentity(2);
                    itemData.setDescription(description);
                    itemData.setEvidenceImages(hotOtherPersonOssUrls);
                }
            } else if (modeType == 2) { // 涉及平台上他人头像或身份资料
                itemData.setViolationType(3);
                if (personType == 0) { // 举报本人
                    String authorIdOrWorkLink = editText_reason.getText().toString();
                    itemData.setIdentity(1);
                    itemData.setAuthorIdOrWorkLink(authorIdOrWorkLink);

                    // In modeType 2 the first section's URLs, collected in communicateOssUrls, are
                    // sent as publish images, not as communicate images.
                    itemData.setPublishImages(communicateOssUrls);
                    itemData.setPaymentDetailImages(paymentDetailOssUrls);
                    itemData.setAllowProvideId(resultType);
                } else if (personType == 1) { // 举报他人
                    String authorIdOrWorkLink = editText_reason.getText().toString();
                    itemData.setIdentity(2);
                    itemData.setAuthorIdOrWorkLink(authorIdOrWorkLink);

                    // personType 1 sends only the first section, so no payment images or answer
                    // are set.
                    itemData.setPublishImages(communicateOssUrls);
                } else {
                    String description = editText_reason.getText().toString();
                    itemData.setIdentity(3);
                    itemData.setDescription(description);
                    itemData.setEvidenceImages(hotOtherPersonOssUrls);
                }
            } else { // 其它违规行为
                // modeType 3 sets no identity, since the form shows no role choice for this type.
                itemData.setViolationType(4);
                String description = editText_reason.getText().toString();

                itemData.setDescription(description);
                itemData.setEvidenceImages(hotOtherPersonOssUrls);
            }

            // Read for every case, even when its row is hidden, so it can carry text typed while
            // the row was visible in an earlier mode.
            String userIdOrNick = editText_userid_or_nick.getText().toString();
            itemData.setViolationUserInfo(userIdOrNick);

            // The item is sent as a JSON string inside the inherited report data from
            // getReportData.
            data.setReportInfo(JsonUtils.toJson(itemData));
            dataListener.onReportData(data);
        }
    }

}
