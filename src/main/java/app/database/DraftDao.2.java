package app.database;

import android.content.ContentValues;
import android.text.TextUtils;
import java.util.ArrayList;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.result.user.HHUser;
import net.melteria.draw.paint.model.BrushModel;

import app.crypto.StringCipher;

public class DraftDao {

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

}
