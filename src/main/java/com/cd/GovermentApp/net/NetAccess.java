/*
 * Sends a request for a Method and turns the JSON reply into a Result. Each public helper passes a
 * DataListener to apiRequest, which sends the call through api and reads "code" and "message". It
 * then lets the listener fill the result's data only when the code means success. Errors are
 * returned inside the Result, not thrown.
 */
package com.cd.GovermentApp.net;

import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.domain.StartPic;
import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.HttpsClient;
import com.cd.GovermentApp.support.core.net.json.JSONParser;
import com.cd.GovermentApp.support.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 政务APP 网络请求接口
 */
public class NetAccess extends com.cd.GovermentApp.support.core.net.NetAccess {

    private static String API_HTTPS;
    private static final String ADDITION = "addition";
    /**
     * Base prefix for basic endpoints; getRealUrl appends the action path to it.
     */
    private static String API = "http://api.govportal.example/gov_app/";

    private static String CODE = "code";
    private static String MESSAGE = "message";
    private static String DATA = "data";

    /**
     * 网络访问函数
     */
    public static Result netAccess(Method method, List<BasicNameValuePair> data, Class<? extends DomainObject> clazz) {
        return netAccess(method, data, false, clazz);
    }

    /**
     * When clazz is null the data stays unset, though code and message are still filled; toArray
     * chooses between parsing "data" as a JSON array of clazz or as a single object.
     */
    public static Result netAccess(Method method, List<BasicNameValuePair> data, final boolean toArray,
                                   final Class<? extends DomainObject> clazz) {
        return apiRequest(method, data, new DataListener() {
            @Override
            public void bind(Result result, JSONObject jsonObject) {
                if (clazz != null) {
                    if (toArray) {
                        result.setData(JSONParser.toArrayList(jsonObject.optJSONArray(DATA), clazz));
                    } else {
                        result.setData(JSONParser.toObject(jsonObject.optJSONObject(DATA), clazz));
                    }
                }
            }
        });
    }

    /**
     * Stores the "token" string from the top level of the reply, not from "data", as the result's
     * data.
     */
    public static Result login(List<BasicNameValuePair> data) {
        return apiRequest(Method.login, data, new DataListener() {
            @Override
            public void bind(Result result, JSONObject jsonObject) {
                // 获取token
                result.setData(jsonObject.optString("token"));
            }
        });
    }

    public static Result getMenu(Method method, List<BasicNameValuePair> data) {
        return apiRequest(method, data, new DataListener() {
            @Override
            public void bind(Result result, JSONObject jsonObject) {
                result.setData(JSONParser.toArrayList(jsonObject.optJSONArray(DATA), MenuDomain.class));
            }
        });
    }

    /**
     * Returns the server's "mail_id" as the data, again read from the top level of the reply.
     */
    public static Result writeLetter(Method method, List<BasicNameValuePair> data) {
        return apiRequest(method, data, new DataListener() {
            @Override
            public void bind(Result result, JSONObject jsonObject) {
                result.setData(jsonObject.optString("mail_id"));
            }
        });
    }

    /**
     * Always sends device_type=android as the only parameter, so callers supply just the endpoint.
     */
    public static Result getStartScreen(Method method) {
        List<BasicNameValuePair> data = new ArrayList<>();
        data.add(new BasicNameValuePair("device_type", "android"));
        return apiRequest(method, data, new DataListener() {
            @Override
            public void bind(Result result, JSONObject jsonObject) {
                result.setData(JSONParser.toObject(jsonObject.optJSONObject(DATA), StartPic.class));
            }
        });
    }

    /**
     * 网络访问input/output
     */
    private static Result apiRequest(Method action, List<BasicNameValuePair> data) {
        return apiRequest(action, data, null);
    }

    private static Result apiRequest(Method action, DataListener listener) {
        return apiRequest(action, null, listener);
    }

    /**
     * A reply with no "code" field makes getInt throw, which lands in the catch block. The
     * listener runs only when the code equals 200, so failed replies carry just code and message.
     */
    private static Result apiRequest(Method action, List<BasicNameValuePair> data, DataListener listener) {
        Result r;
        try {
            String result = api(action, data, action.getRequest());
            if (result == null) {
                r = Result.error("result is null");
            } else {
                r = new Result<>();
                JSONObject jsonObject = new JSONObject(result);
                r.setErrorno(jsonObject.getInt(CODE));
                if (!StringUtils.isEmpty(jsonObject.optString(MESSAGE))) {
                    r.setMsg(jsonObject.getString(MESSAGE));
                }
                if (jsonObject != null) {
                	if (r.isSuccess()) {
                		 if (listener != null) {
                             listener.bind(r, jsonObject);
                         }
                	}
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            String exception = e.getMessage();
            r = new Result<>();
            // Tries to read the exception message as a JSON error body with code and message; if
            // it is not JSON, the result falls back to Result.error with the exception text.
            try {
                JSONObject jsonObject = new JSONObject(exception);
                r.setErrorno(jsonObject.getInt(CODE));
                if (!StringUtils.isEmpty(jsonObject.optString(MESSAGE))) {
                    r.setMsg(jsonObject.getString(MESSAGE));
                }
            } catch (Exception e1) {
            	e.printStackTrace();
                r = Result.error(e.toString());
            }
        }

        return r;
    }

    /**
     * For example, Method.menu over plain HTTP becomes API + "menu"; non-basic entries return
     * their stored string untouched, placeholders included unless setMethod replaced it.
     */
    private static String getRealUrl(Method action) {
        return action.isBasicApi() ? (action.isHttps() ? API_HTTPS + action.getMethod() : API + action
                .getMethod()) : action.getMethod();
    }

    /**
     * A null parameter list is swapped for an empty one. Plain HTTP actions go through OkHttp with
     * the action's verb, while HTTPS actions always use doHttpsPost, whatever the declared verb.
     */
    private static String api(Method action, List<BasicNameValuePair> data, String request) throws Exception {
        if (data == null) {
            data = new ArrayList<BasicNameValuePair>();
        }
        String result = null;
        if (!action.isHttps()) {
            result = requestByOkHttp(getOkHttpClient(), getRealUrl(action), data, request);
        } else {
            result = HttpsClient.doHttpsPost(getRealUrl(action), data);
        }
        // the login response carries the session token, so it is not printed
        if (action != Method.login) {
            System.out.println(action.getMethod() + ":" + result);
        }
        return result;
    }

    /**
     * Called by apiRequest only after a success code, to copy the parts of the reply it needs into
     * the result.
     */
    interface DataListener {
        public void bind(Result result, JSONObject jsonObject);
    }
}
