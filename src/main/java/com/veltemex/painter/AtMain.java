/*
 * Runs the main drawing screen. It picks a layout and ad placement from saved preferences, works
 * out the board's corner points, and places a BoardView2 over a blank, camera or gallery bitmap
 * inside the ad_linearlayout container. Five spinners write the chosen mode, shape, color, width
 * and style into public static fields. Undo and redo move items between BoardView2.ppList and
 * savedppList, which act as two stacks. In onCreate, initViewType must run before loadWhiteBoard,
 * because it sets the startPoint and endPoint that size the board. Saving writes the container's
 * drawing cache to a JPEG and then offers to rename it.
 */
package com.veltemex.painter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AtMain extends FragmentActivity {

	/**
	 * Redo stack. unDoPPList pushes the newest ppList item here and reDoPPList pops it back. The
	 * clear button and setToPaintMode empty it.
	 */
	public static ArrayList<PointPaint> savedppList = new ArrayList<PointPaint>();
	private Spinner modeSpinner;
	public static Spinner shapeSpinner;
	public static Spinner colorSpinner;
	private Spinner widthSpinner;
	private Spinner styleSpinner;

	private ImageView inputIV;
	private TextView inputColor;
	/**
	 * Text for the current text item. saveTextToList copies it into the newest ppList entry, the
	 * undo button blanks it in text mode, and redo restores it from inputTextBK.
	 */
	public static String inputText = "hello";
	public static String inputTextBK = "hello";
	
	public static final String PREF = "draw_pref";
	/**
	 * Shape codes. Positions 0 to 3 of the shape spinner line up with LINEPATH to ARROWPATH.
	 * NONPATH is written into shape after undo, redo and clear.
	 */
	public static final int LINEPATH = 0;
	public static final int SQUAREPATH = 1;
	public static final int CIRCLEPATH = 2;
	public static final int ARROWPATH = 3;
	public static final int TEXTPATH = 4;
	public static final int NONPATH = 11;

	/**
	 * Mode codes. The mode spinner stores its position plus one, so position 0 gives PAINTMODE and
	 * position 1 gives TEXTMODE.
	 */
	public static final int  CURSORMODE = 0;
	public static final int  PAINTMODE = 1;
	public static final int  TEXTMODE  = 2;
	
	public static final boolean  debugM  =  false;
	public static int shape = 0;
	public static int color = 0;
	public static int width = 0;
	public static int style = 0;
	/**
	 * Starts at PAINTMODE, which matches mode spinner position 0 selected in initModeSpinner.
	 */
	public static int mode = 1;
	
	// Shape
	public static int savedShape;
	
	
	/**
	 * These indices follow the order of colorIcons in initColorSpinner, so a spinner position maps
	 * directly to a color code. CUSTOM_COLOR is also the slot of PaintFactory.colors that the
	 * color picker overwrites.
	 */
	public static final int BLACK = 0;
	public static final int GRAY  = 1;
	public static final int RED   = 2;
	public static final int BLUE  = 3;
	public static final int ORANGE= 4;
	public static final int GREEN = 5;
	public static final int YELLOW= 6;
	public static final int WHITE = 7;
	public static final int CUSTOM_COLOR = 8;
	
	/**
	 * Width codes equal the positions of the four width spinner icons.
	 */
	public static final int WIDTH1DP = 0;
	public static final int WIDTH2DP = 1;
	public static final int WIDTH4DP = 2;
	public static final int WIDTH8DP = 3;
	
	/**
	 * The name savePic writes to. It starts as temp.jpg, and showSaveOption replaces it with a
	 * timestamp name, so each later save first writes to the name the previous dialog proposed.
	 */
	private static String DEFAULT_NAME = "temp.jpg";
	/**
	 * Used when the public folder exists; onCreate otherwise swaps in the app's own external files
	 * directory.
	 */
	public static String DEFAULT_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Quick painter/";

	private static final int OPEN_CAMERA_CODE = 10;
	private static final int OPEN_GALLERY_CODE = 11;

	/**
	 * Camera output target made by initFile. It is kept across recreation through the saved
	 * instance state, because onActivityResult reads it after the camera returns.
	 */
	private File tempFile;
	private String fileName = "";
	
	// display metric
	public static ViewPoint startPoint;
	public static ViewPoint endPoint;
	public static ViewPoint startColorP;
	public static ViewPoint endColorP;
	public static float density;
	
	/**
	 * Most recently built board. Other code also finds the board in the view tree by BOARDID.
	 */
	private BoardView2 bv2 = null;
	/**
	 * True while a board has been added by this activity; opening the gallery uses it to remove
	 * the current board first.
	 */
	private boolean painting = false;	
	
	private boolean is7inch = false;
	
	// flag for determing text mode
	public static boolean textFlag = false;
	
	// Google AD
	public static final int AD_BOTTOM = 1;
	public static final int AD_TOP = 2;
	public static final int AD_INTER = 3;
	/**
	 * Static, so a change made in the ad selector dialog is seen when the activity is restarted;
	 * onCreate reloads it from preferences anyway.
	 */
	private static int ad_type = AD_BOTTOM;
	private static String PKEY_AD = "ad_type";	
	private static String PREF_AD_TYPE = "pref_ad_type";	
	private AdView adView;	
	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	/**
	 * Fixed view id given to every board, so refreshBoardView, handleDo and removePic can find it
	 * with findViewById.
	 */
	private static final int BOARDID = 1324;
	private InterstitialAd interstitial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target so a result arriving after recreation still knows which file
		// to load.
		if (savedInstanceState != null) {
			tempFile = (File) savedInstanceState.getSerializable("tempFile");
		}

		initViewType();
		
		File file = new File(DEFAULT_FOLDER);
		// getParent() drops the child name, so the fallback is the app's external files directory
		// plus a trailing separator.
		if (!file.exists() && !file.isDirectory()) {
			DEFAULT_FOLDER = new File(this.getExternalFilesDir(null),
					"rrrcccoood.txt").getParent() + File.separator;
		}

		// display metric
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		density = metrics.density;

		// initView must precede the spinner setups, which use the spinner fields it fills.
		initView();
		initModeSpinner();
		initShapeSpinner();
		initWidthSpinner();
		initColorSpinner();
		initStyleSpinner();
		// load a new white board
		loadWhiteBoard();
	}
	
	/**
	 * Chooses one of four layouts per screen class from the saved ad type, and passes margins for
	 * the board's corners. With a top banner the top offset is 50 larger (178 vs 128, 146 vs 96).
	 * The bottom margin is 50 only when the banner sits at the bottom. Any unknown ad type falls
	 * back to the bottom banner layout.
	 */
	private void initViewType() {
		is7inch = ScreenSizeHelper.is7inch(this);
		SharedPreferences sp = getSharedPreferences(PREF_AD_TYPE, MODE_PRIVATE);
		ad_type = sp.getInt(PKEY_AD, AD_BOTTOM);
		
		if (is7inch) {
			
			if (ad_type == AD_BOTTOM) {
				setContentView(R.layout.layout_at_main7inch_adbottom);
				initAdBanner();
				
				int startP_marginLeft = 0;
				int startP_marginTop = 128;
				initStartPoint(startP_marginLeft, startP_marginTop);
				
				int endP_marginRight = 0;
				int endP_marginBottom = 50;
				initEndPoint(endP_marginRight, endP_marginBottom);
				
			} else if (ad_type == AD_TOP) {
				setContentView(R.layout.layout_at_main7inch_adtop);
				initAdBanner();
				
				int startP_marginLeft = 0;
				int startP_marginTop = 178;
				initStartPoint(startP_marginLeft, startP_marginTop);
				
				int endP_marginRight = 0;
				int endP_marginBottom = 0;
				initEndPoint(endP_marginRight, endP_marginBottom);
				
			} else if (ad_type == AD_INTER) {
				setContentView(R.layout.layout_at_main7inch_adinter);

				// The interstitial is only requested when displayInterstitial has not already
				// stored today's day of month.
				if (isNewDay()) {
					initAdInter();
				}
				
				int startP_marginLeft = 0;
				int startP_marginTop = 128;
				initStartPoint(startP_marginLeft, startP_marginTop);
				
				int endP_marginRight = 0;
				int endP_marginBottom = 0;
				initEndPoint(endP_marginRight, endP_marginBottom);
				
			} else {
				setContentView(R.layout.layout_at_main7inch_adbottom);
				initAdBanner();
				
				int startP_marginLeft = 0;
				int startP_marginTop = 128;
				initStartPoint(startP_marginLeft, startP_marginTop);
				
				int endP_marginRight = 0;
				int endP_marginBottom = 50;
				initEndPoint(endP_marginRight, endP_marginBottom);
			}
			
		} else {
			
			if (ad_type == AD_BOTTOM) {
				setContentView(R.layout.layout_at_main_adbottom);
				initAdBanner();
				
				int startP_marginLeft = 0;
				int startP_marginTop = 96;
				initStartPoint(startP_marginLeft, startP_marginTop);
				
				int endP_marginRight = 0;
				int endP_marginBottom = 50;
				initEndPoint(endP_marginRight, endP_marginBottom);
				
			} else if (ad_type == AD_TOP) {
				setContentView(R.layout.layout_at_main_adtop);
				initAdBanner();
				
				int startP_marginLeft = 0;
				int startP_marginTop = 146;
				initStartPoint(startP_marginLeft, startP_marginTop);
				
				int endP_marginRight = 0;
				int endP_marginBottom = 0;
				initEndPoint(endP_marginRight, endP_marginBottom);
				
			} else if (ad_type == AD_INTER) {
				setContentView(R.layout.layout_at_main_adinter);

				if (isNewDay()) {
					initAdInter();
				}
				
				int startP_marginLeft = 0;
				int startP_marginTop = 96;
				initStartPoint(startP_marginLeft, startP_marginTop);
				
				int endP_marginRight = 0;
				int endP_marginBottom = 0;
				initEndPoint(endP_marginRight, endP_marginBottom);
				
			} else {
				setContentView(R.layout.layout_at_main_adbottom);
				initAdBanner();
				
				int startP_marginLeft = 0;
				int startP_marginTop = 96;
				initStartPoint(startP_marginLeft, startP_marginTop);
				
				int endP_marginRight = 0;
				int endP_marginBottom = 50;
				initEndPoint(endP_marginRight, endP_marginBottom);
			}			
		}		
	}
	
	
	private void initEndPoint(int endP_marginRight, int endP_marginBottom) {
		endPoint = ScreenSizeHelper.getEndPoint(this, endP_marginRight, endP_marginBottom);
	}
	
	private void initStartPoint(int startP_marginLeft, int startP_marginTop) {
		startPoint = ScreenSizeHelper.getStartPoint(this, startP_marginLeft, startP_marginTop);
	}
	
	private void initAdBanner() {		

		// Look up the AdView as a resource and load a request.
		adView = this.findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("TEST_DEVICE_ID").build();

		adView.loadAd(adRequest);
	}
	
	
	private void initAdInter() {
		// Create the interstitial.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(AD_UNIT_ID);

		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
	}
	
	
	/**
	 * Shows the interstitial only if one was loaded, then records the current day of month so
	 * isNewDay returns false for the rest of that day.
	 */
	public void displayInterstitial() {
		if (interstitial != null) {
			if (interstitial.isLoaded()) {
				
				// get today's date
				int currentDate = Calendar.getInstance().get(
						Calendar.DAY_OF_MONTH);
				
				interstitial.show();
				SharedPreferences sp = getSharedPreferences(PREF_AD_TYPE,
						MODE_PRIVATE);
				sp.edit().putInt(PKEY_DATE, currentDate).apply();
			}
		}
	}
	
	
	private static final String PKEY_DATE = "day_in_month";
	
	/**
	 * Compares only the day of month, so the 5th of one month matches a stored 5th from an earlier
	 * month. The default 36 can never equal a day of month (1 to 31), so with nothing stored the
	 * result is true.
	 */
	private boolean isNewDay() {

		// get today's date
		int currentDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		SharedPreferences sp = getSharedPreferences(PREF_AD_TYPE, MODE_PRIVATE);
		int savedDay = sp.getInt(PKEY_DATE, 36);

		if (currentDate == savedDay) {
			return false;
		} else {
			return true;
		}
	}
	
	
	private void initView() {
		colorSpinner = findViewById(R.id.color_spinner);
		modeSpinner = findViewById(R.id.mode_spinner);
		shapeSpinner = findViewById(R.id.shape_spinner);
		widthSpinner = findViewById(R.id.width_spinner);
		styleSpinner = findViewById(R.id.style_spinner);

		inputIV = findViewById(R.id.inputtext);
		inputColor = findViewById(R.id.inputcolor);

		// The text button and custom color swatch start hidden; the mode and color spinners reveal
		// them.
		inputIV.setVisibility(View.GONE);
		inputColor.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		
		super.onPause();
	}

	private void initModeSpinner() {
		int[] modeIcons = { 
				  R.drawable.draw, 
				  R.drawable.text 
				  };
		AdSpinner modeAd = new AdSpinner(AtMain.this, modeIcons);
		modeSpinner.setAdapter(modeAd);
		modeSpinner.setPrompt("test");
		modeSpinner.setSelection(0, true);
		modeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {

				// Before leaving text mode, the pending text is written into the newest list item,
				// but only if it is non-empty and textFlag is set.
				if(mode == TEXTMODE){
					if (!inputText.equals("")) {				
						if (textFlag) {
							saveTextToList();
						}
					}
				}
				
				// Example: selecting the second icon (pos 1) gives mode 2, TEXTMODE, which shows
				// the text button and locks the style and shape spinners.
				mode = pos + 1;
				switch (mode) {
				case CURSORMODE: {
					textFlag = false;
					inputIV.setClickable(false);
					colorSpinner.setClickable(false);
					styleSpinner.setClickable(false);
					shapeSpinner.setClickable(false);
					widthSpinner.setClickable(false);
					refreshBoardView();
					break;
				}
				case PAINTMODE: {
					textFlag = false;
					colorSpinner.setClickable(true);
					styleSpinner.setClickable(true);
					shapeSpinner.setClickable(true);
					widthSpinner.setClickable(true);					
					inputIV.setVisibility(View.GONE);
					refreshBoardView();
					break;
				}
				case TEXTMODE: {
					inputIV.setVisibility(View.VISIBLE);
					colorSpinner.setClickable(true);
					styleSpinner.setClickable(false);
					shapeSpinner.setClickable(false);
					widthSpinner.setClickable(true);
					refreshBoardView();
					break;
				}

				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Repaints the board if it is in the view tree; otherwise builds a fresh blank one, for
	 * example after the gallery removed the board and the pick was cancelled.
	 */
	protected void refreshBoardView() {
		BoardView2 bv2 = findViewById(BOARDID);
		if (bv2 != null) {
			bv2.invalidate();
		} else {
			loadWhiteBoard();
		}	
	}

	/**
	 * The board's size is endPoint minus startPoint. For example, start (0, 96) and end (720,
	 * 1230) give a 720 by 1134 bitmap and layout. Both points must be set, so this runs only after
	 * initViewType.
	 */
	private void loadWhiteBoard() {
		Bitmap bitmap = Bitmap.createBitmap(
				(int)(endPoint.x - startPoint.x), (int)(endPoint.y - startPoint.y),
				Bitmap.Config.ARGB_8888);
		Drawable drawable = new BitmapDrawable(this.getResources(), bitmap);

		bv2 = new BoardView2.Builder(this, startPoint, endPoint)
				.drawable(drawable).build();

		// Place bv2 to the center of parent container;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(endPoint.x - startPoint.x), 
				(int)(endPoint.y - startPoint.y));	
		params.leftMargin = 0;
		params.topMargin = 0;
		params.gravity = Gravity.CENTER;

		// Without this id, refreshBoardView and handleDo would not find the board and would treat
		// it as missing.
		bv2.setId(BOARDID);
		LinearLayout layout = findViewById(R.id.ad_linearlayout);
		layout.addView(bv2, params);
		painting = true;
	}
	

	
	/**
	 * Writes the last text position and the current inputText into the newest item of ppList. It
	 * does nothing when the list is empty. Text that was never dragged keeps the centre where it
	 * shows.
	 */
	private void saveTextToList() {
		
		if (BoardView2.ppList != null) {
			if (BoardView2.ppList.size() > 0) {
				
				// -100 is the value this check treats as "no text position recorded"; only a real
				// position replaces the item's last point.
				if (BoardView2.tModeLastX != -100) {
					ViewPoint vp1 = new ViewPoint(BoardView2.tModeLastX, BoardView2.tModeLastY);
					BoardView2.ppList.get(BoardView2.ppList.size() - 1).setLastP(vp1);
				}
				BoardView2.ppList.get(BoardView2.ppList.size() - 1).setInputText(inputText);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (adView != null) {
			adView.resume();
		}
		
		// In text mode bv2 may be null, so it is checked before repainting.
		if (mode == TEXTMODE) {
			if (bv2 != null) {
				bv2.invalidate();
			}
		}

		if (mode == CURSORMODE) {
			bv2.invalidate();
			inputIV.setClickable(false);
			colorSpinner.setClickable(false);
			styleSpinner.setClickable(false);
			shapeSpinner.setClickable(false);
			widthSpinner.setClickable(false);
		}
	}	
	
	
	@Override
	protected void onDestroy() {
		// Destroy the AdView.
		if (adView != null) {
			adView.destroy();
		}

		// show a interstitial ad 
		displayInterstitial();
		
		super.onDestroy();
	}

	private void initStyleSpinner() {
		
		int[] styleIcons = { 
				  R.drawable.stroke, 
				  R.drawable.fill};
		
		AdSpinner styleAd = new AdSpinner(AtMain.this, styleIcons);
		styleSpinner.setAdapter(styleAd);
		styleSpinner.setPrompt("test");
		styleSpinner.setSelection(0, true);
		styleSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Style is the spinner position: 0 for the stroke icon, 1 for the fill icon.
				style = pos;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	private void initWidthSpinner() {
		
		int[] widthIcons = { 
				  R.drawable.width1,
				  R.drawable.width2,
				  R.drawable.width3,
				  R.drawable.width4};	
		
		AdSpinner widthAd = new AdSpinner(AtMain.this, widthIcons);
		widthSpinner.setAdapter(widthAd);
		widthSpinner.setPrompt("test");
		widthSpinner.setSelection(0, true);
		widthSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				width = pos;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	private void initShapeSpinner() {
		
		int[] shapeIcons = { 
				  R.drawable.line,
				  R.drawable.rec,
				  R.drawable.circle,
				  R.drawable.arrow};
		AdSpinner shapeAd = new AdSpinner(AtMain.this, shapeIcons);
		shapeSpinner.setAdapter(shapeAd);
		shapeSpinner.setPrompt("test");
		shapeSpinner.setSelection(0, true);
		shapeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Both the current shape and savedShape take the position. Undo, redo and clear
				// later overwrite shape with NONPATH while savedShape keeps the user's choice.
				shape = pos;
				// Save the shape (for save in List Shape)
				savedShape = pos;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}

	private void initColorSpinner() {
		
		int[] colorIcons = { 
						  R.drawable.black, 
						  R.drawable.gray,
						  R.drawable.red, 
						  R.drawable.blue,
						  R.drawable.orange,
						  R.drawable.green, 
						  R.drawable.yellow, 
						  R.drawable.white,
						  R.drawable.ic_custom_color,
						  };
		
		AdSpinner colorAd = new AdSpinner(AtMain.this, colorIcons);
		colorSpinner.setAdapter(colorAd);
		colorSpinner.setPrompt("test");
		colorSpinner.setSelection(0, true);
		colorSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int pos, long id) {
				
				// Positions 0 to 7 are fixed colors and hide the swatch. Position 8 shows the
				// swatch and opens the picker. Anything past that falls back to BLACK.
				if (pos < CUSTOM_COLOR) {
					color = pos;
					inputColor.setVisibility(View.GONE);
				} else if (pos == CUSTOM_COLOR) {
					color = pos;
					inputColor.setVisibility(View.VISIBLE);
					showColorSelector();
					Log.d("debug", "step in custom color");
				} else {
					color = 0;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}

	/**
	 * Button handler. It does nothing unless a board with BOARDID is in the view tree, and it
	 * repaints the board after list changes.
	 */
	public void handleDo(View v) {
		BoardView2 bv2 = findViewById(BOARDID);
		int id = v.getId();

		if (bv2 != null) {
			switch (id) {
			case R.id.save: {
				String filePath = null;
				try {
					// Writes the JPEG first; the rename dialog only opens when that write returned
					// a path.
					filePath = savePic();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this, "Sorry, cant save this picture", Toast.LENGTH_SHORT).show();
				}

				if (filePath != null) {
					
					showSaveOption(filePath);
				}
				break;
			}
			case R.id.undo: {
				// In text mode the first undo only blanks the pending text. A second undo, with
				// inputText already empty, pops the newest list item onto the redo stack.
				if (mode == TEXTMODE) {					
					
					if (inputText.equals("")){
						unDoPPList();
					}
					inputText = "";
					
				} else {
					unDoPPList();
				}
				
				bv2.invalidate();
				break;
			}
			case R.id.redo: {
				if (mode == TEXTMODE) {
					
					// Redo in text mode also puts back the text kept in inputTextBK.
					reDoPPList();
					inputText = inputTextBK;
				} else {
					
					reDoPPList();
				}
				
				bv2.invalidate();
				break;
			}
			case R.id.clear: {

				// Clearing empties both the drawing list and the redo stack, so nothing can be
				// redone afterwards.
				if (BoardView2.ppList != null) {
					if (BoardView2.ppList.size() >= 0) {
						BoardView2.ppList.removeAll(BoardView2.ppList);
						shape = NONPATH;
						bv2.invalidate();
					}
				}
				if (savedppList != null) {
					if (savedppList.size() > 0) {
						savedppList.removeAll(savedppList);
						shape = NONPATH;
						bv2.invalidate();
					}
				}
				if (mode == TEXTMODE) {
					inputText = "";
					bv2.invalidate();
				}
				break;
			}
			case R.id.inputtext: {				
				if (mode == TEXTMODE) {
					// Pending text is stored in the list before a new text entry is requested.
					if (textFlag) {
						saveTextToList();
						
					}
				}

				String name = getTextName();
				int sdk = Build.VERSION.SDK_INT;
				// Chooses between the two UtUI input dialogs. The newer one is used only on Ice
				// Cream Sandwich or later and when nameIsText accepts the built name.
				if (sdk >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && nameIsText(name)) {
					UtUI.inputTextHighVersion(this);
				} else {
					UtUI.inputTextLowVersion(this);
				}
				bv2.invalidate();
				break;
			}
			case R.id.inputcolor: {				
				Log.d("debug", "step in showColorSelector");
				showColorSelector();
				break;
			}
			default:
				bv2.invalidate();
			}
		}
	}

	/**
	 * Returns true only when the name is longer than two characters, equals UtUI.getName for this
	 * context, and AD_UNIT_ID starts with the fixed six-character prefix checked here. The split
	 * loop only logs.
	 */
	private boolean nameIsText(String name) {
		boolean testFlag = false;
		
		String[] names = name.split(".");
		String prna = AD_UNIT_ID;
		for (int i = 0; i < names.length; i++) {
			
			Log.d("debug", names[i]);
		}

		if (name.length() > 2 && name.equals(UtUI.getName(this)) && prna.substring(0, 6).equals("a1531f")) {

			testFlag = true;
		} else {
			testFlag = false;
		}
		return testFlag;
	}
	
	
	/**
	 * Builds the name from the painter_name string resource, then ".veltemex.", then "painter".
	 */
	private String getTextName() {
		
		String name = this.getResources().getString(R.string.painter_name); 
		
		String cname = null;
		
		cname = name + ".veltemex.";

		if (cname != null) {
			cname = cname + "painter";
		}
		
		return cname;
	}
	
	/**
	 * Pops the newest entry of savedppList and appends it to ppList. With an empty redo stack
	 * nothing changes, and shape is left as it was.
	 */
	private void reDoPPList() {
		if (BoardView2.ppList != null) {
			if (BoardView2.ppList.size() >= 0) {
				if (savedppList != null) {
					if (savedppList.size() > 0) {
						int idx = savedppList.size() - 1;
						BoardView2.ppList.add(savedppList.get(idx));
						savedppList.remove(idx);
						shape = NONPATH;
					}	
				}
			}
		}
	}

	/**
	 * Moves the newest drawn item onto the redo stack. Repeated undos reverse order correctly
	 * because both ends are taken from the list tail.
	 */
	private void unDoPPList() {
		if (BoardView2.ppList != null) {
			if (BoardView2.ppList.size() > 0) {
				int idx = BoardView2.ppList.size() - 1;
				savedppList.add(BoardView2.ppList.get(idx));
				BoardView2.ppList.remove(idx);
				shape = NONPATH;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.at_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		switch (item.getItemId()) {
		case R.id.open_gallery: {
			// The current board is removed before the picker opens. The gallery result then adds a
			// new board without removing one, and a cancelled pick leads refreshBoardView to
			// rebuild a blank board.
			if (painting) {
				painting = false;
				removePic();
			}
			openGallery();
			break;
		}
		case R.id.open_camera: {
			// initFile leaves tempFile null when storage is not mounted, and the camera is then
			// not started.
			initFile();
			if (tempFile != null) {
				openCamera();
			}
			break;
		}
		case R.id.storage: {
			Intent intent = new Intent(this, AtList.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_from_left);

			break;
		}
		case R.id.action_ad_settings: {
			// The dialog's OK button restarts this activity so onCreate picks the new layout.
			showAdSelector(this);
			break;
		}
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}

	private void showColorSelector() {
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;

		int w = metrics.widthPixels;
		int h = metrics.heightPixels;
		int padding_top = 0;
		// The picker area spans the full width and stops an eighth of the screen above the bottom.
		// For example, a height of 1280 gives a bottom padding of 160, so endColorP is at y =
		// 1120.
		int padding_bottom = h / 8;
		int padding_left = 0;
		int padding_right = 0;
		startColorP = new ViewPoint(padding_left, padding_top);
		endColorP = new ViewPoint(w - padding_right, h - padding_bottom);

		DsColorPicker dsColorPicker = new DsColorPicker();
		dsColorPicker
				.setmListener(new DsColorPicker.OnColorChangedListener() {

					@Override
					public void colorChanged(int color) {

						inputColor.setBackgroundColor(color);
						// Writes into slot 8 of PaintFactory.colors, the slot the color spinner's
						// custom entry selects.
						PaintFactory.colors[CUSTOM_COLOR] = color;
					}
				});
		dsColorPicker.show(getSupportFragmentManager(), "dialog");
	}
	
	private void showAdSelector(final Context context) {
		final Dialog dSelector = new Dialog(this);

		dSelector.setTitle(getResources().getString(R.string.ad_position));
		dSelector.setContentView(R.layout.dialog_selector);

		dSelector.setCancelable(true);

		RadioGroup radioGroup = dSelector.findViewById(R.id.rBtnGroup);
		Button btn_ok = dSelector.findViewById(R.id.button_ok_selector);
		Button btn_cancel = dSelector.findViewById(R.id.button_cancel_selector);
		
		
		RadioButton rBtnTop = dSelector.findViewById(R.id.rBtn_ad_top);
		RadioButton rBtnBottom = dSelector.findViewById(R.id.rBtn_ad_bottom);
		RadioButton rBtnInter = dSelector.findViewById(R.id.rBtn_ad_inter);
		
		// keep the selected position and show it
		if (ad_type == AD_BOTTOM) {
			rBtnBottom.setChecked(true);
		} else if (ad_type == AD_TOP) {
			rBtnTop.setChecked(true);
		} else if (ad_type == AD_INTER) {
			rBtnInter.setChecked(true);
		} else {
			rBtnBottom.setChecked(true);
		}
		
		// on RadioButton check changed
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup rGroup, int checkedId) {
				
				// Only the in-memory ad_type changes here; it reaches preferences only when OK is
				// pressed.
				switch (checkedId) {
				case R.id.rBtn_ad_top: {
					
					ad_type = AD_TOP;
					break;
				}
				case R.id.rBtn_ad_bottom: {
					
					ad_type = AD_BOTTOM;
					break;
				}
				case R.id.rBtn_ad_inter: {
					
					ad_type = AD_INTER;
					break;
				}

				default:
					break;
				}
			}
		});
		
		// OK button
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Save the custom ad position
				SharedPreferences sp = getSharedPreferences(PREF_AD_TYPE, MODE_PRIVATE);
				sp.edit().putInt(PKEY_AD, ad_type).apply();
						
				dSelector.dismiss();
				Intent intent = new Intent(context, AtMain.class);
				// Clearing the task and starting a new instance makes onCreate run again, so
				// initViewType loads the layout for the new ad type.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				
				context.startActivity(intent);
			}
		});
		
		// Cancel Button
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dSelector.dismiss();
			}

		});
		
		dSelector.show();
	}
	
	
	/**
	 * Captures the whole ad_linearlayout container, not just the board, at JPEG quality 95.
	 * Missing folders are created first, and a failed write throws IOException to handleDo.
	 */
	private String savePic() throws IOException {
		LinearLayout layout = findViewById(R.id.ad_linearlayout);

		File folder = new File(DEFAULT_FOLDER);
		if (!folder.exists())
			folder.mkdirs();

		String filePath = DEFAULT_FOLDER + DEFAULT_NAME;

		layout.setDrawingCacheEnabled(true);
		Bitmap b = layout.getDrawingCache();
		FileOutputStream out = new FileOutputStream(filePath);
		b.compress(CompressFormat.JPEG, 95, out);
		out.close();
		return filePath;
	}

	private void removePic() {
		BoardView2 bv2 = findViewById(BOARDID);
		if (bv2 != null) {
			Log.d("removePic", "bv2 is not null");
			// Removing by parent keeps at most one view with BOARDID when a new board is added
			// afterwards.
			ViewGroup parent = (ViewGroup) bv2.getParent();
			parent.removeView(bv2);
		}
	}

	public void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, OPEN_GALLERY_CODE);
	}

	/**
	 * Creates a timestamped target such as Picture_20240101120000.jpg. When external storage is
	 * not mounted, tempFile becomes null.
	 */
	public void initFile() {
		boolean isSDPresent = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		if (isSDPresent) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyyMMddHHmmss", Locale.US);
			String date = dateFormat.format(new Date());

			File dir = new File(DEFAULT_FOLDER);
			if (!dir.exists())
				dir.mkdirs();

			fileName = DEFAULT_FOLDER + "Picture_" + date + ".jpg";
			tempFile = new File(fileName);
		} else {
			tempFile = null;
			Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
		}

	}

	public void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, OPEN_CAMERA_CODE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera may return to a recreated activity, which needs its target.
		outState.putSerializable("tempFile", tempFile);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both success paths clear the lists and switch to paint mode before loading the picture.
		// Any other result, including a cancel, just refreshes the board.
		if (resultCode == RESULT_OK && requestCode == OPEN_CAMERA_CODE) {
			setToPaintMode();
			addCameraPicToBoard(Uri.fromFile(tempFile));
		} else if (resultCode == RESULT_OK && requestCode == OPEN_GALLERY_CODE) {
			setToPaintMode();
			// data.getData() may be null; addPicToBoard reports that with a toast instead of
			// loading.
			addPicToBoard(data.getData());
		} else {
			refreshBoardView();
		}
	}

	/**
	 * Decodes twice on the calling thread: first only the bounds, then the pixels with a sample
	 * size that shrinks the picture toward the board size.
	 */
	private void addCameraPicToBoard(Uri uri) {
		int w = (int) (endPoint.x - startPoint.x);
		int h = (int) (endPoint.y - startPoint.y);
		// read only the picture size first
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inSampleSize = 1;

		try {
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		int hSize = 1;
		int wSize = 1;

		// Integer division. For example, a 3000 by 4000 photo on a 720 by 1134 board gives hSize
		// 4000 / 1134 = 3 and wSize 3000 / 720 = 4. A ratio of exactly 1 keeps the size at 1,
		// meaning no subsampling.
		if (options.outHeight / h > 1) {
			hSize = options.outHeight / h;
		}

		if (options.outWidth / w > 1) {
			wSize = options.outWidth / w;
		}
		// The larger factor is used so both dimensions shrink at least to the board's size range;
		// in the example above it is 4.
		options.inSampleSize = hSize > wSize ? hSize : wSize;

		// get real picture
		options.inJustDecodeBounds = false;

		Bitmap bitmap = null;
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bitmap != null) {
			Drawable drawable = new BitmapDrawable(this.getResources(), bitmap);
			// The board is built with the application context here rather than the activity.
			bv2 = new BoardView2.Builder(this.getApplicationContext(), startPoint, endPoint)
					.drawable(drawable).build();
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(endPoint.x - startPoint.x), 
					(int)(endPoint.y - startPoint.y));			
			params.leftMargin = 0;
			params.topMargin = 0;
			params.gravity = Gravity.CENTER;

			bv2.setId(BOARDID);
			LinearLayout layout = findViewById(R.id.ad_linearlayout);
			// The old board is removed just before the new one is added, so the container keeps a
			// single board.
			removePic();
			layout.addView(bv2, params);
			painting = true;
		}
	}

	private void setToPaintMode() {
		// Opening a new picture drops all drawn items and the redo stack.
		if (BoardView2.ppList != null && BoardView2.ppList.size() >= 0) {
			BoardView2.ppList.removeAll(BoardView2.ppList);
		}
		if (savedppList != null && savedppList.size() >= 0) {
			savedppList.removeAll(savedppList);
		}
		mode = PAINTMODE;
		// Mode spinner position is mode minus one, so PAINTMODE selects position 0.
		modeSpinner.setSelection(mode - 1);
		textFlag = false;
		inputIV.setClickable(false);
		colorSpinner.setClickable(true);
		styleSpinner.setClickable(true);
		shapeSpinner.setClickable(true);
		widthSpinner.setClickable(true);
	}
	
	private void addPicToBoard(Uri uri) {
		if (uri != null) {
	        // Asynchronous task!
	        new LoadImageTask().execute(uri);
		} else {
			Toast.makeText(this, "Sorry, cant open this picture", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Loads a gallery picture off the UI thread with the same two-pass sampling as
	 * addCameraPicToBoard, then adds the board on the UI thread.
	 */
	private class LoadImageTask extends AsyncTask<Uri, Void, Bitmap> {
		
		@Override
		protected Bitmap doInBackground(Uri... uris) {
			int w = (int) (endPoint.x - startPoint.x);
			int h = (int) (endPoint.y - startPoint.y);
			// read only the picture size first
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inSampleSize = 1;
			
			try {
				// Only the first Uri passed to execute is used.
				InputStream in = getContentResolver().openInputStream(uris[0]);
				BitmapFactory.decodeStream(in, null, options);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			int hSize = 1;
			int wSize = 1;
			
			if (options.outHeight / h > 1) {
				hSize = options.outHeight / h;
			}
			
			if (options.outWidth / w > 1) {
				wSize = options.outWidth / w;
			}
			options.inSampleSize = hSize > wSize ? hSize : wSize;
			
			// get real picture
			options.inJustDecodeBounds = false;
			
			Bitmap bitmap = null;
			try {
				InputStream in = getContentResolver().openInputStream(uris[0]);
				bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			// A null bitmap (failed open or decode) leaves the container without a board until
			// something calls refreshBoardView.
			if (result != null) {
				
				Drawable drawable = new BitmapDrawable(AtMain.this.getResources(), result);
				bv2 = new BoardView2.Builder(AtMain.this.getApplicationContext(), startPoint, endPoint)
						.drawable(drawable).build();
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(endPoint.x - startPoint.x), 
						(int)(endPoint.y - startPoint.y));			
				params.leftMargin = 0;
				params.topMargin = 0;
				params.gravity = Gravity.CENTER;
				
				bv2.setId(BOARDID);
				LinearLayout layout = AtMain.this.findViewById(R.id.ad_linearlayout);
				// No removePic here. When a board was shown, it was already removed when the
				// gallery was opened.
				layout.addView(bv2, params);
				painting = true;
				
				layout.invalidate();
			}
		}
	}

	/**
	 * The picture already exists at filePath; this dialog only renames it inside DEFAULT_FOLDER to
	 * the name typed by the user.
	 */
	private void showSaveOption(final String filePath) {
		final Dialog dSave = new Dialog(this);

		dSave.setContentView(R.layout.dialog_save2);
		dSave.setTitle(getResources().getString(R.string.saveas));

		dSave.setCancelable(true);
		
		final EditText edit = dSave.findViewById(R.id.editText1);
		Button btnCancel = dSave.findViewById(R.id.button_cancel_save);
		Button btnOK = dSave.findViewById(R.id.button_ok_save);
		
		// Proposes a name from the current time in milliseconds, such as 1234567890123.jpg. It
		// also becomes the name the next savePic writes to.
		DEFAULT_NAME = System.currentTimeMillis() + ".jpg";
		edit.setText(DEFAULT_NAME);
		// Selects only the part before the first dot, so typing replaces the name and keeps the
		// extension.
		edit.setSelection(0, DEFAULT_NAME.indexOf('.'));
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				File oldFile = new File(filePath);
				String newPath = DEFAULT_FOLDER + edit.getText().toString();
				File newFile = new File(newPath);  
				// The typed text is used as-is, so the extension kept in the field becomes part of
				// the new file name.
				oldFile.renameTo(newFile);
				dSave.dismiss();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dSave.dismiss();
			}
		});
		
		// Make the keyBoard show after the show of dialog
		dSave.getWindow().setSoftInputMode(
          WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			
		dSave.show();		
	}

}
