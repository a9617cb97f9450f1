/*
 * Selects media informs starting from a min value.
 */
package com.solranor.im.actions;

public class SelectMediaInform extends ApiRequest {


    /**
     * min is written as a decimal string whenever this setter is called.
     */
    public SelectMediaInform setMin(int min) {
        this.putInt("min", min);
        return this;
    }

    @Override
    public String getPath() {
        return "/media/media_inform/select";
    }
}
