package com.solranor.im.mvp.bean;

import java.util.Map;

/**
 * Maps field names to text values. Implementations decide which fields are left out.
 */
public interface MapConvertible {
    /**
     * 将自身的属性转换为Map<String, String>的形式
     *
     * @return Map形式的属性列表
     */
    Map<String, String> getMap();
}
