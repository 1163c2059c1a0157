/*
 * Pairs a DrawIdea reference with a boolean flag, both public and set at construction.
 */
package app.event;

import net.melteria.draw.model.result.idea.DrawIdea;

public class IdeaFlag {
    public DrawIdea idea;
    public boolean flag;

    public IdeaFlag(DrawIdea idea, boolean flag) {
        this.idea = idea;
        this.flag = flag;
    }
}
