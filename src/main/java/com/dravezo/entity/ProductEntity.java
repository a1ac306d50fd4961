/*
 * Holds one product entry (adid, sid, cover, name, abstract, original price and discount price),
 * all as strings, filled by passing the JSON text to parseResponse. Unknown keys are ignored. If
 * parsing throws, the trace is printed and this unfilled instance is returned.
 */
package com.dravezo.entity;

import com.bm.framework.base.BmEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ProductEntity extends BmEntity {
    private String adid;
    private String sid;
    private String cover;
    private String name;
    /**
     * The leading underscore is needed because abstract is a Java keyword; the setter setAbstract
     * still maps to the JSON key "abstract".
     */
    private String _abstract;
    private String orignprice;
    private String discprice;

    public String getAdid() {
        return adid;
    }

    @JsonIgnoreProperties("adid")
    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getSid() {
		return sid;
	}

    @JsonIgnoreProperties("sid")
	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getCover() {
		return cover;
	}
	@JsonIgnoreProperties("cover")
	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getName() {
		return name;
	}
	@JsonIgnoreProperties("name")
	public void setName(String name) {
		this.name = name;
	}

	public String getAbstract() {
		return _abstract;
	}
	@JsonIgnoreProperties("abstract")
	public void setAbstract(String _abstract) {
		this._abstract = _abstract;
	}

	public String getOrignprice() {
		return orignprice;
	}
	@JsonIgnoreProperties("orignprice")
	public void setOrignprice(String orignprice) {
		this.orignprice = orignprice;
	}

	public String getDiscprice() {
		return discprice;
	}
	@JsonIgnoreProperties("discprice")
	public void setDiscprice(String discprice) {
		this.discprice = discprice;
	}

	@Override
    public ProductEntity initWithJson(JSONObject responseObj) {
		try {
			return parseResponse(responseObj.toString(), ProductEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return this;
    }   
}
