package listener;

/**
 * Told which row of the file picker's list was tapped.
 */
public interface LoginHelper2 {
    void onItemClick(int position);
}
