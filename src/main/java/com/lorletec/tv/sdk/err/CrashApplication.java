package com.lorletec.tv.sdk.err;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helper that enables ACRA-style error reporting.
 * <p>
 * Reporting is enabled by default (see {@link #isCrashReportEnableByDefault()})
 * and can be switched through the shared preferences.
 */
public final class CrashApplication implements SharedPreferences.OnSharedPreferenceChangeListener {
	protected static final String LOG_TAG = "ACRA";
	public static final String RES_DIALOG_TEXT = "RES_DIALOG_TEXT";
	public static final String RES_DIALOG_ICON = "RES_DIALOG_ICON";
	public static final String RES_DIALOG_TITLE = "RES_DIALOG_TITLE";
	public static final String RES_EMAIL_TEXT = "RES_EMAIL_TEXT";
	public static final String RES_EMAIL_SUBJECT = "RES_EMAIL_SUBJECT";
	public static final String RES_BUTTON_CANCEL = "RES_BUTTON_CANCEL";
	public static final String RES_BUTTON_REPORT = "RES_BUTTON_REPORT";
	public static final String RES_BUTTON_RESTART = "RES_BUTTON_RESTART";
	public static final String PREF_ENABLE_ACRA = "acra.enable";

	/**
	 * Two separate singletons share the one static mContext; every getInstance(Context) call
	 * replaces it for both.
	 */
	private static CrashApplication sInstanceHasContext = null;
	private static CrashApplication sInstanceNoContext = null;
	private static Context mContext;
	
	public static CrashApplication getInstance(Context context) {
		if (sInstanceHasContext == null) {
			sInstanceHasContext = new CrashApplication(context);
		}
		mContext = context;
		return sInstanceHasContext;
	}
	/**
	 * Call getInstance(Context) first, because onCreate, initAcra and the preference methods read
	 * mContext.
	 */
	public static CrashApplication getInstance() {
		if (sInstanceNoContext == null) {
			sInstanceNoContext = new CrashApplication();
		}
		return sInstanceNoContext;
	}
	private CrashApplication() {
		super();
	}
	private CrashApplication(Context context) {
		super();
		mContext = context;
	}

	/**
	 * A set of email address to which error logs will be sent. Always empty.
	 */
	public String[] getReportEmail() {
		return new String[0];
	}

	/**
	 * Resources used in the crash report. Always an empty bundle.
	 */
	public Bundle getCrashResources() {
		Bundle result = new Bundle();
		return result;
	}

	/**
	 * Initializes ACRA for the application context.
	 */
	public void onCreate() {
		SharedPreferences prefs = getACRASharedPreferences();
		// Registered before the flag is read, so a later setCrashReportEnable reaches
		// onSharedPreferenceChanged and starts or disables reporting.
		prefs.registerOnSharedPreferenceChangeListener(this);

		boolean enableAcra = true;
		// If the key holds a non-boolean value, getBoolean throws and enableAcra stays true.
		try {
			enableAcra = prefs.getBoolean(PREF_ENABLE_ACRA, isCrashReportEnableByDefault());
		} catch (Exception e) {
		}
		if (enableAcra) {
			initAcra();
		} else {
			Log.d(LOG_TAG, "ACRA is disabled for " + mContext.getPackageName() + ".");
		}
	}

	private void initAcra() {
		Log.d(LOG_TAG, "ACRA is enabled for " + mContext.getPackageName() + ",intializing...");
		// Initialize ACRA
		final ErrorReporter errorReporter = ErrorReporter.getInstance();
		errorReporter.init(mContext);
	}

	/**
	 * Creates the crash log directory on external storage and returns a file
	 * in it named after the current date.
	 */
	public static File getCrashReportFile() {
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/dwb/sdk/log/");
		// The result is ignored; if the directory already exists, mkdirs returns false and the
		// path is still used.
		file.mkdirs();
		// Locale.US keeps the name's digits ASCII on any device locale; two calls within the same
		// second give the same file name.
		return new File(file.getAbsolutePath(), new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date())
				+ ".txt");
	}

	/**
	 * Used to listen for changes on the entry in the SharedPreferences that
	 * corresponds to the opt-in/opt-out choice of the user. If the value is
	 * true, initialize ACRA, otherwise disable it.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Other keys in the default preferences are ignored.
		if (PREF_ENABLE_ACRA.equals(key)) {
			Boolean enableAcra = true;
			try {
				enableAcra = sharedPreferences.getBoolean(key, isCrashReportEnableByDefault());
			} catch (Exception e) {
			}
			if (enableAcra) {
				initAcra();
			} else {
				ErrorReporter.getInstance().disable();
			}
		}
	}
	/**
	 * Enables/Disables Crash resporting
	 * 
	 * @param enable
	 *            enable or disable
	 */
	public void setCrashReportEnable(boolean enable) {
		SharedPreferences prefs = getACRASharedPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PREF_ENABLE_ACRA, enable);
		// A synchronous write; listeners are notified only for keys whose value actually changed.
		editor.commit();
	}

	/**
	 * Obtains the SharedPreferences used by this Manager
	 * 
	 * @return The SharedPreferences used by this application
	 */
	public SharedPreferences getACRASharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	/**
	 * Convenience method to check if Crash Report is enabled by default.
	 * 
	 * @return Crash Report is enabled for this build
	 */
	public boolean isCrashReportEnableByDefault() {
		return true;
	}
	public void onRestart() {
	}
	public void onCrashed(Thread t, Throwable e) {
	}
}
