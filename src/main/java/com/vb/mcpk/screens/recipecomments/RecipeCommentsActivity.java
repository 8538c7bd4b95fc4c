/*
 * Hosts the recipe comments screen: it lets the window fit system windows, sets up the shared
 * toolbar with scrolling off, and hands the launching intent's extras to a RecipeCommentsFragment,
 * which loads and posts the comments.
 */
package com.vb.mcpk.screens.recipecomments;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.screens.recipecomments.fragments.RecipeCommentsFragment;

public class RecipeCommentsActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        Window window = getWindow();
        View view = window.getDecorView();
        view.setFitsSystemWindows(true);

        setUpToolbar(false, false, true, true);
        setUpToolbarScrolling(false);
        RecipeCommentsFragment frag = new RecipeCommentsFragment();
        // The extras are passed through as they are; the fragment reads the post from its "post"
        // entry, so whoever starts this screen must put it there.
        frag.setArguments(getIntent().getExtras());
        changeFragment(frag, false, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means this screen shows no options menu.
        return false;
    }
}
