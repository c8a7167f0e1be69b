package com.mellania.ejianli.ui.newhostory.jjgd.bean;

/**
 * 可添加任务的建委模板的回复（调用方不读内容）
 */
public class CanAddTaskBjTemplatesEntity {
}
