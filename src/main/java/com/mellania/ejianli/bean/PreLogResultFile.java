/*
 * Serializable record of a named task and its attachments, each holding an id, an int type, a mime
 * string and a name.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class PreLogResultFile implements Serializable{
    public String name;
    public String project_task_id;
    public List<Mime> mimes;
    public String taskName;

    public static class Mime implements Serializable{
        public String task_mime_id;
        public int type;
        public String mime;
        public String name;
    }
}
