/*
 * Builds a list of AdvertEntity from the "data" array of a reply, given either as a JSONObject or
 * as raw text. Each call appends to the same list, so parsing twice into one instance repeats the
 * entries. size and get read that list with bounds checks.
 */
package com.dravezo.entity;

import com.bm.framework.base.BmEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@JsonIgnoreProperties(ignoreUnknown=true)
public class AdvertListEntity extends BmEntity {
	public List<AdvertEntity> advertEntities = new ArrayList<AdvertEntity>();

	@Override
	public AdvertListEntity initWithJson(JSONObject responseObj) {
		// A missing or non-array "data" leaves the list as it was.
		JSONArray jsonArray = responseObj.optJSONArray("data");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// optJSONObject gives null for an element that is not an object, and that null is
				// passed on to AdvertEntity.initWithJson.
				advertEntities.add(new AdvertEntity().initWithJson(jsonArray
						.optJSONObject(i)));
			}
		}
		return this;
	}

	public List<AdvertEntity> getAdverts() {
		return advertEntities;
	}
	
	public AdvertListEntity initWithJson(String response) {
    	JSONTokener parser;
		// A null response is skipped and the list is returned unchanged.
		if ( response != null) {
			try {
				parser = new JSONTokener(response);
				// For malformed text, or JSON that is not an object, the list stays unchanged.
				JSONObject responseObj = (JSONObject) parser.nextValue();
				initWithJson(responseObj);
			} catch (JSONException | ClassCastException e) {
				e.printStackTrace();
			}
		}
    	return this;
    }
	
	public int size() {
		return advertEntities == null ? 0 : advertEntities.size();
	}
	
	public AdvertEntity get(int position) {
		// A position out of range, such as -1 or size(), returns null instead of throwing.
		if (advertEntities == null || position >= advertEntities.size() || position < 0) {
			return null;
		}
		return advertEntities.get(position);
	}
}
