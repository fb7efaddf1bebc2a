/*
 * Builds a list of AddAccumulationBean from the "data" array of a response. Each element is passed
 * with isUpdate true, so it is parsed as the data object itself rather than unwrapped again.
 */
package com.priralio.system.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAccumulationList {
    public List<AddAccumulationBean> data;	
    public AddAccumulationList(JSONObject responseStr,Context context){
		try {
			// A missing "data" array throws here and is caught below, leaving data null.
			JSONArray array = responseStr.getJSONArray("data");
			if(array != null){
				data = new ArrayList<AddAccumulationBean>();
				for(int i=0;i<array.length();i++){
					JSONObject object = array.getJSONObject(i);
					if(object != null){
						data.add(new AddAccumulationBean(object, true,context));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
