/*
 * Which of the event counter and the clock an EventTimePolicy response uses.
 */
package hr.telleza.android.store.impl;

enum TimeMode {
	TIME_ONLY, EVENT_ONLY, EVENT_AND_TIME, NONE;
}
