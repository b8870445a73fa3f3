/*
 * Callback contract for a network request: one result object on success, or the exception.
 */
package com.tools.libproject.network;

/**
 * 网络请求的结果回调，在主线程执行
 */
public interface StringCallback {

	public void onSuccess(Object results);

	public void onFilure(Exception e);
}
