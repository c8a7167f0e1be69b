/*
 * Reads the "userinfo" JSON that was saved through SpUtils, parses it into UserInfo with
 * JsonUtils.ToGson, and returns its nested user entry.
 */
package com.mellania.ejianli.utils;

import android.content.Context;

import com.mellania.ejianli.bean.UserInfo;

/**
 * 当前登录用户（登录时保存在 SpUtils 的 "userinfo" 里）
 */
public class UserTools {

	/** 没有登录信息时返回 null */
	public static UserInfo.MsgEntity.UserEntity getUser(Context context) {
		String userinfo = SpUtils.getInstance(context).get("userinfo", null);
		UserInfo info = JsonUtils.ToGson(userinfo, UserInfo.class);
		// Either the parsed object or its msg part can be absent, so each is checked before the
		// user is reached.
		if (info == null || info.getMsg() == null) {
			return null;
		}
		return info.getMsg().getUser();
	}
}
