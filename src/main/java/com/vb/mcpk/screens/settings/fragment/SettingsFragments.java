/*
 * Builds the settings page and writes each change straight to the inherited pref object.
 * onCreateView inflates the layout once and keeps it in rootView, then init wires two spinners
 * (video quality and orientation) and three switches, each first showing the stored value and then
 * saving on change. Toggling mobile data also sends a broadcast, and onInternetConnectionChange
 * copies the stored value back into that switch. A profile row is filled in and made clickable
 * only for a logged-in user.
 */
package com.vb.mcpk.screens.settings.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseFragment;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.VideoOrientation;
import com.vb.mcpk.utils.VideoQuality;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener so the profile row can route to the profile screen through
 * onClick.
 */
public class SettingsFragments extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once and reused, so a later onCreateView call returns the same view tree instead of
     * a fresh one.
     */
    private View rootView;
    /**
     * Kept as a field, unlike the other switches, because onInternetConnectionChange must update
     * it after init.
     */
    private Switch swMobileDate;
    private Spinner sVideoQuality;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        // init runs on every onCreateView, even when rootView was reused, so adapters and
        // listeners are attached again each time.
        init();
        return rootView;
    }

    private void init() {
        sVideoQuality = rootView.findViewById(R.id.s_video_quality);

        //Array that add into spinner
        final List<String> qualities = new ArrayList<>();

        // The order here fixes the spinner positions: Low 0, Medium 1, High 2. The entries are
        // localized titles, and VideoQuality.get is handed a title to get a value back.
        qualities.add(getString(VideoQuality.Low.getResTitle()));
        qualities.add(getString(VideoQuality.Medium.getResTitle()));
        qualities.add(getString(VideoQuality.High.getResTitle()));

        //Create an adapter for describing how the items are displayed
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(baseActivity,
                android.R.layout.simple_spinner_item, qualities);

        //Set the drop down layout of the spinner
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //Attach data adapter to spinner
        sVideoQuality.setAdapter(dataAdapter);

        //Set item click and store the value
        sVideoQuality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Ignores position and re-reads getSelectedItemPosition, then stores the name of the
            // matching VideoQuality; a Spinner may also report the selection made below here,
            // which only saves the value already stored.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //Set the value to preference
                pref.setVideoQuality(VideoQuality.get(qualities.get(sVideoQuality.getSelectedItemPosition())).name());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //Set selected quality value
        for (int i = 0; i < qualities.size(); i++) {
            // Worked case: with High stored, only i = 2 matches and the spinner opens on High; if
            // nothing matches, the selection stays on the first item.
            if (VideoQuality.get(qualities.get(i)) == pref.getVideoQuality()) {
                sVideoQuality.setSelection(i);
            }
        }

        setUpVideoOrientation();

        Switch swAutoPlay = rootView.findViewById(R.id.sw_auto_play);
        // Each switch is set from pref before its listener is attached, so this initial setChecked
        // does not trigger a save.
        swAutoPlay.setChecked(pref.isAutoPlay());
        swAutoPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pref.setAutoPlay(isChecked);
            }
        });

        Switch swMute = rootView.findViewById(R.id.sw_mute);
        swMute.setChecked(pref.isMute());
        swMute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pref.setMute(isChecked);
            }
        });

        swMobileDate = rootView.findViewById(R.id.sw_mobile_date);
        swMobileDate.setChecked(pref.isMobileDataEnabled());
        swMobileDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The value is saved before the broadcast goes out, so it is already updated in
                // pref when the broadcast is sent.
                pref.setMobileDataEnabled(isChecked);
                baseActivity.sendBroadcast(new Intent("SCPK.CONNECTIVITY_CHANGE"));
            }
        });

        // Profile views are shown and filled only for a logged-in user; otherwise they are left
        // untouched.
        if (pref.isUserLogin() == Constants.USER_LOGGED_IN) {
            LinearLayout llProfile = rootView.findViewById(R.id.ll_profile);
            llProfile.setVisibility(View.VISIBLE);
            llProfile.setOnClickListener(this);

            rootView.findViewById(R.id.v_profile_divider).setVisibility(View.VISIBLE);
            CircleImageView civProfile = rootView.findViewById(R.id.civ_profile);
            AppUtils.loadImage(baseActivity, pref.getUserPic(), R.drawable.ic_profile, civProfile, null);
            TextView txtName = rootView.findViewById(R.id.tv_name);
            txtName.setText(pref.getUserName());

            TextView txtStatus = rootView.findViewById(R.id.tv_status);
            String status = pref.getStatus();
            // An empty status hides the text view instead of leaving a blank line.
            if (!AppUtils.isEmpty(status)) {
                txtStatus.setText(status);
            } else {
                txtStatus.setVisibility(View.GONE);
            }
            TextView txtEmail = rootView.findViewById(R.id.tv_email);
            txtEmail.setText(pref.getEmail());
        }
    }

    /**
     * Same pattern as the quality spinner, but it saves and restores by list index: entries are
     * DEFAULT 0, PORTRAIT 1, LANDSCAPE 2, and index i goes straight to VideoOrientation.get(i).
     */
    private void setUpVideoOrientation() {
        Spinner sVideoOrientation=rootView.findViewById(R.id.s_video_orientation);
        //Array that add into spinner
        final java.util.List<String> videoOrientation = new ArrayList<>();

        videoOrientation.add(getString(VideoOrientation.DEFAULT.getResTitle()));
        videoOrientation.add(getString(VideoOrientation.PORTRAIT.getResTitle()));
        videoOrientation.add(getString(VideoOrientation.LANDSCAPE.getResTitle()));

        //Create an adapter for describing how the items are displayed
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(baseActivity,
                android.R.layout.simple_spinner_item, videoOrientation);

        //Set the drop down layout of the spinner
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //Attach data adapter to spinner
        sVideoOrientation.setAdapter(dataAdapter);

        //Set item click and store the value
        sVideoOrientation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //Set the value to preference
                pref.setVideoOrientation(VideoOrientation.get(position).orientation);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //Set selected orientation value
        for (int i = 0; i < videoOrientation.size(); i++) {
            // The stored orientation is compared by reference (==) with each index's entry; if
            // more than one matched, the last index would win.
            if (pref.getVideoOrientation() == VideoOrientation.get(i)) {
                sVideoOrientation.setSelection(i);
            }
        }
    }

    @Override
    public void onInternetConnectionChange(boolean connected) {
        // If the stored value now differs from the switch, setChecked fires the listener set in
        // init, which saves that same value and sends the broadcast again.
        swMobileDate.setChecked(pref.isMobileDataEnabled());
    }

    @Override
    public void onClick(View v) {
        // Only the profile row is registered with this listener, in init.
        if (v.getId() == R.id.ll_profile) {
            baseActivity.changeToProfileScreen();
        }
    }
}
