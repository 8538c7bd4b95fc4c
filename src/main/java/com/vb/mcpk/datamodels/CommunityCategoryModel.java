package com.vb.mcpk.datamodels;

/**
 * A forum category, the element of ResCommunityCategories.data. No screen reads its fields.
 */
public class CommunityCategoryModel {
}
