/*
 * Combines encoding to JSON and decoding from JSON in one type.
 */
package com.solranor.im.mvp.bean;

public interface JsonBean extends JsonEncodable, JsonDecodable {
}
