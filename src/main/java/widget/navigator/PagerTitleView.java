package widget.navigator;

/**
 * 指示器标签接口
 */
public interface PagerTitleView {
    
    void onSelected(int index, int totalCount);
    
    void onDeselected(int index, int totalCount);
    
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);
    
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
