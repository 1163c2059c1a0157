package net.melteria.draw.model.net;

import app.crypto.StringCipher;

public class CheckNetConstants {
    public final static String appHuashijieArt = StringCipher.decrypt("");
    public final static String appMjingArt = StringCipher.decrypt("");
    public final static String staticHuashiJieArt = StringCipher.decrypt("");
    public final static String cloudHuashiJieArt = StringCipher.decrypt("");
    public final static String apiMelteriaNet = StringCipher.decrypt("");
    public final static String staticMelteriaNet = StringCipher.decrypt("");
}
