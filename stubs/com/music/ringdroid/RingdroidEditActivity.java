package com.music.ringdroid;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Ringdroid ringtone editor (com.music.ringdroid.RingdroidEditActivity) that the
 * song menus open with the extras "file_name" and "was_get_content_intent". It does not edit: it
 * shows which file it was asked to edit.
 */
public class RingdroidEditActivity extends Activity {
    public static final String EXTRA_FILE_NAME = "file_name";
    public static final String EXTRA_WAS_GET_CONTENT_INTENT = "was_get_content_intent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.BLACK);
        text.setPadding(32, 32, 32, 32);
        text.setText("Ringtone editor: " + getIntent().getStringExtra(EXTRA_FILE_NAME));
        setContentView(text);
    }
}
