/*
 * Adds no fields, so a register response is read only for the shared ResultBase fields, and
 * unknown keys are skipped.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterResult extends ResultBase {
}
