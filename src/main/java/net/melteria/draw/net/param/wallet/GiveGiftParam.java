/*
 * Defines a gift request expecting a GiveGiftResult under code 102006. The constructor copies the
 * gift, target, words and view settings as given and changes only the password before storing it.
 */
package net.melteria.draw.net.param.wallet;

import net.melteria.draw.model.result.GiveGiftResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.utils.Md5Util;

import app.state.AppState;

import app.crypto.StringCipher;

public class GiveGiftParam implements IParam {

    private int userId = AppState.currentUser.getId();
    /**
     * giftId and words are public and can be changed after construction. The private fields have
     * no setters, so only the constructor assigns them.
     */
    public int giftId;
    private int targetType;
    private int targetValue;
    public String words;
    private String pwd;
    private int from;
    private int view;
    private int type;

    public GiveGiftParam(int giftId, int targetType, int targetValue, String words, String password, int from, int view, int type) {
        this.giftId = giftId;
        this.targetType = targetType;
        this.targetValue = targetValue;
        this.words = words;
        // Only the value returned by Md5Util.md5 is stored; the plain password is not kept in any
        // field.
        this.pwd = Md5Util.md5(password);
        this.from = from;
        this.view = view;
        this.type = type;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return GiveGiftResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwYZBx1BEwgGFTcICBA3Qg==");
    }

    @Override
    public int code() {
        return 102006;
    }
}
