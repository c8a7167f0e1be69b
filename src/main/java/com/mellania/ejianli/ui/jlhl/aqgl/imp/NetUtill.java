/*
 * Sends one request through xUtils and turns the JSON reply into a callback. The envelope is first
 * read with org.json, and only a reply whose errcode is 200 is parsed again in full by Gson. The
 * target type comes from reflection on the callback object's class, so request and parse share
 * nothing but the callback given to the constructor.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.imp;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.NetHttpIP;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 发送请求并解析回复 {"errcode":..,"msg":..}：errcode 为 200（数字或字符串）时把整个回复用 Gson
 * 解析成实体 T 交给 onMySucess；其他 errcode 把 msg 作为提示交给 onMyFail（异常为 null）；
 * 网络失败把 HttpException 交给 onMyFail。
 * T 取自回调的泛型参数，例如 new MyCallBack<SccListEntity>(){...} 解析成 SccListEntity。
 */
public class NetUtill<T> implements NetHttpIP<T> {

    /**
     * Set once in the constructor; it supplies both the entity type and the receiver of every
     * result.
     */
    private MyCallBack<T> callBack;

    public NetUtill(MyCallBack<T> callBack) {
        this.callBack = callBack;
    }

    @Override
    public void request(RequestParams requestParams, String url, HttpRequest.HttpMethod httpMethod) {
        HttpUtils httpUtils = new HttpUtils();
        // A cache expiry of zero, so a GET reply is not served from xUtils' response cache.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(httpMethod, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                String errcode;
                String msg;
                try {
                    JSONObject json = new JSONObject(result);
                    // optString turns both 200 and "200" into the string "200", and a missing key
                    // into an empty string, which fails the check below.
                    errcode = json.optString("errcode");
                    msg = json.optString("msg");
                } catch (JSONException e) {
                    callBack.onMyFail(null, "数据解析异常");
                    return;
                }
                // Any other code, e.g. {"errcode":401,"msg":"..."}, hands msg to onMyFail with a
                // null exception, and the body is not parsed.
                if (!"200".equals(errcode)) {
                    callBack.onMyFail(null, msg);
                    return;
                }
                T entity;
                try {
                    entity = parse(result, callBack);
                } catch (RuntimeException e) {
                    callBack.onMyFail(null, "数据解析异常");
                    return;
                }
                callBack.onMySucess(entity);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                callBack.onMyFail(e, s);
            }
        });
    }

    /**
     * 用回调实现类上 MyCallBack 的泛型参数作目标类型，把回复解析成实体。
     */
    static <T> T parse(String result, MyCallBack<T> callBack) {
        // Reflection sees only type arguments written in a class declaration, such as an anonymous
        // new MyCallBack<SccListEntity>(){...}.
        Type type = entityType(callBack.getClass());
        if (type == null) {
            throw new IllegalStateException("MyCallBack 没有泛型参数：" + callBack.getClass().getName());
        }
        return new Gson().fromJson(result, type);
    }

    private static Type entityType(Class<?> callBackClass) {
        // Walks up the superclass chain but checks only the interfaces each class lists directly,
        // so an interface that itself extends MyCallBack is not searched.
        for (Class<?> c = callBackClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType
                        && ((ParameterizedType) type).getRawType() == MyCallBack.class) {
                    Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                    // Type variables and wildcards are skipped, so MyCallBack<T> inside a generic
                    // class keeps searching and can end in null.
                    if (argument instanceof Class || argument instanceof ParameterizedType) {
                        return argument;
                    }
                }
            }
        }
        return null;
    }
}
