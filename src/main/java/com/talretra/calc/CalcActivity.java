/*
 * Drives a button-based calculator screen: each key press edits an expression string, and the
 * equals key hands it to a stringToDouble evaluator with a degree/radian flag, shows the result
 * and records it in History. A ViewFlipper, switched by three action-bar tabs, holds the
 * calculator, a history list whose entries can be tapped back into the input, and a CoverFlow
 * theme picker that restyles the buttons. The default SharedPreferences carry the shown page
 * ("lcs"), the theme ("style") and the history entries ("history"+i, "historyL") across restarts.
 * onCreate must run first, since every handler uses the views and arrays it sets up.
 */
package com.talretra.calc;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.text.InputType;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galtatra.pagingscroller.Pager;
import com.talretra.java.micalc.stringToDouble;

public class CalcActivity extends FragmentActivity implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {

	/**
	 * Layouts inflated in order and added as pages of the Pager.
	 */
	private static int[] pages = { R.layout.page1, R.layout.page2 };
	private Button[] btns;
	/**
	 * Parallel to btns: btns[i] is the view with id btnId[i], so an index found in one array is
	 * valid in the other.
	 */
	private static int[] btnId = { R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
			R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9, R.id.btnCE, R.id.btnC, R.id.btnDivide,
			R.id.btnDot, R.id.btnE, R.id.btnMinus, R.id.btnPlus, R.id.btnX, R.id.btnPow, R.id.btnPar1,
			R.id.btnPar2, R.id.btnCos, R.id.btnSin, R.id.btnTan, R.id.btnLog, R.id.btnLog10, R.id.btnRoot,
			R.id.btnPie, R.id.btnCot, R.id.btne, R.id.btnaCos, R.id.btnaSin, R.id.btnaTan,
			R.id.btnPrecent, R.id.btnDedRad
			};



	private ViewFlipper vf;
	private EditText editxt;
	private Pager scroller;
	/**
	 * Expression being built; the text field mirrors it after every press except equals, which
	 * shows the result instead.
	 */
	private StringBuilder mMathString;
	/**
	 * Starts at -1, and the first press that is not equals sets it to 3; equals sets it to 0 and
	 * each later press adds one, so it equals 1 only on the first press after a result.
	 */
	private int EclickedCounter = -1; // to know when to add to field
	/**
	 * Index matches both the CoverFlow position and the stored "style" value.
	 */
	private styleHolder[] styleArr = new styleHolder[3];
	private int historyLength;
	private ListView listView;
	private stringToDouble stb;
	private History hist;

	private boolean portrait=true; // for coverflow

	/**
	 * Passed to calculate; the Deg/Rad key toggles it, and it starts in degree mode.
	 */
	private boolean rad = false;

	private SharedPreferences app_preferences;

	private CoverFlow coverFlow;

	private ActionBar bar;
	private ActionBar.Tab tabCalc;


	/**
	 * Masks out the size bits; the size constants ascend, so >= XLARGE also matches any larger
	 * size class.
	 */
	public static boolean isXLargeScreen(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	// ====================================  On Create ================================
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		app_preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Landscape when wider than tall; this is checked only here, and the theme tab uses it for
		// CoverFlow spacing.
		if (getWindowManager().getDefaultDisplay().getWidth()>getWindowManager().getDefaultDisplay().getHeight())
			portrait=false;
		else
			portrait=true;


		stb = new stringToDouble();
		btns = new Button[btnId.length]; mMathString = new StringBuilder();
		hist = new History(this); vf = (MyViewFlipper) findViewById(R.id.vf1);
		listView = (ListView) findViewById(R.id.listView1);
		editxt = (EditText)findViewById(R.id.Etxt);
		editxt.setTextColor(Color.parseColor("#E6E6E6"));
		// TYPE_NULL keeps the soft keyboard from opening, so the field is filled only from
		// button presses.
		editxt.setInputType(InputType.TYPE_NULL);



		bar = getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);


		tabCalc = bar.newTab().setText("Calculator");
		tabCalc.setTabListener(new MyTabListener(this, 0));
		bar.addTab(tabCalc);


