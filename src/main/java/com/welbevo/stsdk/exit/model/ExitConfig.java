/*
 * Holds one exit-panel ad entry: button text, launch effect, ad link id, image URL, and show and
 * hide times. Each is an unparsed string with a plain getter and setter and no checks, so any
 * field can be null or empty.
 */
package com.welbevo.stsdk.exit.model;

public class ExitConfig {

	private String buttonText ; //按钮文本
	private String launchEffect ;//启动效果
	private String adid ;//广告链接id
	private String imageUrl ;//图片链接
	/**
	 * This is only a string, and nothing in this class parses it or checks that it falls before
	 * endTime.
	 */
	private String startTime ;//广告弹出时间
	private String endTime ;//广告消失时间
	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}
	public String getButtonText() {
		return buttonText;
	}
	public void setLaunchEffect(String launchEffect) {
		this.launchEffect = launchEffect;
	}
	public String getLaunchEffect() {
		return launchEffect;
	}
	public void setAdid(String adid) {
		this.adid = adid;
	}
	public String getAdid() {
		return adid;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getEndTime() {
		return endTime;
	}

}
