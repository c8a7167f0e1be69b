package com.mellania.ejianli.ui.topupaward.entity;

/**
 * 修改奖励设置的回复（调用方不读内容）
 */
public class OkEntity {
}
