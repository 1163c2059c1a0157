/*
 * Converts and compares brush settings between the JSON-backed BrushJson model and the protobuf
 * Brush message and its builder. Four predicates decide whether a texture or mask path is custom.
 * A path counts as custom when it is non-empty and starts with none of three prefixes obtained
 * from StringCipher.decrypt, and each predicate has a Brush and a Brush.Builder form. copyBrush
 * overwrites one builder from another, and fromJson produces a fresh, unbuilt builder from the
 * JSON model. The methods are static and keep no state.
 */
package net.melteria.draw.paint;

import android.text.TextUtils;

import com.google.protobuf.BoolValue;

import app.crypto.StringCipher;

import net.melteria.draw.paint.model.BrushJson;
import net.melteria.draw.paint.model.BrushModel.BruBlendMode;
import net.melteria.draw.paint.model.BrushModel.Brush;

public class BrushConverter {
    /**
     * Does nothing; every method is static, so instances carry no state.
     */
    public BrushConverter() {
    }

    /**
     * Returns false for a null or empty mask path, since TextUtils.isEmpty treats both as empty,
     * and for a path beginning with any of the three decrypted prefixes; any other path counts as
     * custom.
     */
    public static boolean hasCustomMaskBrush(Brush brush) {
        String maskTexPath = brush.getMaskTexPath();
        // && short-circuits, so an empty path is rejected before any decrypt call, and the checks
        // stop at the first matching prefix; the prefixes are decrypted again on each call.
        return !TextUtils.isEmpty(maskTexPath) && !maskTexPath.startsWith(StringCipher.decrypt("BAQWEBQCBBo=")) && !maskTexPath.startsWith(StringCipher.decrypt("ABI=")) && !maskTexPath.startsWith(StringCipher.decrypt("ABU="));
    }

    /**
     * Same test as hasCustomMaskBrush, applied to a builder that can still be edited before build.
     */
    public static boolean hasCustomMask(Brush.Builder builder) {
        String maskTexPath = builder.getMaskTexPath();
        return !TextUtils.isEmpty(maskTexPath) && !maskTexPath.startsWith(StringCipher.decrypt("BAQWEBQCBBo=")) && !maskTexPath.startsWith(StringCipher.decrypt("ABI=")) && !maskTexPath.startsWith(StringCipher.decrypt("ABU="));
    }

    /**
     * Texture-path counterpart of hasCustomMaskBrush, with the same emptiness check and the same
     * three excluded prefixes read from getTexPath.
     */
    public static boolean hasCustomTexBrush(Brush brush) {
        String texPath = brush.getTexPath();
        return !TextUtils.isEmpty(texPath) && !texPath.startsWith(StringCipher.decrypt("BAQWEBQCBBo=")) && !texPath.startsWith(StringCipher.decrypt("ABI=")) && !texPath.startsWith(StringCipher.decrypt("ABU="));
    }

    /**
     * Builder form of hasCustomTexBrush; a change to the excluded prefixes has to be repeated in
     * all four predicates.
     */
    public static boolean hasCustomTex(Brush.Builder builder) {
        String texPath = builder.getTexPath();
        return !TextUtils.isEmpty(texPath) && !texPath.startsWith(StringCipher.decrypt("BAQWEBQCBBo=")) && !texPath.startsWith(StringCipher.decrypt("ABI=")) && !texPath.startsWith(StringCipher.decrypt("ABU="));
    }

