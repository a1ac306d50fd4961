/*
 * Builds FaqEntity items from the reply, one per element, in array order.
 */
package com.dravezo.entity;

import com.bm.framework.base.BmEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The FAQ, read from the reply's "data" array.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class FaqListEntity extends BmEntity {
	/**
	 * Repeated parsing appends to this list rather than replacing it.
	 */
	public List<FaqEntity> faqEntities = new ArrayList<FaqEntity>();

	@Override
	public FaqListEntity initWithJson(JSONObject responseObj) {
		// Without a "data" array the list stays empty.
		JSONArray jsonArray = responseObj.optJSONArray("data");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// A non-object element reaches FaqEntity as null.
				faqEntities.add(new FaqEntity().initWithJson(jsonArray.optJSONObject(i)));
			}
		}
		return this;
	}
}
