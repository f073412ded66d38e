// Stand-in for Firebase Cloud Functions (firebase-functions): callable functions answered from data files under stubs/resources/functions.
package com.google.firebase.functions;

public class FirebaseFunctions {
	private static FirebaseFunctions instance;

	private FirebaseFunctions() {
	}

	public static synchronized FirebaseFunctions getInstance() {
		if (instance == null)
			instance = new FirebaseFunctions();
		return instance;
	}

	public HttpsCallableReference getHttpsCallable(String name) {
		return new HttpsCallableReference(name);
	}
}
