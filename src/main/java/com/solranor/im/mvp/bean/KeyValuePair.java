package com.solranor.im.mvp.bean;

/**
 * 用于封装一个键值对的泛型类。
 *
 * @param <T> 值的类型。
 */
public class KeyValuePair<T> {

    /**
     * There are no setters, so key and value are fixed once constructed; either may be null.
     */
    private String key;
    private T value;

    // 构造函数，用于初始化键和值
    public KeyValuePair(String key, T value) {
        this.key = key;
        this.value = value;
    }

    /**
     * 获取键。
     *
     * @return 键的字符串值。
     */
    public String getKey() {return key;}

    /**
     * 获取值。
     *
     * @return 泛型类型的值。
     */
    public T getValue() {return value;}
}
