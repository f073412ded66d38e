// Stand-in for the User Messaging Platform (user-messaging-platform): only the ConsentStatus type, which AdsManager names.
package com.google.android.ump;

public interface ConsentInformation {
	/** The consent status type (an int annotation type, as in the real SDK). */
	@interface ConsentStatus {
	}
}
