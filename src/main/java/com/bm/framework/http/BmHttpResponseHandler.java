/*
 * Turns a JSON response into a typed entity for subclasses. The library first builds a
 * BmErrorEntity from the body with the boolean parseResponse. onSuccess then checks its code: four
 * codes count as success and produce an instance of T, passed to onSuccess(T). Any other code, or
 * an exception, goes to onFailure(BmErrorEntity). Transport failures are mapped to code 500 or 400
 * with a message first.
 */
package com.bm.framework.http;

import com.bm.framework.base.BmEntity;
import com.bm.framework.base.BmErrorEntity;
import com.bm.framework.utils.BmLog;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.lang.reflect.ParameterizedType;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BmHttpResponseHandler<T extends BmEntity> extends BaseJsonHttpResponseHandler<BmErrorEntity> {

    private Class<T> type;

    public BmHttpResponseHandler() {
        super();
        // Reads T from the generic superclass of the runtime class, so a handler created as new
        // BmHttpResponseHandler<Foo>() {} gets Foo.class. T must have a public no-argument
        // constructor for newInstance below.
        type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, BmErrorEntity baseErrorEntity) {
        BmLog.e(rawJsonData);
        // A success status other than 200 triggers neither callback.
        if (statusCode == 200 && baseErrorEntity != null) {
            try {
                // A null code throws here and is delivered to onFailure below.
                if (baseErrorEntity.code.equals("20010")
                        || baseErrorEntity.code.equals("20001")
                        || baseErrorEntity.code.equals("40010")
                        || baseErrorEntity.code.equals("50010")) {
                    //成功
                    T e = type.newInstance();
                    // Only 20010 fills the entity from the body's content object; 40010 and 50010
                    // deliver a freshly constructed T with nothing parsed.
                    if ("20010".equals(baseErrorEntity.code)) {
                        Object mResponse = parseResponse(rawJsonData);
                        //获取数据成功
                        if (mResponse instanceof JSONObject) {
                            JSONObject obj = (JSONObject) mResponse;
                            e = e.initWithJson(obj.optJSONObject("content"));
                        }
                    }
                    if ("20001".equals(baseErrorEntity.code)) {
                        // 20001 has no payload, so the entity is initialised from an empty JSON
                        // object.
                        e = e.initWithJson(new JSONObject());
                    }
                    onSuccess(e);
                } else {
                    //失败
                    baseErrorEntity.setContent(rawJsonData);
                    onFailure(baseErrorEntity);
                }
            } catch (Throwable e) {
                // Exceptions thrown from the overridden callbacks also land here, and the caller
                // is told of the failure.
                e.printStackTrace();
                onFailure(statusCode, headers, e, rawJsonData, baseErrorEntity);
            }
        }
    }

    // 成功经过解析后
    public void onSuccess(T entity) {
    }

    // 错误经过解析后
    public void onFailure(BmErrorEntity entity) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BmErrorEntity msg) {
        if (msg == null) {
            msg = new BmErrorEntity();
        }
        // Exact class match, so subclasses of UnknownHostException get code 400. The supplied
        // entity's code and message are always overwritten.
        if (throwable.getClass() == UnknownHostException.class) {
            msg.code = "500";
            msg.message = "您的网络似乎不给力，请检查网络配置";
        } else {
            msg.code = "400";
            msg.message = "网络错误,请稍后再试!";
        }
        // An exception thrown by the subclass callback is printed, not propagated into the
        // library.
        try {
            onFailure(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected BmErrorEntity parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        String resp = rawJsonData.trim();
        BmErrorEntity error = new BmErrorEntity();
        if (resp.startsWith("{") || resp.startsWith("[")) {
            JSONObject obj = new JSONObject(resp);
            error.initWithJson(obj);
        }
        return error;
    }

    /**
     * 直接获取解析后的json数据
     */
    public Object parseResponse(String rawJsonData) throws Throwable {
        // Returns a JSONObject or JSONArray for JSON-looking text, otherwise the trimmed text
        // itself: "  ok " gives "ok". Malformed JSON throws.
        Object mResponse = null;
        String resp = rawJsonData.trim();
        if (resp.startsWith("{") || resp.startsWith("[")) {
            mResponse = new JSONTokener(resp).nextValue();
        }
        if (mResponse == null) {
            mResponse = resp;
        }
        return mResponse;
    }

    /**
     * This T is the method's own type parameter, unrelated to the class's T. Jackson maps
     * JSON-looking text; any exception is printed and null returned.
     */
    public <T> T parseResponse(String rawJsonData, Class<T> type) throws Exception {
        T bean = null;
        try {
            String resp = rawJsonData.trim();
            if (resp.startsWith("{") || resp.startsWith("[")) {
                ObjectMapper objectMapper = new ObjectMapper();
                bean = objectMapper.readValue(resp, type);
            } else {
                JSONObject dataJson = new JSONObject(resp);
                bean = parseResponse(dataJson.toString(), type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }
}
