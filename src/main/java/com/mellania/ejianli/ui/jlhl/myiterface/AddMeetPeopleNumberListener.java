/*
 * Declares two no-argument callbacks, add and del, for an implementer to supply.
 */
package com.mellania.ejianli.ui.jlhl.myiterface;

public interface AddMeetPeopleNumberListener {
	public void add();
	public void del();
	
}
