// Stand-in for the Geetest OneLogin one-click login SDK (not served): the look of its login page,
// which is never shown here, so the builder keeps nothing.
package com.geetest.onelogin.config;

public class OneLoginThemeConfig {

    public static class Builder {

        public Builder setDialogTheme(boolean dialog, int width, int height, int x, int y, boolean bottom, boolean webBg) {
            return this;
        }

        public Builder setAuthBGImgPath(String path) {
            return this;
        }

        public Builder setAuthNavTextView(String text, int color, int size, boolean hidden, String webText, int webColor, int webSize) {
            return this;
        }

        public Builder setAuthNavReturnImgView(String image, int width, int height, boolean hidden, int x) {
            return this;
        }

        public Builder setLogoImgView(String image, int width, int height, boolean hidden, int y, int bottomY, int x) {
            return this;
        }

        public Builder setSloganView(int color, int size, int y, int bottomY, int x) {
            return this;
        }

        public Builder setNumberView(int color, int size, int y, int bottomY, int x) {
            return this;
        }

        public Builder setPrivacyAddFrenchQuotes(boolean quotes) {
            return this;
        }

        public Builder setPrivacyLayout(int width, int y, int bottomY, int x, boolean center) {
            return this;
        }

        public Builder setPrivacyClauseView(int baseColor, int clauseColor, int size) {
            return this;
        }

        public Builder setPrivacyCheckBox(String unchecked, String checked, boolean isChecked, int width, int height, int y) {
            return this;
        }

        public Builder setPrivacyTextView(String before, String and, String separator, String after) {
            return this;
        }

        public Builder setPrivacyClauseText(String name1, String url1, String name2, String url2, String name3, String url3) {
            return this;
        }

        public Builder setProtocolShakeStyle(ProtocolShakeStyle style) {
            return this;
        }

        public Builder setLogBtnLayout(String image, String unchecked, int width, int height, int y, int bottomY, int x) {
            return this;
        }

        public Builder setLogBtnTextView(String text, int color, int size) {
            return this;
        }

        public Builder setLogBtnLoadingView(String image, int width, int height, int right) {
            return this;
        }

        public Builder setSwitchViewLayout(String image, int width, int height) {
            return this;
        }

        public Builder setSwitchView(String text, int color, int size, boolean hidden, int y, int bottomY, int x) {
            return this;
        }

        /**
         * Every call returns a new, empty config; in the Geetest SDK the built config carries the
         * page styling given to the setters.
         */
        public OneLoginThemeConfig build() {
            return new OneLoginThemeConfig();
        }
    }
}
