/*
 * Marker interface with no methods; implementing it only tags a type.
 */
package app.push.core;

public interface PushMarker {
    // 标记接口，无方法
}
