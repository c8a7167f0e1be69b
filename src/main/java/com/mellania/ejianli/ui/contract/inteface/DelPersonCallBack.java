/*
 * Callback with no arguments, used to signal that a removal succeeded.
 */
package com.mellania.ejianli.ui.contract.inteface;

/**
 * 移除人该了
 */

public interface DelPersonCallBack {

    void  removeSuccees();
}
