/*
 * Puts two text views in a vertical layout, builds an AdClient with one small-image template at
 * 220 by 140, and asks it for one ad whose callback fills the views. adData stays null until
 * onSuccess stores it, so a click before the ad arrives, or after a failure, opens nothing. The
 * impression is reported inside onSuccess, only after the title and client text are set.
 */
package com.evrovan.feedads.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.feedads.api.AdClient;
import com.evrovan.feedads.api.AdData;
import com.evrovan.feedads.api.SimpleAdRequestListener;
import com.evrovan.feedads.data.entity.AdTemplate;

/**
 * The AdClient API: shows one ad's title and text, passes its touches to the client, reports the
 * impression when shown and opens the ad on a click.
 */
public class AdClientActivity extends Activity {
    private AdData adData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout adLayout = new LinearLayout(this);
        adLayout.setOrientation(LinearLayout.VERTICAL);
        final TextView title = new TextView(this);
        final TextView client = new TextView(this);
        adLayout.addView(title);
        adLayout.addView(client);
        setContentView(adLayout);

        final AdClient adClient = AdClient.newClient(this).pid("example-pid").mid("example-mid")
                .addAdTemplate(AdTemplate.SMALL_IMG_TPL_ID, 220, 140).create();
        // Returning false leaves the event unconsumed, so the layout's own touch handling still
        // runs and turns the press and release into the click handled below.
        adLayout.setOnTouchListener((view, event) -> {
            adClient.onTouch(event);
            return false;
        });
        adLayout.setOnClickListener(view -> {
            if (adData != null) adData.onAdClick(this);
        });
        adClient.with(this).getAd(new SimpleAdRequestListener() {
            @Override
            public void onSuccess(AdData data) {
                adData = data;
                title.setText(data.getTitle());
                client.setText(data.getClient());
                data.onAdImpression(AdClientActivity.this);
            }

            @Override
            public void onFailed(Exception e) {
                title.setText("No ad: " + e.getMessage());
            }
        });
    }
}
