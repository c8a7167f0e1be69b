/*
 * Holds one page of appointment records with the paging totals as ints. Each record's fields,
 * status included, are stored as Strings with no checks.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class AppointmentHistoryBean implements Serializable
{

    public int totalRecorder;//历史记录总条数
    public int curPage;
    public int totalPage;

    public List<AppointmentBean> makeAnAppointments;// 自己的预约记录列表

    public static class AppointmentBean implements Serializable
    {
        public String contact_place;//预约地点
        public String group_name;//项目名称
        public String make_an_appointment_time;//预约时间
        public String make_an_appointment_id;//预约id
        public String type_name;//预约类型名称
        public String status;//预约状态
    }
}
