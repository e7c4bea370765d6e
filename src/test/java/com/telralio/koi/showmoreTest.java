/*
 * Opens showmore the way the app does, through MainActivity's More apps button, then inspects the
 * rows the list adapter builds and the view intents that taps on them start. Robolectric records
 * each started activity, so tap returns the data address of the intent a click fired. The third
 * test makes Robolectric demand a handler, which forces the web-store fallback.
 */
package com.telralio.koi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class showmoreTest {

	private showmore activity;
	private ListView list;

	@Before
	public void openFromMainActivity() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.moreApps).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		// Built with the intent MainActivity started, so showmore gets the same extras as in the
		// app.
		activity = Robolectric.buildActivity(showmore.class, started).setup().get();
		list = activity.findViewById(R.id.listView1);
	}

	private View row(int position) {
		// A null convertView makes the adapter build a new row on every call, so each row call and
		// its clicks use a fresh view.
		return list.getAdapter().getView(position, null, list);
	}

	private String tap(int position, int view) {
		row(position).findViewById(view).performClick();
		// A click that starts nothing leaves no recorded intent, and this line then fails with
		// NullPointerException instead of an assertion.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void listsEveryRowOfTheDataInOrder() {
		// Four rows in this order; the last is the publisher search.
		String[] titles = { "Goldfish Pond", "Coral Reef", "Deep Sea", "More from this publisher" };
		ListAdapter adapter = list.getAdapter();
		assertEquals(titles.length, adapter.getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) row(i).findViewById(R.id.textView1)).getText().toString());
			assertNotNull(((ImageView) row(i).findViewById(R.id.imageView1)).getDrawable());
		}
	}

	@Test
	public void rowImageAndTitleOpenTheMarketAddress() {
		// Row 0 is tapped on its image and row 1 on its title; both open the market address of
		// their app.
		assertEquals("market://details?id=com.example.goldfishpond", tap(0, R.id.imageView1));
		assertEquals("market://details?id=com.example.coralreef", tap(1, R.id.textView1));
		// The image of the last row searches the publisher, as its title does.
		assertEquals("http://play.google.com/store/search?q=pub:SamplePublisher", tap(3, R.id.imageView1));
	}

	@Test
	public void webStoreOpensWhenNoAppTakesMarketAndLastTitleSearchesThePublisher() {
		// With activity checks on, startActivity throws ActivityNotFoundException for an intent
		// nothing resolves; only the two web addresses below get a handler, so market addresses
		// fail and showmore must fall back.
		shadowOf(activity.getApplication()).checkActivities(true);
		// One made-up browser resolves both web addresses.
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		for (String address : new String[] { "http://play.google.com/store/apps/details?id=com.example.deepsea",
				"http://play.google.com/store/search?q=pub:SamplePublisher" })
			shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_VIEW, Uri.parse(address)), browser);

		assertEquals("http://play.google.com/store/apps/details?id=com.example.deepsea", tap(2, R.id.textView1));
		// The last title opens the publisher search either way.
		assertEquals("http://play.google.com/store/search?q=pub:SamplePublisher", tap(3, R.id.textView1));
	}

	@Test
	public void bannerRequestCarriesTheTestDevice() {
		// The first log line from the AdView stub must carry the configured test device id.
		assertTrue(AdConfig.useTestDevice);
		assertTrue(ShadowLog.getLogsForTag("AdView").get(0).msg.contains(AdConfig.testDeviceId));
	}
}
