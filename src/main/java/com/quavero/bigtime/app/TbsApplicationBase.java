/*
 * Android Application base class that runs startup work in a fixed order, then serves as a store
 * of static settings and helpers for the rest of the app. onCreate installs a crash handler,
 * optionally turns on StrictMode, reads the package version code, and sets up the default shared
 * preferences for a first install or an upgrade, with hooks that subclasses fill in. The static
 * flags sDebug, sTrace and sVersion are shared process-wide and gate or feed the logging helpers.
 * Numeric preference values are kept as strings with an "S" prefix, and background images convert
 * between that stored form, stable names and size-specific wear resources. The font map is built
 * lazily from labels that onCreatePost loads from string resources.
 */
package com.quavero.bigtime.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.StrictMode;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.quavero.bigtime.R;
import com.quavero.bigtime.model.TbsFontType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class TbsApplicationBase extends Application implements TbsUncaughtExceptionHandler.TbsUncaughtExceptionLogger,
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * formatLogException joins these pieces, so an IOException with message "x" becomes "Caught
	 * java.io.IOException, message=x.".
	 */
	public static final String CAUGHT_SPACE = "Caught ";
	public static final String EXCEPTION = "Exception";

	// message=
	public static final String COMMA_SPACE_MESSAGE = ", message=";

	public static final String COMMA = ",";

	// prefix of numeric values stored as strings in the preferences
	public static final String PREF_VALUE_PREFIX = "S";

	public static final String SEPARATOR = "|";
	public static final String PERIOD = ".";
	public static final char CHAR_PERIOD = '.';

	/**
	 * ARGB colour ints; BLACK and WHITE are turned into the default colour preference strings
	 * below.
	 */
	private static final int BLACK = 0xff000000;
	protected static final int WHITE = 0xffffffff;
	public static final int GREEN = 0xff003300;
	public static final int BLUE = 0xff336699;

	public static final int FONT_YELLOW = 0xffffff00;
	public static final int FONT_LEAVES = 0xfff6ecea;
	public static final int FONT_TREES = 0xfff3ebdc;
	public static final int FONT_PURPLE = 0xffcc00ff;
	public static final int FONT_BLUE = 0xff99ccff;
	public static final int FONT_POND = 0xffdfcaa3;
	public static final int FONT_GREEN = 0xff339900;
	public static final int FONT_RED = 0xffff0033;
	public static final int FONT_SUNSET = 0xffeddbd4;

	public static final String BLANK = "";
	public static final String SPACE = " ";

	public static final float DIFF_PERCENT = 0.10f;

	public static final float ONE_HUNDRED_FLOAT = 100.0f;
	public static final float MAX_VALUE_LIGHT = 300.0f;
	public static final float ZERO_FLOAT = 0.0f;
	public static final int ZERO_INT = 0;

	public static final int TOAST_X_OFFSET = 0;
	public static final int TOAST_Y_OFFSET = 88;

	public static final String FONT_ANDROID_DEFAULT = "__android_default__";

	private static final String FONT_COMFORTAA_REGULAR = "fonts/Comfortaa_Regular.ttf";
	private static final String FONT_AZOFT = "fonts/azoft-sans-bold.ttf";
	private static final String FONT_OPENSANS_REGULAR = "fonts/opensans-regular.ttf";
	private static final String FONT_LIBERATIONMONO_REGULAR = "fonts/LiberationMono-Regular.ttf";

	public static final float DIM_MINIMUM = 0.01f;
	public static final float DIM_MAXIMUM = 1.0f;

	private static final boolean sShowDemoTime = false;

	private static final float DEFAULT_FONT_HEIGHT_ADJUSTMENT = 0.1588f;

	public static final int LIGHT_SENSOR_CHANGE_INTERVAL = 2000;
	public static final int PROXIMITY_SENSOR_CHANGE_INTERVAL = 100;

	public static final String PREF_NAME_BACKGROUND_COLOR = "TbsBackgroundColor";
	/**
	 * Stored as "S" plus the signed decimal of the int, so BLACK, which is negative as an int,
	 * gives "S-16777216" and WHITE gives "S-1"; convertPrefIntValue reverses this.
	 */
	public static final String PREF_NAME_BACKGROUND_COLOR_DEFAULT = PREF_VALUE_PREFIX + Integer.toString(BLACK);
	/**
	 * An install date of 0, which is also the value read when the key is missing, is how
	 * isFirstInstall detects a first run.
	 */
	private static final String PREF_NAME_INSTALL_DATE = "TbsInstallDate";
	/**
	 * Version code is stored as a string and read back with Integer.parseInt.
	 */
	private static final String PREF_NAME_VERSION = "TbsVersionCode";
	public static final String PREF_NAME_FONT_COLOR = "TbsFontColor";
	public static final String PREF_NAME_FONT_COLOR_DEFAULT = PREF_VALUE_PREFIX + Integer.toString(WHITE);
	public static final String PREF_NAME_FONT_TYPE = "TbsFontType";
	public static final String PREF_NAME_FONT_TYPE_DEFAULT = FONT_AZOFT;
	public static final String PREF_NAME_LIGHT_SENSOR_ENABLED = "TbsLightSensorEnabled";
	public static final boolean PREF_NAME_LIGHT_SENSOR_ENABLED_DEFAULT = false;
	public static final String PREF_NAME_WEAR_DIM_SCREEN = "TbsWearDimScreen";
	public static final boolean PREF_NAME_WEAR_DIM_SCREEN_DEFAULT = true;
	public static final String PREF_NAME_LIGHT_SENSOR_PRESENT = "TbsLightSensorPresent";
	public static final boolean PREF_NAME_LIGHT_SENSOR_PRESENT_NO = false;
	public static final boolean PREF_NAME_LIGHT_SENSOR_PRESENT_DEFAULT = true;

	public static final String PREF_NAME_FONT_START_SIZE_TIME = "TbsFontStartSizeTime";
	public static final float PREF_NAME_FONT_START_SIZE_TIME_DEFAULT = 0.0f;
	public static final String PREF_NAME_FONT_START_SIZE_DATE = "TbsFontStartSizeDate";
	public static final float PREF_NAME_FONT_START_SIZE_DATE_DEFAULT = 0.0f;
	public static final String PREF_NAME_DEVICEID = "TbsDeviceId";
	public static final String PREF_NAME_BACKGROUND_IMAGE = "TbsBackgroundImage";
	public static final int PREF_NAME_BACKGROUND_IMAGE_NONE = 0;
	/**
	 * Background image preferences hold "S" plus a mipmap resource id; NONE (0) is stored as "S0"
	 * and NOTSET as "S-1".
	 */
	public static final String PREF_NAME_BACKGROUND_IMAGE_DEFAULT = PREF_VALUE_PREFIX
			+ Integer.toString(R.mipmap.bg_image_sunset);
	public static final String PREF_NAME_BACKGROUND_IMAGE_NOTSET = PREF_VALUE_PREFIX
			+ Integer.toString(-1);

	/**
	 * Names used by convertBackgroundImageId and convertBackgroundImageName in place of the
	 * resource ids held in preferences.
	 */
	private static final String BACKGROUND_IMAGE_LAKE = "LAKE";
	private static final String BACKGROUND_IMAGE_SKY = "SKY";
	private static final String BACKGROUND_IMAGE_MOUNTAIN = "MOUNTAIN";
	private static final String BACKGROUND_IMAGE_POND = "POND";
	private static final String BACKGROUND_IMAGE_LEAVES = "LEAVES";
	private static final String BACKGROUND_IMAGE_SUNSET = "SUNSET";
	private static final String BACKGROUND_IMAGE_NONE = "NONE";
	private static final String BACKGROUND_IMAGE_TREES = "TREES";

	public static final String BACKGROUND_IMAGE_LABEL_LAKE = "Lake";
	public static final String BACKGROUND_IMAGE_LABEL_SKY = "Sky";
	public static final String BACKGROUND_IMAGE_LABEL_MOUNTAIN_LAKE = "Mountain Lake";
	public static final String BACKGROUND_IMAGE_LABEL_POND = "Pond";
	public static final String BACKGROUND_IMAGE_LABEL_LEAVES = "Leaves";
	public static final String BACKGROUND_IMAGE_LABEL_SUNSET = "Sunset";
	public static final String BACKGROUND_IMAGE_LABEL_NONE = "None";
	public static final String BACKGROUND_IMAGE_LABEL_TREES = "Trees";

	/**
	 * Suffixes returned by calculateBackgroundImageSuffix and consumed by
	 * translateBackgroundImageId.
	 */
	private static final String BACKGROUND_SUFFIX_320 = "320";
	private static final String BACKGROUND_SUFFIX_390 = "390";

	/**
	 * Built-in font labels, replaced from string resources in onCreatePost; getFontMap copies
	 * whichever values are current when it first builds the map.
	 */
	private static String fontAndroidDefault = "Android Default";
	private static String fontComforta = "Comforta";
	private static String fontAzoft = "Azoft";
	private static String fontOpenSans = "Open Sans";
	private static String fontLiberation = "Liberation";
	private static final boolean PREF_NAME_DEBUG_DEFAULT = false;
	/**
	 * Built on the first getFontMap call and reused after that, so later label changes never reach
	 * it.
	 */
	private static Map<String, TbsFontType> FONT_TYPE_MAP = null;
	/**
	 * Zero means the version lookup failed or has not run yet; getVersion then returns an empty
	 * string.
	 */
	private static int sVersion = 0;
	private static boolean sDebug = false;
	private static boolean sTrace = false;

	public static final long TICKER_SECOND = 1000;

	public static final String PREF_NAME_DEBUG = "TbsIsDebug";
	/**
	 * Constructor flag that forces sDebug on in onCreate even when the stored preference is false.
	 */
	private boolean mDebug;

	public static final String PUT_DATA_ITEM_KEY_PREF = "/com.quavero.bigtime.TbsPref";
	public static final String PUT_DATA_MAP_PREF = "/TbsPref";

	/**
	 * Maps a stored "S<resourceId>" value to its image name by comparing against each known image
	 * in turn. The default sunset value is checked first. Any other value, null included (equals
	 * never matches null), is logged as an error, and SUNSET is returned as a fallback.
	 */
	public static String convertBackgroundImageId(String pImageId) {
		String lReturn = BACKGROUND_IMAGE_SUNSET;
		if ((PREF_NAME_BACKGROUND_IMAGE_DEFAULT).equals(pImageId)) {
			lReturn = BACKGROUND_IMAGE_SUNSET;
		} else if ((PREF_VALUE_PREFIX + Integer.toString(R.mipmap.bg_image_lake)).equals(pImageId)) {
			lReturn = BACKGROUND_IMAGE_LAKE;
		} else if ((PREF_VALUE_PREFIX + Integer.toString(R.mipmap.bg_image_sky)).equals(pImageId)) {
			lReturn = BACKGROUND_IMAGE_SKY;
		} else if ((PREF_VALUE_PREFIX + Integer.toString(R.mipmap.bg_image_mt)).equals(pImageId)) {
			lReturn = BACKGROUND_IMAGE_MOUNTAIN;
		} else if ((PREF_VALUE_PREFIX + Integer.toString(R.mipmap.bg_image_leaves)).equals(pImageId)) {
			lReturn = BACKGROUND_IMAGE_LEAVES;
		} else if ((PREF_VALUE_PREFIX + Integer.toString(R.mipmap.bg_image_trees)).equals(pImageId)) {
			lReturn = BACKGROUND_IMAGE_TREES;
		} else if ((PREF_VALUE_PREFIX + Integer.toString(R.mipmap.bg_image_pond)).equals(pImageId)) {
			lReturn = BACKGROUND_IMAGE_POND;
		} else if ((PREF_VALUE_PREFIX + Integer.toString(PREF_NAME_BACKGROUND_IMAGE_NONE)).equals(pImageId)) {
			lReturn = BACKGROUND_IMAGE_NONE;
		} else {
			errorStatic("convertBackgroundImageId()", "pImageId=" + pImageId + ", is not expected.", null);
		}
		return lReturn;
	}

	/**
	 * Inverse of convertBackgroundImageId: "LAKE" gives "S" plus R.mipmap.bg_image_lake. An
	 * unknown name is logged and gives the sunset value. A null name makes the String switch throw
	 * NullPointerException.
	 */
	public static String convertBackgroundImageName(String pImageName) {
		int lReturn = R.mipmap.bg_image_sunset;
		switch (pImageName) {
			case BACKGROUND_IMAGE_LAKE:
				lReturn = R.mipmap.bg_image_lake;
				break;
			case BACKGROUND_IMAGE_SKY:
				lReturn = R.mipmap.bg_image_sky;
				break;
			case BACKGROUND_IMAGE_MOUNTAIN:
				lReturn = R.mipmap.bg_image_mt;
				break;
			case BACKGROUND_IMAGE_POND:
				lReturn = R.mipmap.bg_image_pond;
				break;
			case BACKGROUND_IMAGE_LEAVES:
				lReturn = R.mipmap.bg_image_leaves;
				break;
			case BACKGROUND_IMAGE_SUNSET:
				lReturn = R.mipmap.bg_image_sunset;
				break;
			case BACKGROUND_IMAGE_TREES:
				lReturn = R.mipmap.bg_image_trees;
				break;
			case BACKGROUND_IMAGE_NONE:
				// NONE becomes "S0", not a mipmap id.
				lReturn = PREF_NAME_BACKGROUND_IMAGE_NONE;
				break;
			default:
				errorStatic("convertBackgroundImageName()", "pImageName=" + pImageName + ", is not expected.", null);
				break;
		}
		return PREF_VALUE_PREFIX + Integer.toString(lReturn);
	}

	/**
	 * Background images based on the target size. Note: Empty space at the top is cropped out.
	 *
	 * @param pImageId background image reference id
	 * @param aSuffix  suffix based on the screen size.
	 * @return resource id of the suffix
	 */
	public static int translateBackgroundImageId(int pImageId, String aSuffix) {
		// Starts as the sunset 320 resource, so any unmatched image id, NONE (0) included, returns
		// it after the error log below.
		int lReturn = R.mipmap.bg_image_sunset_wear_320;
		debugStatic("translateBackgroundImageId()", "pImageId=" + pImageId + ", aSuffix=" + aSuffix + ".");
		// Each image branch picks the 320 or 390 variant; any other suffix, null included, is
		// logged and falls back to the 320 variant of that same image.
		if (R.mipmap.bg_image_sunset == pImageId) {
			if (BACKGROUND_SUFFIX_320.equals(aSuffix)) {
				lReturn = R.mipmap.bg_image_sunset_wear_320;
			} else if (BACKGROUND_SUFFIX_390.equals(aSuffix)) {
				lReturn = R.mipmap.bg_image_sunset_wear_390;
			} else {
				errorStatic("translateBackgroundImageId()", "aSuffix=" + aSuffix + ", not expected.", null);
				lReturn = R.mipmap.bg_image_sunset_wear_320;
			}
		} else if (R.mipmap.bg_image_lake == pImageId) {
			if (BACKGROUND_SUFFIX_320.equals(aSuffix)) {
				lReturn = R.mipmap.bg_image_lake_wear_320;
			} else if (BACKGROUND_SUFFIX_390.equals(aSuffix)) {
				lReturn = R.mipmap.bg_image_lake_wear_390;
			} else {
				errorStatic("translateBackgroundImageId()", "aSuffix=" + aSuffix + ", not expected.", null);
				lReturn = R.mipmap.bg_image_lake_wear_320;
			}
		} else if (R.mipmap.bg_image_sky == pImageId) {
			if (BACKGROUND_SUFFIX_320.equals(aSuffix)) {
				lReturn = R.mipmap.bg_image_sky_wear_320;
			} else if (BACKGROUND_SUFFIX_390.equals(aSuffix)) {
				lReturn = R.mipmap.bg_image_sky_wear_390;
			} else {
				errorStatic("translateBackgroundImageId()", "aSuffix=" + aSuffix + ", not expected.", null);
				lReturn = R.mipmap.bg_image_sky_wear_320;
			}
		} else if (R.mipmap.bg_image_mt == pImageId) {
			if (BACKGROUND_SUFFIX_320.equals(aSuffix)) {
				lReturn = R.mipmap.bg_image_mt_wear_320;
			} else if (BACKGROUND_SUFFIX_390.equals(aSuffix)) {
				lReturn = R.mipmap.bg_image_mt_wear_390;
			} else {
				errorStatic("translateBackgroundImageId()", "aSuffix=" + aSuffix + ", not expected.", null);
				lReturn = R.mipmap.bg_image_mt_wear_320;
			}
		} else if (R.mipmap.bg_image_leaves == pImageId) {
			if (BACKGROUND_SUFFIX_320.equals(aSuffix)) {
				lReturn = R.mipmap.bg_image_leaves_wear_320;
			} else if (BACKGROUND_SUFFIX_390.equals(aSuffix)) {
				lReturn = R.mipmap.bg_image_leaves_wear_390;
			} else {
				errorStatic("translateBackgroundImageId()", "aSuffix=" + aSuffix + ", not expected.", null);
				lReturn = R.mipmap.bg_image_leaves_wear_320;
			}
		} else if (R.mipmap.bg_image_trees == pImageId) {
			if (BACKGROUND_SUFFIX_320.equals(aSuffix)) {
				lReturn = R.mipmap.bg_image_trees_wear_320;
			} else if (BACKGROUND_SUFFIX_390.equals(aSuffix)) {
				lReturn = R.mipmap.bg_image_trees_wear_390;
			} else {
				errorStatic("translateBackgroundImageId()", "aSuffix=" + aSuffix + ", not expected.", null);
				lReturn = R.mipmap.bg_image_trees_wear_320;
			}
		} else if (R.mipmap.bg_image_pond == pImageId) {
			if (BACKGROUND_SUFFIX_320.equals(aSuffix)) {
				lReturn = R.mipmap.bg_image_pond_wear_320;
			} else if (BACKGROUND_SUFFIX_390.equals(aSuffix)) {
				lReturn = R.mipmap.bg_image_pond_wear_390;
			} else {
				errorStatic("translateBackgroundImageId()", "aSuffix=" + aSuffix + ", not expected.", null);
				lReturn = R.mipmap.bg_image_pond_wear_320;
			}
		} else {
			errorStatic("translateBackgroundImageId()", "pImageId=" + pImageId + ", not expected.", null);
		}
		return lReturn;
	}

	/**
	 * Only exact square sizes of 320 or 390 are recognised. A width of -1 gives "320" quietly,
	 * while any other size, such as 400x400, is logged as an error and also gives "320".
	 */
	public static String calculateBackgroundImageSuffix(int pWidth, int pHeight) {
		String lReturn = BACKGROUND_SUFFIX_320;
		if (-1 == pWidth) { // NONE
			lReturn = BACKGROUND_SUFFIX_320;
		} else if (320 == pWidth && 320 == pHeight) {
			lReturn = BACKGROUND_SUFFIX_320;
		} else if (390 == pWidth && 390 == pHeight) {
			lReturn = BACKGROUND_SUFFIX_390;
		} else {
			errorStatic("calculateBackgroundImageSuffix()", "Unexpected Width=" + pWidth + ", Height=" + pHeight + ".",
					null);
		}
		return lReturn;
	}

	/**
	 * Subclasses cannot use this constructor; they must call the protected one to set the debug
	 * and trace flags.
	 */
	@SuppressWarnings("unused")
	private TbsApplicationBase() {
		mDebug = false;
	}

	@SuppressWarnings("SpellCheckingInspection")
	protected TbsApplicationBase(boolean pDebug, boolean pTrace) {
		mDebug = pDebug;
		sTrace = pTrace;
	}

	/**
	 * The order matters. The crash handler goes first so failures in later steps reach it. The
	 * version is read before initPreferences because that method stores and compares it. The
	 * forced-debug check comes after initPreferences, since that call returns the stored flag. Any
	 * exception is logged and swallowed so startup goes on, but the remaining steps, onCreatePost
	 * included, are then skipped.
	 */
	public void onCreate() {
		try {
			super.onCreate();
			this.setupUncaughtExceptionHandler();
			this.setupTracing();

			sVersion = this.getVersionInnerPrivate();
			sDebug = this.initPreferences(sVersion);
			if (!sDebug && mDebug) {
				sDebug = true;
				error("onCreate()", "Forced sDebug on for this run.", null);
			}

			// Other subclass initialization
			this.onCreatePost();
		} catch (Exception e) {
			error("onCreate()", e);
		}
	}

	/**
	 * Replaces the built-in font labels with resource strings. Any getFontMap call made before
	 * this runs fixes the built-in labels into the cached map.
	 */
	protected void onCreatePost() {
		Resources resources = this.getResources();
		fontAndroidDefault = resources.getString(R.string.appinit_font_androiddefault);
		fontComforta = resources.getString(R.string.appinit_font_comforta);
		fontAzoft = resources.getString(R.string.appinit_font_azoft);
		fontOpenSans = resources.getString(R.string.appinit_font_opensans);
		fontLiberation = resources.getString(R.string.appinit_font_liberation);
	}

	/**
	 * Only when sTrace is on: the thread policy logs every violation it detects, and the VM policy
	 * logs leaked SQLite and closeable objects, with no crash in either case.
	 */
	private void setupTracing() {
		if (sTrace) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
					.detectLeakedClosableObjects().penaltyLog().build());
		}
	}

	/**
	 * Implemented by the subclass
	 *
	 * @return the activity class shown on an uncaught exception, or null for none.
	 */
	protected Class getCrashActivityClass() {
		return null;
	}

	/**
	 * The process-wide default handler is replaced only when a subclass returns a crash activity
	 * class. The handler gets this object as its logger, through the TbsUncaughtExceptionLogger
	 * interface.
	 */
	private void setupUncaughtExceptionHandler() {
		try {
			Class lCrashActivityClass = this.getCrashActivityClass();
			if (lCrashActivityClass != null) {
				Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new TbsUncaughtExceptionHandler(this,
						lCrashActivityClass);
				Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
			}
		} catch (Exception e) {
			error("setupUncaughtExceptionHandler()", e);
		}
	}

	/**
	 * Registers this object for change logging, then takes one of two paths. On a first install it
	 * writes the install date, version, a random device UUID and debug=false, then adds the
	 * subclass values. On an upgrade it rewrites the version and calls the upgrade hook. A same or
	 * lower version changes nothing. apply updates the in-memory values at once, so the final
	 * getBoolean already sees what was written.
	 */
	private boolean initPreferences(int pVersion) {
		SharedPreferences lPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		lPreferences.registerOnSharedPreferenceChangeListener(this);
		if (this.isFirstInstall(lPreferences)) {
			this.initPreferenceDefaults();

			SharedPreferences.Editor lPrefEditor = lPreferences.edit();
			lPrefEditor.putLong(PREF_NAME_INSTALL_DATE, System.currentTimeMillis());
			lPrefEditor.putString(PREF_NAME_VERSION, Integer.toString(pVersion));
			lPrefEditor.putString(PREF_NAME_DEVICEID, UUID.randomUUID().toString());
			lPrefEditor.putBoolean(PREF_NAME_DEBUG, PREF_NAME_DEBUG_DEFAULT);
			this.initPreferenceValues(lPrefEditor);
			lPrefEditor.apply();
		} else if (this.isVersionUpgrade(lPreferences, pVersion)) {
			SharedPreferences.Editor lPrefEditor = lPreferences.edit();

			// isVersionUpgrade has already parsed this string. A non-numeric value would have
			// thrown NumberFormatException there, and onCreate would catch it.
			String lOldVersion = lPreferences.getString(PREF_NAME_VERSION, Integer.toString(ZERO_INT));
			int lOldVersionInt = Integer.parseInt(lOldVersion);

			lPrefEditor.putString(PREF_NAME_VERSION, Integer.toString(pVersion));
			this.initPreferencesAtVersionUpgrade(lPrefEditor, lOldVersionInt, pVersion);
			lPrefEditor.apply();
		}
		return lPreferences.getBoolean(PREF_NAME_DEBUG, PREF_NAME_DEBUG_DEFAULT);
	}

	/**
	 * Implemented by the subclass at first install of this app.
	 */
	protected void initPreferenceDefaults() {
	}

	/**
	 * Implemented by the subclass at first install of this app.
	 *
	 * @param pPrefEditor SharedPreferences editor used at install.
	 */
	protected void initPreferenceValues(SharedPreferences.Editor pPrefEditor) {
	}

	/**
	 * Implemented by the subclass during an app upgrade.
	 *
	 * @param pPrefEditor  SharedPreferences editor used at app upgrade.
	 * @param pOldVersionInt - Old Version of the App Code
	 * @param pVersionInt - New Version of the App Code
	 */
	@SuppressWarnings({"EmptyMethod", "unused"})
	protected void initPreferencesAtVersionUpgrade(SharedPreferences.Editor pPrefEditor,
			int pOldVersionInt, int pVersionInt) {
	}

	/**
	 * A missing or zero install date counts as a first install, so clearing app data restarts the
	 * first-install path.
	 */
	private boolean isFirstInstall(SharedPreferences pPreferences) {
		long lInstallDate = pPreferences.getLong(PREF_NAME_INSTALL_DATE, 0);
		return 0 == lInstallDate;
	}

	/**
	 * A missing version reads as "0", so any positive code counts as an upgrade. For example,
	 * stored "12" with current 13 returns true, while 12 or 11 returns false.
	 */
	private boolean isVersionUpgrade(SharedPreferences pPreferences, int pVersion) {
		String lOldVersion = pPreferences.getString(PREF_NAME_VERSION, Integer.toString(ZERO_INT));
		return Integer.parseInt(lOldVersion) < pVersion;
	}

	/**
	 * The value type of the changed key is not known, so each typed getter is tried in turn. A
	 * mismatch throws ClassCastException, which moves on to the next getter. A removed key returns
	 * null from getString without throwing and is logged as "NULL". The result is used only for
	 * the debug log.
	 */
	public void onSharedPreferenceChanged(SharedPreferences pSharedPreferences, String pPref) {
		Object lObject = null;
		try {
			lObject = pSharedPreferences.getString(pPref, null);
		} catch (ClassCastException e1) {
			try {
				lObject = pSharedPreferences.getBoolean(pPref, false);
			} catch (ClassCastException e2) {
				try {
					lObject = pSharedPreferences.getLong(pPref, 0);
				} catch (ClassCastException e3) {
					try {
						lObject = pSharedPreferences.getInt(pPref, 0);
					} catch (ClassCastException e4) {
						try {
							lObject = pSharedPreferences.getFloat(pPref, 0.0f);
						} catch (ClassCastException e5) {
							try {
								Set<String> lKeySet = pSharedPreferences.getStringSet(pPref, null);
								lObject = lKeySet;
							} catch (ClassCastException e6) {
								// we don't expect anything to reach here
								error("onSharedPreferenceChanged()", "Pref type not expected", null);
							}
						}
					}
				}
			}
		}

		debug("onSharedPreferenceChanged()",
				"pPreference key=" + pPref + ", new(" + ((null == lObject) ? "NULL" : lObject.getClass().getName())
						+ ")=" + lObject + ".");
	}

	/**
	 * Base answer is false; callers rely on the runtime class for any other value.
	 */
	public boolean isFree() {
		return false;
	}

	/**
	 * Reads versionCode from the PackageManager; a failed lookup is logged and gives 0.
	 */
	private int getVersionPrivate() {
		PackageManager lPackageManager = this.getPackageManager();
		PackageInfo lPackageInfo = null;
		try {
			lPackageInfo = lPackageManager.getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			error("getVersionPrivate()", e);
		}
		return (null == lPackageInfo) ? 0 : lPackageInfo.versionCode;
	}

	/**
	 * Instance debug logging is dropped unless the process-wide sDebug flag is on.
	 */
	private void debug(String pMethod, String pMessage) {
		if (sDebug) {
			String lTag = this.getClassname() + SPACE + pMethod;
			Log.d(lTag, pMessage);
		}
	}

	protected void info(String pMethod, String pMessage) {
		String lTag = this.getClassname() + SPACE + pMethod;
		Log.i(lTag, pMessage);
	}

	/**
	 * Turns the exception into the "Caught ..." text and passes it on with the exception, so the
	 * stack trace is printed too.
	 */
	private void error(String pMethod, Exception pEx) {
		this.error(pMethod, formatLogException(pEx), pEx);
	}

	/**
	 * Always logs at error level; the stack trace is printed only when an exception is given.
	 */
	public void error(String pMethod, String pMessage, Exception pEx) {
		String lTag = this.getClassname() + SPACE + pMethod;
		Log.e(lTag, pMessage);
		if (null != pEx) {
			pEx.printStackTrace();
		}
	}

	/**
	 * Uses the runtime class, so a subclass logs its own simple name. For example,
	 * "com.quavero.bigtime.app.TbsApplicationBase" becomes "TbsApplicationBase".
	 */
	private String getClassname() {
		String lClassname = this.getClass().getName();
		lClassname = lClassname.substring(lClassname.lastIndexOf(CHAR_PERIOD) + 1);
		return lClassname;
	}

	public Context getContext() {
		return this.getApplicationContext();
	}

	/**
	 * Logger callback for TbsUncaughtExceptionHandler. It logs an info line first, then the
	 * formatted throwable at error level, and prints its stack trace.
	 */
	@Override
	public void error(String pMethod, Throwable pThrowable) {
		this.info(pMethod, "Called.");
		String lTag = this.getClassname() + SPACE + pMethod;
		Log.e(lTag, formatLogException(pThrowable));
		if (null != pThrowable) {
			pThrowable.printStackTrace();
		}
	}

	/**
	 * Construct message with information on the exception
	 *
	 * @param pEx exception
	 * @return message to be logged for the exception
	 */
	public static String formatLogException(Exception pEx) {
		// A null exception gives an empty string, not the word null.
		String lReturn = BLANK;
		if (null != pEx) {
			lReturn = CAUGHT_SPACE + pEx.getClass().getName() + COMMA_SPACE_MESSAGE + pEx.getMessage() + PERIOD;
		}
		return lReturn;
	}

	/**
	 * Construct message with information on the exception
	 *
	 * @param pEx exception
	 * @return message to be logged for the exception
	 */
	public static String formatLogException(Throwable pEx) {
		// Same format as the Exception overload. Java picks that overload for Exception arguments
		// and this one for other Throwables.
		String lReturn = BLANK;
		if (null != pEx) {
			lReturn = CAUGHT_SPACE + pEx.getClass().getName() + COMMA_SPACE_MESSAGE + pEx.getMessage() + PERIOD;
		}
		return lReturn;
	}

	/**
	 * Process-wide flags, read by the instance and static logging helpers.
	 */
	public static boolean isDebug() {
		return sDebug;
	}

	public static void setDebug(boolean pDebug) {
		sDebug = pDebug;
	}

	public static boolean isTrace() {
		return sTrace;
	}

	public static void setTrace(boolean pTrace) {
		sTrace = pTrace;
	}

	/**
	 * Returns an empty string, not "0", when the version is unknown.
	 */
	public static String getVersion() {
		return (0 == sVersion) ? BLANK : Integer.toString(sVersion);
	}

	private int getVersionInnerPrivate() {
		PackageManager lPackageManager = this.getPackageManager();
		PackageInfo lPackageInfo = null;
		try {
			lPackageInfo = lPackageManager.getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			error("getVersionInnerPrivate()", e);
		}
		return (null == lPackageInfo) ? 0 : lPackageInfo.versionCode;
	}

	public static int getVersionCode() {
		return sVersion;
	}

	/**
	 * For example, 5 becomes "S5"; convertPrefIntValue reads it back.
	 */
	public static String setupPrefValue(int pValue) {
		return PREF_VALUE_PREFIX + Integer.toString(pValue);
	}

	/**
	 * Drops the first character without checking that it is "S", then parses the rest. "S-1" gives
	 * -1. Null or empty input gives 0. A value that fails to parse, such as "5" (the rest is
	 * empty), is logged and gives 0.
	 */
	public static int convertPrefIntValue(String pPrefValue) {
		int lReturn = 0;
		if (isNotNullAndNotBlankStatic(pPrefValue)) {
			String lValue = pPrefValue.substring(1);
			try {
				lReturn = Integer.parseInt(lValue);
			} catch (NumberFormatException nfe) {
				errorStatic("convertPrefIntValue()", "Value '" + lValue + "' is not a number.", nfe);
			}
		}
		return lReturn;
	}

	/**
	 * Float version of convertPrefIntValue: "S0.5" gives 0.5f, and null, empty or unparsable input
	 * gives 0.0f.
	 */
	public static float convertPrefFloatValue(String pPrefValue) {
		float lReturn = 0.0f;
		if (isNotNullAndNotBlankStatic(pPrefValue)) {
			String lValue = pPrefValue.substring(1);
			try {
				lReturn = Float.parseFloat(lValue);
			} catch (NumberFormatException nfe) {
				errorStatic("convertPrefFloatValue()", "Value '" + lValue + "' is not a number.", nfe);
			}
		}
		return lReturn;
	}

	/**
	 * Static helpers have no instance, so their tag always uses this base class's simple name, not
	 * a subclass name.
	 */
	private static void debugStatic(String pMethod, String pMessage) {
		if (sDebug) {
			String lClassname = TbsApplicationBase.class.getName();
			lClassname = lClassname.substring(lClassname.lastIndexOf(CHAR_PERIOD) + 1);
			String lTag = lClassname + SPACE + pMethod;
			Log.d(lTag, pMessage);
		}
	}

	private static void errorStatic(String pMethod, String pMessage, Exception pEx) {
		String lClassname = TbsApplicationBase.class.getName();
		lClassname = lClassname.substring(lClassname.lastIndexOf(CHAR_PERIOD) + 1);

		String lTag = lClassname + SPACE + pMethod;
		Log.e(lTag, pMessage);
		if (null != pEx) {
			pEx.printStackTrace();
		}
	}

	/**
	 * Checks length only, so a string of spaces counts as not blank.
	 */
	public static boolean isNotNullAndNotBlankStatic(String pValue) {
		return null != pValue && pValue.length() > 0;
	}

	/**
	 * Built once and keyed by font asset path, except for the Android-default sentinel key.
	 * LinkedHashMap keeps the insertion order shown here when callers iterate over it. Each
	 * entry's label is the font label field value at the moment the map is first built.
	 */
	public static Map<String, TbsFontType> getFontMap() {
		if (null == FONT_TYPE_MAP) {
			FONT_TYPE_MAP = new LinkedHashMap<String, TbsFontType>();
			FONT_TYPE_MAP.put(FONT_ANDROID_DEFAULT, new TbsFontType(FONT_ANDROID_DEFAULT, DEFAULT_FONT_HEIGHT_ADJUSTMENT, fontAndroidDefault, DIFF_PERCENT, ZERO_FLOAT, ZERO_FLOAT, 0.30f, -62.0f, -74.0f));
			FONT_TYPE_MAP.put(FONT_COMFORTAA_REGULAR, new TbsFontType(FONT_COMFORTAA_REGULAR, 0.0353f, fontComforta, ZERO_FLOAT, ZERO_FLOAT, ZERO_FLOAT, 0.10f, -44.0f, -66.0f));
			FONT_TYPE_MAP.put(FONT_AZOFT, new TbsFontType(FONT_AZOFT, 0.3255f, fontAzoft, DIFF_PERCENT, DIFF_PERCENT, ZERO_FLOAT, 0.50f, -62.0f, -80.0f));
			FONT_TYPE_MAP.put(FONT_OPENSANS_REGULAR, new TbsFontType(FONT_OPENSANS_REGULAR, 0.0739f, fontOpenSans, 0.50f, ZERO_FLOAT, ZERO_FLOAT, 0.20f, -62.0f, -74.0f));
			FONT_TYPE_MAP.put(FONT_LIBERATIONMONO_REGULAR, new TbsFontType(FONT_LIBERATIONMONO_REGULAR, 0.0198f, fontLiberation, DIFF_PERCENT, 0.03f, ZERO_FLOAT, 0.60f, -42.0f, -76.0f));
		}
		return FONT_TYPE_MAP;
	}

	/**
	 * Returns the compile-time constant sShowDemoTime.
	 */
	public static boolean isShowDemoTime() {
		return sShowDemoTime;
	}

}
