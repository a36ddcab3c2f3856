/*
 * Static screen that inflates activity_developer and sets the title that MainScreenTest expects to
 * read "Developer".
 */
package com.zalleto.design;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalleto.R;

/**
 * Names the app's developer; opened from the main screen's menu.
 */
public class Activity_Developer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer);
        setTitle("Developer");
    }
}
