package com.mellania.ejianli.ui.contract.entity;

public class ShowSetPeopleBean {

    public int user_id;
    public String name;
    public String user_pic;
    /**
     * -1 means no state has been set.
     */
    public int state = -1;
    public String state_name;
    public String user_type_name;
    /**
     * isShow_state ignores this field and derives its answer from state.
     */
    public boolean show_state = false;

    // The state is shown for every value other than -1 and 1
    public boolean isShow_state() {
        return state == -1 ? false : state == 1 ? false : true;
    }
}
