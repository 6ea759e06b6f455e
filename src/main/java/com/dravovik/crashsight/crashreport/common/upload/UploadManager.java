/*
 * Schedules upload tasks and keeps per-type upload bookkeeping. A synchronous post runs its task
 * on a new thread and makes the caller wait up to a timeout. An asynchronous post adds its task to
 * an urgent or a normal queue and then drains both: urgent tasks get their own threads up to a
 * cap, with overflow going to the shared async handler, and normal tasks run in order inside one
 * handler task. Both queues and the running-thread count are shared state guarded by one lock
 * object. Daily network totals and last-upload times are cached in fields and mirrored to local
 * database records, and the last-upload time drives the frequency checks.
 */
package com.dravovik.crashsight.crashreport.common.upload;

import android.content.Context;

import com.dravovik.crashsight.SdkDebugFlags;
import com.dravovik.crashsight.crashreport.common.db.DbManager;
import com.dravovik.crashsight.crashreport.common.db.LocalRecordBean;
import com.dravovik.crashsight.crashreport.common.info.SightPkg;
import com.dravovik.crashsight.crashreport.common.utils.AsyncTaskHandler;
import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.common.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 此类负责上传任务的执行调度，同步任务单独起线程执行，异步任务按紧急与普通两个队列依次执行
 */
public class UploadManager {

	protected static final int AES_KEY_BYTE_LENGTH = 128; // 安全密钥长度
	// 用于保存安全密钥等信息
	protected static final String SECURITY_FILE_LOCK_NAME = "security_info";
	// 保存时进行文件锁定等待时最大时间
	protected static final int WAIT_SECURITY_FILE_LOCK_MAX_TIME = 5000;
	// 锁定过期时间
	protected static final long SECURITY_FILE_LOCK_EXPIRED_TIME = 30000;
	// Session默认过期时间
	protected static final long SESSSION_DEFAULT_EXPIRED_TIME = 3 *  24 * 3600 * 1000;
	
	public static final int UPLOADTYPE_LAUNCHED = 1;
	public static final int UPLOADTYPE_LOOP = 2;

	// 数据上传报时点
	public static final int UPLOADDATE_CRASHINFO = 0;   // 崩溃上报
	public static final int UPLOADDATE_STRATEGY = 1;    // 策略拉取
	public static final int UPLOADDATE_USERINFO = 2;    // 用户信息统计

	// 数据库中安全信息的ID
	private static final int DB_PREF_SECURITY_ID = 555;
	// 数据库中安全信息的键名
	private static final String DB_PREF_SECURITY_INFO = "security_info";
	// 数据库中安全信息的个数
	private static final int DB_SECURITY_INFO_COUNT = 4;

	// 同步上传任务的线程名
	private static final String SYNC_UPLOAD_THREAD_NAME = "CS_SYNC_UPLOAD";

	// 异步上传任务的线程名
	private static final String ASYNC_UPLOAD_THREAD_NAME = "CS_ASYNC_UPLOAD";

	// 定义上传周期
	public static final long UPLOAD_LIMITED = 30 * 1000L;
	// 同时运行的紧急上传线程最大数
	private static final int MAX_URGENT_UPLOAD_COUNT = 2;

	// 用于保存最后上传时间
	private Map<Integer, Long> lastUpTime = new HashMap<Integer, Long>();
	/**
	 * Urgent tasks. This queue and the next are read and changed inside uploadTaskQueueLock
	 * blocks, and executeUploadTaskQueue drains them.
	 */
	private LinkedBlockingQueue<Runnable> urgentUploadTaskQueue = new LinkedBlockingQueue<Runnable>();
	/**
	 * Normal tasks, which run one after another on the async handler.
	 */
	private LinkedBlockingQueue<Runnable> uploadTaskQueue = new LinkedBlockingQueue<Runnable>();
	private final Context mContext;
	private final DbManager dbManager;
	/**
	 * Set by the first init call and null until then.
	 */
	private static UploadManager instance = null;
	/**
	 * Today's total network use in bytes, mirrored in local records of type 3. The field below is
	 * the stuck-upload total, kept in type 5.
	 */
	private long totalNetConsume;
	private long totalBlockNetConsume;
	public UploadListener extraUserListener;
	// 与服务器的时间差
	private long timeLagOfServer = 0L;

