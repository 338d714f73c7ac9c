/*
 * Holds one shared string-to-object map, reached through a lazily created static instance. The
 * constructor is public, though, so separate instances with their own maps can exist.
 */
package com.m.netamaker.utils;

import java.util.HashMap;
import java.util.Map;

public class NMDataWrapperObj {

	private static NMDataWrapperObj instance = null;
	private Map<String,Object> respMap = null;
	
	public NMDataWrapperObj(){
		respMap = new HashMap<String, Object>();
	}
	
	public static NMDataWrapperObj getInstance() {
		if(instance == null) {
			instance = new NMDataWrapperObj();
		}
		return instance;
	}
	
	/**
	 * Empties the map in place, so references already obtained from getRespMap see it empty.
	 */
	public void clearRespMap() {
		if(respMap != null) {
			respMap.clear();
		}
	}

	public Map<String, Object> getRespMap() {
		return respMap;
	}
}
