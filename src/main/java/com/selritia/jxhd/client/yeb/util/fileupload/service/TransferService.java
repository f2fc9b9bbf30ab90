/*
 * Bound service that opens the download database when created and routes transfer tasks to the
 * shared TaskExecutor. Clients bind, get the service through TransferBinder.getService, and call
 * dispatchTask. A task of type 0 is recorded in the download list and type 1 in the upload list,
 * each entry at most once. It is then wrapped with its callback in a DownloadTask or UploadTask
 * and queued on the executor. The getters hand out the live lists held by the service.
 */
package com.selritia.jxhd.client.yeb.util.fileupload.service;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.IBinder;

import com.selritia.jxhd.client.yeb.util.fileupload.db.DownloadDatabaseHelper;
import com.selritia.jxhd.client.yeb.util.fileupload.bean.TransferCallback;
import com.selritia.jxhd.client.yeb.util.fileupload.bean.TransferTask;

import java.util.ArrayList;
import java.util.List;

public class TransferService extends Service {
	private DownloadDatabaseHelper dbHelper;
	// 数据库
	public static SQLiteDatabase database;
	private TaskExecutor taskManager;
	private List<TransferTask> allTasks = new ArrayList<TransferTask>();
	private List<TransferTask> finishedTasks = new ArrayList<TransferTask>();
	private List<TransferTask> uploadTasks = new ArrayList<>();
	private List<TransferTask> downloadTasks = new ArrayList<>();
	public class TransferBinder extends Binder {
		public TransferService getService() {
			// 返回当前Service对象
			return TransferService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// 返回Binder对象
		return binder;
	}

	/**
	 * Created when the instance is built, so onBind always has a binder to return.
	 */
	private TransferBinder binder = new TransferBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		this.taskManager = TaskExecutor.getInstance();
		this.initDatabase();
	}
	/**
	 * 初始化数据库
	 */
	private void initDatabase() {
		this.dbHelper = new DownloadDatabaseHelper(this);
		database = this.dbHelper.getWritableDatabase();
	}
	
	public List<TransferTask> getUploadTasks(){
		return this.uploadTasks;
	}
	
	
	/**
	 * 管理传输任务
	 * @param task 传输任务
	 * @param callback 回调
	 */
	public void dispatchTask(TransferTask task,TransferCallback callback){
		// Any type other than 0 or 1 is neither recorded nor queued.
		switch (task.getType()) {
		case 0:
			// indexOf compares with equals, so dispatching the same task again adds no second list
			// entry but still queues a new executor job.
			if(this.downloadTasks.indexOf(task) == -1){
				this.downloadTasks.add(task);
			}
			this.taskManager.addTask(new DownloadTask(task, callback));
			break;
		case 1:
			if(this.uploadTasks.indexOf(task) == -1){
				this.uploadTasks.add(task);
			}
			this.taskManager.addTask(new UploadTask(task, callback));
			break;
		}
	}
	
	public List<TransferTask> getDownloadTasks(){
		return downloadTasks;
	}
	
	public List<TransferTask> getAllTasks(){
		return this.allTasks;
	}
	
	public List<TransferTask> getFinishedTasks(){
		return this.finishedTasks;
	}
	
}
