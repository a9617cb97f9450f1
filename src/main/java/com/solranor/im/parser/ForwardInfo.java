/*
 * Describes a forwarded message: the source id, its message type and the parser holding its
 * content, which toJson writes under keys f, t and c. A static table, filled once at class load,
 * maps message types to a nesting index.
 */
package com.solranor.im.parser;

import android.util.SparseIntArray;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: ForwardInfo</p>
 * <p>Description: 消息嵌套类型</p>
 */
public class ForwardInfo {
    private long sourceId;
    private IMessageParser parser;
    private int messageType;

    /**
     * 消息类型 -> 嵌套类型
     **/
    private final static SparseIntArray typeIndexes = new SparseIntArray();

    static {
        typeIndexes.put(0, 0);
        typeIndexes.put(2, 1);
        // Types 5 and 11 share index 2, in line with ParserFactory, which builds a LinkParser for
        // both.
        typeIndexes.put(5, 2);
        typeIndexes.put(11, 2);
        typeIndexes.put(7, 3);
    }

    public ForwardInfo(long sourceId, int type, IMessageParser parser) {
        this.sourceId = sourceId;
        this.messageType = type;
        this.parser = parser;
    }


    /**
     * 获取嵌套类型的值
     *
     * @return 嵌套类型
     */
    public static int getTypeIndex(int messageType) {
        // SparseIntArray.get returns 0 for a missing key, so an unlisted type gets the same index
        // as type 0; call isKnownType first to tell them apart.
        return typeIndexes.get(messageType);
    }

    /**
     * 判断该消息是否为已知的嵌套类型
     *
     * @param type 消息类型
     * @return 该消息的值是否为已知的消息类型
     */
    public static boolean isKnownType(int type) {
        return typeIndexes.indexOfKey(type) >= 0;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("f", sourceId);
            json.put("t", messageType);
            // The content is the parser's own payload, so parser must not be null when toJson
            // runs.
            json.put("c", parser.toPayload());
        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * 获取该嵌套消息的实际解析类
     *
     * @return 该嵌套消息的实际解析类
     */
    public IMessageParser getParser() {
        return parser;
    }
}
