package com.mellania.ejianli.ui.jlhl.task;

/**
 * One option row: the displayed text and whether it is currently chosen (initially false).
 */
class Sug {
	String name;//意见
	boolean isSelect;//默认未选中
}
