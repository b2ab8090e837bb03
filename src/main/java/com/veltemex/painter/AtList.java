/*
 * Lists the files in AtMain.DEFAULT_FOLDER through AdFilelist and opens a tapped file in an
 * external image viewer. A long press opens a context menu with share, rename, delete and
 * properties. Every action turns the row position into a name or absolute path through the current
 * adapter. Delete and rename change the file on disk and then call showListFile, which builds a
 * new adapter so the list matches the folder again. Back and up navigation both finish the
 * activity with a slide animation.
 */
package com.veltemex.painter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

/**
 * 显示保存的图片
 */
public class AtList extends Activity {

	private AdFilelist listAdapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_al_list);

		listView = findViewById(R.id.file_list);
		// This must run after listView is found, because showListFile sets the adapter on it, and
		// the click listener below needs listAdapter to be assigned.
		showListFile(AtMain.DEFAULT_FOLDER);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// listAdapter is read when the click happens, so the adapter is always the one
				// from the latest showListFile call.
				String path = listAdapter.getABSPath(position);
				File file = new File(path);
				Uri uri = Uri.fromFile(file);

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("oneshot", 0);
				intent.putExtra("configchange", 0);
				startActivity(intent);
			}
		});
		// 设置长按列表
		registerForContextMenu(listView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.at_list, menu);
		return true;
	}

	/**
	 * 显示保存为文件的项目
	 * 
	 * @param path
	 */
	public void showListFile(String path) {
		// A new adapter replaces the old one instead of updating it; delete and rename rely on
		// this to show the folder's new contents.
		listAdapter = new AdFilelist(this, path);
		listView.setAdapter(listAdapter);
	}

	/**
	 * 当返回的时候，结束当前活动
	 */
	@Override
	public Intent getParentActivityIntent() {
		// Finishes this activity and returns an intent for AtMain as the up-navigation target,
		// applying the same slide animation as the back key.
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
		return new Intent(AtList.this, AtMain.class);
	}

	/**
	 * 上下文菜单
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.menu_context, menu);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		boolean result = true;
		// The position is the index of the long-pressed row in listAdapter, which is the same
		// index space that getName and getABSPath use.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.Share:
			fileShare(info.position);
			break;
		case R.id.Rename:
			fileRename(info.position);
			break;
		case R.id.Delete:
			fileRemove(info.position);
			break;
		case R.id.Properties: {
			String name = listAdapter.getName(info.position);
			String path = listAdapter.getABSPath(info.position);
			File file = new File(path);
			// The size is read from disk here; showDetail only formats it.
			long size = file.length();
			showDetail(size, name, path);
			break;

		}

		default:
			// Menu items not handled here go to the superclass, and its return value becomes the
			// result.
			result = super.onContextItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * 文件删除
	 * 
	 * @param position
	 */
	public void fileRemove(final int position) {
		final Dialog dDelete = new Dialog(this);
		dDelete.setContentView(R.layout.dialog_delete);
		// The dialog title is the file name, so the user can see which file will be deleted.
		dDelete.setTitle(listAdapter.getName(position));
		dDelete.setCancelable(true);

		Button btnCancel = dDelete
				.findViewById(R.id.button_cancel_delete);
		Button btnOK = dDelete.findViewById(R.id.button_ok_delete);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is captured when the dialog opens, but the path is looked up only
				// when OK is pressed.
				File file = new File(listAdapter.getABSPath(position));
				file.delete();
				// The list is rebuilt before the dialog is dismissed, so the deleted row is
				// already gone when the dialog closes.
				showListFile(AtMain.DEFAULT_FOLDER);
				dDelete.dismiss();

			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dDelete.dismiss();
			}
		});

		dDelete.show();
	}

	/**
	 * 图片分享
	 * 
	 * @param position
	 */
	private void fileShare(int position) {
		File file = new File(listAdapter.getABSPath(position));
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("*/*");
		i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		String s = getResources().getString(R.string.shareto);
		startActivity(Intent.createChooser(i, s));
	}

	/**
	 * 图片重命名
	 * 
	 * @param position
	 */
	public void fileRename(final int position) {
		final Dialog dRename = new Dialog(this);
		dRename.setContentView(R.layout.dialog_rename2);
		dRename.setTitle(getResources().getString(R.string.rename));
		dRename.setCancelable(true);

		final EditText edit = dRename.findViewById(R.id.editText1);
		Button btnCancel = dRename
				.findViewById(R.id.button_cancel_rename);
		Button btnOK = dRename.findViewById(R.id.button_ok_rename);

		edit.setText(listAdapter.getName(position));
		// 选中扩展名之前的部分，没有扩展名时选中全部
		int dotIndex = listAdapter.getName(position).indexOf('.');
		// For example, "photo.png" gives dotIndex 5 and selects "photo". indexOf finds the first
		// dot, so "a.b.png" selects only "a".
		edit.setSelection(0, dotIndex >= 0 ? dotIndex : edit.getText().length());
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPath = listAdapter.getABSPath(position);
				File oldFile = new File(oldPath);
				// The new file always goes into DEFAULT_FOLDER under the typed text exactly as
				// entered, so the text must include any extension.
				String newPath = AtMain.DEFAULT_FOLDER + "/"
						+ edit.getText().toString();
				File newFile = new File(newPath);
				oldFile.renameTo(newFile);
				showListFile(AtMain.DEFAULT_FOLDER);
				dRename.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dRename.dismiss();
			}
		});

		// Asks for the soft keyboard to show together with the dialog, so the selected name can be
		// typed over at once.
		dRename.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		dRename.show();
	}

	/**
	 * 图片属性
	 * @param size
	 * @param name
	 * @param path
	 */
	private void showDetail(long size, String name, String path) {
		File file = new File(path);
		// Date and time are each formatted with the device's locale settings and joined with a
		// space.
		String mTime = DateFormat.getDateFormat(AtList.this).format(
				Long.valueOf(file.lastModified()))
				+ " "
				+ DateFormat.getTimeFormat(AtList.this).format(
						Long.valueOf(file.lastModified()));
		String[] s_Detail = new String[4];
		s_Detail[0] = name;
		s_Detail[2] = mTime;
		// Integer division truncates, e.g. 1,536 bytes show as "1kB", 3,000,000 bytes as "2MB" and
		// 500 as "500B". Slot 3 of the array is never filled, and showFileDetail reads only slots
		// 0 to 2.
		if (size >= 1024 * 1024) {
			s_Detail[1] = (size / (1024 * 1024)) + "MB";
		} else if (1024 <= size && size < 1024 * 1024) {
			s_Detail[1] = (size / 1024) + "kB";
		} else if (size < 1024) {
			s_Detail[1] = size + "B";
		}
		showFileDetail(s_Detail);

	}

	/**
	 * 图片属性Dialog建立
	 * 
	 * @param s_Detail
	 */
	private void showFileDetail(final String[] s_Detail) {
		final Dialog dDetail = new Dialog(this);

		dDetail.setTitle(getResources().getString(R.string.properties));
		dDetail.setCancelable(true);
		dDetail.setContentView(R.layout.dialog_file_detail);

		TextView tvName = dDetail
				.findViewById(R.id.textView_filename_summary);
		TextView tvSize = dDetail
				.findViewById(R.id.textView_filesize_summary);
		TextView tvModified = dDetail
				.findViewById(R.id.textView_filemodified_summary);

		Button btn_OK_Properties = dDetail
				.findViewById(R.id.button_file_ok);
		/**
		 * 设置各个属性
		 */
		tvName.setText(s_Detail[0]);
		// The slots are read as name, size and modified time, matching the order showDetail fills
		// them.
		tvSize.setText(s_Detail[1]);
		tvModified.setText(s_Detail[2]);
		btn_OK_Properties.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dDetail.dismiss();
			}
		});
		dDetail.show();
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();
		// Applies the slide-out animation as the activity closes; it has to come after finish to
		// take effect for this exit.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}

}
