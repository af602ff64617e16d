/*
 * Activity base that only forwards onCreate, adding no behaviour of its own.
 */
package com.cyroza.game.sdk.ui;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
