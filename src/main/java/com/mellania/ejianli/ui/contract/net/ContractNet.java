/*
 * Wraps the contract module's HTTP calls behind one shared instance, plus to-do lists for
 * contracts, safety checks and safety acceptance. Most public methods only name an endpoint and
 * pass through get or post. Those add the stored login token as an Authorization header and hand
 * the request to a new NetUtill with the caller's MyCallBack. getHtTypeChose takes a full url
 * instead of an endpoint name. postFile builds a Volley multipart request, queues it on a lazily
 * created RequestQueue and parses the reply with Gson into the type argument read by reflection
 * from the callback's class.
 */
package com.mellania.ejianli.ui.contract.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mellania.ejianli.ui.contract.entity.BLHtApproveListEntity;
import com.mellania.ejianli.ui.contract.entity.HtApproveDetailsEntity;
import com.mellania.ejianli.ui.contract.entity.HtApproveListByContractEntity;
import com.mellania.ejianli.ui.contract.entity.HtApproveListEntity;
import com.mellania.ejianli.ui.contract.entity.HtApprovePayMehotdEntity;
import com.mellania.ejianli.ui.contract.entity.HtApproveSettingOfUserEntity;
import com.mellania.ejianli.ui.contract.entity.HtBacklogCountEntity;
import com.mellania.ejianli.ui.contract.entity.HtBaseInfoDetailsEntity;
import com.mellania.ejianli.ui.contract.entity.HtBaseInfoListEntity;
import com.mellania.ejianli.ui.contract.entity.HtDynamicBqqDetailsEntity;
import com.mellania.ejianli.ui.contract.entity.HtDynamicBqqListEntity;
import com.mellania.ejianli.ui.contract.entity.HtDynamicMemoDetailsEntity;
import com.mellania.ejianli.ui.contract.entity.HtDynamicMemoListEntity;
import com.mellania.ejianli.ui.contract.entity.HtDynamicRewardDetailsEntity;
import com.mellania.ejianli.ui.contract.entity.HtDynamicRewardListEntity;
import com.mellania.ejianli.ui.contract.entity.HtReceivedListEntity;
import com.mellania.ejianli.ui.contract.entity.HtSettlementDetailsEntity;
import com.mellania.ejianli.ui.contract.entity.HtSettlementListEntity;
import com.mellania.ejianli.ui.contract.entity.HtUserAuthorityEntity;
import com.mellania.ejianli.ui.contract.entity.HtUserOfUnitEntity;
import com.mellania.ejianli.ui.contract.entity.HtValuationDetailsEntity;
import com.mellania.ejianli.ui.contract.entity.HtValuationListEntity;
import com.mellania.ejianli.ui.contract.entity.HtWarrantyDetailsEntity;
import com.mellania.ejianli.ui.contract.entity.HtWarrantyListEntity;
import com.mellania.ejianli.ui.contract.entity.PostEntity;
import com.mellania.ejianli.ui.contract.entity.TypeChoseEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean.BLSafetyAccTaskListEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.BLSccTaskListEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.NetUtill;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合同模块（及待办里合同、安全检查、安全验收列表）的接口。每个方法对应一个同名接口
 * ConstantUtils.base_url_host + "/" + 方法名，查询用 GET、提交用 POST，请求头带登录 token；
 * 回复按 NetUtill 的规则解析：errcode 为 200 时解析成回调的实体，否则 onMyFail(null, msg)。
 */
public class ContractNet {

    /**
     * The only instance, since the constructor is private; callers reach every endpoint through
     * it.
     */
    public static final ContractNet INSTANCE = new ContractNet();

    /**
     * Used only by postFile; it is created on the first upload and then shared by all later
     * uploads.
     */
    private RequestQueue requestQueue;

    private ContractNet() {
    }

    /**
     * isSearch 为 true 时按条件搜索合同，否则取合同列表。
     */
    public void getHtBaseInfoList(RequestParams params, MyCallBack<HtBaseInfoListEntity> callBack, Context context, boolean isSearch) {
        get(isSearch ? "searchHtBaseInfoList" : "getHtBaseInfoList", params, callBack, context);
    }

