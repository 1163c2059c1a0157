package binding;

import butterknife.internal.DebouncingOnClickListener;

/** The click listener that *_ViewBinding classes set: ButterKnife's one-click-per-frame listener. */
public abstract class DebouncingClickListener extends DebouncingOnClickListener {
}
