package net.altalin.util;

import java.util.Stack;

/**
 * <p>
 * Simple (non thread-safe) utility class for timing times in a start/stop
 * fashion. A static stack is maintained so that multiple timer calls can be
 * nested, e.g.:
 * 
 * <code>
 * 		ElapsedTimer.start();	//outer
 * 		...do some stuff...
 * 
 * 			ElapsedTimer.start();	//inner
 * 			...do some other stuff...
 * 			ElapsedTimer.stop();	// gets inner
 * 
 * 		ElapsedTimer.stop();		// gets outer
 * </code>
 */
public final class ElapsedTimer {
	private static Stack<Long> startTimes = new Stack<Long>();

	/**
	 * Stops the timer
	 * 
	 * @return elapsed time since last call to {@link #start}, or -1 if start
	 *         has not been called
	 */
	public static long stop() {
		return !startTimes.isEmpty() ? System.currentTimeMillis()
				- startTimes.pop() : -1;
	}

	/**
	 * Starts the timer
	 */
	public static void start() {
		startTimes.push(System.currentTimeMillis());
	}
}
