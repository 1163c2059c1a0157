package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.google.protobuf.BoolValue;
import java.util.ArrayList;
import net.melteria.draw.model.DraftFolderModel;
import net.melteria.draw.paint.model.BrushModel;
import app.crypto.StringCipher;
import android.content.ContentValues;
import android.text.TextUtils;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.result.user.HHUser;
import java.util.List;
import net.melteria.draw.model.result.FontsResult;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.paint.model.ExportDraftInfoModel;
import net.melteria.draw.view.AtEditText;
import net.melteria.draw.model.ReplayCache;
import net.melteria.draw.paint.model.BrushPackage;
import java.util.Iterator;
import net.melteria.draw.model.SearchHistoryItem;
import android.content.Context;
import net.melteria.draw.model.TokenInfo;
import net.melteria.draw.utils.IdGenerator;
import java.io.File;
import java.io.IOException;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.JsonUtils;
import app.util.FileUtils2;

/**
 * 草稿列表保存和读取
 * Write and update operations on draft, brush and brush package records in the local database.
 */
public class DraftDao {    private static volatile DraftDao instance;
    private ArrayList<DraftFolderModel> draftFolders;
    private ArrayList<String> names;
    private ArrayList<String> draftIds;
    private DatabaseHelper dbHelper = null;
    private SQLiteDatabase database = null;

    private void closeCursor(Cursor c) {
        if (c != null && !c.isClosed()) {
            c.close();
        }
    }

