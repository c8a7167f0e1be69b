/*
 * A bidding unit with public fields; isSelect is set locally by the screen, not by the reply.
 */
package com.mellania.ejianli.bean;

/**
 * 参与竞标的单位
 */
public class BidUnits {

	public int unit_id;
	public String name;
	public String excel;// 报价表
	public String total_price;// 总价（万元）
	public String unit_price;// 单价（元/m²）
	public boolean isSelect;// 是否选中（本地）

	public int getUnit_id() {
		return unit_id;
	}

	public String getName() {
		return name;
	}
}
