package com.mellania.ejianli.ui.contract.net;

import com.android.volley.VolleyError;

/**
 * 带附件上传（ContractNet.postFile）的回调：服务器的回复解析成泛型参数 T 交给 succeed，
 * 网络失败或回复无法解析交给 onErrorResponse。
 */
public interface PostFileSuccess<T> {

    void succeed(T t);

    void onErrorResponse(VolleyError volleyError);

}
