package net.melteria.draw.model.socket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The signed-in user as the multiplayer room socket knows it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SocketUser extends BaseModel {

}
