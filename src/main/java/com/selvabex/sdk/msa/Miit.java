/*
 * Holds device identifier results: a support flag plus the oaid, vaid and aaid strings. It nests a
 * listener interface that receives a filled Miit instance. The fields stay false or null until
 * they are set.
 */
package com.selvabex.sdk.msa;

public class Miit {
	public interface onMiitListener {
		void onMiit(Miit miit);
	}
	
	private boolean support;
	private String oaid;
	private String vaid;
	private String aaid;

	public boolean isSupport() {
		return support;
	}
	
	public void setSupport(boolean support) {
		this.support = support;
	}
	
	public String getOaid() {
		return oaid;
	}
	
	public void setOaid(String oaid) {
		this.oaid = oaid;
	}
	
	public String getVaid() {
		return vaid;
	}
	
	public void setVaid(String vaid) {
		this.vaid = vaid;
	}
	
	public String getAaid() {
		return aaid;
	}
	
	public void setAaid(String aaid) {
		this.aaid = aaid;
	}
}
