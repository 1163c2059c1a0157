package net.melteria.draw.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import net.melteria.draw.model.result.ResultBase;

/**
 * Answer of the drawing idea types.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IdeaTypeBean extends ResultBase {
}
