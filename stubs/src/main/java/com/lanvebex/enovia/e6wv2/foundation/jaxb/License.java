// Stand-in for the platform's service framework bean License: the products a request needs.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

public class License {
	private String products;

	public String getProducts() {
		return products;
	}

	public void setProducts(String products) {
		this.products = products;
	}
}