    /**
     * Overwrites builder field by field from clone, which is only read. The id and pkgId are
     * copied too, so the target takes the source's identity. A field added to Brush is carried
     * over only once a setter line is added here.
     */
    public static void copyBrush(Brush.Builder builder, Brush.Builder clone) {
        builder.setId(clone.getId());
        builder.setPkgId(clone.getPkgId());
        builder.setName(clone.getName());
        builder.setIconPath(clone.getIconPath());
        builder.setTexPath(clone.getTexPath());
        builder.setMaskTexPath(clone.getMaskTexPath());
        builder.setIsVisible(clone.getIsVisible());
        builder.setWidth(clone.getWidth());
        builder.setSmallWidth(clone.getSmallWidth());
        builder.setDynamicWidth(clone.getDynamicWidth());
        builder.setAlpha(clone.getAlpha());
        builder.setSmallAlpha(clone.getSmallAlpha());
        builder.setDynamicAlpha(clone.getDynamicAlpha());
        builder.setColor(clone.getColor());
        builder.setSpacing(clone.getSpacing());
        builder.setDynamicSpa(clone.getDynamicSpa());
        builder.setRotFlowFinger(clone.getRotFlowFinger());
        builder.setRotation(clone.getRotation());
        builder.setDynamicRot(clone.getDynamicRot());
        builder.setRoundness(clone.getRoundness());
        builder.setHardness(clone.getHardness());
        builder.setTexScale(clone.getTexScale());
        builder.setBrushFlow(clone.getBrushFlow());
        builder.setDynamicBrushFlow(clone.getDynamicBrushFlow());
        builder.setUseTex(clone.getUseTex());
        builder.setReverseTex(clone.getReverseTex());
        builder.setUseTexOffset(clone.getUseTexOffset());
        builder.setUseShape(clone.getUseShape());
        builder.setReverseShape(clone.getReverseShape());
        builder.setContrast(clone.getContrast());
        builder.setEraser(clone.getEraser());
        builder.setDepth(clone.getDepth());
        builder.setSmallBrushFlow(clone.getSmallBrushFlow());
        builder.setMinWidth(clone.getMinWidth());
        builder.setMaxWidth(clone.getMaxWidth());
        builder.setSupportPressure(clone.getSupportPressure());
        builder.setVer(clone.getVer());
        builder.setShapeColor(clone.getShapeColor());
        builder.setPixelPen(clone.getPixelPen());
        builder.setBuildIn(clone.getBuildIn());
        builder.setSquare(clone.getSquare());
        builder.setRgbToAlpha(clone.getRgbToAlpha());
        builder.setSpeedPress(clone.getSpeedPress());
        builder.setHollowVal(clone.getHollowVal());
        builder.setTransmit(clone.getTransmit());
        builder.setPressReverse(clone.getPressReverse());
        builder.setPressUsePercent(clone.getPressUsePercent());
        builder.setSmallBrushFlowPercent(clone.getSmallBrushFlowPercent());
        builder.setSmallWidthPercent(clone.getSmallWidthPercent());
        builder.setSmearStrength(clone.getSmearStrength());
        builder.setUserId(builder.getUserId());
        builder.setCreator(builder.getCreator());
        builder.setSpread(clone.getSpread());
        builder.setSpreadVal(clone.getSpreadVal());
        builder.setSpreadXY(clone.getSpreadXY());
        builder.setSpreadPoints(clone.getSpreadPoints());
        builder.setDynamicSpreadPoints(clone.getDynamicSpreadPoints());
        builder.setOpenColorRand(clone.getOpenColorRand());
        builder.setColorRandH(clone.getColorRandH());
        builder.setColorRandS(clone.getColorRandS());
        builder.setColorRandV(clone.getColorRandV());
        builder.setAllBrushRect(clone.getAllBrushRect());
        builder.setRoundNessHori(clone.getRoundNessHori());
        builder.setBrushFlowSmooth(clone.getBrushFlowSmooth());
        builder.setNoAA(clone.getNoAA());
        // Copies the enum value clone already holds, with none of the range check fromJson
        // applies.
        builder.setBlendType(clone.getBlendType());
        builder.setOpenCopyrightProtection(clone.getOpenCopyrightProtection());
        builder.setOwnerId(clone.getOwnerId());
        builder.setMarketSellerId(clone.getMarketSellerId());
        builder.setMarketSellerNick(clone.getMarketSellerNick());
    }

