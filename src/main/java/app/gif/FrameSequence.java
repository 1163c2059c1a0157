/*
 * Iterable GIF frame source with add, prepare and finish hooks.
 */
package app.gif;

/**
 * 帧序列
 */
public interface FrameSequence<T> extends SizedIterator<T> {
    void addFrame(T frame);

    void prepare();

    void finish();
}
