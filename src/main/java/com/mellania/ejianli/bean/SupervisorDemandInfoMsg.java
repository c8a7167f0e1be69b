/*
 * Wraps the list of users returned with a supervision demand detail message.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/*督导需求任务详情，返回的msg实体类*/
public class SupervisorDemandInfoMsg {


    private List<SupervisorDemandInfoUsers> users;

    public SupervisorDemandInfoMsg() {
        super();
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public SupervisorDemandInfoMsg(List<SupervisorDemandInfoUsers> users) {
        super();
        this.users = users;
    }

    public List<SupervisorDemandInfoUsers> getUsers() {
        return users;
    }

    public void setUsers(List<SupervisorDemandInfoUsers> users) {
        this.users = users;
    }

    @Override
    public String toString() {
        // Prints the class, the hash code and Object's default string, but not the users list.
        return "SupervisorDemandInfoMsg [getClass()=" + getClass()
                + ", hashCode()=" + hashCode() + ", toString()="
                + super.toString() + "]";
    }

}
