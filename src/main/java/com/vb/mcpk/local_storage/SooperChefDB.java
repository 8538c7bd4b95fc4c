/*
 * Keeps the app's recipe data in a local SQLite database that is opened through an asset-backed
 * helper. It holds categories per language, suggestion posts, recipe posts with per-language text,
 * and links between categories and posts. Each public method first calls openDB, which lazily
 * opens or reopens one shared handle, so calls still work after close(). A recipe is split over
 * two tables: one holds language-neutral post fields and flags, the other is keyed by post id and
 * language. Reads join the two on id and language, and writes go to both inside one transaction.
 * The store methods read the existing row first and carry forward the flags or download paths they
 * are not meant to change, then hand off to updateRecipeRecord to update or insert.
 */
package com.vb.mcpk.local_storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import com.vb.mcpk.datamodels.CategoriesRecipeModel;
import com.vb.mcpk.datamodels.CategoryPostRL;
import com.vb.mcpk.datamodels.CategoryPostsModel;
import com.vb.mcpk.datamodels.PostDetailModel;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.LanguageEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one helper and one SQLiteDatabase handle per instance, and every query and write goes
 * through the db field after openDB has run. The list-returning methods build fresh lists from
 * cursors and close each cursor before returning.
 */
public class SooperChefDB {
    private static final String TAG = SooperChefDB.class.getSimpleName();
    /**
     * File name given to the asset helper, which uses it both for the database on the device and
     * for the packaged copy it starts from.
     */
    private static final String DATABASE_NAME = "SooperChefDB.db";
    private static final String TABLE_SC_CATEGORIES = "sc_categories";
    private static final String TABLE_SC_CATEGORY_POSTS = "sc_category_posts";
    private static final String TABLE_SC_SUGGESTION_POSTS = "sc_suggestion_posts";
    private static final String TABLE_SC_CATEGORY_POST_RL = "sc_category_post_rl";
    /**
     * Holds the per-language text of a post, keyed by post_id and post_language, and is joined to
     * sc_category_posts on id = post_id.
     */
    private static final String TABLE_SC_MULTI_LANGUAGE_POST_DATA = "sc_multi_language_post_data";

    //Table Columns for DB tables:
    private static final String KEY_ID = "id"; //long
    /**
     * Category key. Together with the language column it identifies one category row, so the same
     * term id can appear once per language.
     */
    private static final String KEY_TERM_ID = "term_id"; //long
    private static final String KEY_CATEGORY_NAME = "category_name"; //String
    private static final String KEY_POST_DATE = "post_date"; //String
    private static final String KEY_THUMBNAIL_URL = "thumbnail_url"; //String
    private static final String KEY_VIDEO_URL = "video_url"; //String
    private static final String KEY_GUID = "guid"; //String
    private static final String KEY_BANNER_LINK = "banner_link"; //String
    private static final String KEY_BANNER_TO_LINK = "banner_to_link"; //String
    private static final String KEY_VERTICAL_VIDEO = "vertical_video"; //String
    /**
     * Boolean flags are written from Java booleans, which Android's SQLite stores as 1 or 0. Reads
     * treat any value above 0 as true, and the favorite and download queries compare with =1.
     */
    private static final String KEY_IS_FAVORITE = "is_favorite"; //boolean
    private static final String KEY_IS_OFFLINE = "is_offline"; //boolean
    private static final String KEY_OFFLINE_VIDEO_URL = "offline_video_url"; //String
    private static final String KEY_OFFLINE_THUMBNAIL_URL = "offline_thumbnail_url"; //String
    private static final String KEY_OFFLINE_BANNER_LINK = "offline_banner_link"; //String
    /**
     * category_id and post_id form the link rows of sc_category_post_rl. post_id is also the
     * column in the language table that points back to sc_category_posts.id.
     */
    private static final String KEY_CATEGORY_ID = "category_id"; //long
    private static final String KEY_POST_ID = "post_id"; //long
    private static final String KEY_POST_TITLE = "post_title"; //String
    private static final String KEY_POST_CONTENT = "post_content"; //String
    private static final String KEY_RECIPE_DOWNLOADABLE_LINK = "recipe_downloadable_link"; //String
    private static final String KEY_RECIPE_METHOD = "recipe_method"; //String
    private static final String KEY_SERVE_PRESON = "serve_person"; //String
    private static final String KEY_PREPARATION_TIME = "preparation_time"; //String
    private static final String KEY_COOKING_TIME = "cooking_time"; //String
    private static final String KEY_POST_INGREDIENTS = "post_ingredients"; //String
    private static final String KEY_LANGUAGE = "language"; //String
    /**
     * Language column of the multi-language post table. The plain language column above belongs to
     * sc_categories.
     */
    private static final String KEY_POST_LANGUAGE = "post_language"; //String
    /**
     * Channel id is stored as text, so the home screen query binds its int channel id as a decimal
     * string.
     */
    private static final String KEY_CHANNEL_ID = "channel_id"; //String
    private static final String KEY_CHANNEL_NAME = "channel_name"; //String
    private static final String KEY_CHANNEL_LOGO = "channel_logo"; //String

