/*
 * Holds a nested folder list where each folder has a level, a file count, children, a parent link
 * and an expanded flag.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetQualityInterestFolders implements Serializable {


	public List<Folder> folders;

	public class Folder implements Serializable {

		/**
		 * pid : 0
		 * quality_interest_folder_id : 1
		 * folder_level : 1
		 * folder_name : 驻地建设
		 * file_count : 1
		 */
		public String pid;
		public String quality_interest_folder_id;
		public int folder_level;
		public String folder_name;
		public int file_count;
		public List<Folder> folders;
		public Folder parent_folder;
		public boolean isExpanded;


		/**
		 * Expanding does not reopen children; they keep their earlier state. Collapsing walks each
		 * child list in order and clears every child.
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
