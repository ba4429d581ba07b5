package com.ht.lvling.page;

import android.app.Activity;

/**
 * 仅供跳转的页面：只显示页面标题（清单中的 label）。
 */
public class RegisteredActivity extends Activity {
}
