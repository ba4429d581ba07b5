package com.ht.lvling.page.Adapter;

// 巡店记录列表的适配器（外勤管理只声明了此类型的字段）
public class PatrolShopManageAdapter {
}
