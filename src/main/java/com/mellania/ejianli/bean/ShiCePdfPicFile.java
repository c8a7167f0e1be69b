package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/*关联实测实量信息，返回的pdf和图片实体类*/
public class ShiCePdfPicFile implements Serializable {


    public List<Mime> mimes;
    /**
     * Non-static inner class: each Mime holds a hidden reference to its ShiCePdfPicFile, so
     * serializing a Mime also writes the enclosing object.
     */
    public class Mime implements Serializable
    {
        public String name;//图片文件名称
        public String length;//附件长度
        public String wide;//附件宽
        public String mark_mime_id;//附件id
        public String inser_time;//插入附件时间
        public String mime;//图片文件地址
        public String mark_id;//抄送信息id
        public String user_id;//上传人id
        public String remark;//备注信息
        public String type;//文件类型 1-图片 2-语音  3-视频  4-包含图片的实测报告pdf   5-图片pdf 6-包含视频的实测报告pdf
    }
}
