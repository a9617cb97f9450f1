/*
 * Defines the add-location exchange: the presenter takes the entered texts plus map coordinates,
 * and the view receives the saved location back.
 */
package com.solranor.im.mvp.location.custom;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.parser.CustomLocationParser;

public interface CustomLocationContract {
    interface CustomLocationView extends MvpView {

        void onLocationSubmitted(CustomLocationParser parser);
    }

    interface CustomLocationPresenter extends Lifecycle {

        void submitLocation(String name, String address, String phone, double longitude, double latitude);
    }
}
