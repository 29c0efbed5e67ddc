/*
 * Shows the splash layout only for the moment onCreate runs. It starts MainActivity with an
 * explicit intent, copying over ACTION_EXPANDED_PANEL when the launching intent carries it, and
 * then finishes so that Back never returns here.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;

/**
 * Second splash step: opens MainActivity, forwarding ACTION_EXPANDED_PANEL, and finishes.
 */
public class Splash2Activity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Intent intent = new Intent(this, MainActivity.class);
        // Any other action, or none, is dropped, and MainActivity gets a plain intent.
        if (getIntent() != null && MainActivity.ACTION_EXPANDED_PANEL.equals(getIntent().getAction())) {
            intent.setAction(MainActivity.ACTION_EXPANDED_PANEL);
        }
        startActivity(intent);
        finish();
    }
}