    /******************************************************************************
     *Section Intitiates with Database Variables
     **************************************************************************************
     */
    private final int DB_VERSION = 6;
    private final int DB_01 = 1;
    private final int DB_02 = 2;
    private final int DB_03 = 3;
    private final int DB_04 = 4;
    private final int DB_05 = 5;
    private final int DB_06 = 6;
    /**
     * Created once in the constructor. openDB uses it to obtain the handle each time the handle
     * has to be replaced.
     */
    private final SooperChefDBHelper dbHelper;
    /**
     * Projection for category reads; getCategoriesCursor pairs it with a distinct query so
     * identical rows come back once.
     */
    private static final String[] SC_CATEGORIES_SELECT_ALL = new String[]{
            TABLE_SC_CATEGORIES + "." + KEY_TERM_ID,
            TABLE_SC_CATEGORIES + "." + KEY_LANGUAGE,
            TABLE_SC_CATEGORIES + "." + KEY_CATEGORY_NAME
    };

    /**
     * Only the four columns that extractCategoryPostFromCursorRow reads from the suggestion table.
     */
    private static final String[] SC_SUGGESTION_POSTS_SELECT_ALL = new String[]{
            TABLE_SC_SUGGESTION_POSTS + "." + KEY_ID,
            TABLE_SC_SUGGESTION_POSTS + "." + KEY_POST_DATE,
            TABLE_SC_SUGGESTION_POSTS + "." + KEY_POST_TITLE,
            TABLE_SC_SUGGESTION_POSTS + "." + KEY_THUMBNAIL_URL
    };

    private static final String[] SC_CATEGORY_POSTS_SELECT_ALL = new String[]{
            TABLE_SC_CATEGORY_POSTS + "." + KEY_ID,
            TABLE_SC_CATEGORY_POSTS + "." + KEY_POST_DATE,
            TABLE_SC_CATEGORY_POSTS + "." + KEY_THUMBNAIL_URL,
            TABLE_SC_CATEGORY_POSTS + "." + KEY_VIDEO_URL,
            TABLE_SC_CATEGORY_POSTS + "." + KEY_GUID,
            TABLE_SC_CATEGORY_POSTS + "." + KEY_BANNER_LINK,
            TABLE_SC_CATEGORY_POSTS + "." + KEY_BANNER_TO_LINK,
            TABLE_SC_CATEGORY_POSTS + "." + KEY_VERTICAL_VIDEO,
            TABLE_SC_CATEGORY_POSTS + "." + KEY_IS_FAVORITE,
            TABLE_SC_CATEGORY_POSTS + "." + KEY_IS_OFFLINE,
            TABLE_SC_CATEGORY_POSTS + "." + KEY_OFFLINE_VIDEO_URL,
            TABLE_SC_CATEGORY_POSTS + "." + KEY_OFFLINE_THUMBNAIL_URL,
            TABLE_SC_CATEGORY_POSTS + "." + KEY_OFFLINE_BANNER_LINK,
            TABLE_SC_CATEGORY_POSTS + "." + KEY_CHANNEL_ID,
            TABLE_SC_CATEGORY_POSTS + "." + KEY_CHANNEL_NAME,
            TABLE_SC_CATEGORY_POSTS + "." + KEY_CHANNEL_LOGO
    };

    /**
     * Only category and post ids are read from the link table; getCategoryRecipies then fetches
     * each post's details separately.
     */
    private static final String[] SC_CATEGORY_POST_RL_SELECT_ALL = new String[]{
            TABLE_SC_CATEGORY_POST_RL + "." + KEY_CATEGORY_ID,
            TABLE_SC_CATEGORY_POST_RL + "." + KEY_POST_ID
    };

    /**
     * Shared handle, replaced by openDB whenever it is null, closed or read-only. close() leaves
     * the field set but closed, so the next openDB call reopens it.
     */
    private SQLiteDatabase db;


    /**
     * The database is opened right away, so a new instance is ready for reads and writes.
     */
    public SooperChefDB(Context ctx){
        dbHelper = new SooperChefDBHelper(ctx, DATABASE_NAME, null, DB_VERSION);
        openDB();
    }

    //---opens the database---
    private synchronized void openDB() {
        // A read-only handle also triggers a retry, so a handle from the readable fallback below
        // gets another chance at being writable on each call.
        if (db == null || !db.isOpen() || db.isReadOnly()) {
            try {
                db = dbHelper.getWritableDatabase();
            } catch (SQLException e) {
                e.printStackTrace();
                // When a writable handle cannot be obtained, a readable one is used so that
                // queries can still run.
                db = dbHelper.getReadableDatabase();
            }
        }
    }

    /*******************Retrieve Records out of Database**************************************/

    public ArrayList<CategoriesRecipeModel> getCategories(LanguageEnum languageEnum){
        // Rows are read in cursor order. A language with no categories gives an empty list, never
        // null.
        Cursor c = getCategoriesCursor(languageEnum);
        ArrayList<CategoriesRecipeModel> categories = new ArrayList<>(c.getCount());
        if(c.moveToFirst()){
            do{
                CategoriesRecipeModel category = extractCategoryFromCursor(c);
                categories.add(category);
            }while(c.moveToNext());
        }
        c.close();
        return categories;
    }

    /**
     * Maps one category row. The term id is read with getInt, so it is held as an int in the
     * model.
     */
    private CategoriesRecipeModel extractCategoryFromCursor(Cursor cursor){

        CategoriesRecipeModel category = new CategoriesRecipeModel();

        category.id = cursor.getInt(cursor.getColumnIndex(KEY_TERM_ID));
        category.name = cursor.getString(cursor.getColumnIndex(KEY_CATEGORY_NAME));

        return category;
    }