	/**
	 * Both counters start at zero; loadTotalNetConsume later refreshes them from stored records.
	 */
	protected UploadManager(Context context) {
		this.totalBlockNetConsume = 0L;
		this.totalNetConsume = 0L;
		mContext = context;
		dbManager = DbManager.getInstance();
	}

	/**
	 * Creates the single instance on the first call. Later calls return that instance and ignore
	 * their context. The method is synchronized so two first calls cannot build two instances.
	 */
	public synchronized static UploadManager init(Context context) {

		if (instance == null) {
			instance = new UploadManager(context);
		}

		return instance;
	}

	/**
	 * Returns null until init has run.
	 */
	public synchronized static UploadManager getInstance() {
		return instance;
	}

	public void postSyncUploadTask(int uploadData, int uploadCMD,
								   final byte[] postDatas, String instUrl, String backupUrl,
								   UploadListener listener, long timeout, boolean isBlockCrash) {

		try {
			// Sync tasks are passed as urgent and sync, so they skip the queue unless their thread
			// fails to start. The timeout is how long the caller waits in Thread.join, and 0 means
			// wait until the task ends.
			addUploadTask(new UploadTask(mContext, uploadData, uploadCMD,
					postDatas, instUrl, backupUrl, listener, true, isBlockCrash), true, true,
					timeout);
		} catch (Throwable e) {
			// A failure while building or running the task is logged and not thrown to the caller.
			ELog.error(e);
		}

	}

	public void postSyncUploadTask(int uploadData, final SightPkg.RequestPkg package4Uploading,
			String inst, String backupInst, UploadListener listener,
			long timeout, boolean isBlockCrash) {
		// Builds the request body by encoding the package and takes the command id from the same
		// package.
		postSyncUploadTask(uploadData, package4Uploading.getCmd(),
				ProtocolHelper.encode2SendDatas(package4Uploading), inst,
				backupInst, listener, timeout, isBlockCrash);
	}

	public void postAsyncUploadTask(int uploadData, int uploadCMD,
			final byte[] postDatas, String inst, String backupInst,
			UploadListener listener, int upType, int upPeriod, boolean urgent,
			Map<String, String> addHeader) {
		try {

			// Queued with sync set to false, so the timeout argument plays no part; upType and
			// upPeriod are handed to the task.
			addUploadTask(new UploadTask(mContext, uploadData, uploadCMD,
					postDatas, inst, backupInst, listener, true, upType,
					upPeriod, false, addHeader), urgent, false, 0);

		} catch (Throwable e) {
			ELog.error(e);
		}
	}

	public void postAsyncTcpUploadTask(int uploadData, int uploadCMD,
									   final byte[] postDatas, String inst, String backupInst,
									   UploadListener listener, int upType,  int upPeriod, boolean urgent,
									   Map<String, String> addHeader,
									   SightPkg.RequestPkg request) {
		try {

			// Same as the plain async post, except the task also receives the request package
			// itself.
			addUploadTask(new UploadTask(mContext, uploadData, uploadCMD,
					postDatas, inst, backupInst, listener, true, upType,
					upPeriod, false, addHeader, true, request), urgent, false, 0);

		} catch (Throwable e) {
			ELog.error(e);
		}
	}

	public void postAsyncUploadTask(int uploadData, int uploadCMD,
			final byte[] postDatas, String inst, String backupInst,
			UploadListener listener, boolean urgent,
			Map<String, String> addHeader) {

		// Uses 0 for both upType and upPeriod.
		postAsyncUploadTask(uploadData, uploadCMD, postDatas, inst,
				backupInst, listener, 0, 0, urgent, addHeader);
	}

	public void postAsyncUploadTask(int uploadData,
			final SightPkg.RequestPkg package4Uploading, String inst,
			String backupInst, UploadListener listener, boolean urgent) {

		// Encodes the package and posts it with no extra headers.
		postAsyncUploadTask(uploadData, package4Uploading.getCmd(),
				ProtocolHelper.encode2SendDatas(package4Uploading), inst,
				backupInst, listener, 0, 0, urgent, null);
	}

