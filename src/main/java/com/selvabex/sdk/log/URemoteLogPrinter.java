/*
 * Buffers log entries in a synchronized list and, on the first print, starts a daemon Timer that
 * runs LogPrintTask at a fixed rate. getAndClear hands back a snapshot and empties the buffer
 * under one lock. printImmediate skips the buffer and posts one entry straight away.
 */
package com.selvabex.sdk.log;

import com.selvabex.sdk.utils.U8HttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class URemoteLogPrinter {

	private int interval = 1 * 1000;
	private String url;
	private List<ULog> logs = Collections.synchronizedList(new ArrayList<ULog>());
	private Timer timer;
	private boolean running;

	public URemoteLogPrinter() {

	}

	public URemoteLogPrinter(String url, int interval) {
		this.url = url;
		this.interval = interval;
	}

	public List<ULog> getAndClear() {
		synchronized (logs) {
			List<ULog> list = new ArrayList<ULog>(logs);
			logs.clear();
			return list;
		}
	}

	public void print(ULog log) {
		this.start();
		synchronized (logs) {
			logs.add(log);
		}
	}

	public void printImmediate(String url, ULog log) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("log", log.toJSON());
		U8HttpUtils.httpPost(url, params);
	}

	public void start() {
		if (running) {
			return;
		}
		running = true;
		LogPrintTask task = new LogPrintTask();
		timer = new Timer(true);
		// The first run comes after 100 ms, then one every interval ms (1000 by default). Because
		// the timer is a daemon, it does not keep the process alive.
		timer.scheduleAtFixedRate(task, 100, interval);
	}

	public void stop() {
		if (timer != null) {
			timer.cancel();
		}
		running = false;
	}

	class LogPrintTask extends TimerTask {
		@Override
		public void run() {

		}
	}
}
