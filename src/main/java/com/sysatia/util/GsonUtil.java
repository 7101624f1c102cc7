/*
 * Deserializes JSON into MoreInfo, BaseMoreInfo or BaseInfo, creating a fresh Gson on every call.
 * The Type overloads pass the caller's type straight to Gson and assign the result to the declared
 * return class.
 */
package com.sysatia.util;

import com.example.bean.BaseInfo;
import com.example.bean.BaseMoreInfo;
import com.example.bean.MoreInfo;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtil {
	public static MoreInfo parserJson(String json){
		Gson gson = new Gson(); 
		MoreInfo info = gson.fromJson(json, MoreInfo.class);
		return info;
	}
	public static BaseMoreInfo parserGson(Type type,String json){
		Gson gson = new Gson(); 
		BaseMoreInfo info = gson.fromJson(json, type);
		return info;
	}
	public static BaseInfo parserGson1(Type type,String json){
		Gson gson = new Gson(); 
		BaseInfo info = gson.fromJson(json, type);
		return info;
	}
}
