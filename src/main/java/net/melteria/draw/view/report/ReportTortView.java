/*
 * Runs the infringement section of a report form, where the user picks one of two identities: tort
 * (idType 0) or other (idType 1). The toggle clicks change idType, and setData then shows or hides
 * sections and retitles labels for each mCurType. Tapping an empty image slot remembers its
 * container and asks for pictures, and addImagePath later puts the chosen paths into that
 * container. create checks the input, uploads the images in a chain of callbacks and then calls
 * uploadData, which fills a ReportInfoTortItem, stores it as JSON in the report data and hands
 * that to dataListener. checkData applies the same rules as create but uploads nothing.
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
import net.melteria.draw.model.report.item.ReportInfoTortItem;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.AddImageView;
import net.melteria.draw.view.AddImageViewContainer;

/**
 * Listens for clicks on the two identity toggles, tv_torted and tv_other.
 */
public class ReportTortView extends ReportBaseView implements View.OnClickListener{
	private TextView tv_torted;
	private TextView tv_other;
	private EditText editText_reason;
	private View bg_others;
	private AddImageViewContainer img_container_other;
	private View bg_tort;
	private View bg_work_or_profile_url;
	private View bg_userid_or_nick;
	private EditText edit_work_url;
	private EditText edit_work_or_profile_url;
	private AddImageViewContainer img_container_other_usercenter;
	private AddImageViewContainer img_container_pics;
	private EditText editText_userid_or_nick;
	private EditText edit_same_desc;
	private TextView tv_desc_tag;
	private TextView tv_img_tag;
	private TextView tv_buchong;
	private TextView tv_img_report;
	private TextView tv_userId_tag;
	
	/**
	 * Holds the container whose empty slot was tapped last, so that addImagePath knows where the
	 * picked images go. It stays null until such a tap happens.
	 */
	private AddImageViewContainer mCurContainer;
	
	/**0为被侵权，1为其他*/
	private int idType = 0;

	/**
	 * Receives the URLs from the first upload batch in create when idType is 0, and is sent as the
	 * author homepage images. It is cleared before each such upload.
	 */
	private ArrayList<String> userCenterOssUrls = new ArrayList<>();
	/**
	 * Receives the URLs from the last upload batch in create. It is sent as comparison images for
	 * idType 0 and as evidence images for idType 1, and create clears it at the start of each run.
	 */
	private ArrayList<String> ossPicUrls = new ArrayList<>();

	public ReportTortView(Context context) {
		super(context);
	}

	public ReportTortView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReportTortView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ReportTortView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// All view lookups must happen here, before bindListener and setData, because both of them
		// use these fields straight away.
		tv_torted = (TextView) findViewById(R.id.tv_torted);
		tv_other = (TextView) findViewById(R.id.tv_other);
		editText_reason = (EditText) findViewById(R.id.editText_reason);
		editText_reason.setBackground(editDrawable);
		bg_others = findViewById(R.id.bg_others);
		img_container_other = (AddImageViewContainer) findViewById(R.id.img_container);
		bg_tort = findViewById(R.id.bg_tort);
		bg_work_or_profile_url = findViewById(R.id.bg_work_or_profile_url);
		bg_userid_or_nick = findViewById(R.id.bg_userid_or_nick);
		edit_work_url = (EditText) findViewById(R.id.edit_work_url);
		edit_work_url.setBackground(editDrawable);
		edit_work_or_profile_url = (EditText) findViewById(R.id.edit_work_or_profile_url);
		edit_work_or_profile_url.setBackground(editDrawable);
		img_container_other_usercenter = (AddImageViewContainer) findViewById(R.id.img_container_other_usercenter);
		img_container_pics = (AddImageViewContainer) findViewById(R.id.img_container_pics);
		editText_userid_or_nick = (EditText) findViewById(R.id.editText_userid_or_nick);
		edit_same_desc = (EditText) findViewById(R.id.edit_same_desc);
		edit_same_desc.setBackground(editDrawable);
		editText_userid_or_nick.setBackground(editDrawable);
		tv_desc_tag = (TextView) findViewById(R.id.tv_desc_tag);
		tv_img_tag = (TextView) findViewById(R.id.tv_img_tag);
		tv_buchong = (TextView) findViewById(R.id.tv_buchong);
		tv_img_report = (TextView) findViewById(R.id.tv_img_report);
		tv_userId_tag = (TextView) findViewById(R.id.tv_userId_tag);
		