    public void getHtBaseInfoDetails(RequestParams params, MyCallBack<HtBaseInfoDetailsEntity> callBack, Context context) {
        get("getHtBaseInfoDetails", params, callBack, context);
    }

    public void getHtBacklogCount(RequestParams params, MyCallBack<HtBacklogCountEntity> callBack, Context context) {
        get("getHtBacklogCount", params, callBack, context);
    }

    public void getHtUserAuthority(RequestParams params, MyCallBack<HtUserAuthorityEntity> callBack, Context context) {
        get("getHtUserAuthority", params, callBack, context);
    }

    /**
     * getHtUserOfUnit and getHtUserOfContract share the HtUserOfUnitEntity reply type, which is
     * also the source of ChoseManagerAdapter's rows.
     */
    public void getHtUserOfUnit(RequestParams params, MyCallBack<HtUserOfUnitEntity> callBack, Context context) {
        get("getHtUserOfUnit", params, callBack, context);
    }

    public void getHtUserOfContract(RequestParams params, MyCallBack<HtUserOfUnitEntity> callBack, Context context) {
        get("getHtUserOfContract", params, callBack, context);
    }

    /**
     * Submitting calls such as this one use POST through post, with the same token header as
     * queries.
     */
    public void addHtAdministrator(RequestParams params, MyCallBack<PostEntity> callBack, Context context) {
        post("addHtAdministrator", params, callBack, context);
    }

    public void shareHt(RequestParams params, MyCallBack<PostEntity> callBack, Context context) {
        post("shareHt", params, callBack, context);
    }

    public void getHtReceivedList(RequestParams params, MyCallBack<HtReceivedListEntity> callBack, Context context) {
        get("getHtReceivedList", params, callBack, context);
    }

    /**
     * 筛选项：url 为完整地址（ConstantUtils.getHtBaseInfoOptions 等）。
     */
    public void getHtTypeChose(RequestParams params, String url, MyCallBack<TypeChoseEntity> callBack, Context context) {
        // This path bypasses get, so the token is added here the same way get adds it.
        addToken(params, context);
        // The given url is used as is, with no base_url_host prefix.
        new NetUtill<TypeChoseEntity>(callBack).request(params, url, HttpRequest.HttpMethod.GET);
    }

    public void getHtDynamicBqqList(RequestParams params, MyCallBack<HtDynamicBqqListEntity> callBack, Context context) {
        get("getHtDynamicBqqList", params, callBack, context);
    }

    /**
     * Search variants parse into the same entity type as the matching list call.
     */
    public void searchHtDynamicBqqList(RequestParams params, MyCallBack<HtDynamicBqqListEntity> callBack, Context context) {
        get("searchHtDynamicBqqList", params, callBack, context);
    }

    public void getHtDynamicBqqDetails(RequestParams params, MyCallBack<HtDynamicBqqDetailsEntity> callBack, Context context) {
        get("getHtDynamicBqqDetails", params, callBack, context);
    }

    public void getHtDynamicMemoList(RequestParams params, MyCallBack<HtDynamicMemoListEntity> callBack, Context context) {
        get("getHtDynamicMemoList", params, callBack, context);
    }

    public void searchHtDynamicMemoList(RequestParams params, MyCallBack<HtDynamicMemoListEntity> callBack, Context context) {
        get("searchHtDynamicMemoList", params, callBack, context);
    }

    public void getHtDynamicMemoDetails(RequestParams params, MyCallBack<HtDynamicMemoDetailsEntity> callBack, Context context) {
        get("getHtDynamicMemoDetails", params, callBack, context);
    }

    public void getHtDynamicRewardList(RequestParams params, MyCallBack<HtDynamicRewardListEntity> callBack, Context context) {
        get("getHtDynamicRewardList", params, callBack, context);
    }

    public void searchHtDynamicRewardList(RequestParams params, MyCallBack<HtDynamicRewardListEntity> callBack, Context context) {
        get("searchHtDynamicRewardList", params, callBack, context);
    }

