package com.jaldevex.zgqcmrw.view.ecommerce;

import android.app.Activity;

/** A screen that the tab screens open; it has no body in this part of the app. */
public class AboutActivity extends Activity {
}
