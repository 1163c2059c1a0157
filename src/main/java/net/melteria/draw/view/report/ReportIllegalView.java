/*
 * Lets the user pick one of five violation categories by tapping a row of labels, attach pictures
 * and, for the fifth category, type a description, then hands the result to the report listener.
 * onFinishInflate looks up and wires every view, so init, create, checkData and the tap handlers
 * can only run after inflation. create applies the same rules as checkData, uploads the chosen
 * pictures through startUploadImages, and calls uploadData from that upload's completion callback.
 * uploadData serializes a ReportInfoBaseItem to JSON. idType is the selection state shared by
 * onClick, setData, create and uploadData.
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
import net.melteria.draw.model.report.item.ReportInfoBaseItem;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.AddImageView;
import net.melteria.draw.view.AddImageViewContainer;

public class ReportIllegalView extends ReportBaseView implements View.OnClickListener {

	private TextView tv_type0;
	private TextView tv_type1;
	private TextView tv_type2;
	private TextView tv_type3;
	private TextView tv_type4;
	private View bg_userid_or_nick;
	private View view_add_title;
	private EditText edit_add;
	private EditText editText_userid_or_nick;
	private AddImageViewContainer img_container;

	/**
	 * Index of the selected category label, 0 for tv_type0 through 4 for tv_type4; it starts at 0,
	 * so the first label is highlighted after inflation.
	 */
	private int idType = 0;
	/**
	 * Container the latest picture pick started from; addImagePath puts the returned paths here,
	 * so the empty-slot click handler sets it before calling selectPic.
	 */
	private AddImageViewContainer mCurContainer;
	private ArrayList<String> ossUrls = new ArrayList<>();//已经经过上传了的文件路径

	public ReportIllegalView(Context context) {
		super(context);
	}

	public ReportIllegalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReportIllegalView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ReportIllegalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tv_type0 = (TextView) findViewById(R.id.tv_type0);
		tv_type1 = (TextView) findViewById(R.id.tv_type1);
		tv_type2 = (TextView) findViewById(R.id.tv_type2);
		tv_type3 = (TextView) findViewById(R.id.tv_type3);
		tv_type4 = (TextView) findViewById(R.id.tv_type4);
		bg_userid_or_nick = findViewById(R.id.bg_userid_or_nick);
		editText_userid_or_nick = (EditText) findViewById(R.id.editText_userid_or_nick);

		view_add_title = findViewById(R.id.view_add_title);
		edit_add = (EditText) findViewById(R.id.edit_add);
		img_container = (AddImageViewContainer) findViewById(R.id.img_container);

		edit_add.setBackground(editDrawable);
		editText_userid_or_nick.setBackground(editDrawable);

		setOnTouchListener(edit_add, R.id.edit_add);
		setOnTouchListener(editText_userid_or_nick, R.id.editText_userid_or_nick);
		// bindListener and setData dereference the fields looked up above, so they have to run
		// after those lookups.
		bindListener();

		// Adds an empty slot so there is something to tap; tapping it starts picture selection
		// through the handler set in bindListener.
		img_container.addEmptyImgView();
		// Paints the initial state for idType 0: the first label is highlighted and the
		// description title and field are hidden.
		setData();
	}

	@Override
	public void create() {
		// Applies the same rules as checkData but does not call it, so a rule change has to be
		// made in both methods.
		if (mCurType == 7) {
			if (TextUtils.isEmpty(editText_userid_or_nick.getText().toString().trim())) {
				ToastHelper.showTextRes(R.string.report_has_reason_uninput);
				return;
			}
		}
		// The fifth category needs both description text and at least one picture.
		if (idType == 4) {
			String trim_desc = edit_add.getText().toString();
			// Counts only slots that hold a picture, so the empty placeholder is skipped; for
			// example, two pictures plus the placeholder give totalImgCount 2 and two paths.
			totalImgCount = 0;
			List<String> listImgPath = new ArrayList<>();
			List<AddImageView> mDatas = img_container.getData();
			for (AddImageView img : mDatas) {

				if (img.hasImg()) {
					listImgPath.add(img.getImgPath());
					totalImgCount++;
				}
			}
			if (TextUtils.isEmpty(trim_desc) || totalImgCount == 0) {
				ToastHelper.showTextRes(R.string.report_has_reason_uninput);
				return;
			}
			// Emptied so the list handed to startUploadImages holds nothing from an earlier create
			// call.
			ossUrls.clear();
			// uploadData runs from the completion callback rather than directly, so the item is
			// built only once startUploadImages reports completion.
			startUploadImages(listImgPath, ossUrls, new UploadCompleteListener() {
				@Override
				public void onUploadComplete() {
					uploadData();
				}
			});
		} else {
			// The other four categories need no description but still need at least one picture.
			totalImgCount = 0;
			List<String> listImgPath = new ArrayList<>();
			List<AddImageView> mDatas = img_container.getData();
			for (AddImageView img : mDatas) {

				if (img.hasImg()) {
					listImgPath.add(img.getImgPath());
					totalImgCount++;
				}
			}
			if (totalImgCount == 0) {
				ToastHelper.showTextRes(R.string.report_has_reason_uninput);
				return;
			}
			ossUrls.clear();
			if (listImgPath.size() > 0) {
				startUploadImages(listImgPath, ossUrls, new UploadCompleteListener() {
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

	@Override
	public boolean checkData() {
		if (mCurType == 7) {
			if (TextUtils.isEmpty(editText_userid_or_nick.getText().toString().trim())) {
				ToastHelper.showTextRes(R.string.report_has_reason_uninput);
				return false;
			}
		}
		if (idType == 4) {
			String trim_desc = edit_add.getText().toString();
			totalImgCount = 0;
			List<String> listImgPath = new ArrayList<>();
			List<AddImageView> mDatas = img_container.getData();
			for (AddImageView img : mDatas) {

				if (img.hasImg()) {
					listImgPath.add(img.getImgPath());
					totalImgCount++;
				}
			}
			if (TextUtils.isEmpty(trim_desc) || totalImgCount == 0) {
				ToastHelper.showTextRes(R.string.report_has_reason_uninput);
				return false;
			}
		} else {
			totalImgCount = 0;
			List<String> listImgPath = new ArrayList<>();
			List<AddImageView> mDatas = img_container.getData();
			for (AddImageView img : mDatas) {

				if (img.hasImg()) {
					listImgPath.add(img.getImgPath());
					totalImgCount++;
				}
			}
			if (totalImgCount == 0) {
				ToastHelper.showTextRes(R.string.report_has_reason_uninput);
				return false;
			}
		}
		return true;
	}

	/**
	 * 初始化图片bitmap
	 * @param paths
	 */
	@Override
	public void addImagePath(ArrayList<String> paths) {
		// Adds the paths to mCurContainer, which the empty-slot click handler sets before starting
		// selectPic.
		mCurContainer.addImageViews(paths);
	}

	@Override
	public void init(int type, int reasonType, long matchId, String reportId, final boolean isPhoto, final int categoryType, final long trackId, ReportDataListener reportDataListener) {
		super.init(type, reasonType, matchId, reportId, isPhoto, categoryType, trackId, reportDataListener);
		// Reveals the user id or nickname field for type 7, the case in which create and checkData
		// require that field to be filled, testing mCurType.
		if (type == 7) {
			bg_userid_or_nick.setVisibility(VISIBLE);
		}
	}

	@Override
	void uploadData() {
		// With no listener set, nothing is built or sent.
		if (dataListener != null) {
			ReportLocalData data = getReportData();
			ReportInfoBaseItem item = new ReportInfoBaseItem();
			if (idType == 4) {
				// The description is sent only for the fifth category, where it is visible and
				// required.
				item.setDescription(edit_add.getText().toString());
			}
			// Sent one-based: tv_type0 gives 1 and tv_type4 gives 5.
			item.setViolationType(idType + 1);
			item.setEvidenceImages(ossUrls);
			// Always read from the user id or nickname field, whether or not init made it visible.
			item.setViolationUserInfo(editText_userid_or_nick.getText().toString());
			data.setReportInfo(JsonUtils.toJson(item));
			dataListener.onReportData(data);
		}
	}

	private void setData() {
		// Resets all five labels to the normal look first, so only the selected one ends up
		// highlighted.
		tv_type0.setTextColor(normalTvColor);
		tv_type0.setBackground(normalDrawable);
		tv_type1.setTextColor(normalTvColor);
		tv_type1.setBackground(normalDrawable);
		tv_type2.setTextColor(normalTvColor);
		tv_type2.setBackground(normalDrawable);
		tv_type3.setTextColor(normalTvColor);
		tv_type3.setBackground(normalDrawable);
		tv_type4.setTextColor(normalTvColor);
		tv_type4.setBackground(normalDrawable);
		// Only idType 4 shows the description title and input; a value outside 0..4 leaves every
		// label in the normal look.
		if (idType == 0) {
			tv_type0.setTextColor(selectTvColor);
			tv_type0.setBackground(selectDrawable);
			view_add_title.setVisibility(GONE);
			edit_add.setVisibility(GONE);
		} else if (idType == 1) {
			tv_type1.setTextColor(selectTvColor);
			tv_type1.setBackground(selectDrawable);
			view_add_title.setVisibility(GONE);
			edit_add.setVisibility(GONE);
		} else if (idType == 2) {
			tv_type2.setTextColor(selectTvColor);
			tv_type2.setBackground(selectDrawable);
			view_add_title.setVisibility(GONE);
			edit_add.setVisibility(GONE);
		} else if (idType == 3) {
			tv_type3.setTextColor(selectTvColor);
			tv_type3.setBackground(selectDrawable);
			view_add_title.setVisibility(GONE);
			edit_add.setVisibility(GONE);
		} else if (idType == 4) {
			tv_type4.setTextColor(selectTvColor);
			tv_type4.setBackground(selectDrawable);
			view_add_title.setVisibility(VISIBLE);
			edit_add.setVisibility(VISIBLE);
		}
	}

	private void bindListener() {
		img_container.setOnImgClickListener(new AddImageViewContainer.OnImgClickListener() {
			@Override
			public void onImgClick(AddImageView img) {

				// A filled slot opens a large preview; an empty slot starts selection for the
				// number of pictures the container still needs.
				if (img.hasImg()) {
					showBigImage(img.getImgPath());
				} else {
					mCurContainer = img_container;
					selectPic(mCurContainer.getNeedSelectImgCount());
				}
			}
		});
		img_container.setOnClearClickListener(new AddImageViewContainer.OnClearClickListener() {
			@Override
			public void onClearClick(AddImageView img) {

				// Removes the tapped picture, so the next count in create or checkData is one
				// lower.
				img_container.removeData(img);
			}
		});

		tv_type0.setOnClickListener(this);
		tv_type1.setOnClickListener(this);
		tv_type2.setOnClickListener(this);
		tv_type3.setOnClickListener(this);
		tv_type4.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Maps the tapped label to idType 0..4; any other id leaves idType unchanged, and setData
		// then repaints from it.
		switch (v.getId()) {
			case R.id.tv_type0:
				idType = 0;
				break;
			case R.id.tv_type1:
				idType = 1;
				break;
			case R.id.tv_type2:
				idType = 2;
				break;
			case R.id.tv_type3:
				idType = 3;
				break;
			case R.id.tv_type4:
				idType = 4;
				break;
		}
		setData();
	}
}
