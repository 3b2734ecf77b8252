package com.evrovan.feedads.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.feedads.AdOuterListener;
import com.evrovan.feedads.AdRequest;
import com.evrovan.feedads.AdTemplate;
import com.evrovan.feedads.AdView;

/**
 * The AdView API: shows one ad's title and text, passes its touches to the AdView, reports the
 * impression when shown and opens the ad on a click.
 */
public class AdViewActivity extends Activity {
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LinearLayout adLayout = new LinearLayout(this);
        adLayout.setOrientation(LinearLayout.VERTICAL);
        final TextView title = new TextView(this);
        final TextView client = new TextView(this);
        adLayout.addView(title);
        adLayout.addView(client);
        setContentView(adLayout);

        adView = new AdView(this);
        AdRequest request = new AdRequest(this);
        request.setPid("example-pid");
        request.setMid("example-mid");
        // http: the stand-in ad server, reached through the JVM's proxy settings, serves no TLS.
        request.setUseHttps(false);
        request.addTemplates(AdTemplate.BIG_IMG_TPL_ID, 640, 320);
        adLayout.setOnTouchListener((view, event) -> {
            adView.onTouch(view, event);
            return false;
        });
        adLayout.setOnClickListener(view -> {
            if (adView.adReady) adView.onAdClick(view);
        });
        adView.getAd(request, new AdOuterListener() {
            @Override
            public void onGetAdSucc() {
                title.setText(adView.getTitle());
                client.setText(adView.getClient());
                adView.onAdImpression(adLayout);
            }

            @Override
            public void onGetAdFailed() {
                title.setText("No ad");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        adView.onPause();
    }
}
