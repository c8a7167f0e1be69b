package com.mellania.ejianli.bean;

/**
 * 任务所含的模板（TaskResultDetailsInfoTask.templates）
 */
public class TaskResultDetailsInfoTemplates {
}
