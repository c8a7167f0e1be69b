package com.mellania.ejianli.ui.topupaward.entity;

/**
 * 开启/关闭项目公司奖励的回复（调用方不读内容）
 */
public class OnOffUnitRewordEntity {
}
