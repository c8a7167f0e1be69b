package com.mellania.ejianli.bean;

/**
 * 通讯录人员（PhoneBookInfoMsg.users）
 */
public class PhoneBookInfoUsers {
}