    /**
     * Builds a new Brush.Builder from json by pairing each getter with its setter, and the caller
     * still has to call build. Boolean fields use is-prefixed getters, and some names differ, such
     * as isPixelpen feeding setPixelPen. userId and creator are not set, so they keep the builder
     * defaults.
     */
    public static Brush.Builder fromJson(BrushJson json) {
        Brush.Builder builder = Brush.newBuilder();
        builder.setId(json.getId());
        builder.setPkgId(json.getPkgId());
        builder.setName(json.getName());
        builder.setIconPath(json.getIconPath());
        builder.setTexPath(json.getTexPath());
        builder.setMaskTexPath(json.getMaskTexPath());
        builder.setIsVisible(json.isVisible());
        builder.setWidth(json.getWidth());
        builder.setSmallWidth(json.getSmallWidth());
        builder.setDynamicWidth(json.getDynamicWidth());
        builder.setAlpha(json.getAlpha());
        builder.setSmallAlpha(json.getSmallAlpha());
        builder.setDynamicAlpha(json.getDynamicAlpha());
        builder.setColor(json.getColor());
        builder.setSpacing(json.getSpacing());
        builder.setDynamicSpa(json.getDynamicSpa());
        builder.setRotFlowFinger(json.isRotFlowFinger());
        builder.setRotation(json.getRotation());
        builder.setDynamicRot(json.getDynamicRot());
        builder.setRoundness(json.getRoundness());
        builder.setHardness(json.getHardness());
        builder.setTexScale(json.getTexScale());
        builder.setBrushFlow(json.getBrushFlow());
        builder.setDynamicBrushFlow(json.getDynamicBrushFlow());
        builder.setUseTex(json.isUseTex());
        builder.setReverseTex(json.isReverseTex());
        builder.setUseTexOffset(json.isUseTexOffset());
        builder.setUseShape(json.isUseShape());
        builder.setReverseShape(json.isReverseShape());
        builder.setContrast(json.getContrast());
        builder.setEraser(json.isEraser());
        builder.setDepth(json.getDepth());
        builder.setSmallBrushFlow(json.getSmallBrushFlow());
        builder.setMinWidth(json.getMinWidth());
        builder.setMaxWidth(json.getMaxWidth());
        builder.setSupportPressure(json.isSupportPressure());
        builder.setVer(json.getVer());
        builder.setShapeColor(json.isShapeColor());
        builder.setPixelPen(json.isPixelpen());
        builder.setBuildIn(json.isBuildin());
        builder.setSquare(json.isSquare());
        // rgbToAlpha is a BoolValue wrapper field, so the plain boolean is wrapped and the field
        // is set even when the value is false.
        BoolValue boolValue = BoolValue.newBuilder().setValue(json.isRgbToAlpha()).build();
        builder.setRgbToAlpha(boolValue);
        builder.setSpeedPress(json.isSpeedPress());
        builder.setHollowVal(json.getHollowVal());
        builder.setTransmit(json.isTransmit());
        builder.setPressReverse(json.isPressReverse());
        builder.setPressUsePercent(json.isPressUsePercent());
        builder.setSmallWidthPercent(json.getSmallWidthPercent());
        builder.setSmallBrushFlowPercent(json.getSmallBrushFlowPercent());
        builder.setSmearStrength(json.getSmearStrength());
        builder.setSpread(json.isSpread());
        builder.setSpreadVal(json.getSpreadVal());
        builder.setSpreadXY(json.getSpreadXY());
        builder.setSpreadPoints(json.getSpreadPoints());
        builder.setDynamicSpreadPoints(json.getDynamicSpreadPoints());
        builder.setOpenColorRand(json.isOpenColorRand());
        builder.setColorRandH(json.getColorRandH());
        builder.setColorRandS(json.getColorRandS());
        builder.setColorRandV(json.getColorRandV());
        builder.setAllBrushRect(json.isAllBrushRect());
        builder.setRoundNessHori(json.isRoundnessHori());
        builder.setBrushFlowSmooth(json.isBrushFlowSmooth());
        int blendType = json.getBlendType();
        // Only indexes from 0 to values().length - 2 are accepted, so the last constant of
        // values() is never picked from JSON. For example, with five constants blendType 3 maps to
        // forNumber(3), while 4, 7 or -1 map to forNumber(0).
        BruBlendMode bruBlendMode = blendType < 0 || blendType >= BruBlendMode.values().length - 1 ? BruBlendMode.forNumber(0) : BruBlendMode.forNumber(blendType);
        builder.setBlendType(bruBlendMode);
        builder.setNoAA(json.isNoAA());
        builder.setOpenCopyrightProtection(json.isProtectCopyRight());
        builder.setOwnerId(json.getOwnerId());
        builder.setMarketSellerId(json.getSellerId());
        builder.setMarketSellerNick(json.getSellerNick());
        return builder;
    }
}
