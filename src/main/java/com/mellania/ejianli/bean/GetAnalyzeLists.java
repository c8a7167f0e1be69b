/*
 * Serializable list of analysis records; every field is a string except the int my_task, and each
 * AnalyzeList is an inner class bound to its holder.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetAnalyzeLists implements Serializable{
    public List<AnalyzeList> analyzeLists;

    public class AnalyzeList implements Serializable{
        public String sm_analyze_id;
        public String insert_time;
        public String user_name;
        public String user_type;
        public int my_task;
        public String user_id;
        public String analyze_name;
        public String file_id;
        public String type;
        public String notes;
    }
}
