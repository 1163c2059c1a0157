/*
 * Walks the user down an area hierarchy, one screen per level. With no parent it lists countries
 * plus a hide-address entry. Each tapped area that has children opens another instance for the
 * level below. The static addressPath carries the chosen names across instances, growing as each
 * screen opens and shrinking on back navigation. When a district, a childless area, the hide entry
 * or an empty level is reached, the path is broadcast and every chooser registered with
 * ActivityCollector is finished together.
 */
package com.prinelia.addresschoose;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.view.TopBar;

public class ChooserActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Shared by every chooser on the stack: each level appends its parent's name plus a space,
     * back navigation trims it, and sending a result resets it to empty.
     */
    public static String addressPath = "";
    private AreaRepository repository;
    private Area parentArea;
    private int fatherAreaType;
    private AreaAdapter adapter;
    private int areaLevel;
    /**
     * Blocks further taps until the activity stops, so a quick double tap cannot open two
     * next-level screens or send twice.
     */
    private boolean itemClicked = false;

    private Context lastContext;
    private String lastContextPackage;


    public static void startChooser(Context context, @Nullable Area parentArea, int fatherAreaType) {
        Intent intent = new Intent(context, ChooserActivity.class);
        Bundle args = new Bundle();
        // A null parentArea makes the new screen show the top level of countries.
        args.putParcelable("area", parentArea);
        // Level of parentArea: 1 country, 2 province, 3 city; the new screen lists the level below
        // it.
        args.putInt("father_area_type", fatherAreaType);

        // Records the Java package name of the launching class; initView later opens a package
        // context from it.
        String lastContextPackage = context.getClass().getPackage().getName();
        args.putString("last_context", lastContextPackage);
        Log.d("ChooserActivity", "Last context package name:" + context.getClass().getPackage().getName());
        intent.putExtras(args);
        context.startActivity(intent);

    }

    /**
     * 设置布局
     */
    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_chooser);
    }

    /**
     * 绑定监听
     */
    @Override
    protected void bindListener() {

    }

    /**
     * 设置TopBar及一些数据的初始化
     */
    @Override
    protected void initView() {
        repository = new AreaRepository(this);
        TopBar topBar = this.findViewById(R.id.topBar);
        topBar.setTitle("地址");
        topBar.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (parentArea != null) {
                        // Removes the parent's name and its trailing space from the end, e.g.
                        // "China Guangdong " (16 chars) with parent Guangdong gives 16 - 10 = 6,
                        // leaving "China ".
                        int index = addressPath.length() - (parentArea.getName().length() + 1);
                        addressPath = addressPath.substring(0, index);

                        if (areaLevel == 1)
                            addressPath = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });

        ListView lvSelector = findViewById(R.id.lv_selector);
        //获取包含省、市、县等数据的bundle
        Bundle args = getIntent().getExtras();
        parentArea = args.getParcelable("area");
        fatherAreaType = args.getInt("father_area_type");
        this.lastContextPackage = args.getString("last_context");
        // 打开进入此activity前的context
        try {
            // On failure lastContext stays null; it is used only in the log lines below.
            lastContext = createPackageContext(lastContextPackage, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ChooserActivity", "Open last context name not found.");
        }

        Log.d("ChooserActivity", "--------------------------------------------------------");
        Log.d("ChooserActivity", "--------------------------------------------------------");
        Log.d("ChooserActivity", "This context : " + this);
        Log.d("ChooserActivity", "Last context : " + lastContext);
        Log.d("ChooserActivity", "--------------------------------------------------------");
        Log.d("ChooserActivity", "--------------------------------------------------------");

        List<Area> areas = null;

        // No parent means the top level: countries, preceded by a synthetic entry with id -1 whose
        // name the click handler matches to send a placeholder address.
        if (parentArea == null) {
            areas = repository.getCountries();

            areaLevel = 1;
            Area allData = new Area();
            allData.setId(-1);
            allData.setParentId(0);
            allData.setName("隐藏地址");
            areas.add(0, allData);
        } else {
            // Appended before the list is built, so the path already ends with this parent's name
            // if the screen sends its result at once below.
            addressPath += parentArea.getName() + " ";
            // Any other fatherAreaType leaves areas null and areaLevel 0.
            if (fatherAreaType == 1) {
                areas = repository.getProvinces(parentArea.getId());
                areaLevel = 2;
            } else if (fatherAreaType == 2) {
                areas = repository.getCities(parentArea.getId());
                areaLevel = 3;
            } else if (fatherAreaType == 3) {
                areas = repository.getDistricts(parentArea.getId());
                areaLevel = 4;
            }
        }

        TypedValue typedValue = new TypedValue();
        // typedValue.data from the theme's item_text_color attribute is passed to the adapter as
        // the colour int.
        this.getTheme().resolveAttribute(R.attr.item_text_color, typedValue, true);
        adapter = new AreaAdapter(this, areas, typedValue.data);
        lvSelector.setAdapter(adapter);
        lvSelector.setOnItemClickListener(this);
        // Registered so that sendAddressResult can finish the whole stack of choosers in one call.
        ActivityCollector.getInstance().addActivity(this);

        //如果没有下级区域等，则直接返回到上一个activity，即获取并更新地址
        if (areas == null || areas.isEmpty()) {
            // With a null area nothing is appended, so the path ends with the parent's name and
            // its trailing space.
            sendAddressResult(null);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Appends the chosen name with no trailing space, then broadcasts the full path as extra
     * address under action broadcast_action. It then clears the shared path for the next run and
     * finishes every registered chooser, e.g. "China Guangdong " plus Shenzhen is sent as "China
     * Guangdong Shenzhen".
     */
    private void sendAddressResult(Area area) {
        if (area != null) {
            addressPath += area.getName();
        }

        Intent updateIntent = new Intent();
        updateIntent.setAction("broadcast_action");
        updateIntent.putExtra("address", addressPath);
        sendBroadcast(updateIntent);
        addressPath = "";
        ActivityCollector.getInstance().finishAll();
    }

    // 返回上一级时去掉当前区域的名称
    private void trimAddressPath() {
        if (parentArea != null) {
            // Same arithmetic as the navigation button; it relies on this screen's parent name
            // being the last text appended to the path.
            int index = addressPath.length() - (parentArea.getName().length() + 1);
            addressPath = addressPath.substring(0, index);

            if (areaLevel == 1)
                addressPath = "";
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        trimAddressPath();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After finishAll has emptied the list, this removal finds nothing.
        ActivityCollector.getInstance().removeActivity(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long ids) {
        if (itemClicked) return;
        Area area = (Area) adapter.getItem(position);

        // Levels 1 to 3 may have children; level 4 lists districts, so any tap there sends the
        // result directly.
        if (areaLevel < 4) {//具体到区县级
            // The hide entry is renamed 火星 before sending, so the broadcast carries that name
            // instead of a real address.
            if ("隐藏地址".equals(area.getName())) {
                area.setName("火星");
                sendAddressResult(area);
            } else {
                Area parentArea = (Area) adapter.getItem(position);
                int total = 0, id = parentArea.getId();
                // Counts the tapped area's children one level down, so a childless area is sent
                // directly instead of opening an empty screen.
                if (areaLevel == 1) {
                    total = repository.countProvinces(id);
                } else if (areaLevel == 2) {
                    total = repository.countCities(id);
                } else if (areaLevel == 3) {
                    total = repository.countDistricts(id);
                }

                if (total > 0) {
                    // The current areaLevel becomes the child screen's fatherAreaType, so it loads
                    // one level deeper.
                    ChooserActivity.startChooser(this, parentArea, areaLevel);
                } else {
                    sendAddressResult(area);
                }
            }
        } else {
            sendAddressResult(area);
        }
        itemClicked = true;

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reset whenever this screen is covered or left, so returning to it by back navigation
        // allows a new choice.
        itemClicked = false;
    }

    @Override
    public void setStatusBarDarkMode(boolean darkMode) {
        // Looks up a vendor window-manager flag by reflection and sets or clears it through
        // setExtraFlags; where that class or method is absent, the exception is only printed.
        Class<? extends Window> clazz = getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
            extraFlagField.invoke(getWindow(), darkMode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
