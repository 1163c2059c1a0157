/*
 * Settings contract for a tool: stroke parameters plus start, end, cancel, clear and reset
 * notifications.
 */
package tool;

public interface ToolSettings {

	void onClear();

	void setSize(float size);

	void setHardness(float hardness);

	void setSpacing(float spacing);

	void setJitter(boolean useJitter, float extra);

	void setMode(int mode);

	void onStart();

	void onEnd();

	void onCancel();

	void reset();
}
