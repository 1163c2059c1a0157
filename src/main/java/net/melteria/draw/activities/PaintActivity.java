package net.melteria.draw.activities;

import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.protobuf.Any;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.MultiRoomShareData;
import net.melteria.draw.model.course.CourseModelParcelable;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.idea.DrawIdea;
import net.melteria.draw.paint.FilterSettingView;
import net.melteria.draw.paint.PaintView;
import net.melteria.draw.paint.adapter.JoinedUserAdapter;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.paint.model.DrawModel;
import net.melteria.draw.paint.model.LayerAction;
import net.melteria.draw.paint.model.PaintVariables;
import net.melteria.draw.paint.model.WebSocketDataEntity;
import net.melteria.draw.paint.selection.SelectionSettingView;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.BrushSettingView;
import net.melteria.draw.view.paint.ExportPictureView;
import net.melteria.draw.view.paint.ExportPictureView3;

import app.api.RoomApi;
import app.database.ApiClient;
import app.database.DrawModeProvider;

import http.ApiCall;
import http.ApiCallback;
import net.melsatia.ResponseCallback;
import retrofit2.Response;

import cn.sharesdk.framework.Platform;
import app.state.AppState;

/**
 * The drawing screen: the canvas and its panels. Opens a draft, or a new canvas of the variables' size.
 */
public class PaintActivity extends BaseSocketActivity implements View.OnClickListener {
    public static final String EXTRA_VARIABLES = "paint_variables";
    public static final String EXTRA_IDEA = "paint_idea";
    public static final String EXTRA_COURSE = "paint_course";
    public static final String EXTRA_NEED_VIP = "paint_need_vip";

    /** Panel modes: the brush panel, or no panel. */
    public static final int PANEL_MODE_NONE = 0;
    public static final int PANEL_MODE_BRUSH = 1;

    public static final int REQUEST_IMPORT_PICTURE = 0x5101;

    /** The draft to open; handed over in memory since a draft is no parcel. */
    private static DrawInfo pendingDrawInfo;

    public PaintView paintView;
    public View canvasContainer;
    public View infoPanel;
    public View imagePreviewView;
    public View liquefyPanel;
    public View polygonMenuView;
    public View placePhotoView;
    public ImageView brushIconView;
    public BrushSettingView brushSettingView;
    public FilterSettingView filterSettingView;
    public SelectionSettingView selectionSettingView;
    public JoinedUserAdapter joinedUserAdapter;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler messageHandler = new Handler(Looper.getMainLooper());
    public int myUserId;
    public int drawMode;
    public boolean baseColorTop;
    public boolean draftSavePending;
    public boolean isExporting;
    private int panelMode = PANEL_MODE_NONE;
    private boolean colorPaletteVisible;
    private PaintVariables paintVariables;
    private DrawIdea drawIdea;
    private View undoView;
    private View redoView;
    private String pendingPicturePath;
    private int pendingImportMode;
    private int pendingImportWidth;
    private int pendingImportHeight;
    private boolean pendingImportFlag;

    public static void start(Activity activity, DrawInfo drawInfo, PaintVariables variables) {
        activity.startActivity(intentFor(activity, drawInfo, variables));
    }

    public static void startWithVariables(Activity activity, DrawInfo drawInfo, PaintVariables variables) {
        start(activity, drawInfo, variables);
    }

    public static void startWithIdea(Activity activity, DrawInfo drawInfo, PaintVariables variables, DrawIdea idea) {
        Intent intent = intentFor(activity, drawInfo, variables);
        intent.putExtra(EXTRA_IDEA, idea);
        activity.startActivity(intent);
    }

    /** Opens the canvas for a course's work; the result comes back to the course screen. */
    public static void start2(Activity activity, DrawInfo drawInfo, PaintVariables variables, boolean needVip,
                              CourseModelParcelable course, int requestCode) {
        Intent intent = intentFor(activity, drawInfo, variables);
        intent.putExtra(EXTRA_NEED_VIP, needVip);
        intent.putExtra(EXTRA_COURSE, course);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start3(Context context, DrawInfo drawInfo, PaintVariables variables) {
        Intent intent = intentFor(context, drawInfo, variables);
        // A context that is not an Activity can only start an activity in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Intent intentFor(Context context, DrawInfo drawInfo, PaintVariables variables) {
        // The draft lives in a static field that initData takes and clears. If two starts happen
        // before the screen reads it, only the later draft opens.
        pendingDrawInfo = drawInfo;
        Intent intent = new Intent(context, PaintActivity.class);
        // Null variables become defaults here, so the null check in initData only matters for
        // intents built elsewhere.
        intent.putExtra(EXTRA_VARIABLES, variables != null ? variables : new PaintVariables());
        return intent;
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_paint_canvas);
    }

