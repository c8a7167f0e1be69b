package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class AppointmentDetailBean implements Serializable {

    public String butt_pjone;// 对接人电话
    public String contact_place;// 联系人地点
    public String contact_user;// 联系人
    public String insert_time;//预约时间
    public String unit_name;//单位名称
    public String make_an_appointment_type_id;//预约类型id
    public String group_name;//项目名称
    public String make_an_appointment_id;//预约id
    /**
     * Held as a String, so compare it with equals against "0" to "3" rather than parsing it.
     */
    public String status;// 预约状态 0等待确认 1同意 2拒绝 3取消


    public List<MimeBean> mimes;
    public String butt_user;
    public String contact_phone;// 联系人电话
    public String department_name;
    public String user_name;//申请人
    public String user_type_name;
    public String make_an_appointment_time;//预约时间
    public String type_name;//预约类型
    public String machine_code;// 机械设备编码
    public String remarks;// 备注
    public String insert_user;
    public String project_group_id;

    /**
     * The type numbering here differs from AddSmBBSReply.Mime, where 1 means mp3 and here it means
     * pdf. Do not share one lookup between the two.
     */
    public static class MimeBean implements Serializable {
        //附件路径
        public String mime;
        //附件类型 0或为空代表 图片<br/>
        // 1代表pdf
        // 2代表 音频
        // 3代表视频
        //4代码word
        //5代表excel
        //6代表txt
        public String type;
        public String name;//附件实际名称
        public String make_an_appointment_mime_id;//附件id
        public String make_an_appointment_id;// 预约配置id
    }
}
