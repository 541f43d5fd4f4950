/*
 * Parses the whole response string with Gson straight into the subclass's type argument, with no
 * header wrapper. It then calls the typed onSuccess and onFinish, and any exception becomes
 * failure 9003.
 */
package com.dornelio.mncommonlibrary.http.callback;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JsonCallBack<T> extends AbsStringCallback {

    public abstract void onSuccess(T data);

    @Override
    public void onSuccess(String responseStr) {
        try {
            Gson gson = new Gson();
            T response = (T) gson.fromJson(responseStr, getClasses());
            onSuccess(response);
            onFinish();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i(e.toString());
            onFailure("9003", e.getMessage());
        }
    }

    /**
     * Reads the type argument from the direct superclass, so a subclass of JsonCallBack<User>
     * gives User.
     */
    private Class getClasses(){
        Type type = getClass().getGenericSuperclass();
        Type[] p = ((ParameterizedType) type).getActualTypeArguments();
        return (Class) p[0];
    }
}
