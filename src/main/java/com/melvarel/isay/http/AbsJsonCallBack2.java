/*
 * Parses a raw JSON response string with Gson into a typed envelope, checks the header status, and
 * passes either the body to onSuccess(J) or a code and message to onFailure. Any exception,
 * including a parse error, becomes failure code 9003.
 */
package com.melvarel.isay.http;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.dornelio.mncommonlibrary.http.callback.AbsStringCallback;
import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpHead;

import java.lang.reflect.ParameterizedType;

abstract public class AbsJsonCallBack2<T, J> extends AbsStringCallback {
    @Override
    public void onSuccess(String responseStr) {
        try {
            Gson gson = new Gson();
            // The class handed to Gson comes from getClasses(), so T must itself extend
            // HttpResponse2; an empty string makes Gson return null, and the next line then throws
            // into the catch as 9003.
            HttpResponse2<T, J> response = (HttpResponse2) gson.fromJson(responseStr, getClasses());
            HttpHead head = response.getHeader();
            J body = response.getBody();
            if (head == null) {
                onFailure("9002", "head为空");
                return;
            }
            String errCode = head.getCode();
            String errMsg = head.getMsg();
            String retCode = head.getStatus();
            // Comparing from the literal side keeps a missing status from throwing; it simply
            // takes the failure branch.
            if ("success".equals(retCode)) {
                onSuccess(body);
            } else {
                //失败
                onFailure(errCode, errMsg);
            }
            // Reached only after a header was read; the null-header return and the catch do not
            // call onFinish.
            onFinish();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i(e.toString());
            onFailure("9003", e.getMessage());
        }
    }


    /**
     * Reads the first type argument of the direct superclass, so it works only when a subclass
     * extends AbsJsonCallBack2 with concrete types; otherwise the cast throws, and onSuccess
     * reports that as 9003.
     */
    private Class getClasses() {
        return (Class) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
    }

    abstract public void onSuccess(J body);
}
