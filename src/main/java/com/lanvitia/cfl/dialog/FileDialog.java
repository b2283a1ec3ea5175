package com.lanvitia.cfl.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.CoreActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browses the file system from START_PATH and returns the chosen path under RESULT_PATH.
 * In SelectionMode.MODE_OPEN a tapped file is returned. With CAN_SELECT_DIR the folder shown is
 * returned by the select button (the way to choose where a download goes, MODE_CREATE).
 */
public class FileDialog extends CoreActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String PARENT = "../";

	private TextView pathText;
	private ListView listView;
	private int selectionMode;
	private File currentDir;
	private List<String> names = new ArrayList<String>();

	/**
	 * Lets the user choose an existing file, starting at external storage. Its path comes back to
	 * the activity's onActivityResult for requestCode under RESULT_PATH.
	 */
	public static void openFile(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, FileDialog.class);
		intent.putExtra("START_PATH", Environment.getExternalStorageDirectory().getPath());
		intent.putExtra("SELECTION_MODE", SelectionMode.MODE_OPEN);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_dialog);
		setTitleText(getString(R.string.file_dialog_title));

		pathText = (TextView) findViewById(R.id.text_path);
		listView = (ListView) findViewById(R.id.list_content);
		listView.setOnItemClickListener(this);

		Button selectButton = (Button) findViewById(R.id.button_select);
		selectButton.setOnClickListener(this);
		if (!getIntent().getBooleanExtra("CAN_SELECT_DIR", false)) {
			selectButton.setVisibility(View.GONE);
		}
		selectionMode = getIntent().getIntExtra("SELECTION_MODE", SelectionMode.MODE_CREATE);

		String startPath = getIntent().getStringExtra("START_PATH");
		File start = startPath == null ? new File("/") : new File(startPath);
		showDir(start.isDirectory() ? start : new File("/"));
	}

	/**
	 * Lists the parent entry first, then the folders (ending in "/"), then the files, each by name.
	 */
	private void showDir(File dir) {
		currentDir = dir;
		pathText.setText(dir.getAbsolutePath());

		List<String> dirs = new ArrayList<String>();
		List<String> files = new ArrayList<String>();
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					dirs.add(child.getName() + "/");
				} else {
					files.add(child.getName());
				}
			}
		}
		String[] sortedDirs = dirs.toArray(new String[dirs.size()]);
		String[] sortedFiles = files.toArray(new String[files.size()]);
		Arrays.sort(sortedDirs, String.CASE_INSENSITIVE_ORDER);
		Arrays.sort(sortedFiles, String.CASE_INSENSITIVE_ORDER);

		names = new ArrayList<String>();
		if (dir.getParentFile() != null) {
			names.add(PARENT);
		}
		names.addAll(Arrays.asList(sortedDirs));
		names.addAll(Arrays.asList(sortedFiles));
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_file, R.id.text_name, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = names.get(position);
		if (PARENT.equals(name)) {
			showDir(currentDir.getParentFile());
			return;
		}
		File file = new File(currentDir, name);
		if (file.isDirectory()) {
			showDir(file);
		} else if (selectionMode == SelectionMode.MODE_OPEN) {
			returnPath(file);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_select) {
			returnPath(currentDir);
		}
	}

	private void returnPath(File file) {
		Intent data = new Intent();
		data.putExtra("RESULT_PATH", file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}
}
