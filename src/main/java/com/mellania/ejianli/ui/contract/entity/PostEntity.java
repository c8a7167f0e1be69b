/*
 * Holds a result code, with msg as a plain String rather than a nested payload.
 */
package com.mellania.ejianli.ui.contract.entity;

public class PostEntity {

    public int errcode;
    public String msg;


}
