package com.solranor.keyboard;

/**
 * The older keyboard's popup keys (PopupList): each choice is a KeyValue, the text the list draws.
 */
public class PopupKeys {

    public static class KeyValue {
        public String value;
    }
}
