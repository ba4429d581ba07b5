package com.ht.lvling.page.Bean;

// 巡店记录（外勤管理只声明了此类型的列表）
public class PatrloShopManageBean {
}
