/*
 * Shows the public gallery screen by inflating the library's activity_public_gallery layout, with
 * no other behaviour.
 */
package com.tellato.gallery_library.activities;

import android.os.Bundle;

import com.tellato.android.cm_libs.R;

public class PublicGalleryActivity extends androidx.appcompat.app.AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_gallery);

	}
}
