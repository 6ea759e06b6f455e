/*
 * Stores logged-in accounts and a tourist login in an SQLite database opened through
 * MyDatabaseHelper. Nothing touches the database until isAuthorize(true) opens it. Every read and
 * write checks the isAuthorize flag first, so before that, or after a failed open, writes do
 * nothing and reads return null or false. Account display names are written encrypted with
 * AESPKCS5PaddingOptimization behind a marker prefix; selectAll strips the prefix and decrypts,
 * and passes unprefixed values through as stored. Each database method catches its own exceptions
 * and falls back to the same empty result.
 */
package com.welbevo.stsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.util.optimization.AESPKCS5PaddingOptimization;

import java.util.ArrayList;
import java.util.List;

/**
 * 针对数据库的辅助类:用来获取数据库的数据，以及存储数据等操作
 * 
 */
public class DataHelperUtil {

	private MyDatabaseHelper dbHelper;
	private SQLiteDatabase db;
	private Context context;
	private boolean isAuthorize = false; // 是否有权限
	/** 前缀 */
	private static final String SDK_USER_SPECIAL_ENCRYPT_PREFIX = "valvavia_list_show_user_encrypt_";

	public DataHelperUtil(Context context) {
		this.context = context;
	}

	/** 设置是否有权限，有权限时创建数据库 */
	public void isAuthorize(boolean isAuthorize) {
		this.isAuthorize = isAuthorize;
		// Only the first successful call opens the database, at version 102, and later calls reuse
		// it. If opening throws, the flag goes back to false so the other methods stay inert.
		if (isAuthorize) {
			try {
				if (dbHelper == null) {
					dbHelper = new MyDatabaseHelper(context, 102);
					db = dbHelper.getWritableDatabase();
				}

			} catch (Exception e) {
				e.printStackTrace();
				this.isAuthorize = false;
			}
		}

	}

	/** 关闭数据库连接 */
	public void close() {
		try {
			if (isAuthorize) db.close();
		} catch (Exception e) {
		}
	}

	/** 写入数据 */
	public void writeUserToDB(String uid, String showUser, String token,
			String loginType) {
		try {
			if (isAuthorize) {
				// 开始组装数据
				ContentValues values = new ContentValues();
				values.put("uid", uid);
				String sdkShowUser;
				try {
					// The prefix marks a value as encrypted so selectAll can tell it from
					// plaintext; if encryption throws, the plain name is stored instead.
					sdkShowUser = SDK_USER_SPECIAL_ENCRYPT_PREFIX
							+ AESPKCS5PaddingOptimization.ENCRYPT.doFinal(showUser);
				} catch (Throwable e) {
					LOG.i("SDK_SHOW_USER", "列表相关 存储sdkShowUser异常 = " + e);
					sdkShowUser = showUser;
				}
				LOG.i("SDK_SHOW_USER", "列表相关 存储sdkShowUser = " + sdkShowUser);
				values.put("showUser", sdkShowUser);
				values.put("token", token);
				values.put("loginType", loginType);
				// Last-login time in milliseconds; selectAll orders by this column, newest first.
				values.put("time", System.currentTimeMillis());
				// replace on the uid primary key overwrites an existing row with the same uid, so
				// a repeat login updates that row instead of adding a second one.
				db.replace("User", null, values);
			}
		} catch (Throwable e) {
		}
	}

	/** 删除数据 */
	public void delete(String uid) {
		try {
			if (isAuthorize) {
				db.delete("User", "uid = ?", new String[] { uid });
			}
		} catch (Exception e) {
		}
	}

