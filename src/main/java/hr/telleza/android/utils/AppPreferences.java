/*
 * Keeps a single process-wide set of key-value preferences in memory and mirrors it to a private
 * binary file, behind the SharedPreferences interface. The constructor fills the values map from
 * the file once, and after that all getters read only the map while holding the instance lock.
 * Changes arrive through FilePreferencesEditor, which writes into values while synchronized on
 * this instance and then calls saveToFile to rewrite the whole file. Saving first renames the old
 * file to a _bak copy and deletes that copy only after a clean write. Loading prefers the copy, so
 * an interrupted save falls back to the previous contents.
 */
package hr.telleza.android.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class AppPreferences implements SharedPreferences
{
	private static final String logTag = AppPreferences.class.getSimpleName();
	private static final String prefFileName = "mTokenPreferences";
	private static AppPreferences instance;

	private long lastModified = 0;
	private ContextWrapper context;
	/**
	 * Keys are strings. Values are Boolean, Integer, Long, Float, String, Set of String or null.
	 * Package access lets the editor change the map, always while synchronized on this instance.
	 */
	Map values;
	/**
	 * Used as a set: each registered listener is a key mapped to presentMarker. Because the keys
	 * are weak, an entry drops out once the listener is otherwise unreachable.
	 */
	WeakHashMap listeners;
	private static final Object presentMarker = new Object();

	private AppPreferences(ContextWrapper context)
	{
		this.context = context;
		values = new HashMap();

		File prefFile = context.getFileStreamPath(prefFileName);
		if (prefFile.exists()) {
			lastModified = prefFile.lastModified();
		}
		loadFromFile();
		listeners = new WeakHashMap();
	}

	/**
	 * The context only matters on the first call; later calls return the same instance whatever
	 * context they pass.
	 */
	public static synchronized AppPreferences get(ContextWrapper context)
	{
		if (instance == null) {
			instance = new AppPreferences(context);
		}
		return instance;
	}

	private static String readString(DataInputStream dis) throws IOException
	{
		return readString(dis, dis.readInt());
	}

	/**
	 * Reads an int length and then that many bytes; a length of zero or less yields "" and reads
	 * no bytes. Code 0 decodes the bytes as UTF-8, and any other code uses the platform default
	 * charset.
	 */
	private static String readString(DataInputStream dis, int encodingCode) throws IOException
	{
		int strLen = dis.readInt();
		if (strLen > 0) {
			String result;
			byte[] bytes = new byte[strLen];
			dis.read(bytes);
			if (encodingCode == 0) {
				// utf-8
				result = new String(bytes, "UTF-8");
			} else {
				// default encoding
				result = new String(bytes);
			}
			return result;
		} else {
			return "";
		}
	}

	/**
	 * Writes an int encoding code, an int byte count, then the bytes, matching readString. Code 6
	 * marks the platform-default fallback. For string values this code is also the entry's type
	 * tag, which is why loadFromFile treats tags 0 and 6 as strings.
	 */
	private static void writeString(String value, DataOutputStream dos) throws IOException
	{
		byte[] bytes;
		int encodingCode = 0;
		try {
			bytes = value.getBytes("UTF-8");
		} catch (Exception e) {
			Log.e(logTag, "Error encoding string to UTF-8!", e);
			bytes = value.getBytes();
			encodingCode = 6;
		}
		dos.writeInt(encodingCode);
		dos.writeInt(bytes.length);
		if (bytes.length > 0) {
			dos.write(bytes);
		}
	}

	final boolean saveToFile()
	{
		File file = context.getFileStreamPath(prefFileName);
		File backupFile = context.getFileStreamPath(prefFileName + "_bak");
		// Moving the current file aside first means a failed or interrupted write leaves the _bak
		// copy, which loadFromFile restores on the next start. A _bak left by a failed save is the
		// last good copy, so the (partial) current file is not moved over it.
		if (file.exists() && !backupFile.exists()) {
		  file.renameTo(backupFile);
		}

		DataOutputStream dos = null;
		boolean written = true;
		boolean success = false;
		try {
			// MODE_PRIVATE replaces any existing file. The layout is the entry count, then for each
			// entry the key string, an int type tag and the payload.
			dos = new DataOutputStream(new BufferedOutputStream(context.openFileOutput(prefFileName, Context.MODE_PRIVATE), 3072));

			dos.writeInt(values.size());
			for (Iterator iterator = values.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry)iterator.next();
				writeString((String)entry.getKey(), dos);
				Object value = entry.getValue();
				if (value instanceof String)
				{
					// the string itself carries its encoding code
					writeString((String)value, dos);
					continue;
				}
				if(value instanceof Integer)
				{
					dos.writeInt(1);
					dos.writeInt(((Integer)value).intValue());
					continue;
				}
				if(value instanceof Boolean)
				{
					dos.writeInt(4);
					dos.writeBoolean(((Boolean)value).booleanValue());
					continue;
				}
				if(value instanceof Float)
				{
					dos.writeInt(3);
					dos.writeFloat(((Float)value).floatValue());
					continue;
				}
				if(value instanceof Long)
				{
					dos.writeInt(2);
					dos.writeLong(((Long)value).longValue());
					continue;
				}
				// A null value gets tag 5 and no payload. Loading reads it back as a null entry,
				// so contains still reports the key.
				if(value == null)
				{
					dos.writeInt(5);
					continue;
				}
				if(value instanceof Set)
				{
					// Tag 7 is followed by the member count, then each member as a string carrying
					// its own encoding code.
					dos.writeInt(7);
					Set set = (Set)value;
					dos.writeInt(set.size());
					String s;
					for(Iterator iterator1 = set.iterator(); iterator1.hasNext(); writeString(s, dos))
					{
						s = (String)iterator1.next();
					}

				}
			}

			dos.flush();
		} catch (Exception e) {
			written = false;
			Log.e(logTag, "Error writing preferences to file!", e);
			return false;
		} finally {
			// The backup is deleted, and success set, only when no exception occurred and close
			// succeeded. Otherwise the _bak file survives as the last good copy.
			if (dos != null) {
				try {
					dos.close();
					if (written) {
					  backupFile.delete();
					  success = true;
					}
				} catch(IOException e2) {

				}
			}
		}

		return success;
	}
	
	private void loadFromFile()
	{
		DataInputStream dis = null;
		try {
			File file = context.getFileStreamPath(prefFileName);
			File fileBackup = context.getFileStreamPath(prefFileName + "_bak");
			// A surviving backup means the last save did not finish, so the backup replaces
			// whatever partial main file exists.
			if (fileBackup.exists()) {
				if(file.exists()) {
					file.delete();
				}
				fileBackup.renameTo(file);
			}

			if (file.exists()) {
			
				dis = new DataInputStream(new BufferedInputStream(context.openFileInput(prefFileName), 3072 ));
				int numItems = dis.readInt();
				for (int i = 0; i < numItems; i++) {
				
					String key = readString(dis);
					Object obj;
					int type = dis.readInt();
					// The tags match saveToFile. For 0 and 6 the tag already read is the string's
					// encoding code, so readString is called with it instead of reading another
					// int. An unknown tag stores null and reads no payload.
					switch (type) {
					case 0:
					case 6:
						obj = readString(dis, type);
						break;
					case 1:
						obj = dis.readInt();
						break;
					case 2:
						obj = dis.readLong();
						break;
					case 3:
						obj = dis.readFloat();
						break;
					case 4:
						obj = dis.readBoolean();
						break;
					case 7:
						int nSet = dis.readInt();
						Set set = new HashSet(nSet);
						for(int j = 0; j < nSet; j++) {
							set.add(readString(dis));
						}
						obj = set;
						break;
						
					case 5:
					default:
						obj = null;
						break;
					}
					values.put(key, obj);
				}
			}
		} catch (Exception e) {
			// Entries read before a failure stay in values, and the rest of the file is ignored.
			Log.e(logTag, "Error reading preferences from file!", e);
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch(IOException ioe) {
					
				}
			}
		}
	}

	public boolean contains(String key)
	{
		synchronized (this) {
			return values.containsKey(key);
		}
	}
	
	public Editor edit() {
		// Each call gets a fresh editor with its own pending changes; nothing reaches this object
		// until commit or apply.
		return new FilePreferencesEditor(this);
	}

	public Map getAll()
	{
		synchronized (this) {
			// The map is copied, but the Set values inside it are the same objects held here.
			return new HashMap(values);
		}
	}

	public boolean getBoolean(String key, boolean defValue)
	{
		synchronized (this) {
			// The cast throws ClassCastException when the key holds another type. A missing key
			// and a stored null both return defValue; the other getters follow the same rule.
			Boolean result = (Boolean)values.get(key);
			return result != null ? result.booleanValue() : defValue;
		}
	}

	public float getFloat(String key, float defValue)
	{
		synchronized (this) {
			Float result = (Float)values.get(key);
			return result != null ? result.floatValue() : defValue;
		}
	}

	public int getInt(String key, int defValue)
	{
		synchronized (this) {
			Integer result = (Integer)values.get(key);
			return result != null ? result.intValue() : defValue;
		}
	}

	public long getLong(String key, long defValue)
	{
		synchronized (this) {
			Long result = (Long)values.get(key);
			return result != null ? result.longValue() : defValue;
		}
	}

	public String getString(String key, String defValue)
	{
		synchronized (this) {
			String result = (String)values.get(key);
			return result != null ? result : defValue;
		}
	}

	public Set getStringSet(String key, Set defValues)
	{
		synchronized (this) {
			Set result = (Set)values.get(key);
			// Returns the stored set itself, so changing it alters the in-memory value without a
			// commit or save.
			return result != null ? result : defValues;
		}
	}

	public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
	{
		synchronized (this) {
			// Registering the same listener twice keeps a single entry.
			listeners.put(listener, presentMarker);
		}
	}

	public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
	{
		synchronized (this) {
			listeners.remove(listener);
		}
	}
}
