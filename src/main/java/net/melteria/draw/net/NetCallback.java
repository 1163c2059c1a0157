package net.melteria.draw.net;

/**
 * A screen's receiver of NetPresenter answers (the same contract as {@link ResultCallback}).
 */
public interface NetCallback<T> extends ResultCallback<T> {
}
