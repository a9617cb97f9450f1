package com.solranor.im.parser;

import android.os.Parcelable;

/**
 * all messages must implement this interface to support IM
 */
public interface IMessageParser<T> extends Parcelable {
  /**
   * Every IM message type implements this. getType tells the kinds apart.
   */
  public void parseJson(String data);

  public T toJsonString();

  public T toPayload();

  public int getType();

  public void setFromString(String value);
}
