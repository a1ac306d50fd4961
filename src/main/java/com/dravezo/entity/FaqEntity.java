/*
 * One question-and-answer pair of the FAQ, filled from JSON by parseResponse, with unknown keys
 * ignored.
 */
package com.dravezo.entity;

import com.bm.framework.base.BmEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown=true)
public class FaqEntity extends BmEntity {
	private String question;
	private String answer;

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}


	@Override
	public FaqEntity initWithJson(JSONObject responseObj) {
		// If parsing throws, this instance is returned with null fields.
		try {
			return parseResponse(responseObj.toString(), FaqEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
}