	public void postAsyncTcpUploadTask(int uploadData,
									   final SightPkg.RequestPkg package4Uploading, String inst,
									   String backupInst, UploadListener listener, boolean urgent) {

		// Hands over the package twice: once encoded as the body and once as the request object.
		postAsyncTcpUploadTask(uploadData, package4Uploading.getCmd(),
				ProtocolHelper.encode2SendDatas(package4Uploading), inst,
				backupInst, listener, 0, 0, urgent, null,
				package4Uploading);
	}

	/**
	 * Returns today's byte total, preferring the stored record over the field. Records of type 5
	 * hold the stuck total and type 3 the normal one. Only the first loaded record is read. It
	 * counts if its recordTime is not earlier than Utils.getTodayTimes(), and then it refreshes
	 * the matching field. Every other record is deleted, and so is a first record that fails the
	 * time test. Example: a first record older than today gives a result of 0, leaves the field as
	 * it was and is removed. An empty table returns the field unchanged.
	 */
	public long loadTotalNetConsume(boolean isBlock) {

		long currentTime = Utils.getTodayTimes();
		long currentConsume = 0;
		int dataID = 3;
		if (isBlock)
			dataID = 5;

		List<LocalRecordBean> datas = dbManager.loadLocalRecord(dataID);
		/** Fetch local record if there is data in database. **/
		if (datas != null && datas.size() > 0) {

			try {
				LocalRecordBean totalNetConData = datas.get(0);
				if (totalNetConData.recordTime >= currentTime) {
					currentConsume = Utils.byte2Long(totalNetConData.datas);
					if (dataID == 3)
						totalNetConsume = currentConsume;
					else
						totalBlockNetConsume = currentConsume;
					// Taking the used record out of the list keeps it out of the delete below.
					datas.remove(totalNetConData);
				}
			} catch (Throwable e) {
				ELog.warn(e);
			}

			if (datas.size() > 0)
				dbManager.removeLocalRecord(datas);
		} else {
			// Nothing is stored, so the in-memory total is returned.
			currentConsume = isBlock ? totalBlockNetConsume : totalNetConsume;
		}

		ELog.debug("[UploadManager] Local network consume: %d KB",
				currentConsume / 1024l);
		return currentConsume;

	}

	/**
	 * Resets the normal total only when a stored record exists; with nothing stored the field is
	 * left unchanged.
	 */
	public void clearNetConsume() {

		List<LocalRecordBean> datas = dbManager
				.loadLocalRecord(3);
		if (datas == null || datas.size() == 0)
			return;
		totalNetConsume = 0;
		dbManager.removeLocalRecord(datas);
		ELog.debug("[UploadManager] Clear network consume.");
	}

	/**
	 * Works like clearNetConsume, but on the stuck total and its type 5 records.
	 */
	public void clearBlockNetConsume() {

		List<LocalRecordBean> datas = dbManager
				.loadLocalRecord(5);
		if (datas == null || datas.size() == 0)
			return;
		totalBlockNetConsume = 0;
		dbManager.removeLocalRecord(datas);
		ELog.debug("[UploadManager] Clear network consume of stuck.");
	}

	/**
	 * Deletes the stored records of the type and saves one stamped with getTodayTimes(), so later
	 * loads on the same day accept it. The field is updated afterwards. Synchronized so that two
	 * writers cannot interleave their remove and save steps.
	 */
	protected synchronized void saveTotalNetConsume(long netConsume,
			boolean isBlock) {

		int dataID = 3;
		if (isBlock)
			dataID = 5;

		LocalRecordBean nowInfoBean = new LocalRecordBean();
		nowInfoBean.type = dataID;
		nowInfoBean.recordTime = Utils.getTodayTimes();
		nowInfoBean.recordProcess = "";
		nowInfoBean.recordThread = "";
		nowInfoBean.datas = Utils.long2Bytes(netConsume);

		/** Remove old data first. **/
		dbManager.removeLocalRecord(dataID);
		dbManager.saveLocalRecord(nowInfoBean);

		if (isBlock)
			totalBlockNetConsume = netConsume;
		else
			totalNetConsume = netConsume;

		ELog.debug("[UploadManager] Network total consume: %d KB",
				netConsume / 1024l);
	}

