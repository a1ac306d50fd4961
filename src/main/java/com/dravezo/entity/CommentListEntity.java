/*
 * Collects CommentEntity items from the "comment_data" array of a reply. A missing array leaves
 * the list empty, and repeated calls append to the same list.
 */
package com.dravezo.entity;

import com.bm.framework.base.BmEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListEntity extends BmEntity {

	public List<CommentEntity> commentEntities = new ArrayList<CommentEntity>();

    @Override
    public CommentListEntity initWithJson(JSONObject responseObj) {
    	JSONArray jsonArray = responseObj.optJSONArray("comment_data");
        if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				commentEntities.add(new CommentEntity().initWithJson(jsonArray.optJSONObject(i)));
			}

        }
        return this;
    }
}
