package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.fragments.BaseDialogFragment;
import net.melteria.draw.model.result.CreateRoomResult;
import net.melteria.draw.paint.model.PaintVariables;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.TextLimitWatcher;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.CanvasRateView;
import net.melteria.draw.view.CreateRoomCanvasRateView;
import net.melteria.draw.view.PopupHelper;

import util.common.DensityUtil;

import app.state.AppState;

import app.im.LoginManager;

import app.database.ApiClient;

import app.api.RoomApi;

import theme.ThemeUtils;
import theme.DrawableFactory;

import http.ApiCall;
import http.ApiCallback;

import app.crypto.StringCipher;

import retrofit2.Response;

import app.collect.CallbackHub;
import app.collect.StartupDataLoader;

/**
 * 创建房间页面
 */

public class MPCreateRoomActivity extends BaseActivity implements View.OnClickListener, CreateRoomCanvasRateView.RoomSizeListener {

	@BindView(R.id.create_room)
	View             create_room;
	@BindView(R.id.room_name)
	EditText         room_name;
	@BindView(R.id.password)
	EditText         password;
	@BindView(R.id.password_layout)
	View             password_layout;
	@BindView(R.id.player_count)
	View             player_count;
	@BindView(R.id.text_password_count)
	TextView         text_password_count;
	@BindView(R.id.text_words_count)
	TextView         text_words_count;
	@BindView(R.id.type_rg)
	RadioGroup       type_rg;
	@BindView(R.id.canvas_type_rg)
	RadioGroup       canvas_type_rg;
	@BindView(R.id.player_count_tv)
	TextView         player_count_tv;
	@BindView(R.id.canvas_size_tv)
	TextView         canvas_size_tv;
	@BindView(R.id.canvas_count_personal_tv)
	TextView         canvas_count_personal_tv;
	@BindView(R.id.canvas_size_iv)
	AppCompatImageView canvas_size_iv;
	@BindView(R.id.player_count_iv)
	View             player_count_iv;
	@BindView(R.id.divider_line2)
	View divider_line2;
	@BindView(R.id.et_room_notice)
	EditText et_room_notice;
	@BindView(R.id.tv_notice_length)
	TextView tv_notice_length;
	@BindView(R.id.canvas_size)
	View             canvas_size;
	private int      maxNameLength = 12;
	private int      playerCount   = 4;
	private boolean creatingRoom = false;
	private CreateRoomCanvasRateView canvasRateDialog;
	private CanvasRateView.CanvasSizeItem pixelCanvasRate;
	private CanvasRateView.CanvasSizeItem normalCanvasRate;
	private CanvasRateView.CanvasSizeItem selectedCanvasRate;
	private boolean canvasSizeSelected = true;
    private static final String dialogTag = StringCipher.decrypt("");


    private void clearCanvasRateDialog() {
		canvasRateDialog = null;
	}

	private void updatePasswordVisibility() {
		int id = type_rg.getCheckedRadioButtonId();
		if (id == R.id.type_public) {
			password_layout.setVisibility(View.GONE);
			divider_line2.setVisibility(View.GONE);
		} else if (id == R.id.type_jiami) {
			password_layout.setVisibility(View.VISIBLE);
			divider_line2.setVisibility(View.VISIBLE);
		}
	}

