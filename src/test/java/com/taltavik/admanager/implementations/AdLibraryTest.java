/*
 * Drives the ad library end to end under Robolectric against a local ad server. Each test starts
 * the library afresh, then runs download and show tasks and checks their effects through the log,
 * the started activities, a drawn canvas and two counters. The AdManager built in setup bumps
 * those counters on its callbacks, so tests can assert how often an ad appeared and how often
 * control came back. Background threads and main-looper work are joined only by polling with
 * await, which idles the main looper between checks.
 */
package com.taltavik.admanager.implementations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import adserver.AdServer;
import com.taltavik.AppContext;
import com.taltavik.admanager.Ad2;
import com.taltavik.admanager.AdDownloadTask;
import com.taltavik.admanager.AdManager;
import com.taltavik.admanager.AdNetworkConfig;
import com.taltavik.admanager.AdSetup;
import com.taltavik.admanager.AdShowTask;
import com.taltavik.util.NetworkHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLog;

/** The ad library under Robolectric against the stand-in SDKs and ad server (stubs/). */
@RunWith(RobolectricTestRunner.class)
public class AdLibraryTest {
	/**
	 * Shared by every test: built on the first setup and stopped once after all tests.
	 * badOrMissingConfigurationStillInitializes stops and rebuilds it.
	 */
	private static AdServer server;
	private Activity activity;
	/**
	 * Callbacks may arrive on other threads, hence atomics. They start at zero in each test
	 * because JUnit makes a new instance per test method.
	 */
	private final AtomicInteger shown = new AtomicInteger(), returns = new AtomicInteger();

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void startLibrary() throws Exception {
		// started here, not in @BeforeClass: the server's TLS must come from the provider (Conscrypt) Robolectric installs per test
		if (server == null)
			server = new AdServer(80, 443);
		// Reset before every test because badOrMissingConfigurationStillInitializes points the
		// server at another file.
		server.config = "adapi2.json";
		// Cleared so beacon counts, such as the two awaited in
		// serverSideAdShowsImageAndOpensClickUrl, start from zero.
		server.beaconHits.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdSetup.start(activity);
		// With a delay of 300 ms, the teardown sleeps 500 ms so that work scheduled on this delay
		// can end before the next test starts.
		AppContext.pollDelay = 300;
		// Built only for its callbacks: each appearance and each return to the game adds one to
		// this test's counters.
		new AdManager() {
			public void onReturnFromAd() {
				returns.incrementAndGet();
			}

			public void onAdShown() {
				shown.incrementAndGet();
			}
		};
		// Waits up to ten seconds for initialization and fails the test if it never comes.
		await(() -> AdManager.initialized);
	}

	@After
	public void letShowChecksEnd() throws InterruptedException {
		Thread.sleep(AppContext.pollDelay + 200);
	}

	@Test
	public void loadsConfiguration() {
		AdNetworkConfig[] start = (AdNetworkConfig[]) AdManager.spotConfigs.get("start");
		// These values come from the server's adapi2.json: five networks for the start spot in
		// order, each with its own timeout.
		assertEquals(5, start.length);
		assertEquals("ServerSideAd", start[0].className);
		assertEquals(5, start[0].timeout);
		assertEquals("UnityInterstitialAd", start[4].className);
		assertEquals(6, ((AdNetworkConfig[]) AdManager.spotConfigs.get("middle"))[1].timeout);
		assertEquals("UnityVideoAd", AdManager.videoConfigs[0].className);
		assertEquals(10, AdManager.videoConfigs[0].timeout);
	}

	@Test
	public void badOrMissingConfigurationStillInitializes() throws Exception {
		// The first start reads a file with a bad timeout and must still finish, with no start
		// spot. The second, with the server stopped, must finish with no configs at all.
		server.config = "adapi2-badtimeout.json";
		AdSetup.start(activity);
		await(() -> AdManager.initialized);
		assertNull(AdManager.spotConfigs.get("start"));
		server.stop();
		try {
			AdSetup.start(activity);
			await(() -> AdManager.initialized);
			assertTrue(AdManager.spotConfigs.isEmpty());
			assertNull(AdManager.videoConfigs);
		} finally {
			// Rebuilt in finally, so later tests and stopServer still have a server even when an
			// assertion above fails.
			server = new AdServer(80, 443);
		}
	}

