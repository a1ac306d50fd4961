/*
 * Adds body content and a comment list to a square entry. initWithJson builds a new instance
 * through parseResponse, then parses comments from the same reply into it, and returns that new
 * instance, not this.
 */
package com.dravezo.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown=true)
public class SquareDetailEntity extends SquareEntity {
    private String content;
    private CommentListEntity commentListEntity;


    public CommentListEntity getCommentListEntity() {
		return commentListEntity;
	}

	public void setCommentListEntity(CommentListEntity commentListEntity) {
		this.commentListEntity = commentListEntity;
	}

	@JsonProperty("content")
    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public SquareDetailEntity initWithJson(JSONObject responseObj) {
        // Starts from an empty instance, so a parse failure still gives an object the comments can
        // be attached to.
        SquareDetailEntity entity = new SquareDetailEntity();
		try {
			entity = parseResponse(responseObj.toString(), SquareDetailEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Comments are taken from the "comment_data" array of the same reply object, apart from
		// the fields parsed above.
		CommentListEntity commentListEntity = new CommentListEntity().initWithJson(responseObj);
		entity.setCommentListEntity(commentListEntity);
        return entity;
    }
}
