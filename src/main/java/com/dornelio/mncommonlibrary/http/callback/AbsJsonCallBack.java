/*
 * Turns a JSON response string into a typed result. The string is parsed as an HttpResponse whose
 * body has the subclass's type argument. The header's status then picks between the typed
 * onSuccess and onFailure, and any exception during parsing is reported as failure 9003.
 */
package com.dornelio.mncommonlibrary.http.callback;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpHead;
import com.dornelio.mncommonlibrary.http.callback.okhttp.HttpResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class AbsJsonCallBack<T> extends AbsStringCallback {

    public abstract void onSuccess(T data);

    @Override
    public void onSuccess(String responseStr) {
        try {
            Logger.i(responseStr);
            Gson gson = new Gson();
            // Gson builds the wrapper HttpResponse<T> and parses its body as T.
            HttpResponse<T> response = gson.fromJson(responseStr, TypeToken.getParameterized(HttpResponse.class, getClasses()).getType());
            HttpHead head = response.getHeader();
            T body = response.getBody();
            // A response without a header is reported as failure 9002.
            if (head == null) {
                onFailure("9002", "head为空");
            } else {
                String errCode = head.getCode();
                String errMsg = head.getMsg();

                String retCode = head.getStatus();//状态码
                Log.i("MainActivity",retCode);
                // Only the exact lowercase status "success" counts as success. Any other status,
                // including null, passes the header's code and message to onFailure.
                if ("success".equals(retCode)) {// 成功的状态
                    //数据体
                    onSuccess(body);
                } else {
                    onFailure(errCode, errMsg);
                }
                onFinish();
            }

        } catch (Exception e) {
            Log.i("MainActivity",e.toString());
            e.printStackTrace();
            onFailure("9003", e.getMessage());
        }
    }

    /**
     * 利用反射可以获取到Class对象
     * 获取泛型Class对象
     */
    private Class getClasses(){
        // This needs a subclass that names a concrete class directly: for example, new
        // AbsJsonCallBack<User>(){} yields User. A raw or nested generic argument makes a cast
        // throw, and the caller's catch reports that as 9003.
        Type type = getClass().getGenericSuperclass();
        Type[] p = ((ParameterizedType) type).getActualTypeArguments();
        return (Class) p[0];
    }
}
