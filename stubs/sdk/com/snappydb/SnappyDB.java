// Stand-in for SnappyDB 0.5's SnappyDB (its native LevelDB can't load here): opens the default store,
// <files dir>/snappydb, as a DB kept for the process (a closed one is opened again).
package com.snappydb;

import android.content.Context;

import java.io.File;

public class SnappyDB {

    private static DB singleton;

    public static synchronized DB with(Context context) throws SnappydbException {
        if (singleton == null || !singleton.isOpen()) {
            singleton = new DB(new File(context.getFilesDir(), "snappydb"), context.getClassLoader());
        }
        return singleton;
    }
}
