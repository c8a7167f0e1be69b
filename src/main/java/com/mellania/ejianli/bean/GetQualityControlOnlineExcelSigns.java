/*
 * Holds a unit kind and a list of signature entries, each with a title, a signature image, a time,
 * a signer, template ids, a need_more value and extra title and content.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetQualityControlOnlineExcelSigns implements Serializable {
    public String unit_kind;
    public List<SignInfo> signs;

    public class SignInfo implements Serializable{
        public String jt_qc_sign_id;
        public String title;
        public String sign_img;
        public String sign_time;
        public String need_more;
        public String more_title;
        public String more_content;
        public String sign_user;
        public String jt_qc_signtmp_id;
        public String id_key;
        /**
         * unit_kind is repeated on each entry as well as on the outer object.
         */
        public String unit_kind;
    }

}
