/*
 * Wraps a SnappyDB key-value store opened on the application context. It keeps favorite posts
 * under "post_id_" keys, offline post details under "offline_post_id_" keys, and a suggestion list
 * under one constant key. Every access first goes through isOpen, which, on a missing or closed
 * handle, reopens the store by calling configSnappyDB again. The retry counter is shared by all
 * calls and is never reset, so at most one reopen happens for the object's whole life. Most public
 * methods are synchronized and catch their failures, returning false, an empty result or null
 * instead of throwing.
 */
package com.vb.mcpk.application;

import com.crashlytics.android.Crashlytics;
import com.esotericsoftware.kryo.Kryo;
import com.snappydb.DB;
import com.snappydb.SnappyDB;
import com.snappydb.SnappydbException;
import com.vb.mcpk.datamodels.CategoryPostsModel;
import com.vb.mcpk.datamodels.PostDetailModel;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SnappyDatabase {

    private AppManager application;
    private DB snappyDB;
    /**
     * Starts at 1, and isOpen raises it to 2 just before its single reopen attempt. Nothing resets
     * it, so later closed-store calls just fail. configSnappyDB reports errors to Crashlytics only
     * once it is above 1.
     */
    private int retry = 1;

    SnappyDatabase(AppManager application) {
        this.application = application;
        configSnappyDB();
    }

    private synchronized void configSnappyDB() {
        try {
            // The catch also covers native-library and class-loading Errors, so a failed load
            // leaves snappyDB null instead of crashing the constructor.
            snappyDB = SnappyDB.with(application);
            registerClasses();
        } catch (Exception | ExceptionInInitializerError | UnsatisfiedLinkError | NoClassDefFoundError e) {
            // Only the failure of the reopen (retry 2) is reported.
            if (retry > 1) {
                application.getCrashlytics();
                Crashlytics.logException(new Exception(SnappyDatabase.class.getSimpleName() + " " + e.getMessage() + AppUtils.getCurrentDateTime()));
            }
            e.printStackTrace();
        }
    }

    private synchronized void registerClasses() {
        // Kryo registration has to follow each successful open. Going through isOpen here means a
        // handle that is not open uses up the single reopen attempt.
        if (isOpen()) {
            Kryo kryo = snappyDB.getKryoInstance();
            kryo.register(PostDetailModel.class);
            kryo.register(CategoryPostsModel.class);
            kryo.register(Object.class);
        }
    }

    //Close db instance
    synchronized void closeDb() {
        try {
            if (isOpen()) {
                snappyDB.close();
            }
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
    }

    public synchronized List<CategoryPostsModel> getListFromDB() {
        List<CategoryPostsModel> posts = new ArrayList<>();
        try {
            if (isOpen() && snappyDB.exists(Constants.SUGGESTION_LIST)) {
                // Arrays.asList returns a fixed-size list backed by the array. When data is found,
                // callers cannot add to or remove from it, unlike the empty ArrayList returned
                // otherwise.
                posts = Arrays.asList(snappyDB.getObjectArray(Constants.SUGGESTION_LIST, CategoryPostsModel.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return posts;

    }

    public synchronized boolean storeFavoriteRecipe(CategoryPostsModel data) {
        // Gives true only when a new entry is written. An existing key, a closed store or an
        // exception gives false, so a post already saved is never overwritten.
        boolean[] isStore = {false};
        // For example, postId 42 gives the key "post_id_42".
        final String key = "post_id_" + data.postId;
        try {
            if (isOpen() && !snappyDB.exists(key)) {
                snappyDB.put(key, data);
                isStore[0] = true;
            }
        } catch (SnappydbException | NullPointerException e) {
            e.printStackTrace();
        }
        return isStore[0];
    }

    public synchronized boolean storeOfflineRecipe(PostDetailModel data) {
        boolean[] isStore = {false};
        // For example, id 7 gives "offline_post_id_7", the same key that deletePost("7") builds
        // and removes.
        final String key = "offline_post_id_" + data.id;
        try {
            if (isOpen() && !snappyDB.exists(key)) {
                snappyDB.put(key, data);
                isStore[0] = true;
            }
        } catch (SnappydbException | NullPointerException e) {
            e.printStackTrace();
        }
        return isStore[0];
    }

    public synchronized boolean storeArrayData(ArrayList<CategoryPostsModel> data) {
        final String key = Constants.SUGGESTION_LIST;
        // Removes the old entry first so the list is replaced as a whole. If the store then turns
        // out closed, the put is skipped, the old list is already gone, and the method returns
        // false.
        deleteKey(key);
        boolean[] isStore = {false};
        try {
            if (isOpen()) {
                // Stored as an array so that getListFromDB can read it back with getObjectArray.
                snappyDB.put(key, data.toArray());
                isStore[0] = true;
            }
        } catch (SnappydbException | NullPointerException e) {
            e.printStackTrace();
        }
        return isStore[0];
    }

    public synchronized boolean deleteKey(String key) {
        try {
            if (isOpen() && snappyDB.exists(key)) {
                snappyDB.del(key);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public synchronized boolean isKeyExists(String key) {
        boolean[] isExist = {false};
        try {
            // Returns true when the store is not open as well as when the key exists. It returns
            // false only for an absent key in an open store, or on an exception.
            if (!isOpen() || snappyDB.exists(key)) {
                isExist[0] = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExist[0];
    }

    public ArrayList<CategoryPostsModel> getFavoritePosts() {
        ArrayList<CategoryPostsModel> posts = new ArrayList<>();
        try {
            if (isOpen()) {
                // Each matching key is read as a CategoryPostsModel. If a read throws partway
                // through, the posts gathered so far are still returned.
                String[] keys = snappyDB.findKeys("post_id_");
                for (String key : keys) {
                    CategoryPostsModel post = snappyDB.getObject(key, CategoryPostsModel.class);
                    posts.add(post);
                }
            }
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        return posts;
    }

    /**
     * Takes the full key, for example "offline_post_id_7", whereas deletePost takes only the id.
     */
    public PostDetailModel getOfflinePost(String key) {
        PostDetailModel post = null;
        try {
            if (isOpen() && isKeyExists(key)) {
                post = snappyDB.getObject(key, PostDetailModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return post;
    }

    public synchronized String[] findKeys(String prefix) {
        // Returns an empty array, never null, when the store is closed or the lookup fails.
        String[] keys = new String[0];
        if (isOpen()) {
            try {
                keys = snappyDB.findKeys(prefix);
            } catch (SnappydbException e) {
                e.printStackTrace();
            }
        }
        return keys;
    }

    public synchronized boolean deletePost(String postId) {
        try {
            if (isOpen() && snappyDB.exists("offline_post_id_" + postId)) {
                PostDetailModel postDetail = snappyDB.getObject("offline_post_id_" + postId, PostDetailModel.class);
                // The record's video, thumbnail and banner fields are used as local file paths.
                // Those files are deleted before the record itself, and a missing file is skipped
                // without error.
                if (!AppUtils.isEmpty(postDetail.videoUrl)) {
                    new File(postDetail.videoUrl).delete();
                }
                if (!AppUtils.isEmpty(postDetail.thumbnailUrl)) {
                    new File(postDetail.thumbnailUrl).delete();
                }
                if (!AppUtils.isEmpty(postDetail.bannerLink)) {
                    new File(postDetail.bannerLink).delete();
                }
                snappyDB.del("offline_post_id_" + postId);
                return true;
            }
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isOpen() {
        try {
            // On the first call with a null or closed handle, retry goes from 1 to 2 and the store
            // is reopened. The recursive call then returns the new state and cannot retry again,
            // because retry is now 2.
            if ((snappyDB != null) && snappyDB.isOpen()) {
                return true;
            } else if (retry <= 1) {
                retry++;
                configSnappyDB();
                return isOpen();
            }
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        return false;
    }
}
