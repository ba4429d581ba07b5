package com.ht.lvling.page;

import android.app.Activity;

// TODO(host): filled by its own issue
public class ClassificationGoodsCart extends Activity {
}
