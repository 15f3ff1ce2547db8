package com.jaldevex.zgqcmrw.newview;

import android.app.Activity;

/** A screen that the tab screens open; it has no body in this part of the app. */
public class Shop2DetailActivity extends Activity {
}
