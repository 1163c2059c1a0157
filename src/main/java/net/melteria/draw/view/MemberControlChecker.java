/*
 * Check that reports whether a given member is in the implementer's control.
 */
package net.melteria.draw.view;

import net.melteria.draw.paint.model.WebSocketDataEntity;

public interface MemberControlChecker {
    boolean isInMyControl(WebSocketDataEntity.Member member);
}
