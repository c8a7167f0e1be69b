// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the parts of one request.
// Query parameters are URL-encoded onto the URL; headers are sent as given; body parameters go out
// form-urlencoded, or as multipart/form-data once one of them is a File; a body entity
// (org.apache.http) replaces the body parameters. HttpHandler reads them (same package).
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final String charset;
    private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
    /** Headers in the order given; setHeader drops earlier ones of the same name. */
    private final List<NameValuePair> headers = new ArrayList<NameValuePair>();
    /** Body parameters in the order given; each value is a String or a File. */
    private final List<Object[]> bodyParams = new ArrayList<Object[]>();
    private HttpEntity bodyEntity;

    public RequestParams() {
        this("UTF-8");
    }

    public RequestParams(String charset) {
        this.charset = charset;
    }

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    public List<NameValuePair> getQueryStringParams() {
        return queryStringParams;
    }

    public void addHeader(String name, String value) {
        headers.add(new BasicNameValuePair(name, value));
    }

    public void setHeader(String name, String value) {
        for (int i = headers.size() - 1; i >= 0; i--) {
            if (headers.get(i).getName().equalsIgnoreCase(name)) {
                headers.remove(i);
            }
        }
        headers.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[]{name, file});
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    String getCharset() {
        return charset;
    }

    List<NameValuePair> getHeaders() {
        return headers;
    }

    List<Object[]> getBodyParams() {
        return bodyParams;
    }

    HttpEntity getBodyEntity() {
        return bodyEntity;
    }

    boolean hasBody() {
        return bodyEntity != null || !bodyParams.isEmpty();
    }

    /** The url with the query parameters appended, each name and value URL-encoded. */
    String buildUrl(String url) throws UnsupportedEncodingException {
        if (queryStringParams.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        builder.append(url.indexOf('?') >= 0 ? '&' : '?');
        builder.append(encodePairs(queryStringParams));
        return builder.toString();
    }

    /** name=value pairs joined with '&', URL-encoded in the charset (a null value is sent empty). */
    String encodePairs(List<NameValuePair> pairs) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (NameValuePair pair : pairs) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(pair.getName(), charset));
            builder.append('=');
            if (pair.getValue() != null) {
                builder.append(URLEncoder.encode(pair.getValue(), charset));
            }
        }
        return builder.toString();
    }
}
