/*
 * Holds a tree of folders carrying control template ids and add URLs, with parent links and an
 * expanded flag per folder.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetQualityControlFolders implements Serializable {


	public List<Folder> folders;

	public class Folder implements Serializable {

		/**
		 * pid : 0
		 * quality_control_folder_id : 1
		 * folder_level : 1
		 * folder_name : 驻地建设
		 * file_count : 1
		 */
		public String pid;
		public String quality_control_folder_id;
		public int folder_level;
		public String folder_name;
		public int file_count;
		public List<Folder> folders;
		public Folder parent_folder;
		public boolean isExpanded;
		public String control_template_id;
		public String control_template_addurl;


		/**
		 * Recursion runs only when collapsing, so after a collapse no descendant stays marked
		 * open; a null or empty child list ends the call once the flag is set.
		 */
		public void setExpand(boolean expand) {
			this.isExpanded = expand;
			if(!expand){
				if(this.folders == null || this.folders.size()<=0){
					return;
				}else{
					for(Folder childfile : folders){
						childfile.setExpand(expand);
					}
				}
			}
		}
	}
}
