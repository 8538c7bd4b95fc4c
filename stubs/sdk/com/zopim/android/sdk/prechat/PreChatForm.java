// Stand-in for Zopim Chat SDK 1.x's PreChatForm: which visitor fields the pre-chat form asks for.
package com.zopim.android.sdk.prechat;

public class PreChatForm {

    /**
     * Only REQUIRED is defined here; the SDK's Field also offers OPTIONAL and NOT_REQUIRED.
     */
    public enum Field {
        REQUIRED
    }

    private final Field name;
    private final Field phoneNumber;
    private final Field email;

    private PreChatForm(Field name, Field phoneNumber, Field email) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.email = email;
    }

    public static class Builder {

        private Field name;
        private Field phoneNumber;
        private Field email;

        public Builder name(Field field) {
            name = field;
            return this;
        }

        public Builder phoneNumber(Field field) {
            phoneNumber = field;
            return this;
        }

        public Builder email(Field field) {
            email = field;
            return this;
        }

        public PreChatForm build() {
            return new PreChatForm(name, phoneNumber, email);
        }
    }
}
