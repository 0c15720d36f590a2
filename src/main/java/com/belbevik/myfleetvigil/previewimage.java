/*
 * Shows the single image whose address arrives as the "Image Url" extra. It wraps that address in
 * a one-element array for a LazyImageloaer adapter inside a ListView.
 */
package com.belbevik.myfleetvigil;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.belbevik.myfleetvigil.swipeimages.LazyImageloaer;

public class previewimage extends Activity {
	LazyImageloaer adapter;
	ListView list;
	String imges;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_layout);

		list = (ListView) findViewById(R.id.listView1);
		Bundle passeddata = getIntent().getExtras();
		 imges = passeddata.getString("Image Url");
		adapter = new LazyImageloaer(this, new String[] { imges });
		list.setAdapter(adapter);

		System.out.println(imges);

	}

	@Override
	public void onDestroy() {
		// Detaching the adapter before the activity is destroyed stops the list from keeping a
		// reference to it.
		list.setAdapter(null);
		super.onDestroy();
	}

	ImageView img;

	private String[] mStrings = { "http://203.0.113.10:9200/MobileImage.aspx?IMAGE_IP=203.0.113.11&IMAGE_DATE=31Aug2015&VEHICLE_SMS_NO=0000000000&Image_type=TIMER&FILE_NAME=8600031692231E3C4EB7C%20-%206.JPG", };

}
