/*
 * Robolectric tests drive the SDK from a real Activity against a local AdServer. showAd starts the
 * server with a given number of ads and points the kapp.url property at it. It then shows the
 * Interstitial for sid S1 and aid A1, recording listener callbacks in heard. Tests then check the
 * gallery, the row of dots, the request lines the server logged, the started intents and
 * Common.AD_FLAG. Native graphics mode is needed so filled() can read real pixels. The last tests
 * call OptAd.doAction, PageIndicator, Pop and toRoundCorner directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.lorvatia.xin.listener.KappAdListener;
import com.lorvatia.xin.object.ads;
import com.lorvatia.xin.service.OptAd;
import com.lorvatia.xin.util.Common;
import com.lorvatia.xin.view.Interstitial;
import com.lorvatia.xin.view.PageIndicator;
import com.lorvatia.xin.view.Pop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

// Jobs of the SDK as an app's Activity uses them, against the ad server's stand-in in stubs/.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InterstitialTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
	private AdServer server;
	private Interstitial interstitial;

	@After
	public void stopServer() {
		// Tests that never start a server leave it null; stop(0) shuts down without waiting for
		// open exchanges.
		if (server != null) {
			server.server.stop(0);
		}
	}

	private void showAd(int stock) throws Exception {
		// Port 0 lets the system pick a free port, which url() reads back, so the property can
		// only be set once the server is up.
		server = new AdServer(0, stock);
		// The property is process-wide and never cleared, so it keeps the last server's URL until
		// the next showAd.
		System.setProperty("kapp.url", server.url());
		interstitial = Interstitial.getInstance(activity, "S1", "A1");
		interstitial.setListener(new KappAdListener() {
			public void requestAd() { heard.add("requestAd"); }
			public void impressionAd() { heard.add("impressionAd"); }
			public void clickAd() { heard.add("clickAd"); }
		});
		interstitial.showAd();
		// Waits for either outcome, because a server with no ads leads to a toast instead of the
		// dialog.
		waitFor(() -> interstitial.isShowing() || ShadowToast.getLatestToast() != null);
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 200 times with 25 ms sleeps, about 5 seconds, and idles the main looper each
		// round so posted UI work runs. A timeout does not fail here; the assertions that follow
		// do.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private boolean requested(String line) {
		// Lines are "METHOD URI" with the query kept, exactly as AdServer logs them.
		return server.requests.contains(line);
	}

	private Gallery gallery() {
		// Relies on Interstitial giving its gallery the view id 1.
		return (Gallery) interstitial.findViewById(1);
	}

	private ViewGroup dots() {
		// The dots row is taken as the second child of the gallery's grandparent.
		return (ViewGroup) ((ViewGroup) gallery().getParent().getParent()).getChildAt(1);
	}

	private boolean filled(View dot) {
		// Draws the dot into an offscreen bitmap and tests its centre pixel. A dot drawn only as
		// an outline leaves the centre at 0 (fully transparent), while a filled one does not.
		Bitmap bitmap = Bitmap.createBitmap(dot.getWidth(), dot.getHeight(), Bitmap.Config.ARGB_8888);
		dot.draw(new Canvas(bitmap));
		return bitmap.getPixel(dot.getWidth() / 2, dot.getHeight() / 2) != 0;
	}

	@Test
	public void showAdShowsEveryAdWithItsDot() throws Exception {
		showAd(3);
		assertTrue(interstitial.isShowing());
		assertEquals(3, gallery().getAdapter().getCount());
		assertEquals(3, dots().getChildCount());
		assertTrue(filled(dots().getChildAt(0)));
		assertFalse(filled(dots().getChildAt(1)));
		assertTrue(heard.contains("requestAd"));
		// count=5 is asked for although stock is 3, so the server answers min(5, 3) = 3 ads, which
		// is why the gallery holds 3.
		assertTrue(requested("GET /?sid=S1&aid=A1&count=5"));
		assertEquals(1, Common.AD_FLAG);
	}

	@Test
	public void noAdShowsToastAndNoDialog() throws Exception {
		showAd(0);
		// Compares the exact toast text.
		assertEquals("手气不佳稍后再试...", ShadowToast.getTextOfLatestToast());
		assertFalse(interstitial.isShowing());
		assertEquals(0, Common.AD_FLAG);
	}

	@Test
	public void selectingAnAdReportsItsImpression() throws Exception {
		showAd(3);
		// Position 1 is the second ad, and the server numbers ads from 1, so its tracking path is
		// impression/2.
		gallery().setSelection(1);
		waitFor(() -> requested("GET /impression/2"));
		assertTrue(requested("GET /impression/2"));
		assertTrue(heard.contains("impressionAd"));
		assertTrue(filled(dots().getChildAt(1)));
		assertFalse(filled(dots().getChildAt(0)));
	}

	@Test
	public void clickingAnAdOpensItsLinkAndCloses() throws Exception {
		showAd(3);
		// Clicking position 1 should open landing/2 and hit click/2.
		gallery().performItemClick(null, 1, 1);
		waitFor(() -> requested("GET /click/2"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(server.url() + "landing/2", intent.getDataString());
		assertTrue(requested("GET /click/2"));
		assertTrue(heard.contains("clickAd"));
		assertFalse(interstitial.isShowing());
		assertEquals(0, Common.AD_FLAG);
	}

	@Test
	public void clickOnAnAdWithoutLinkOpensNothingButIsReported() throws Exception {
		// This server has no ads; only its tracking path is used.
		server = new AdServer(0, 0);
		ads ad = new ads();
		ad.setInteraction_type(1);
		// An empty click target must start no activity while the click tracking URL is still
		// fetched.
		ad.setClick_target_url("");
		ad.setClick_track_url(Collections.singletonList(server.url() + "click/1"));
		OptAd.doAction(activity, ad);
		waitFor(() -> requested("GET /click/1"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(requested("GET /click/1"));
	}

	@Test
	public void backKeyCloses() throws Exception {
		showAd(3);
		interstitial.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(interstitial.isShowing());
		assertEquals(0, Common.AD_FLAG);
	}

	@Test
	public void fractionIndicatorCountsPages() {
		PageIndicator indicator = new PageIndicator(activity);
		indicator.setIndicatorType(PageIndicator.IndicatorType.FRACTION);
		// Pages are shown 1-based: current page 0 of 5 reads "1/5", and updating to 2 reads "3/5".
		indicator.initPageIndicator(5, 0);
		TextView text = (TextView) indicator.getChildAt(0);
		assertEquals("1/5", text.getText().toString());
		indicator.updateIndicator(2);
		assertEquals("3/5", text.getText().toString());
	}

	@Test
	public void popShowsBlueSquare() {
		Pop pop = new Pop(activity);
		pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		View root = pop.getContentView().getRootView();
		assertTrue(pop.isShowing());
		assertEquals(400, root.getWidth());
		assertEquals(400, root.getHeight());
		assertEquals(Color.BLUE, ((ColorDrawable) pop.getContentView().getBackground()).getColor());
	}

	@Test
	public void roundCornerKeepsSizeAndClearsCorner() {
		Bitmap source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.RED);
		// With a corner radius of 20, pixel (0,0) falls outside the rounded corner and comes out
		// fully transparent, while the centre keeps the source red.
		Bitmap round = Interstitial.toRoundCorner(source, 20);
		assertEquals(100, round.getWidth());
		assertEquals(100, round.getHeight());
		assertEquals(0, Color.alpha(round.getPixel(0, 0)));
		assertEquals(Color.RED, round.getPixel(50, 50));
	}

	@Test
	public void otherInteractionTypeDoesNothing() throws Exception {
		server = new AdServer(0, 0);
		ads ad = new ads();
		ad.setInteraction_type(2);
		ad.setClick_target_url(server.url() + "landing/1");
		ad.setClick_track_url(Collections.singletonList(server.url() + "click/1"));
		OptAd.doAction(activity, ad);
		// A fixed sleep is used because no request is expected, so there is nothing to poll for.
		// An empty request log afterwards shows neither landing nor tracking was fetched within
		// 500 ms.
		Thread.sleep(500);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(server.requests.isEmpty());
	}
}
