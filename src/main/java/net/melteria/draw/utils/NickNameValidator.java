package net.melteria.draw.utils;

import android.text.TextUtils;

import net.melteria.draw.R;
import net.melteria.draw.view.CompatibalTextInputLayut;
import app.callback.OutcomeListener;
import app.crypto.StringCipher;

public class NickNameValidator {

    public static void validate(String nickname, int maxLength, OutcomeListener listener) {
        if (TextUtils.isEmpty(nickname.trim())) {
            listener.onError(StringCipher.decrypt(""));
            return;
        }
        if (!nickname.matches(StringCipher.decrypt(""))) {
            listener.onError(ResourceHelper.getString(R.string.nick_characters));
            return;
        }
        if (nickname.length() > maxLength) {
            listener.onError(StringCipher.decrypt(""));
            return;
        }

        listener.onSuccess();
    }

    public static boolean validateInput(int target, String text, CompatibalTextInputLayut textInputLayout) {
        if (TextUtils.isEmpty(text.trim())) {
            textInputLayout.setError(StringCipher.decrypt(
                    target == 1 ?
                            "" : ""));
            return false;
        }
        if (!text.matches(StringCipher.decrypt(""))) {
            textInputLayout.setError(ResourceHelper.getString(R.string.nick_characters));
            return false;
        }
        if (DeviceUtils.getStringWidth(text) > 20) {
            textInputLayout.setError(StringCipher.decrypt(""));
            return false;
        }
        return true;
    }
}
