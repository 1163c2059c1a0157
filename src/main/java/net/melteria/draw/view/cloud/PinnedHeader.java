package net.melteria.draw.view.cloud;

import android.graphics.Rect;

public interface PinnedHeader {
  int getPinnedPosition();
  Rect getHeaderBounds();
  Rect getActionBounds();
}