    // Builds a brush from the cursor's current row.
    private BrushModel.Brush.Builder brushFromCursor(Cursor cursor) {
        BrushModel.Brush.Builder builder = BrushModel.Brush.newBuilder();
        builder.setId(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setPkgId(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setName(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setIconPath(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setIsVisible(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
        builder.setTexPath(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setMaskTexPath(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setWidth(cursor.getFloat(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setSmallWidth(cursor.getFloat(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setDynamicWidth(cursor.getFloat(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setMinWidth(cursor.getFloat(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setMaxWidth(cursor.getFloat(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setAlpha(cursor.getFloat(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setSmallAlpha(cursor.getFloat(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setDynamicAlpha(cursor.getFloat(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setColor(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setSpacing(cursor.getFloat(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setDynamicSpa(cursor.getFloat(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setRotFlowFinger(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
        builder.setRotation(cursor.getFloat(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setDynamicRot(cursor.getFloat(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setRoundness(cursor.getFloat(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setHardness(cursor.getFloat(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setTexScale(cursor.getFloat(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setBrushFlow(cursor.getFloat(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setSmallBrushFlow(cursor.getFloat(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setDynamicBrushFlow(cursor.getFloat(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setBrushFlowSmooth(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
        builder.setUseTex(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
        builder.setReverseTex(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
        builder.setUseTexOffset(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
        builder.setUseShape(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
        builder.setReverseShape(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
        builder.setContrast(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setEraser(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
        builder.setDepth(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setSupportPressure(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
        builder.setVer(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setShapeColor(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
        builder.setPixelPen(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
        builder.setBuildIn(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
        builder.setSquare(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
        builder.setRgbToAlpha(BoolValue.newBuilder().setValue(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1));
        builder.setSpeedPress(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
        builder.setHollowVal(cursor.getFloat(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setTransmit(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
        builder.setPressReverse(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
        builder.setPressUsePercent(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
        builder.setSmallBrushFlowPercent(cursor.getFloat(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setSmallWidthPercent(cursor.getFloat(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setSmearStrength(cursor.getFloat(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setSpread(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
        builder.setSpreadVal(cursor.getFloat(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setSpreadXY(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
        builder.setSpreadPoints(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setDynamicSpreadPoints(cursor.getFloat(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setOpenColorRand(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
        builder.setColorRandH(cursor.getFloat(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setColorRandS(cursor.getFloat(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setColorRandV(cursor.getFloat(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setAllBrushRect(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
        builder.setUserId(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setCreator(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setSortIndex(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setRoundNessHori(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
        builder.setNoAA(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
        int blendType = cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt("")));
        // Out-of-range blend modes fall back to 0
        int maxNumbers = BrushModel.BruBlendMode.values().length - 1;
        if(blendType < 0 || blendType >= maxNumbers){
            blendType = 0;
        }
        builder.setBlendType(BrushModel.BruBlendMode.forNumber(blendType));
        builder.setOpenCopyrightProtection(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1 ? true : false);
        builder.setOwnerId(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt("")))); //归属用户id
        builder.setMarketSellerId(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt("")))); //市场商店id
        builder.setMarketSellerNick(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt("")))); //市场商店昵称
        return builder;
    }

    // Puts every column when diffBrush is null, otherwise only the columns whose values differ from it.
    private ContentValues buildBrushDiffValues(BrushModel.Brush.Builder brush, BrushModel.Brush.Builder diffBrush) {
        ContentValues rect = new ContentValues();
        if (diffBrush == null || !brush.getId().equals(diffBrush.getId())) {
            rect.put(StringCipher.decrypt(""), brush.getId());
        }
        if (diffBrush == null || !brush.getPkgId().equals(diffBrush.getPkgId())) {
            rect.put(StringCipher.decrypt(""), brush.getPkgId());
        }
        if (diffBrush == null || !brush.getName().equals(diffBrush.getName())) {
            rect.put(StringCipher.decrypt(""), brush.getName());
        }
        if (diffBrush == null || !brush.getIconPath().equals(diffBrush.getIconPath())) {
            rect.put(StringCipher.decrypt(""), brush.getIconPath());
        }
        if (diffBrush == null || brush.getIsVisible() != diffBrush.getIsVisible()) {
            rect.put(StringCipher.decrypt(""), brush.getIsVisible() ? 1 : 0);
        }
        if (diffBrush == null || !brush.getTexPath().equals(diffBrush.getTexPath())) {
            rect.put(StringCipher.decrypt(""), brush.getTexPath());
        }
        if (diffBrush == null || !brush.getMaskTexPath().equals(diffBrush.getMaskTexPath())) {
            rect.put(StringCipher.decrypt(""), brush.getMaskTexPath());
        }
        if (diffBrush == null || brush.getWidth() != diffBrush.getWidth()) {
            rect.put(StringCipher.decrypt(""), brush.getWidth());
        }
        if (diffBrush == null || brush.getSmallWidth() != diffBrush.getSmallWidth()) {
            rect.put(StringCipher.decrypt(""), brush.getSmallWidth());
        }
        if (diffBrush == null || brush.getDynamicWidth() != diffBrush.getDynamicWidth()) {
            rect.put(StringCipher.decrypt(""), brush.getDynamicWidth());
        }
        if (diffBrush == null || brush.getMinWidth() != diffBrush.getMinWidth()) {
            rect.put(StringCipher.decrypt(""), brush.getMinWidth());
        }
        if (diffBrush == null || brush.getMaxWidth() != diffBrush.getMaxWidth()) {
            rect.put(StringCipher.decrypt(""), brush.getMaxWidth());
        }
        if (diffBrush == null || brush.getAlpha() != diffBrush.getAlpha()) {
            rect.put(StringCipher.decrypt(""), brush.getAlpha());
        }
        if (diffBrush == null || brush.getSmallAlpha() != diffBrush.getSmallAlpha()) {
            rect.put(StringCipher.decrypt(""), brush.getSmallAlpha());
        }
        if (diffBrush == null || brush.getDynamicAlpha() != diffBrush.getDynamicAlpha()) {
            rect.put(StringCipher.decrypt(""), brush.getDynamicAlpha());
        }
        if (diffBrush == null || brush.getColor() != diffBrush.getColor()) {
            rect.put(StringCipher.decrypt(""), brush.getColor());
        }
        if (diffBrush == null || brush.getSpacing() != diffBrush.getSpacing()) {
            rect.put(StringCipher.decrypt(""), brush.getSpacing());
        }
        if (diffBrush == null || brush.getDynamicSpa() != diffBrush.getDynamicSpa()) {
            rect.put(StringCipher.decrypt(""), brush.getDynamicSpa());
        }
        if (diffBrush == null || brush.getRotFlowFinger() != diffBrush.getRotFlowFinger()) {
            rect.put(StringCipher.decrypt(""), brush.getRotFlowFinger() ? 1 : 0);
        }
        if (diffBrush == null || brush.getRotation() != diffBrush.getRotation()) {
            rect.put(StringCipher.decrypt(""), brush.getRotation());
        }
        if (diffBrush == null || brush.getDynamicRot() != diffBrush.getDynamicRot()) {
            rect.put(StringCipher.decrypt(""), brush.getDynamicRot());
        }
        if (diffBrush == null || brush.getRoundness() != diffBrush.getRoundness()) {
            rect.put(StringCipher.decrypt(""), brush.getRoundness());
        }
        if (diffBrush == null || brush.getHardness() != diffBrush.getHardness()) {
            rect.put(StringCipher.decrypt(""), brush.getHardness());
        }
        if (diffBrush == null || brush.getTexScale() != diffBrush.getTexScale()) {
            rect.put(StringCipher.decrypt(""), brush.getTexScale());
        }
        if (diffBrush == null || brush.getBrushFlow() != diffBrush.getBrushFlow()) {
            rect.put(StringCipher.decrypt(""), brush.getBrushFlow());
        }
        if (diffBrush == null || brush.getSmallBrushFlow() != diffBrush.getSmallBrushFlow()) {
            rect.put(StringCipher.decrypt(""), brush.getSmallBrushFlow());
        }
        if (diffBrush == null || brush.getDynamicBrushFlow() != diffBrush.getDynamicBrushFlow()) {
            rect.put(StringCipher.decrypt(""), brush.getDynamicBrushFlow());
        }
        if (diffBrush == null || brush.getBrushFlowSmooth() != diffBrush.getBrushFlowSmooth()) {
            rect.put(StringCipher.decrypt(""), brush.getBrushFlowSmooth());
        }
        if (diffBrush == null || brush.getUseTex() != diffBrush.getUseTex()) {
            rect.put(StringCipher.decrypt(""), brush.getUseTex() ? 1 : 0);
        }
        if (diffBrush == null || brush.getReverseTex() != diffBrush.getReverseTex()) {
            rect.put(StringCipher.decrypt(""), brush.getReverseTex() ? 1 : 0);
        }
        if (diffBrush == null || brush.getUseTexOffset() != diffBrush.getUseTexOffset()) {
            rect.put(StringCipher.decrypt(""), brush.getUseTexOffset() ? 1 : 0);
        }
        if (diffBrush == null || brush.getUseShape() != diffBrush.getUseShape()) {
            rect.put(StringCipher.decrypt(""), brush.getUseShape() ? 1 : 0);
        }
        if (diffBrush == null || brush.getReverseShape() != diffBrush.getReverseShape()) {
            rect.put(StringCipher.decrypt(""), brush.getReverseShape() ? 1 : 0);
        }
        if (diffBrush == null || brush.getContrast() != diffBrush.getContrast()) {
            rect.put(StringCipher.decrypt(""), brush.getContrast());
        }
        if (diffBrush == null || brush.getEraser() != diffBrush.getEraser()) {
            rect.put(StringCipher.decrypt(""), brush.getEraser() ? 1 : 0);
        }
        if (diffBrush == null || brush.getDepth() != diffBrush.getDepth()) {
            rect.put(StringCipher.decrypt(""), brush.getDepth());
        }
        if (diffBrush == null || brush.getSupportPressure() != diffBrush.getSupportPressure()) {
            rect.put(StringCipher.decrypt(""), brush.getSupportPressure() ? 1 : 0);
        }
        if (diffBrush == null || brush.getVer() != diffBrush.getVer()) {
            rect.put(StringCipher.decrypt(""), brush.getVer());
        }
        if (diffBrush == null || brush.getShapeColor() != diffBrush.getShapeColor()) {
            rect.put(StringCipher.decrypt(""), brush.getShapeColor() ? 1 : 0);
        }
        if (diffBrush == null || brush.getPixelPen() != diffBrush.getPixelPen()) {
            rect.put(StringCipher.decrypt(""), brush.getPixelPen() ? 1 : 0);
        }
        if (diffBrush == null || brush.getBuildIn() != diffBrush.getBuildIn()) {
            rect.put(StringCipher.decrypt(""), brush.getBuildIn() ? 1 : 0);
        }
        if (diffBrush == null || brush.getSquare() != diffBrush.getSquare()) {
            rect.put(StringCipher.decrypt(""), brush.getSquare() ? 1 : 0);
        }
        if (diffBrush == null || brush.getRgbToAlpha().getValue() != diffBrush.getRgbToAlpha().getValue()) {
            rect.put(StringCipher.decrypt(""), brush.getRgbToAlpha().getValue() ? 1 : 0);
        }
        if (diffBrush == null || brush.getSpeedPress() != diffBrush.getSpeedPress()) {
            rect.put(StringCipher.decrypt(""), brush.getSpeedPress() ? 1 : 0);
        }
        if (diffBrush == null || brush.getHollowVal() != diffBrush.getHollowVal()) {
            rect.put(StringCipher.decrypt(""), brush.getHollowVal());
        }
        if (diffBrush == null || brush.getTransmit() != diffBrush.getTransmit()) {
            rect.put(StringCipher.decrypt(""), brush.getTransmit() ? 1 : 0);
        }
        if (diffBrush == null || brush.getPressReverse() != diffBrush.getPressReverse()) {
            rect.put(StringCipher.decrypt(""), brush.getPressReverse() ? 1 : 0);
        }
        if (diffBrush == null || brush.getPressUsePercent() != diffBrush.getPressUsePercent()) {
            rect.put(StringCipher.decrypt(""), brush.getPressUsePercent() ? 1 : 0);
        }
        if (diffBrush == null || brush.getSmallBrushFlowPercent() != diffBrush.getSmallBrushFlowPercent()) {
            rect.put(StringCipher.decrypt(""), brush.getSmallBrushFlowPercent());
        }
        if (diffBrush == null || brush.getSmallWidthPercent() != diffBrush.getSmallWidthPercent()) {
            rect.put(StringCipher.decrypt(""), brush.getSmallWidthPercent());
        }
        if (diffBrush == null || brush.getSmearStrength() != diffBrush.getSmearStrength()) {
            rect.put(StringCipher.decrypt(""), brush.getSmearStrength());
        }
        if (diffBrush == null || brush.getSpread() != diffBrush.getSpread()) {
            rect.put(StringCipher.decrypt(""), brush.getSpread());
        }
        if (diffBrush == null || brush.getSpreadVal() != diffBrush.getSpreadVal()) {
            rect.put(StringCipher.decrypt(""), brush.getSpreadVal());
        }
        if (diffBrush == null || brush.getSpreadXY() != diffBrush.getSpreadXY()) {
            rect.put(StringCipher.decrypt(""), brush.getSpreadXY());
        }
        if (diffBrush == null || brush.getSpreadPoints() != diffBrush.getSpreadPoints()) {
            rect.put(StringCipher.decrypt(""), brush.getSpreadPoints());
        }
        if (diffBrush == null || brush.getDynamicSpreadPoints() != diffBrush.getDynamicSpreadPoints()) {
            rect.put(StringCipher.decrypt(""), brush.getDynamicSpreadPoints());
        }

        if (diffBrush == null || brush.getOpenColorRand() != diffBrush.getOpenColorRand()) {
            rect.put(StringCipher.decrypt(""), brush.getOpenColorRand());
        }
        if (diffBrush == null || brush.getColorRandH() != diffBrush.getColorRandH()) {
            rect.put(StringCipher.decrypt(""), brush.getColorRandH());
        }
        if (diffBrush == null || brush.getColorRandS() != diffBrush.getColorRandS()) {
            rect.put(StringCipher.decrypt(""), brush.getColorRandS());
        }
        if (diffBrush == null || brush.getColorRandV() != diffBrush.getColorRandV()) {
            rect.put(StringCipher.decrypt(""), brush.getColorRandV());
        }
        if (diffBrush == null || brush.getAllBrushRect() != diffBrush.getAllBrushRect()) {
            rect.put(StringCipher.decrypt(""), brush.getAllBrushRect());
        }
        if (diffBrush == null || !brush.getUserId().equals(diffBrush.getUserId())) {
            rect.put(StringCipher.decrypt(""), brush.getUserId());
        }
        if (diffBrush == null || !brush.getCreator().equals(diffBrush.getCreator())) {
            rect.put(StringCipher.decrypt(""), brush.getCreator());
        }
        if (diffBrush == null || brush.getSortIndex() != diffBrush.getSortIndex()) {
            rect.put(StringCipher.decrypt(""), brush.getSortIndex());
        }
        if (diffBrush == null || brush.getRoundNessHori() != diffBrush.getRoundNessHori()) {
            rect.put(StringCipher.decrypt(""), brush.getRoundNessHori());
        }
        if (diffBrush == null || brush.getNoAA() != diffBrush.getNoAA()) {
            rect.put(StringCipher.decrypt(""), brush.getNoAA());
        }
        if (diffBrush == null || brush.getBlendTypeValue() != diffBrush.getBlendTypeValue()) {
            rect.put(StringCipher.decrypt(""), brush.getBlendTypeValue());
        }
        if (diffBrush == null || brush.getOpenCopyrightProtection() != diffBrush.getOpenCopyrightProtection()) {
            rect.put(StringCipher.decrypt(""), brush.getOpenCopyrightProtection() ? 1 : 0);
        }
        if (diffBrush == null || brush.getOwnerId() != diffBrush.getOwnerId()) {
            rect.put(StringCipher.decrypt(""), brush.getOwnerId());
        }
        if (diffBrush == null || brush.getMarketSellerId() != diffBrush.getMarketSellerId()) {
            rect.put(StringCipher.decrypt(""), brush.getMarketSellerId());
        }
        if (diffBrush == null || !brush.getMarketSellerNick().equals(diffBrush.getMarketSellerNick())) {
            rect.put(StringCipher.decrypt(""), brush.getMarketSellerNick());
        }
        return rect;
    }

    private ContentValues buildUserValues(LoginUser tokenUser, int courseId) {
        ContentValues rect = new ContentValues();
        rect.put(StringCipher.decrypt(""), tokenUser.getId());
        rect.put(StringCipher.decrypt(""), tokenUser.getSrcType());
        rect.put(StringCipher.decrypt(""), tokenUser.getNick());
        rect.put(StringCipher.decrypt(""), tokenUser.getRealName());
        rect.put(StringCipher.decrypt(""), tokenUser.getCreateTime());
        rect.put(StringCipher.decrypt(""), tokenUser.getTokeninfo().getToken());
        rect.put(StringCipher.decrypt(""), tokenUser.getAvatar());
        rect.put(StringCipher.decrypt(""), tokenUser.getSex());
        rect.put(StringCipher.decrypt(""), tokenUser.getInstruction());
        rect.put(StringCipher.decrypt(""), tokenUser.getAddr());
        rect.put(StringCipher.decrypt(""), tokenUser.getPhone());
        rect.put(StringCipher.decrypt(""), tokenUser.getAttentionCount());
        rect.put(StringCipher.decrypt(""), tokenUser.getFansCount());
        rect.put(StringCipher.decrypt(""), tokenUser.getWorksCount());
        rect.put(StringCipher.decrypt(""), tokenUser.getFactionCount());
        rect.put(StringCipher.decrypt(""), courseId);
        rect.put(StringCipher.decrypt(""), tokenUser.getPaintAlbumCount());
        rect.put(StringCipher.decrypt(""), tokenUser.getVipId());
        rect.put(StringCipher.decrypt(""), tokenUser.getVipLevel());
        rect.put(StringCipher.decrypt(""), tokenUser.getVipStartTime());
        rect.put(StringCipher.decrypt(""), tokenUser.getVipExpireTime());
        rect.put(StringCipher.decrypt(""), TextUtils.isEmpty(tokenUser.getBackgroundUrl()) ? "" : tokenUser.getBackgroundUrl());
        rect.put(StringCipher.decrypt(""), tokenUser.getTokeninfo().getLoginType());
        rect.put(StringCipher.decrypt(""), tokenUser.getZone());
        rect.put(StringCipher.decrypt(""), tokenUser.getLevel());
        rect.put(StringCipher.decrypt(""), tokenUser.getHeadBox());
        ArrayList<HHUser.UserPrivateItem> evalList = tokenUser.getProfile();
        if (evalList != null) {
            for (HHUser.UserPrivateItem eval : evalList) {
                // Profile items of type 17 carry an integer value stored in its own column
                if (eval != null && eval.getType() == 17) {
                    rect.put(StringCipher.decrypt(""), Integer.parseInt(eval.getVal()));
                }
            }
        }
        return rect;
    }

    private ContentValues toContentValues(DraftFolderModel model) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(StringCipher.decrypt(""), model.getId());
        initialValues.put(StringCipher.decrypt(""), model.getParentId());
        initialValues.put(StringCipher.decrypt(""), model.getName());
        initialValues.put(StringCipher.decrypt(""), model.getCreateTime());
        initialValues.put(StringCipher.decrypt(""), model.getModifyTime());
        initialValues.put(StringCipher.decrypt(""), model.getUserId());
        initialValues.put(StringCipher.decrypt(""), model.getStorageId());
        return initialValues;
    }

    private DraftFolderModel readFolder(Cursor cursor) {
        DraftFolderModel df = new DraftFolderModel();
        df.setModifyTime(
                cursor.getLong(cursor.getColumnIndex(StringCipher.decrypt(""))));
        df.setCreateTime(
                cursor.getLong(cursor.getColumnIndex(StringCipher.decrypt(""))));
        df.setName(cursor.getString(
                cursor.getColumnIndex(StringCipher.decrypt(""))));
        df.setParentId(cursor.getString(
                cursor.getColumnIndex(StringCipher.decrypt(""))));
        df.setId(cursor.getString(
                cursor.getColumnIndex(StringCipher.decrypt(""))));
        df.setStorageId(
                cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
        df.setUserId(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        df.setRecycleTime(
                cursor.getLong(cursor.getColumnIndex(StringCipher.decrypt(""))));
        df.setRecycleId(
                cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
        df.setShow(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt("")))
                        == 1);
        return df;
    }

    private DrawInfo readDrawInfo(Cursor cursor) {
        DrawInfo drawInfo = new DrawInfo();
        ExportDraftInfoModel.ExportDraftInfo.Builder builder = drawInfo.getExportDraftInfo();

        builder.setFolderName(cursor.getString(
                cursor.getColumnIndex(StringCipher.decrypt(""))));

        builder.setCreateTime(
                cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setCoverWidth(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setCoverHeight(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setRateType(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setIsAutoSave(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
        builder.setUserId(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setCompressLayerData(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt("")))
                        == 1);
        builder.setCompressLayerType(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt("")))
        );
        builder.setTitle(
                cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setActiveId(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));

        builder.setActiveName(cursor.getString(
                cursor.getColumnIndex(StringCipher.decrypt(""))));

        builder.setCanvasWidth(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setCanvasHeight(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setPaintTime(
                cursor.getLong(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setIsExternal(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt("")))
                        == 1);
        builder.setPaintVer(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setFullScreen(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt("")))
                        == 1);
        builder.setScreenWidth(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setScreenHeight(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setMaxLayerCount(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setLayerCount(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setMaxMem(
                cursor.getLong(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setFinalMem(
                cursor.getLong(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setInitCanvasWidth(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setInitCanvasHeight(cursor.getInt(
                cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setInitRateType(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setMaxCanvasSize(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setHasSetPicCount(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt("")))
                        == 1);
        builder.setPicCount(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setSyncPos(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setLastSaveSynPos(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt("")))
        );
        builder.setRoomId(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setMpVer(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setStorageId(
                cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
        long modifyTime =
                cursor.getLong(cursor.getColumnIndex(StringCipher.decrypt(""))
                );
        if (modifyTime == 0) {//如果没有保存修改时间，就用创建时间来替代
            try {
                modifyTime = Long.parseLong(cursor.getString(
                        cursor.getColumnIndex(StringCipher.decrypt(""))
                ));
            } catch (NumberFormatException e) {
            }
        }
        builder.setModifyTime(modifyTime);
        builder.setParentFolderId(cursor.getString(
                cursor.getColumnIndex(StringCipher.decrypt("")))
        );
        builder.setRecycleTime(
                cursor.getLong(cursor.getColumnIndex(StringCipher.decrypt("")))
        );

        builder.setLessonName(cursor.getString(
                cursor.getColumnIndex(StringCipher.decrypt("")))
        );

        builder.setLessonId(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt("")))
        );

        builder.setIsOpenCopyrightProtection(
                cursor.getInt(
                        cursor.getColumnIndex(StringCipher.decrypt(""))
                )
                        == 1);

        builder.setOwnerId(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));

        builder.setMarketSellerId(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setMarketSellerNick(cursor.getString(
                cursor.getColumnIndex(StringCipher.decrypt("")))
        );
        return drawInfo;
    }

    public static DraftDao getInstance() {
        if (instance == null) {
            synchronized (DraftDao.class) {
                if (instance == null) {
                    instance = new DraftDao();
                }
            }
        }
        return instance;
    }

    private void initLists() {
        if (draftFolders == null) {
            draftFolders = new ArrayList<>();
        }
        if (draftIds == null) {
            draftIds = new ArrayList<>();
        }
    }

    /**
     * 更新文件夹的更新时间，每个文件夹只更新一次
     *
     * @param id 文件夹id
     * @param dfs 已更新过的文件夹id
     */
    private void updateModifyTime(String id, ArrayList<String> dfs) {
        if (!dfs.contains(id)) {
            dfs.add(id);
            ContentValues values = new ContentValues();
            values.put(StringCipher.decrypt(""), System.currentTimeMillis());
            database.update(StringCipher.decrypt(""), values,
                    StringCipher.decrypt(""), new String[] {id});
        }
    }

    /**
     * 放入回收站的文件夹的递归调用
     *
     * @param df 要放回收站的文件夹
     * @param id 回收站记录的id
     * @param isRoot 是否是递归的根节点
     * @param time 将文件放回收站的时间戳
     */
    private void markFolderRecycled(DraftFolderModel df, String id, boolean isRoot, long time) {
        if (df != null) {
            String dfid = df.getId();
            int userId = df.getUserId();
            ContentValues values = new ContentValues();
            values.put(StringCipher.decrypt(""), id);
            values.put(StringCipher.decrypt(""), time);//记录进回收站的时间戳
            values.put(StringCipher.decrypt(""), 0);
            values.put(StringCipher.decrypt(""), isRoot ? 1 : 0);//是否是根节点
            database.update(StringCipher.decrypt(""), values,
                    StringCipher.decrypt(""), new String[] {dfid});
            List<DraftFolderModel> children = queryDraftFolders(userId, true, dfid);
            if (children != null) {
                for (DraftFolderModel c : children) {
                    markFolderRecycled(c, id, false, time);
                }
            }
            List<DrawInfo> drawInfos = queryDrawInfos(userId, true, false, dfid);
            if (drawInfos != null) {
                for (DrawInfo i : drawInfos) {
                    if (i == null) {
                        continue;
                    }
                    ContentValues i_values = new ContentValues();
                    i_values.put(StringCipher.decrypt(""), id);
                    i_values.put(StringCipher.decrypt(""), time);//记录进回收站的时间戳
                    i_values.put(StringCipher.decrypt(""), 0);//不是根节点
                    database.update(StringCipher.decrypt(""), i_values,
                            StringCipher.decrypt(""),
                            new String[] {i.getExportDraftInfo().getFolderName()});
                }
            }
        }
    }

    /**
     * 从回收站恢复，恢复该文件夹与其所有子文件夹及草稿
     *
     * @param df 要恢复的文件夹
     */
    private void restoreFolder(DraftFolderModel df) {
        String dfid = df.getRecycleId();
        String parentid = df.getParentId();
        ContentValues values = new ContentValues();
        values.put(StringCipher.decrypt(""), "");
        values.put(StringCipher.decrypt(""), 0);
        values.put(StringCipher.decrypt(""), 0);
        values.put(StringCipher.decrypt(""), 1);
        database.update(StringCipher.decrypt(""), values,
                StringCipher.decrypt(""), new String[]{dfid});
        ContentValues i_values = new ContentValues();
        i_values.put(StringCipher.decrypt(""), "");
        i_values.put(StringCipher.decrypt(""), 0);
        i_values.put(StringCipher.decrypt(""), 0);
        database.update(StringCipher.decrypt(""), i_values,
                StringCipher.decrypt(""), new String[]{dfid});
        showAncestors(parentid);
    }

    /**
     * 逐级向上把仍在回收站中且隐藏的父文件夹重新显示
     */
    private void showAncestors(String id) {
        String recycled = StringCipher.decrypt(
                "");
        Cursor cursor = database.rawQuery(recycled, new String[] {id});
        while (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            int show = cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt("")));
            String recycleIdStr =
                    cursor.getString(cursor.getColumnIndex(StringCipher.decrypt("")));
            if (!TextUtils.isEmpty(recycleIdStr) && show != 1) {
                ContentValues values = new ContentValues();
                values.put(StringCipher.decrypt(""), 1);
                database.update(StringCipher.decrypt(""), values,
                        StringCipher.decrypt(""), new String[] {id});
                id = cursor.getString(
                        cursor.getColumnIndex(StringCipher.decrypt(""))
                );
                closeCursor(cursor);
                cursor = database.rawQuery(recycled, new String[] {id});
            } else {
                break;
            }
        }
        closeCursor(cursor);
    }

    /**
     * 保存字体
     */
    public void saveFontResults(List<FontsResult.FontResult> results, boolean isUpdate,
                                boolean isClear) {
        for (FontsResult.FontResult r : results) {
            saveFontDetails(r, isUpdate, isClear);
        }
    }

    /**
     * 保存@记录
     *
     * @param entry 要保存的数据
     */
    public void savePictureItem(AtEditText.AtEntry entry) {
        Cursor c = null;
        Cursor q = null;
        try {
            String userId = "" + entry.getId2();
            String[] userid2 = {userId};
            c = database.rawQuery(StringCipher.decrypt(
                    ""),
                    userid2);
            ContentValues values = new ContentValues();
            values.put(StringCipher.decrypt(""), entry.getId2());
            values.put(StringCipher.decrypt(""), entry.getNick());
            values.put(StringCipher.decrypt(""), "" + System.currentTimeMillis());
            values.put(StringCipher.decrypt(""), entry.getRemark());
            if (c != null && c.getCount() > 0) { //如果能查到用户的记录，那就去更新记录
                database.update(StringCipher.decrypt(""), values,
                        StringCipher.decrypt(""), userid2);
            } else { //否则插入新用户的数据
                database.insert(StringCipher.decrypt(""), null, values);
                q = database.rawQuery(StringCipher.decrypt(
                        ""),
                        null); //插入后再查询一遍记录数
                if (q != null && q.getCount() > 0) {
                    q.moveToFirst();
                    long count = q.getLong(0);
                    if (count > 30) {//只保留最多30条
                        database.delete(
                                StringCipher.decrypt(""),
                                StringCipher.decrypt(
                                        ""),
                                null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
            closeCursor(q);
        }
    }

    public boolean saveBrush(BrushModel.Brush.Builder bulder, ArrayList<BrushModel.Brush.Builder> updateItems, int type) {
        boolean insertSuccess;
        Exception e;
        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[]{bulder.getId()};
            if (type == 1) {
                cursor = this.database.rawQuery(StringCipher.decrypt(""), selectionArgs);
                ContentValues values;
                if (cursor == null || cursor.getCount() <= 0) {
                    values = buildBrushDiffValues(bulder, null);
                    if (values.size() > 0) {
                        this.database.insert(StringCipher.decrypt(""), null, values);
                    }
                    insertSuccess = true;
                } else {
                    cursor.moveToFirst();
                    values = buildBrushDiffValues(bulder, brushFromCursor(cursor));
                    if (values.size() > 0) {
                        this.database.update(StringCipher.decrypt(""), values, StringCipher.decrypt(""), selectionArgs);
                    }
                    insertSuccess = false;
                }
                closeCursor(cursor);
                cursor = this.database.rawQuery(StringCipher.decrypt(""), selectionArgs);
                if (cursor == null || cursor.getCount() <= 0) {
                    // A diff against the stored row is not a full row; rebuild it for insertion.
                    if (!insertSuccess) {
                        values = buildBrushDiffValues(bulder, null);
                    }
                    if (values.size() > 0) {
                        this.database.insert(StringCipher.decrypt(""), null, values);
                    }
                    if (updateItems == null) {
                        return true;
                    }
                    updateItems.add(bulder);
                    return true;
                }
                cursor.moveToFirst();
                if (values.size() > 0) {
                    this.database.update(StringCipher.decrypt(""), values, StringCipher.decrypt(""), selectionArgs);
                }
            } else if (type == 2) {
                ContentValues contentValues = buildBrushDiffValues(bulder, null);
                if (contentValues.size() > 0) {
                    cursor = this.database.rawQuery(StringCipher.decrypt(""), selectionArgs);
                    if (cursor != null && cursor.getCount() > 0) {
                        this.database.update(StringCipher.decrypt(""), contentValues, StringCipher.decrypt(""), selectionArgs);
                    }
                }
            }
            return true;
        } catch (Exception e2) {
            e = e2;
            boolean bl = false;
            e.printStackTrace();
            return bl;
        } finally {
            closeCursor(cursor);
        }
    }

    public boolean updateSortIndexes(ArrayList<BrushModel.Brush.Builder> brushes) {
        int i = 0;
        try {
            this.database.beginTransaction();
            while (i < brushes.size()) {
                BrushModel.Brush.Builder brush = brushes.get(i);
                String[] selectionArgs = new String[]{brush.getId()};
                Cursor cursor = this.database.rawQuery(StringCipher.decrypt(""), selectionArgs);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            int oldIndex = cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt("")));
                            String oldPkgId = cursor.getString(cursor.getColumnIndex(StringCipher.decrypt("")));
                            if (!(brush.getSortIndex() == oldIndex && oldPkgId.equals(brush.getPkgId()))) {
                                ContentValues values = new ContentValues();
                                values.put(StringCipher.decrypt(""), Integer.valueOf(brush.getSortIndex()));
                                values.put(StringCipher.decrypt(""), brush.getPkgId());
                                this.database.update(StringCipher.decrypt(""), values, StringCipher.decrypt(""), selectionArgs);
                            }
                        }
                        closeCursor(cursor);
                    }
                }
                cursor = this.database.rawQuery(StringCipher.decrypt(""), selectionArgs);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int reservedIndex = cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt("")));
                        String oldReservedPkgId = cursor.getString(cursor.getColumnIndex(StringCipher.decrypt("")));
                        if (!(brush.getSortIndex() == reservedIndex && oldReservedPkgId.equals(brush.getPkgId()))) {
                            ContentValues values = new ContentValues();
                            values.put(StringCipher.decrypt(""), Integer.valueOf(brush.getSortIndex()));
                            values.put(StringCipher.decrypt(""), brush.getPkgId());
                            this.database.update(StringCipher.decrypt(""), values, StringCipher.decrypt(""), selectionArgs);
                        }
                    }
                    closeCursor(cursor);
                }
                i++;
            }
            this.database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            this.database.endTransaction();
        }
    }

    public boolean saveBrushPackage(BrushPackage brushPackage) {
        Exception e;
        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery(StringCipher.decrypt(""), new String[]{brushPackage.getId()});
            ContentValues values = new ContentValues();
            values.put(StringCipher.decrypt(""), brushPackage.getId());
            values.put(StringCipher.decrypt(""), brushPackage.getFolderName());
            values.put(StringCipher.decrypt(""), brushPackage.getName());
            values.put(StringCipher.decrypt(""), Integer.valueOf(brushPackage.getVersion()));
            values.put(StringCipher.decrypt(""), Integer.valueOf(brushPackage.isBuildin() ? 1 : 0));
            values.put(StringCipher.decrypt(""), Integer.valueOf(brushPackage.isExpandBrush() ? 1 : 0));
            values.put(StringCipher.decrypt(""), Integer.valueOf(brushPackage.isExpandEraser() ? 1 : 0));
            values.put(StringCipher.decrypt(""), Integer.valueOf(brushPackage.isExpandSmear() ? 1 : 0));
            if (cursor == null || cursor.getCount() <= 0) {
                this.database.insert(StringCipher.decrypt(""), null, values);
            } else {
                this.database.update(StringCipher.decrypt(""), values, StringCipher.decrypt(""), new String[]{brushPackage.getId()});
            }
            return true;
        } catch (Exception e2) {
            e = e2;
            e.printStackTrace();
            return false;
        } finally {
            closeCursor(cursor);
        }
    }

    public boolean saveDraftFolder(DraftFolderModel draftFolderModel) {
        Exception e;
        Cursor cursor = null;
        try {
            ArrayList<String> resultModels = new ArrayList<>();
            updateModifyTime(draftFolderModel.getParentId(), resultModels);
            cursor = this.database.rawQuery(StringCipher.decrypt(""), new String[]{draftFolderModel.getId()});
            ContentValues contentValues = toContentValues(draftFolderModel);
            boolean ret;
            if (cursor.getCount() > 0) {
                if (this.database.update(StringCipher.decrypt(""), contentValues, StringCipher.decrypt(""), new String[]{draftFolderModel.getId()}) > 0) {
                    ret = true;
                } else {
                    ret = false;
                }
            } else {
                if (this.database.insert(StringCipher.decrypt(""), null, contentValues) > 0) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
            return ret;
        } catch (Exception e2) {
            e = e2;
            boolean bl = false;
            e.printStackTrace();
            return bl;
        } finally {
            closeCursor(cursor);
        }
    }

    public boolean saveBrushes(ArrayList<BrushModel.Brush.Builder> brushes, ArrayList<BrushModel.Brush.Builder> updateItems, int type) {
        boolean bRet = false;
        if (brushes == null) {
            return false;
        }
        try {
            this.database.beginTransaction();
            bRet = true;
            for (int i = 0; i < brushes.size(); i++) {
                if (!saveBrush(brushes.get(i), updateItems, type)) {
                    bRet = false;
                }
            }
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            this.database.endTransaction();
        }
        return bRet;
    }

    public void saveFont(FontsResult.FontResult fontResult, boolean isUpgrade) {
        saveFontDetails(fontResult, isUpgrade, false);
    }

    public void saveFontDetails(FontsResult.FontResult fontResult, boolean isUpgrade, boolean noDownloadData) {
        Cursor cursor = null;
        try {
            ContentValues values = new ContentValues();
            values.put(StringCipher.decrypt(""), fontResult.getId());
            values.put(StringCipher.decrypt(""), fontResult.getName());
            values.put(StringCipher.decrypt(""), fontResult.getFilePath());
            values.put(StringCipher.decrypt(""), fontResult.getFileSize());
            values.put(StringCipher.decrypt(""), Integer.valueOf(fontResult.getDownloadState()));
            values.put(StringCipher.decrypt(""), fontResult.getLocalPath());
            String[] selectionArgs = new String[]{fontResult.getId()};
            cursor = this.database.rawQuery(StringCipher.decrypt(""), selectionArgs);
            if (cursor != null && cursor.getCount() > 0) {
                if (!isUpgrade) {
                    this.database.update(StringCipher.decrypt(""), values, StringCipher.decrypt(""), selectionArgs);
                } else if (noDownloadData) {
                    cursor.moveToFirst();
                    String oldName = cursor.getString(cursor.getColumnIndex(StringCipher.decrypt("")));
                    String oldPath = cursor.getString(cursor.getColumnIndex(StringCipher.decrypt("")));
                    String oldSize = cursor.getString(cursor.getColumnIndex(StringCipher.decrypt("")));
                    ContentValues updateContentValues = new ContentValues();
                    boolean isUpdate = false;
                    if (!(TextUtils.isEmpty(fontResult.getName()) || fontResult.getName().equals(oldName))) {
                        updateContentValues.put(StringCipher.decrypt(""), fontResult.getName());
                        isUpdate = true;
                    }
                    if (!(TextUtils.isEmpty(fontResult.getFilePath()) || fontResult.getFilePath().equals(oldPath))) {
                        updateContentValues.put(StringCipher.decrypt(""), fontResult.getFilePath());
                        isUpdate = true;
                    }
                    if (!(TextUtils.isEmpty(fontResult.getFileSize()) || fontResult.getFileSize().equals(oldSize))) {
                        updateContentValues.put(StringCipher.decrypt(""), fontResult.getFileSize());
                        isUpdate = true;
                    }
                    if (isUpdate) {
                        this.database.update(StringCipher.decrypt(""), updateContentValues, StringCipher.decrypt(""), selectionArgs);
                    }
                }
            } else {
                if (!(!isUpgrade || fontResult.getId().equals(StringCipher.decrypt("")))) {
                    values.put(StringCipher.decrypt(""), Integer.valueOf(0));
                }
                this.database.insert(StringCipher.decrypt(""), null, values);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
    }

    public void saveReplayCache(net.melteria.draw.model.ReplayCache replayCache) {
        Exception e;
        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery(StringCipher.decrypt(""), new String[]{replayCache.getFilePath()});
            ContentValues values = new ContentValues();
            values.put(StringCipher.decrypt(""), replayCache.getCreateTime());
            values.put(StringCipher.decrypt(""), replayCache.getFilePath());
            values.put(StringCipher.decrypt(""), Long.valueOf(replayCache.getFileLength()));
            if (cursor == null || cursor.getCount() <= 0) {
                this.database.insert(StringCipher.decrypt(""), null, values);
            } else {
                this.database.update(StringCipher.decrypt(""), values, StringCipher.decrypt(""), new String[]{replayCache.getFilePath()});
            }
        } catch (Exception e2) {
            e = e2;
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
    }

    public void saveSearchHistory(SearchHistoryItem searchHistoryItem) {
        Cursor cursor = null;
        Cursor historyCountCursor = null;
        try {
            String[] selectionArgs = new String[]{searchHistoryItem.getSearchText()};
            cursor = database.rawQuery(StringCipher.decrypt(""), selectionArgs);

            ContentValues cv = new ContentValues();
            cv.put(StringCipher.decrypt(""), searchHistoryItem.getSearchDate());
            cv.put(StringCipher.decrypt(""), searchHistoryItem.getSearchText());

            if (cursor != null && cursor.getCount() > 0) {
                database.update(StringCipher.decrypt(""), cv, StringCipher.decrypt(""), selectionArgs);
            } else {
                database.insert(StringCipher.decrypt(""), null, cv);
                historyCountCursor = database.rawQuery(StringCipher.decrypt(""), null);
                if (historyCountCursor != null && historyCountCursor.getCount() > 0) {
                    historyCountCursor.moveToFirst();
                    // trim the history once it holds more than 30 entries
                    if (historyCountCursor.getLong(0) > 30L) {
                        String whereClause = StringCipher.decrypt("");
                        database.delete(StringCipher.decrypt(""), whereClause, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeCursor(historyCountCursor);
        }
    }

    public long saveLoginUserInfo(LoginUser loginUser, int status) {
        long result = -1L;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(StringCipher.decrypt(""), new String[]{String.valueOf(loginUser.getId())});
            ContentValues cv = buildUserValues(loginUser, status);
            if (cursor == null || cursor.getCount() <= 0) {
                result = database.insert(StringCipher.decrypt(""), null, cv);
            } else {
                cursor.moveToFirst();
                result = database.update(StringCipher.decrypt(""), cv, StringCipher.decrypt(""), new String[]{String.valueOf(loginUser.getId())});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    public void runCleanupSql() {
        try {
            database.execSQL(StringCipher.decrypt(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean moveDraftsToFolder(List<DraftFolderModel> folders,
                                      List<DrawInfo> drawInfos,
                                      String targetFolderId) {
        if ((folders == null || folders.isEmpty())
                && (drawInfos == null || drawInfos.isEmpty())) {
            return false;
        }

        try {
            database.beginTransaction();
            ArrayList<String> modifiedFolderIds = new ArrayList<>();
            updateModifyTime(targetFolderId, modifiedFolderIds);

            if (drawInfos != null) {
                for (DrawInfo drawInfo : drawInfos) {
                    ContentValues cv = new ContentValues();
                    cv.put(StringCipher.decrypt(""), targetFolderId);
                    database.update(StringCipher.decrypt(""), cv, StringCipher.decrypt(""),
                            new String[]{drawInfo.getExportDraftInfo().getFolderName()});
                    updateModifyTime(drawInfo.getExportDraftInfo().getParentFolderId(), modifiedFolderIds);
                }
            }

            if (folders != null) {
                for (DraftFolderModel folder : folders) {
                    ContentValues cv = new ContentValues();
                    cv.put(StringCipher.decrypt(""), targetFolderId);
                    database.update(StringCipher.decrypt(""), cv, StringCipher.decrypt(""),
                            new String[]{folder.getId()});
                    updateModifyTime(folder.getParentId(), modifiedFolderIds);
                }
            }

            if (drawInfos != null || folders != null) {
                listDraftFolders();
            }

            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return false;
    }

    public void runTempCleanupSql() {
        try {
            database.execSQL(StringCipher.decrypt(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAllRows() {
        try {
            database.delete(StringCipher.decrypt(""), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean runMigrationSteps() {
        String[] sqlList = {
                StringCipher.decrypt(""),
                StringCipher.decrypt(""),
                StringCipher.decrypt("")
        };

        try {
            database.beginTransaction();
            for (String sql : sqlList) {
                database.execSQL(sql);
            }
            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return false;
    }

    public boolean removeLoginUser(int userId, LoginUser loginUser, int status) {
        long deletedCount = 0L;
        try {
            database.beginTransaction();
            deletedCount = database.delete(StringCipher.decrypt(""), StringCipher.decrypt(""), new String[]{String.valueOf(userId)});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }

        long savedCount = deletedCount;
        if (deletedCount >= 1L) {
            savedCount = saveLoginUserInfo(loginUser, status);
        }

        return savedCount >= 1L;
    }

    public boolean deleteDrawInfos(List<DrawInfo> drawInfos) {
        if (drawInfos == null || drawInfos.isEmpty()) {
            return false;
        }

        try {
            database.beginTransaction();
            for (DrawInfo drawInfo : drawInfos) {
                database.delete(StringCipher.decrypt(""), StringCipher.decrypt(""), new String[]{drawInfo.getExportDraftInfo().getFolderName()});
            }
            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return false;
    }

    public boolean deleteBrushPackage(BrushPackage brushWrapper) {
        if (brushWrapper == null || brushWrapper.getBrushesUser() == null) {
            return false;
        }

        try {
            database.beginTransaction();
            String[] whereArgs = new String[1];
            Iterator<BrushModel.Brush.Builder> iter = brushWrapper.getBrushesUser().iterator();
            while (iter.hasNext()) {
                BrushModel.Brush.Builder brush = iter.next();
                whereArgs[0] = brush.getId();
                database.delete(StringCipher.decrypt(""), StringCipher.decrypt(""), whereArgs);
                database.delete(StringCipher.decrypt(""), StringCipher.decrypt(""), whereArgs);
            }
            whereArgs[0] = brushWrapper.getId();
            database.delete(StringCipher.decrypt(""), StringCipher.decrypt(""), whereArgs);
            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return false;
    }

    public boolean deleteBrushById(String id) {
        boolean success = false;
        try {
            String[] whereArgs = new String[]{id};
            int deletedRows = database.delete(StringCipher.decrypt(""), StringCipher.decrypt(""), whereArgs);
            success = false;
            if (deletedRows > 0
                    && database.delete(StringCipher.decrypt(""), StringCipher.decrypt(""), whereArgs) > 0) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public boolean deleteDrawInfoByFolderName(String folderName) {
        int rowCount = 0;
        try {
            rowCount = database.delete(StringCipher.decrypt(""), StringCipher.decrypt(""), new String[]{folderName});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowCount >= 1;
    }

    public void saveFolderVisibility(List<DraftFolderModel> folderList) {
        if (folderList == null || folderList.isEmpty()) {
            return;
        }

        try {
            database.beginTransaction();
            for (DraftFolderModel folder : folderList) {
                String folderId = folder.getId();
                if (folder.isShow()) {
                    ContentValues cv = new ContentValues();
                    cv.put(StringCipher.decrypt(""), "");
                    cv.put(StringCipher.decrypt(""), 0);
                    cv.put(StringCipher.decrypt(""), 0);
                    cv.put(StringCipher.decrypt(""), 0);
                    database.update(StringCipher.decrypt(""), cv, StringCipher.decrypt(""), new String[]{folderId});
                } else {
                    database.delete(StringCipher.decrypt(""), StringCipher.decrypt(""), new String[]{folderId});
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    public void deleteReplayCache(ReplayCache replayCache) {
        try {
            database.delete(StringCipher.decrypt(""), StringCipher.decrypt(""), new String[]{replayCache.getFilePath()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean deleteRowsWhere(String whereClause) {
        int deletedRows = 0;
        try {
            deletedRows = database.delete(StringCipher.decrypt(""), StringCipher.decrypt("") + whereClause, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deletedRows > 0;
    }

    public void deleteSearchHistory(String searchText) {
        try {
            database.delete(StringCipher.decrypt(""), StringCipher.decrypt(""), new String[]{searchText});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<DrawInfo> queryDrawInfos(int filterValue, boolean ignoreFilter, boolean hasValidDate, String folderId) {
        Cursor cursor = null;
        List resultList = null;

        try {
            cursor = null;

            // -1 means no filter on this value
            if (filterValue == -1) {
                ignoreFilter = true;
            }

            String baseSql = StringCipher.decrypt("");
            String filterSql = null;

            if (hasValidDate) {
                filterSql = baseSql + StringCipher.decrypt("");
            } else {
                filterSql = baseSql + StringCipher.decrypt("");
            }

            filterSql = filterSql + StringCipher.decrypt("");

            if (folderId != null) {
                filterSql = filterSql + StringCipher.decrypt("");
            }

            if (ignoreFilter) {
                if (folderId == null) {
                    cursor = database.rawQuery(filterSql, null);
                } else {
                    cursor = database.rawQuery(filterSql, new String[]{folderId});
                }
            } else {
                filterSql = filterSql + StringCipher.decrypt("");
                String selection = filterSql;

                if (folderId == null) {
                    String[] args = new String[]{"" + filterValue};
                    cursor = database.rawQuery(selection, args);
                } else {
                    String[] args = new String[]{folderId, "" + filterValue};
                    cursor = database.rawQuery(selection, args);
                }
            }

            if (cursor != null && cursor.getCount() > 0) {
                resultList = new ArrayList();

                while (cursor.moveToNext()) {
                    resultList.add(readDrawInfo(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return resultList;
    }

    public List<AtEditText.AtEntry> queryAtUsers() {
        List<AtEditText.AtEntry> result = new ArrayList<>();

        Cursor cursor = null;

        try {
            String selectSql = StringCipher.decrypt("");
            cursor = database.rawQuery(selectSql, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int userId = cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt("")));
                    String nickName = cursor.getString(cursor.getColumnIndex(StringCipher.decrypt("")));
                    String alias = cursor.getString(cursor.getColumnIndex(StringCipher.decrypt("")));
                    result.add(new AtEditText.AtEntry(userId, nickName, alias));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    public List<DraftFolderModel> listDraftFolders() {
        return loadDraftFolders(true);
    }

    public List<DraftFolderModel> queryDraftFolders(int parentId, boolean isRoot, String userId) {
        ArrayList<DraftFolderModel> folderList = null;
        Cursor draftFolderCursor = null;
        if (parentId == -1) {
            isRoot = true;
        }
        try {
            String queryDraftFolderSQL = StringCipher.decrypt("")
                    + StringCipher.decrypt(
                            "");
            if (isRoot) {
                draftFolderCursor = database.rawQuery(queryDraftFolderSQL, new String[]{userId});
            } else {
                queryDraftFolderSQL = queryDraftFolderSQL + StringCipher.decrypt("");
                draftFolderCursor = database.rawQuery(queryDraftFolderSQL,
                        new String[]{userId, "" + parentId});
            }
            if (draftFolderCursor != null && draftFolderCursor.getCount() > 0) {
                folderList = new ArrayList<>();
                while (draftFolderCursor.moveToNext()) {
                    DraftFolderModel draftFolder = readFolder(draftFolderCursor);
                    folderList.add(draftFolder);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(draftFolderCursor);
        }
        return folderList;
    }

    public DrawInfo queryDrawInfo(String aId, boolean isRoot, int folderId) {
        DrawInfo drawInfo = null;
        Cursor draftTimingCursor = null;
        try {
            String sqlPiece = StringCipher.decrypt(
                    "");
            String[] argsPiece;
            if (isRoot) {
                argsPiece = new String[]{aId};
            } else {
                sqlPiece = sqlPiece + StringCipher.decrypt("");
                argsPiece = new String[]{aId, "" + folderId};
            }
            draftTimingCursor = database.rawQuery(sqlPiece, argsPiece);
            if (draftTimingCursor != null && draftTimingCursor.getCount() > 0) {
                draftTimingCursor.moveToNext();
                drawInfo = readDrawInfo(draftTimingCursor);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(draftTimingCursor);
        }
        return drawInfo;
    }

    public List<DraftFolderModel> loadDraftFolders(boolean forSaving) {
        initLists();
        draftFolders.clear();
        draftIds.clear();
        ArrayList<DraftFolderModel> draftFolders = new ArrayList<>();
        Cursor cursor = null;
        try {
            String queryTimingSQL = StringCipher.decrypt(
                    "");
            cursor = database.rawQuery(queryTimingSQL, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    DraftFolderModel folder = readFolder(cursor);
                    draftFolders.add(folder);
                    this.draftFolders.add(folder);
                    draftIds.add(folder.getId());
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        if (forSaving) {
            saveDraftFolders(this.draftFolders);
        }
        return draftFolders;
    }

    public ArrayList<ReplayCache> queryReplayCaches() {
        ArrayList<ReplayCache> caches = new ArrayList<>();
        Cursor cursor = null;
        try {
            String queryTimingSQL = StringCipher.decrypt(
                    "");
            cursor = database.rawQuery(queryTimingSQL, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ReplayCache cache = new ReplayCache();
                    cache.setCreateTime(
                            cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    cache.setFilePath(
                            cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    cache.setFileLength(
                            cursor.getLong(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    caches.add(cache);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return caches;
    }

    public ArrayList<SearchHistoryItem> querySearchHistory() {
        ArrayList<SearchHistoryItem> items = null;
        Cursor cursor = null;
        try {
            String querySQL = StringCipher.decrypt(
                    "");
            cursor = database.rawQuery(querySQL, null);
            if (cursor != null && cursor.getCount() > 0) {
                items = new ArrayList<>();
                while (cursor.moveToNext()) {
                    SearchHistoryItem item = new SearchHistoryItem();
                    item.setSearchDate(
                            cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    item.setSearchText(
                            cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    items.add(item);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return items;
    }

    public ArrayList<BrushPackage> queryBrushPackages(String userId) {
        ArrayList<BrushPackage> list = null;
        Cursor cursor = null;
        try {
            String querySQL = StringCipher.decrypt(
                    "");
            cursor = database.rawQuery(querySQL, new String[]{userId});
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    BrushPackage brushPackage = new BrushPackage();
                    brushPackage.setId(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    brushPackage.setFolderName(cursor.getString(cursor.getColumnIndex(
                            StringCipher.decrypt(""))));
                    brushPackage.setName(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    brushPackage
                            .setVersion(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    brushPackage.setBuildin(
                            cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
                    brushPackage.setExpandBrush(
                            cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
                    brushPackage.setExpandEraser(
                            cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
                    brushPackage.setExpandSmear(
                            cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
                    list.add(brushPackage);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    public ArrayList<BrushPackage> queryAllBrushPackages() {
        ArrayList<BrushPackage> list = null;
        Cursor cursor = null;
        try {
            String querySQL = StringCipher.decrypt(
                    "");
            cursor = database.rawQuery(querySQL, null);
            if (cursor != null && cursor.getCount() > 0) {

                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    BrushPackage brushPackage = new BrushPackage();
                    brushPackage.setId(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    brushPackage.setFolderName(cursor.getString(cursor.getColumnIndex(
                            StringCipher.decrypt(""))));
                    brushPackage.setName(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    brushPackage
                            .setVersion(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    brushPackage.setBuildin(
                            cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
                    brushPackage.setExpandBrush(
                            cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
                    brushPackage.setExpandSmear(
                            cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
                    brushPackage.setExpandEraser(
                            cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
                    list.add(brushPackage);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    public int countBrushes(String query, boolean isExact, boolean isBuildin) {
        int count = 0;
        Cursor cursor = null;
        try {
            String param = StringCipher.decrypt(isBuildin ? "" : "");
            String[] args = new String[]{query, param};
            if (isExact) {
                cursor = database.rawQuery(StringCipher.decrypt(
                        ""),
                        args);
            } else {
                cursor = database.rawQuery(StringCipher.decrypt(
                        ""),
                        args);
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return count;
    }

    public ArrayList<BrushModel.Brush.Builder> queryBrushBuilders(String query, boolean isExact) {
        ArrayList<BrushModel.Brush.Builder> builders = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] args = new String[]{query};
            if (isExact) {
                cursor = database.rawQuery(StringCipher.decrypt(
                        ""),
                        args);
            } else {
                cursor = database.rawQuery(StringCipher.decrypt(
                        ""),
                        args);
            }
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    BrushModel.Brush.Builder builder = brushFromCursor(cursor);
                    builders.add(builder);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return builders;
    }

    public int countDraftItems(int parentId, boolean isRoot, boolean isLocalMode, String aId) {
        int total = 0;
        Cursor countCursor = null;
        Cursor countRootCursor = null;
        if (parentId == -1) {
            isRoot = true;
        }
        try {
            String countDraftSQL;
            if (isRoot) {
                countDraftSQL = StringCipher.decrypt(
                        "");
                if (!isLocalMode) {
                    countDraftSQL = countDraftSQL + StringCipher.decrypt("");
                }
                countCursor = database.rawQuery(countDraftSQL, new String[]{aId});
            } else {
                countDraftSQL = StringCipher.decrypt(
                        "");
                if (!isLocalMode) {
                    countDraftSQL = countDraftSQL + StringCipher.decrypt("");
                }
                countCursor = database.rawQuery(countDraftSQL, new String[]{aId, "" + parentId});
            }
            // second count query, over the same root / folder selection
            if (isRoot) {
                countDraftSQL = StringCipher.decrypt(
                        "");
                countRootCursor = database.rawQuery(countDraftSQL, new String[]{aId});
            } else {
                countDraftSQL = StringCipher.decrypt(
                        "");
                countRootCursor = database.rawQuery(countDraftSQL, new String[]{aId, "" + parentId});
            }
            countCursor.moveToFirst();
            countRootCursor.moveToFirst();
            int countRoot = countCursor.getInt(0);
            int rootCount = countRootCursor.getInt(0);
            total = countRoot + rootCount;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(countCursor);
            closeCursor(countRootCursor);
        }
        return total;
    }

    public ArrayList<String> getDraftIds() {
        initLists();
        return draftIds;
    }

    public List<FontsResult.FontResult> getFontList(){
        List<FontsResult.FontResult> fonts = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    StringCipher.decrypt(""),
                    null
            );
            if(cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    FontsResult.FontResult font = new FontsResult.FontResult();
                    font.setId(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    font.setName(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    font.setFilePath(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    font.setFileSize(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    font.setDownloadState(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    font.setLocalPath(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    fonts.add(font);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return fonts;
    }

    public LoginUser getLoginUser(){
        LoginUser loginUser = new LoginUser();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    StringCipher.decrypt(""),
                    null
            );
            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                loginUser.setId(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setSrcType(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setNick(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setRealName(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setCreateTime(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setAvatar(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setSex(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setAddr(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setInstruction(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setFansCount(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setAttentionCount(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setWorksCount(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setFactionCount(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setPhone(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));

                loginUser.setPaintAlbumCount(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setVipId(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setVipLevel(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setVipStartTime(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setVipExpireTime(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setBackgroundUrl(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setZone(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setLevel(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setHeadBox(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));

                TokenInfo tokenInfo = new TokenInfo();
                tokenInfo.setToken(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                tokenInfo.setLoginType(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setTokeninfo(tokenInfo);
                // profile
                ArrayList<HHUser.UserPrivateItem> profiles = new ArrayList<>();
                HHUser.UserPrivateItem profile = new HHUser.UserPrivateItem();
                profile.setType(17);
                profile.setVal(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt("")))+"");
                profiles.add(profile);
                loginUser.setProfile(profiles);

            } else {
                loginUser = null;
            }
        } catch (Exception e){
            e.printStackTrace();
            loginUser = null;
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return loginUser;
    }

    public List<DrawInfo> getDrawInfos(int folderId, boolean isRecycleBin, long exceptOldTimeMills){
        List<DrawInfo> draws = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql;
            String[] queryArgs;
            if(isRecycleBin){
                sql = StringCipher.decrypt(
                        "" +
                                ""
                );
                if(exceptOldTimeMills > 0){
                    sql = sql + StringCipher.decrypt("");
                    queryArgs = new String[]{exceptOldTimeMills+""};
                } else {
                    queryArgs = null;
                }
            } else {
                sql = StringCipher.decrypt(
                        "" +
                                ""
                );
                if(exceptOldTimeMills > 0){
                    sql = sql + StringCipher.decrypt("");
                    queryArgs = new String[]{folderId+"", exceptOldTimeMills+""};
                } else {
                    queryArgs = new String[]{folderId+""};
                }
            }
            cursor = database.rawQuery(sql, queryArgs);
            if(cursor != null && cursor.getCount() > 0){
                while(cursor.moveToNext()){
                    DrawInfo draw = readDrawInfo(cursor);
                    draws.add(draw);
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return draws;
    }

    public List<DraftFolderModel> getDraftFolders(int parentId, boolean deleted, long exceptOldTimeMills){
        List<DraftFolderModel> folders = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = deleted ? StringCipher.decrypt("") : StringCipher.decrypt("");
            String[] args = null;
            if(exceptOldTimeMills > 0){
                sql = sql +StringCipher.decrypt("");
                if(deleted){
                    args = new String[]{""+exceptOldTimeMills};
                } else {
                    args = new String[]{""+parentId, "" + exceptOldTimeMills};
                }
            } else {
                if(!deleted){
                    args = new String[]{""+parentId};
                }
            }
            cursor = database.rawQuery(
                    sql,
                    args
            );
            if(cursor != null && cursor.getCount() > 0){
                while(cursor.moveToNext()){
                    DraftFolderModel folder = readFolder(cursor);
                    folders.add(folder);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return folders;
    }

    public List<DraftFolderModel> getDraftFoldersByParent(String parentId) {
        List<DraftFolderModel> folders = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    StringCipher.decrypt(""),
                    new String[]{parentId}
            );
            if (cursor != null && cursor.getCount() > 0) {
                folders = new ArrayList<>();
                while (cursor.moveToNext()) {
                    DraftFolderModel folder = readFolder(cursor);
                    folders.add(folder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return folders;
    }

    public List<DrawInfo> getDrawInfosByFolder(String folderId) {
        List<DrawInfo> drawInfos = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    StringCipher.decrypt(""),
                    new String[]{folderId}
            );
            if (cursor != null && cursor.getCount() > 0) {
                drawInfos = new ArrayList<>();
                while (cursor.moveToNext()) {
                    DrawInfo drawInfo = readDrawInfo(cursor);
                    drawInfos.add(drawInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return drawInfos;
    }

    public boolean markDrawInfosDeleted(List<DrawInfo> draws){
        if(draws == null || draws.isEmpty()){
            return false;
        }
        try {
            long deleteTime = System.currentTimeMillis();
            database.beginTransaction();
            ArrayList<String> parentFolders = new ArrayList<>();
            for(DrawInfo draw : draws){
                if (draw != null) {
                    String folderId = IdGenerator.generate();
                    ContentValues cv = new ContentValues();
                    cv.put(StringCipher.decrypt(""), folderId);
                    cv.put(StringCipher.decrypt(""), deleteTime);
                    cv.put(StringCipher.decrypt(""), 1);
                    database.update(
                            StringCipher.decrypt(""),
                            cv,
                            StringCipher.decrypt(""),
                            new String[]{
                                    draw.getExportDraftInfo().getFolderName()
                            }
                    );
                    updateModifyTime(draw.getExportDraftInfo().getParentFolderId(), parentFolders);
                }
            }
            database.setTransactionSuccessful();
        } catch(Exception e){
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
       return true;
    }

    public boolean markDraftFoldersDeleted(List<DraftFolderModel> folders) {
        if(folders == null || folders.isEmpty()){
            return false;
        }
        try {
            long deleteTime = System.currentTimeMillis();
            database.beginTransaction();
            ArrayList<String> parentFolders = new ArrayList<>();
            for (DraftFolderModel folder : folders) {
                String folderId = IdGenerator.generate();
                markFolderRecycled(folder, folderId, true, deleteTime);
                updateModifyTime(folder.getParentId(), parentFolders);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

    public FontsResult.FontResult getFontById(String fontId){
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    StringCipher.decrypt(""),
                    new String[]{fontId}
            );
            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToNext();
                FontsResult.FontResult font = new FontsResult.FontResult();
                font.setId(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                font.setName(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                font.setFilePath(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                font.setFileSize(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                font.setDownloadState(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                font.setLocalPath(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                return font;
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    public ReplayCache getReplayCache(String localPath){
        ReplayCache cache = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                StringCipher.decrypt(""),
                    new String[]{localPath}
            );
            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToNext();
                cache = new ReplayCache();
                cache.setCreateTime(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                cache.setFilePath(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                cache.setFileLength(cursor.getLong(cursor.getColumnIndex(StringCipher.decrypt(""))));
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return cache;
    }

    public void open(Context context){
        if(database == null) {
            dbHelper = new DatabaseHelper(context);
            database = dbHelper.getWritableDatabase();
            database.enableWriteAheadLogging();
        }
    }

    public boolean deleteDraftFolders(List<DraftFolderModel> folders) {
        if (folders == null || folders.isEmpty()) {
            return false;
        }
        try {
            database.beginTransaction();
            for (DraftFolderModel folder : folders) {
                if (folder == null) continue;
                restoreFolder(folder);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

    /**
     * Resets a text field and two numeric fields of each draft record, then handles its parent folder.
     */
    public boolean resetDrawInfos(List<DrawInfo> list) {
        Integer zero = 0;
        if (list != null && !list.isEmpty()) {
            try {
                database.beginTransaction();
                for (DrawInfo info : list) {
                    ContentValues values = new ContentValues();
                    values.put(StringCipher.decrypt(""), "");
                    values.put(StringCipher.decrypt(""), zero);
                    values.put(StringCipher.decrypt(""), zero);
                    ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo = info.getExportDraftInfo();
                    database.update(StringCipher.decrypt(""), values, StringCipher.decrypt(""),
                            new String[]{exportDraftInfo.getFolderName()});
                    showAncestors(exportDraftInfo.getParentFolderId());
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                database.endTransaction();
            }
            return true;
        }
        return false;
    }

    /**
     * 插入或更新导出草稿信息，已存在的记录仅在 updateExisting 为 true 时更新
     */
    public boolean upsertExportDraftInfo(ExportDraftInfoModel.ExportDraftInfo.Builder builder, boolean updateExisting, boolean clearMark) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(StringCipher.decrypt(""),
                    new String[]{builder.getFolderName()});

            ContentValues values = new ContentValues();
            values.put(StringCipher.decrypt(""), builder.getCreateTime());
            values.put(StringCipher.decrypt(""), builder.getFolderName());

            values.put(StringCipher.decrypt(""), builder.getCoverWidth());
            values.put(StringCipher.decrypt(""), builder.getCoverHeight());
            values.put(StringCipher.decrypt(""), builder.getRateType());
            values.put(StringCipher.decrypt(""), builder.getIsAutoSave() ? 1 : 0);
            values.put(StringCipher.decrypt(""), builder.getUserId());

            values.put(StringCipher.decrypt(""), builder.getCompressLayerData() ? 1 : 0);
            values.put(StringCipher.decrypt(""), builder.getCompressLayerType());

            values.put(StringCipher.decrypt(""), builder.getTitle());

            values.put(StringCipher.decrypt(""), builder.getActiveId());
            values.put(StringCipher.decrypt(""), builder.getActiveName() == null ? "" : builder.getActiveName());

            values.put(StringCipher.decrypt(""), builder.getCanvasWidth());
            values.put(StringCipher.decrypt(""), builder.getCanvasHeight());
            values.put(StringCipher.decrypt(""), builder.getPaintTime());
            values.put(StringCipher.decrypt(""), builder.getIsExternal() ? 1 : 0);
            values.put(StringCipher.decrypt(""), builder.getModifyTime());
            values.put(StringCipher.decrypt(""), builder.getPaintVer());
            values.put(StringCipher.decrypt(""), builder.getFullScreen() ? 1 : 0);
            values.put(StringCipher.decrypt(""), builder.getScreenWidth());
            values.put(StringCipher.decrypt(""), builder.getScreenHeight());
            values.put(StringCipher.decrypt(""), builder.getMaxLayerCount());
            values.put(StringCipher.decrypt(""), builder.getLayerCount());
            values.put(StringCipher.decrypt(""), builder.getMaxMem());
            values.put(StringCipher.decrypt(""), builder.getFinalMem());
            values.put(StringCipher.decrypt(""), builder.getInitCanvasWidth());
            values.put(StringCipher.decrypt(""), builder.getInitCanvasHeight());
            values.put(StringCipher.decrypt(""), builder.getInitRateType());
            values.put(StringCipher.decrypt(""), builder.getMaxCanvasSize());
            values.put(StringCipher.decrypt(""), builder.getHasSetPicCount());
            values.put(StringCipher.decrypt(""), builder.getPicCount());
            values.put(StringCipher.decrypt(""), builder.getSyncPos());
            values.put(StringCipher.decrypt(""), builder.getLastSaveSynPos());
            values.put(StringCipher.decrypt(""), builder.getRoomId());
            values.put(StringCipher.decrypt(""), builder.getMpVer());

            if (clearMark) {
                values.put(StringCipher.decrypt(""), "");
            }

            if (!TextUtils.isEmpty(builder.getStorageId())) {
                values.put(StringCipher.decrypt(""), builder.getStorageId());
            } else {
                values.put(StringCipher.decrypt(""), "");
            }

            if (!TextUtils.isEmpty(builder.getParentFolderId())) {
                values.put(StringCipher.decrypt(""), builder.getParentFolderId());
            } else {
                values.put(StringCipher.decrypt(""), "");
            }
            values.put(StringCipher.decrypt(""), TextUtils.isEmpty(builder.getLessonName()) ? "" : builder.getLessonName());
            values.put(StringCipher.decrypt(""), builder.getLessonId());

            values.put(StringCipher.decrypt(""), builder.getIsOpenCopyrightProtection() ? 1 : 0);

            values.put(StringCipher.decrypt(""), builder.getOwnerId());
            values.put(StringCipher.decrypt(""), builder.getMarketSellerId());
            values.put(StringCipher.decrypt(""), builder.getMarketSellerNick() != null ? builder.getMarketSellerNick() : "");
            if (cursor == null || cursor.getCount() <= 0) {
                database.insert(StringCipher.decrypt(""), null, values);
            } else {
                if (updateExisting) {
                    cursor.moveToFirst();
                    database.update(StringCipher.decrypt(""), values, StringCipher.decrypt(""), new String[]{builder.getFolderName()});
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return false;
    }

    /**
     * 替换数据，包括创建时间等都更新
     */
    public boolean saveExportDraftInfo(ExportDraftInfoModel.ExportDraftInfo.Builder builder) {
        return upsertExportDraftInfo(builder, true, false);
    }


    /*
     * JSON存储
     */
    public synchronized void saveDraftFolders(List<DraftFolderModel> folders) {
        if (folders == null) {
            folders = new ArrayList<>();
        }

        String json = JsonUtils.toJson(folders);
        try {
            FileUtils2.writeFileJson(FileHelper.getDraftFolderJsonPath(), json, Boolean.FALSE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void updateUserValue(LoginUser loginUser, String value) {
        try {
            ContentValues values = new ContentValues();
            values.put(StringCipher.decrypt(""), value);
            database.update(StringCipher.decrypt(""), values, StringCipher.decrypt(""),
                    new String[]{String.valueOf(loginUser.getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean restoreDraftFolders() {
        File file = new File(FileHelper.getDraftFolderJsonPath());
        if (!file.exists()) {
            saveDraftFolders(null);
            return false;
        }
        String text = FileUtils2.readFileText(file, StringCipher.decrypt(""));

        List<DraftFolderModel> list = null;
        if (!TextUtils.isEmpty(text)) {
            list = JsonUtils.parseList(text, DraftFolderModel.class);
        }

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                DraftFolderModel model = list.get(i);
                model.setRecycleId("");
                model.setRecycleTime(0L);
                saveDraftFolder(model);
            }
            listDraftFolders();
        }
        return true;
    }

    public boolean updateBrushPkgId(BrushModel.Brush.Builder brush) {
        boolean updateSuccess = false;
        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[]{
                    brush.getId()};
            cursor = database.rawQuery(StringCipher.decrypt(""),
                    selectionArgs);
            if (cursor != null && cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put(StringCipher.decrypt(""), brush.getPkgId());
                int num = database.update(StringCipher.decrypt(""), values, StringCipher.decrypt(""), selectionArgs);
                if (num >= 1) {
                    updateSuccess = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return updateSuccess;
    }

    public boolean updateBrush(BrushModel.Brush.Builder brush) {
        boolean updateSuccess = false;
        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[]{
                    brush.getId()};
            cursor = database.rawQuery(StringCipher.decrypt(""),
                    selectionArgs);
            if (cursor != null && cursor.getCount() > 0) {
                ContentValues values = buildBrushDiffValues(brush, null);
                if (values.size() > 0) {
                    int num = database.update(StringCipher.decrypt(""), values, StringCipher.decrypt(""), selectionArgs);
                    if (num >= 1) {
                        updateSuccess = true;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return updateSuccess;
    }

    /**
     * 更新笔刷，仅更新部分字段
     */
    public boolean updateBrushFields(ArrayList<BrushModel.Brush.Builder> brushes, ArrayList<ArrayList<String>> diffFieldList) {
        boolean success = false;
        if (brushes == null || diffFieldList == null || brushes.size() != diffFieldList.size()) {
            return success;
        }
        try {
            database.beginTransaction();
            for (int i = 0; i < brushes.size(); i++) {
                BrushModel.Brush.Builder builder = brushes.get(i);
                ArrayList<String> fields = diffFieldList.get(i);
                ContentValues values = new ContentValues();
                if (fields.contains(StringCipher.decrypt(""))) {
                    values.put(StringCipher.decrypt(""), builder.getMinWidth());
                }
                if (fields.contains(StringCipher.decrypt(""))) {
                    values.put(StringCipher.decrypt(""), builder.getMaxWidth());
                }
                if (fields.contains(StringCipher.decrypt(""))) {
                    values.put(StringCipher.decrypt(""), builder.getSmallWidth());
                }
                if (fields.contains(StringCipher.decrypt(""))) {
                    values.put(StringCipher.decrypt(""), builder.getVer());
                }
                if (fields.contains(StringCipher.decrypt(""))) {
                    values.put(StringCipher.decrypt(""), builder.getContrast());
                }
                if (fields.contains(StringCipher.decrypt(""))) {
                    values.put(StringCipher.decrypt(""), builder.getDepth());
                }

                if (fields.contains(StringCipher.decrypt(""))) {
                    values.put(StringCipher.decrypt(""), builder.getUseTexOffset() ? 1 : 0);
                }

                int size = values.size();
                if (size > 0) {
                    String[] selectionArgs = new String[]{builder.getId()};
                    database.update(StringCipher.decrypt(""), values, StringCipher.decrypt(""), selectionArgs);
                    database.update(StringCipher.decrypt(""), values, StringCipher.decrypt(""), selectionArgs);
                }
            }
            database.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            success = false;
        } finally {
            database.endTransaction();
        }
        return success;
    }

    public boolean saveDrawInfo(DrawInfo drawInfo) {
        return saveExportDraftInfo(drawInfo.getExportDraftInfo());
    }

    public void updatePackageField(BrushPackage pkg, String value) {
        if (pkg == null || TextUtils.isEmpty(value)) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(StringCipher.decrypt(""), value);
            database.update(StringCipher.decrypt(""), values, StringCipher.decrypt(""),
                    new String[]{pkg.getId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
