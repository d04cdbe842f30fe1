/*
 * Holds the signed-in engineer's session and profile in static fields that the whole process
 * shares, with a static getter and setter for most fields. initContext must run before
 * getDeviceId, getSimSerial or getPhoneNumber, because those calls dereference the
 * TelephonyManager it caches. initUserInfo(ResultItem) copies a server user record into the fields
 * one key at a time. logout and clear blank only the token, name, avatar, region and mobile, and
 * every other field keeps its value. Login state is judged from authToken alone.
 */
package com.pelmedex.offline.user;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.utils.BeanUtils;
import com.pelmedex.offline.EngineerApplication;
import com.pelmedex.offline.bean.common.BaseItem;
import com.pelmedex.offline.bean.common.TipsNumItem;
import com.umeng.message.UmengRegistrar;

import java.util.List;

public class UserContext {
	private static final String TAG ="UserContext";
	/**
	 * Fetched once, on the first initContext call, and reused by every later call and every
	 * device-info getter.
	 */
	private static TelephonyManager telephoyManager = null;
	
	private static Context context;
	public static String authToken;	//服务器要求的令牌
	public static String userId;
	public static String ahWorkerId;//渠道方需要的用户id
	public static String userName;
	public static String nickName;	
	public static String avatar;
	/**
	 * Private, unlike most fields; isSkyworth reads it to tell the engineer type.
	 */
	private static String workerType;
	public static String region;
	public static String mobile;
	public static String birthday;
	public static String award;		//奖税比
	public static String idcard;
	public static String addr;
	
	public static int jobYear;			//服务年限
	public static int serviceNum;		//服务订单数
	public static int grade;			//我的评价,
	public static int gender;			//性别	
	/**
	 * setuMengToken never stores a null or empty value here, so once set it can only be replaced
	 * by another non-empty token.
	 */
	public static String uMengToken;
	public static String workerNum;	//工号
	public static String systemTime;
	public static String myIncome;
	public static TipsNumItem newMessage;
	/**
	 * Holds the {type, exId, custom} array used by the push handlers; getPushMsg hands it back
	 * typed as Object[].
	 */
	public static String[] pushMsg;

	public static String keyword;//搜索关键字
	
	public static List<BaseItem> rights;
	public static List<BaseItem> intalls;		//安装任务列表
	public static List<BaseItem> repairs;		//维修任务列表

	
	
	public static String getKeyword() {
		return keyword;
	}

	public static void setKeyword(String keyword) {
		UserContext.keyword = keyword;
	}

	public static String getAhWorkerId() {
		return ahWorkerId;
	}

	public static void setAhWorkerId(String ahWorkerId) {
		UserContext.ahWorkerId = ahWorkerId;
	}

	

	public static String getAddr() {
		return addr;
	}

	public static void setAddr(String addr) {
		UserContext.addr = addr;
	}

	public static String getIdcard() {
		return idcard;
	}

	public static void setIdcard(String idcard) {
		UserContext.idcard = idcard;
	}

