package com.ht.lvling.order;

import android.app.Activity;

// TODO(host): filled by its own issue
public class InstructActivity extends Activity {
}