	@Test
	public void downloadCachesFirstNetworkThatLoads() throws Exception {
		// The settings make the first network fail at once, the second hang past its one-second
		// timeout and the third load, so the cache ends with the third.
		AppContext.settings.put("admob_order", "ca-app-pub-fail");
		AppContext.settings.put("facebook_order", "slow");
		AppContext.settings.put("inmobi_order", "1000000000003");
		AdManager.spotConfigs.put("order", new AdNetworkConfig[] { new AdNetworkConfig("AdMobAd", 2),
				new AdNetworkConfig("FacebookAd", 1), new AdNetworkConfig("InMobiInterstitialAd", 2) });
		download("order");
		assertTrue(AdManager.adCache.get("order") instanceof InMobiInterstitialAd);
		assertTrue(logged("Ad caching failed for:AdMobAd"));
		// A failure reported before the timeout must not also be logged as a time out.
		assertFalse(logged("Time out:AdMobAd:order"));
		assertTrue(logged("Time out:FacebookAd:order"));
		// the aborted load ends instead of waiting forever
		await(() -> logged("Ad caching failed for:FacebookAd"));
	}

	@Test
	public void eachNetworkLoadsAndShows() throws Exception {
		String[] networks = { "AdMobAd", "FacebookAd", "InMobiInterstitialAd", "UnityInterstitialAd", "UnityVideoAd", "ServerSideAd" };
		for (int i = 0; i < networks.length; i++) {
			// The video network is downloaded and shown under the video spot; every other network
			// is the only entry of the start spot.
			String spot = networks[i].equals("UnityVideoAd") ? "video" : "start";
			AdManager.spotConfigs.put("start", new AdNetworkConfig[] { new AdNetworkConfig(networks[i], 3) });
			download(spot);
			assertEquals(networks[i], AdManager.adCache.get(spot).getClass().getSimpleName());
			AdManager.showAd(spot);
			if (networks[i].equals("ServerSideAd")) {
				// The server-side ad opens its own activity, which is never built here, so it is
				// checked by the started intent rather than by the counters.
				assertEquals(ServerSideAdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			} else {
				// Counters build up over the loop, so after network i both must reach i + 1; the
				// third network waits for 3 and 3.
				int n = i + 1;
				await(() -> shown.get() == n && returns.get() == n);
			}
		}
	}

	@Test
	public void unityShowsTheZoneSetForTheSpot() throws Exception {
		// Zone settings are keyed by network and spot; each ad must show the zone set for start,
		// which the overridden completion callback collects.
		AppContext.settings.put("unity_start", "zone-7");
		AppContext.settings.put("unityVideo_start", "zone-8");
		List<String> zones = new Vector<>();
		Ad2[] ads = { new UnityInterstitialAd() {
			public void onVideoCompleted(String zone, boolean skipped) {
				zones.add(zone);
			}
		}, new UnityVideoAd() {
			public void onVideoCompleted(String zone, boolean skipped) {
				zones.add(zone);
			}
		} };
		for (Ad2 ad : ads) {
			// load runs off the main thread while await idles the main looper, so anything load
			// posts there can run.
			FutureTask<Boolean> load = new FutureTask<>(() -> ad.load("start"));
			new Thread(load).start();
			await(load::isDone);
			assertTrue(load.get());
			ad.show();
			// Runs the posted show work so the completion callback fires before the next ad.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Arrays.asList("zone-7", "zone-8"), zones);
	}

	@Test
	public void nothingCachedWithoutClassOrConfiguration() throws Exception {
		AdManager.spotConfigs.put("none", new AdNetworkConfig[] { new AdNetworkConfig("NoSuchAd", 1) });
		// An unknown class and a spot with no config must both clear the older cached value rather
		// than keep it.
		AdManager.adCache.put("none", "older");
		AdManager.adCache.put("unconfigured", "older");
		download("none");
		download("unconfigured");
		assertTrue(AdManager.adCache.isEmpty());
		assertTrue(logged("Ad implementation class not found for: NoSuchAd"));
	}

	@Test
	public void showsCachedAdOnce() throws Exception {
		AdManager.spotConfigs.put("start", new AdNetworkConfig[] { new AdNetworkConfig("AdMobAd", 3) });
		download("start");
		new AdShowTask("start").run();
		// The cached value is gone as soon as the task runs, before the callbacks arrive.
		assertFalse(AdManager.hasAdValue("start"));
		await(() -> shown.get() == 1 && returns.get() == 1);
	}

	@Test
	public void returnReportedWhenNothingCachedOrNotShown() throws Exception {
		AdManager.showAd("start");
		// With nothing cached, the return is reported at once, on the calling thread.
		assertEquals(1, returns.get());
		// This ad loads but never shows, so the show times out: returns reaches 2 while shown
		// stays 0.
		AppContext.settings.put("admob_start", "ca-app-pub-noshow");
		AdManager.spotConfigs.put("start", new AdNetworkConfig[] { new AdNetworkConfig("AdMobAd", 3) });
		download("start");
		AdManager.showAd("start");
		await(() -> returns.get() == 2);
		assertEquals(0, shown.get());
		assertTrue(logged("start: AD FAILED TO SHOW (Time out) !!!!!"));
	}

	@Test
	public void serverSideAdShowsImageAndOpensClickUrl() throws Exception {
		AdManager.spotConfigs.put("start", new AdNetworkConfig[] { new AdNetworkConfig("ServerSideAd", 3) });
		download("start");
		ServerSideAd ad = (ServerSideAd) AdManager.adCache.get("start");
		// Text, click address, two beacons and the 400-wide image all come from the server's reply
		// for the start spot.
		assertEquals("Play our next game!", ad.text);
		assertEquals("https://www.adserver.example/adManager/click.php?ad=1", ad.clickUrl);
		assertEquals(2, ad.beacons.length);
		assertTrue(ad.actionEnabled);
		assertEquals(400, ad.adImage.getWidth());
		AdManager.showAd("start");
		await(() -> server.beaconHits.size() == 2);
		// Turns the started intent into a real activity so its view can be drawn and tapped.
		ServerSideAdActivity adActivity = Robolectric.buildActivity(ServerSideAdActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		ShadowCanvas drawn = draw(adActivity.adView);
		// The image's x of 200 is (800 - 400) / 2 for the 400-wide image; two button bitmaps
		// follow along the bottom.
		assertEquals("draw color -16777216\nBitmap at (200,120)\nBitmap at (680,430)\nBitmap at (0,430)", drawn.getDescription());
		assertEquals("Play our next game!", drawn.getDrawnTextEvent(0).text);
		// in game units, as the matrix scales them to the screen
		assertEquals(NetworkHelper.getGameScreenWidth() / 32, drawn.getDrawnTextEvent(0).paint.getTextSize(), 0);
		assertEquals(1, shown.get());
		// A tap in the middle of the game screen opens the click address, counts one return and
		// closes the ad.
		tap(adActivity, 400, 240);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(ad.clickUrl, view.getDataString());
		assertEquals(1, returns.get());
		assertTrue(adActivity.isFinishing());
	}

	@Test
	public void serverSideTextAdClosesByNoAndBack() throws Exception {
		// Replies for short and noclick are refused; middle gives a text ad with no image, drawn
		// with only the two buttons.
		assertFalse(new ServerSideAd().load("short"));
		assertFalse(new ServerSideAd().load("noclick"));
		for (int close = 0; close < 2; close++) {
			ServerSideAd ad = new ServerSideAd();
			assertTrue(ad.load("middle"));
			assertNull(ad.adImage);
			ad.show();
			ServerSideAdActivity adActivity = Robolectric.buildActivity(ServerSideAdActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
			ShadowCanvas drawn = draw(adActivity.adView);
			assertEquals("draw color -16777216\nBitmap at (680,430)\nBitmap at (0,430)", drawn.getDescription());
			assertEquals("Play our next game!", drawn.getDrawnTextEvent(0).text);
			if (close == 0) {
				// The first pass closes with a tap near the bitmap drawn at 0,430; the second
				// closes with Back, pressed and released.
				tap(adActivity, 10, 470);
			} else {
				adActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				adActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
			assertEquals(close + 1, returns.get());
			assertTrue(adActivity.isFinishing());
			// Closing must start no other activity, unlike the tap on the image ad.
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	private static ShadowCanvas draw(ImageAdView view) {
		assertNotNull(view.yesBitmap);
		assertNotNull(view.noBitmap);
		Canvas canvas = new Canvas();
		view.draw(canvas);
		return shadowOf(canvas);
	}

	/** Taps at a point given in game units. */
	private static void tap(ServerSideAdActivity adActivity, int x, int y) {
		// Maps game units to pixels: x * screen width / 800, so on a 1600-wide screen 400 becomes
		// 800.
		float screenX = x * NetworkHelper.getScreenWidth() / (float) NetworkHelper.getGameScreenWidth();
		float screenY = y * NetworkHelper.getScreenHeight() / (float) NetworkHelper.getGameScreenHeight();
		adActivity.adView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, screenX, screenY, 0));
	}

	private static boolean logged(String message) {
		// Matches whole messages under the library's tag, not substrings.
		return ShadowLog.getLogsForTag("AdManager").stream().anyMatch(log -> log.msg.equals(message));
	}

	private static void download(String spot) throws InterruptedException {
		// Each download runs on its own thread and is awaited until it ends, so the cache is
		// settled when this returns.
		Thread task = new AdDownloadTask(spot);
		task.start();
		await(() -> !task.isAlive());
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms for up to ten seconds, idling the main looper each time so work posted
		// there runs; running out of time fails the test.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
