/*
 * Pairs each SKU string with a parent SKU that two constants share, and collects every SKU string
 * into one static set.
 */
package com.lanvitia.cfl.billing;

import java.util.HashSet;
import java.util.Set;

public enum AmazonSKU {
	CFL_PLUS_MONTH("medication_vitals_month", "medication_vitals"),
	CFL_PLUS_YEAR("medication_vitals_year", "medication_vitals"),
	CFL_GOLD_MONTH("care_circle_month", "care_circle"),
	CFL_GOLD_YEAR("care_circle_year", "care_circle");

	private String sku;
	private String parentSku;
	private static Set<String> SKUS = new HashSet<String>();
	
	static {
		// The set is filled here rather than in the constructor, because enum constants are built
		// before SKUS is assigned.
		for (AmazonSKU sku : AmazonSKU.values()) {
			SKUS.add(sku.getSku());
		}
	}
	
	private AmazonSKU(String sku, String parentSku) {
		this.sku = sku;
		this.parentSku = parentSku;
	}
	
	public static AmazonSKU valueForParentSKU(String parentSku) {
		// Returns the first declared match, so "care_circle" gives CFL_GOLD_MONTH; an unknown or
		// null parent gives null.
		for (AmazonSKU t : AmazonSKU.values()) {
			if (t.getParentSku().equals(parentSku)) {
				return t;
			}
		}
		return null;
	}
	
	public String getSku() {
		return sku;
	}
	
	public String getParentSku() {
		return parentSku;
	}

	/**
	 * Returns the shared set itself, so a change made by one caller is seen by every later caller.
	 */
	public static Set<String> getAll() {
		return SKUS;
	}
}
