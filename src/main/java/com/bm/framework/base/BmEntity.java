package com.bm.framework.base;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class BmEntity implements Serializable{

	private static final long serialVersionUID = 5478269796773170329L;
	@SuppressWarnings("unchecked")
	public <T> T parseResponse(String response, Class<T> tClass) throws Exception {
		T t = null;
		try {
			response = response.trim();
			ObjectMapper mapper = new ObjectMapper();
			t = (T) mapper.readValues(new JsonFactory().createParser(response), tClass).next();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return t;
	}

	@SuppressWarnings("unchecked")
	public <T> T parseResponse(JSONObject response, Class<T> tClass) throws Exception {
		T t = null;
		try {
			String responseStr = response.toString();
			t = (T) parseResponse(responseStr, tClass);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return t;
	}

	public abstract <T> T initWithJson(JSONObject response);
}
