/*
 * Defines the SQLite schema behind DataHelperUtil: a User table of remembered accounts and a
 * Tourist table, both keyed by an integer uid primary key. The database file name is built from
 * the string resource sdk_db. A version upgrade drops both tables and recreates them empty, so
 * stored accounts and tourist data do not survive it.
 */
package com.welbevo.stsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;

import java.io.File;

/**
 * sqlite数据库辅助类，继承SQLiteOpenHelper
 * 
 */

public class MyDatabaseHelper extends SQLiteOpenHelper {
	/** 创建用户数据sdk就是一张表 */
	public static final String CREATE_USER = "create table User(" + // 表名
			"uid integer primary key," + // 用户id（主键）
			"showUser text," + // 显示用户名
			"token text," + // 用户token
			"loginType integer," + // 登录类型
			"time text)"; // 记录最后一次登录时间

	/** 游客数据表 */
	public static final String CREATE_TOURIST = "create table Tourist("
			+ "uid integer primary key," + // 用户id（主键）
			"passport text," + // 通行证账号
			"password text)"; // 密码

	private Context mContext;

	public MyDatabaseHelper(Context context, int version) {
		super(context, getMyDatabaseName(context), null, version);
		mContext = context;
	}

	/**
	 * 获取数据库的名称:在 sdk_db 数据库路径下创建 SDKData.db 目录，返回该目录路径后再拼接 SDKData.db
	 */
	private static String getMyDatabaseName(Context context) {
		final String rootPath = "SDKData.db";
		File dbPath = context.getDatabasePath(ResourceUtil.getString(context, "sdk_db"));
		String databasePath = dbPath.getPath() + "/" + rootPath;
		dbPath = new File(databasePath);
		if (!dbPath.exists()) {
			dbPath.mkdirs();
		}
		// Example: if getDatabasePath gives P for the sdk_db name, the directory P/SDKData.db is
		// created when absent, and the name returned is P/SDKData.dbSDKData.db, with rootPath
		// appended directly after it.
		return databasePath + rootPath;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_USER);
		db.execSQL(CREATE_TOURIST);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both tables are dropped, and their rows with them, so onCreate can rebuild them with the
		// current schema.
		db.execSQL("drop table if exists User");
		db.execSQL("drop table if exists Tourist");
		onCreate(db);
	}
}
