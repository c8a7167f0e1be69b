package com.mellania.ejianli.ui.contract.entity;

public class ConfirmHtAprroveBean {

    //是和否 必填
    public int status;
    //审核结果 可选
    public String idea;

    /**
     * Left at 0 unless set, like status.
     */
    public int approve_id;
}