	private void showCanvasSizeDialog() {
		ArrayList<CanvasRateView.CanvasSizeItem> items = new ArrayList<>();
		int canvasType = getCanvasType();
		if (canvasType == 2) {
			int sizeMaxLengthPixel = PaintVariables.sizeMaxLengthPixel;
			int w = sizeMaxLengthPixel / 16 * 9;
			int h = sizeMaxLengthPixel;
			int layers = CanvasRateView.computeMaxLayers(this,w,h,true);
			items.add(new CanvasRateView.CanvasSizeItem(StringCipher.decrypt(""), 9, 16, w, h, layers, true));
			w = sizeMaxLengthPixel / 4 * 3;
			layers = CanvasRateView.computeMaxLayers(this,w,h,true);
			items.add(new CanvasRateView.CanvasSizeItem(StringCipher.decrypt(""), 3, 4, w, h, layers, true));

			w = sizeMaxLengthPixel;
			layers = CanvasRateView.computeMaxLayers(this,w,w,true);
			items.add(new CanvasRateView.CanvasSizeItem(StringCipher.decrypt(""), 1, 1, w, h, layers, true));

			h = sizeMaxLengthPixel / 4 * 3;
			layers = CanvasRateView.computeMaxLayers(this,w,h,true);
			items.add(new CanvasRateView.CanvasSizeItem(StringCipher.decrypt(""), 4, 3, w, h,layers, true));
		} else {
			int sideMaxLength = PaintVariables.sideMaxLength;
			int w = sideMaxLength / 16 * 9;
			int h = sideMaxLength;
			int layers = CanvasRateView.computeMaxLayers(this,w,h,true);
			items.add(new CanvasRateView.CanvasSizeItem(StringCipher.decrypt(""), 9, 16, w, h, layers, false));

			w = sideMaxLength / 4 * 3;
			layers = CanvasRateView.computeMaxLayers(this,w,h,true);
			items.add(new CanvasRateView.CanvasSizeItem(StringCipher.decrypt(""), 3, 4, w, h, layers, false));

			w = sideMaxLength;
			layers = CanvasRateView.computeMaxLayers(this,w,w,true);
			items.add(new CanvasRateView.CanvasSizeItem(StringCipher.decrypt(""), 1, 1, w, h, layers, false));

			h = sideMaxLength / 4 * 3;
			layers = CanvasRateView.computeMaxLayers(this,w,h,true);
			items.add(new CanvasRateView.CanvasSizeItem(StringCipher.decrypt(""), 4, 3, w, h, layers, false));
		}




		int itemHeight = (int) ResourceHelper.getDimension(R.dimen.create_room_custom_size_item_height);
		int width = (int) Math.min(ScreenUtils.dpToPx(300.0f), AppState.screenWidth * 3.0f / 4f);
		int height = itemHeight * items.size() + ScreenUtils.dpToPx(40.0f) * 2;

		View contentView = LayoutInflater.from(mActivity).inflate(R.layout.layout_create_room_select_canvas_size, null);
		final PopupHelper popupHelper = new PopupHelper.PopupBuilder(mActivity)
				                                .setContentView(contentView)
				                                .setSize(width, height)
				                                .build();

		contentView.findViewById(R.id.custom_canvas_size).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int type = getCanvasType();
				showCanvasRateDialog(type);
				popupHelper.dismiss();
			}
		});
		View bg_view = contentView.findViewById(R.id.bg_view);
		RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		CanvasSizeItemAdapter adapter = new CanvasSizeItemAdapter(mActivity, items, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedCanvasRate = (CanvasRateView.CanvasSizeItem) v.getTag();
				if(canvasType == 2){
					pixelCanvasRate.copyFrom(selectedCanvasRate);
				}else{
					normalCanvasRate.copyFrom(selectedCanvasRate);
				}
				canvasSizeSelected = true;
				updateCanvasSizeText();
				popupHelper.dismiss();
			}
		},canvasType == 2);

		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setAdapter(adapter);
		bg_view.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(8.0f), ThemeUtils.resolveContextAttr(mActivity, R.attr.item_clor).data));
		popupHelper.showAsDropDown(canvas_size);
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, MPCreateRoomActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 更新画布大小文本
	 */
	private void updateCanvasSizeText() {
		int canvasType = getCanvasType();

		CanvasRateView.CanvasSizeItem targetItem;
		if(canvasType == 2){
			targetItem = pixelCanvasRate;
		}else{
			targetItem = normalCanvasRate;
		}
		selectedCanvasRate.copyFrom(targetItem);
		if(canvasSizeSelected){
			canvas_size_tv.setText(selectedCanvasRate.pixelWidth + StringCipher.decrypt("") + selectedCanvasRate.pixelHeight);
		}else{
			canvas_size_tv.setText(selectedCanvasRate.widthCm + StringCipher.decrypt("") + selectedCanvasRate.heightCm);
		}
		canvas_count_personal_tv.setText(StringCipher.decrypt("") + selectedCanvasRate.maxLayers / playerCount);
	}

	/**
	 * 更新绘图人数文本
	 */
	private void updatePlayerCountText() {
		player_count_tv.setText(String.format(getString(R.string.mp_player_count), playerCount));
	}

	/**
	 * 显示选择绘图人数的菜单
	 */
	private void showPlayerCountMenu() {
		PopupMenu popupMenu = new PopupMenu(this, player_count, Gravity.BOTTOM);
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				playerCount = item.getItemId();
				updatePlayerCountText();
				updateCanvasSizeText();
				return true;
			}
		});
		for (int i = 2; i <= 8; i++) {
			popupMenu.getMenu().add(0, i, 0, String.format(getString(R.string.mp_player_count), i));
		}
		popupMenu.show();
	}

	@Override
	protected void setActiContentView() {
		setContentView(R.layout.activity_create_room);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void bindListener() {
		player_count.setOnClickListener(this);
		create_room.setOnClickListener(this);
		canvas_size.setOnClickListener(this);
		type_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				updatePasswordVisibility();
			}
		});
		canvas_type_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				updateCanvasSizeText();
			}
		});
		TextLimitWatcher watcher = new TextLimitWatcher(maxNameLength, room_name, text_words_count, null);
		room_name.addTextChangedListener(watcher);
		watcher = new TextLimitWatcher(maxNameLength, password, text_password_count, null);
		password.addTextChangedListener(watcher);
		watcher = new TextLimitWatcher(500,et_room_notice,tv_notice_length, null);
		et_room_notice.addTextChangedListener(watcher);
		et_room_notice.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (et_room_notice.canScrollVertically(1) ||
						et_room_notice.canScrollVertically(-1)) { // 有滚动条时
					v.getParent().requestDisallowInterceptTouchEvent(true);
					if (event.getAction() == MotionEvent.ACTION_UP) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void initView() {
		if (ThemeHelper.isNightTheme()) {
			player_count.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(8.0f), ResourceHelper.getColor(R.color.normal_text_color_night)));
			canvas_size.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(8.0f), ResourceHelper.getColor(R.color.normal_text_color_night)));

		} else {
			player_count.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(8.0f), 0xfff2f3f5));
			canvas_size.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(8.0f), 0xfff2f3f5));
		}
		create_room.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(8.0f), ThemeHelper.getAccentColor(this)));

		int sideMaxLength = PaintVariables.sideMaxLength;
		int w = sideMaxLength / 16 * 9;
		int h = sideMaxLength;
		int layers = CanvasRateView.computeMaxLayers(this,w,h,true);
		selectedCanvasRate = new CanvasRateView.CanvasSizeItem(StringCipher.decrypt(""), 9, 16, w, h, layers, false);
		normalCanvasRate = new CanvasRateView.CanvasSizeItem(StringCipher.decrypt(""), 9, 16, w, h,layers, false);

		sideMaxLength = PaintVariables.sizeMaxLengthPixel;
		w = sideMaxLength / 16 * 9;
		h = sideMaxLength;
		layers = CanvasRateView.computeMaxLayers(this,w,h,true);
		pixelCanvasRate = new CanvasRateView.CanvasSizeItem(StringCipher.decrypt(""), 9, 16, w, h, layers, true);
		updatePasswordVisibility();
		updatePlayerCountText();
		updateCanvasSizeText();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.create_room) {
			hideSoftInput();
			createRoom();
		} else if (id == R.id.player_count) {
			hideSoftInput();
			showPlayerCountMenu();
		} else if (id == R.id.canvas_size) {
			hideSoftInput();
			showCanvasSizeDialog();
		}
	}
	private void showCanvasRateDialog(int canvasType) {
		boolean isPixelCanvas = canvasType == 2;
		canvasRateDialog = new CreateRoomCanvasRateView();
		Bundle bundle = new Bundle();
		canvasRateDialog.setArguments(bundle);
		canvasRateDialog.setListener(this);
		canvasRateDialog.setDefaultWidth(selectedCanvasRate.pixelWidth);
		canvasRateDialog.setDefaultHeight(selectedCanvasRate.pixelHeight);
		canvasRateDialog.setMinLayer(AppState.screenWidth);
		canvasRateDialog.setMaxLayer(AppState.screenHeight);
		canvasRateDialog.setMaxSize(isPixelCanvas ? PaintVariables.PixelCanvasMaxSize : PaintVariables.NormalCanvasMaxSize);
		canvasRateDialog.setMinSize(isPixelCanvas ? PaintVariables.PixelCanvasMinSize : PaintVariables.NormalCanvasMinSize);
		canvasRateDialog.setCancelOnTouchOutside(false);
		canvasRateDialog.setUsePixels(canvasSizeSelected);
		canvasRateDialog.setDefaultWidthCm(selectedCanvasRate.widthCm);
		canvasRateDialog.setDefaultHeightCm(selectedCanvasRate.heightCm);
		canvasRateDialog.setPixelsPerLayer(playerCount);
		canvasRateDialog.setDismissListener(new DialogDismissHolder(new WeakReference<>(this)));
		canvasRateDialog.setPixelCanvas(isPixelCanvas);
		canvasRateDialog.show(getSupportFragmentManager(), dialogTag);

	}

	/**
	 * 创建房间
	 */
	private void createRoom() {
		if (creatingRoom) {
			ToastHelper.showToast(R.string.creating_room_please_wait);
			return;
		}
		final String roomName = room_name.getText().toString().trim();// 房间名称
		if (TextUtils.isEmpty(roomName)) {
			ToastHelper.showTypedToast(R.string.room_name_can_not_empty, ToastHelper.ToastType.WARNING);
			return;
		}
		final String passwordText = password.getText().toString();// 房间密码
		final int roomType;// 房间类型
		final int checkedId = type_rg.getCheckedRadioButtonId();
		if (checkedId == R.id.type_public) {
			roomType = 1;
		} else {
			roomType = 2;
		}

		if (roomType == 2 && TextUtils.isEmpty(passwordText)) {
			ToastHelper.showTypedToast(R.string.password_can_not_empty, ToastHelper.ToastType.WARNING);
			return;
		}
		final int playerNum = playerCount;
		final String notice = et_room_notice.getText() != null ? et_room_notice.getText().toString() : "";
		creatingRoom = true;
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				creatingRoom = false;
				dismissBaseLoadingDialog();
			}
		};

		showBaseLoadingDialog();
		final String failMsg = ResourceHelper.getString(R.string.create_room_fail);
		final int canvasType = this.getCanvasType();

		final Runnable runnableReal = new Runnable() {
			@Override
			public void run() {
				int width = selectedCanvasRate.pixelWidth;
				int height = selectedCanvasRate.pixelHeight;
				ApiClient.getInstance()
						.create(RoomApi.class)
						.createRoom(roomName, AppState.currentUser.getId(), playerNum, passwordText, roomType, 1, 6, AppState.currentUser.getRealName(), notice, width, height, canvasType)
						.enqueue(new ApiCallback<CreateRoomResult>() {
									@Override
									public void onFailure(ApiCall<CreateRoomResult> call, Throwable t) {
										ToastHelper.showTextToast(String.format(failMsg, ""), ToastHelper.ToastType.ERROR);
										runnable.run();
									}

									@Override
									public void onResponse(ApiCall<CreateRoomResult> call, Response<CreateRoomResult> response) {
										CreateRoomResult result = response.body();
										if (result != null) {
											if (result.getStatus() == 0 && result.getData() != null) {
												MPRoomListActivity.needRefresh = true;
												String address = result.getData().getServerAddress();
												if (!TextUtils.isEmpty(address)) {
													PaintVariables paintVariables = new PaintVariables();
													paintVariables.setLoadMode(1)
															.setFixDraft(false)
															.setActiveId(-1)
															.setActiveName("")
															.setRoomNum(result.getData().getRoomId())
															.setGroupId(result.getData().getGroupId())
															.setMultiPlayer(true)
															.setFirstJoinRoom(true)
															.setWsAddr(address)
															.setWidth(width)
															.setHeight(height)
															.setCanvasType(canvasType)
															.setRoomPwd(passwordText);
													PaintActivity.start3(MPCreateRoomActivity.this, null, paintVariables);

													if (!TextUtils.isEmpty(passwordText)) {
														AppPreferences.addRecentEntry(result.getData().getRoomId(), passwordText);
													}
													finish();
												} else {
													ToastHelper.showTextToast(String.format(failMsg, ""), ToastHelper.ToastType.ERROR);
												}
											} else if (result.getStatus() == 100) {
												PermissionDialogs.showVipHint(MPCreateRoomActivity.this, getString(R.string.mp_vip_hint), 8);
											} else {
												ToastHelper.showTextToast(String.format(failMsg, !TextUtils.isEmpty(result.getMsg()) ? result.getMsg() : ""), ToastHelper.ToastType.ERROR);
											}
										} else {
											ToastHelper.showTextToast(String.format(failMsg, ""), ToastHelper.ToastType.ERROR);
										}
										runnable.run();
									}
								}
						);
			}
		};

		//如果没有登录IM
		if(!LoginManager.getInstance().isLoggedIn()){
			CallbackHub.ResultCallback callback2 = new CallbackHub.ResultCallback() {
				@Override
				public void onSuccess(Object data) {
					LoginManager.getInstance().login(new LoginManager.LoginCallback() {
						@Override
						public void onStart() {
						}
						@Override
						public void onLoginSuccess() {
							runnableReal.run();
						}

						@Override
						public void onFailure(String error) {
							runnable.run();
							String tip = String.format(failMsg, ResourceHelper.getString(R.string.im_login_fail));
							ToastHelper.showTextToast(tip, ToastHelper.ToastType.ERROR);
						}
					});
				}

				@Override
				public void onFailure(String error) {
					runnable.run();
					String tip = String.format(failMsg, ResourceHelper.getString(R.string.im_login_fail));
					ToastHelper.showTextToast(tip, ToastHelper.ToastType.ERROR);
				}
			};
			if(Dictionary.instance.needsLoad()){
				StartupDataLoader.getInstance().loadDictionary(callback2);
			}else {
				callback2.onSuccess(null);
			}
		}else{
			runnableReal.run();
		}

	}

	private int getCanvasType() {
		int canvasCheckId = canvas_type_rg.getCheckedRadioButtonId();
		if (canvasCheckId == R.id.canvas_type_pixel) {
			return 2;
		}
		return 1;
	}

	@Override
	public void onSizeSet(int canvasWidth, int canvasHeight, float widthCm, float heightCm, int dpi, boolean usePixel, int maxLayer) {
		canvasSizeSelected = true;
		selectedCanvasRate.pixelWidth = canvasWidth;
		selectedCanvasRate.pixelHeight = canvasHeight;
		selectedCanvasRate.maxLayers = maxLayer;
		selectedCanvasRate.widthCm = widthCm;
		selectedCanvasRate.heightCm = heightCm;

		if (getCanvasType() == 2) {
			pixelCanvasRate.copyFrom(selectedCanvasRate);
		} else {
			normalCanvasRate.copyFrom(selectedCanvasRate);
		}
		updateCanvasSizeText();
	}

	static class DialogDismissHolder implements BaseDialogFragment.DismissListener {

		private WeakReference<MPCreateRoomActivity> activityRef;

		public DialogDismissHolder(WeakReference<MPCreateRoomActivity> ref) {
			this.activityRef = ref;
		}

		@Override
		public void onDismissed() {
			if (activityRef.get() != null) {
				activityRef.get().clearCanvasRateDialog();
			}
		}
	}

	public class CanvasSizeItemAdapter extends RecyclerView.Adapter<CanvasSizeItemAdapter.ViewHolder> {
		private ArrayList<CanvasRateView.CanvasSizeItem> items;
		private View.OnClickListener                     itemClickListener;
		private Context                                  context;
		private boolean                                  pixelMode;

		public CanvasSizeItemAdapter(Context context, ArrayList<CanvasRateView.CanvasSizeItem> items,
		                             View.OnClickListener listener, boolean pixelMode) {
			this.context = context;
			this.items = items;
			this.itemClickListener = listener;
			this.pixelMode = pixelMode;

		}
		@Override
		public void onBindViewHolder(@NonNull CanvasSizeItemAdapter.ViewHolder holder, int position) {
			CanvasRateView.CanvasSizeItem item = items.get(position);
			holder.descView.setText(String.format(ResourceHelper.getString(R.string.canvas_size_item_desc), item.title));
			holder.sizeView.setText(String.format(ResourceHelper.getString(R.string.canvas_size_item_desc1), item.pixelWidth, item.pixelHeight));
			holder.countView.setText((item.maxLayers / playerCount) + StringCipher.decrypt(""));
			holder.itemView.setTag(item);
		}

		@NonNull
		@Override
		public CanvasSizeItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(context).inflate(R.layout.canvas_create_room_item, parent, false);
			return new ViewHolder(itemView, itemClickListener);
		}

		@Override
		public int getItemCount() {
			return items == null ? 0 : items.size();
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			private TextView descView;
			private TextView sizeView;
			private TextView countView;

			private ViewHolder(View itemView, View.OnClickListener listener) {
				super(itemView);
				descView = itemView.findViewById(R.id.desc);
				sizeView = itemView.findViewById(R.id.desc1);
				countView = itemView.findViewById(R.id.layout_count);
				itemView.setOnClickListener(listener);
			}
		}
	}
}
