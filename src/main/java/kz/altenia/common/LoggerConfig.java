package kz.altenia.common;

public class LoggerConfig {
	
	/**
	 * A mutable static rather than a compile-time constant, so it can be changed while running.
	 */
	public static boolean on = true;  // turn logging on or off!
}