	/**
	 * Rejects negative types with a log. Otherwise the time goes into the memory cache and also
	 * into the database, replacing any older record of the same type with one that has empty data,
	 * so a fresh instance can read it back.
	 */
	public synchronized void setLastUpTime(int uploadType, long time) {
		if (uploadType >= 0) {
			lastUpTime.put(uploadType, time);

			LocalRecordBean nowInfoBean = new LocalRecordBean();
			nowInfoBean.type = uploadType;
			nowInfoBean.recordTime = time;
			nowInfoBean.recordProcess = "";
			nowInfoBean.recordThread = "";
			nowInfoBean.datas = new byte[0];

			dbManager.removeLocalRecord(uploadType);
			dbManager.saveLocalRecord(nowInfoBean);

			ELog.debug("[UploadManager] Uploading(ID:%d) time: %s",
					uploadType, Utils.getTime(time));

		} else {
			ELog.error("[UploadManager] Unknown uploading ID: %d", uploadType);
		}
	}

	/**
	 * A cache hit returns at once. On a miss it reads the stored records of that type: one record
	 * gives its time, while several give the latest time and are all deleted. No record, or a
	 * negative type, gives 0. The time read from the database is not put into the cache.
	 */
	public synchronized long getLastUpTime(int uploadType) {

		long currentTime = 0;
		if (uploadType >= 0) {

			Long cacheTime = lastUpTime.get(uploadType);
			if (cacheTime != null) {
				return cacheTime;
			}

			List<LocalRecordBean> datas = dbManager
					.loadLocalRecord(uploadType);
			if (datas != null && datas.size() > 0) {

				if (datas.size() > 1) {
					for (LocalRecordBean tmp : datas) {
						if (tmp.recordTime > currentTime)
							currentTime = tmp.recordTime;
					}
					dbManager.removeLocalRecord(uploadType);
				} else {
					try {
						currentTime = datas.get(0).recordTime;
					} catch (Throwable e) {
						ELog.warn(e);
					}
				}

			}

		} else {
			ELog.error("[UploadManager] Unknown upload ID: %d",
					uploadType);
		}

		return currentTime;
	}

	public boolean checkShouldUpload(int uploadType) {

		// Debug mode skips the frequency limit entirely.
		if (SdkDebugFlags.debug) {
			ELog.debug("Uploading frequency will not be checked if SDK is in debug mode.");
			return true;
		}

		// Example: a last upload 10,000 ms ago gives 10000 < 30000, so the result is false; once
		// 30,000 ms or more have passed it is true. A stored time of 0 makes the interval huge, so
		// uploading is allowed.
		long lastTime = getLastUpTime(uploadType);
		long currentTime = System.currentTimeMillis();
		long interval = currentTime - lastTime;
		ELog.debug("[UploadManager] Time interval is %d seconds since last uploading(ID: %d).",
				interval / 1000l, uploadType);
		if (interval < UPLOAD_LIMITED) {
			ELog.info("[UploadManager] Data only be uploaded once in %d seconds.",
					UPLOAD_LIMITED / 1000);
			return false;
		}
		return true;

	}

	/**
	 * Same check, but with a caller-given minimum gap in milliseconds; the log divides it by 1000
	 * to show seconds. Example: a period of 60000 and an interval of 45000 give false.
	 */
	public boolean checkShouldUpload(int uploadType, int period) {

		if (SdkDebugFlags.debug) {
			ELog.debug("Uploading frequency will not be checked if SDK is in debug mode.");
			return true;
		}

		long lastTime = getLastUpTime(uploadType);
		long currentTime = System.currentTimeMillis();
		long interval = currentTime - lastTime;
		ELog.debug("[UploadManager] Time interval is %d seconds since last uploading(ID: %d).",
				interval / 1000l, uploadType);
		if (interval < period) {
			ELog.info("[UploadManager] Data only be uploaded once in %d seconds.",
					period / 1000);
			return false;
		}
		return true;
	}

	/**
	 * Deletes the security-info prefs entry found by its fixed id and key. Returns false when
	 * there is no DbManager or when anything throws.
	 */
	private boolean dropSecurityInfoOfDatabase() {

		ELog.debug("[UploadManager] Drop security info of database (pid=%d | tid=%d)",
				android.os.Process.myPid(), android.os.Process.myTid());
		try {
			DbManager dm = DbManager.getInstance();
			if (dm == null) {
				ELog.warn("[UploadManager] Failed to get Database");
				return false;
			}
			return dm.removePrefs(DB_PREF_SECURITY_ID,
					DB_PREF_SECURITY_INFO, null, true);
		} catch (Throwable e) {
			ELog.warn(e);
			return false;
		}
	}