    public void getHtDynamicRewardDetails(RequestParams params, MyCallBack<HtDynamicRewardDetailsEntity> callBack, Context context) {
        get("getHtDynamicRewardDetails", params, callBack, context);
    }

    public void getHtValuationList(RequestParams params, MyCallBack<HtValuationListEntity> callBack, Context context) {
        get("getHtValuationList", params, callBack, context);
    }

    public void searchHtValuationList(RequestParams params, MyCallBack<HtValuationListEntity> callBack, Context context) {
        get("searchHtValuationList", params, callBack, context);
    }

    public void getHtValuationDetails(RequestParams params, MyCallBack<HtValuationDetailsEntity> callBack, Context context) {
        get("getHtValuationDetails", params, callBack, context);
    }

    public void getHtSettlementList(RequestParams params, MyCallBack<HtSettlementListEntity> callBack, Context context) {
        get("getHtSettlementList", params, callBack, context);
    }

    public void getHtSettlementDetails(RequestParams params, MyCallBack<HtSettlementDetailsEntity> callBack, Context context) {
        get("getHtSettlementDetails", params, callBack, context);
    }

    public void getHtWarrantyList(RequestParams params, MyCallBack<HtWarrantyListEntity> callBack, Context context) {
        get("getHtWarrantyList", params, callBack, context);
    }

    public void searchHtWarrantyList(RequestParams params, MyCallBack<HtWarrantyListEntity> callBack, Context context) {
        get("searchHtWarrantyList", params, callBack, context);
    }

    public void getHtWarrantyDetails(RequestParams params, MyCallBack<HtWarrantyDetailsEntity> callBack, Context context) {
        get("getHtWarrantyDetails", params, callBack, context);
    }

    public void getHtApproveList(RequestParams params, MyCallBack<HtApproveListEntity> callBack, Context context) {
        get("getHtApproveList", params, callBack, context);
    }

    public void getHtApproveListByContract(RequestParams params, MyCallBack<HtApproveListByContractEntity> callBack, Context context) {
        get("getHtApproveListByContract", params, callBack, context);
    }

    /**
     * Unlike the other search calls, this one parses into the by-contract entity rather than
     * HtApproveListEntity.
     */
    public void searchHtApproveList(RequestParams params, MyCallBack<HtApproveListByContractEntity> callBack, Context context) {
        get("searchHtApproveList", params, callBack, context);
    }

    public void getHtApproveDetails(RequestParams params, MyCallBack<HtApproveDetailsEntity> callBack, Context context) {
        get("getHtApproveDetails", params, callBack, context);
    }

    public void getHtApprovePayMehotd(RequestParams params, MyCallBack<HtApprovePayMehotdEntity> callBack, Context context) {
        get("getHtApprovePayMehotd", params, callBack, context);
    }

    public void getHtApproveSetting(RequestParams params, MyCallBack<HtApproveSettingOfUserEntity> callBack, Context context) {
        get("getHtApproveSetting", params, callBack, context);
    }

    public void addHtApprove(RequestParams params, MyCallBack<PostEntity> callBack, Context context) {
        post("addHtApprove", params, callBack, context);
    }

    public void confirmHtAprrove(RequestParams params, MyCallBack<PostEntity> callBack, Context context) {
        post("confirmHtAprrove", params, callBack, context);
    }

    /**
     * These three calls return the to-do lists for contract approvals, safety checks and safety
     * acceptance; the last two use entity types from the safety module.
     */
    public void getBLHtApproveList(RequestParams params, MyCallBack<BLHtApproveListEntity> callBack, Context context) {
        get("getBLHtApproveList", params, callBack, context);
    }

    public void getBLSccTaskList(RequestParams params, MyCallBack<BLSccTaskListEntity> callBack, Context context) {
        get("getBLSccTaskList", params, callBack, context);
    }

    public void getBLSafetyAccTaskList(RequestParams params, MyCallBack<BLSafetyAccTaskListEntity> callBack, Context context) {
        get("getBLSafetyAccTaskList", params, callBack, context);
    }

