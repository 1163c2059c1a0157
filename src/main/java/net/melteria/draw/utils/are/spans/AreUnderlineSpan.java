/*
 * An UnderlineSpan subclass whose constructor only calls the plain UnderlineSpan constructor.
 */
package net.melteria.draw.utils.are.spans;

import android.text.style.UnderlineSpan;

/**
 * 下划线，在{@link UnderlineSpan}父类上修改
 *
 */
public class AreUnderlineSpan extends UnderlineSpan {
    public AreUnderlineSpan() {
        super();
    }
}
