/*
 * Serializable profile of the logged-in user, cached as one file in the app cache directory.
 * saveUserInfo copies BaseService.stateCode into the object, serializes it to a file named after
 * userId, and records Global.WebServerPath in the UserInfo preferences. readUserInfo loads the
 * file named by the rightUserId preference and discards it if the stored server path differs. It
 * then fills UserInfoService's static fields with the data, the stored username and the decrypted
 * password, and starts StateService. removeUserInfo deletes the same file. Exceptions in all three
 * are caught and logged.
 */
package com.selritia.jxhd.client.yeb.datamodel.user;

import android.content.SharedPreferences;
import android.util.Log;

import com.selritia.jxhd.client.yeb.activity.app.Global;
import com.selritia.jxhd.client.yeb.service.BaseService;
import com.selritia.jxhd.client.yeb.service.system.StateService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.AESEncryptor;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {

	/**
	 * These are user type codes; setUserType never stores 30 and maps it to Teacher (40).
	 */
	public static final int USER_TYPE_SUPER_ADMIN = 10;	
	public static final int Teacher = 40;
	public static final int Student = 50;
	public static final int Parent = 60;

	private long userId;

	private String username;	
	private int userType;
	
	/**
	 * 儿女个数
	 */
	private int childrenCount;
	/**
	 * 所带班级个数
	 */
	private int classCount;
	/**
	 * 所带课程个数
	 */
	private int subjectCount;
	/**
	 * 儿女列表
	 */
	private List<Children> childrenList;
	
	/**
	 * 班级列表
	 */
	private List<Department> classList;
	
	/**
	 * 所带课程列表
	 */
	private List<Subject> subjectList;


	/**
	 * setUserType sets this to true for type 30.
	 */
	public boolean isSchoolMaster = false;
	
	private long schoolId;

	private String photoUrl;
	
	private String stateCode;

	public String telephones = ",";

	public int getSubjectCount() {
		return subjectCount;
	}

	public void setSubjectCount(int subjectCount) {
		this.subjectCount = subjectCount;
	}

	public List<Subject> getSubjectList() {
		return subjectList;
	}

	public void setSubjectList(List<Subject> subjectList) {
		this.subjectList = subjectList;
	}

	public List<Children> getChildrenList() {
		return childrenList;
	}

	public void setChildrenList(List<Children> childrenList) {
		this.childrenList = childrenList;
	}

	public List<Department> getClassList() {
		return classList;
	}

	public void setClassList(List<Department> classList) {
		this.classList = classList;
	}

	public long userinfo() {
		return userId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		// 类型 30 按老师处理并标记为校长
		if (userType == 30) {
			// The flag is not reset here, so a later call with 40 leaves isSchoolMaster true.
			this.userType = 40;
			isSchoolMaster = true;
		} else {
			this.userType = userType;
		}
	}

	public int getChildrenCount() {
		return childrenCount;
	}

	public void setChildrenCount(int childrenCount) {
		this.childrenCount = childrenCount;
	}

	public int getClassCount() {
		return classCount;
	}

	public void setClassCount(int classCount) {
		this.classCount = classCount;
	}

	public long getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(long schoolId) {
		this.schoolId = schoolId;
	}
	
    public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}    
	
    /**
     * Each list is emptied before its reference is dropped, so a caller still holding a list
     * returned by a getter also sees it emptied.
     */
    public void clear(){
    	try{
    		if(childrenList!=null){
    			childrenList.clear();
    		}
    		
        	if(classList!=null){
        		classList.clear();
        	}
        	
        	if(subjectList!=null){
        		subjectList.clear();
        	}
        	
        	// After this, the getters return null rather than empty lists.
        	childrenList = null;
        	classList = null;
        	subjectList = null;        	
    	}
    	catch(Exception ex){
    		Log.e("UserInfo", ex.getMessage(), ex);
    	}  	
    }
    
    public String sign = "";    
    public String userTitle = "";
    public boolean smsSign = false;
    public boolean isModifyTelephoneNumber = false;
    public boolean isShowAdvertise = false;
    public boolean hasPhotoActivity = false;
    
    /**
     * Returns this same instance, not a copy.
     */
    public UserInfo getSerializableUserInfo() {    	 
    	return this;
    }
    
    public void saveUserInfo(){
		try{
			
			SharedPreferences sharePref = ApplicationUtils.getAppInstance().getSharedPreferences("UserInfo", 0);
			
			// The current service state code is stored so readUserInfo can restore
			// BaseService.stateCode from the file.
			this.setStateCode(BaseService.stateCode);
			
			File dir = ApplicationUtils.getAppInstance().getCacheDir();
			// The file name is the decimal userId. readUserInfo and removeUserInfo build the name
			// from the rightUserId preference instead, so they find this file only when that
			// preference holds the same id.
			File f = new File(dir,String.valueOf(userId));
			
			if (f.exists()) {
				f.delete();
			}
			
			// This writes the whole object graph, including the three lists; every element must be
			// Serializable or writeObject throws, and the catch only logs it. The class declares
			// no serialVersionUID, so adding or removing fields changes the computed one, and
			// older files then fail to load.
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(f));
			oos.writeObject(this);

			oos.flush();
			oos.close();
			
			// The server path is written after the file so readUserInfo can reject the cache once
			// the path changes; commit writes synchronously.
			sharePref.edit().putString("WebServer", Global.WebServerPath).commit();			
    	}
    	catch(Exception ex){
    		Log.e("UserInfo", ex.getMessage(), ex);
    	}					
    }
	
	public static UserInfo readUserInfo(){
		UserInfo userInfo = null;
		try{
			SharedPreferences sharePref = ApplicationUtils.getAppInstance().getSharedPreferences("UserInfo", 0);
			
			File dir = ApplicationUtils.getAppInstance().getCacheDir();
			// If no id was ever stored, the default 0 makes the file name "0".
			File f = new File(dir,String.valueOf(sharePref.getLong("rightUserId", 0)));

			if (f.isFile() && f.exists()) {	

				// 服务器地址已变，缓存作废
				if(!Global.WebServerPath.equals(sharePref.getString("WebServer", ""))){
					if(f.exists()){
	                    f.delete();
	            	}
					return null;
				}
				
				// Deserialization failures, including a class change since the file was written,
				// fall to the catch, which logs them and returns null.
				ObjectInputStream ois = new ObjectInputStream(new FileInputStream(f));
				
				userInfo = (UserInfo)ois.readObject();
				// The state code saved by saveUserInfo is restored before the service layer is set
				// up.
				BaseService.stateCode = userInfo.getStateCode();
				
				
				UserInfoService userinfoService = new UserInfoService();
				// The loaded object goes into the static UserInfoService.UserInfo before
				// initByUserInfo runs on the new service instance.
				UserInfoService.UserInfo = userInfo;
				userinfoService.initByUserInfo();
				
				String username = sharePref.getString("rightUsername", "");
				// The password is kept encrypted in preferences and decrypted with AESEncryptor
				// before it is placed in the static field.
				String password = AESEncryptor.decrypt(sharePref.getString("rightPassword", ""));
				UserInfoService.UserName =  username;				
				UserInfoService.Password = password;
				
				if(userInfo!=null){
					UserInfoService.isShowAdvertise = userInfo.isShowAdvertise;
					UserInfoService.hasPhotoActivity = userInfo.hasPhotoActivity;
					// StateService starts only after the user data, credentials and flags are in
					// place.
					StateService.start();
				}
			}					
    	}
    	catch(Exception ex){
    		Log.e("UserInfo save", ex.getMessage(), ex);
    		userInfo = null;
    	}
		return userInfo;
	}
	
	/**
	 * Deletes only the cached file named by rightUserId; the preferences, including WebServer, are
	 * left as they are.
	 */
	public static void removeUserInfo(){
		try{
			SharedPreferences sharePref = ApplicationUtils.getAppInstance().getSharedPreferences("UserInfo", 0);
			
			File dir = ApplicationUtils.getAppInstance().getCacheDir();
			File f = new File(dir,String.valueOf(sharePref.getLong("rightUserId", 0)));
			if (f.exists()) {
				f.delete();
			}					
    	}
    	catch(Exception ex){
    		Log.e("UserInfo save", ex.getMessage(), ex);
    	}
	}

	public String getStateCode() {
		return stateCode;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}
	
	/**
	 * This field travels in the serialized object, but saveUserInfo and readUserInfo compare
	 * server paths through the WebServer preference, not through it.
	 */
	private String globalWebServerPath;

	public String getGlobalWebServerPath() {
		return globalWebServerPath;
	}

	public void setGlobalWebServerPath(String globalWebServerPath) {
		this.globalWebServerPath = globalWebServerPath;
	}
	
	/**
	 * Defaults to true, so a new profile accepts push messages until this is set otherwise.
	 */
	public boolean isAcceptPushMsg = true; 

	/** Album rights of the newer album screens. */
	public boolean allowPublish = false;
	public boolean allowAudit = false;

	/** Name of the current class and whether the user is its class master. */
	private String departmentName;
	private boolean classMaster;

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public boolean isClassMaster() {
		return classMaster;
	}

	public void setClassMaster(boolean classMaster) {
		this.classMaster = classMaster;
	}
}
