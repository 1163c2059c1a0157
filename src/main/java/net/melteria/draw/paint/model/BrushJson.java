/*
 * Jackson-mapped brush settings: each field is exposed through a getter and setter pair, and
 * unknown JSON properties are skipped. Jackson creates the object with the implicit no-argument
 * constructor and calls setters only for properties that are present, so any setting missing from
 * the JSON keeps its field initializer. No setter checks ranges or relations between values;
 * whatever the JSON holds is stored as given.
 */
package net.melteria.draw.paint.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BrushJson {
    /**
     * Package-private, like name, visible and the path fields, so code in the same package can
     * read it directly; other code goes through the accessors.
     */
    String id;
    private int ownerId;
    private int sellerId;
    private int color;
    private float width;
    private float minWidth;
    private float maxWidth;
    private float alpha;
    private float rotation;
    /**
     * Defaults to 1, so JSON without roundness leaves it at 1 rather than the float default 0;
     * hardness below works the same way.
     */
    private float roundness = 1;
    private boolean roundnessHori = false;
    private float hardness = 1;
    private float spacing;
    /**
     * texScale and the three brush-flow fields also start at 1, so missing entries leave them at
     * 1, not 0.
     */
    private float texScale = 1;
    private float brushFlow = 1;
    private float smallBrushFlow = 1;
    private float dynamicBrushFlow = 1;
    private boolean brushFlowSmooth = false;
    /**
     * Starts true; the four texture and shape flags after it start false.
     */
    private boolean useTex = true;
    private boolean reverseTex = false;
    private boolean useTexOffset = false;
    private boolean useShape = false;
    private boolean reverseShape = false;
    private int contrast = 0;
    private boolean eraser = false;
    private float smallAlpha;
    private float smallWidth;
    private float smallWidthPercent;
    private float smallBrushFlowPercent;
    private float dynamicAlpha;
    private float dynamicWidth;
    private boolean speedPress;
    /**
     * Defaults to 100; the other int fields start at 0, except spreadPoints, which starts at 1.
     */
    private int depth = 100;
    /**
     * The explicit 0 here, and on spreadVal, dynamicSpreadPoints and the colorRand fields, matches
     * the Java default, so these act the same as uninitialised fields.
     */
    private float smearStrength = 0;
    private boolean spread = false;
    private float spreadVal = 0;
    private boolean spreadXY = false;
    /**
     * JSON that turns spread on without giving spreadPoints leaves this count at 1.
     */
    private int spreadPoints = 1;
    private float dynamicSpreadPoints = 0;
    private float dynamicRot;
    private boolean pressUsePercent;
    private boolean supportPressure;
    private boolean rotFlowFinger;
    private float hollowVal;
    private boolean shapeColor;
    private boolean protectCopyRight;
    /**
     * The random color offsets stay at 0 unless the JSON gives them; setting openColorRand does
     * not change them.
     */
    private boolean openColorRand = false;
    private float colorRandH = 0;
    private float colorRandS = 0;
    private float colorRandV = 0;
    private boolean pixelpen;
    private boolean noAA = false;
    /**
     * Starts true like useTex; every other boolean in this class starts false.
     */
    private boolean allBrushRect = true;
    private boolean square;
    private float dynamicSpa;
    private boolean transmit;
    private boolean rgbToAlpha;
    private int blendType = 0;
    String name;
    private int ver;
    private boolean pressReverse;
    private boolean buildin;
    boolean visible;
    /**
     * Starts as an empty string, so getSellerNick returns an empty string rather than null when
     * the JSON omits it.
     */
    private String sellerNick = "";
    String texPath;
    String maskTexPath;
    String pkgId;
    String iconPath;

    /**
     * alpha has no initializer, so a brush read without it reports 0, unlike brushFlow and
     * hardness, which default to 1.
     */
    public float getAlpha() {
        return alpha;
    }

    public int getBlendType() {
        return blendType;
    }

    public float getBrushFlow() {
        return brushFlow;
    }

    public int getColor() {
        return color;
    }

    public float getColorRandH() {
        return colorRandH;
    }

    public float getColorRandS() {
        return colorRandS;
    }

    public float getColorRandV() {
        return colorRandV;
    }

    public int getContrast() {
        return contrast;
    }

    public int getDepth() {
        return depth;
    }

    public float getDynamicAlpha() {
        return dynamicAlpha;
    }

    public float getDynamicBrushFlow() {
        return dynamicBrushFlow;
    }

    public float getDynamicRot() {
        return dynamicRot;
    }

    public float getDynamicSpa() {
        return dynamicSpa;
    }

    public float getDynamicSpreadPoints() {
        return dynamicSpreadPoints;
    }

    public float getDynamicWidth() {
        return dynamicWidth;
    }

    public float getHardness() {
        return hardness;
    }

    public float getHollowVal() {
        return hollowVal;
    }

    public String getIconPath() {
        return iconPath;
    }

    /**
     * id is a String while ownerId and sellerId are ints; an absent id stays null.
     */
    public String getId() {
        return id;
    }

    public String getMaskTexPath() {
        return maskTexPath;
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    public float getMinWidth() {
        return minWidth;
    }

    public String getName() {
        return name;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public String getPkgId() {
        return pkgId;
    }

    public float getRotation() {
        return rotation;
    }

    public float getRoundness(){
        return roundness;
    }

    public int getSellerId() {
        return sellerId;
    }

    public String getSellerNick() {
        return sellerNick;
    }

    public float getSmallAlpha() {
        return smallAlpha;
    }

    public float getSmallBrushFlow() {
        return smallBrushFlow;
    }

    public float getSmallBrushFlowPercent() {
        return smallBrushFlowPercent;
    }

    public float getSmallWidth() {
        return smallWidth;
    }

    public float getSmallWidthPercent() {
        return smallWidthPercent;
    }

    public float getSmearStrength() {
        return smearStrength;
    }

    public float getSpacing() {
        return spacing;
    }

    public int getSpreadPoints() {
        return spreadPoints;
    }

    public float getSpreadVal() {
        return spreadVal;
    }

    /**
     * Named getSpreadXY rather than isSpreadXY; together with setSpreadXY, Jackson still maps it
     * to the property spreadXY.
     */
    public boolean getSpreadXY(){
        return spreadXY;
    }

    /**
     * texPath, maskTexPath, iconPath and pkgId have no initializer, so they return null when the
     * JSON leaves them out.
     */
    public String getTexPath() {
        return texPath;
    }

    public float getTexScale() {
        return texScale;
    }

    public int getVer() {
        return ver;
    }

    /**
     * width, minWidth and maxWidth all default to 0 when absent.
     */
    public float getWidth() {
        return width;
    }

    public boolean isAllBrushRect() {
        return allBrushRect;
    }

    public boolean isBrushFlowSmooth() {
        return brushFlowSmooth;
    }

    public boolean isBuildin() {
        return buildin;
    }

    public boolean isEraser() {
        return eraser;
    }

    /**
     * The JSON key comes from the accessor names: Jackson lowercases the leading capital of isNoAA
     * and setNoAA, so the key must be noAA exactly.
     */
    public boolean isNoAA() {
        return noAA;
    }

    public boolean isOpenColorRand() {
        return openColorRand;
    }

    public boolean isPixelpen() {
        return pixelpen;
    }

    public boolean isPressReverse() {
        return pressReverse;
    }

    public boolean isPressUsePercent() {
        return pressUsePercent;
    }

    public boolean isProtectCopyRight() {
        return protectCopyRight;
    }

    public boolean isReverseShape() {
        return reverseShape;
    }

    public boolean isReverseTex() {
        return reverseTex;
    }

    public boolean isRgbToAlpha() {
        return rgbToAlpha;
    }

    public boolean isRotFlowFinger() {
        return rotFlowFinger;
    }

    public boolean isRoundnessHori(){
        return roundnessHori;
    }

    public boolean isShapeColor() {
        return shapeColor;
    }

    public boolean isSpeedPress() {
        return speedPress;
    }

    public boolean isSpread() {
        return spread;
    }

    public boolean isSquare() {
        return square;
    }

    public boolean isSupportPressure() {
        return supportPressure;
    }

    public boolean isTransmit() {
        return transmit;
    }

    public boolean isUseShape() {
        return useShape;
    }

    public boolean isUseTex() {
        return useTex;
    }

    public boolean isUseTexOffset() {
        return useTexOffset;
    }

    /**
     * visible has no initializer, so it reads false unless the JSON sets it.
     */
    public boolean isVisible() {
        return visible;
    }

    public void setAllBrushRect(boolean allBrushRect) {
        this.allBrushRect = allBrushRect;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * The int is stored without being checked against any set of blend modes.
     */
    public void setBlendType(int blendType) {
        this.blendType = blendType;
    }

    public void setBrushFlow(float brushFlow) {
        this.brushFlow = brushFlow;
    }

    public void setBrushFlowSmooth(boolean brushFlowSmooth) {
        this.brushFlowSmooth = brushFlowSmooth;
    }

    public void setBuildin(boolean buildin) {
        this.buildin = buildin;
    }

    /**
     * color is one int, stored unchanged; no channel unpacking happens here.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public void setColorRandH(float colorRandH) {
        this.colorRandH = colorRandH;
    }

    public void setColorRandS(float colorRandS) {
        this.colorRandS = colorRandS;
    }

    public void setColorRandV(float colorRandV) {
        this.colorRandV = colorRandV;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setDynamicAlpha(float dynamicAlpha) {
        this.dynamicAlpha = dynamicAlpha;
    }

    public void setDynamicBrushFlow(float dynamicBrushFlow) {
        this.dynamicBrushFlow = dynamicBrushFlow;
    }

    public void setDynamicRot(float dynamicRot) {
        this.dynamicRot = dynamicRot;
    }

    public void setDynamicSpa(float dynamicSpa) {
        this.dynamicSpa = dynamicSpa;
    }

    public void setDynamicSpreadPoints(float dynamicSpreadPoints) {
        this.dynamicSpreadPoints = dynamicSpreadPoints;
    }

    public void setDynamicWidth(float dynamicWidth) {
        this.dynamicWidth = dynamicWidth;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    /**
     * Hardness is kept as given, with no clamping to 0 or to the default 1.
     */
    public void setHardness(float hardness) {
        this.hardness = hardness;
    }

    public void setHollowVal(float hollowVal) {
        this.hollowVal = hollowVal;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaskTexPath(String maskTexPath) {
        this.maskTexPath = maskTexPath;
    }

    /**
     * minWidth and maxWidth are set independently; nothing keeps minWidth at or below maxWidth, or
     * width between them.
     */
    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMinWidth(float minWidth) {
        this.minWidth = minWidth;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoAA(boolean noAA) {
        this.noAA = noAA;
    }

    public void setOpenColorRand(boolean openColorRand) {
        this.openColorRand = openColorRand;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public void setPixelpen(boolean pixelpen) {
        this.pixelpen = pixelpen;
    }

    public void setPkgId(String pkgId) {
        this.pkgId = pkgId;
    }

    public void setPressReverse(boolean pressReverse) {
        this.pressReverse = pressReverse;
    }

    public void setPressUsePercent(boolean pressUsePercent) {
        this.pressUsePercent = pressUsePercent;
    }

    public void setProtectCopyRight(boolean protectCopyRight) {
        this.protectCopyRight = protectCopyRight;
    }

    public void setReverseShape(boolean reverseShape) {
        this.reverseShape = reverseShape;
    }

    public void setReverseTex(boolean reverseTex) {
        this.reverseTex = reverseTex;
    }

    public void setRgbToAlpha(boolean rgbToAlpha) {
        this.rgbToAlpha = rgbToAlpha;
    }

    public void setRotFlowFinger(boolean rotFlowFinger) {
        this.rotFlowFinger = rotFlowFinger;
    }

    /**
     * Rotation is stored raw; no wrapping into a fixed angle range happens.
     */
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Roundness is not limited here, so values above 1 or below 0 are kept.
     */
    public void setRoundness(float roundness) {
        this.roundness = roundness;
    }

    public void setRoundnessHori(boolean roundnessHori){
        this.roundnessHori = roundnessHori;
    }

    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }

    /**
     * An explicit JSON null reaches this setter and replaces the empty-string default with null.
     */
    public void setSellerNick(String sellerNick) {
        this.sellerNick = sellerNick;
    }

    public void setShapeColor(boolean shapeColor) {
        this.shapeColor = shapeColor;
    }

    public void setSmallAlpha(float smallAlpha) {
        this.smallAlpha = smallAlpha;
    }

    public void setSmallBrushFlow(float smallBrushFlow) {
        this.smallBrushFlow = smallBrushFlow;
    }

    public void setSmallBrushFlowPercent(float smallBrushFlowPercent) {
        this.smallBrushFlowPercent = smallBrushFlowPercent;
    }

    public void setSmallWidth(float smallWidth) {
        this.smallWidth = smallWidth;
    }

    public void setSmallWidthPercent(float smallWidthPercent) {
        this.smallWidthPercent = smallWidthPercent;
    }

    public void setSmearStrength(float smearStrength) {
        this.smearStrength = smearStrength;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public void setSpeedPress(boolean speedPress) {
        this.speedPress = speedPress;
    }

    public void setSpread(boolean spread) {
        this.spread = spread;
    }

    /**
     * Accepts any int, including 0 or negatives; neither this setter nor the getter clamps it.
     */
    public void setSpreadPoints(int spreadPoints) {
        this.spreadPoints = spreadPoints;
    }

    public void setSpreadVal(float spreadVal) {
        this.spreadVal = spreadVal;
    }

    public void setSpreadXY(boolean spreadXY) {
        this.spreadXY = spreadXY;
    }

    public void setSquare(boolean square) {
        this.square = square;
    }

    public void setSupportPressure(boolean supportPressure) {
        this.supportPressure = supportPressure;
    }

    public void setTexPath(String texPath) {
        this.texPath = texPath;
    }

    /**
     * Stored as given; a 0 here replaces the default 1.
     */
    public void setTexScale(float texScale) {
        this.texScale = texScale;
    }

    public void setTransmit(boolean transmit) {
        this.transmit = transmit;
    }

    public void setUseShape(boolean useShape) {
        this.useShape = useShape;
    }

    public void setUseTex(boolean useTex) {
        this.useTex = useTex;
    }

    public void setUseTexOffset(boolean useTexOffset) {
        this.useTexOffset = useTexOffset;
    }

    /**
     * The version number is stored as given; no version comparison happens in this class.
     */
    public void setVer(int ver) {
        this.ver = ver;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
