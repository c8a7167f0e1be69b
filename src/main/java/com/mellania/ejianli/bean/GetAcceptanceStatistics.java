/*
 * Two-level statistics tree: each Statistic names a type and lists Specialty rows whose counts are
 * kept as strings, so callers parse them before any arithmetic.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetAcceptanceStatistics implements Serializable{
    public List<Statistic> statistics;

    public class Statistic implements Serializable{
        public List<Specialty> specialtys;
        public String type_name;
        public String type;

        public class Specialty implements Serializable{
            public String speciaty_desc;
            public String speciaty_code_id;
            public String doc_deficient_count;
            public String confirmed_count;
        }
    }
}
