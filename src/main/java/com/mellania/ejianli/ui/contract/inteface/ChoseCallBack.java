/*
 * Callback that receives the list position of an item the user picked.
 */
package com.mellania.ejianli.ui.contract.inteface;

public interface ChoseCallBack {

    void  choseSucceed( int position );
}
