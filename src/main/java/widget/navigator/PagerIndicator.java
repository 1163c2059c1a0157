package widget.navigator;

import java.util.List;

import widget.indicator.PositionData;

/**
 * 指示器接口
 */
public interface PagerIndicator {

    void onPageScrollStateChanged(int state);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPositionDataProvide(List<PositionData> dataList);
}
