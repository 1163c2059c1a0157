package net.evretro.logreport;

public final class R {
    private R(){}
}
