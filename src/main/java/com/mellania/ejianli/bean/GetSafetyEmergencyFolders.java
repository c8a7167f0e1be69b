/*
 * Holds nested folders with levels, file counts, children and parent links, plus an expanded state
 * for each folder.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetSafetyEmergencyFolders implements Serializable {


	public List<Folder> folders;

	public class Folder implements Serializable {


		public String pid;
		public String safety_emergency_folder_id;
		public int folder_level;
		public String folder_name;
		public int file_count;
		public List<Folder> folders;
		public Folder parent_folder;
		public boolean isExpanded;


		/**
		 * Passing false recurses through the subtree so a closed parent hides no open child;
		 * passing true stops at this folder.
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