    //---retrieves all the categories of a language---
    private Cursor getCategoriesCursor(LanguageEnum languageEnum) {
        openDB();

        // The distinct flag collapses identical rows, and the enum's language string is bound as
        // the only selection argument.
        return db.query(true, TABLE_SC_CATEGORIES, SC_CATEGORIES_SELECT_ALL, KEY_LANGUAGE +"=?", new String[]{languageEnum.getLanguage()},
                null, null, null, null);
    }

    /************
     * End
     ***********/

    /*******************Suggesstion Records*******************/

    //---inserts the suggestion posts---
    public void storeArrayData(ArrayList<CategoryPostsModel> suggestionPosts) {
        openDB();
        // One ContentValues is reused for all rows. Each pass sets all four keys again, so no
        // value carries over from the previous post.
        ContentValues values = new ContentValues();
        // All inserts share one transaction that is committed only at the end, so the whole batch
        // becomes visible together.
        db.beginTransaction();
        for(CategoryPostsModel model: suggestionPosts){
            try {
                //here we are preparing data to store
                values.put(KEY_ID, model.postId);
                values.put(KEY_POST_DATE, model.postDate);
                values.put(KEY_POST_TITLE, model.postTitle);
                values.put(KEY_THUMBNAIL_URL, model.thumbnailUrl);

                // A row that violates a table constraint is skipped rather than failing the batch.
                // Any other exception for one post is printed and the loop moves on to the next
                // post.
                db.insertWithOnConflict(TABLE_SC_SUGGESTION_POSTS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // setTransactionSuccessful must come before endTransaction for the inserts to be
        // committed. An empty list still opens and commits an empty transaction.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public List<CategoryPostsModel> getSuggestionFromDB(){
        //Initiates a request to get all suggestion from database
        Cursor c = getSuggestgionPostsCursor();
        List<CategoryPostsModel> posts;

        try {
            // The row count only sizes the list; if reading it throws, an empty list with default
            // capacity is used instead.
            posts = new ArrayList<>(c.getCount());
        }catch (Exception ex){
            posts = new ArrayList<>();
        }
        if(c.moveToFirst()){
            do{
                CategoryPostsModel categoryPost = extractCategoryPostFromCursorRow(c);
                posts.add(categoryPost);
            }while(c.moveToNext());
        }
        c.close();
        return posts;
    }


    /**
     * Reads only the four suggestion columns; the other CategoryPostsModel fields keep their
     * defaults.
     */
    private CategoryPostsModel extractCategoryPostFromCursorRow(Cursor cursor){
        CategoryPostsModel post = new CategoryPostsModel();
        post.postId = cursor.getLong(cursor.getColumnIndex(KEY_ID));
        post.postDate = cursor.getString(cursor.getColumnIndex(KEY_POST_DATE));
        post.postTitle = cursor.getString(cursor.getColumnIndex(KEY_POST_TITLE));
        post.thumbnailUrl = cursor.getString(cursor.getColumnIndex(KEY_THUMBNAIL_URL));
        return post;
    }

    private Cursor getSuggestgionPostsCursor(){
        openDB();

        // Sorted by id descending, so stored ids 5, 9 and 7 come back as 9, 7, 5.
        return db.query(TABLE_SC_SUGGESTION_POSTS, SC_SUGGESTION_POSTS_SELECT_ALL,null, null,
                null, null, "id DESC");
    }

    /**
     * Reports whether the suggestion table holds at least one row; a query that throws counts as
     * no data.
     */
    public boolean isPostDataExist(){
        boolean isExist = false;
        try{
            Cursor c = getSuggestgionPostsCursor();
            if(c != null && c.getCount() > 0){
                isExist = true;
            }
            c.close();
        }catch (Exception ex){
            isExist = false;
        }
        return isExist;
    }

    /***************Recipe Records********************************/

    public void storeRecipe(PostDetailModel postDetailModel, LanguageEnum languageEnum) {

       // Looks up the post in this language only, so a post stored only in another language counts
       // as absent here and takes the insert path. When the post is found, the favorite and
       // offline flags and the local file paths are copied from the stored row, so refreshed
       // content keeps them.
       PostDetailModel existingModel = getRecipeDetail(postDetailModel.id, languageEnum);
       if(existingModel != null){
           postDetailModel.isFavorite = existingModel.isFavorite;
           postDetailModel.isOffline = existingModel.isOffline;
           postDetailModel.downloadedVideoUrl = existingModel.downloadedVideoUrl;
           postDetailModel.downloadedThumbnailUrl = existingModel.downloadedThumbnailUrl;
           postDetailModel.downloadedBannerLink = existingModel.downloadedBannerLink;
           updateRecipeRecord(postDetailModel, true, languageEnum, true);
       }else{
           updateRecipeRecord(postDetailModel, false, languageEnum, true);
       }
    }

    /**
     * Works like storeRecipe, except that isFavorite comes from the caller while the offline state
     * and local paths come from the stored row. Toggling favorite on a downloaded recipe therefore
     * keeps its downloaded files linked.
     */
    public void storeFavoriteRecipe(PostDetailModel postDetailModel, LanguageEnum languageEnum) {

        PostDetailModel existingModel = getRecipeDetail(postDetailModel.id, languageEnum);
        if(existingModel != null){
            postDetailModel.isOffline = existingModel.isOffline;
            postDetailModel.downloadedVideoUrl = existingModel.downloadedVideoUrl;
            postDetailModel.downloadedThumbnailUrl = existingModel.downloadedThumbnailUrl;
            postDetailModel.downloadedBannerLink = existingModel.downloadedBannerLink;
            updateRecipeRecord(postDetailModel, true, languageEnum, false);
        }else{
            updateRecipeRecord(postDetailModel, false, languageEnum, false);
        }
    }

    /**
     * Keeps the stored favorite flag but takes the offline state and local paths from the caller,
     * which lets a finished download record its files without touching the favorite mark.
     */
    public void storeDownloadRecipe(PostDetailModel postDetailModel, LanguageEnum languageEnum) {

        PostDetailModel existingModel = getRecipeDetail(postDetailModel.id, languageEnum);
        if(existingModel != null){
            postDetailModel.isFavorite = existingModel.isFavorite;
            updateRecipeRecord(postDetailModel, true, languageEnum, false);
        }else{
            updateRecipeRecord(postDetailModel, false, languageEnum, false);
        }
    }

    /**
     * Returns null when the post has no joined row in this language, or when mapping the row
     * throws. The cursor is closed before returning in both cases.
     */
    public PostDetailModel getRecipeDetail(long postId, LanguageEnum languageEnum){
        //Reads a single recipe in the given language from database
        Cursor c = getRecipeCursor(postId, languageEnum);

        PostDetailModel postDetailModel = null;

        try {
            if(c.moveToFirst()){
                postDetailModel = getRecipeFromCursor(c);
            }
        }catch (Exception ex){}
        c.close();
        return postDetailModel;
    }

    /**
     * Expects a row from one of the SELECT * joins, because it reads columns from both recipe
     * tables. getColumnIndex returns -1 for any column the cursor lacks.
     */
    private PostDetailModel getRecipeFromCursor(Cursor cursor){

        PostDetailModel postDetailModel = new PostDetailModel();

        postDetailModel.id = cursor.getLong(cursor.getColumnIndex(KEY_ID));
        postDetailModel.postDate = cursor.getString(cursor.getColumnIndex(KEY_POST_DATE));
        postDetailModel.postTitle = cursor.getString(cursor.getColumnIndex(KEY_POST_TITLE));
        postDetailModel.postContent = cursor.getString(cursor.getColumnIndex(KEY_POST_CONTENT));
        postDetailModel.downloadRecipe = cursor.getString(cursor.getColumnIndex(KEY_RECIPE_DOWNLOADABLE_LINK));
        postDetailModel.recipeMethod = cursor.getString(cursor.getColumnIndex(KEY_RECIPE_METHOD));
        postDetailModel.servePerson = cursor.getString(cursor.getColumnIndex(KEY_SERVE_PRESON));
        postDetailModel.preparationTime = cursor.getString(cursor.getColumnIndex(KEY_PREPARATION_TIME));
        postDetailModel.cookingTime = cursor.getString(cursor.getColumnIndex(KEY_COOKING_TIME));
        postDetailModel.postIngredients = cursor.getString(cursor.getColumnIndex(KEY_POST_INGREDIENTS));
        postDetailModel.thumbnailUrl = cursor.getString(cursor.getColumnIndex(KEY_THUMBNAIL_URL));
        postDetailModel.videoUrl = cursor.getString(cursor.getColumnIndex(KEY_VIDEO_URL));
        postDetailModel.guid = cursor.getString(cursor.getColumnIndex(KEY_GUID));
        postDetailModel.bannerLink = cursor.getString(cursor.getColumnIndex(KEY_BANNER_LINK));
        postDetailModel.bannerToLink = cursor.getString(cursor.getColumnIndex(KEY_BANNER_TO_LINK));
        postDetailModel.verticalVideo = cursor.getString(cursor.getColumnIndex(KEY_VERTICAL_VIDEO));
        // Any stored value above 0 counts as true, matching the 1 or 0 written from booleans.
        postDetailModel.isFavorite = cursor.getInt(cursor.getColumnIndex(KEY_IS_FAVORITE)) > 0;
        postDetailModel.isOffline = cursor.getInt(cursor.getColumnIndex(KEY_IS_OFFLINE)) > 0;
        postDetailModel.downloadedVideoUrl = cursor.getString(cursor.getColumnIndex(KEY_OFFLINE_VIDEO_URL));
        postDetailModel.downloadedThumbnailUrl = cursor.getString(cursor.getColumnIndex(KEY_OFFLINE_THUMBNAIL_URL));
        postDetailModel.downloadedBannerLink = cursor.getString(cursor.getColumnIndex(KEY_OFFLINE_BANNER_LINK));
        postDetailModel.channelId = cursor.getString(cursor.getColumnIndex(KEY_CHANNEL_ID));
        postDetailModel.channelName = cursor.getString(cursor.getColumnIndex(KEY_CHANNEL_NAME));
        postDetailModel.channelLogo = cursor.getString(cursor.getColumnIndex(KEY_CHANNEL_LOGO));

        return postDetailModel;
    }

    //---Get a single recipe joined with its language data
    private Cursor getRecipeCursor(long postId, LanguageEnum languageEnum){
        openDB();
        // Implicit join on sc_category_posts.id = post_id, narrowed to one post id and one
        // language. Both values are bound as arguments, the post id as its decimal string.
        return db.rawQuery("SELECT * FROM "+ TABLE_SC_CATEGORY_POSTS + ", "
                + TABLE_SC_MULTI_LANGUAGE_POST_DATA + " WHERE " + TABLE_SC_CATEGORY_POSTS + "." + KEY_ID + " = " + TABLE_SC_MULTI_LANGUAGE_POST_DATA + "." + KEY_POST_ID +
                " AND " +  TABLE_SC_CATEGORY_POSTS + "." + KEY_ID + " =? AND " + TABLE_SC_MULTI_LANGUAGE_POST_DATA + "." + KEY_POST_LANGUAGE +" =?", new String[] {String.valueOf(postId), languageEnum.getLanguage()});

    }

    //---inserts or updates a recipe---
    private void updateRecipeRecord(PostDetailModel postDetailModel, boolean isExist, LanguageEnum languageEnum, boolean isFromNotification) {
        // isExist chooses between update and insert. Callers derive it from getRecipeDetail, so it
        // means a joined row already exists in this language.
        openDB();
        ContentValues categoryPostValues = new ContentValues();
        // Both tables are written in one transaction so that the post row and its language row are
        // committed together.
        db.beginTransaction();
        try {

            //Category Post Values
            categoryPostValues.put(KEY_ID, postDetailModel.id);
            categoryPostValues.put(KEY_POST_DATE, postDetailModel.postDate);
            categoryPostValues.put(KEY_THUMBNAIL_URL, postDetailModel.thumbnailUrl);
            categoryPostValues.put(KEY_VIDEO_URL, postDetailModel.videoUrl);
            categoryPostValues.put(KEY_GUID, postDetailModel.guid);
            categoryPostValues.put(KEY_BANNER_LINK, postDetailModel.bannerLink);
            categoryPostValues.put(KEY_BANNER_TO_LINK, postDetailModel.bannerToLink);
            categoryPostValues.put(KEY_VERTICAL_VIDEO, postDetailModel.verticalVideo);
            categoryPostValues.put(KEY_IS_FAVORITE, postDetailModel.isFavorite);
            categoryPostValues.put(KEY_IS_OFFLINE, postDetailModel.isOffline);
            categoryPostValues.put(KEY_OFFLINE_VIDEO_URL, postDetailModel.downloadedVideoUrl);
            categoryPostValues.put(KEY_OFFLINE_THUMBNAIL_URL, postDetailModel.downloadedThumbnailUrl);
            categoryPostValues.put(KEY_OFFLINE_BANNER_LINK, postDetailModel.downloadedBannerLink);
            categoryPostValues.put(KEY_CHANNEL_ID, postDetailModel.channelId);
            categoryPostValues.put(KEY_CHANNEL_NAME, postDetailModel.channelName);
            categoryPostValues.put(KEY_CHANNEL_LOGO, postDetailModel.channelLogo);


            //Multi Language POst Data
            ContentValues multiLanguageValues = new ContentValues();
            multiLanguageValues.put(KEY_POST_ID, postDetailModel.id);
            multiLanguageValues.put(KEY_POST_LANGUAGE, languageEnum.getLanguage());
            multiLanguageValues.put(KEY_POST_TITLE, postDetailModel.postTitle);
            multiLanguageValues.put(KEY_POST_CONTENT, postDetailModel.postContent);
            multiLanguageValues.put(KEY_RECIPE_DOWNLOADABLE_LINK, postDetailModel.downloadRecipe);
            multiLanguageValues.put(KEY_RECIPE_METHOD, postDetailModel.recipeMethod);
            multiLanguageValues.put(KEY_SERVE_PRESON, postDetailModel.servePerson);
            multiLanguageValues.put(KEY_PREPARATION_TIME, postDetailModel.preparationTime);
            multiLanguageValues.put(KEY_COOKING_TIME, postDetailModel.cookingTime);
            multiLanguageValues.put(KEY_POST_INGREDIENTS, postDetailModel.postIngredients);
            multiLanguageValues.put(KEY_POST_LANGUAGE, languageEnum.getLanguage());


            // The post row is matched by id alone, and the language row by id and language, so the
            // rows of the same post in other languages stay untouched.
            if(isExist){
                //Updating Post information
                db.update(TABLE_SC_CATEGORY_POSTS, categoryPostValues,
                        KEY_ID + "=?", new String[] {String.valueOf(postDetailModel.id)});

                //Updating Multi Language Data Records
                if(isFromNotification){
                    db.update(TABLE_SC_MULTI_LANGUAGE_POST_DATA, multiLanguageValues,
                            KEY_POST_ID + "=? AND " + KEY_POST_LANGUAGE + "=?",
                            new String[] {String.valueOf(postDetailModel.id), languageEnum.getLanguage()});

                }else{
                    db.update(TABLE_SC_MULTI_LANGUAGE_POST_DATA, multiLanguageValues,
                            KEY_POST_ID + "=? AND " + KEY_POST_LANGUAGE + "=?",
                            new String[] {String.valueOf(postDetailModel.id), languageEnum.getLanguage()});
                }

            }else {

                // On the insert path, a row that violates a table constraint is skipped rather
                // than raising, and the language-row insert still runs.
                db.insertWithOnConflict(TABLE_SC_CATEGORY_POSTS, null, categoryPostValues, SQLiteDatabase.CONFLICT_IGNORE);

                db.insertWithOnConflict(TABLE_SC_MULTI_LANGUAGE_POST_DATA, null, multiLanguageValues, SQLiteDatabase.CONFLICT_IGNORE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        // Exceptions inside the try are printed, the transaction is still marked successful, and
        // any writes that ran before the failure are committed.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /*************All Favorite Records**************************/

    private Cursor getAllFavoriteRecipiesCursor(LanguageEnum languageEnum){
        openDB();
        // Joined rows of posts flagged as favorite that have text in the given language; a
        // favorite without text in that language is not listed.
        return db.rawQuery("SELECT * FROM " + TABLE_SC_CATEGORY_POSTS + ", "
                + TABLE_SC_MULTI_LANGUAGE_POST_DATA + " WHERE " +
                TABLE_SC_CATEGORY_POSTS + "." + KEY_ID + " = " + TABLE_SC_MULTI_LANGUAGE_POST_DATA + "." + KEY_POST_ID +
                " AND " + TABLE_SC_CATEGORY_POSTS + "." + KEY_IS_FAVORITE + " =1 AND "
                + TABLE_SC_MULTI_LANGUAGE_POST_DATA + "." + KEY_POST_LANGUAGE +" =?", new String[]{languageEnum.getLanguage()});
    }

    //---removes the favorite mark of a post---
    public boolean deleteFavoritePost(String id) {
        // Clears only the flag, so the post row and its language rows stay. The change applies to
        // the post in every language. Returns true when at least one row matched the id.
        openDB();
        ContentValues markFavoriteDeletedValues = new ContentValues();
        markFavoriteDeletedValues.put(KEY_IS_FAVORITE, 0);
        return db.update(TABLE_SC_CATEGORY_POSTS, markFavoriteDeletedValues,
                KEY_ID + "=?", new String[] {id}) > 0;

    }

    /*************Category Post RL Records***********************/

    //---inserts a category post relation---
    public void storeCategoryPostRL(long catId, long postId) {
        // Adds one link between a category and a post. A duplicate rejected by a table constraint
        // is ignored, and the single insert runs in its own transaction.
        openDB();
        ContentValues values = new ContentValues();
        db.beginTransaction();
        try {
            //here we are preparing data to store
            values.put(KEY_CATEGORY_ID, catId);
            values.put(KEY_POST_ID, postId);
            db.insertWithOnConflict(TABLE_SC_CATEGORY_POST_RL, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }catch (Exception e){
            e.printStackTrace();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /*************All Records state**************************/

    //---closes the database---
    public void close() {
        // Closes the shared handle only if it is open. The instance stays usable because each
        // later call reopens the handle through openDB.
        if(db !=null && db.isOpen()){
            db.close();

        }
    }

    /**
     * Chooses among three sources: favorites, downloaded recipes, or the link table for a regular
     * category. Only the link table uses limit, which is passed to SQLite as LIMIT text such as
     * "20"; favorites and downloads return all matching rows.
     */
    public ArrayList<CategoryPostsModel> getCategoryRecipies(long categoryId, LanguageEnum languageEnum, String limit){
        ArrayList<CategoryPostsModel> recipies = new ArrayList<>();
        Cursor c;
        // -2 lists favorites, -7 lists downloaded recipes
        if(categoryId == -2) {
            c = getAllFavoriteRecipiesCursor(languageEnum);
        }else if(categoryId == Constants.OFFLINE_RECIPE_ID) {
            c = getAllDownloadedRecipiesCursor(languageEnum);
        }else{
            c = getCategoryPosts(String.valueOf(categoryId), limit);
        }
        if(c.moveToFirst()){
            do{
                PostDetailModel postDetailModel;
                // Link rows carry only ids, so each post's details are fetched in the requested
                // language. The favorite and download cursors already hold joined rows and are
                // mapped directly.
                if(categoryId != Constants.OFFLINE_RECIPE_ID && categoryId != -2){
                    CategoryPostRL categoryPostRL = getCategoryPostRLFromCursor(c);
                    postDetailModel = getRecipeDetail(categoryPostRL.postId, languageEnum);
                }else{
                    postDetailModel = getRecipeFromCursor(c);
                }
                // A linked post with no text in this language gives null and is left out. A limit
                // of 10 with 3 such posts therefore yields 7 items.
                if(postDetailModel != null){
                    CategoryPostsModel categoryPostsModel = new CategoryPostsModel();
                    categoryPostsModel.postId = postDetailModel.id;
                    categoryPostsModel.postDate = postDetailModel.postDate;
                    categoryPostsModel.postTitle = postDetailModel.postTitle;
                    // The downloaded list points at the locally stored thumbnail instead of the
                    // remote one.
                    if(categoryId == Constants.OFFLINE_RECIPE_ID){
                        categoryPostsModel.thumbnailUrl = postDetailModel.downloadedThumbnailUrl;
                    }else{
                        categoryPostsModel.thumbnailUrl = postDetailModel.thumbnailUrl;
                    }
                    categoryPostsModel.videoUrl = postDetailModel.videoUrl;
                    categoryPostsModel.guid = postDetailModel.guid;

                    recipies.add(categoryPostsModel);
                }
            }while(c.moveToNext());
        }
        c.close();
        return recipies;
    }



    //Get Home Screen Recipies
    public ArrayList<CategoryPostsModel> getHomeScreenRecipes(int channelId, LanguageEnum languageEnum){
        // Lists every post with text in the given language, optionally narrowed to one channel,
        // with no ordering or limit. Unlike the category lists, it also copies the channel fields.
        ArrayList<CategoryPostsModel> recipies = new ArrayList<>();


        Cursor c =  getHomeScreenRecipesCursor(channelId, languageEnum);

        if(c.moveToFirst()){
            do{
                PostDetailModel postDetailModel = getRecipeFromCursor(c);
                if(postDetailModel != null){
                    CategoryPostsModel categoryPostsModel = new CategoryPostsModel();
                    categoryPostsModel.postId = postDetailModel.id;
                    categoryPostsModel.postDate = postDetailModel.postDate;
                    categoryPostsModel.postTitle = postDetailModel.postTitle;
                    categoryPostsModel.thumbnailUrl = postDetailModel.thumbnailUrl;
                    categoryPostsModel.videoUrl = postDetailModel.videoUrl;
                    categoryPostsModel.channelId = postDetailModel.channelId;
                    categoryPostsModel.channelName = postDetailModel.channelName;
                    categoryPostsModel.channelLogo = postDetailModel.channelLogo;
                    categoryPostsModel.guid = postDetailModel.guid;
                    recipies.add(categoryPostsModel);
                }
            }while(c.moveToNext());
        }
        c.close();
        return recipies;
    }

    private Cursor getHomeScreenRecipesCursor(int channelId, LanguageEnum languageEnum){
        openDB();
        Cursor homeScreenCursor;
        // A channel id of 0 selects all channels. Any other value is matched against the stored
        // text, so 12 is compared with "12".
        if(channelId == 0){
             homeScreenCursor = db.rawQuery("SELECT * FROM "+ TABLE_SC_CATEGORY_POSTS + ", "
                    + TABLE_SC_MULTI_LANGUAGE_POST_DATA + " WHERE " + TABLE_SC_CATEGORY_POSTS + "." + KEY_ID
                    + " = " + TABLE_SC_MULTI_LANGUAGE_POST_DATA + "." + KEY_POST_ID +
                    " AND " + TABLE_SC_MULTI_LANGUAGE_POST_DATA + "." + KEY_POST_LANGUAGE +" =?", new String[] {languageEnum.getLanguage()});
        }else{
             homeScreenCursor = db.rawQuery("SELECT * FROM "+ TABLE_SC_CATEGORY_POSTS + ", "
                            + TABLE_SC_MULTI_LANGUAGE_POST_DATA + " WHERE " + TABLE_SC_CATEGORY_POSTS + "." + KEY_ID
                            + " = " + TABLE_SC_MULTI_LANGUAGE_POST_DATA + "." + KEY_POST_ID + " AND " + TABLE_SC_CATEGORY_POSTS
                         + "." + KEY_CHANNEL_ID +" =? AND " + TABLE_SC_MULTI_LANGUAGE_POST_DATA + "." + KEY_POST_LANGUAGE +" =?",
                    new String[] {String.valueOf(channelId), languageEnum.getLanguage()});
        }
        return homeScreenCursor;
    }

    /**
     * Maps one link row to its category and post ids.
     */
    private CategoryPostRL getCategoryPostRLFromCursor(Cursor cursor){

        CategoryPostRL categoryPostRL = new CategoryPostRL();

        categoryPostRL.catId = cursor.getLong(cursor.getColumnIndex(KEY_CATEGORY_ID));
        categoryPostRL.postId = cursor.getLong(cursor.getColumnIndex(KEY_POST_ID));

        return categoryPostRL;
    }

    private Cursor getCategoryPosts(String catId, String limit) {
        openDB();

        // Returns distinct link rows for the category, highest post id first. A null limit adds no
        // LIMIT clause.
        return db.query(true, TABLE_SC_CATEGORY_POST_RL, SC_CATEGORY_POST_RL_SELECT_ALL, KEY_CATEGORY_ID +"=?", new String[]{catId},
                null, null, KEY_POST_ID + " DESC", limit);
    }

    private Cursor getAllDownloadedRecipiesCursor(LanguageEnum languageEnum){
        openDB();
        // Joined rows of posts flagged offline that have text in the given language.
        return db.rawQuery("SELECT * FROM " + TABLE_SC_CATEGORY_POSTS + ", "
                + TABLE_SC_MULTI_LANGUAGE_POST_DATA + " WHERE " +
                TABLE_SC_CATEGORY_POSTS + "." + KEY_ID + " = " + TABLE_SC_MULTI_LANGUAGE_POST_DATA + "." + KEY_POST_ID +
                " AND " + TABLE_SC_CATEGORY_POSTS + "." + KEY_IS_OFFLINE + " =1 AND "
                + TABLE_SC_MULTI_LANGUAGE_POST_DATA + "." + KEY_POST_LANGUAGE +" =?", new String[]{languageEnum.getLanguage()});
    }

    //---removes the offline state of a post and deletes its files---
    public boolean deleteOfflinePost(String id, LanguageEnum languageEnum) {
        // Reads the post in the given language to find its local file paths. If the post has no
        // row in that language, or id is not a number, the exception is caught and false is
        // returned with nothing changed.
        try{
            openDB();
            PostDetailModel postDetailModel = getRecipeDetail(Long.parseLong(id), languageEnum);
        // Each local file is deleted only when its path is non-empty. The result of delete is not
        // checked, so a file that is already gone does not stop the update below.
        if(!AppUtils.isEmpty(postDetailModel.downloadedVideoUrl)){
            File deleteFile = new File(postDetailModel.downloadedVideoUrl);
            deleteFile.delete();
        }
        if(!AppUtils.isEmpty(postDetailModel.downloadedThumbnailUrl)){
            File deleteFile = new File(postDetailModel.downloadedThumbnailUrl);
            deleteFile.delete();
        }
        if(!AppUtils.isEmpty(postDetailModel.downloadedBannerLink)){
            File deleteFile = new File(postDetailModel.downloadedBannerLink);
            deleteFile.delete();
        }
            // Clears the offline flag and blanks the three local paths with empty strings. Returns
            // true when a post row with this id was updated.
            ContentValues markOfflineDeletedValues = new ContentValues();
            markOfflineDeletedValues.put(KEY_IS_OFFLINE, 0);
            markOfflineDeletedValues.put(KEY_OFFLINE_VIDEO_URL, "");
            markOfflineDeletedValues.put(KEY_OFFLINE_THUMBNAIL_URL, "");
            markOfflineDeletedValues.put(KEY_OFFLINE_BANNER_LINK, "");
            return db.update(TABLE_SC_CATEGORY_POSTS, markOfflineDeletedValues,
                    KEY_ID + "=?", new String[] {id}) > 0;
        }catch (Exception ex){
            return false;
        }

    }

    /**
     * Category rows are keyed by term id and language. An existing pair is updated; otherwise the
     * row is inserted with REPLACE, which overwrites any row it collides with on a table
     * constraint.
     */
    public void storeCategory(CategoriesRecipeModel categoriesRecipeModel, LanguageEnum languageEnum) {

        try {
            openDB();

            db.beginTransaction();

            // The existence check runs inside the same transaction as the write that depends on
            // it.
            Cursor categoryCursor = getCategoryCursor(categoriesRecipeModel.id, languageEnum);
            boolean isExist = (categoryCursor.getCount() > 0);
            categoryCursor.close();

            ContentValues categoryValues = new ContentValues();
            categoryValues.put(KEY_TERM_ID, categoriesRecipeModel.id);
            categoryValues.put(KEY_LANGUAGE, languageEnum.getLanguage());
            categoryValues.put(KEY_CATEGORY_NAME, categoriesRecipeModel.name);

            if (isExist) {
                db.update(TABLE_SC_CATEGORIES, categoryValues, KEY_TERM_ID + "=? AND " + KEY_LANGUAGE + "=?",
                        new String[]{String.valueOf(categoriesRecipeModel.id), languageEnum.getLanguage()});
            } else {

                //Insert Category Record
                db.insertWithOnConflict(TABLE_SC_CATEGORIES, null, categoryValues, SQLiteDatabase.CONFLICT_REPLACE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after the try block even when an exception was printed, so the transaction is
        // ended in that case too.
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    //Get Category Cursor
    private Cursor getCategoryCursor(long catId, LanguageEnum languageEnum){

        openDB();

        // Non-distinct lookup of one category in one language; storeCategory uses only its row
        // count.
        return db.query(TABLE_SC_CATEGORIES, SC_CATEGORIES_SELECT_ALL,
                KEY_TERM_ID + "=? AND " + KEY_LANGUAGE + "=?",
                new String[]{String.valueOf(catId), languageEnum.getLanguage()},
                null, null, null);
    }

    public void deleteAllCategories(){
        openDB();
        // Empties sc_categories for every language; getCategories returns empty lists until
        // storeCategory refills the table.
        db.delete(TABLE_SC_CATEGORIES, null, null);
    }

    public void deleteRecipesExcOfflineFav(){
       openDB();

       // Keeps posts marked favorite or offline and deletes the rest; a row whose flag is NULL is
       // also kept, because NULL != 1 is not true in SQL. This must run before the statement
       // below, which removes language rows whose post_id no longer appears in the post table.
       db.delete(TABLE_SC_CATEGORY_POSTS, KEY_IS_FAVORITE + "!=1 AND " + KEY_IS_OFFLINE + "!=1", null);

       //deleting language data if post is not available in Post Table
       int rowsCount = db.delete(TABLE_SC_MULTI_LANGUAGE_POST_DATA, KEY_POST_ID + " NOT IN ( SELECT " + KEY_ID +
               " from " + TABLE_SC_CATEGORY_POSTS + ")", null);
        // Logs how many orphaned language rows were removed.
        Log.i(TAG, "Update Records: " + String.valueOf(rowsCount));

    }

    public void deleteCateRecipesRL(){
        openDB();
        // Removes every category-post link. The posts themselves stay, but regular category lists
        // come back empty until links are stored again.
        db.delete(TABLE_SC_CATEGORY_POST_RL, null, null);
    }

    /****************************************************************************
     *This section deals with inner class extending from SQLiteAssetHelper
     ****************************************************************************
     */

    // Database Helper
    private class SooperChefDBHelper extends SQLiteAssetHelper {

        /**
         * Passes the name and version to SQLiteAssetHelper, which supplies the database from the
         * app's packaged assets.
         */
        SooperChefDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                                  int version) {
            super(context, name, factory, version);
        }
    }//End of DBHelper

}
