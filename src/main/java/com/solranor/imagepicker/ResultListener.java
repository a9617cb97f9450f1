package com.solranor.imagepicker;

import com.solranor.imagepicker.model.Content;

import java.util.List;

/**
 * A picker screen that hands its selection back and closes.
 */
public interface ResultListener {
    void proceedResultAndFinish(List<Content> contents, boolean originalSelected, int resultCode);
}