		ActionBar.Tab tabHistory =  bar.newTab().setText("History");
		tabHistory.setTabListener(new MyTabListener(this, 1));
		bar.addTab(tabHistory);


		ActionBar.Tab tabTheme =  bar.newTab().setText("Theme");
		tabTheme.setTabListener(new MyTabListener(this, 2));
		bar.addTab(tabTheme);


		styleArr[0] = new styleHolder(R.drawable.button_grey_wp,
				R.drawable.button_grey_light_wp, R.drawable.button_green_wp);
		styleArr[1] = new styleHolder(R.drawable.button_grey, R.drawable.button_blue,
				R.drawable.button_red, R.drawable.button_green, R.drawable.button_yellow);
		styleArr[2] = new styleHolder(R.drawable.cb_button_black, R.drawable.cb_button_blue,
				R.drawable.cb_button_red, R.drawable.cb_button_green, R.drawable.cb_button_yellow);

		scroller = (Pager) findViewById(R.id.scrollView);

		vf.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_enter));

		// Reopens the page that was showing when the app last stored "lcs".
		vf.setDisplayedChild(app_preferences.getInt("lcs", 0));


		LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		for (int i = 0 ; i < pages.length ; i++) {
			View pageView = layoutInflater.inflate(pages[i], null);
			scroller.addPage(pageView);
		}

		// Every id in btnId must exist in the main layout, otherwise findViewById returns null and
		// setting the listener throws.
		for (int i = 0 ; i < btns.length ; i++) {
			btns[i] = (Button)this.findViewById(btnId[i]);
			btns[i].setOnClickListener(this);
		}

		// Only the four trig keys get long-click handling.
		for (int i = 0 ; i < btns.length ; i++) {
			if (isCST(btns[i].getText())) 
				btns[i].setOnLongClickListener(this);
		}



		// Reapplies the saved theme; changeStyle also writes the value back.
		changeStyle(app_preferences.getInt("style", 0));


		// Rebuilds history from the entries saved by onPause or onBackPressed.
		historyLength = app_preferences.getInt("historyL", 0);
		for (int i = 0; i < historyLength; i++) {
			hist.addFromHistory(app_preferences.getString("history"+i, ""));
		}


		// The adapter wraps the array snapshot from getHis, so new results show only after the
		// History tab builds a fresh adapter.
		ArrayAdapter<String> arrad = new ArrayAdapter<String> (this,android.R.layout.simple_list_item_1, hist.getHis());
		listView.setAdapter(arrad);

		coverFlow = (CoverFlow) findViewById(R.id.coverflowl);
		ImageAdapter coverImageAdapter =  new ImageAdapter(this);
		coverFlow.setAdapter(coverImageAdapter);
		coverFlow.setSpacing(-100);
		coverFlow.setAnimationDuration(1000);
		coverFlow.setOnItemClickListener(this);
		coverFlow.setOnTouchListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int pos, long id) {
				onItemClickListener(v);
			}
		});

		System.out.println(hist.toString()+" history");
	}

	// ============================ On Item Click ===========================
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		System.out.println("Click"+position);
		// Positions 0 to 2 map directly onto styleArr; the choice is applied, the calculator page
		// is stored as "lcs", and its tab is selected.
		if (position<styleArr.length) {
			SharedPreferences.Editor editor = app_preferences.edit();
			changeStyle(position);
			editor.putInt("lcs", 0);
			bar.selectTab(tabCalc);
			editor.commit();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}


	//================================== On Item Click From Listener ========================
	public boolean onItemClickListener(View v) {
		String str = String.valueOf(((TextView)v).getText());
		// Entries look like "result\n =expression", so the text before the first newline is the
		// bare result; tapping "12\n =3*4" appends "12".
		mMathString.append(str.substring(0,str.indexOf("\n")));
		editxt.setText(mMathString);
		bar.selectTab(tabCalc);
		return false;
	}

	// ======================================On Long Click ==================================
	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long press unconsumed, so the normal click still follows and
		// appends the function name after this "a"; a long press on Cos gives "acos(".
		mMathString.append("a");
		return false;
	}

	// =========================================  On Click ====================================
	@Override
	public void onClick(View v) {
		boolean Eclicked = false; // set when E is clicked, the result is then shown instead of the input
		boolean error = false; // if error is true put "error" in edit text
		switch (v.getId()) {
			// function buttons
			case R.id.btnSin:
				mMathString.append("sin(");
				break;
			case R.id.btnCos:
				mMathString.append("cos(");
				break;
			case R.id.btnTan:
				mMathString.append("tan(");
				break;
			case R.id.btnPar2:
				mMathString.append(")");
				break;
			case R.id.btnaSin:
				mMathString.append("asin(");
				break;
			case R.id.btnaCos:
				mMathString.append("acos(");
				break;
			case R.id.btnaTan:
				mMathString.append("atan(");
				break;
			case R.id.btnCot:
				mMathString.append("cot(");
				break;
			case R.id.btnLog:
				mMathString.append("log(");
				break;
			case R.id.btnLog10:
				mMathString.append("log10(");
				break;
				// normal buttons
			case R.id.btnCE:
				// Removes one character only while the field reports a selection position.
				if (mMathString.length() > 0 && editxt.getSelectionStart()!=-1){
					mMathString.deleteCharAt(mMathString.length()-1);
				}
				break;
			case R.id.btnC:
				if (mMathString.length() > 0)
					mMathString.delete(0,mMathString.length());
				break;
			case R.id.btnPlus:
				if (mMathString.length() > 0)
					mMathString.append('+');
				break;
			case R.id.btnMinus:if (mMathString.length() > 0)
				mMathString.append('-');
			break;
			case R.id.btnX:
				if (mMathString.length() > 0)
					mMathString.append('*');
				break;
			case R.id.btnDivide:
				if (mMathString.length() > 0)
					mMathString.append('/');
				break;
			case R.id.btnDot:
				if (mMathString.length() > 0)
					mMathString.append('.');
				break;
			// Does nothing on an empty expression, so the history never gets blank entries.
			case R.id.btnE: // show result and reset all
				if (mMathString.length() > 0) {
					String m = mMathString.toString();
					m.toLowerCase();
					double value = 0;
					try {
						// On an exception, value stays 0, so "0" is recorded and becomes the new
						// input, while the field is then overwritten with "Error".
						value = stb.calculate(m, rad);
					} catch (Exception e) {
						System.out.println("Error in math " + m);
						error = true;
					}
					String result = Double.toString(value);
					// Strips a trailing ".0": 12.0 becomes "12.0" and then "12", while "2.5" is
					// kept as it is.
					if (result.charAt(result.length()-1)=='0' && result.charAt(result.length()-2)=='.')
						result =result.substring(0,result.length()-2);
					editxt.setText(result);
					hist.addToHis(result, m);
					// The result replaces the expression, so a following operator continues from
					// it.
					mMathString.delete(0, mMathString.length());
					mMathString.append(result);
					Eclicked = true;
					EclickedCounter = 0;
				}
				break;

			case R.id.btnDedRad:
				int k = 0;
				for (k = 0; k < btns.length ; k++) {
					// Finds this key's index in btns so its label can be read and flipped; the
					// label is the only record of the current mode besides rad.
					if (btnId[k]==R.id.btnDedRad)
						break;
				}
				if (btns[k].getText().equals("Deg")) {
					btns[k].setText("Rad");
					rad=true;
				} else if (btns[k].getText().equals("Rad")) {
					btns[k].setText("Deg");
					rad=false;
				}

				break;

			// Digits and the remaining keys append their label text unchanged.
			default:
				mMathString.append(((Button) v).getText());
				break;
		}

		if (error)
			editxt.setText("Error");

		if (!Eclicked) {
			editxt.setText(mMathString);

			// After a result the counter counts presses up from 0; before any result it is fixed
			// at 3 and, since the next press adds one, it never reaches 1 by counting.
			if (EclickedCounter != -1) {
				EclickedCounter++;
			}
			else {
				EclickedCounter = 3;
			}
		}

		// a digit pressed right after a result starts a new number
		if (this.isNum(((Button) v).getText())
				&& EclickedCounter==1 ) {
			// Keeps only the last character, the digit just typed: after result "12", pressing 5
			// first gives "125", and this cuts it to "5".
			mMathString.delete(0,mMathString.length()-1);
			editxt.setText(mMathString);
		}

	}



	// ======================================= On Pause==========================================
	@Override
	public void onPause() {
		super.onPause();

		// Saves every entry as "history0", "history1", … plus the count, which is the layout
		// onCreate reads back.
		SharedPreferences.Editor editor = app_preferences.edit();
		String[] arr = hist.getHis();
		for (int i = 0; i < arr.length; i++) {
			editor.putString("history"+i, arr[i]);
			System.out.println("save onPause "+i +" "+arr[i]);
		}
		editor.putInt("historyL", arr.length);
		editor.commit();

		System.out.println("pause");
	}

	// ====================================== On Back Pressed==============================
	@Override
	public void onBackPressed() {
		SharedPreferences.Editor editor = app_preferences.edit();
		// On the calculator page, back saves history and sends the task to the background without
		// finishing the activity; on any other page it returns to the calculator tab.
		if (vf.getDisplayedChild() == 0) {
			String[] arr = hist.getHis();
			for (int i = 0; i < arr.length; i++) {
				editor.putString("history"+i, arr[i]);
				System.out.println("save onBack "+i +" "+arr[i]);
			}
			editor.putInt("historyL", arr.length);
			moveTaskToBack(true);
		}
		else
		{
			bar.selectTab(tabCalc);
			editor.putInt("lcs", 0);
		}

		editor.commit();

	}

	// =================================== On Create Option Menu ==============================
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}


	// ====================================== On Options Item Selected ===========================
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		SharedPreferences.Editor editor = app_preferences.edit();

		switch(item.getItemId()) {
			// Empties the in-memory list and wipes every stored preference, so the saved theme and
			// page are reset along with the history.
			case R.id.clearHistory:
				hist.removeAll();
				editor.clear();
				break;
		}
		editor.commit();

		return true;
	}

	// ===================================== Theme selector + style changer ===========================
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;

		private Integer[] mImageIds =	{
				R.drawable.skin1,
				R.drawable.skin2,
				R.drawable.skin3
		};

		private ImageView[] mImages;

		public ImageAdapter(Context c) {
			mContext = c;
			mImages = new ImageView[mImageIds.length];
		}

		public int getCount() {
			return mImageIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is built on every call and convertView is ignored.
			ImageView imageView = new ImageView(mContext);

			if (position < mImageIds.length) {
				imageView.setImageResource(mImageIds[position]);

				Display display = getWindowManager().getDefaultDisplay();
				// Two thirds of the display size: for a width of 480, 480/2 + 480/6 gives 240 + 80
				// = 320.
				int width = display.getWidth()/2 + display.getWidth()/6;
				int height = display.getHeight()/2 + display.getHeight()/6;
				imageView.setLayoutParams(new Gallery.LayoutParams(width, height));
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				((BitmapDrawable) imageView.getDrawable()).setAntiAlias(true);
			}

			return imageView;
		}

		/**
		 * Halves the scale for each step away from the centre: offset 0 gives 1, offset 2 gives
		 * 0.25.
		 */
		public float getScale(boolean focused, int offset) {
			return Math.max(0, 1.0f / (float)Math.pow(2, Math.abs(offset)));
		}

	}


	/**
	 * Saves the index even when it is out of range, but repaints only when it has an entry in
	 * styleArr.
	 */
	public void changeStyle(int style) {
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putInt("style", style);
		editor.commit();


		if (style<styleArr.length)
			for (int i = 0 ; i < btns.length ; i++) {
				// The order of checks matters: labels such as "e" or "log10" take the operator
				// background before the first-character digit test, and any label no test matches
				// gets the normal background.
				if (this.isOperator(btns[i].getText())) 
					btns[i].setBackgroundResource(styleArr[style].getOp());
				else if (this.isNum(btns[i].getText().charAt(0)))
					btns[i].setBackgroundResource(styleArr[style].getNormal());
				else if (this.isSpecial(btns[i].getText()))
					btns[i].setBackgroundResource(styleArr[style].getSpecial());
				else if (btns[i].getText().equals("C"))
					btns[i].setBackgroundResource(styleArr[style].getDel());
				else if (btns[i].getText().equals("="))
					btns[i].setBackgroundResource(styleArr[style].getEqual());
				else btns[i].setBackgroundResource(styleArr[style].getNormal());
			}
	}

	//===================================== checking if this button is capable of long click which is cst pop up =======================
	// The inverse keys are left out, since their labels already start with "a".
	private boolean isCST(CharSequence s) {
		// Takes the capitalised key labels, not the lowercase text appended to the expression.
		return	s.equals("Cos") || s.equals("Sin") || s.equals("Tan")
				|| s.equals("Cot");
	}

	//========================================= checks if this is a digit button (1-9) ==============================
	private boolean isNum(CharSequence s) {
		return	s.equals("1") || s.equals("2") || s.equals("3")
				|| s.equals("4") || s.equals("5") || s.equals("6") || s.equals("7") || s.equals("8") || s.equals("9");
	}
	/**
	 * Picks which keys get the special background in changeStyle.
	 */
	private boolean isSpecial(CharSequence s) {
		return	s.equals("Hist") || s.equals("Del") || s.equals("CE") || s.equals("Ans");
	}

	private boolean isOperator(CharSequence s) {
		return	s.equals("%") || s.equals("+") || s.equals("-") || s.equals("\u00f7") || s.equals("\u00d7") || s.equals("^") || s.equals("Cos") || s.equals("Sin") || s.equals("Tan")
				|| s.equals("aCos") || s.equals("aSin") || s.equals("aTan") || s.equals("Cot") || s.equals("log10") || s.equals("log") || s.equals("\u221a") 
				|| s.equals("(") || s.equals(")") || s.equals("\u03c0") || s.equals("e");
	}

	//========================================= checks if this character is a digit ==============================
	private boolean isNum(char s) {
		// Unlike the string version, this also accepts '0'; changeStyle uses it on a label's first
		// character.
		return	s=='1' || s=='2' || s=='3' ||s=='4' || s=='5' || s=='6' || s=='7' || s=='8' || s=='9' || s=='0';
	}


	//====================================== get button id so we can get the button ==========================
	public int getBtnI(int id) {
		// Linear search over btnId; returns the matching index into btns, or -1 when no key has
		// that id.
		int i = 0;
		for (i = 0 ; i < btnId.length ; i++) {
			if (btnId[i]==id)
				return i;
		}	
		return -1;
	}

	/**
	 * pageNum is both the ViewFlipper child to show and the value stored as "lcs".
	 */
	protected class MyTabListener implements ActionBar.TabListener {
		int pageNum;
		FragmentActivity frag;
		public MyTabListener(FragmentActivity frag, int num) {
			this.pageNum=num;
			this.frag = frag;
		}
		@SuppressWarnings("deprecation")
		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
		@SuppressWarnings("deprecation")
		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

			SharedPreferences.Editor editor = app_preferences.edit();
			// A tab number with no matching child is ignored, but the editor is still committed.
			if (vf.getChildCount()>pageNum) {
				vf.setDisplayedChild(pageNum);

				if (pageNum==0) {
					editor.putInt("lcs", 0);
				}
				if (pageNum==1) {

					// A new adapter over a fresh getHis snapshot is needed because the earlier
					// adapter holds an older array.
					ArrayAdapter<String> arrad = new ArrayAdapter<String> (frag,android.R.layout.simple_list_item_1, hist.getHis());
					listView.setAdapter(arrad);

					vf.setDisplayedChild(1);
					editor.putInt("lcs", 1);
					System.out.println(hist.toString()+" history");
				}
				if (pageNum==2) {
					editor.putInt("lcs", 2);

					// Orientation comes from the flag set in onCreate.
					if (portrait)
					coverFlow.setSpacing(-40);
					else coverFlow.setSpacing(-100);
				}
			}
			editor.commit();

		}
		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}

	}


}
