package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of checking whether a link may be opened.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VerifyLinkResult extends ResultBase {
}