    /**
     * 表单字段 map 和文件（每个文件一个 "files" 部分）一起以 multipart 方式 POST 到 url。
     * 回复整体解析成 postFileSuccess 的泛型参数 T 交给 succeed（不看 errcode，由调用方判断 msg）；
     * 网络失败或无法解析时交给 onErrorResponse。
     */
    public <T> void postFile(List<File> files, String url, HashMap<String, String> map, final Context context,
                             final PostFileSuccess<T> postFileSuccess) {
        // The files are sent as parts named files together with the map's form fields.
        MultipartRequest request = new MultipartRequest(url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Passed through untouched, so the caller sees Volley's own error type, such as a
                // timeout or a server error.
                postFileSuccess.onErrorResponse(volleyError);
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply is not checked for errcode here; the whole body becomes T and the
                // caller inspects it.
                T entity;
                try {
                    // T is erased at runtime, so the target type comes from the type argument the
                    // callback's class declares.
                    entity = new Gson().fromJson(response, entityType(postFileSuccess));
                } catch (RuntimeException e) {
                    // Malformed JSON ends up here. So does a callback without a type argument,
                    // because entityType throws an IllegalStateException inside this try. Both are
                    // reported as a ParseError that wraps the cause.
                    postFileSuccess.onErrorResponse(new ParseError(e));
                    return;
                }
                // Called outside the try, so an exception thrown by the caller's own succeed code
                // is not mistaken for a parse error.
                postFileSuccess.succeed(entity);
            }
        }, "files", files, map) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Read when Volley asks for the headers, so the token stored at that moment is
                // used.
                headers.put("Authorization", SpUtils.getInstance(context).get("token", null));
                return headers;
            }
        };
        // Volley sends the request on its own threads and delivers both listeners back on the main
        // thread.
        requestQueue(context).add(request);
    }

    /**
     * Builds the address as base_url_host + "/" + endpoint; for example, getHtWarrantyList becomes
     * base_url_host/getHtWarrantyList.
     */
    private <T> void get(String endpoint, RequestParams params, MyCallBack<T> callBack, Context context) {
        // The token must be in params before NetUtill sends them, so it is added first.
        addToken(params, context);
        new NetUtill<T>(callBack).request(params, ConstantUtils.base_url_host + "/" + endpoint, HttpRequest.HttpMethod.GET);
    }

    private <T> void post(String endpoint, RequestParams params, MyCallBack<T> callBack, Context context) {
        addToken(params, context);
        new NetUtill<T>(callBack).request(params, ConstantUtils.base_url_host + "/" + endpoint, HttpRequest.HttpMethod.POST);
    }

    /**
     * Synchronized so that two threads starting uploads at once cannot create two queues. The
     * application context keeps the queue from holding on to an Activity.
     */
    private synchronized RequestQueue requestQueue(Context context) {
        if (requestQueue == null) {
            // Created lazily because a Context is only available once a caller passes one.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    private void addToken(RequestParams params, Context context) {
        // The header value is whatever SpUtils holds under token, with null as the default passed
        // when nothing is stored.
        params.addHeader("Authorization", SpUtils.getInstance(context).get("token", null));
    }

    /**
     * postFileSuccess 实现类上 PostFileSuccess 的泛型参数，例如 new PostFileSuccess<PostEntity>(){...}。
     */
    private static Type entityType(PostFileSuccess<?> postFileSuccess) {
        // Only the interfaces the callback's class declares directly are checked. An anonymous new
        // PostFileSuccess<PostEntity>(){...} yields PostEntity, while a raw implementation or a
        // subclass of an implementing class finds nothing.
        for (Type type : postFileSuccess.getClass().getGenericInterfaces()) {
            // The raw-type check skips any other generic interfaces the same class implements.
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == PostFileSuccess.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        // Reached when no parameterized PostFileSuccess is found; inside postFile this surfaces as
        // a ParseError.
        throw new IllegalStateException("PostFileSuccess 没有泛型参数：" + postFileSuccess.getClass().getName());
    }
}
