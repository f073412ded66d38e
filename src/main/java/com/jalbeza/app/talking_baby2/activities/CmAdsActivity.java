/*
 * Reads the games stored as JSON into CmAdsItem objects and hands them to CmAdsAdapter for the
 * list. A tap sends a view intent for the tapped game's package, so the store app opens that
 * game's page. When nothing has been stored yet, the list is empty.
 */
package com.jalbeza.app.talking_baby2.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.jalbeza.app.talking_baby2.R;
import com.jalbeza.app.talking_baby2.helpers.CmAdsAdapter;
import com.jalbeza.app.talking_baby2.helpers.CmAdsItem;
import com.jalbeza.app.talking_baby2.helpers.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * More games: the games that SplashActivity stored under Preferences.Keys.JSON_LIST_PREFERENCE
 * ({"items":[...]}), shown by CmAdsAdapter. A tap opens the game's store page.
 */
public class CmAdsActivity extends BaseActivity {

	/**
	 * Gson fills this by field name, so the field must stay named items to match the JSON's array.
	 */
	private static class CmAdsList {
		List<CmAdsItem> items;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cm_ads);

		List<CmAdsItem> items = new ArrayList<>();
		// The default null stands for nothing stored, which skips parsing and leaves the list
		// empty.
		String json = Preferences.getString(this, Preferences.Keys.JSON_LIST_PREFERENCE, null);
		if (json != null)
			items.addAll(new Gson().fromJson(json, CmAdsList.class).items);

		CmAdsAdapter adapter = new CmAdsAdapter(this, items);
		ListView listView = findViewById(R.id.listViewCmAds);
		listView.setAdapter(adapter);
		// position indexes the adapter's list, which holds the same items, so getItem returns the
		// tapped game.
		listView.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + adapter.getItem(position).getAdPackage()))));
	}
}