	// limitSize为0时执行全部任务，否则先执行紧急任务，剩余名额再给普通任务
	private void executeUploadTaskQueue(int limitSize) {

		if (limitSize < 0) {
			ELog.info("[UploadManager] Number of task to execute should >= 0");
			return;
		}

		AsyncTaskHandler asyncHandler = AsyncTaskHandler.getInstance();
		LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
		LinkedBlockingQueue<Runnable> commonQueue = new LinkedBlockingQueue<Runnable>();
		int commonSize = 0, urgentSize = 0;
		// Under the lock, the tasks to run are moved into local temp queues, so they can run
		// outside the lock without blocking new posts. Example with a limit: 2 urgent and 5 normal
		// tasks with limit 3 give urgentSize 2 and commonSize 1; limit 1 gives urgentSize 1 and
		// commonSize 0.
		synchronized (uploadTaskQueueLock) {
			ELog.debug("[UploadManager] Try to poll all upload task need and put them into temp queue (pid=%d | tid=%d)",
							android.os.Process.myPid(),
							android.os.Process.myTid());
			urgentSize = urgentUploadTaskQueue.size();
			commonSize = uploadTaskQueue.size();
			if (urgentSize == 0 && commonSize == 0) {
				ELog.debug("[UploadManager] There is no upload task in queue.");
				return;
			}

			if (limitSize != 0) {
				if (limitSize < urgentSize) {
					urgentSize = limitSize;
					commonSize = 0;
				} else if ((limitSize < (urgentSize + commonSize))) {
					commonSize = limitSize - urgentSize;
				}
			}

			// With no available handler no normal tasks are taken, so they stay queued for a later
			// drain.
			if (asyncHandler == null || !asyncHandler.isServiceAvailable()) {
				commonSize = 0;
			}

			for (int index = 0; index < urgentSize; ++index) {
				// The task is peeked and polled only after the put succeeds, so a task that fails
				// to copy stays in its source queue.
				Runnable task = urgentUploadTaskQueue.peek();
				if (task == null)
					break;
				try {
					queue.put(task);
					urgentUploadTaskQueue.poll();
				} catch (Throwable e) {
					ELog.error("[UploadManager] Failed to add upload task to temp urgent queue: %s",
							e.getMessage());
				}
			}

			for (int index = 0; index < commonSize; ++index) {
				Runnable task = uploadTaskQueue.peek();
				if (task == null)
					break;
				try {
					commonQueue.put(task);
					uploadTaskQueue.poll();
				} catch (Throwable e) {
					ELog.error("[UploadManager] Failed to add upload task to temp urgent queue: %s",
							e.getMessage());
				}
			}
		}

		if (urgentSize > 0)
			ELog.debug("[UploadManager] Execute urgent upload tasks of queue which has %d tasks (pid=%d | tid=%d)",
					urgentSize, android.os.Process.myPid(),
					android.os.Process.myTid());

		// Each urgent task gets its own thread until MAX_URGENT_UPLOAD_COUNT threads are running;
		// after that it is handed to the handler as a normal task. With no handler, a thread is
		// started whatever the count.
		for (int index = 0; index < urgentSize; ++index) {
			final Runnable task = queue.poll();
			if (task == null)
				break;
			synchronized (this.uploadTaskQueueLock) {
				if (runningThreadCount >= MAX_URGENT_UPLOAD_COUNT
						&& asyncHandler != null) {
					asyncHandler.postANormalTask(task);
					continue;
				}
			}

			ELog.info("[UploadManager] Create and start a new thread to execute a upload task: %s",
							ASYNC_UPLOAD_THREAD_NAME);
			// The wrapper lowers the running count after the task returns. The count is raised
			// here only if the thread actually started, and both changes happen under the same
			// lock.
			if (Utils.startNewThread(new Runnable() {
				@Override
				public void run() {
					task.run();
					synchronized (UploadManager.this.uploadTaskQueueLock) {
						--UploadManager.this.runningThreadCount;
					}
				}
			}, ASYNC_UPLOAD_THREAD_NAME) != null) {
				synchronized (this.uploadTaskQueueLock) {
					++runningThreadCount;
				}
			} else {
				ELog.warn("[UploadManager] Failed to start a thread to execute asynchronous upload task, will try again next time.");
				// The task goes back into the urgent queue for the next drain.
				addUploadTaskToQueue(task, true);
			}
		}

		if (commonSize > 0)
			ELog.debug("[UploadManager] Execute upload tasks of queue which has %d tasks (pid=%d | tid=%d)",
					commonSize, android.os.Process.myPid(),
					android.os.Process.myTid());
		// All taken normal tasks run in order inside one handler task; commonCount is copied into
		// a final local so the anonymous class can read it.
		if (asyncHandler != null) {
			final int commonCount = commonSize;
			asyncHandler.postANormalTask(new Runnable() {
				@Override
				public void run() {
					for (int index = 0; index < commonCount; ++index) {
						Runnable task = commonQueue.poll();
						if (task == null)
							break;
						task.run();
					}
				}
			});
		}
	}