	public static void initContext(Context appContext) {
		// context is replaced on every call, but the TelephonyManager lookup below runs only while
		// none is cached.
		context = appContext;
		if (telephoyManager == null) {
			telephoyManager = 
					(TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		}
	}
	
	public boolean isLogined() {
		// An instance method reading static state, so it needs an object; it is true only for a
		// non-null token that BeanUtils.isEmpty reports as non-empty, which rules out the "" that
		// clear leaves.
		return (authToken != null && !BeanUtils.isEmpty(authToken));
	}

	/**
	 * 清空用户信息
	 */
	public static void logout() {		
		// Delegates to clear, so userId, workerType, tokens and the task lists survive a logout.
		clear();
	} 
	
	public static void initUserInfo(String authToken, String userName, 
			String avatar, String region, String mobile){
		// This overload sets only these five fields and leaves the id, worker type and other
		// profile fields untouched.
		UserContext.authToken = authToken;
		UserContext.userName = userName;
		UserContext.avatar = avatar;
		UserContext.region = region;
		UserContext.mobile = mobile;
	}
	
	/**
	 * 初始化用户信息对象
	 * @param user
	 */
	public static void initUserInfo(ResultItem user) { 
		// Each key is read from the server record in turn; how an absent key behaves depends on
		// ResultItem.
		setUserId(user.getString("id"));//此键值来自服务器
		// Routed through setuMengToken, so a blank device_token keeps whatever token was stored
		// before.
		setuMengToken(user.getString("device_token"));
		setGender(user.getInt("gender"));
		setWorkerNum(user.getString("worker_no"));
		setUserName(user.getString("name"));
		setAvatar(user.getString("head_image_url"));
		setRegion(user.getString("district"));
		setMobile(user.getString("mobile"));
		setBirthday(user.getString("birthday"));
		setJobYear(user.getInt("service_years"));
		setServiceNum(user.getInt("service_orders"));
		setAward(user.getString("reward_rate"));
		setGrade(user.getInt("appraise_stars"));
		// City and district are joined with no separator, e.g. "X" and "Y" give "XY"; district is
		// also stored alone as region.
		setAddr(user.getString("city")+user.getString("district"));
		setNickName(user.getString("nick_name"));
		setWorkerType(user.getString("worker_type"));
		setIdcard(user.getString("card_num"));
		setAhWorkerId(user.getString("ah_worker_id"));
		
	}
	
	/**
	 * 判断工程师类型是否为IXI
	 * @return
	 */
	public static boolean isSkyworth(){
		// A null type gives false; otherwise only the exact, case-sensitive string "IXI" matches.
		return (workerType != null) && workerType.equals("IXI");
	}
	
	public static void clear(){
		// Fields are set to "" rather than null, so getAuthToken returns "" after logout and
		// callers test emptiness, not null.
		UserContext.authToken = "";
		UserContext.userName = "";
		UserContext.avatar = "";
		UserContext.region = "";
		UserContext.mobile = "";
	}
	
    public static String getDeviceId() {
        // Throws a NullPointerException if initContext has not run, since telephoyManager starts
        // out null.
        return telephoyManager.getDeviceId();
    }
    
    public static String getSimSerial() {
        return telephoyManager.getSimSerialNumber();
    }
    
    public static String getPhoneNumber() {
        return telephoyManager.getLine1Number();
    }

    public static Context getContext() {
        return context;
    }
    
    public static String getAuthToken() {
        return authToken;
    }
    
    public static void setAuthToken(String authToken) {
    	UserContext.authToken = authToken;
    }
    
    public static String getUserName() {
        return userName;
    }
    
    public static void setUserName(String userName) {
    	UserContext.userName = userName;
    }
    
    public static String getAvatar() {
        return avatar;
    }
    
    public static void setAvatar(String avatar) {
    	UserContext.avatar = avatar;
    }
    
    public static String getRegion() {
        return region;
    }
    
    public static void setRegion(String region) {
    	UserContext.region = region;
    }
    
    public static String getMobile() {
        return mobile;
    }
    
    public static void setMobile(String mobile) {
    	UserContext.mobile = mobile;
    }

	public static String getBirthday() {
		return birthday;
	}

	public static void setBirthday(String birthday) {
		UserContext.birthday = birthday;
	}

	public static int getJobYear() {
		return jobYear;
	}

	public static void setJobYear(int jobYear) {
		UserContext.jobYear = jobYear;
	}

	public static int getServiceNum() {
		return serviceNum;
	}

	public static void setServiceNum(int serviceNum) {
		UserContext.serviceNum = serviceNum;
	}

	public static void setContext(Context context) {
		UserContext.context = context;
	}

	public static String getAward() {
		return award;
	}

	public static void setAward(String award) {
		UserContext.award = award;
	}

	public static int getGrade() {
		return grade;
	}

	public static void setGrade(int grade) {
		UserContext.grade = grade;
	}

	public static String getUserId() {
		return userId;
	}

	public static void setUserId(String userId) {
		UserContext.userId = userId;
	}

	public static int getGender() {
		return gender;
	}

	public static void setGender(int gender) {
		UserContext.gender = gender;
	}

	public static String getuMengToken() {
		//device-token有可能没有正常存到数据库中
		if(uMengToken == null){
			// A lazy fallback asks the Umeng registrar for the id. An empty result is dropped by
			// setuMengToken, so uMengToken stays null and the lookup repeats on the next call.
			String deviceToken=UmengRegistrar.getRegistrationId(EngineerApplication.mContext);
			setuMengToken(deviceToken);
			Log.i(TAG, "getuMengToken get deviceToken: "+deviceToken);
			
		}
		return uMengToken;
	}

	public static void setuMengToken(String uMengToken) {
		// Null or empty input is ignored and the old value is kept, so this setter cannot clear
		// the token.
		if(uMengToken == null || uMengToken.isEmpty()){
			
		}else{
			UserContext.uMengToken = uMengToken;
		}
		
	}

	public static String getWorkerNum() {
		return workerNum;
	}

	public static void setWorkerNum(String workerNum) {
		UserContext.workerNum = workerNum;
	}

	public static String getSystemTime() {
		return systemTime;
	}

	public static void setSystemTime(String systemTime) {
		UserContext.systemTime = systemTime;
	}

	public static String getMyIncome() {
		// Returns "0" instead of null or an empty string, so display code always gets a
		// number-like value.
		return BeanUtils.isEmpty(myIncome) ? "0" : myIncome;
	}

	public static void setMyIncome(String myIncome) {
		UserContext.myIncome = myIncome;
	}

	public static TipsNumItem getNewMessage() {
		return newMessage;
	}

	public static void setNewMessage(TipsNumItem newMessage) {
		UserContext.newMessage = newMessage;
	}

	public static Object[] getPushMsg() {
		return pushMsg;
	}

	public static void setPushMsg(String[] msg) {
		UserContext.pushMsg = msg;
	}

	public static String getNickName() {
		return nickName;
	}

	public static void setNickName(String nickName) {
		UserContext.nickName = nickName;
	}

	public static List<BaseItem> getIntalls() {
		return intalls;
	}

	public static void setIntalls(List<BaseItem> intalls) {
		UserContext.intalls = intalls;
	}

	public static List<BaseItem> getRepairs() {
		return repairs;
	}

	public static void setRepairs(List<BaseItem> repairs) {
		UserContext.repairs = repairs;
	}

	public static List<BaseItem> getRights() {
		return rights;
	}

	public static void setRights(List<BaseItem> rights) {
		UserContext.rights = rights;
	}

	public static String getWorkerType() {
		return workerType;
	}

	public static void setWorkerType(String workerType) {
		UserContext.workerType = workerType;
	}

}
