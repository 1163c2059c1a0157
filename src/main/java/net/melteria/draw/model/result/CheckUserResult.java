/*
 * Adds nothing to ResultBase. It gives that response its own type, with unknown keys ignored.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckUserResult extends ResultBase {

}
