/*
 * Describes one category entry whose name, term id and photo Gson fills from JSON. It also has
 * display flags and an image string with no SerializedName, which default to false and empty. The
 * constructors set the name and id, and optionally the divider and new-feature flags.
 */
package com.vb.mcpk.datamodels;

import com.google.gson.annotations.SerializedName;

public class CategoriesRecipeModel {

    @SerializedName("name")
    public String name;

    @SerializedName("term_id")
    public long id;

    @SerializedName("photo")
    public String photo;

    /**
     * These fields have no SerializedName, but Gson still maps them by their field names whenever
     * the JSON has matching keys.
     */
    public boolean showDivider = false;
    public boolean isHighlight = false;
    public boolean isNewFeature = false;
    public String categoryImage = "";

    public CategoriesRecipeModel() {

    }

    public CategoriesRecipeModel(String name, long id){
        this.name = name;
        this.id = id;
    }

    public CategoriesRecipeModel(String name, long id, boolean showDivider){
        this.id = id;
        this.name = name;
        this.showDivider = showDivider;
    }

    public CategoriesRecipeModel(String name, long id, boolean showDivider, boolean isNewFeature ){
        this.id = id;
        this.name = name;
        this.photo = photo;
        this.showDivider = showDivider;
        this.isNewFeature = isNewFeature;
    }
}
