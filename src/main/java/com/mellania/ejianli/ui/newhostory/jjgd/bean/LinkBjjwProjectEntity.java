package com.mellania.ejianli.ui.newhostory.jjgd.bean;

/**
 * 关联建委单体/修改归档信息的回复（调用方不读内容）
 */
public class LinkBjjwProjectEntity {
}
