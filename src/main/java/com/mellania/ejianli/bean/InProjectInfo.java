package com.mellania.ejianli.bean;

/**
 * 项目组列表 {"errcode":200,"msg":{totalRecorder, curPage, totalPage, groups}}
 */
public class InProjectInfo {

	private InProjectMsg msg;

	public InProjectMsg getMsg() {
		return msg;
	}
}
