package com.mellania.ejianli.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记缓存实体类中用来查找缓存的关键字字段（DataBaseUtil 按它保存、查找、删除）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DataBaseFindKey {
}
