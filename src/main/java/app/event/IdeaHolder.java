/*
 * Wraps a single DrawIdea reference in a mutable public field.
 */
package app.event;

import net.melteria.draw.model.result.idea.DrawIdea;

public class IdeaHolder {
    public DrawIdea idea;

    public IdeaHolder(DrawIdea idea) {
        this.idea = idea;
    }


}
