/*
 * Persists one ObjectCacheWrapper with Java serialization to cache.ser, on external storage when
 * mounted or else in the app's files directory. The chosen location and a version counter are kept
 * in a preference file. The constructor reads the file at once; cacheWrapper stores a value and
 * rewrites the file, and fetchCachedWrapperObject returns the stored value. Only the
 * APP_CONFIQ_WRAPPER_OBJ request type reaches the wrapper. Each write bumps the stored version and
 * stamps it on the object, and a read drops a file whose stamp is older or when no version is
 * stored.
 */
package com.m.netamaker.utils;

import android.content.Context;
import android.os.Environment;

import com.m.netamaker.wrapper.ObjectCacheWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class NMObjectCacheHelper {
	private Context context = null;
	/**
	 * Set as a side effect of getPhoneCacheLocation and getSdCardLocation; deleteFile removes only
	 * the path recorded here.
	 */
	private String CACHE_FILE_PATH = null;
	final String FILE_SEPERATOR = File.separator;
	final String CACHE_LOCATION_KEY = "CACHE_LOCATION_KEY";
	final String CACHE_VERSION_KEY = "CACHE_VERSION_KEY";
	final String CACHE_SD = "CACHE_SD";
	final String CACHE_PHONE = "CACHE_PHONE";
	final String CACHE_FILE = "NetaMaker";
	private File cacheFile = null;
	private String requestType = null;
	/**
	 * Null until loaded from the file, or created empty by cacheWrapper or
	 * fetchCachedWrapperObject.
	 */
	private ObjectCacheWrapper dataCacher = null;
	/**
	 * Persisting the data for pref
	 */
	private AppPreference preference = null;
	
	/**
	 * With a null context no preference exists, so no location or version is stored and
	 * getCacheVersion returns 0.
	 */
	public NMObjectCacheHelper(Context cntxt, String reqestType) {
		this.context = cntxt;
		this.requestType = reqestType;
		if(this.context != null) {
			preference = new AppPreference(cntxt, CACHE_FILE);
		}
		readObjectFromFile();
	}

	/**
	 * With any request type other than APP_CONFIQ_WRAPPER_OBJ the wrapper is left unchanged, yet
	 * the file is still rewritten under a new version.
	 */
	public void cacheWrapper(Object wrappedObj) {
		if(dataCacher == null) {
			dataCacher = new ObjectCacheWrapper();
		}
		pushObjectToCache(wrappedObj);
		writeObjectToFile();
	}

	private void pushObjectToCache(Object confiqResp) {
		if(this.requestType != null && AppConstants.APP_CONFIQ_WRAPPER_OBJ.equals(this.requestType)) {
			// The value must be a String, or the cast throws ClassCastException.
			pushAppConfiqResp((String)confiqResp);
		}
	}

	private void pushAppConfiqResp(String confiqResp) {
		dataCacher.setConfigResp(confiqResp);
	}

	/**
	 * Returns null for any request type other than APP_CONFIQ_WRAPPER_OBJ.
	 */
	public Object fetchCachedWrapperObject() {
		if(dataCacher == null) {
			dataCacher = new ObjectCacheWrapper();
		}
		return pullObjectFromCahce();
	}

	private Object pullObjectFromCahce() {
		if(this.requestType != null && AppConstants.APP_CONFIQ_WRAPPER_OBJ.equals(this.requestType)) {
			return pullAppConfiqResp();
		} else 
			return null;
	}

	private Object pullAppConfiqResp() {
		return dataCacher.getConfigResp();
	}

	/**
	 * Synchronized together with writeObjectToFile. A newly created file has length 0 and is
	 * skipped. Any exception is printed, and dataCacher keeps its previous value.
	 */
	private synchronized void readObjectFromFile() {
		FileInputStream fis = null;
		ObjectInput ois = null;
		try {
			cacheFile = getCachedFile();
			//if file has content
			if(cacheFile.length() > 0) {
				fis = new FileInputStream(cacheFile);
				try {
					// Each class named in the stream is checked by isCacheClass before it is
					// loaded. A rejected name throws InvalidClassException, which is an
					// IOException caught below and ends the read.
					ois = new ObjectInputStream(fis) {
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
							if(!isCacheClass(desc.getName())) {
								throw new InvalidClassException(desc.getName(), "unexpected class in cache file");
							}
							return super.resolveClass(desc);
						}
					};
					dataCacher = (ObjectCacheWrapper) ois.readObject();
					if(dataCacher != null) {
						int cacheObjVersion = dataCacher.getVersion();
						int actualVersion = getCacheVersion();
						// A normal write stamps the object with the same number it stores in
						// preferences, so the two match. Example: preferences hold 5 and the file
						// carries 4, so the file is older and gets deleted.
						if(cacheObjVersion < actualVersion) {
							//consider this as old version of file
							dataCacher = null;
							deleteFile();
						}
						// 0 means no counter is stored or it could not be parsed, so the file is
						// never kept.
						if(actualVersion == 0) {
							dataCacher = null;
							deleteFile();
						}
					}
				} finally {
					if(ois != null){
						ois.close();
					}
					fis.close();
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();

		}
	}

	/**
	 * Example: java.lang.String passes; java.lang.reflect.Proxy fails, because a dot follows the
	 * java.lang. prefix; any name under com.m.netamaker. passes.
	 */
	private static boolean isCacheClass(String name) {
		if(name.startsWith("com.m.netamaker.")) {
			return true;
		}
		return name.startsWith("java.lang.") && name.indexOf('.', "java.lang.".length()) < 0;
	}

	/**
	 * The version is bumped before anything is written. If the write then fails, preferences are
	 * ahead of the old file's stamp, and the next read deletes that file.
	 */
	private synchronized void writeObjectToFile() {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			File cacheFile = null;
			if(this.cacheFile == null) {
				cacheFile = getCachedFile();
			} else {
				cacheFile = this.cacheFile;
			}
			int version = incrementCacheVersionOnPref();
			dataCacher.setVersion(version);
			// Opening the stream truncates the file, so the previous contents are replaced.
			fos = new FileOutputStream(cacheFile);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(dataCacher);
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if(oos != null) {
					oos.close();
				}
				if(fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Increment the key value and persist 
	 * return incremented value of the version
	 */
	private int incrementCacheVersionOnPref() {
		int ret = getCacheVersion();
		// Wraps to 1 rather than 0, since 0 makes readObjectFromFile discard the file. Example:
		// 2147483646 becomes 1.
		if(ret < Integer.MAX_VALUE-1) {
			ret = ret + 1;
			putToPref(CACHE_VERSION_KEY, String.valueOf(ret));
		} else {
			ret = 1;
			putToPref(CACHE_VERSION_KEY, String.valueOf(ret));
		}
		return ret;
	}

	/** Get reference to the cache file, creating it if missing.
	*	Cache location differs based on available storage: SD card / Phone
	*/
	private File getCachedFile() {
		File cacheLocation = null;
		String filePath = getCacheLocation();
		cacheLocation = new File(filePath);
		// If createNewFile fails, the error is printed and the File is still returned; its length
		// is then 0, so a read skips it.
		if(!cacheLocation.exists()) {
			cacheLocation.getParentFile().mkdirs();
			try {
				cacheLocation.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return cacheLocation;
	}

	/** 
	*	find the cache location based on the available storage.
	*	If SD card - default store in SD card
	*	else phone cahce
	*/

	private String getCacheLocation() {

		// The first call records the choice. An SD choice is checked again on every call and
		// switches permanently to phone once storage is unmounted; phone never switches back. Any
		// other stored value yields null.
		String ret = null;

		String storageLocatiion = getCacheLocationFromPref();
		if(storageLocatiion == null) {
			if(checkSDCardStatus()) {//store in sd
				putToPref(CACHE_LOCATION_KEY, CACHE_SD);
				ret = getSdCardLocation();
			} else {//store in phone
				putToPref(CACHE_LOCATION_KEY, CACHE_PHONE);
				ret = getPhoneCacheLocation();
			}
		} else if(CACHE_SD.equals(storageLocatiion)) {//cache in sd and check again
			if(checkSDCardStatus()) {
				ret = getSdCardLocation();
			} else {//store in phone
				putToPref(CACHE_LOCATION_KEY, CACHE_PHONE);
				ret = getPhoneCacheLocation();
			}
		} else if(CACHE_PHONE.equals(storageLocatiion)) {//cache in phone
			ret = getPhoneCacheLocation();
		}
		return ret;
	}

	/** return the cached value for the available storage 
	* 
	*/

	private String getCacheLocationFromPref() {
		String ret = null;
		if(preference != null) {
			ret = preference.fetchDataFromPref(CACHE_LOCATION_KEY);
		}
		return ret;
	}

	/** Get the cache location of the phones
	*	@return absolute cache lcoation
	*/

	private String getPhoneCacheLocation() {//cache in phone
		// Resolves to cache.ser directly inside the app's internal files directory.
		CACHE_FILE_PATH = context.getFilesDir().getAbsolutePath() + FILE_SEPERATOR + "cache.ser";
		return CACHE_FILE_PATH;
	}

	private boolean checkSDCardStatus() {
		// Only the mounted state counts; a read-only mount gives a different state string, so the
		// phone location is used.
		return Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Does nothing when the value is null or no preference file exists.
	 */
	private void putToPref(String key, String value) {
		if(value != null) {
			if(preference != null) {
				preference.cacheDataToPref(key, value);
			}
		}
	}

	private String getSdCardLocation() {
		// Resolves to Android/data/com.m.netamaker/cache.ser under the external storage root.
		CACHE_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_SEPERATOR 
								+ "Android" + FILE_SEPERATOR + "data" + FILE_SEPERATOR
		+ "com" + "." + "m" + "." + "netamaker" + FILE_SEPERATOR + "cache.ser";
		return CACHE_FILE_PATH;
	}

	/** return the version value from shared preference;
	* default 0;
	*/
	private int getCacheVersion() {
		// Returns 0 when there is no preference file, no stored key, or a value that is not a
		// number.
		int ret = 0;
		if(preference != null) {
			String version = preference.fetchDataFromPref(CACHE_VERSION_KEY);
			if(version != null) {
				try {
					ret = Integer.parseInt(version);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	private void deleteFile() {
		// Without a recorded path nothing is deleted; readObjectFromFile records one before it can
		// call this.
		if(CACHE_FILE_PATH != null) {
			File cachefile = new File(CACHE_FILE_PATH);
			if(cachefile.exists()) {
				cachefile.delete();
			}
		}
	}

}
