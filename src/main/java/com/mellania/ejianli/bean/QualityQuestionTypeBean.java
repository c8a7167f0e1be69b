/*
 * Holds a flat list of question types; any parent-child structure exists only through the
 * parent_id, level and is_folder values, all kept as Strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class QualityQuestionTypeBean implements Serializable {

    public List<TypeBean> questionTypes;

    public static class TypeBean implements Serializable{

        public String level;
        public String parent_id;
        public String name;
        public String question_type_id;
        public String is_folder;
    }


}
