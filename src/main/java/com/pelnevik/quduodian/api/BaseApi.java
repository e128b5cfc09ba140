package com.pelnevik.quduodian.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shared base of the API classes. context feeds the appinfo header, and apiToken goes into the
 * query strings of authenticated calls.
 */
public class BaseApi {
	public Context context;
	public String apiToken;
	
	protected GsonBuilder gsonBuilder = new GsonBuilder();
	protected Gson gson = gsonBuilder.create();
	
	/**
	 * Reads to end of stream in 1024-byte chunks, then closes it, also when a read fails. An
	 * empty body gives an empty array.
	 */
	public static byte[] readBytes(InputStream is) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while ((len = is.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
		} finally {
			is.close();
		}
		outputStream.close();
		return outputStream.toByteArray();
	}
}
