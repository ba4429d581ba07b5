package com.ht.lvling.page.usercenter;

import android.app.Activity;

// TODO(host): filled by its own issue
public class CollectionActivity extends Activity {
}