	/**
	 * Returns false for a null task or a failed put. The queues are created without a capacity, so
	 * put does not block in practice.
	 */
	private boolean addUploadTaskToQueue(Runnable task, boolean urgent) {

		if (task == null) {
			ELog.info("[UploadManager] Upload task should not be null");
			return false;
		}
		try {
			ELog.debug("[UploadManager] Add upload task to queue (pid=%d | tid=%d)",
					android.os.Process.myPid(), android.os.Process.myTid());
			synchronized (uploadTaskQueueLock) {
				if (urgent)
					urgentUploadTaskQueue.put(task);
				else
					uploadTaskQueue.put(task);
			}
			return true;
		} catch (Throwable e) {
			ELog.error("[UploadManager] Failed to add upload task to queue: %s", e.getMessage());
		}

		return false;
	}
	
	/**
	 * Guards both task queues and runningThreadCount.
	 */
	private final Object uploadTaskQueueLock = new Object();
	/**
	 * Number of urgent-task threads started by executeUploadTaskQueue whose tasks have not yet
	 * returned.
	 */
	private int runningThreadCount = 0;

	/**
	 * Starts the task on a new thread and blocks the caller for up to time ms through join. After
	 * the timeout the caller returns while the task keeps running. If no thread can start, the
	 * task is added to the urgent queue, but the queue is not drained here.
	 */
	private void executeSyncUploadTask(Runnable task, long time) {

		if (task == null) {
			ELog.warn("[UploadManager] Upload task should not be null");
			return;
		}
		ELog.debug("[UploadManager] Execute synchronized upload task (pid=%d | tid=%d) timeout (%d)",
						android.os.Process.myPid(), android.os.Process.myTid(), time);

		Thread thread = Utils.startNewThread(task, SYNC_UPLOAD_THREAD_NAME);
		if (thread == null) {
			ELog.error("[UploadManager] Failed to start a thread to execute synchronized upload task, add it to queue.");
			addUploadTaskToQueue(task, true);
			return;
		}
		try {
			thread.join(time);
		} catch (Throwable e) {
			ELog.error("[UploadManager] Failed to join upload synchronized task with message: %s. It keeps running on its thread.",
					e.getMessage());
			// On interruption the task keeps running on its own thread and the queue is run at once.
			executeUploadTaskQueue(0);
		}
	}

	/**
	 * Sync tasks go straight to executeSyncUploadTask. Async tasks are queued, and then every
	 * queued task is drained at once with limit 0. A null task is only logged here; the later
	 * steps reject it.
	 */
	private void addUploadTask(Runnable task, boolean urgent, boolean sync,
			long time) {

		if (task == null)
			ELog.warn("[UploadManager] Upload task should not be null");

		ELog.debug("[UploadManager] Add upload task (pid=%d | tid=%d)", android.os.Process.myPid(),
				android.os.Process.myTid());
		if (sync) {
			executeSyncUploadTask(task, time);
		} else {
			addUploadTaskToQueue(task, urgent);
			executeUploadTaskQueue(0);
		}

	}
}
