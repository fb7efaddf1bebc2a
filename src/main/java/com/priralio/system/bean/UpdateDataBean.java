/*
 * Builds a list of T from the JSON array under "data". It calls T's public constructor that takes
 * a JSONObject once per element.
 */
package com.priralio.system.bean;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 响应中 data 数组的列表:每项经 T 的 (JSONObject) 构造方法生成.data 从不为 null,可以修改.
 */
public class UpdateDataBean<T> {

    public List<T> data = new ArrayList<T>();

    public UpdateDataBean(JSONObject response, Class<T> clazz) {
        JSONArray array = response == null ? null : response.optJSONArray("data");
        // A null response, a missing or non-array "data", or a null class all leave data empty.
        if (array == null || clazz == null) {
            return;
        }
        Constructor<T> constructor;
        try {
            // getConstructor finds only a public constructor; if there is none, the list stays
            // empty.
            constructor = clazz.getConstructor(JSONObject.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Elements that are not objects, such as numbers or nulls, are skipped, so data can be
            // shorter than the array.
            if (item == null) {
                continue;
            }
            try {
                data.add(constructor.newInstance(item));
            } catch (Exception e) {
                // 这一项构造失败,跳过
                e.printStackTrace();
            }
        }
    }
}
