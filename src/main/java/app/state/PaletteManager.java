package app.state;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.model.BaseColorModel;
import net.melteria.draw.model.BaseColorsShareData;
import net.melteria.draw.paint.model.LiquefySetting;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.IdGenerator;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ResourceHelper;

import app.event.ColorModelEvents;

import app.crypto.StringCipher;

public class PaletteManager {
    private static final String autoSyncKey = StringCipher.decrypt("");
    private static final String cloudSyncKey = StringCipher.decrypt("");
    private static final String roundedCornersKey = StringCipher.decrypt("");
    private static final String keepHistoryKey = StringCipher.decrypt("");
    private static final String showGradientKey = StringCipher.decrypt("");
    private static final String enableAnimationKey = StringCipher.decrypt("");
    private static final String baseColorsKey = StringCipher.decrypt("");
    private static final String compactModeKey = StringCipher.decrypt("");
    private static final String autoSaveKey = StringCipher.decrypt("");
    private static final String showRulerKey = StringCipher.decrypt("");
    private static final String showStatusKey = StringCipher.decrypt("");
    private static final String toolModeKey = StringCipher.decrypt("");
    private static final String showHintsKey = StringCipher.decrypt("");
    private static final String smoothStrokeKey = StringCipher.decrypt("");
    private static final String showGuidesKey = StringCipher.decrypt("");
    private static final String columnCountKey = StringCipher.decrypt("");
    private static final String brushSizeKey = StringCipher.decrypt("");
    private static final String rowCountKey = StringCipher.decrypt("");
    private static final String brushSpacingKey = StringCipher.decrypt("");
    private static final String selectedIndexKey = StringCipher.decrypt("");
    private static final String strengthKey = StringCipher.decrypt("");
    private static final String smoothEdgesKey = StringCipher.decrypt("");
    private static final String brushOpacityKey = StringCipher.decrypt("");
    private static final String invertMaskKey = StringCipher.decrypt("");
    private static final String blendModeKey = StringCipher.decrypt("");
    private static final String lockAspectKey = StringCipher.decrypt("");
    private static final String featherKey = StringCipher.decrypt("");
    private static final String hardnessKey = StringCipher.decrypt("");
    private static final String maxColorsKey = StringCipher.decrypt("");
    private static final String showMenuKey = StringCipher.decrypt("");
    private static final String useFavoritesKey = StringCipher.decrypt("");
    private static final String showLabelsKey = StringCipher.decrypt("");
    private static final String eraserSizeKey = StringCipher.decrypt("");
    private static final String flowKey = StringCipher.decrypt("");
    private static final String canvasWidthKey = StringCipher.decrypt("");
    private static final String canvasHeightKey = StringCipher.decrypt("");
    private static final String snapToGridKey = StringCipher.decrypt("");
    private static final String layerOpacityKey = StringCipher.decrypt("");
    private static final String layerIndexKey = StringCipher.decrypt("");
    private static final String layerCountKey = StringCipher.decrypt("");
    private static final String rotationAngleKey = StringCipher.decrypt("");
    private static final String zoomLevelKey = StringCipher.decrypt("");
    private static final String maskModeKey = StringCipher.decrypt("");
    private static final String showPreviewKey = StringCipher.decrypt("");

    private static volatile PaletteManager instance = null;
    private boolean autoSync;
    private boolean cloudSync;
    private boolean keepHistory;
    private int[] baseColors;
    private boolean showHints;
    private int toolMode;
    private boolean showGuides;
    private boolean smoothStroke;
    private int brushSize;
    private int columnCount;
    private int rowCount;
    private int brushOpacity;
    private int selectedIndex;
    private int brushSpacing;
    private float strength;
    private boolean smoothEdges;
    private int blendMode;
    private boolean invertMask;
    private boolean lockAspect;
    private int hardness;
    private int feather;
    private int eraserSize;
    private int flow;
    private LiquefySetting liquefySetting;
    private int layerOpacity;
    private int canvasWidth;
    private int canvasHeight;
    private boolean snapToGrid;
    private int layerIndex;
    private int layerCount;
    private int zoomLevel;
    private int rotationAngle;
    private int maskMode;
    private boolean showPreview;
    private boolean showLabels;
    private boolean showMenu;
    private int maxColors;
    private boolean useFavorites;
    private ArrayList<BaseColorModel> colorModels;
    private BaseColorModel customModel;
    int[] defaultColors = new int[]{
            -16777216, 16777215, -16746, -2816, -9914066, -16739777, -16739443, -16739363, -16753503,
            -14084497, -8381065, -2289029, -2351275, -2480868, -1341158
    };
    private boolean roundedCorners = true;
    private boolean showGradient = true;
    private boolean enableAnimation = true;
    private boolean compactMode = false;
    private boolean autoSave = true;
    private boolean showRuler = true;
    private boolean showStatus = true;
    private BaseColorModel currentColorModel = new BaseColorModel();
    private ArrayList<String> titleList = new ArrayList<>();

