package com.brinoro.sdk.utils;

import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * int level: The Level e {@value Level#ERROR}, {@value Level#INFO}, {@value Level#VERBOSE} and {@value Level#DEBUG}. isEnable 預設為true, level預設為{@value Level#VERBOSE}
 */
public class Logger {
	/**
	 * Lower numbers are more severe, and showLog depends on this ordering.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface Level {
		int ERROR = 0;
		int INFO = 1;
		int DEBUG = 2;
		int VERBOSE = 3;
	}

	//log level
	private int loggerLevel = Level.VERBOSE;
	//log enable
	private boolean isEnable = true;

	/**
	 * 初始化設置log level, log enable
	 *
	 * @param enable      log enable
	 * @param loggerLevel log level
	 */
	public void initLogger(boolean enable, @Level int loggerLevel) {
		this.isEnable = enable;
		this.loggerLevel = loggerLevel;
	}

	/**
	 * log enable
	 */
	public void initLogger(boolean enable) {
		this.isEnable = enable;
	}

	public boolean isLoggerEnable() {
		return isEnable;
	}

	/**
	 * Send a level "ERROR", "INFO", "DEBUG" and "VERBOSE" message.
	 *
	 * @param level The Level e {@value Level#ERROR}, {@value Level#INFO}, {@value Level#VERBOSE} and {@value Level#DEBUG}
	 * @param msg   log message
	 */
	public void showLog(@Level int level, String msg) {
		if (!isEnable)
			return;

		// Prints levels at or below loggerLevel. With INFO (1), ERROR and INFO print and DEBUG (2)
		// is dropped.
		if (level <= loggerLevel) {
			int priority;

			switch (level) {
				case Level.ERROR:
					priority = Log.ERROR;
					break;
				case Level.INFO:
					priority = Log.INFO;
					break;
				case Level.DEBUG:
					priority = Log.DEBUG;
					break;
				// Negative levels pass the check above and print as VERBOSE.
				default:
				case Level.VERBOSE:
					priority = Log.VERBOSE;
					break;
			}
			Log.println(priority, "LLD", getMethodName() + msg);
		}
	}

	public String getMethodName() {
		// On Android, frame 4 is the caller of showLog. Called from anywhere else, this names the
		// wrong frame.
		return "(" + Thread.currentThread().getStackTrace()[4].getMethodName() + ") ";
	}
}
