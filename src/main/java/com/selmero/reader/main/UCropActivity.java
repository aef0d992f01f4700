/*
 * Runs the uCrop crop screen with the app theme, set before super.onCreate builds its views.
 */
package com.selmero.reader.main;

import android.os.Bundle;

import com.selmero.reader.common.R;

public class UCropActivity extends com.yalantis.ucrop.UCropActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_Application);
        super.onCreate(savedInstanceState);
    }
}
