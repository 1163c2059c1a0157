package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of extending a room's time.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExtendTimeResult extends ResultBase {
}
