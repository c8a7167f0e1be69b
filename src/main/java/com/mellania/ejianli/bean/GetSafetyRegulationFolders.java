/*
 * Folder tree bean: top-level folders, each Folder nesting children in folders and tracking
 * isExpanded, which setExpand keeps consistent on collapse.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetSafetyRegulationFolders implements Serializable{

    public List<Folder> folders;

    /**
     * Non-static inner class: each Folder carries a hidden reference to its enclosing object, and
     * Java serialization writes that object along with it.
     */
    public class Folder implements Serializable{
        public String safety_regulation_folder_id;
        public String folder_name;
        public String pid;
        public int folder_level;
        public int file_count;
        public Folder parent_folder;
        public List<Folder> folders;
        public boolean isExpanded;

        // collapsing a folder also collapses all of its subfolders
        public void setExpand(boolean isExpand) {
            this.isExpanded = isExpand;
            if (!isExpand && folders != null && folders.size() > 0) {
                for (Folder childfile : folders) {
                    childfile.setExpand(isExpand);
                }
            }
        }
    }
}
