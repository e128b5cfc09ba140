package com.pelnevik.quduodian.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The server's answer envelope when data is a list.
 */
public class ReturnList<T> implements Serializable {
    private Integer code;
    private String msg;
    private List<T> data;

	public List<T> getData() {
		return data;
	}
}
