/*
 * Groups the counters and latest entries for a home page into one object. Each public field points
 * to a small nested holder for one area, such as tasks, meetings, notices, alarms or devices, and
 * every value inside is a String. There are no methods, so callers read and write the fields
 * directly and must parse any numbers themselves.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the JVM derives one from the class shape;
 * adding or renaming fields changes it, and older serialized copies then fail to load.
 */
public class HomePageBean implements Serializable{

    /**
     * Each of these fields stays null until assigned, so code reading a nested value must check
     * the holder first.
     */
    public SmartEnvironmentBean smart_environment;

    public SmartHazardBean smart_hazard;

    public DocumentBean document;

    public SmartCameraBean smart_camera;

    public SmartAlarmBean smart_alarm;

    public UnitPayBean unit_pay;

    public AcceptanceBean acceptance;

    public NoticeBean notice;

    public SmartDeviceBean smart_device;

    public TaskBean task;

    public SmartKaoqinBean smart_kaoqin;

    public ReportBean report;

    public IndividualAcceptBean individual_accept;

    public CompAcceptBean comp_accept;

    public AppConstBean appConst;

    public MeetingBean meeting;

    /**
     * Every nested holder also implements Serializable, which Java serialization needs: if one did
     * not, writing a HomePageBean with that field set would throw NotSerializableException.
     */
    public  static class TaskBean implements Serializable{

        public String inspection_finish;

        public String inspection_create;

        public String task_confirmed;

        public String task_assign;

    }

    public  static class AppConstBean implements Serializable{

        public String task_count;
    }

    public  static class AcceptanceBean implements Serializable{

        public String finishCount;
    }

    public  static class DocumentBean implements Serializable{

       public String capital_construction_count;

       public String supervision_count;

       public String construction_count;
    }

    /**
     * Seven String fields and no logic; total is not computed from type1 to type5, so nothing here
     * keeps them in agreement.
     */
    public  static class MeetingBean implements Serializable{

       public String type5;

       public String type3;

       public String type4;

       public String last_start_time;

       public String total;

       public String type1;

       public String type2;
    }

    public  static class CompAcceptBean implements Serializable{

       public String task_count;
    }

    public  static class IndividualAcceptBean implements Serializable{

       public String task_count;
    }

    public  static class ReportBean implements Serializable{

       public String total;

       public String max_month;
    }

    public  static class NoticeBean implements Serializable{

       public String notice_count;

       public String reply_count;

       public String type_1;

       public String type_2;

       public String type_3;

       public String type_4;
    }

    public  static class UnitPayBean implements Serializable{

       public String max_month;

       public String month_count;
    }

    public  static class SmartCameraBean implements Serializable{

       public String camera_count;
    }

    public  static class SmartKaoqinBean implements Serializable{

       public String employee_count;

       public String employee_total;
    }

    public  static class SmartAlarmBean implements Serializable{

       public String total;

       public String trigger_time;

       public String describe;

       public String report_type;
    }

    public  static class SmartHazardBean implements Serializable{

       public String create_time;

       public String hs_content;
    }

    public  static class SmartDeviceBean implements Serializable{

       public String off_count;

       public String total_count;

       public String on_count;
    }

    public  static class SmartEnvironmentBean implements Serializable{

       public String noise;

       public String pm2p5;

       public String pm10;
    }

}
