/*
 * Buffers changes to an AppPreferences instance and applies them in one step. Put and remove calls
 * only record into pendingEdits under the editor's own lock. Commit takes the owner's lock, then
 * its own, and applies any requested clear and then the pending edits to the owner's values. It
 * then rewrites the file through saveToFile and calls the listeners only after releasing both
 * locks.
 */
package hr.telleza.android.utils;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FilePreferencesEditor
	implements SharedPreferences.Editor
{
	final AppPreferences owner;
	/**
	 * Maps each key to its new value, or to this editor itself to mark a removal. A later call for
	 * the same key replaces the earlier one.
	 */
	private final Map pendingEdits;
	private boolean clearRequested;

	public FilePreferencesEditor(AppPreferences owner)
	{
		this.owner = owner;
		pendingEdits = new HashMap();
		clearRequested = false;
	}

	public final void apply()
	{
		// Runs the same synchronous commit, so it blocks until the file is written and discards
		// the result.
		commit();
	}

	public final SharedPreferences.Editor clear()
	{
		synchronized(this) {
			clearRequested = true;
		}
		return this;
	}

	public final boolean commit()
	{
		boolean hasListeners;
		List listChanged;
		Set setListeners;
		boolean result;
		synchronized(owner) {
			hasListeners = owner.listeners.size() > 0;
			if(hasListeners) {
				listChanged = new ArrayList();
				// Listeners are copied while locked, so registrations made during the callbacks
				// below do not affect this commit, and the weak map is never read outside the
				// lock.
				setListeners = new LinkedHashSet(owner.listeners.keySet());
			}
			else {
				listChanged = null;
				setListeners = null;
			}
			
			synchronized(this) {
				// The clear is applied before the pending edits, so values put in the same editor
				// survive it.
				if(clearRequested) {
					owner.values.clear();
					clearRequested = false;
				}
				Map.Entry entry;
				
				Object value;
				for(Iterator iterator = pendingEdits.entrySet().iterator(); iterator.hasNext();) {
					entry = (Map.Entry)iterator.next();
					String key = (String)entry.getKey();
					value = entry.getValue();
					// the editor itself marks a removed key
					if(value == this) {
						owner.values.remove(key);
					}
					else {
						owner.values.put(key, value);
					}
					if(hasListeners) {
						// Every edited key is reported even when its value did not change. Keys
						// dropped only by clear are not reported.
						listChanged.add(key);
					}
				}
				
				// Emptying the buffer lets the same editor be reused for another batch.
				pendingEdits.clear();
			}
			
			// Saving inside the owner lock keeps another commit from changing values while the
			// file is written.
			result = owner.saveToFile();
		}
			
		if(hasListeners) {
			// Keys are reported in reverse of the HashMap iteration order in which they were
			// applied, each to every listener. This runs outside the locks, so a callback may read
			// or edit the preferences.
			for(int i = listChanged.size() - 1; i >= 0; i --) {
				String key = (String)listChanged.get(i);
				for(Iterator iterator = setListeners.iterator(); iterator.hasNext();) {
					SharedPreferences.OnSharedPreferenceChangeListener listener = (SharedPreferences.OnSharedPreferenceChangeListener)iterator.next();
					if(listener != null) {
						listener.onSharedPreferenceChanged(owner, key);
					}
				}
				
			}
		}
			
		return result;
	}

	public final SharedPreferences.Editor putBoolean(String key, boolean value)
	{
		synchronized(this) {
			pendingEdits.put(key, Boolean.valueOf(value));
		}
		return this;
	}

	public final SharedPreferences.Editor putFloat(String key, float value)
	{
		synchronized(this) {
			pendingEdits.put(key, Float.valueOf(value));
		}
		return this;
	}

	public final SharedPreferences.Editor putInt(String key, int value)
	{
		synchronized(this) {
			pendingEdits.put(key, Integer.valueOf(value));
		}
		return this;
	}

	public final SharedPreferences.Editor putLong(String key, long value)
	{
		synchronized (this) {
			pendingEdits.put(key, Long.valueOf(value));
		}
		return this;
	}

	public final SharedPreferences.Editor putString(String key, String value)
	{
		synchronized (this) {
			// A null value removes the key, as remove does.
			pendingEdits.put(key, value == null ? this : value);
		}
		return this;
	}

	public final SharedPreferences.Editor putStringSet(String key, Set value)
	{
		synchronized (this) {
			pendingEdits.put(key, value == null ? this : value);
		}
		return this;
	}

	public final SharedPreferences.Editor remove(String key)
	{
		synchronized (this) {
			pendingEdits.put(key, this);
		}
		return this;
	}
}
