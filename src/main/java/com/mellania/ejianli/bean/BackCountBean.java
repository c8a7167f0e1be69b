/*
 * Serializable holder of per-module pending counts, so it can travel in a Bundle or Intent extra.
 * Every field is a public int, and any field that is never set stays 0.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 首页各模块带回来的待办个数（msg），经Bundle/Intent传给各功能页
 */
public class BackCountBean implements Serializable {

	public int notice;// 通知单
	public int extraNotice;
	public int extraTask;
	public int task;
	public int rm;
	public int sm;
	public int meeting;
	public int userLog;// 日志
	public int accident;
	public int inspection;
	public int actualMeasure;// 实测实量
	public int monthlyPrice;// 月度计价
	public int compAcc;// 竣工验收
	public int individual;// 分户验收
	public int houseDelivery;// 交房
	public int appConst;
}
