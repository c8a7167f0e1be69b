/*
 * Lists modules, each a pair of String fields, name and module, with no behaviour.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetMarkModule implements Serializable{
	
	public List<Module> modules;
	public class Module implements Serializable{
		public String name;
		public String module;
	}
}
