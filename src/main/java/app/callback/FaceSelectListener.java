/*
 * Notified when a comment face is chosen, with its type, code and item, or when the choice is
 * reset.
 */
package app.callback;

import net.melteria.draw.model.CommentFaceModel;

public interface FaceSelectListener {

    void onFaceSelected(int faceType, String faceCode, CommentFaceModel.FaceItem faceItem);

    void onFaceReset();
}
