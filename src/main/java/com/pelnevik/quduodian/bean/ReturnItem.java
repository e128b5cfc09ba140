package com.pelnevik.quduodian.bean;

import java.io.Serializable;

/**
 * The server's answer envelope: code (2000 is success), msg and the data it carries.
 */
public class ReturnItem<T> implements Serializable {
    private Integer code;
    private String msg;
    private T data;

	public T getData() {
		return data;
	}

	@Override
	public String toString() {
		return "ReturnItem{" +
				"code=" + code +
				", msg='" + msg + '\'' +
				", data=" + data +
				'}';
	}
}
