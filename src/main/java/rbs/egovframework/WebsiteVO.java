/*
 * Carries one site's settings, which the site service fills from a site list row. The class is
 * Serializable so it can be kept in the HTTP session, and its int fields stay 0 when the source
 * has no number.
 */
package rbs.egovframework;

import java.io.Serializable;

/**
 * 사이트 정보 (세션 보관)
 */
public class WebsiteVO implements Serializable {
	/**
	 * A fixed id keeps sessions stored earlier readable for as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String siteId;
	private String siteName;
	private String siteType;
	private String localeLang;
	private int bannerFnIdx;
	private int popupFnIdx;
	private int siteVerIdx;

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public void setSiteType(String siteType) {
		this.siteType = siteType;
	}

	public String getLocaleLang() {
		return localeLang;
	}

	public void setLocaleLang(String localeLang) {
		this.localeLang = localeLang;
	}

	public int getBannerFnIdx() {
		return bannerFnIdx;
	}

	public void setBannerFnIdx(int bannerFnIdx) {
		this.bannerFnIdx = bannerFnIdx;
	}

	public int getPopupFnIdx() {
		return popupFnIdx;
	}

	public void setPopupFnIdx(int popupFnIdx) {
		this.popupFnIdx = popupFnIdx;
	}

	public int getSiteVerIdx() {
		return siteVerIdx;
	}

	public void setSiteVerIdx(int siteVerIdx) {
		this.siteVerIdx = siteVerIdx;
	}
}
