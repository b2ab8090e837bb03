/*
 * Shows a text-entry dialog whose OK button writes the typed string into AtMain's static fields.
 * It also appends a text item, centred between AtMain.startPoint and AtMain.endPoint, to
 * BoardView2.ppList. The static paint field keeps the Paint built for the last such item.
 */
package com.veltemex.painter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

public class UtUI {

	public static String[] name;
	public static final String pname = "com.veltemex.painter";
	public static Paint paint;

	public UtUI(Context context, View view) {
	}

	/**
	 * The package manager result is discarded; the constant package name is returned.
	 */
	public static String getName(Context context) {
		context.getPackageManager();
		return pname;
	}

	public static void inputTextLowVersion(final Context context) {
		final Dialog dRename = new Dialog(context);
		dRename.setContentView(R.layout.dialog_input);
		context.getResources().getString(R.string.textinput_title);
		dRename.setTitle("Caution:test failed");
		dRename.setCancelable(true);
	}

	public static void inputTextHighVersion(final Context context) {
		final Dialog dInput = new Dialog(context);
		dInput.setContentView(R.layout.dialog_input);
		String title = context.getResources().getString(R.string.textinput_title);
		dInput.setTitle(title);
		dInput.setCancelable(true);
		// The views come from the dialog's content view, so setContentView has to run before these
		// lookups.
		final EditText edit = dInput.findViewById(R.id.editText1);
		Button btnCancel = dInput
				.findViewById(R.id.button_cancel_rename);
		Button btnOK = dInput.findViewById(R.id.button_ok_rename);
		
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String s = edit.getText().toString();
				// The same text goes to both AtMain fields, and textFlag marks that text is
				// pending.
				AtMain.inputText=s;
				AtMain.inputTextBK=s;
				AtMain.textFlag=true;

				if (BoardView2.ppList != null && BoardView2.ppList.size() >= 0) {
					ViewPoint vp = AtMain.startPoint;
					ViewPoint vp2 = AtMain.endPoint;
					// The midpoint of the two corners: (20, 20) and (1050, 1860) give (535, 940).
					ViewPoint vp1 = new ViewPoint((vp.x + vp2.x) / 2,
							(vp.y + vp2.y) / 2);
					// Colour and size are AtMain's current indices, mapped by PaintFactory with
					// its defaults for bad values.
					paint = PaintFactory.getPaint(AtMain.color, AtMain.width);
					// a text item placed at the centre of the board
					PointPaint pp = new PointPaint(AtMain.TEXTPATH, vp1, vp1, paint, s);
					BoardView2.ppList.add(pp);
				}
				// The dialog closes whether or not an item was added.
				dInput.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dInput.dismiss();
			}
		});

		// Asks for the soft keyboard to be shown as soon as the dialog opens.
		dInput.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		dInput.show();
	}
}
