package com.mellania.ejianli.bean;

import java.io.Serializable;

public class GetQualityAcceptOnlineExcelSign implements Serializable {

    public Sign sign;
    /**
     * Holds one sign object, not a list, unlike GetQualityControlOnlineExcelSigns.
     */
    public class Sign implements Serializable{
        public String accept_template_id;
        public String quality_accept_mime_id;
        public String check_signature;//		是	String		检查签名图片地址
        public String check_signature_user;//		是	String		检查签名人
        public String responsible_signature;//		是	String		负责人签名图片地址
        public String responsible_signature_user;//		是	String		负责人签名人
    }

}
