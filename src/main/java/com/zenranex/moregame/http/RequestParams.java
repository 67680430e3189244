/*
 * Collects a request's parameters and turns them into what HttpClient sends: a URL-encoded query
 * string, a form body, or a multipart body. String values and files go into two separate
 * insertion-ordered maps. Whether any file is among them decides, in getEntity, which body is
 * built. toString lists the strings and then the files by key only, without reading any file.
 */
package com.zenranex.moregame.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

/**
 * A request's parameters, kept in the order they were put: sent as a UTF-8 form body, or as a
 * multipart body once a file is among them.
 */
public class RequestParams {

	/**
	 * LinkedHashMap keeps the first position of a key, so putting the same key again replaces its
	 * value without moving it; for example a=1, b=2, a=3 gives "a=3&b=2".
	 */
	private final Map<String, String> paramMap = new LinkedHashMap<String, String>();
	/**
	 * A single entry here is enough to make getEntity build a multipart body instead of a form
	 * body.
	 */
	private final Map<String, File> fileMap = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		paramMap.put(key, value);
	}

	public void put(String key, File file) throws FileNotFoundException {
		// Checking at put time means a null, missing or directory path fails here and not later
		// when the body is written; for null the message is "null".
		if (file == null || !file.isFile()) {
			throw new FileNotFoundException(String.valueOf(file));
		}
		fileMap.put(key, file);
	}

	public Map<String, String> getParamMap() {
		return paramMap;
	}

	/**
	 * The string parameters URL-encoded as a query, e.g. "a=1&b=x+y".
	 */
	public String getParamString() {
		return URLEncodedUtils.format(getNameValuePairs(), StandardCharsets.UTF_8);
	}

	public HttpEntity getEntity() {
		// With no files the body is application/x-www-form-urlencoded, with the same pairs and
		// encoding as getParamString.
		if (fileMap.isEmpty()) {
			return new UrlEncodedFormEntity(getNameValuePairs(), StandardCharsets.UTF_8);
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(StandardCharsets.UTF_8);
		for (Map.Entry<String, String> entry : paramMap.entrySet()) {
			// Each text part is labelled UTF-8 so that non-ASCII values keep their bytes in the
			// multipart body.
			builder.addTextBody(entry.getKey(), entry.getValue(), ContentType.create("text/plain", StandardCharsets.UTF_8));
		}
		for (Map.Entry<String, File> entry : fileMap.entrySet()) {
			// HttpClient sends each file with the binary default content type and with the file's
			// own name as its filename.
			builder.addBinaryBody(entry.getKey(), entry.getValue());
		}
		return builder.build();
	}

	private List<NameValuePair> getNameValuePairs() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : paramMap.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return pairs;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(getParamString());
		for (Map.Entry<String, File> entry : fileMap.entrySet()) {
			// Files are shown as "key=FILE", joined with "&" unless nothing precedes them; a=1
			// plus a file under f gives "a=1&f=FILE", and the file alone gives "f=FILE".
			builder.append(builder.length() == 0 ? "" : "&").append(entry.getKey()).append("=FILE");
		}
		return builder.toString();
	}
}
