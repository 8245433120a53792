/*
 * Starts the book activity from its manifest launch intent under Robolectric and checks it through
 * its fields and shadows: full-screen opening, page turns by views and swipes, limits at pages 0
 * and 31, saving and sharing the page image, storing the page on back, and the banner. The page
 * index is a static field on the activity class that outlives each instance, so every test resets
 * it and some set it before starting to open a chosen page. Asynchronous save and share results
 * are awaited by polling the main looper.
 */
package com.lannotor.islam.dukh.bemariyokaelaj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NurseryRhymesActivityTest {

	@Before
	public void firstPage() {
		// Because index is static, a value left by one test would otherwise decide which page the
		// next test opens on.
		NurseryRhymesActivity.index = 0;
	}

	/** Starts the launcher activity that the manifest names, as Android would. */
	private NurseryRhymesActivity start() {
		// Resolving the launch intent checks that the manifest names this activity as the
		// launcher, not only that it can be built.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(NurseryRhymesActivity.class.getName(), launch.getComponent().getClassName());
		// setup() drives the activity through create, start and resume, so its views and first
		// page exist before any assertion.
		return Robolectric.buildActivity(NurseryRhymesActivity.class, launch).setup().get();
	}

	private static void assertShows(NurseryRhymesActivity activity, int page) {
		assertEquals("Page " + page, activity.pageNo.getText().toString());
		// The flipper must hold exactly two TouchImage children, each created from the resource id
		// the activity resolves for "p" plus the page, e.g. "p2" for page 2.
		assertEquals(2, activity.vFlipper.getChildCount());
		for (int i = 0; i < 2; i++) {
			ImageView image = (ImageView) activity.vFlipper.getChildAt(i);
			assertTrue(image instanceof TouchImage);
			assertEquals(activity.getImageFromDrawable("p" + page), shadowOf(image.getDrawable()).getCreatedFromResId());
		}
	}

	private static void waitForMainLooper(BooleanSupplier done) throws InterruptedException {
		// Polls up to 200 rounds of 25 ms, about 5 seconds, idling the main looper each round so
		// results posted back to it get run.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked once more so a timeout fails here, not in a later unrelated assertion.
		assertTrue(done.getAsBoolean());
	}

	private static void swipe(NurseryRhymesActivity activity, float fromX, float toX) {
		TouchImage page = (TouchImage) activity.vFlipper.getCurrentView();
		long now = SystemClock.uptimeMillis();
		// Both events share down time and y; only x differs, so whether toX is above or below
		// fromX picks the direction.
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 50, 0));
	}

	@Test
	public void opensBookFullScreenOnFirstPage() {
		NurseryRhymesActivity activity = start();
		assertShows(activity, 0);
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// A positive soundId shows the click sound was loaded during startup.
		assertTrue(activity.soundId > 0);
	}

	@Test
	public void backViewAdvancesWithSoundAndNextViewGoesBack() {
		NurseryRhymesActivity activity = start();
		// Each back click moves forward one page, so two clicks go from 0 to 2, and turns play the
		// page_curl sound.
		activity.back.performClick();
		activity.back.performClick();
		assertShows(activity, 2);
		assertTrue(shadowOf(activity.spool).wasResourcePlayed(R.raw.page_curl));

		activity.next.performClick();
		assertShows(activity, 1);
	}

	@Test
	public void swipesTurnBothWays() {
		NurseryRhymesActivity activity = start();
		// A rightward swipe, x from 10 to 200, turns forward like the back view; the leftward
		// swipe returns to page 0.
		swipe(activity, 10, 200);
		assertShows(activity, 1);
		swipe(activity, 200, 10);
		assertShows(activity, 0);
	}

	@Test
	public void pagesStopAtBothEnds() {
		NurseryRhymesActivity activity = start();
		// At page 0 the next view has no earlier page to go to, so page 0 stays shown.
		activity.next.performClick();
		assertShows(activity, 0);

		// Set before start so the new activity opens on page 31, the last page; neither a back
		// click nor a rightward swipe passes it.
		NurseryRhymesActivity.index = 31;
		activity = start();
		activity.back.performClick();
		swipe(activity, 10, 200);
		assertShows(activity, 31);
	}

	@Test
	public void saveWritesPrivateFileAndToasts() throws InterruptedException {
		NurseryRhymesActivity.index = 3;
		NurseryRhymesActivity activity = start();
		activity.save.performClick();
		// Dialog id 4 is the saving progress dialog and must be showing right after the click.
		ProgressDialog dialog = (ProgressDialog) shadowOf(activity).getDialogById(4);
		assertEquals("Saving Image...", shadowOf(dialog).getMessage().toString());

		// The success toast arrives asynchronously, so the test waits for it before reading its
		// text.
		waitForMainLooper(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Page is Successfully Saved.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getDialogById(4));
		// The page is written as profile.png in the app's private "files" directory; a nonzero
		// length shows image data landed there.
		File saved = new File(activity.getDir("files", 0), "profile.png");
		assertTrue(saved.length() > 0);
	}

	@Test
	public void saveWritesToMountedExternalStorage() {
		// With external storage reported mounted, savePage writes my.png to the external storage
		// root.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NurseryRhymesActivity activity = start();
		activity.savePage();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "my.png").length() > 0);
	}

	@Test
	public void shareSendsSavedPageThroughChooser() throws InterruptedException {
		NurseryRhymesActivity activity = start();
		activity.share.performClick();
		// Dialog id 5 carries the share wait message while the page is prepared.
		assertEquals("Please Wait...", shadowOf((ProgressDialog) shadowOf(activity).getDialogById(5)).getMessage().toString());

		waitForMainLooper(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// Once an activity start is seen, dialog 5 must be gone and the started intent must be a
		// chooser titled "Share Page" wrapping an image send.
		assertNull(shadowOf(activity).getDialogById(5));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share Page", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The stream extra points at the same profile.png the save path writes, so sharing saves
		// the page first.
		Uri saved = Uri.fromFile(new File(activity.getDir("files", 0), "profile.png"));
		assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void backKeyStoresPageAndNextStartOpensIt() {
		NurseryRhymesActivity activity = start();
		activity.back.performClick();
		// Back finishes the activity and stores the current page, here 1, under the PageNo
		// preference.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("PageNo", -1));

		// Resetting index to 0 proves the next start takes its page from PageNo, not from the
		// static field.
		NurseryRhymesActivity.index = 0;
		assertShows(start(), 1);
	}

	@Test
	public void showsAdBanner() {
		NurseryRhymesActivity activity = start();
		ColorDrawable banner = (ColorDrawable) activity.findViewById(R.id.adView).getBackground();
		// The banner view turns light grey once an ad is loaded, so this color shows loadAd ran.
		assertEquals(Color.LTGRAY, banner.getColor());
	}

	@Test
	public void drawableToBitmapKeepsBitmapOrDrawsAtIntrinsicSize() {
		Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		// A BitmapDrawable's own bitmap comes back as the very same instance.
		assertSame(bitmap, NurseryRhymesActivity.drawableToBitmap(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap)));

		ShapeDrawable shape = new ShapeDrawable();
		shape.setIntrinsicWidth(5);
		shape.setIntrinsicHeight(4);
		// Other drawables are drawn onto a new ARGB_8888 bitmap of their intrinsic size, here 5 by
		// 4.
		Bitmap drawn = NurseryRhymesActivity.drawableToBitmap(shape);
		assertEquals(5, drawn.getWidth());
		assertEquals(4, drawn.getHeight());
		assertEquals(Bitmap.Config.ARGB_8888, drawn.getConfig());
	}
}