	/** 查询全部账号 */
	public List<DBUserBean> selectAll() {
		try {
			if (isAuthorize) {
				// Rows come back newest first; null means not authorized or a failure, and an
				// empty list means no stored accounts.
				Cursor cursor = db.query("User", null, "uid is not null", null,
						null, null, "time desc");
				if (cursor != null) {
					List<DBUserBean> data = new ArrayList<DBUserBean>();
					while (cursor.moveToNext()) {
						String Uid = cursor.getString(cursor
								.getColumnIndex("uid"));
						String showUser = cursor.getString(cursor
								.getColumnIndex("showUser"));
						String token = cursor.getString(cursor
								.getColumnIndex("token"));
						String loginType = cursor.getString(cursor
								.getColumnIndex("loginType"));
						DBUserBean dbUserBean = new DBUserBean();
						dbUserBean.setUid(Uid);
						String sdkShowUser = "";
						LOG.i("SDK_SHOW_USER", "列表相关 读取sdkShowUser 最初 showUser = "
								+ showUser);
						try {
							// Prefixed values are decrypted after the prefix is cut off, other
							// non-empty values are kept as they are, and null or empty gives an
							// empty string.
							if (showUser != null && !TextUtils.isEmpty(showUser)) {
								if (showUser
										.startsWith(SDK_USER_SPECIAL_ENCRYPT_PREFIX)) {
									sdkShowUser = AESPKCS5PaddingOptimization.DECRYPT
											.doFinal(showUser.substring(SDK_USER_SPECIAL_ENCRYPT_PREFIX
													.length()));
								} else {
									Log.i("SDK_SHOW_USER",
											"列表相关 读取sdkShowUser 之前不是加密的 showUser = "
													+ showUser);
									sdkShowUser = showUser;
								}
							} else {
								LOG.i("SDK_SHOW_USER", "列表相关 读取sdkShowUser 空值");
							}
						} catch (Throwable e) {
							LOG.i("SDK_SHOW_USER", "列表相关 读取sdkShowUser 异常 = "
									+ e);
							// If decryption fails, the raw stored value, prefix included, is
							// returned so the account is not dropped.
							sdkShowUser = showUser;
						}
						LOG.i("SDK_SHOW_USER",
								"列表相关 读取sdkShowUser最终sdkShowUser = "
										+ sdkShowUser);
						dbUserBean.setShowUser(sdkShowUser);
						dbUserBean.setToken(token);
						dbUserBean.setLoginType(loginType);
						data.add(dbUserBean);
					}
					cursor.close();
					return data;
				}
			}
		} catch (Exception e) {
		}

		return null;
	}

	/** 写入游客数据 */
	public void writeTourist(String uid, String passport, String md5password) {
		try {
			if (isAuthorize) {
				// 开始组装数据
				ContentValues values = new ContentValues();
				values.put("uid", uid);
				values.put("passport", passport);
				values.put("password", md5password);
				// Same replace-by-uid behaviour as the User table.
				db.replace("Tourist", null, values);
			}
		} catch (Exception e) {
		}
	}

	/** 判断是否存在该游客账号 */
	public Boolean hasTouristUid(String uid) {
		// True only if a Tourist row with this uid exists; when not authorized, or on any error,
		// the result is false.
		try {
			if (isAuthorize) {
				Cursor cursor = db.query("Tourist", null, "uid = ?",
						new String[] { uid }, null, null, null);
				if (cursor != null) {
					boolean found = cursor.moveToNext();
					cursor.close();
					if (found) return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/** 查询游客数据 */
	public String selectTourist() {
		try {
			if (isAuthorize) {
				// Takes the first row that has a passport, in no defined order, and returns the
				// passport and password joined by one fixed character; a null password appears as
				// the text null, and no row gives null.
				Cursor cursor = db.query("Tourist", null,
						"passport is not null", null, null, null, null);
				if (cursor != null) {
					if (cursor.moveToNext()) {
						String passport = cursor.getString(cursor
								.getColumnIndex("passport"));
						String password = cursor.getString(cursor
								.getColumnIndex("password"));
						cursor.close();
						return passport + "客" + password;
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
		}

		return null;
	}

	public boolean hasAuthorize() {
		return isAuthorize;
	}
}
