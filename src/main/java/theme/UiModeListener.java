package theme;

import android.content.res.Resources;

/**
 * Receives day and night mode switches. Implementations must push every switchable colour onto
 * their views.
 */
public interface UiModeListener {

    /**
     * 切换白天夜间模式并且修改对应的颜色
     *  onUiModeChange 接口回调实现后需要把可以切换的颜色值更新到views上
     * @param mode 白天还是夜间模式
     */
    void onUiModeChange(Resources.Theme theme, int mode);

}
