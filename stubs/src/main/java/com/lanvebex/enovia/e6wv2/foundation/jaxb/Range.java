// Stand-in for the platform's service framework bean Range: the allowed values of a field.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Range implements Serializable {
	private static final long serialVersionUID = 1L;
	private String defaultValue;
	private final List<Item> item = new ArrayList<>();

	public static class Item implements Serializable {
		private static final long serialVersionUID = 1L;
		private String value, display;
		private boolean isDefault;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getDisplay() {
			return display;
		}

		public void setDisplay(String display) {
			this.display = display;
		}

		public boolean isDefault() {
			return isDefault;
		}

		public void setDefault(boolean isDefault) {
			this.isDefault = isDefault;
		}
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public List<Item> getItem() {
		return item;
	}
}
