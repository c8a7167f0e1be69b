/*
 * Holds a list of document entries, each with an origin, a model, a name, a template type id and a
 * root flag.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetPhoneDocuments implements Serializable {


    public List<DocumentInfo> documents;

    public class DocumentInfo implements Serializable{

        /**
         * originated : 模板
         * model : assigned0
         * name : 管理者代表任命书
         * template_type_id : 08
         * is_root : Y
         */

        public String originated;
        public String model;
        public String name;
        public String template_type_id;
        /**
         * is_root is a String, so checks compare text rather than a boolean.
         */
        public String is_root;
    }
}
