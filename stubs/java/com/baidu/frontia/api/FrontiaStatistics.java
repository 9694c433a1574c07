package com.baidu.frontia.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu Frontia's statistics. Sends nothing and does no network work: it records
 * page view starts and ends ("start:NAME" / "end:NAME") in EVENTS, so their pairing can be seen.
 */
public class FrontiaStatistics {

	public static final List<String> EVENTS = new ArrayList<String>();

	public void pageviewStart(Object page, String name) {
		EVENTS.add("start:" + name);
	}

	public void pageviewEnd(Object page, String name) {
		EVENTS.add("end:" + name);
	}
}
