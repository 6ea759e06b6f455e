/*
 * Mutable data holder for one plugin event: nine private fields, each with a plain getter and
 * setter that store or return the value unchanged, plus a toString for logging. Two string
 * constants give event names.
 */
package com.selvabex.sdk.plugin.event.model;

public class YFYPluginEventModel {
	public static final String EVENT_FLOAT_BALL = "floating_ball"; // 悬浮球 事件
	public static final String EVENT_OFFLINE = "offline"; // 被顶号
	private String bus;
	private String data;
	private String event;
	/**
	 * Numeric fields start at 0 until set, so an unset expires or indate reads as 0 rather than
	 * null.
	 */
	private long expires;
	private String game_code;
	private long indate;
	private int one_read;
	private int only_event;
	private String uid;

	public String getBus() {
		return this.bus;
	}

	public void setBus(String bus) {
		this.bus = bus;
	}

	public String getData() {
		return this.data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getEvent() {
		return this.event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public long getExpires() {
		return this.expires;
	}

	public void setExpires(long expires) {
		this.expires = expires;
	}

	/**
	 * Accessor names keep the field's underscore (getGame_code, not getGameCode), so
	 * JavaBeans-style property lookup sees a property named game_code.
	 */
	public String getGame_code() {
		return this.game_code;
	}

	public void setGame_code(String game_code) {
		this.game_code = game_code;
	}

	public long getIndate() {
		return this.indate;
	}

	public void setIndate(long indate) {
		this.indate = indate;
	}

	public int getOne_read() {
		return this.one_read;
	}

	public void setOne_read(int one_read) {
		this.one_read = one_read;
	}

	public int getOnly_event() {
		return this.only_event;
	}

	public void setOnly_event(int only_event) {
		this.only_event = only_event;
	}

	public String getUid() {
		return this.uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes, and a null one prints as 'null'. Numeric
		// fields print bare, so an unset expires appears as expires=0.
		return "YFYPluginEventModel{"
				+ "bus='" + bus + '\''
				+ ", data='" + data + '\''
				+ ", event='" + event + '\''
				+ ", expires=" + expires
				+ ", game_code='" + game_code + '\''
				+ ", indate=" + indate
				+ ", one_read=" + one_read
				+ ", only_event=" + only_event
				+ ", uid='" + uid + '\''
				+ '}';
	}
}