    @Override
    protected void initView() {
        paintView = findViewById(R.id.paint_view);
        canvasContainer = findViewById(R.id.paint_canvas_container);
        infoPanel = findViewById(R.id.paint_info_panel);
        imagePreviewView = findViewById(R.id.paint_image_preview);
        liquefyPanel = findViewById(R.id.paint_liquefy_panel);
        polygonMenuView = findViewById(R.id.paint_polygon_menu);
        placePhotoView = findViewById(R.id.paint_place_photo);
        brushIconView = findViewById(R.id.paint_brush_icon);
        undoView = findViewById(R.id.paint_undo);
        redoView = findViewById(R.id.paint_redo);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        paintVariables = (PaintVariables) getIntent().getSerializableExtra(EXTRA_VARIABLES);
        if (paintVariables == null) {
            paintVariables = new PaintVariables();
        }
        drawIdea = getIntent().getParcelableExtra(EXTRA_IDEA);
        // With no logged-in user the id is 0.
        myUserId = AppState.currentUser != null ? AppState.currentUser.getId() : 0;
        paintView.mMineUserId = myUserId;
        DrawInfo drawInfo = pendingDrawInfo;
        // Cleared at once, so the draft is used by one screen only. A recreated screen then sees
        // null and gets a new canvas.
        pendingDrawInfo = null;
        paintView.initDraft(drawInfo, paintVariables);
        // Runs after initDraft, so undo and redo match the loaded draft's history.
        refreshUndoRedoState(PaintView.MINE_KEY);
        // The room socket opens only for a multiplayer canvas that has an address.
        if (paintVariables.isMultiPlayer() && !TextUtils.isEmpty(paintVariables.getWsAddr())) {
            connectSocket(paintVariables.getWsAddr(), new ResponseCallback() {
            });
        }
    }

    /** The room socket's init data is the room this canvas draws in. */
    @Override
    public void onSocketMessage(WebSocketDataEntity dataEntity) {
        // Only the init-data action is handled; other actions are ignored. The data is turned into
        // JSON and back to get the typed RoomInitData.
        if (WebSocketDataEntity.ACTION_INIT_DATA.equals(dataEntity.getAction())) {
            paintView.setRoomData(JsonUtils.parseObject(WebSocketDataEntity.RoomInitData.class,
                    JsonUtils.toJson(dataEntity.getData())));
        }
    }

    /** Answers a member's request for control of a layer (1 agrees, 2 refuses). */
    public void replyControlNotice(WebSocketDataEntity.ReqControlNotice notice, int action) {
        roomCall(ApiClient.getInstance().create(RoomApi.class).dealControlApply(notice.getRoomId(), notice.getApplyId(),
                myUserId, action));
    }

    /** Hands the room to another member. */
    public void changeRoomOwner(int userId) {
        roomCall(ApiClient.getInstance().create(RoomApi.class).changeOwner(paintVariables.getRoomNum(), myUserId, userId));
    }

    /** Puts a member out of the room. */
    public void removeMember(int userId) {
        roomCall(ApiClient.getInstance().create(RoomApi.class).kickUser(paintVariables.getRoomNum(), myUserId, userId));
    }

    /** Invites friends to the room: its share card goes to the chosen chats. */
    public void shareDrawLink() {
        // Needs the room data that the socket's init message sets through onSocketMessage.
        WebSocketDataEntity.Room room = paintView.getRoomData().getRoom();
        MultiRoomShareData shareData = new MultiRoomShareData();
        shareData.setRoomId(room.getId());
        shareData.setPwd(room.getPwd());
        shareData.setPaintVer(room.getPaintVersion());
        shareData.setImGroupId(room.getGroupId());
        shareData.setNick(room.getNick());
        startActivity(new Intent(this, MemberSelectActivity.class).putExtra(MemberSelectActivity.EXTRA_SHARE_DATA, shareData));
    }

    /** Sends the room's uploaded pictures (their storage keys) to the room's picture check. */
    public void sendPaintPhotos(List<String> keys) {
        roomCall(ApiClient.getInstance().create(RoomApi.class).submitGreenPic(myUserId, paintView.getRoomData().getRoom().getId(), keys));
    }

