package com.ht.lvling.shop;

import android.app.Activity;

// TODO(host): filled by its own issue
public class MyBuyGoods extends Activity {
}
