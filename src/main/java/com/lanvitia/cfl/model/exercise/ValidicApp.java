/*
 * Holds one listed app with its descriptive text, logo and download link, the lists of kinds and
 * platform types, and the sync, unsync and refresh URLs plus its sync state. Every member is a
 * plain getter and setter over a field, with no validation or derived values, so whatever fills an
 * instance decides what the fields contain.
 */
package com.lanvitia.cfl.model.exercise;

import java.util.List;

/**
 * Unlike UserValidic this class extends nothing, so it carries no inherited id or user state.
 */
public class ValidicApp {
	private String downloadLink;
	private String excerpt;
	private String extraExcerpt;
	/**
	 * Each getter returns the stored list itself, so a caller that edits the returned list changes
	 * this object too.
	 */
	private List<String> kind;
	/**
	 * Kept as a raw string rather than a Date, so no parsing or formatting happens here.
	 */
	private String lastSync;
	private String logoUrl;
	private String name;
	private List<String> platformTypes;
	private String refreshUrl;
	private String subname;
	private String syncUrl;
	/**
	 * A primitive boolean, so a new instance reads as not synced until setSynced(true) is called.
	 */
	private boolean synced;
	private String unsyncUrl;

	public String getDownloadLink() {
		return downloadLink;
	}

	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}

	public String getExcerpt() {
		return excerpt;
	}

	public void setExcerpt(String excerpt) {
		this.excerpt = excerpt;
	}

	public String getExtraExcerpt() {
		return extraExcerpt;
	}

	public void setExtraExcerpt(String extraExcerpt) {
		this.extraExcerpt = extraExcerpt;
	}

	public List<String> getKind() {
		return kind;
	}

	public void setKind(List<String> kind) {
		this.kind = kind;
	}

	public String getLastSync() {
		return lastSync;
	}

	public void setLastSync(String lastSync) {
		this.lastSync = lastSync;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getPlatformTypes() {
		return platformTypes;
	}

	public void setPlatformTypes(List<String> platformTypes) {
		this.platformTypes = platformTypes;
	}

	public String getRefreshUrl() {
		return refreshUrl;
	}

	public void setRefreshUrl(String refreshUrl) {
		this.refreshUrl = refreshUrl;
	}

	public String getSubname() {
		return subname;
	}

	public void setSubname(String subname) {
		this.subname = subname;
	}

	public boolean isSynced() {
		return synced;
	}

	public void setSynced(boolean synced) {
		this.synced = synced;
	}

	public String getSyncUrl() {
		return syncUrl;
	}

	public void setSyncUrl(String syncUrl) {
		this.syncUrl = syncUrl;
	}

	public String getUnsyncUrl() {
		return unsyncUrl;
	}

	/**
	 * The parameter is spelled unSyncUrl, but it is stored in the unsyncUrl field that
	 * getUnsyncUrl returns.
	 */
	public void setUnsyncUrl(String unSyncUrl) {
		this.unsyncUrl = unSyncUrl;
	}

}
