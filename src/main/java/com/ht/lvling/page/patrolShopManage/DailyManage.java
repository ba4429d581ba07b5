package com.ht.lvling.page.patrolShopManage;

import android.app.Activity;

// TODO(host): filled by its own issue
public class DailyManage extends Activity {
}
