/*
 * Describes one server request: an integer command code, a lazily created parameter map, optional
 * dependent commands and caching flags; post() passes the whole object to TransportUtils.doPost
 * and returns its JSON reply.
 */
package com.selritia.jxhd.client.yeb.service;

import com.selritia.jxhd.client.yeb.transport.TransportUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class Cmd {
	private int cmd;
	private boolean isUpdating = false;
	private boolean isCacheData = true;

	public Cmd(int cmd) {
		this.cmd = cmd;
	}
	public Cmd(int cmd,boolean flag) {
		this.cmd = cmd;
		this.isUpdating = flag;
	}

	//执行Post动作
	public JSONObject post() throws Exception{
		return TransportUtils.doPost(this);
	}

	private ArrayList<Cmd> dependencyList;	

	/**
	 * Yields the dependencies' command codes in insertion order, e.g. {5, 7} after adding Cmd(5)
	 * then Cmd(7); it gives an empty array, never null, when there are none.
	 */
	public int[] getDependency(){
		int[] array;
		if(dependencyList==null||dependencyList.isEmpty()){
			array=new int[0];
		}
		else{
			array=new int[dependencyList.size()];
			int len=dependencyList.size();
			for(int i=0;i<len;i++)
			{
				array[i]=dependencyList.get(i).cmd;
			}
		}
		return array;
	}

	public Cmd addDependency(Cmd object){
		if(dependencyList==null)
		{
			dependencyList=new ArrayList<Cmd>();
		}
		dependencyList.add(object);
		return this;
	}

	/**
	 * Removes by equals, which Cmd does not override, so only the same instance is removed, and
	 * only its first occurrence.
	 */
	public void removeDependency(Cmd object){
		if(dependencyList!=null)
		{
			dependencyList.remove(object);
		}
	}

	private HashMap<String,Object> paramsMap;	
	public Cmd putParam(String name,Object value){
		if(paramsMap==null){
			paramsMap=new HashMap<String,Object>();
		}
		paramsMap.put(name, value);
		return this;
	}

	@Override
	public String toString(){
		return getParamsMap().toString();
	}

	/**
	 * CMD is added only if absent, so a CMD set earlier through putParam wins; toString also calls
	 * this, so printing a Cmd creates the map and adds CMD.
	 */
	public HashMap<String,Object> getParamsMap(){
		if(paramsMap==null){
			paramsMap=new HashMap<String,Object>();
		}
		if(!paramsMap.containsKey("CMD"))
		{
			paramsMap.put("CMD", this.cmd);
		}

		return paramsMap;
	}

	public String getRequestUrl(String defaultValue){
		if(paramsMap!=null&&paramsMap.containsKey("requestUrl")){
			return String.valueOf(paramsMap.get("requestUrl"));
		}
		else{
			return defaultValue;
		}
	}
	public void setRequestUrl(String url){
		this.putParam("requestUrl", url);
	}

	public void setCacheData(boolean cacheFlag){
		isCacheData = cacheFlag;
	}
	/**
	 * False whenever the command is updating, whatever setCacheData set.
	 */
	public boolean isCacheData(){
		return !isUpdating&&isCacheData;
	}

	public boolean isUpdating(){
		return isUpdating;
	}
}
