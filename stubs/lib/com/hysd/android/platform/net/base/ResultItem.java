// Stand-in for the outside framework class com.hysd.android.platform.net.base.ResultItem
// (not served by any registry): a reader over one JSON object (org.json), written from its callers.
package com.hysd.android.platform.net.base;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keys may be paths, "a|b" reading member b of object a. Absent keys and JSON null give: get and
 * getItems null, getString "" (or the default), getInt/getFloat 0 (or the default), getBoolean
 * false. Numbers read as text and numeric text reads as numbers.
 */
public class ResultItem {
	private final JSONObject json;

	public ResultItem(JSONObject json) {
		this.json = json;
	}

	private Object raw(String key) {
		if (key == null) {
			return null;
		}
		String[] parts = key.split("\\|");
		JSONObject cur = json;
		for (int i = 0; i < parts.length - 1; i++) {
			Object next = cur.opt(parts[i]);
			if (!(next instanceof JSONObject)) {
				return null;
			}
			cur = (JSONObject) next;
		}
		Object value = cur.opt(parts[parts.length - 1]);
		return value == JSONObject.NULL ? null : value;
	}

	private static Object wrap(Object value) {
		if (value instanceof JSONObject) {
			return new ResultItem((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				Object element = array.opt(i);
				list.add(element == JSONObject.NULL ? null : wrap(element));
			}
			return list;
		}
		return value;
	}

	/** A ResultItem for an object, a List (of ResultItem for objects) for an array, else the value. */
	public Object get(String key) {
		return wrap(raw(key));
	}

	/** The objects of an array; a single object gives a list of one; anything else null. */
	public List<ResultItem> getItems(String key) {
		Object value = raw(key);
		List<ResultItem> items = new ArrayList<ResultItem>();
		if (value instanceof JSONObject) {
			items.add(new ResultItem((JSONObject) value));
		} else if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.length(); i++) {
				Object element = array.opt(i);
				if (element instanceof JSONObject) {
					items.add(new ResultItem((JSONObject) element));
				}
			}
		} else {
			return null;
		}
		return items;
	}

	public String getString(String key) {
		return getString(key, "");
	}

	public String getString(String key, String def) {
		Object value = raw(key);
		return value == null ? def : value.toString();
	}

	private static Double number(Object value) {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1d : 0d;
		}
		if (value instanceof String) {
			try {
				return Double.valueOf(((String) value).trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int def) {
		Object value = raw(key);
		if (value instanceof Integer || value instanceof Long) {
			return ((Number) value).intValue();
		}
		Double d = number(value);
		return d == null ? def : d.intValue();
	}

	public float getFloat(String key) {
		Double d = number(raw(key));
		return d == null ? 0f : d.floatValue();
	}

	public boolean getBoolean(String key) {
		Object value = raw(key);
		if (value instanceof String && "true".equalsIgnoreCase(((String) value).trim())) {
			return true;
		}
		Double d = number(value);
		return d != null && d != 0;
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
