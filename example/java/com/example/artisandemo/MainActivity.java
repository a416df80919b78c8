/*
 * Shows one layout. A click on its submit button records the click through the SDK's tracker and
 * marks the target "paid" as reached for the Checkout Flow experiment.
 */
package com.example.artisandemo;

import android.os.Bundle;
import android.view.View;

import com.dorvilor.activity.ArtisanActivity;
import com.dorvilor.incodeapi.ArtisanExperimentManager;
import com.dorvilor.trackevent.TrackEvent_GB;

/**
 * The demo app's one screen: a "Buy" button, tracked when clicked.
 */
public class MainActivity extends ArtisanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackEvent_GB.onARViewClicked(view, "onClick");
                // The experiment name must match the one DemoArtisanService registers.
                ArtisanExperimentManager.setTargetReachedForExperiment("Checkout Flow", "paid");
            }
        });
    }
}
