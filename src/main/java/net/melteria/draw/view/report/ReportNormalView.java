/*
 * Collects a free-text reason, an optional user id or nickname and pictures, then hands them to
 * the report listener. init, which must run after inflation, shows the user field and the image
 * tag label for type 7, shows the tag for type 4 and for reason type 5, matching the cases where
 * checkData and create demand a picture by testing mCurType and mReasonType. create validates the
 * input, then either uploads the attached pictures through startUploadImages and calls uploadData
 * on completion, or calls uploadData at once when there are none. uploadData serializes a
 * ReportInfoBaseItem to JSON.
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
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.AddImageView;
import net.melteria.draw.view.AddImageViewContainer;

import app.crypto.StringCipher;

public class ReportNormalView extends ReportBaseView {

	private TextView tv_img_tag;
	private View bg_userid_or_nick;
	private EditText editText_reason;
	private EditText editText_userid_or_nick;
	private TextView tv_img_report;
	private AddImageViewContainer img_container;
	private ArrayList<String> ossUrls = new ArrayList<>();//已经经过上传了的文件路径

	public ReportNormalView(Context context) {
		super(context);
	}

	public ReportNormalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReportNormalView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ReportNormalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		editText_reason = (EditText) findViewById(R.id.editText_reason);
		editText_userid_or_nick = (EditText) findViewById(R.id.editText_userid_or_nick);

		editText_reason.setBackground(editDrawable);
		editText_userid_or_nick.setBackground(editDrawable);

		tv_img_report = (TextView) findViewById(R.id.tv_img_report);
		tv_img_tag = (TextView) findViewById(R.id.tv_img_tag);
		img_container = (AddImageViewContainer) findViewById(R.id.img_container);
		bg_userid_or_nick = findViewById(R.id.bg_userid_or_nick);

		// A filled slot opens a large preview; an empty slot asks selectPic for the number of
		// pictures the container still needs.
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
		// Adds the placeholder slot that starts picture selection when tapped.
		img_container.addEmptyImgView();
		setOnTouchListener(editText_reason, R.id.editText_reason);
		setOnTouchListener(editText_userid_or_nick, R.id.editText_userid_or_nick);
	}

	@Override
	public boolean checkData() {
		// Emptiness is judged on the trimmed text, but the length limit applies to the raw text:
		// 151 characters, spaces included, fail and 150 pass.
		String trim_desc = editText_reason.getText().toString();
		if (TextUtils.isEmpty(trim_desc.trim())) {
			ToastHelper.showTextRes(R.string.report_has_reason_uninput);
			return false;
		}

		if (trim_desc.length() > 150) {
			ToastHelper.showTextWithType(StringCipher.decrypt("mM7agvn+icbZkNn9mNbghtLkmN7uX0FRld3njtLl"), ToastHelper.ToastType.WARNING);
			return false;
		}
		// Counts only slots that hold a picture, so the empty placeholder is skipped.
		totalImgCount = 0;
		List<String> listImgPath = new ArrayList<>();
		List<AddImageView> mDatas = img_container.getData();
		for (AddImageView img : mDatas) {

			if (img.hasImg()) {
				listImgPath.add(img.getImgPath());
				totalImgCount++;
			}
		}

		// Type 7 needs the user id or nickname and at least one picture, and type 4 needs a
		// picture; other types need none unless the reason rule below applies.
		if (mCurType == 7) {
			if (TextUtils.isEmpty(editText_userid_or_nick.getText().toString().trim())) {
				ToastHelper.showTextRes(R.string.report_has_reason_uninput);
				return false;
			}
			if (totalImgCount == 0) {
				ToastHelper.showTextRes(R.string.report_has_reason_uninput);
				return false;
			}
		} else if (mCurType == 4) {
			if (totalImgCount == 0) {
				ToastHelper.showTextRes(R.string.report_has_reason_uninput);
				return false;
			}
		}

		// Checked independently of mCurType, so reason type 5 requires a picture for any type; for
		// example, type 2 with reason 5 fails when no picture is attached.
		if (mReasonType == 5) {
			if (totalImgCount == 0) {
				ToastHelper.showTextRes(R.string.report_has_reason_uninput);
				return false;
			}
		}
		return true;
	}

	@Override
	public void create() {
		String trim_desc = editText_reason.getText().toString();
		if (TextUtils.isEmpty(trim_desc.trim())) {
			ToastHelper.showTextRes(R.string.report_has_reason_uninput);
			return;
		}

		if (trim_desc.length() > 150) {
			ToastHelper.showTextWithType(StringCipher.decrypt("mM7agvn+icbZkNn9mNbghtLkmN7uX0FRld3njtLl"), ToastHelper.ToastType.WARNING);
			return;
		}
		totalImgCount = 0;
		List<String> listImgPath = new ArrayList<>();
		List<AddImageView> mDatas = img_container.getData();
		for (AddImageView img : mDatas) {

			if (img.hasImg()) {
				listImgPath.add(img.getImgPath());
				totalImgCount++;
			}
		}

		if (mCurType == 7) {
			if (TextUtils.isEmpty(editText_userid_or_nick.getText().toString().trim())) {
				ToastHelper.showTextRes(R.string.report_has_reason_uninput);
				return;
			}
			if (totalImgCount == 0) {
				ToastHelper.showTextRes(R.string.report_has_reason_uninput);
				return;
			}
		} else if (mCurType == 4) {
			if (totalImgCount == 0) {
				ToastHelper.showTextRes(R.string.report_has_reason_uninput);
				return;
			}
		}

		if (mReasonType == 5) {
			if (totalImgCount == 0) {
				ToastHelper.showTextRes(R.string.report_has_reason_uninput);
				return;
			}
		}
		// Emptied so the list given to startUploadImages holds nothing from an earlier call.
		ossUrls.clear();

		// Pictures are optional for most types here, so with none attached uploadData runs at once
		// with an empty ossUrls.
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

	/**
	 * 初始化图片bitmap
	 * @param paths
	 */
	@Override
	public void addImagePath(ArrayList<String> paths) {
		// Paths go straight into the single img_container; no current-container field is needed
		// here.
		img_container.addImageViews(paths);
	}

	@Override
	public void init(int type, int reasonType, long matchId, String reportId, final boolean isPhoto, final int categoryType, final long trackId, ReportDataListener reportDataListener) {
		super.init(type, reasonType, matchId, reportId, isPhoto, categoryType, trackId, reportDataListener);
		// Shows what the matching checks require: type 7 needs the user field and a picture, type
		// 4 needs a picture, and reason type 5 needs a picture for any type, so the tag label
		// appears in each of these cases.
		if (type == 7) {
			bg_userid_or_nick.setVisibility(VISIBLE);
			tv_img_tag.setVisibility(VISIBLE);
			// For type 7 the image prompt text is replaced with a different string resource.
			tv_img_report.setText(ResourceHelper.getString(R.string.screenshot_pic_im_group));
		} else if (type == 4) {
			tv_img_tag.setVisibility(VISIBLE);
		}
		if (reasonType == 5) {
			tv_img_tag.setVisibility(VISIBLE);
		}
	}

	@Override
	void uploadData() {
		if (dataListener != null) {
			ReportLocalData data = getReportData();
			String trim_desc = editText_reason.getText().toString();
			ReportInfoBaseItem item = new ReportInfoBaseItem();
			// The description and user field are sent as typed, without trimming; the user field
			// is read even when init left it hidden.
			item.setDescription(trim_desc);
			item.setEvidenceImages(ossUrls);
			item.setViolationUserInfo(editText_userid_or_nick.getText().toString());
			data.setReportInfo(JsonUtils.toJson(item));

			dataListener.onReportData(data);
		}
	}
}
