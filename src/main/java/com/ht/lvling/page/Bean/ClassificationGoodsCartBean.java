package com.ht.lvling.page.Bean;

// 相关物料（任务详细页只声明了此类型的列表）
public class ClassificationGoodsCartBean {
}