		setOnTouchListener(editText_reason, R.id.editText_reason);
		setOnTouchListener(edit_work_url, R.id.edit_work_url);
		setOnTouchListener(edit_same_desc, R.id.edit_same_desc);
		setOnTouchListener(edit_work_or_profile_url, R.id.edit_work_or_profile_url);
		setOnTouchListener(editText_userid_or_nick, R.id.editText_userid_or_nick);
		bindListener();
		
		//初始化图片面板
		img_container_other.addEmptyImgView();
		img_container_other_usercenter.addEmptyImgView();
		img_container_pics.addEmptyImgView();
		// Draws the default idType 0 layout at inflation, and init draws it again once the report
		// values have been given.
		setData();
	}
	
	/**
	 * Gives all three image containers the same tap and clear behaviour. The final local variable
	 * lets each callback refer to its own container.
	 */
	private void bindListener(){
		ArrayList<AddImageViewContainer> list = new ArrayList<>();
		list.add(img_container_other);
		list.add(img_container_other_usercenter);
		list.add(img_container_pics);
		for (int i=0; i<list.size(); i++){
			final AddImageViewContainer container = list.get(i);
			container.setOnImgClickListener(new AddImageViewContainer.OnImgClickListener() {
				@Override
				public void onImgClick(AddImageView addImageView) {
					// A filled slot opens its picture large. An empty slot records its container
					// as mCurContainer and asks for as many pictures as the container says it
					// still needs.
					if(addImageView.hasImg()){
						showBigImage(addImageView.getImgPath());
					}else{
						mCurContainer = container;
						selectPic(container.getNeedSelectImgCount());
					}
				}
			});
			
			container.setOnClearClickListener(new AddImageViewContainer.OnClearClickListener() {
				@Override
				public void onClearClick(AddImageView addImageView) {
					// Removes only the cleared slot's entry from the container that owns it.
					container.removeData(addImageView);
				}
			});
		}
		tv_torted.setOnClickListener(this);
		tv_other.setOnClickListener(this);
		
	}
	
	/**
	 * Each branch changes only some views, and any view a branch leaves alone keeps what an
	 * earlier call gave it. For example, with mCurType 6, choosing "other" hides tv_userId_tag,
	 * and switching back to tort leaves it hidden.
	 */
	private void setData(){
		if(idType == 0){
			tv_torted.setTextColor(selectTvColor);
			tv_torted.setBackground(selectMINDrawable);
			tv_other.setTextColor(normalTvColor);
			tv_other.setBackground(normalMinDrawable);
			
			bg_others.setVisibility(GONE);
			bg_tort.setVisibility(VISIBLE);
			// These tweaks for each type set labels and the visibility of tv_desc_tag and
			// tv_img_tag. checkData and create read those two tags to decide whether a description
			// or images are required.
			if(mCurType == 1){
				bg_work_or_profile_url.setVisibility(GONE);
				tv_buchong.setText(ResourceHelper.getString(R.string.jubao_reason));
				tv_img_report.setText(ResourceHelper.getString(R.string.screenshot_pic));
			}else if(mCurType == 12){
				tv_buchong.setText(ResourceHelper.getString(R.string.jubao_reason));
				tv_img_report.setText(ResourceHelper.getString(R.string.screenshot_pic));
			}else if(mCurType == 7){
				bg_userid_or_nick.setVisibility(GONE);
				tv_img_tag.setVisibility(GONE);
				tv_img_report.setText(ResourceHelper.getString(R.string.screenshot_pic));
			}else if(mCurType == 4){
				tv_img_tag.setVisibility(GONE);
			}else if(mCurType == 9){
				tv_img_tag.setVisibility(GONE);
				tv_desc_tag.setVisibility(GONE);
			}
		}else{
			tv_torted.setTextColor(normalTvColor);
			tv_torted.setBackground(normalMinDrawable);
			tv_other.setTextColor(selectTvColor);
			tv_other.setBackground(selectMINDrawable);

			bg_others.setVisibility(VISIBLE);
			bg_tort.setVisibility(GONE);
			if(mCurType == 1){
				bg_work_or_profile_url.setVisibility(VISIBLE);
			}else if(mCurType == 12){
				tv_buchong.setText(ResourceHelper.getString(R.string.tort_title1));
				tv_img_report.setText(ResourceHelper.getString(R.string.tort_title2));
			}else if(mCurType == 7){
				bg_userid_or_nick.setVisibility(VISIBLE);
				tv_img_tag.setVisibility(VISIBLE);
				tv_img_report.setText(ResourceHelper.getString(R.string.screenshot_pic_im_group));
			}else if(mCurType == 4){
				tv_img_tag.setVisibility(VISIBLE);
			}else if(mCurType == 6){
				bg_work_or_profile_url.setVisibility(VISIBLE);
				tv_userId_tag.setVisibility(GONE);
				tv_img_tag.setVisibility(VISIBLE);
				tv_desc_tag.setVisibility(VISIBLE);
			}else if(mCurType == 9){
				tv_img_tag.setVisibility(VISIBLE);
				tv_desc_tag.setVisibility(VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the two toggle ids change anything. Switching sets idType and redraws, and text
		// already typed into the fields is kept.
		int id = v.getId();
		switch (id) {
		case R.id.tv_torted:
			idType = 0;
			setData();
			break;

		case R.id.tv_other:
			idType = 1;
			setData();
			break;
		default:
			break;
		}
	}

	@Override
	public void addImagePath(ArrayList<String> mImageList) {
		// Needs mCurContainer to have been set by an earlier tap on an empty slot.
		mCurContainer.addImageViews(mImageList);
	}

	@Override
	void uploadData() {
		// Without a listener nothing is built or sent.
		if(dataListener != null){
			String reason = editText_reason.getText().toString();
			String editUrl = edit_work_url.getText().toString();
			String sameDesc = edit_same_desc.getText().toString();
			String profileUrl = edit_work_or_profile_url.getText().toString();
			ReportLocalData localData = getReportData();
			ReportInfoTortItem data = new ReportInfoTortItem();
			// Tort reports send identity 1 with the work URL, homepage images, comparison images
			// and the similarity description. Other reports send identity 2 with the reason,
			// evidence images and the profile URL.
			if(idType == 0){
				data.setIdentity(1);
				data.setAuthorIdOrWorkLink(editUrl);
				data.setAuthorHomepage(userCenterOssUrls);
				data.setComparisonImages(ossPicUrls);
				data.setDescription(sameDesc);
			}else{
				data.setIdentity(2);
				data.setDescription(reason);
				data.setEvidenceImages(ossPicUrls);
				data.setAuthorOrWorkLink(profileUrl);
			}
			// The violating user field is sent for both identities.
			data.setViolationUserInfo(editText_userid_or_nick.getText().toString());
			// The item goes out as a JSON string inside the ReportLocalData taken from the base
			// view.
			localData.setReportInfo(JsonUtils.toJson(data));
			dataListener.onReportData(localData);
		}
	}
	@Override
	public boolean checkData() {
		List<String> imagePath = new ArrayList<>();
		
		if(idType == 0){
			String editUrl = edit_work_url.getText().toString();
			String sameDesc = edit_same_desc.getText().toString();
			List<String> userImagePath = new ArrayList<>();
			int userImageCount = 0;
			for (AddImageView imageView : img_container_other_usercenter.getData()) {
				if(imageView.hasImg()){
					userImageCount ++;
					userImagePath.add(imageView.getImgPath());
				}
			}
			int compareImageCount = 0;
			for (AddImageView imageView : img_container_pics.getData()) {
				if(imageView.hasImg()){
					compareImageCount ++;
					imagePath.add(imageView.getImgPath());
				}
			}
			// All four are required. For example, a URL and description with one comparison image
			// but no homepage image fails.
			if(TextUtils.isEmpty(editUrl) || 
					TextUtils.isEmpty(sameDesc) ||
					userImageCount == 0 || 
					compareImageCount == 0){
				ToastHelper.showToast(R.string.report_has_reason_uninput);
				return false;
			}
		}else{
			// Resets totalImgCount to the number of filled slots in the evidence container.
			totalImgCount = 0;
			for (AddImageView imageView : img_container_other.getData()) {
				if(imageView.hasImg()){
					totalImgCount ++;
					imagePath.add(imageView.getImgPath());
				}
			}
			String reason = editText_reason.getText().toString();
			// The reason and images are required only while their tag is visible, so setData
			// decides what is mandatory.
			if(tv_desc_tag.getVisibility() == View.VISIBLE && TextUtils.isEmpty(reason)){
				ToastHelper.showToast(R.string.report_has_reason_uninput);
				return false;
			}
			if(tv_img_tag.getVisibility() == View.VISIBLE && totalImgCount == 0){
				ToastHelper.showToast(R.string.report_has_reason_uninput);
				return false;
			}
			// A reason longer than 150 characters is rejected, and the toast text comes from
			// StringCipher.decrypt of a stored string.
			if(reason.length() > 150){
				String key = "mM7agvn+icbZkNn9mNbghtLkmN7uX0FRld3njtLl";
				ToastHelper.showToast(StringCipher.decrypt(key), ToastHelper.ToastType.ERROR);
				return false;
			}
			// Type 1 needs a valid, non-blank URL. Type 7 needs a user id or nickname that is not
			// blank. Type 6 accepts an empty URL but checks any URL that is not blank. Text of
			// only spaces passes type 6 but fails type 1.
			if(mCurType == 1){
				String url = edit_work_or_profile_url.getText().toString();
				if(TextUtils.isEmpty(url.trim()) || !isValidUrl(url)){
					ToastHelper.showToast(R.string.please_input_url);
					return false;
				}
			}else if(mCurType == 7){
				String userIdOrNick = editText_userid_or_nick.getText().toString();
				if(TextUtils.isEmpty(userIdOrNick.trim())){
					ToastHelper.showToast(R.string.please_input_url);
					return false;
				}
			}else if(mCurType == 4){
				if(totalImgCount == 0){
					ToastHelper.showToast(R.string.report_has_reason_uninput);
					return false;
				}
			}else if(mCurType == 6){
				String profileUrl = edit_work_or_profile_url.getText().toString();
				if(!TextUtils.isEmpty(profileUrl.trim()) && !isValidUrl(profileUrl)){
					ToastHelper.showToast(R.string.please_input_url);
					return false;
				}
			}
		}
		return true;
	}
	
	@Override
	public void create() {
		// Repeats the checks of checkData, returning early after a toast, and then starts the
		// uploads.
		ossPicUrls.clear();
		final List<String> imagePath = new ArrayList<>();	
		if(idType == 0){
			final String editUrl = edit_work_url.getText().toString();
			final String sameDesc = edit_same_desc.getText().toString();
			List<String> userImagePath = new ArrayList<>();
			int userImageCount = 0;
			for (AddImageView imageView : img_container_other_usercenter.getData()) {
				if(imageView.hasImg()){
					userImageCount ++;
					userImagePath.add(imageView.getImgPath());
				}
			}
			
			int compareImageCount = 0;
			for (AddImageView imageView : img_container_pics.getData()) {
				if(imageView.hasImg()){
					compareImageCount ++;
					imagePath.add(imageView.getImgPath());
				}
			}
			if(TextUtils.isEmpty(editUrl) || 
					TextUtils.isEmpty(sameDesc) ||
					userImageCount == 0 || 
					compareImageCount == 0){
				ToastHelper.showToast(R.string.report_has_reason_uninput);
				return;
			}
			
			// totalImgCount is set to the size of each batch just before that batch's upload
			// starts. For example, 2 homepage images give 2, and then 3 comparison images give 3
			// inside the first callback.
			totalImgCount = userImageCount;
			final int tempCount2 = compareImageCount;
			userCenterOssUrls.clear();
			// The uploads are chained: homepage images first, then comparison images from the
			// first callback, then uploadData. Both URL lists are therefore filled before the JSON
			// is built.
			startUploadImages(userImagePath, userCenterOssUrls, new UploadCompleteListener() {
				@Override
				public void onUploadComplete() {
					totalImgCount = tempCount2;
					startUploadImages(imagePath, ossPicUrls, new UploadCompleteListener() {
						@Override
						public void onUploadComplete() {
							uploadData();
						}
					});
				}
			});
		}else{
			totalImgCount = 0;
			for (AddImageView imageView : img_container_other.getData()) {
				if(imageView.hasImg()){
					totalImgCount ++;
					imagePath.add(imageView.getImgPath());
				}
			}
			String reason = editText_reason.getText().toString();
			if(tv_desc_tag.getVisibility() == View.VISIBLE && TextUtils.isEmpty(reason)){
				ToastHelper.showToast(R.string.report_has_reason_uninput);
				return;
			}
			if(tv_img_tag.getVisibility() == View.VISIBLE && totalImgCount == 0){
				ToastHelper.showToast(R.string.report_has_reason_uninput);
				return;
			}
			if(reason.length() > 150){
				String key = "mM7agvn+icbZkNn9mNbghtLkmN7uX0FRld3njtLl";
				ToastHelper.showToast(StringCipher.decrypt(key), ToastHelper.ToastType.ERROR);
				return;
			}
			if(mCurType == 1){
				String url = edit_work_or_profile_url.getText().toString();
				if(TextUtils.isEmpty(url.trim()) || !isValidUrl(url)){
					ToastHelper.showToast(R.string.please_input_url);
					return;
				}
			}else if(mCurType == 7){
				String userIdOrNick = editText_userid_or_nick.getText().toString();
				if(TextUtils.isEmpty(userIdOrNick.trim())){
					ToastHelper.showToast(R.string.please_input_url);
					return;
				}
			}else if(mCurType == 4){
				if(totalImgCount == 0){
					ToastHelper.showToast(R.string.report_has_reason_uninput);
					return;
				}
			}else if(mCurType == 6){
				String profileUrl = edit_work_or_profile_url.getText().toString();
				if(!TextUtils.isEmpty(profileUrl.trim()) && !isValidUrl(profileUrl)){
					ToastHelper.showToast(R.string.please_input_url);
					return;
				}
			}
			
			// With no evidence images, as when tv_img_tag is hidden and nothing was picked, the
			// upload is skipped and the report is sent at once.
			ossPicUrls.clear();
			if(!imagePath.isEmpty()){
				startUploadImages(imagePath, ossPicUrls, new UploadCompleteListener() {
					@Override
					public void onUploadComplete() {
						uploadData();
					}
				});
			}else{
				uploadData();
			}
		}
	}
	
	@Override
	public void init(int type, int desId, long borId,
			String content, boolean isLocal, int mid, long userId,
			ReportDataListener listener) {
		super.init(type, desId, borId, content, isLocal, mid, userId, listener);
		// Redraws after super.init so the layout matches the values that init passed in.
		setData();
	}
}
