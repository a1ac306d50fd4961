/*
 * Abstract base for serializable response models: subclasses fill themselves from a JSONObject in
 * initWithJson, or use parseResponse to let Jackson bind the JSON text to a given class.
 */
package com.bm.framework.base;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class BmEntity implements Serializable{

	private static final long serialVersionUID = 5478269796773170329L;
	/**
	 * Trims the text and returns the first value Jackson reads; a null response fails in trim, and
	 * every failure is printed and then rethrown.
	 */
	public <T> T parseResponse(String response, Class<T> tClass) throws Exception {
		T t = null;
		try {
			response = response.trim();
			ObjectMapper mapper = new ObjectMapper();
			t = mapper.readValues(new JsonFactory().createParser(response), tClass).next();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return t;
	}

	public <T> T parseResponse(JSONObject response, Class<T> tClass) throws Exception {
		T t = null;
		try {
			t = parseResponse(response.toString(), tClass);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return t;
	}

	public abstract <T> T initWithJson(JSONObject response);
}