    // Вспомогательный метод для добавления системной палитры
    private void addSystemPalette(boolean isDefault) {
        int[] paint = getBaseColors();
        if (paint == null) return;

        BaseColorModel systemModel = new BaseColorModel();
        systemModel.setDefaultTag(isDefault);
        systemModel.setSystemColor(true);
        systemModel.setTitle(ResourceHelper.getString(R.string.offical_base_color));
        systemModel.setColors(paint);
        systemModel.setCardID(StringCipher.decrypt(""));
        systemModel.setCreateTime(0L);
        colorModels.add(systemModel);
    }

    // Вспомогательный метод для обновления пользовательской модели
    private void updateCustomModel(int[] paint) {
        if (paint == null) return;

        if (customModel == null) {
            customModel = new BaseColorModel();
        }
        customModel.setDefaultTag(true);
        customModel.setSystemColor(false);
        customModel.setCardID(IdGenerator.generate());
        customModel.setCreateTime(System.currentTimeMillis());
        customModel.setTitle(StringCipher.decrypt(""));

        if (paint.length < 20) {
            // Недостающие ячейки заполняются значением -20000000 (пустой цвет)
            int[] newPaint = new int[20];
            for (int i = 0; i < 20; ++i) {
                if (i < paint.length) {
                    newPaint[i] = paint[i];
                } else {
                    newPaint[i] = -20000000;
                }
            }
            customModel.setColors(newPaint);
        } else {
            customModel.setColors(paint);
        }
    }

    public static PaletteManager getInstance() {

        if (instance == null) {
            synchronized (PaletteManager.class) {
                if (instance == null) {
                    instance = new PaletteManager();
                }
            }
        }
        return instance;
    }

    // Возвращает true, если цвета отличаются от стандартной палитры
    private boolean hasCustomColors(int[] paint) {
        for (int i = 0; i < defaultColors.length; i++) {
            if (i < paint.length && paint[i] != defaultColors[i]) {
                return true;
            }
        }
        return false;
    }

    // Вспомогательный метод для формирования списка заголовков
    private void rebuildTitles() {
        titleList.clear();
        for (int i = 0; i < colorModels.size(); i++) {
            titleList.add(colorModels.get(i).getTitle());
        }
    }

    // Вспомогательный метод для копирования полей между моделями
    private void copyToCurrentModel(BaseColorModel src) {
        currentColorModel.setTitle(src.getTitle());
        currentColorModel.setDefaultTag(src.isDefaultTag());
        currentColorModel.setSystemColor(src.isSystemColor());
        currentColorModel.setColors(src.getColors());
        currentColorModel.setCardID(src.getCardID());
        currentColorModel.setCreateTime(src.getCreateTime());
    }

    public int getBrushSize() {
        return brushSize;
    }

    public boolean addColorToModel(int newColor, BaseColorModel colorModel) {
        int[] baseColors = colorModel.getColors();
        int availableSpaceIndex = 0;
        for (int i = 0; i < baseColors.length; i++) {
            if (baseColors[i] == -20000000) {
                availableSpaceIndex = i;
                break;
            }
        }

        baseColors[availableSpaceIndex] = newColor;
        colorModel.setColors(baseColors);
        return replaceColorModel(colorModel);
    }

