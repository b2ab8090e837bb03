/*
 * Exercises the storage screen that AtMain's menu opens, over a folder holding a 400 x 200 px
 * JPEG, an empty subfolder and a 1536-byte text file. It checks the rows and their icons, the
 * viewer that a tap opens, the four long-press items (share, rename, delete, properties) and the
 * back and up transitions. Changes are checked both on disk and in the list.
 */
package com.veltemex.painter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AtListTest {

	private AtMain main;
	private File folder;
	private File picture;

	@Before
	public void writeFiles() throws Exception {
		// AsyncTasks run on the calling thread, so a thumbnail decoded for a row is already set
		// when the row is checked.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		main = Painter.start();
		// Painter.start has pointed DEFAULT_FOLDER at external storage, so the files below land in
		// the folder the storage screen lists.
		folder = new File(AtMain.DEFAULT_FOLDER);
		picture = new File(folder, "a.jpg");
		ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		new File(folder, "sub").mkdir();
		try (FileOutputStream out = new FileOutputStream(new File(folder, "notes.txt"))) {
			// 1536 bytes, which the properties dialog is expected to show as 1kB.
			out.write(new byte[1536]);
		}
	}

	/** Opens the storage screen from AtMain's menu, as a person would. */
	private AtList open() {
		shadowOf(main).clickMenuItem(R.id.storage);
		AtList list = Robolectric.buildActivity(AtList.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Runs what setup posted to the main looper before any row is read.
		Painter.idle();
		return list;
	}

	private ViewGroup row(AtList list, int position) {
		// A child index equals the list position only while position 0 is the first row shown.
		return (ViewGroup) ((ListView) list.findViewById(R.id.file_list)).getChildAt(position);
	}

	/**
	 * The item argument is the index in the long-press menu: the tests use 0 for share, 1 for
	 * rename, 2 for delete and 3 for properties. The method returns the dialog that the item
	 * opened.
	 */
	private Dialog longPress(AtList list, int position, int item) {
		row(list, position).performLongClick();
		Painter.idle();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		Painter.idle();
		return ShadowDialog.getLatestDialog();
	}

	private String[] files() {
		// File.list promises no order, so the names are sorted before they are compared with a
		// fixed list.
		String[] names = folder.list();
		Arrays.sort(names);
		return names;
	}

	@Test
	public void listShowsNamesWithThumbnailOrIcon() {
		AtList list = open();
		// Sorted by name, as AdFilelist orders its files.
		String[] names = { "a.jpg", "notes.txt", "sub" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((TextView) row(list, i).getChildAt(1)).getText().toString());
		}
		BitmapDrawable thumbnail = (BitmapDrawable) ((ImageView) row(list, 0).getChildAt(0)).getDrawable();
		// BitmapWorkerTask halves 400 x 200 once, because 200 and 100 are both at least 96. It
		// does not halve twice, because 50 is less than 96. The thumbnail is therefore 200 px
		// wide.
		assertEquals(200, thumbnail.getBitmap().getWidth());
		// Files that are not pictures get the unknown icon, and folders get the folder icon.
		assertEquals(R.drawable.ic_unknown, shadowOf(((ImageView) row(list, 1).getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ic_folder, shadowOf(((ImageView) row(list, 2).getChildAt(0)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tapOpensFileInViewer() {
		AtList list = open();
		ListView view = list.findViewById(R.id.file_list);
		view.performItemClick(row(list, 0), 0, 0);
		Intent viewer = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.fromFile(picture), viewer.getData());
		assertEquals("image/*", viewer.getType());
	}

	@Test
	public void shareSendsFileThroughChooser() {
		AtList list = open();
		longPress(list, 0, 0);
		Intent chooser = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Share wraps an ACTION_SEND that carries the file inside a chooser.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void renameAndDeleteChangeDiskAndList() {
		AtList list = open();
		Dialog rename = longPress(list, 1, 1);
		EditText edit = rename.findViewById(R.id.editText1);
		// Rename starts from the current name.
		assertEquals("notes.txt", edit.getText().toString());
		edit.setText("b.txt");
		rename.findViewById(R.id.button_ok_rename).performClick();
		Painter.idle();
		// b.txt still sorts between a.jpg and sub, so the renamed row stays at position 1.
		assertEquals(Arrays.asList("a.jpg", "b.txt", "sub"), Arrays.asList(files()));
		assertEquals("b.txt", ((TextView) row(list, 1).getChildAt(1)).getText().toString());

		longPress(list, 0, 2).findViewById(R.id.button_cancel_delete).performClick();
		assertTrue(picture.exists());
		longPress(list, 0, 2).findViewById(R.id.button_ok_delete).performClick();
		Painter.idle();
		assertEquals(Arrays.asList("b.txt", "sub"), Arrays.asList(files()));
		// The deleted row leaves the list as well as the disk.
		assertEquals(2, ((ListView) list.findViewById(R.id.file_list)).getCount());
	}

	@Test
	public void propertiesShowNameSizeAndDate() {
		AtList list = open();
		Dialog detail = longPress(list, 1, 3);
		assertEquals("notes.txt", ((TextView) detail.findViewById(R.id.textView_filename_summary)).getText().toString());
		assertEquals("1kB", ((TextView) detail.findViewById(R.id.textView_filesize_summary)).getText().toString());
		assertFalse(((TextView) detail.findViewById(R.id.textView_filemodified_summary)).getText().toString().isEmpty());
		detail.findViewById(R.id.button_file_ok).performClick();
		assertFalse(detail.isShowing());
	}

	@Test
	public void backAndUpReturnToMainWithSlide() {
		AtList list = open();
		list.onBackPressed();
		assertTrue(list.isFinishing());
		// Back finishes with the slide-out exit animation. Up from the action bar, checked below,
		// finishes with the slide-in enter animation.
		assertEquals(R.anim.out_from_right, shadowOf(list).getPendingTransitionExitAnimationResourceId());

		list = open();
		assertTrue((list.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		shadowOf(list).clickMenuItem(android.R.id.home);
		assertTrue(list.isFinishing());
		assertEquals(R.anim.in_from_left, shadowOf(list).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void emptyFolderShowsNoRows() {
		for (File file : folder.listFiles()) {
			// sub is empty, so File.delete can remove it along with the files.
			file.delete();
		}
		// An empty folder gives a list with no rows.
		assertEquals(0, ((ListView) open().findViewById(R.id.file_list)).getCount());
	}
}
