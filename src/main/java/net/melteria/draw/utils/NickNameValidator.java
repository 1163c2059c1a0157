package net.melteria.draw.utils;

import android.text.TextUtils;

import net.melteria.draw.R;
import net.melteria.draw.view.CompatibalTextInputLayut;

public class NickNameValidator {

    public static void validate(String nickname, int maxLength, Callbacks.OutcomeListener listener) {
        if (TextUtils.isEmpty(nickname.trim())) {
            listener.onError(StringDecoder.StringCipher.decrypt(""));
            return;
        }
        if (!nickname.matches(StringDecoder.StringCipher.decrypt(""))) {
            listener.onError(ResourceHelper.getString(R.string.nick_characters));
            return;
        }
        if (nickname.length() > maxLength) {
            listener.onError(StringDecoder.StringCipher.decrypt(""));
            return;
        }

        listener.onSuccess();
    }

    public static boolean validateInput(int target, String text, CompatibalTextInputLayut textInputLayout) {
        if (TextUtils.isEmpty(text.trim())) {
            textInputLayout.setError(StringDecoder.StringCipher.decrypt(
                    target == 1 ?
                            "" : ""));
            return false;
        }
        if (!text.matches(StringDecoder.StringCipher.decrypt(""))) {
            textInputLayout.setError(ResourceHelper.getString(R.string.nick_characters));
            return false;
        }
        if (DeviceUtils.getStringWidth(text) > 20) {
            textInputLayout.setError(StringDecoder.StringCipher.decrypt(""));
            return false;
        }
        return true;
    }
}