    public ArrayList<BaseColorModel> getUserModels() {
        ArrayList<BaseColorModel> userModels = new ArrayList<>();
        if (colorModels != null && colorModels.size() > 0) {
            for (int i = 0; i < colorModels.size(); ++i) {
                BaseColorModel currentModel = colorModels.get(i);
                if (!currentModel.isSystemColor()) {
                    userModels.add(currentModel);
                }
            }
        }

        return userModels;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int[] getBaseColors() {

        return baseColors;
    }

    public ArrayList<BaseColorModel> getColorModels() {

        return colorModels;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Метод для получения текущей модели
     *
     * @return Модель текущей цвет
     */
    public BaseColorModel getCurrentColorModel() {
        boolean needInit = false;
        if (currentColorModel.getColors() == null) {
            needInit = true;
        }

        if (needInit) {
            currentColorModel.setColors(loadBaseColors());
            currentColorModel.setSystemColor(true);
            currentColorModel.setTitle(ResourceHelper.getString(R.string.offical_base_color));
            currentColorModel.setCardID(StringCipher.decrypt(""));
            currentColorModel.setCreateTime(0L);
        }

        return currentColorModel;
    }

    public int getToolMode() {
        return toolMode;
    }

    /**
     * Фильтрация массива цветов, возвращает все цвета больше значения -20000000
     *
     * @param colors исходный массив цветов
     * @return отфильтрованный массив или null, если исходный массив null или в нём нет таких цветов
     */
    public int[] filterValidColors(int[] colors) {
        if (colors == null) {
            return null;
        }
        List<Integer> validColors = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] > -20000000) {
                validColors.add(colors[i]);
            }
        }
        int[] result = null;
        if (validColors.size() > 0) {
            result = new int[validColors.size()];
            for (int j = 0; j < result.length; j++) {
                result[j] = validColors.get(j);

            }
        }
        return result;
    }

    public int getMaxColors() {
        return maxColors;
    }

    public LiquefySetting getLiquefySetting() {
        if (liquefySetting == null) {
            loadLiquefySetting();

        }
        return liquefySetting;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getEraserSize() {
        return eraserSize;
    }

    public int getBrushSpacing() {
        return brushSpacing;
    }

    public int getBrushOpacity() {
        return brushOpacity;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public int getFlow() {
        return flow;
    }

    public int getBlendMode() {
        return blendMode;
    }

    public int getHardness() {
        return hardness;
    }

    public float getStrength() {
        return strength;
    }

    public int getFeather() {
        return feather;
    }

    /**
     * Метод для добавления палитры
     *
     * @param shareData Модель палитры
     * @return Результат сохранения, true-Добавление удалось, false-Добавление не удалось.
     */
    public boolean addSharedPalette(BaseColorsShareData shareData) {
        if (shareData.getColors() == null) {
            return false;
        }

        BaseColorModel model = new BaseColorModel();
        model.setCardID(shareData.getCardID());
        model.setSystemColor(false);
        model.setDefaultTag(false);
        model.setTitle(shareData.getTitle());
        model.setColors(shareData.getIntColors());
        model.setCreateTime(System.currentTimeMillis());

        if (colorModels == null) {
            loadColorModels();
        }

        colorModels.add(model);
        return saveColorModels(colorModels);
    }

    /**
     * Метод для загрузки цветовой модели палитры
     */
    public void loadColorModels() {
        if (colorModels == null) {
            colorModels = new ArrayList<>();
        }

        boolean needLoad = false;
        if (colorModels.size() > 0) {
            needLoad = false;
        } else {
            needLoad = true;
        }
        if (!needLoad) {
            return;
        }

        String modelPath = FileHelper.getBaseColorsPath();
        if (!TextUtils.isEmpty(modelPath) && new File(modelPath).exists()) {
            String json = JsonUtils.readJson(modelPath, String.class);
            if (json != null) {
                ArrayList<BaseColorModel> models = JsonUtils.parseList(json, BaseColorModel.class);
                if (models != null && models.size() > 0) {
                    colorModels.addAll(models);
                }
            }
        }

        if (colorModels.size() == 0) {
            addSystemPalette(true);
        }

        boolean isAddCustom = false;
        if (customModel != null) {
            isAddCustom = true;
            colorModels.add(customModel);
            saveColorModels(colorModels);
            AppPreferences.setCompactLayout(true);
            customModel = null;
        }

        rebuildTitles();
        int selectIndex = 0;
        for (int i = 0; i < colorModels.size(); i++) {
            if (colorModels.get(i).isDefaultTag()) {
                selectIndex = i;
                break;
            }
        }

        if (isAddCustom) {
            for (int i = 0; i < colorModels.size(); i++) {
                selectIndex = colorModels.size() - 1;
                colorModels.get(i).setDefaultTag(i == colorModels.size() - 1);
            }
        }

        for (int i = 0; i < colorModels.size(); i++) {
            BaseColorModel model = colorModels.get(i);
            if (model.isSystemColor()) {
                int[] items = model.getColors();
                if (items[0] != Color.BLACK) {
                    items[0] = Color.BLACK;
                }
                break;
            }
        }
        copyToCurrentModel(colorModels.get(selectIndex));
    }

    /**
     * Метод для загрузки настроек
     */
    public void loadSettings() {
        autoSync = AppPreferences.getBooleanByKey(autoSyncKey, false);
        cloudSync = AppPreferences.getBooleanByKey(cloudSyncKey, true);
        roundedCorners = AppPreferences.getBooleanByKey(roundedCornersKey, true);
        keepHistory = AppPreferences.getBooleanByKey(keepHistoryKey, true);
        showGradient = AppPreferences.getBooleanByKey(showGradientKey, true);
        enableAnimation = AppPreferences.getBooleanByKey(enableAnimationKey, true);
        compactMode = AppPreferences.getBooleanByKey(compactModeKey, false);
        autoSave = AppPreferences.getBooleanByKey(autoSaveKey, true);
        showRuler = AppPreferences.getBooleanByKey(showRulerKey, false);
        showStatus = AppPreferences.getBooleanByKey(showStatusKey, true);
        toolMode = AppPreferences.getIntByKey(toolModeKey, 0);
        showHints = AppPreferences.getBooleanByKey(showHintsKey, false);
        showGuides = AppPreferences.getBooleanByKey(showGuidesKey, true);
        smoothStroke = AppPreferences.getBooleanByKey(smoothStrokeKey, true);
        columnCount = AppPreferences.getIntByKey(columnCountKey, 1);
        brushSize = AppPreferences.getIntByKey(brushSizeKey, 0);
        rowCount = AppPreferences.getIntByKey(rowCountKey, 0);
        brushSpacing = AppPreferences.getIntByKey(brushSpacingKey, 40);
        selectedIndex = AppPreferences.getIntByKey(selectedIndexKey, 0);
        strength = AppPreferences.getFloatByKey(strengthKey, 0.5f);
        smoothEdges = AppPreferences.getBooleanByKey(smoothEdgesKey, false);
        brushOpacity = AppPreferences.getIntByKey(brushOpacityKey, 1);
        invertMask = AppPreferences.getBooleanByKey(invertMaskKey, true);
        blendMode = AppPreferences.getIntByKey(blendModeKey, 0);
        lockAspect = AppPreferences.getBooleanByKey(lockAspectKey, false);
        hardness = AppPreferences.getIntByKey(hardnessKey, 32);
        feather = AppPreferences.getIntByKey(featherKey, 32);
        maxColors = AppPreferences.getIntByKey(maxColorsKey, 1);
        showMenu = AppPreferences.getBooleanByKey(showMenuKey, true);
        useFavorites = AppPreferences.getBooleanByKey(useFavoritesKey, false);
        showLabels = AppPreferences.getBooleanByKey(showLabelsKey, false);
        eraserSize = AppPreferences.getIntByKey(eraserSizeKey, 1);
        flow = AppPreferences.getIntByKey(flowKey, 0);
        canvasHeight = AppPreferences.getIntByKey(canvasHeightKey, 32);
        canvasWidth = AppPreferences.getIntByKey(canvasWidthKey, 32);
        snapToGrid = AppPreferences.getBooleanByKey(snapToGridKey, false);
        layerOpacity = AppPreferences.getIntByKey(layerOpacityKey, 0);
        layerIndex = AppPreferences.getIntByKey(layerIndexKey, 0);
        layerCount = AppPreferences.getIntByKey(layerCountKey, 0);
        rotationAngle = AppPreferences.getIntByKey(rotationAngleKey, 0);
        zoomLevel = AppPreferences.getIntByKey(zoomLevelKey, 0);
        maskMode = AppPreferences.getIntByKey(maskModeKey, 0);
        showPreview = AppPreferences.getBooleanByKey(showPreviewKey, false);
        baseColors = loadBaseColors();
        refreshColorModels();
        loadLiquefySetting();

    }

    /**
     * Метод для загрузки цветов
     */
    public int[] loadBaseColors() {

        String valuesStr = AppPreferences.getStringByKey(baseColorsKey, "");
        int[] colors = null;
        if (TextUtils.isEmpty(valuesStr)) {
            colors = ResourceHelper.getIntArray(R.array.base_color);
        } else {
            String[] tempStrs = valuesStr.split(StringCipher.decrypt(""));
            colors = new int[tempStrs.length];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = Integer.parseInt(tempStrs[i]);
            }
        }
        if (!AppPreferences.isCompactLayout() && colors.length == 15) {
            if (hasCustomColors(colors)) {
                updateCustomModel(colors);
            } else {
                AppPreferences.setCompactLayout(true);
            }
        }

        if (colors != null && colors.length == 20) {
            if (colors[0] != Color.BLACK) {
                colors[0] = Color.BLACK;
            }
        }

        if (colors != null && colors.length < 20) {
            colors = ResourceHelper.getIntArray(R.array.base_color);
        }
        return colors;
    }

    /**
     * Метод для перезагрузки цветовых моделей палитры
     */
    public void refreshColorModels() {
        loadColorModels();
    }

    public boolean isInvertMask() {
        return invertMask;
    }

    public boolean isKeepHistory() {
        return keepHistory;
    }

    public boolean isAutoSync() {
        return autoSync;
    }

    public boolean isEnableAnimation() {
        return enableAnimation;
    }

    public boolean isShowStatus() {
        return showStatus;
    }

    public boolean isSmoothEdges() {
        return smoothEdges;
    }

    public boolean isShowMenu() {
        return showMenu;
    }

    public boolean isSnapToGrid() {
        return snapToGrid;
    }

    public boolean isRoundedCorners() {
        return roundedCorners;
    }

    public boolean isShowRuler() {
        return showRuler;
    }

    public boolean isLockAspect() {
        return lockAspect;
    }

    public boolean isShowPreview() {
        return showPreview;
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    public boolean isShowHints() {
        return showHints;
    }

    public boolean isCloudSync() {
        return cloudSync;
    }

    public boolean isUseFavorites() {
        return useFavorites;
    }

    public boolean isShowGradient() {
        return showGradient;
    }

    public boolean isSmoothStroke() {
        return smoothStroke;
    }

    public boolean isShowGuides() {
        return showGuides;
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    public void loadLiquefySetting() {
        liquefySetting = JsonUtils.readJson(FileHelper.getLiquefySettingPath(), LiquefySetting.class);
        if (liquefySetting == null) {
            liquefySetting = new LiquefySetting();
            liquefySetting.setWidth(0.5f);
        }
        if (liquefySetting.getLiquefySettingItems() == null) {
            liquefySetting.setLiquefySettingItems(new HashMap<>());
        }
        HashMap<Integer, LiquefySetting.LiquefySettingItem> items = liquefySetting.getLiquefySettingItems();
        for (int i = 0; i <= 5; i++) {
            LiquefySetting.LiquefySettingItem liquefySettingItem = items.get(i);
            if (liquefySettingItem == null) {
                liquefySettingItem = new LiquefySetting.LiquefySettingItem();
                liquefySettingItem.setType(i);
                liquefySettingItem.setStrength(0.5f);
                items.put(i, liquefySettingItem);
            }
        }
        if (liquefySetting.getCurType() == null) {
            liquefySetting.setCurType(items.get(0));

        }
    }

    public void resetPalettes() {
        if (colorModels != null) {
            colorModels.clear();
        }
        loadColorModels();
    }

    public ArrayList<BaseColorModel> removeColorModel(int deleteIndex) {
        if (deleteIndex >= 0 && deleteIndex < this.colorModels.size()) {
            BaseColorModel deletedModel = colorModels.get(deleteIndex);
            if (deletedModel.isDefaultTag()) {
                for (int i = 0; i < colorModels.size(); i++) {
                    BaseColorModel currentModel = colorModels.get(i);
                    if (currentModel.isSystemColor()) {
                        currentModel.setDefaultTag(true);
                        this.currentColorModel = currentModel;
                        break;
                    }
                }
            }

            colorModels.remove(deleteIndex);
            saveColorModels(colorModels);
        }

        rebuildTitles();
        return colorModels;
    }

    public boolean updateColorModel(BaseColorModel updateColorModel, int index) {
        if (updateColorModel != null && updateColorModel.getColors() != null) {
            if (colorModels != null && index < colorModels.size()) {
                colorModels.set(index, updateColorModel);
                if (updateColorModel.isDefaultTag()) {
                    copyToCurrentModel(updateColorModel);
                    ColorModelEvents.getInstance().notifyColorModelChanged(currentColorModel);
                }

                return true;
            }

            return false;
        }

        return false;
    }

    public boolean replaceColorModel(BaseColorModel newModel) {
        if (this.colorModels != null && colorModels.size() > 0) {
            boolean needUpdate = true;
            for (int i = 0; i < colorModels.size(); i++) {
                BaseColorModel model = colorModels.get(i);
                needUpdate = !model.getCardID().equals(newModel.getCardID())
                        || model.getCreateTime() != newModel.getCreateTime();
                if (!needUpdate) {
                    colorModels.set(i, newModel);
                    if (newModel.isDefaultTag()) {
                        copyToCurrentModel(newModel);
                        ColorModelEvents.getInstance().notifyColorModelChanged(newModel);
                    }
                    return saveColorModels(colorModels);
                }
            }

            return false;
        }

        return false;
    }

    /**
     * Метод для сброса и перезагрузки
     */
    public void resetAndReload() {
        colorModels = null;
        loadSettings();
        refreshColorModels();
    }

    /**
     * Метод для сохранения LiquefySetting
     */
    public void saveLiquefySetting() {
        JsonUtils.writeJson(FileHelper.getLiquefySettingPath(), PaletteManager.getInstance().getLiquefySetting());

    }

    /**
     * Метод для сохранения цветовых моделей палитры
     *
     * @param models Коллекция листов с цветами
     * @return Результат сохранения, true-сохранение удалось, false-сохранение не удалось.
     */
    public boolean saveColorModels(ArrayList<BaseColorModel> models) {
        if (models == null) {
            return false;
        }

        String json = JsonUtils.toJson(models);
        return JsonUtils.writeJson(FileHelper.getBaseColorsPath(), json);
    }


    /**
     * Метод для установки статуса анимации
     *
     * @param mode true-режим анимации, false-режим без анимации
     */
    public void setEnableAnimation(boolean mode) {
        this.enableAnimation = mode;
        AppPreferences.setBooleanByKey(enableAnimationKey, mode);

    }

    /**
     * Метод для установки статуса состояния
     *
     * @param modeActivated true-режим активации, false-режим без активации
     */
    public void setShowStatus(boolean modeActivated) {
        this.showStatus = modeActivated;
        AppPreferences.setBooleanByKey(showStatusKey, modeActivated);

    }

    /**
     * Метод для установки статуса градиента
     *
     * @param showGradient true-показать градиент, false-без градиента
     */
    public void setShowGradient(boolean showGradient) {
        this.showGradient = showGradient;
        AppPreferences.setBooleanByKey(showGradientKey, showGradient);

    }

    /**
     * Метод для установки жесткости
     *
     * @param newHardness Новый уровень жесткости
     */
    public void setHardness(int newHardness) {
        this.hardness = newHardness;
        AppPreferences.setIntByKey(hardnessKey, newHardness);


    }

    /**
     * Метод для установки высоты холста
     *
     * @param canvasHeight Новая высота холста
     */
    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
        AppPreferences.setIntByKey(canvasHeightKey, canvasHeight);


    }

    /**
     * Метод для установки соотношения сторон
     *
     * @param lockAspect true - блокировка, false - разблокировка
     */
    public void setLockAspect(boolean lockAspect) {
        this.lockAspect = lockAspect;
        AppPreferences.setBooleanByKey(lockAspectKey, lockAspect);

    }

    /**
     * Метод для установки режима наложения
     *
     * @param blendMode Режим наложения
     */
    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
        AppPreferences.setIntByKey(blendModeKey, blendMode);

    }

    /**
     * Метод для нового значения прозрачности кисти
     *
     * @param newOpacity Новое значение прозрачности
     */
    public void setBrushOpacity(int newOpacity) {
        this.brushOpacity = newOpacity;
        AppPreferences.setIntByKey(brushOpacityKey, newOpacity);

    }

    /**
     * Метод для Установка состояния переключателя масок
     *
     * @param modeActive - true - режим активации, false - выключен
     */
    public void setInvertMask(boolean modeActive) {
        this.invertMask = modeActive;
        AppPreferences.setBooleanByKey(invertMaskKey, modeActive);

    }

    /**
     * Метод для установки нового значения пера
     *
     * @param newFeather Новое значение пера
     */
    public void setFeather(int newFeather) {
        this.feather = newFeather;
        AppPreferences.setIntByKey(featherKey, newFeather);

    }

    /**
     * Метод для установки статус показа подсказок
     *
     * @param showHints true-показать подсказки, false-скрыть подсказки
     */
    public void setShowHints(boolean showHints) {
        this.showHints = showHints;
        AppPreferences.setBooleanByKey(showHintsKey, showHints);

    }

    /**
     * Метод для установки автоматического переключения
     *
     * @param autoSync true-включено, false-выключено
     */
    public void setAutoSync(boolean autoSync) {
        this.autoSync = autoSync;
        AppPreferences.setBooleanByKey(autoSyncKey, autoSync);

    }

    /**
     * Метод для установки облачной синхронизации
     *
     * @param cloudSync Установка признака синхронизации
     */
    public void setCloudSync(boolean cloudSync) {
        this.cloudSync = cloudSync;
        AppPreferences.setBooleanByKey(cloudSyncKey, cloudSync);
    }

    /**
     * Метод для использования избранных настроек
     *
     * @param useFavorites true-использовать избранное, false-не использовать избранное
     */
    public void setUseFavorites(boolean useFavorites) {
        this.useFavorites = useFavorites;
        AppPreferences.setBooleanByKey(useFavoritesKey, useFavorites);

    }

    /**
     * Метод для установки сохранения
     *
     * @param autoSave Настройка сохранения
     */
    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
        AppPreferences.setBooleanByKey(autoSaveKey, autoSave);

    }

    /**
     * Метод для установки плавного рисования
     *
     * @param smoothStroke true-плавное рисование, false-без плавности
     */
    public void setSmoothStroke(boolean smoothStroke) {
        this.smoothStroke = smoothStroke;
        AppPreferences.setBooleanByKey(smoothStrokeKey, smoothStroke);

    }

    // Собирает шестнадцатеричные значения каналов красного, зеленого и синего в одну строку
    public String toHexString(int color) {
        StringBuffer sb = new StringBuffer();
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        String sr = Integer.toHexString(r);
        String sg = Integer.toHexString(g);
        String sb2 = Integer.toHexString(b);
        String r1 = sr.length() == 1 ? StringCipher.decrypt("") + sr : sr;
        String g1 = sg.length() == 1 ? StringCipher.decrypt("") + sg : sg;
        String b1 = sb2.length() == 1 ? StringCipher.decrypt("") + sb2 : sb2;
        sb.append(r1.toLowerCase());
        sb.append(g1.toLowerCase());
        sb.append(b1.toLowerCase());
        return sb.toString();
    }

    /**
     * Метод для установки показа метки
     *
     * @param showLabels Показать метку
     */
    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
        AppPreferences.setBooleanByKey(showLabelsKey, showLabels);

    }

    /**
     * Метод для установки сетки
     *
     * @param showGuides Параметр сетки
     */
    public void setShowGuides(boolean showGuides) {
        this.showGuides = showGuides;
        AppPreferences.setBooleanByKey(showGuidesKey, showGuides);

    }

    /**
     * Метод для установки силы шага
     *
     * @param newStrength Сила шага
     */
    public void setStrength(float newStrength) {
        this.strength = newStrength;
        AppPreferences.setFloatByKey(strengthKey, newStrength);

    }

    /**
     * Метод для нового потока
     *
     * @param newFlow Новый поток
     */
    public void setFlow(int newFlow) {
        this.flow = newFlow;
        AppPreferences.setIntByKey(flowKey, newFlow);

    }

    /**
     * Метод для установки количества столбцов
     *
     * @param newColumnCount Новое количество столбцов
     */
    public void setColumnCount(int newColumnCount) {
        this.columnCount = newColumnCount;
        AppPreferences.setIntByKey(columnCountKey, newColumnCount);
    }

    /**
     * Метод для установки количества рядов
     *
     * @param newRowCount Новое количество рядов
     */
    public void setRowCount(int newRowCount) {
        this.rowCount = newRowCount;
        AppPreferences.setIntByKey(rowCountKey, newRowCount);

    }

    /**
     * Метод для установки размера кисти
     *
     * @param newSize Новый размер кисти
     */
    public void setBrushSize(int newSize) {
        this.brushSize = newSize;
        AppPreferences.setIntByKey(brushSizeKey, newSize);

    }

    /**
     * Метод для новый позиции индекса
     *
     * @param index новый индекс
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        AppPreferences.setIntByKey(selectedIndexKey, index);

    }

    /**
     * Метод , для установки плавных краев
     *
     * @param smoothEdges true - 	Плавные края, false - Острые края
     */
    public void setSmoothEdges(boolean smoothEdges) {
        this.smoothEdges = smoothEdges;
        AppPreferences.setBooleanByKey(smoothEdgesKey, smoothEdges);
    }

    /**
     * Метод для нового значения инструмента
     *
     * @param toolModel Значение режима инструмента
     */
    public void setToolMode(int toolModel) {
        this.toolMode = toolModel;
        AppPreferences.setIntByKey(toolModeKey, toolModel);
    }

    public BaseColorModel selectColorModel(int index) {
        if (index >= 0 && index < this.colorModels.size()) {
            for (int i = 0; i < this.colorModels.size(); i++) {
                colorModels.get(i).setDefaultTag(i == index);
                if (i == index) {
                    this.currentColorModel = colorModels.get(i);
                }
            }
        }

        return this.currentColorModel;
    }

    /**
     * Метод для установки новый дистанции кисти
     *
     * @param newSpacing Новая дистанция
     */
    public void setBrushSpacing(int newSpacing) {
        this.brushSpacing = newSpacing;
        AppPreferences.setIntByKey(brushSpacingKey, newSpacing);

    }

    /**
     * Метод для установки новой ширины холста
     *
     * @param newCanvasWidth Новая ширина холста
     */
    public void setCanvasWidth(int newCanvasWidth) {
        this.canvasWidth = newCanvasWidth;
        AppPreferences.setIntByKey(canvasWidthKey, newCanvasWidth);
    }

    /**
     * Метод для установки размера ластика
     *
     * @param newEraserSize Новый размер ластика
     */
    public void setEraserSize(int newEraserSize) {
        this.eraserSize = newEraserSize;
        AppPreferences.setIntByKey(eraserSizeKey, newEraserSize);

    }

    /**
     * Метод для состояния привязки к сетке
     *
     * @param snapToGrid true-привязка к сетке активна, false - неактивна
     */
    public void setSnapToGrid(boolean snapToGrid) {
        this.snapToGrid = snapToGrid;
        AppPreferences.setBooleanByKey(snapToGridKey, snapToGrid);

    }

    /**
     * Метод для установки максимального количества цветов
     *
     * @param newMaxColors Новое значение
     */
    public void setMaxColors(int newMaxColors) {
        this.maxColors = newMaxColors;
        AppPreferences.setIntByKey(maxColorsKey, newMaxColors);
    }


    /**
     * Метод для установки показа меню
     *
     * @param showMenu Настройка показа меню
     */
    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
        AppPreferences.setBooleanByKey(showMenuKey, showMenu);

    }

    /**
     * Метод для установки скругленных углов;
     *
     * @param enabled true -   включено   false -  отключено
     */
    public void setRoundedCorners(boolean enabled) {
        this.roundedCorners = enabled;
        AppPreferences.setBooleanByKey(roundedCornersKey, enabled);

    }

    /**
     * Метод для отображение линейки
     *
     * @param showRuler true -	показать линейку, false - не показывать линейку
     */
    public void setShowRuler(boolean showRuler) {
        this.showRuler = showRuler;
        AppPreferences.setBooleanByKey(showRulerKey, this.showRuler);

    }

    /**
     * Метод для сохранение истории
     *
     * @param enabled Признак истории
     */
    public void setKeepHistory(boolean enabled) {
        this.keepHistory = enabled;
        AppPreferences.setBooleanByKey(keepHistoryKey, enabled);
    }



}
