/*
 * Holds a folder tree in which each Folder lists child folders, links to its parent and carries an
 * expanded flag that setExpand updates.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetPlotFolders implements Serializable {


	public List<Folder> folders;

	public class Folder implements Serializable {

		/**
		 * pid : 0
		 * quality_plot_folder_id : 1
		 * folder_level : 1
		 * folder_name : 驻地建设
		 * file_count : 1
		 */
		public String pid;
		public String quality_plot_folder_id;
		public int folder_level;
		public String folder_name;
		public int file_count;
		public List<Folder> folders;
		public Folder parent_folder;
		public boolean isExpanded;


		/**
		 * Collapsing clears the flag on every descendant; expanding sets only this folder, so its
		 * children stay as they were.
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
