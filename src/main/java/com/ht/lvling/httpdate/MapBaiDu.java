package com.ht.lvling.httpdate;

import android.app.Activity;

// TODO(host): the attendance punch, filled by its own issue
public class MapBaiDu extends Activity {
}
