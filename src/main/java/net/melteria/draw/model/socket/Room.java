package net.melteria.draw.model.socket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A multiplayer drawing room in the room list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Room extends BaseModel {

    /**
     * Only the name is added; the other fields are inherited from BaseModel.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
