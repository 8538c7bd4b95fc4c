/*
 * Shows a banner ad and a vertical list of blog posts built in code, and opens a post's detail
 * screen when a row is tapped. The root view is inflated and set up only on the first
 * onCreateView; later calls return the cached view, so the ad request and adapter are not redone.
 * Posts come from getBlogPost, and the same list instance feeds both the adapter and the click
 * handler, which turns a row position back into a post.
 */
package com.vb.mcpk.screens.mainscreen.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseFragment;
import com.vb.mcpk.datamodels.BlogPostModel;
import com.vb.mcpk.screens.mainscreen.adapters.BlogPostAdapter;
import com.vb.mcpk.utils.GeneralInterface;

import java.util.ArrayList;

public class BlogFragment extends BaseFragment {
    /**
     * Cached across onCreateView calls so setup runs once per fragment instance.
     */
    private View rootView;
    private RecyclerView rvBlog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null only on the first call; reusing the existing view avoids rebuilding the ad and the
        // list when the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_blog, container, false);
            init();
        }
        return rootView;
    }

    private void init() {
        // The ad is requested only while the fragment is attached; the list below is set up either
        // way.
        if (isAdded()) {
            final AdRequest adRequestBanner = new AdRequest.Builder().build();
            AdView adView = rootView.findViewById(R.id.adView);
            // Failures are only logged; the ad view is made visible only after an ad actually
            // loads.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.i("add_banner", "onAdFailedToLoad");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.i("add_banner", "onAdLoaded");
                    adView.setVisibility(View.VISIBLE);
                }
            });
            // The listener is set before loading so a quick load or failure still reaches it.
            adView.loadAd(adRequestBanner);
        }
        // Looked up from the cached root, which is why init must run after inflation.
        rvBlog = rootView.findViewById(R.id.rv_blog);
        // A LinearLayoutManager built from just a context lays rows out vertically.
        rvBlog.setLayoutManager(new LinearLayoutManager(baseActivity));
        // Held in a final local so the anonymous click handler indexes the very list the adapter
        // was given.
        final ArrayList<BlogPostModel> blogPosts = getBlogPost();
        rvBlog.setAdapter(new BlogPostAdapter(baseActivity, blogPosts, new GeneralInterface.OnItemClickListener() {
            @Override
            public void onClick(int position, View view) {
                // The position comes from the adapter and indexes blogPosts directly, so both must
                // stay the same list.
                baseActivity.changeToBlogPostDetail(blogPosts.get(position));
            }

            @Override
            public void onLongClick(int position) {

            }
        }));
    }

    // Fixed sample posts shown in the blog list
    private ArrayList<BlogPostModel> getBlogPost() {
        // A new list is built on each call, and entries appear in the order they are added.
        ArrayList<BlogPostModel> blogPosts = new ArrayList<>();
        // The long text argument is a constant expression, so its pieces are joined at compile
        // time; each piece carries its own boundary space so words do not run together.
        blogPosts.add(new BlogPostModel("Top Five Foods for Folks Over 40",
                "Aging is an inevitable process and as we age, it becomes more and more " +
                        "complicated to struggle against chronic diseases, uphold a healthy routine," +
                        " and keep belly fat at bay. But contrary to popular belief, our health isn’t " +
                        "actually destined to plunge downhill with every turned page of the calendar. Sure," +
                        " it would be much harder to cut out bread for a week and lose weight like you did" +
                        " in your twenties, but there are certain foods that you can add to your diet that" +
                        " will help you feel less old. Recipes.example has listed the top five foods that you" +
                        " need to your diet in your quest to turn back time and feel healthy even after " +
                        "crossing 40.",
                "https://www.recipes.example/wp-content/uploads/2018/04/woman-3186741_960_720-945x450.jpg",
                "By Jane Doe", "April 24, 2018"));

        // Every entry here passes the same title, text, image URL and two short strings, so all
        // five rows look alike.
        blogPosts.add(new BlogPostModel("Top Five Foods for Folks Over 40",
                "Aging is an inevitable process and as we age, it becomes more and more " +
                        "complicated to struggle against chronic diseases, uphold a healthy routine," +
                        " and keep belly fat at bay. But contrary to popular belief, our health isn’t " +
                        "actually destined to plunge downhill with every turned page of the calendar. Sure," +
                        " it would be much harder to cut out bread for a week and lose weight like you did" +
                        " in your twenties, but there are certain foods that you can add to your diet that" +
                        " will help you feel less old. Recipes.example has listed the top five foods that you" +
                        " need to your diet in your quest to turn back time and feel healthy even after " +
                        "crossing 40.",
                "https://www.recipes.example/wp-content/uploads/2018/04/woman-3186741_960_720-945x450.jpg",
                "By Jane Doe", "April 24, 2018"));

        blogPosts.add(new BlogPostModel("Top Five Foods for Folks Over 40",
                "Aging is an inevitable process and as we age, it becomes more and more " +
                        "complicated to struggle against chronic diseases, uphold a healthy routine," +
                        " and keep belly fat at bay. But contrary to popular belief, our health isn’t " +
                        "actually destined to plunge downhill with every turned page of the calendar. Sure," +
                        " it would be much harder to cut out bread for a week and lose weight like you did" +
                        " in your twenties, but there are certain foods that you can add to your diet that" +
                        " will help you feel less old. Recipes.example has listed the top five foods that you" +
                        " need to your diet in your quest to turn back time and feel healthy even after " +
                        "crossing 40.",
                "https://www.recipes.example/wp-content/uploads/2018/04/woman-3186741_960_720-945x450.jpg",
                "By Jane Doe", "April 24, 2018"));

        blogPosts.add(new BlogPostModel("Top Five Foods for Folks Over 40",
                "Aging is an inevitable process and as we age, it becomes more and more " +
                        "complicated to struggle against chronic diseases, uphold a healthy routine," +
                        " and keep belly fat at bay. But contrary to popular belief, our health isn’t " +
                        "actually destined to plunge downhill with every turned page of the calendar. Sure," +
                        " it would be much harder to cut out bread for a week and lose weight like you did" +
                        " in your twenties, but there are certain foods that you can add to your diet that" +
                        " will help you feel less old. Recipes.example has listed the top five foods that you" +
                        " need to your diet in your quest to turn back time and feel healthy even after " +
                        "crossing 40.",
                "https://www.recipes.example/wp-content/uploads/2018/04/woman-3186741_960_720-945x450.jpg",
                "By Jane Doe", "April 24, 2018"));

        blogPosts.add(new BlogPostModel("Top Five Foods for Folks Over 40",
                "Aging is an inevitable process and as we age, it becomes more and more " +
                        "complicated to struggle against chronic diseases, uphold a healthy routine," +
                        " and keep belly fat at bay. But contrary to popular belief, our health isn’t " +
                        "actually destined to plunge downhill with every turned page of the calendar. Sure," +
                        " it would be much harder to cut out bread for a week and lose weight like you did" +
                        " in your twenties, but there are certain foods that you can add to your diet that" +
                        " will help you feel less old. Recipes.example has listed the top five foods that you" +
                        " need to your diet in your quest to turn back time and feel healthy even after " +
                        "crossing 40.",
                "https://www.recipes.example/wp-content/uploads/2018/04/woman-3186741_960_720-945x450.jpg",
                "By Jane Doe", "April 24, 2018"));
        // Five posts are returned; an empty list would simply show no rows.
        return blogPosts;
    }

    /**
     * No network content is loaded here, so a connection change needs no handling.
     */
    @Override
    public void onInternetConnectionChange(boolean isConnected) {

    }
}
