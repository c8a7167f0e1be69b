/*
 * Pairs a display name with a selected flag; both are package-private fields with no behavior.
 */
package com.mellania.ejianli.ui.jlhl.task;

class Res
{
	String name;
	
	boolean isSelect;
}
