/*
 * Base for request parameter builders. toBasicNameValuePair starts a fresh mutable list, and each
 * subclass calls super and then adds its own pairs. autoHandleParams can fill a list by reflection
 * from getters, and toString(List) renders a list as text. The busy flag is only stored and read
 * here.
 */
package com.cd.GovermentApp.entry;

import com.cd.GovermentApp.support.core.dao.support.Store;
import com.cd.GovermentApp.support.core.utils.StringUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class Entry implements Serializable {

	private boolean busy;

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public List<BasicNameValuePair> toBasicNameValuePair() {
		return new ArrayList<BasicNameValuePair>();
	}

	protected void autoHandleParams(Class<?> clazz,
			List<BasicNameValuePair> data) {
		// Only fields declared on the runtime class are read, not inherited ones. Each getter name
		// comes from Store.generateGetMethod and is looked up on clazz with no parameters. Any
		// exception is printed and that field is skipped, so the loop goes on to the next field.
		Field[] fields = this.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			String getMethodName = Store.generateGetMethod(field);
			try {
				Method method = clazz.getMethod(getMethodName, null);

				Object out = method.invoke(this, null);
				// A null getter result is skipped like an empty one.
				String value = out == null ? null : String.valueOf(out);
				if (!StringUtils.isEmpty(value)) {
					data.add(new BasicNameValuePair(field.getName(), value));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes each pair as name:value followed by a comma, then drops the last comma: (a,1),(b,2)
	 * gives a:1,b:2. An empty list returns the empty string.
	 */
	public String toString(List<BasicNameValuePair> data) {
		StringBuffer stringBuffer = new StringBuffer();
		for (BasicNameValuePair item : data) {
			stringBuffer.append(item.getName()).append(":")
					.append(item.getValue()).append(",");
		}
		if (stringBuffer.length() == 0) {
			return "";
		}
		return stringBuffer.substring(0, stringBuffer.length() - 1);
	}
}
