package editor.richtext;

import java.util.List;

/**
 * The toolbar that holds the editor's styles.
 */
public interface StyleToolbar {
    /**
     * Every style on the toolbar, including insert styles without a checked state.
     */
    List<AliasMapApi> getStylesList();
}