    /** A room request whose failure is told with the server's message. */
    private void roomCall(ApiCall<ResultBase> call) {
        call.enqueue(new ApiCallback<ResultBase>() {
            @Override
            public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                ResultBase body = response.body();
                // Status 1 is success. A missing body shows the generic network error instead of a
                // server message.
                if (body == null || body.getStatus() != 1) {
                    ToastHelper.show(body != null ? body.getMsg() : getString(R.string.network_error), ToastHelper.ToastType.ERROR);
                }
            }

            @Override
            public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                ToastHelper.show(R.string.network_error, ToastHelper.ToastType.ERROR);
            }
        });
    }

    @Override
    protected void bindListener() {
        undoView.setOnClickListener(this);
        redoView.setOnClickListener(this);
        canvasContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.paint_undo) {
            paintView.undo();
            refreshUndoRedoState(PaintView.MINE_KEY);
        } else if (id == R.id.paint_redo) {
            paintView.redo();
            refreshUndoRedoState(PaintView.MINE_KEY);
        }
    }

    public DrawIdea getDrawIdea() {
        return drawIdea;
    }

    public boolean isMpRoomHistory() {
        return paintVariables != null && paintVariables.isMpRoomHistory();
    }

    /**
     * An export ended (path is null when it failed): the picture goes on to the platform the user
     * chose to share it with, when there is one.
     */
    public void onExportResult(ExportPictureView.ShareCallback shareCallback, Platform platform, String path, int width, int format) {
        if (path != null && shareCallback != null) {
            runOnUiThread(() -> shareCallback.onShare(path, platform));
        }
    }

    /**
     * Exports the canvas: captures it at the size asked (width under the size type) and saves it in the
     * format (2 is PSD) through ExportCallback, which retries once smaller when retryable and the capture
     * fails. The progress dialog stays until the export ends; onDone runs after it.
     */
    public void startExport(boolean retryable, int width, int format, ExportPictureView.ShareCallback shareCallback,
            Platform platform, boolean shareAfterSave, ExportPictureView3.ExportPictureSizeType sizeType, Runnable onDone) {
        isExporting = true;
        showBaseLoadingDialog();
        // done clears isExporting and the dialog before onDone runs, so onDone already sees the
        // export as finished.
        Runnable done = () -> {
            isExporting = false;
            dismissProgressDialog();
            if (onDone != null) {
                onDone.run();
            }
        };
        paintView.captureBitmap(sizeType, width, format == 0, false,
                new ExportCallback(this, format, width, done, shareCallback, platform, retryable, shareAfterSave, sizeType));
    }

    public void dismissProgressDialog() {
        dismissBaseLoadingDialog();
    }

    public void setPanelMode(int mode) {
        panelMode = mode;
        infoPanel.setVisibility(View.VISIBLE);
    }

    public int getPanelMode() {
        return panelMode;
    }

    public void setColorPaletteVisible(boolean visible) {
        colorPaletteVisible = visible;
    }

    /** Enables undo and redo as the key's history allows. */
    public void refreshUndoRedoState(int key) {
        undoView.setEnabled(paintView.canUndo());
        redoView.setEnabled(paintView.canRedo());
    }

    public void refreshOnUiThread() {
        runOnUiThread(() -> refreshUndoRedoState(PaintView.MINE_KEY));
    }

    public void setLineType(DrawModel.DrawLine.LineType lineType) {
        paintView.setLineType(lineType, PaintView.MINE_KEY);
    }

    /** Ends the shape being edited, keeping it. */
    public void endShapeEdit() {
        paintView.shapeEnd(PaintView.MINE_KEY, true);
        polygonMenuView.setVisibility(View.GONE);
    }

    /** Ends whatever takes the canvas over (shape, filter, selection) before another edit starts. */
    public void endCurrentEditing(Runnable onDone) {
        // Runs at once on the calling thread, unlike runAfterCheck, which queues the same work on
        // the paint thread.
        new PaintActivity$SpecialStateRunnable(this, true, panelMode, false, onDone, false, 0).run();
    }

    /**
     * Ends the special state the canvas is in (liquefy, filter, selection, shape) on the paint thread,
     * applying it or not, then runs onDone on the UI thread.
     */
    public void runAfterCheck(int mode, Runnable onDone, int shapeAction, boolean allowSelection, boolean apply) {
        paintView.queueEvent(new PaintActivity$SpecialStateRunnable(this, apply, mode, false, onDone, allowSelection, shapeAction));
    }

    /** Shows or hides the panel used while placing an image. */
    public void applyModeState(boolean placing, int mode) {
        placePhotoView.setVisibility(placing ? View.VISIBLE : View.GONE);
        infoPanel.setVisibility(placing ? View.GONE : View.VISIBLE);
        drawMode = mode;
        DrawModeProvider.setDrawMode(mode);
    }

    /**
     * A picture replaces the drawing: an empty drawing is replaced at once, else the user chooses to save
     * it first or to give it up. Without a picture path the picture is picked from the gallery.
     */
    public void showAddPicDialog(String picturePath, int mode, int width, int height) {
        pendingPicturePath = picturePath;
        // A drawing with nothing to undo counts as empty and is replaced without asking.
        if (!paintView.canUndo()) {
            importPicture(mode, width, height, null, false);
            return;
        }
        new CommonDialog.Builder(this).setTitle(R.string.hint).setMessage(R.string.import_img_again)
                .setSureButton(R.string.save, new PaintActivity$SaveDraftClickListener(this, mode, width, height, false))
                .setCancelButton(R.string.cancel_save_draft, new PaintActivity$DrawLimitClickListener(this, mode, width, height, false))
                .create().show();
    }

    /**
     * Starts the canvas over from a picture: the canvas takes the picture's size (or width x height when
     * given) and the picture is placed on it. A drawing that still holds strokes stays in its draft and
     * the picture opens a new one. pixelCanvas makes the new canvas a pixel canvas.
     */
    public void importPicture(int mode, int width, int height, String path, boolean pixelCanvas) {
        // An explicit path wins over the one the dialog left behind. The pending path is cleared
        // either way, so it is used at most once.
        String picture = path != null ? path : pendingPicturePath;
        pendingPicturePath = null;
        if (picture == null) {
            // With no picture, the arguments are kept for onActivityResult, which calls back here
            // once the gallery returns a file.
            pendingImportMode = mode;
            pendingImportWidth = width;
            pendingImportHeight = height;
            pendingImportFlag = pixelCanvas;
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMPORT_PICTURE);
            return;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the picture's size, without decoding its pixels. A file that can't be read
        // leaves the size at 0 or below, which the next check rejects.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picture, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            ToastHelper.show(R.string.import_failed, ToastHelper.ToastType.ERROR);
            return;
        }
        // A width or height of 0 or below takes the picture's own size. For example, width 0 and
        // height 0 with a 1200x800 picture give a 1200x800 canvas.
        int w = width > 0 ? width : bounds.outWidth;
        int h = height > 0 ? height : bounds.outHeight;
        drawMode = mode;
        DrawModeProvider.setDrawMode(mode);
        // A drawing with strokes keeps its draft, and a new draft of w x h is opened. An empty
        // drawing just has its canvas resized.
        if (paintView.canUndo()) {
            paintView.initDraft(null, paintVariables.setWidth(w).setHeight(h));
        } else {
            paintView.changeSize(w, h);
        }
        if (pixelCanvas) {
            paintView.initPixelBrush();
        }
        // The picture covers the whole canvas from 0,0 at w x h, as one undoable step.
        paintView.recordAction(Any.pack(LayerAction.PlacePhotoAction.newBuilder().setLeft(0).setTop(0)
                .setWidth(w).setHeight(h).setImagePath(picture).build()));
        refreshUndoRedoState(PaintView.MINE_KEY);
    }

    /**
     * Places a reference picture on the current canvas as a photo step, scaled to fit the canvas when fit
     * is set (the canvas keeps its size).
     */
    public void loadReferenceImage(String path, boolean fit) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            ToastHelper.show(R.string.import_failed, ToastHelper.ToastType.ERROR);
            return;
        }
        // Fit scales by the smaller ratio so the whole picture shows. For example, a 2000x500
        // picture on a 1000x1000 canvas gives min(0.5, 2) = 0.5, so it is drawn at 1000x250, left
        // 0, top 375.
        float scale = fit ? Math.min((float) paintView.getmWidth() / bounds.outWidth,
                (float) paintView.getmHeight() / bounds.outHeight) : 1F;
        // Never below 1 px, even when scaling rounds a side down to 0.
        int w = Math.max(1, Math.round(bounds.outWidth * scale));
        int h = Math.max(1, Math.round(bounds.outHeight * scale));
        paintView.recordAction(Any.pack(LayerAction.PlacePhotoAction.newBuilder()
                .setLeft((paintView.getmWidth() - w) / 2).setTop((paintView.getmHeight() - h) / 2)
                .setWidth(w).setHeight(h).setImagePath(path).build()));
        refreshUndoRedoState(PaintView.MINE_KEY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMPORT_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The copy goes into the draft's photo folder, named by the current time in milliseconds.
        File copy = new File(paintView.getDrawInfo().getPhotoFolderPath(), String.valueOf(System.currentTimeMillis()));
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            // A null stream leaves the copy empty. importPicture then reports the failure because
            // it can't read the size.
            while (in != null && (read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            ToastHelper.show(R.string.import_failed, ToastHelper.ToastType.ERROR);
            return;
        }
        // Uses the mode, size and pixel flag saved when the gallery was opened.
        importPicture(pendingImportMode, pendingImportWidth, pendingImportHeight, copy.getPath(), pendingImportFlag);
    }

    public void exitToMain() {
        finish();
    }
}
