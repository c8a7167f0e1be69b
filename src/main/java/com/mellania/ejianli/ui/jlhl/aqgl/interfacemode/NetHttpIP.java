/*
 * Declares one call for sending an xUtils HTTP request with given parameters, URL and method.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.interfacemode;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public interface NetHttpIP<T> {

    void request(RequestParams requestParams, String url, HttpRequest.HttpMethod httpMethod);

}
