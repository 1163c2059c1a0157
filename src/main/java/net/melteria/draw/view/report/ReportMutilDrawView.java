/*
 * Collects a room name or owner id, a description and pictures, then hands them to the report
 * listener. onFinishInflate looks up the two inputs and the image container and wires the picture
 * taps. create checks that the name or id field is non-empty and that at least one picture is
 * attached, uploads the pictures through startUploadImages and calls uploadData from the
 * completion callback. uploadData serializes a ReportInfoMutilDrawItem to JSON on the
 * ReportLocalData from getReportData. The description field is never checked, so it is sent even
 * when empty.
 */
package net.melteria.draw.view.report;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.model.report.ReportLocalData;
import net.melteria.draw.model.report.item.ReportInfoMutilDrawItem;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.AddImageView;
import net.melteria.draw.view.AddImageViewContainer;

import app.crypto.StringCipher;

/**
 * 举报多人绘画房间：填写房间名或房主ID、违规描述并上传截图
 */
public class ReportMutilDrawView extends ReportBaseView implements View.OnClickListener {

	private EditText edit_name_id;
	private EditText edit_desc;

	private AddImageViewContainer img_container;

	private ArrayList<String> ossUrls = new ArrayList<>();//已经经过上传了的文件路径

	public ReportMutilDrawView(Context context) {
		super(context);
	}

	public ReportMutilDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReportMutilDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ReportMutilDrawView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		edit_name_id = (EditText) findViewById(R.id.edit_name_id);
		edit_name_id.setBackground(editDrawable);
		edit_desc = (EditText) findViewById(R.id.edit_desc);
		edit_desc.setBackground(editDrawable);

		img_container = (AddImageViewContainer) findViewById(R.id.img_container);

		setOnTouchListener(edit_name_id, R.id.edit_name_id);
		setOnTouchListener(edit_desc, R.id.edit_desc);

		// bindListener reads img_container, so it has to run after the lookup above.
		bindListener();

		// Adds the placeholder slot that starts picture selection when tapped.
		img_container.addEmptyImgView();
		setData();
	}

	/**
	 * 初始化图片bitmap
	 * @param paths
	 */
	@Override
	public void addImagePath(ArrayList<String> paths) {
		// Adds the paths to mCurContainer, which the empty-slot click handler sets before
		// selectPic, not to img_container directly.
		mCurContainer.addImageViews(paths);
	}

	/**
	 * Container the latest picture pick started from; it is read by addImagePath.
	 */
	private AddImageViewContainer mCurContainer;
	private void bindListener() {
		img_container.setOnImgClickListener(new AddImageViewContainer.OnImgClickListener() {
			@Override
			public void onImgClick(AddImageView img) {

				// A filled slot opens a large preview; an empty slot asks for as many pictures as
				// the container still needs.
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

				img_container.removeData(img);
			}
		});
	}

	@Override
	public boolean checkData() {
		// The name or id is tested without trimming, so input made only of spaces passes; the
		// warning text comes from StringCipher.decrypt.
		if (TextUtils.isEmpty(edit_name_id.getText().toString())) {
			ToastHelper.showText(StringCipher.decrypt("mf3ujMfxhMjFkefpmPzXid/5lunWh+PVleD9hsnUh/j3j+bLhcjLOSWL98ef3eg="));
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
		if (totalImgCount == 0) {
			ToastHelper.showText(StringCipher.decrypt("mf3ugNn6hdXOnM7xlv3PiOzLlfrXi+fHn8zx"));
			return false;
		}
		return true;
	}

	@Override
	public void create() {
		// Repeats the checkData rules instead of calling it, so both methods have to change
		// together.
		if (TextUtils.isEmpty(edit_name_id.getText().toString())) {
			ToastHelper.showText(StringCipher.decrypt("mf3ujMfxhMjFkefpmPzXid/5lunWh+PVleD9hsnUh/j3j+bLhcjLOSWL98ef3eg="));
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
		if (totalImgCount == 0) {
			ToastHelper.showText(StringCipher.decrypt("mf3ugNn6hdXOnM7xlv3PiOzLlfrXi+fHn8zx"));
			return;
		}
		// Emptied so the list given to startUploadImages holds nothing from an earlier call.
		ossUrls.clear();

		if (totalImgCount > 0) {
			// uploadData runs only from the completion callback, so the item is built once
			// startUploadImages reports completion.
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

	@Override
	void uploadData() {
		if (dataListener != null) {
			ReportLocalData data = getReportData();
			ReportInfoMutilDrawItem item = new ReportInfoMutilDrawItem();
			// Both texts are sent as typed, without trimming.
			String trim_name_id = edit_name_id.getText().toString();
			String trim_desc = edit_desc.getText().toString();
			item.setRoomNameOrOwnerId(trim_name_id);
			item.setViolationDescription(trim_desc);
			item.setEvidenceImages(ossUrls);
			data.setReportInfo(JsonUtils.toJson(item));
			dataListener.onReportData(data);
		}
	}

	private void setData() {
	}

	@Override
	public void onClick(View v) {

	}
}
