package com.mellador.common.activity;

import android.app.Activity;

/**
 * Common base of the SDK's own screens.
 */
public class BaseActivity extends Activity {
}
