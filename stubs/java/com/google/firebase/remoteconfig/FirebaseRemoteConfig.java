// Stand-in for Firebase Remote Config (firebase-config): serves the values of remote_config.properties (stubs/resources), the stand-in for the console.
package com.google.firebase.remoteconfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class FirebaseRemoteConfig {
	private static final String VALUES_FILE = "/remote_config.properties";
	private static FirebaseRemoteConfig instance;

	private final Properties values = new Properties();

	private FirebaseRemoteConfig() {
		try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream(VALUES_FILE)) {
			if (in == null)
				throw new IllegalStateException(VALUES_FILE + " is missing from the classpath");
			values.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + VALUES_FILE, e);
		}
	}

	public static synchronized FirebaseRemoteConfig getInstance() {
		if (instance == null)
			instance = new FirebaseRemoteConfig();
		return instance;
	}

	/** The value of the key, or "" for an unknown key. */
	public String getString(String key) {
		return values.getProperty(key, "");
	}

	/** The value of the key as a long, or 0 for an unknown key. */
	public long getLong(String key) {
		String value = values.getProperty(key);
		// A value that is not a whole number throws NumberFormatException here, where the real
		// getLong falls back to 0.
		return value == null ? 0L : Long.parseLong(value.trim());
	}

	/** True for the values Firebase reads as true (1, true, t, yes, y, on); false for an unknown key. */
	public boolean getBoolean(String key) {
		String value = values.getProperty(key);
		return value != null && value.trim().matches("(?i)1|true|t|yes|y|on");
	}
}
