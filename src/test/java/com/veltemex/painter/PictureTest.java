/*
 * Checks that a picture from the gallery or the camera replaces the board once its result is fed
 * back to AtMain. The 1000 x 1500 px file must show at a quarter of its size, the shape drawn in
 * setup must be gone and paint mode must be restored. A content provider under
 * MediaStore.AUTHORITY answers the media scanner call, and AsyncTasks run on the calling thread.
 */
package com.veltemex.painter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PictureTest {

	private AtMain main;

	/** Plays the device's media scanner, which the camera intent of a target below 30 asks for the file's uri. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * The remaining operations do nothing: they give no rows, no type and no insert, and
		 * change nothing.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void startWithAShape() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		main = Painter.start();
		// Puts a shape on the board, so each test can check that the new picture drops it.
		Painter.drag(Painter.board(main), 10, 10, 100, 100);
	}

	/** Writes a picture of 1000 x 1500 px: on the 320 x 324 px board it is sampled by 1500 / 324 = 4. */
	private static void writePicture(File file) throws Exception {
		ImageIO.write(new BufferedImage(1000, 1500, BufferedImage.TYPE_INT_RGB), "jpg", file);
	}

	private Intent pickFromMenu(int item) {
		shadowOf(main).clickMenuItem(item);
		// Null when the menu item started no activity.
		return shadowOf(main).getNextStartedActivity();
	}

	private void assertBoardShowsSampledPicture() {
		Painter.idle();
		ViewGroup holder = main.findViewById(R.id.ad_linearlayout);
		// The board is the holder's last child.
		assertTrue(holder.getChildAt(holder.getChildCount() - 1) instanceof BoardView2);
		// 1000 / 4 = 250 and 1500 / 4 = 375.
		assertEquals(250, BoardView2.pic.getIntrinsicWidth());
		assertEquals(375, BoardView2.pic.getIntrinsicHeight());
		assertTrue(BoardView2.ppList.isEmpty());
		assertEquals(AtMain.PAINTMODE, AtMain.mode);
	}

	@Test
	public void galleryPictureBecomesTheBoard() throws Exception {
		Intent pick = pickFromMenu(R.id.open_gallery);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// While the pick is out, the holder has no board.
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.ad_linearlayout)).getChildCount());

		File picture = new File(AtMain.DEFAULT_FOLDER, "gallery.jpg");
		writePicture(picture);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertBoardShowsSampledPicture();
	}

	@Test
	public void cancelledPickPutsBlankBoardBack() {
		Drawable blank = BoardView2.pic;
		// A cancelled pick puts a blank board back, with a new picture of the old height.
		shadowOf(main).receiveResult(pickFromMenu(R.id.open_gallery), Activity.RESULT_CANCELED, null);
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.ad_linearlayout)).getChildCount());
		assertTrue(BoardView2.pic != blank);
		assertEquals(blank.getIntrinsicHeight(), BoardView2.pic.getIntrinsicHeight());
	}

	private static File target(Intent capture) {
		// The file the camera is told to write into.
		return new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
	}

	@Test
	public void cameraPictureReplacesTheBoard() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent capture = pickFromMenu(R.id.open_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File target = target(capture);
		assertEquals(new File(AtMain.DEFAULT_FOLDER), target.getParentFile());
		assertTrue(target.getName().matches("Picture_\\d{14}\\.jpg"));

		writePicture(target);
		// The result carries no data, so the picture can be reached only through the file that the
		// capture intent named.
		shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
		assertBoardShowsSampledPicture();
		// The holder has one child, so the old board is replaced rather than kept beside the new
		// one.
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.ad_linearlayout)).getChildCount());
	}

	@Test
	public void cameraResultReachesARecreatedScreen() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<AtMain> controller = Robolectric.buildActivity(AtMain.class).setup();
		main = controller.get();
		Intent capture = pickFromMenu(R.id.open_camera);
		writePicture(target(capture));
		// The screen is recreated before the result arrives, so the new activity must still find
		// the target file.
		main = controller.recreate().get();
		shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
		assertBoardShowsSampledPicture();
	}

	@Test
	public void cameraWithoutStorageOnlySaysSo() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// With unmounted storage, the camera item starts no activity and only shows a toast.
		assertNull(pickFromMenu(R.id.open_camera));
		assertEquals("No SDCard", ShadowToast.getTextOfLatestToast());
	}
}
