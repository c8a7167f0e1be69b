/*
 * Holds one selection flag for a list row, false until setCheck changes it.
 */
package com.mellania.ejianli.ui.topupaward.entity;

public class ProjectChoseBean {


    /**
     * isCheck : false
     */

    private boolean isCheck=false;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
