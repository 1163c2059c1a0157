package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.protobuf.BoolValue;
import java.util.ArrayList;

import net.melteria.draw.model.DraftFolderModel;
import net.melteria.draw.paint.model.BrushModel;

import app.crypto.StringCipher;

public class DraftDao {
    private static volatile DraftDao instance;
    private ArrayList<DraftFolderModel> draftFolders;
    private ArrayList<String> names;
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

}
