/*
 * Creates message parsers in one of two ways: from a numeric message type through a fixed switch,
 * or from a parser class by reflection. Each parser is filled from the given string by
 * setFromString, except in createParserOfJson, which uses parseJson.
 */
package com.solranor.im.parser;

import com.solranor.im.mvp.bean.Sticker;

/**
 * <p>Title: ParserFactory</p>
 * <p>Description: Parser工厂类</p>
 */
public final class ParserFactory {

    /**
     * 根据消息类型创建消息解析类
     *
     * @param type    消息类型
     * @param message 消息内容
     * @return 消息解析类，没有对应解析类的类型返回null
     */
    public static IMessageParser createParser(int type, String message) {
        IMessageParser parser = null;
        // Types 5 and 11 both map to LinkParser; every unlisted type, such as 1 or 10, leaves
        // parser null.
        switch (type) {
            case 0:
                parser = new TextParser();
                break;
            case 2:
                parser = new ImageMessage();
                break;
            case 3:
                parser = new NameCardParser();
                break;
            case 6:
                parser = new PlatformCardParser();
                break;
            case 7:
                parser = new VideoParser();
                break;
            case 8:
                parser = new LocationParser();
                break;
            case 9:
                parser = new Sticker();
                break;
            case 5:
            case 11:
                parser = new LinkParser();
                break;
        }
        // The message is passed on only when a parser was created, so an unknown type returns null
        // without reading it.
        if (parser != null)
            parser.setFromString(message);
        return parser;
    }

    /**
     * 创建一个指定消息类型的解析器
     *
     * @param clazz 消息解析类，该类必须要拥有默认的构造方法
     * @param <T>   返回类型，该类型一定是消息解析类
     * @return 消息的解析类
     */
    public static <T extends IMessageParser> T createParserOf(Class<T> clazz, String message) {
        T createdClass = null;
        try {
            // newInstance needs an accessible no-argument constructor. If it fails, the exception
            // is ignored and null is returned, so callers check for null.
            createdClass = clazz.newInstance();
            createdClass.setFromString(message);
        } catch (InstantiationException | IllegalAccessException ignored) {
        }
        return createdClass;
    }

    /**
     * 创建一个指定消息类型的解析器，并以JSON解析消息内容
     *
     * @param clazz   消息解析类
     * @param message 消息内容
     * @return 消息解析类
     */
    public static <T extends IMessageParser> T createParserOfJson(Class<T> clazz, String message) {
        T createdClass = null;
        try {
            createdClass = clazz.newInstance();
            // This works like createParserOf, except that the content is read with parseJson
            // instead of setFromString.
            createdClass.parseJson(message);
        } catch (InstantiationException | IllegalAccessException ignored) {
        }
        return createdClass;
    }

}
