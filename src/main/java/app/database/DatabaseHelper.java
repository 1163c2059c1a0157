package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.melteria.draw.utils.AppPreferences;

import app.crypto.StringCipher;

public class DatabaseHelper extends SQLiteOpenHelper {


    private static final String DATABASE_NAME = StringCipher.decrypt("");

    public static final String TABLE_NAME = StringCipher.decrypt("");
    private static final String KEY_ID = StringCipher.decrypt("");
    private static final String KEY_PATH = StringCipher.decrypt("");
    private static final String KEY_TITLE = StringCipher.decrypt("");

    public static final String COLUMN_PAGE = StringCipher.decrypt("");
    public static final String COLUMN_PAGE_SIZE = StringCipher.decrypt("");
    public static final String COLUMN_PAGE_INDEX = StringCipher.decrypt("");
    public static final String COLUMN_TITLE = StringCipher.decrypt("");
    public static final String COLUMN_CREATE_TIME = StringCipher.decrypt("");
    public static final String COLUMN_UPDATE_TIME = StringCipher.decrypt("");
    public static final String COLUMN_NAME = StringCipher.decrypt("");
    public static final String COLUMN_SIZE = StringCipher.decrypt("");
    public static final String COLUMN_EXTRA = StringCipher.decrypt("");
    public static final String COLUMN_TYPE = StringCipher.decrypt("");


    private static final String CREATE_TABLE_FIRST = StringCipher.decrypt("");

    private static final String CREATE_TABLE_SECOND = StringCipher.decrypt("");

    private static final String CREATE_TABLE_THIRD = StringCipher.decrypt("");

    private static final String CREATE_TABLE_FOURTH = StringCipher.decrypt("");

    private static final String CREATE_TABLE_FIFTH = StringCipher.decrypt("");

    private static final String CREATE_INDEX_FIRST = StringCipher.decrypt("");

    private static final String CREATE_TABLE_SIXTH = StringCipher.decrypt("");

    private static final String CREATE_TABLE_SEVENTH = StringCipher.decrypt("");

    private static final String CREATE_TABLE_EIGHTH = StringCipher.decrypt("");

    private static final String CREATE_TABLE_NINTH = StringCipher.decrypt("");

    private static final String CREATE_TABLE_TENTH = StringCipher.decrypt("");

    private static final String CREATE_TABLE_LAST = StringCipher.decrypt("");

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 45);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {

            sqLiteDatabase.execSQL(CREATE_TABLE_FIRST);

            sqLiteDatabase.execSQL(CREATE_TABLE_SECOND);

            sqLiteDatabase.execSQL(CREATE_TABLE_THIRD);

            sqLiteDatabase.execSQL(CREATE_TABLE_FOURTH);

            sqLiteDatabase.execSQL(CREATE_TABLE_FIFTH);

            sqLiteDatabase.execSQL(CREATE_TABLE_NINTH);

            sqLiteDatabase.execSQL(CREATE_TABLE_SIXTH);

            sqLiteDatabase.execSQL(CREATE_TABLE_SEVENTH);
            sqLiteDatabase.execSQL(CREATE_TABLE_EIGHTH);
            sqLiteDatabase.execSQL(CREATE_TABLE_TENTH);

            sqLiteDatabase.execSQL(CREATE_TABLE_LAST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            switch (i) {
                case 2:
                    try {
                        db.execSQL(CREATE_TABLE_SEVENTH);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    try {
                        db.execSQL(CREATE_TABLE_EIGHTH);
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 6:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 7:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 8:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 9:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 10:
                    try {
                        db.execSQL(CREATE_TABLE_TENTH);
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 11:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 12:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 13:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 14:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 15:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 16:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 17:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 18:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 19:
                    try {
                        AppPreferences.setBooleanByKey(StringCipher.decrypt(""), true);
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 20:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 21:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 22:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 23:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 24:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 25:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 26:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 27:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 28:
                    try {
                        db.execSQL(CREATE_TABLE_LAST);
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 29:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 30:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 31:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 32:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 33:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 34:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 35:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 36:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 38:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 39:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 40:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        // failures in this step are silently ignored
                    }

                    break;
                case 43:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 41:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 44:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 45:
                    try {
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                        db.execSQL(StringCipher.decrypt(""));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

            }
        }
    }

}
