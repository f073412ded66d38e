// Stand-in for Google App Invites (play-services-appinvite): builds a plain text share intent carrying the invite message.
package com.google.android.gms.appinvite;

import android.content.Intent;

public final class AppInviteInvitation {
	private AppInviteInvitation() {
	}

	public static final class IntentBuilder {
		private final CharSequence title;
		private CharSequence message;

		public IntentBuilder(CharSequence title) {
			this.title = title;
		}

		public IntentBuilder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public IntentBuilder setGoogleAnalyticsTrackingId(String trackingId) {
			// The tracking id is ignored.
			return this;
		}

		public Intent build() {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TITLE, title);
			intent.putExtra(Intent.EXTRA_TEXT, message);
			return intent;
		}
	}
}
