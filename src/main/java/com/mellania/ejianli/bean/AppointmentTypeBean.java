/*
 * Holds the list of appointment types, each with an id and a name, both Strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class AppointmentTypeBean implements Serializable
{

    public List<TypeBean> types;

    public static class TypeBean implements Serializable
    {
        public String make_an_appointment_type_id;//预约类型id
        public String name;//预约类型名称
    }
}
