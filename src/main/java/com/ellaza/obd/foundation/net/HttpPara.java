/*
 * String-to-string map of request parameters, filled through a Builder whose put returns itself
 * for chaining.
 */
package com.ellaza.obd.foundation.net;

import java.util.HashMap;

/**
 * 网络请求参数构建器
 * 
 */
public class HttpPara extends HashMap<String, String> {
    /**
	 * 参数构建器
	 * 
	 */
	public static class Builder {
		private HttpPara httpPara = new HttpPara();

		/**
		 * 添加参数
		 * 
		 * @param key
		 * @param value
		 * @return
		 */
		public Builder put(String key, String value) {
			httpPara.put(key, value);
			return this;
		}

		/**
		 * Returns the builder's own map, so later put calls still change it.
		 */
		public HttpPara get() {
			return httpPara;
		}
	}
}
