// Stand-in for the Facebook Android SDK's CallbackManager. The stand-in LoginManager answers at once, so
// no activity result ever belongs to the SDK and onActivityResult always returns false.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
