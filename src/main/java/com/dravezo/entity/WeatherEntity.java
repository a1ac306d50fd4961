package com.dravezo.entity;

import com.bm.framework.base.BmEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keys in the response with no matching property, such as "results", are skipped instead of
 * failing the mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WeatherEntity extends BmEntity {
    private String error;
    
    private String status;
    
    private String date;
    
    private String dayPictureUrl;
    
    private String nightPictureUrl;
    
	private String weather;
	
	private String temperature;
	
	private String showText;

	public void setError(String error) {
		this.error = error;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getError() {
		return this.error;
	}

	public String getStatus() {
		return this.status;
	}

	public void setShowText(String showText) {
		this.showText = showText;
	}

	public String getShowText() {
		return this.showText;
	}

	public void setDayPictureUrl(String dayPictureUrl) {
		this.dayPictureUrl = dayPictureUrl;
	}

	public String getDayPictureUrl() {
		return this.dayPictureUrl;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return this.date;
	}

	public void setNightPictureUrl(String nightPictureUrl) {
		this.nightPictureUrl = nightPictureUrl;
	}

	public String getNightPictureUrl() {
		return this.nightPictureUrl;
	}
	
	/**
	 * Picks the picture by the device's local hour: 8 through 19 is day, so 7:59 shows night,
	 * 19:59 shows day and 20:00 shows night.
	 */
	public String getShowImage(){
		int mHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (mHour > 7 && mHour <= 19) {
			return this.dayPictureUrl;
		} else {
			return this.nightPictureUrl;
		}
	}

	/**
	 * 读取json数据，封装成实体
	 * 
	 * @param jsonObject
	 *            json数据
	 * @return this
	 */
	@Override
	public WeatherEntity initWithJson(JSONObject jsonObject) {
		// optString gives "" for absent keys, so these three fields are never null after parsing.
		this.error = jsonObject.optString("error");
		this.status = jsonObject.optString("status");
		this.date = jsonObject.optString("date");
		JSONArray results = jsonObject.optJSONArray("results");
		// Only the first result that parses is used; break ends the loop after it, and a
		// JSONException on one entry is logged before the next entry is tried.
		for (int i = 0 ; results != null && i < results.length() ; ++i) {
			try {
				JSONObject result = results.getJSONObject(i);
				JSONArray weather_data = result.optJSONArray("weather_data");
				// Only the first entry of weather_data is read.
				JSONObject weatherObj = weather_data.optJSONObject(0);
				this.dayPictureUrl = weatherObj.optString("dayPictureUrl");
				this.nightPictureUrl = weatherObj.optString("nightPictureUrl");
				this.weather = weatherObj.optString("weather");
				this.temperature = weatherObj.optString("temperature");
				// Joined with no separator, e.g. "A" and "B" show as "AB".
				this.showText = this.weather + this.temperature;
				break;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return this;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
	
	
}
