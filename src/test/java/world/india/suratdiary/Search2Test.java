/*
 * Drives the Search2 screen under Robolectric against the local DirectoryServer, which the JVM's
 * HTTP proxy properties send the app's requests to. open writes the category preference and builds
 * the activity. await pumps the main looper until a condition holds, and names uses it to wait for
 * rows or a closed loading dialog. The tests cover listing, a failed request, name filtering, menu
 * sorting, picking an entry and the ad banner's touch actions. The server starts once for the
 * class and all tests share it.
 */
package world.india.suratdiary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Search2Test {
	/**
	 * Names of the Doctors rows in alphabetical order, the order the name-sorted page returns; the
	 * first test expects exactly these, so a row lacking a field is not among them.
	 */
	static final List<String> BY_NAME = List.of("Desai Hospital", "Mehta Clinic", "Patel Dental");
	static String port;
	Search2 a;
	ListView list;

	@BeforeClass
	public static void startServer() throws Exception {
		// Loaded by reflection because the server lives in the unnamed package, which a named
		// package cannot import; port 0 lets the system choose a free port, read back from the
		// bound address.
		port = "" + ((HttpServer) Class.forName("DirectoryServer").getMethod("start", int.class, String.class)
				.invoke(null, 0, "stubs/directory.tsv")).getAddress().getPort();
	}

	void open(String proxyPort) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", proxyPort);
		// Written before the activity is built, since setup runs its creation at once.
		RuntimeEnvironment.getApplication().getSharedPreferences("surat1", 0).edit().putString("search_category", "Doctors").commit();
		a = Robolectric.buildActivity(Search2.class).setup().get();
		list = a.findViewById(R.id.list);
	}

	// Volley answers on the main looper: idle it until the answer shows
	static void await(BooleanSupplier done) throws InterruptedException {
		// At most 250 rounds of 20 ms, about five seconds; on timeout it just returns and the
		// caller's assertion fails.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	List<String> names() throws InterruptedException {
		// Also stops when the loading dialog is closed, so a failed load returns an empty list
		// instead of waiting out the limit.
		await(() -> list.getCount() > 0 || !ShadowDialog.getLatestDialog().isShowing());
		return IntStream.range(0, list.getCount()).mapToObj(i -> ((Bank) list.getItemAtPosition(i)).getp2().trim()).toList();
	}

	@Test
	public void listsTheCategorySkippingAnEntryLackingAField() throws Exception {
		open(port);
		assertEquals("Loading...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertEquals(BY_NAME, names());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		TextView p4 = list.getAdapter().getView(1, null, list).findViewById(R.id.p4);
		assertEquals("0261 2001001", p4.getText().toString());
	}

	@Test
	public void serverErrorDismissesTheDialogAndLeavesTheListEmpty() throws Exception {
		// Port 1 has no server behind it, so the request fails.
		open("1");
		assertEquals(List.of(), names());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void filtersByNameIgnoringCase() throws Exception {
		open(port);
		names();
		EditText search = a.findViewById(R.id.searchcustomerkeyword);
		search.setText("mEHTA");
		assertEquals(List.of("Mehta Clinic"), names());
		search.setText("");
		assertEquals(BY_NAME, names());
	}

	@Test
	public void sortsFromThePickedPage() throws Exception {
		open(port);
		names();
		Menu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		a.onOptionsItemSelected(menu.findItem(2));
		assertEquals(List.of("Desai Hospital", "Patel Dental", "Mehta Clinic"), names());
		a.onOptionsItemSelected(menu.findItem(3));
		assertEquals(List.of("Patel Dental", "Mehta Clinic", "Desai Hospital"), names());
		a.onOptionsItemSelected(menu.findItem(1));
		assertEquals(BY_NAME, names());
	}

	@Test
	public void pickSavesTheIdAndStartsSearch3() throws Exception {
		open(port);
		names();
		shadowOf(list).performItemClick(1);
		assertEquals("11", a.getSharedPreferences("surat1", 0).getString("cid", null));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Search3.class.getName(), next.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
	}

	Intent touch(WebView web, String kind) {
		// The banner's ad record decides by p5 which action a touch starts.
		a.ads.setp5(kind);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
			web.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
		Intent once = shadowOf(a).getNextStartedActivity();
		// A second started activity would mean one tap acted twice.
		assertNull(shadowOf(a).getNextStartedActivity());
		return once;
	}

	@Test
	public void bannerShowsTheFirstWholeAdAndActsOnATouch() throws Exception {
		open(port);
		// The stub AdView keeps the request, so non-null means loadAd ran.
		assertNotNull(((AdView) a.findViewById(R.id.adView)).request);
		WebView web = a.findViewById(R.id.webView1);
		await(() -> shadowOf(web).getLastLoadData() != null);
		assertTrue(shadowOf(web).getLastLoadData().data.contains("/upload/mehta &amp; sons.png\""));
		Intent call = touch(web, "phone");
		assertEquals(Intent.ACTION_CALL + " tel:02612001001", call.getAction() + " " + call.getData());
		// Mail goes through a chooser, which carries the actual send intent under EXTRA_INTENT.
		Intent mail = touch(web, "email").getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(Uri.fromParts("mailto", "care@mehta.example", null), mail.getData());
		assertEquals("Business Inquiry using Surat Diary Android Apps", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		Intent view = touch(web, "web");
		assertEquals(Intent.ACTION_VIEW + " http://mehta.example/", view.getAction() + " " + view.getData());
	}
}
