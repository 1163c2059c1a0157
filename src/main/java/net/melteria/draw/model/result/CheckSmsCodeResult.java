package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of checking an SMS code.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckSmsCodeResult extends ResultBase {
}
