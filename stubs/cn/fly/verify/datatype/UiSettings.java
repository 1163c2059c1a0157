// Stand-in for the one-tap carrier sign-in SDK's page settings (cn.fly.verify, not served by Maven Central).
package cn.fly.verify.datatype;

import java.util.HashMap;

/** The look of the one-tap sign-in page, by setting name. */
public class UiSettings {
    private final HashMap<String, Object> values;

    private UiSettings(HashMap<String, Object> values) {
        this.values = values;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public static class Builder {
        private final HashMap<String, Object> values = new HashMap<>();

        public Builder setNavColorId(int value) {
            values.put("NavColorId", value);
            return this;
        }

        public Builder setBackgroundImgId(android.graphics.drawable.Drawable value) {
            values.put("BackgroundImgId", value);
            return this;
        }

        public Builder setNavCloseImgId(int value) {
            values.put("NavCloseImgId", value);
            return this;
        }

        public Builder setLogoHidden(boolean value) {
            values.put("LogoHidden", value);
            return this;
        }

        public Builder setNumberColorId(int value) {
            values.put("NumberColorId", value);
            return this;
        }

        public Builder setNumberSizeId(int value) {
            values.put("NumberSizeId", value);
            return this;
        }

        public Builder setSwitchAccHidden(boolean value) {
            values.put("SwitchAccHidden", value);
            return this;
        }

        public Builder setLoginBtnImgId(android.graphics.drawable.Drawable value) {
            values.put("LoginBtnImgId", value);
            return this;
        }

        public Builder setLoginBtnTextId(int value) {
            values.put("LoginBtnTextId", value);
            return this;
        }

        public Builder setLoginBtnTextColorId(int value) {
            values.put("LoginBtnTextColorId", value);
            return this;
        }

        public Builder setLoginBtnTextSize(int value) {
            values.put("LoginBtnTextSize", value);
            return this;
        }

        public Builder setCheckboxHidden(boolean value) {
            values.put("CheckboxHidden", value);
            return this;
        }

        public Builder setCheckboxDefaultState(boolean value) {
            values.put("CheckboxDefaultState", value);
            return this;
        }

        public Builder setAgreementTextSize(int value) {
            values.put("AgreementTextSize", value);
            return this;
        }

        public Builder setAgreementColorId(int value) {
            values.put("AgreementColorId", value);
            return this;
        }

        public Builder setCusAgreementNameId1(int value) {
            values.put("CusAgreementNameId1", value);
            return this;
        }

        public Builder setCusAgreementUrl1(String value) {
            values.put("CusAgreementUrl1", value);
            return this;
        }

        public Builder setCusAgreementColor1(int value) {
            values.put("CusAgreementColor1", value);
            return this;
        }

        public Builder setCusAgreementNameId2(int value) {
            values.put("CusAgreementNameId2", value);
            return this;
        }

        public Builder setCusAgreementUrl2(String value) {
            values.put("CusAgreementUrl2", value);
            return this;
        }

        public Builder setCusAgreementColor2(int value) {
            values.put("CusAgreementColor2", value);
            return this;
        }

        public Builder setAgreementGravityLeft(boolean value) {
            values.put("AgreementGravityLeft", value);
            return this;
        }

        public Builder setAgreementBaseTextColorId(int value) {
            values.put("AgreementBaseTextColorId", value);
            return this;
        }

        public Builder setSloganTextSize(int value) {
            values.put("SloganTextSize", value);
            return this;
        }

        public Builder setSloganTextColor(int value) {
            values.put("SloganTextColor", value);
            return this;
        }

        public Builder setAgreementTextStart(int value) {
            values.put("AgreementTextStart", value);
            return this;
        }

        public Builder setAgreementTextAnd1(int value) {
            values.put("AgreementTextAnd1", value);
            return this;
        }

        public Builder setAgreementTextAnd2(int value) {
            values.put("AgreementTextAnd2", value);
            return this;
        }

        public Builder setAgreementTextEnd(String value) {
            values.put("AgreementTextEnd", value);
            return this;
        }

        public Builder setAgreementCmccText(int value) {
            values.put("AgreementCmccText", value);
            return this;
        }

        public Builder setAgreementCuccText(int value) {
            values.put("AgreementCuccText", value);
            return this;
        }

        public Builder setAgreementCtccText(int value) {
            values.put("AgreementCtccText", value);
            return this;
        }

        public UiSettings build() {
            return new UiSettings(new HashMap<>(values));
        }
    }
}
