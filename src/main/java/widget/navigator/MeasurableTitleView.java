package widget.navigator;

/**
 * 可提供内容边界的指示器标签
 */
public interface MeasurableTitleView extends PagerTitleView {

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
