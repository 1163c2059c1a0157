package net.melteria.draw.model.socket;

public class BaseModel {
}
