package com.m.netamaker.wrapper;

import java.io.Serializable;

/**
 * @Description What NMObjectCacheHelper keeps in its cache file: the cache version and the
 * configuration reply
 *
 */
public class ObjectCacheWrapper implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 6383315924510148721L;

	/**
	 * This object is written to a file through Java serialization, so changing a field's type
	 * would make older files fail to read. A wrapper never filled reads as version 0 with a null
	 * reply.
	 */
	private int version = 0;
	private String configResp = null;

	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public String getConfigResp() {
		return configResp;
	}
	public void setConfigResp(String configResp) {
		this.configResp = configResp;
	}
}
