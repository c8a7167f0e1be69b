/*
 * Builds a multipart/form-data POST body for Volley in memory. getBody writes each non-null text
 * field, then each existing file under its part name, then the closing boundary.
 * getBodyContentType announces the same boundary string. The three constructors differ only in how
 * they fill the parallel partNames and fileLists lists. The reply body is decoded with the
 * response charset and handed to the listener.
 */
package com.mellania.ejianli.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Volley 的 multipart/form-data 上传请求（POST）：普通字段和文件一起提交，返回内容以字符串交给 Response.Listener。
 * 请求头（如 Authorization）由调用处重写 getHeaders 提供。
 */
public class MultipartRequest extends Request<String> {

	private static final String LINE_END = "\r\n";
	private static final String CHARSET = "UTF-8";

	private final Response.Listener<? super String> listener;
	/**
	 * Fixed per instance, so the header and the body agree even if getBody is called more than
	 * once.
	 */
	private final String boundary = "----MultipartBoundary" + System.currentTimeMillis();
	/** 文件字段名，与 fileLists 一一对应 */
	private final List<String> partNames = new ArrayList<String>();
	/**
	 * Never holds null: null file lists are replaced by an empty list.
	 */
	private final List<List<File>> fileLists = new ArrayList<List<File>>();
	private final Map<String, ?> params;

	/**
	 * 一个文件字段：partName 下的所有文件 files，加上普通字段 params
	 */
	public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<? super String> listener,
			String partName, List<File> files, Map<String, String> params) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
		this.params = params;
		partNames.add(partName);
		fileLists.add(files == null ? Collections.<File>emptyList() : files);
		// Caching is off, so responses are never served from Volley's cache.
		setShouldCache(false);
	}

	/**
	 * 一个文件：partName 下的文件 file，加上普通字段 params
	 */
	public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<? super String> listener,
			String partName, File file, Map<String, String> params) {
		// A null file becomes a null list and then an empty one, so only the text fields are sent.
		this(url, errorListener, listener, partName, file == null ? null : Collections.singletonList(file), params);
	}

	/**
	 * 多个文件字段：partNames.get(i) 下的文件是 files.get(i)
	 */
	public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<? super String> listener,
			List<String> partNames, List<List<File>> files, Map<String, Object> params) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
		this.params = params;
		if (partNames != null && files != null) {
			// Pairs names and files by index and stops at the shorter list; extra names or file
			// lists are dropped.
			for (int i = 0; i < partNames.size() && i < files.size(); i++) {
				this.partNames.add(partNames.get(i));
				this.fileLists.add(files.get(i) == null ? Collections.<File>emptyList() : files.get(i));
			}
		}
		setShouldCache(false);
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			if (params != null) {
				for (Map.Entry<String, ?> entry : params.entrySet()) {
					// Null values are skipped; others are sent through String.valueOf, so an
					// Integer 5 becomes 5.
					if (entry.getValue() == null) {
						continue;
					}
					write(out, "--" + boundary + LINE_END);
					write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
					write(out, "Content-Type: text/plain; charset=" + CHARSET + LINE_END);
					write(out, LINE_END);
					write(out, String.valueOf(entry.getValue()));
					write(out, LINE_END);
				}
			}
			for (int i = 0; i < partNames.size(); i++) {
				for (File file : fileLists.get(i)) {
					// Missing paths and directories are logged and skipped instead of failing the
					// upload.
					if (file == null || !file.isFile()) {
						UtilLog.e("MultipartRequest", "文件不存在: " + file);
						continue;
					}
					// The MIME type is guessed from the file extension, e.g. photo.jpg gives
					// image/jpeg, with application/octet-stream when nothing matches.
					String contentType = URLConnection.guessContentTypeFromName(file.getName());
					if (contentType == null) {
						contentType = "application/octet-stream";
					}
					write(out, "--" + boundary + LINE_END);
					write(out, "Content-Disposition: form-data; name=\"" + partNames.get(i) + "\"; filename=\""
							+ file.getName() + "\"" + LINE_END);
					write(out, "Content-Type: " + contentType + LINE_END);
					write(out, LINE_END);
					// Whole files are copied into memory, so the heap grows by the full size of
					// every upload.
					copy(file, out);
					write(out, LINE_END);
				}
			}
			// The closing delimiter carries two trailing dashes to end the body.
			write(out, "--" + boundary + "--" + LINE_END);
		} catch (IOException e) {
			// getBody may only throw AuthFailureError, so read errors are wrapped in it.
			throw new AuthFailureError("读取上传文件失败", e);
		}
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) throws UnsupportedEncodingException {
		byte[] bytes = text.getBytes(CHARSET);
		out.write(bytes, 0, bytes.length);
	}

	private static void copy(File file, ByteArrayOutputStream out) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String result;
		try {
			// Uses the Content-Type charset when present and UTF-8 otherwise; an unknown charset
			// falls back to the platform default.
			result = new String(response.data, HttpHeaderParser.parseCharset(response.headers, CHARSET));
		} catch (UnsupportedEncodingException e) {
			result = new String(response.data);
		}
		return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		// A null listener simply drops the response.
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
