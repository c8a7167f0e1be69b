/*
 * Two-level specialty tree: each Specialty lists ChildSpecialty entries with the same five string
 * fields. ChildSpecialty has no child list of its own, so the shape holds exactly two levels.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetBqqSpecialtys implements Serializable{
    public List<Specialty> specialtys;

    public class Specialty implements Serializable{
        public List<ChildSpecialty> childSpecialtys;

        public String specialty_name;
        public String level;
        public String bqq_specialty_id;
        public String specialty_num;
        public String parent_specialty_id;

        public class ChildSpecialty implements Serializable{
            public String specialty_name;
            public String level;
            public String bqq_specialty_id;
            public String specialty_num;
            public String parent_specialty_id;
        }

    }
}
