package com.baidu.frontia;

import com.baidu.frontia.api.FrontiaStatistics;

/**
 * Stand-in for Baidu Frontia's entry class. No network work: hands out the one local
 * FrontiaStatistics recorder.
 */
public class Frontia {

	private static final FrontiaStatistics statistics = new FrontiaStatistics();

	public static FrontiaStatistics getStatistics() {
		return statistics;
	}
}
