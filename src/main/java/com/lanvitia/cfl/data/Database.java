package com.lanvitia.cfl.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.data.handler.FirstColumnHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * The app's local SQLite database. On first open it is filled from assets/world.tsv, one
 * tab-separated row of country, district and city a line, into the table `world`.
 */
public class Database extends SQLiteOpenHelper {
	private static final String NAME = "cfl.db";
	private static final int VERSION = 1;
	private static final String WORLD_DATA = "world.tsv";

	private static Database instance;

	private final Context context;

	private Database(Context context) {
		super(context, NAME, null, VERSION);
		this.context = context;
	}

	public static synchronized Database getInstance() {
		if (instance == null) {
			instance = new Database(CFLApp.getApplication());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table `world` (`country` text not null, `district` text not null, `city` text not null)");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(WORLD_DATA), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] row = line.split("\t");
					if (row.length == 3) {
						db.execSQL("insert into `world` (`country`, `district`, `city`) values (?, ?, ?)", row);
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + WORLD_DATA, e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public List<String> getFirstColumnList(String sql, String... args) {
		return new FirstColumnHandler().handle(getReadableDatabase().rawQuery(sql, args));
	}

}
