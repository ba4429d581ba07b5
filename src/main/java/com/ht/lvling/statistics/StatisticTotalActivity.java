package com.ht.lvling.statistics;

import android.app.Activity;

// TODO(host): filled by its own issue
public class StatisticTotalActivity extends Activity {
}
