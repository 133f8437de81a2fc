/*
 * Drives CalcActivity under Robolectric as a user would. A fresh activity is built before each
 * test; keys are clicked and the main looper is idled so posted work runs. Results are read back
 * from the display EditText, the flipper's shown page, the history ListView's adapter, the
 * resource ids of key backgrounds and the default SharedPreferences. Tab selection switches the
 * flipper page. restart() destroys the activity and builds a new one, so persistence can be
 * checked. swipe() feeds touch events to the keypad Pager and checks which page it settles on.
 */
package com.talretra.calc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import com.galtatra.pagingscroller.Pager;

/** Each job of the app, driven through CalcActivity as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class CalcActivityTest {
	private ActivityController<CalcActivity> controller;
	private CalcActivity activity;

	@Before
	public void start() {
		// setup() takes the activity through create, start, resume and visible, so views are laid
		// out and have sizes; the pager width checks depend on this.
		controller = Robolectric.buildActivity(CalcActivity.class).setup();
		activity = controller.get();
	}

	private void idle() {
		// Runs the tasks already queued on the main looper, so anything a click or tab change
		// posted has happened before the assertions read the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicks the views in the given order and idles once at the end, so posted work runs after the
	 * last click rather than between clicks.
	 */
	private void press(int... ids) {
		for (int id : ids)
			activity.findViewById(id).performClick();
		idle();
	}

	private String display() {
		return ((EditText) activity.findViewById(R.id.Etxt)).getText().toString();
	}

	private int shownPage() {
		// Flipper children: 0 is the calculator, 1 the history and 2 the theme page, matching the
		// tab indexes that selectTab uses.
		return ((ViewFlipper) activity.findViewById(R.id.vf1)).getDisplayedChild();
	}

	private void selectTab(int index) {
		activity.getActionBar().getTabAt(index).select();
		idle();
	}

	private String[] historyList() {
		// Each item is cast to String as "result\n =expression"; an adapter holding another type
		// would throw here.
		Adapter adapter = ((ListView) activity.findViewById(R.id.listView1)).getAdapter();
		String[] items = new String[adapter.getCount()];
		for (int i = 0; i < items.length; i++)
			items[i] = (String) adapter.getItem(i);
		return items;
	}

	private int background(int id) {
		// getCreatedFromResId gives the R.drawable id the background was inflated from, so a skin
		// is checked by resource id rather than by pixels.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(activity);
	}

	private void restart() {
		// The old instance is fully torn down before a new one is built, so whatever the new
		// activity shows must come from what the first one stored.
		controller.pause().stop().destroy();
		start();
	}

	private void pressBack() {
		// Sends a full press, down then up, as the framework delivers a tapped back key.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void startShowsTabsDisplayAndTwoKeypadPages() {
		ActionBar bar = activity.getActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
		assertEquals(3, bar.getTabCount());
		assertEquals("Calculator", bar.getTabAt(0).getText());
		assertEquals("History", bar.getTabAt(1).getText());
		assertEquals("Theme", bar.getTabAt(2).getText());
		assertEquals(0, bar.getSelectedNavigationIndex());
		assertEquals(0, shownPage());
		assertTrue(activity.findViewById(R.id.Etxt).isShown());

		// The first page holds the function keys and the second the digits. Each page's width
		// equals the pager's because Pager.onMeasure copies the measured width into every page's
		// layout params.
		Pager pager = activity.findViewById(R.id.scrollView);
		ViewGroup pages = (ViewGroup) pager.getChildAt(0);
		assertEquals(2, pages.getChildCount());
		assertNotNull(pages.getChildAt(0).findViewById(R.id.btnSin));
		assertNotNull(pages.getChildAt(1).findViewById(R.id.btn0));
		assertTrue(pager.getWidth() > 0);
		assertEquals(pager.getWidth(), pages.getChildAt(0).getWidth());
		assertEquals(pager.getWidth(), pages.getChildAt(1).getWidth());
		assertEquals(R.drawable.button_grey_light_wp, background(R.id.btnPlus));
	}

	@Test
	public void keysEnterTheExpression() {
		// Operators and the dot pressed on an empty display add nothing.
		press(R.id.btnPlus, R.id.btnMinus, R.id.btnX, R.id.btnDivide, R.id.btnDot);
		assertEquals("", display());

		press(R.id.btn1, R.id.btnDot, R.id.btn5, R.id.btnPlus, R.id.btnPar1, R.id.btn2, R.id.btnMinus,
				R.id.btnPie, R.id.btnPar2, R.id.btnX, R.id.btne, R.id.btnDivide, R.id.btnRoot, R.id.btn9,
				R.id.btnPow, R.id.btn0, R.id.btnPrecent, R.id.btnSin, R.id.btnCos, R.id.btnTan, R.id.btnCot,
				R.id.btnaSin, R.id.btnaCos, R.id.btnaTan, R.id.btnLog, R.id.btnLog10);
		assertEquals("1.5+(2-\u03c0)*e/\u221a9^0%sin(cos(tan(cot(asin(acos(atan(log(log10(", display());

		press(R.id.btnC);
		// A long click on sin makes the next sin press enter asin( instead.
		activity.findViewById(R.id.btnSin).performLongClick();
		press(R.id.btnSin, R.id.btn1);
		assertEquals("asin(1", display());
	}

	@Test
	public void equalsShowsResultsAddsHistoryAndShowsErrors() {
		// 2+3*4 gives 14, with * before +. An operator pressed after a result continues from it:
		// 14/8 gives 1.75. "5+" shows Error, and = pressed on Error gives 0. Every = adds an
		// entry, failed ones included, and the list shows the newest first.
		press(R.id.btn2, R.id.btnPlus, R.id.btn3, R.id.btnX, R.id.btn4, R.id.btnE);
		assertEquals("14", display());
		press(R.id.btnDivide, R.id.btn8, R.id.btnE);
		assertEquals("1.75", display());
		press(R.id.btnC, R.id.btn5, R.id.btnPlus, R.id.btnE);
		assertEquals("Error", display());
		press(R.id.btnE);
		assertEquals("0", display());

		selectTab(1);
		assertArrayEquals(new String[] { "0\n =0", "0\n =5+", "1.75\n =14/8", "14\n =2+3*4" }, historyList());
	}

	@Test
	public void degRadKeyTogglesTheAngleMode() {
		Button mode = activity.findViewById(R.id.btnDedRad);
		assertEquals("Deg", mode.getText());
		// sin(90) is 1 in degrees. In radians sin(90) is shown as 0.894.
		press(R.id.btnSin, R.id.btn9, R.id.btn0, R.id.btnE);
		assertEquals("1", display());

		press(R.id.btnDedRad, R.id.btnC, R.id.btnSin, R.id.btn9, R.id.btn0, R.id.btnE);
		assertEquals("Rad", mode.getText());
		assertEquals("0.894", display());

		press(R.id.btnDedRad);
		assertEquals("Deg", mode.getText());
	}

	@Test
	public void editingKeys() {
		// CE drops the last character, turning "123" into "12"; C clears all.
		press(R.id.btn1, R.id.btn2, R.id.btn3, R.id.btnCE);
		assertEquals("12", display());
		press(R.id.btnC);
		assertEquals("", display());

		// A digit typed after a result starts a new expression, so 6 = 7 shows 7. An operator
		// continues from the result, so 7 + 1 = shows 8.
		press(R.id.btn6, R.id.btnE, R.id.btn7);
		assertEquals("7", display());
		press(R.id.btnE, R.id.btnPlus, R.id.btn1, R.id.btnE);
		assertEquals("8", display());
	}

	@Test
	public void historyTabListsNewestFirstAndAppendsAChosenResult() {
		press(R.id.btn2, R.id.btnPlus, R.id.btn3, R.id.btnE, R.id.btnC);
		press(R.id.btn3, R.id.btnX, R.id.btn2, R.id.btnE, R.id.btnC, R.id.btn1, R.id.btnPlus);

		selectTab(1);
		assertEquals(1, shownPage());
		assertArrayEquals(new String[] { "6\n =3*2", "5\n =2+3" }, historyList());

		ListView list = activity.findViewById(R.id.listView1);
		// Row 1 is the older entry "5\n =2+3". Choosing it appends its result 5 to the pending
		// "1+" and returns to the calculator tab.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		idle();
		assertEquals("1+5", display());
		assertEquals(0, shownPage());
		assertEquals(0, activity.getActionBar().getSelectedNavigationIndex());
	}

	@Test
	public void themeTabRestylesTheKeysFromTheCoverFlow() {
		selectTab(2);
		assertEquals(2, shownPage());
		CoverFlow coverFlow = activity.findViewById(R.id.coverflowl);
		assertEquals(3, coverFlow.getCount());

		Transformation t = new Transformation();
		float[] matrix = new float[9];
		// The test shares CalcActivity's package, so the protected method can be called directly.
		// matrix[0] is the matrix's x scale, here 0.5 for cover 1.
		coverFlow.getChildStaticTransformation(coverFlow.getChildAt(1), t);
		t.getMatrix().getValues(matrix);
		assertEquals(0.5f, matrix[0], 0);

		// Picking cover 1 stores style 1 and restyles each key group: digits, operators, C, = and
		// CE each get their own drawable.
		coverFlow.performItemClick(coverFlow.getChildAt(1), 1, 1);
		idle();
		assertEquals(0, shownPage());
		assertEquals(0, activity.getActionBar().getSelectedNavigationIndex());
		assertEquals(1, preferences().getInt("style", 0));
		assertEquals(R.drawable.button_grey, background(R.id.btn5));
		assertEquals(R.drawable.button_blue, background(R.id.btnPlus));
		assertEquals(R.drawable.button_red, background(R.id.btnC));
		assertEquals(R.drawable.button_green, background(R.id.btnE));
		assertEquals(R.drawable.button_yellow, background(R.id.btnCE));
	}

	@Test
	public void clearHistoryMenuEmptiesHistoryAndPreferences() {
		RoboMenu menu = new RoboMenu(activity);
		// The RoboMenu goes in as a platform Menu, so it passes through FragmentActivity's
		// override, which wraps it in the support type.
		activity.onCreateOptionsMenu((android.view.Menu) menu);
		assertEquals("Clear history", menu.findItem(R.id.clearHistory).getTitle());

		press(R.id.btn1, R.id.btnPlus, R.id.btn1, R.id.btnE);
		// History reaches preferences only when the activity pauses; historyL then holds the entry
		// count.
		controller.pause().resume();
		assertEquals(1, preferences().getInt("historyL", 0));

		assertTrue(shadowOf(activity).clickMenuItem(R.id.clearHistory));
		assertTrue(preferences().getAll().isEmpty());
		selectTab(1);
		assertEquals(0, historyList().length);
	}

	@Test
	public void historyAndStyleComeBackOnTheNextStart() {
		press(R.id.btn1, R.id.btnPlus, R.id.btn1, R.id.btnE, R.id.btnC);
		press(R.id.btn2, R.id.btnX, R.id.btn4, R.id.btnE);
		selectTab(2);
		CoverFlow coverFlow = activity.findViewById(R.id.coverflowl);
		// Cover 2 is picked, and after the restart its skin and both history entries, newest
		// first, come back.
		coverFlow.performItemClick(coverFlow.getChildAt(2), 2, 2);

		restart();
		assertEquals(R.drawable.cb_button_blue, background(R.id.btnPlus));
		selectTab(1);
		assertArrayEquals(new String[] { "8\n =2*4", "2\n =1+1" }, historyList());
	}

	@Test
	public void backSavesHistoryOnTheCalculatorAndReturnsToItElsewhere() {
		selectTab(1);
		// Back away from the calculator page returns to it.
		pressBack();
		assertEquals(0, shownPage());
		assertEquals(0, activity.getActionBar().getSelectedNavigationIndex());

		press(R.id.btn4, R.id.btnDivide, R.id.btn2, R.id.btnE);
		// Back on the calculator stores the history and does not finish the activity.
		pressBack();
		assertFalse(activity.isFinishing());
		assertEquals(1, preferences().getInt("historyL", 0));
		assertEquals("2\n =4/2", preferences().getString("history0", ""));
	}

	@Test
	public void keypadSwipesBetweenPagesAndSettlesOnTheNearest() {
		Pager pager = activity.findViewById(R.id.scrollView);
		int width = pager.getWidth();
		int y = pager.getHeight() / 2;

		// Drags about three quarters of the width left from scroll 0. getScrollX()/width rounds to
		// 1, so the pager settles at width.
		swipe(pager, width - 10, width / 4, y);
		assertEquals(width, pager.getScrollX());

		// Drags right by about width/3 from width, leaving the scroll near two thirds of the
		// width, which still rounds to page 1.
		swipe(pager, 10, width / 3, y);
		assertEquals(width, pager.getScrollX());

		// Drags right by width-20, leaving the scroll near 20, which rounds to page 0.
		swipe(pager, 10, width - 10, y);
		assertEquals(0, pager.getScrollX());
	}

	private void swipe(View view, int fromX, int toX, int y) {
		long down = SystemClock.uptimeMillis();
		// Every event shares the down time. The ten moves come 100 ms apart, keeping the drag
		// slow.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, y, 0));
		}
		// The up event makes Pager.onTouchEvent round the scroll to a page and start
		// smoothScrollTo toward it.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, toX, y, 0));
		// the settling scroll ends by itself; the next frame drawn shows where
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.computeScroll();
	}
}
