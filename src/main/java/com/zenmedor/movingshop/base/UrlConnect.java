/*
 * Builds JSON requests for the shop's mobile web service and turns the JSON replies into entity
 * objects. It keeps the client's identity and login state in one static request envelope.
 * getRqtMsgObject creates that envelope lazily, once, filling its header from the application, the
 * telephony device id, a bundled properties file and a character returned by native code; the
 * header accessors and every service method go through it first. Each service method puts its
 * argument, or null, into the envelope's content, serializes the whole envelope with the shared
 * Gson instance, and passes it to UrlWriter.write2Reply with an operation name. The returned
 * string is parsed into the matching response type; a header result not starting with "S" becomes
 * a BaseException carrying that result, while the login, profile and loading calls also copy user
 * data back into the header and the cached UserDetail.
 */
package com.zenmedor.movingshop.base;

import android.os.Build;
import android.telephony.TelephonyManager;

import com.zenmedor.movingshop.MovingShopApplication;
import com.zenmedor.movingshop.base.json.RpsMsg;
import com.zenmedor.movingshop.base.json.RpsMsgOfAddressAdd;
import com.zenmedor.movingshop.base.json.RpsMsgOfAddressList;
import com.zenmedor.movingshop.base.json.RpsMsgOfCartValidate;
import com.zenmedor.movingshop.base.json.RpsMsgOfCategory;
import com.zenmedor.movingshop.base.json.RpsMsgOfCity;
import com.zenmedor.movingshop.base.json.RpsMsgOfDeliverPrice;
import com.zenmedor.movingshop.base.json.RpsMsgOfDistract;
import com.zenmedor.movingshop.base.json.RpsMsgOfFavoriteAdd;
import com.zenmedor.movingshop.base.json.RpsMsgOfFavoriteList;
import com.zenmedor.movingshop.base.json.RpsMsgOfKeyWords;
import com.zenmedor.movingshop.base.json.RpsMsgOfLodingData;
import com.zenmedor.movingshop.base.json.RpsMsgOfLogin;
import com.zenmedor.movingshop.base.json.RpsMsgOfOrder;
import com.zenmedor.movingshop.base.json.RpsMsgOfOrderAdd;
import com.zenmedor.movingshop.base.json.RpsMsgOfOrderCount;
import com.zenmedor.movingshop.base.json.RpsMsgOfOrderList;
import com.zenmedor.movingshop.base.json.RpsMsgOfOrderValidate;
import com.zenmedor.movingshop.base.json.RpsMsgOfPaySign;
import com.zenmedor.movingshop.base.json.RpsMsgOfPictureUrl;
import com.zenmedor.movingshop.base.json.RpsMsgOfProduct;
import com.zenmedor.movingshop.base.json.RpsMsgOfProductList;
import com.zenmedor.movingshop.base.json.RpsMsgOfPromotion;
import com.zenmedor.movingshop.base.json.RpsMsgOfPromotionRule;
import com.zenmedor.movingshop.base.json.RpsMsgOfProvince;
import com.zenmedor.movingshop.base.json.RpsMsgOfPushNotificationList;
import com.zenmedor.movingshop.base.json.RpsMsgOfRatingAdd;
import com.zenmedor.movingshop.base.json.RpsMsgOfRatingList;
import com.zenmedor.movingshop.base.json.RpsMsgOfScore;
import com.zenmedor.movingshop.base.json.RpsMsgOfShop;
import com.zenmedor.movingshop.base.json.RpsMsgOfShopList;
import com.zenmedor.movingshop.base.json.RpsMsgOfSubCategory;
import com.zenmedor.movingshop.base.json.RpsMsgOfVersion;
import com.zenmedor.movingshop.base.json.RqtMsg;
import com.zenmedor.movingshop.base.json.RqtMsgAccount;
import com.zenmedor.movingshop.entity.ActivateCode;
import com.zenmedor.movingshop.entity.Address;
import com.zenmedor.movingshop.entity.AddressId;
import com.zenmedor.movingshop.entity.AddressList;
import com.zenmedor.movingshop.entity.CartDetailList;
import com.zenmedor.movingshop.entity.CartList;
import com.zenmedor.movingshop.entity.CategoryId;
import com.zenmedor.movingshop.entity.CategoryList;
import com.zenmedor.movingshop.entity.City;
import com.zenmedor.movingshop.entity.CityList;
import com.zenmedor.movingshop.entity.DeliverPrice;
import com.zenmedor.movingshop.entity.DistOfPrice;
import com.zenmedor.movingshop.entity.DistractList;
import com.zenmedor.movingshop.entity.Favorite;
import com.zenmedor.movingshop.entity.FavoriteListPage;
import com.zenmedor.movingshop.entity.KeyWordList;
import com.zenmedor.movingshop.entity.LastUpdateTime;
import com.zenmedor.movingshop.entity.LoadingData;
import com.zenmedor.movingshop.entity.Order;
import com.zenmedor.movingshop.entity.OrderCancel;
import com.zenmedor.movingshop.entity.OrderCountList;
import com.zenmedor.movingshop.entity.OrderDetail;
import com.zenmedor.movingshop.entity.OrderForValidate;
import com.zenmedor.movingshop.entity.OrderId;
import com.zenmedor.movingshop.entity.OrderListPage;
import com.zenmedor.movingshop.entity.OrderValid;
import com.zenmedor.movingshop.entity.PageCode;
import com.zenmedor.movingshop.entity.PageCodeOfO;
import com.zenmedor.movingshop.entity.PageCodeOfP;
import com.zenmedor.movingshop.entity.PageCodeOfR;
import com.zenmedor.movingshop.entity.PayOrder;
import com.zenmedor.movingshop.entity.ProductDetail;
import com.zenmedor.movingshop.entity.ProductId;
import com.zenmedor.movingshop.entity.ProductListPage;
import com.zenmedor.movingshop.entity.ProductRatingListPage;
import com.zenmedor.movingshop.entity.PromotionList;
import com.zenmedor.movingshop.entity.PromotionRuleList;
import com.zenmedor.movingshop.entity.PromotionType;
import com.zenmedor.movingshop.entity.Province;
import com.zenmedor.movingshop.entity.ProvinceList;
import com.zenmedor.movingshop.entity.PushNotificationList;
import com.zenmedor.movingshop.entity.Rating;
import com.zenmedor.movingshop.entity.ScoreHistoryListPage;
import com.zenmedor.movingshop.entity.Shop;
import com.zenmedor.movingshop.entity.ShopListPage;
import com.zenmedor.movingshop.entity.SubCategoryList;
import com.zenmedor.movingshop.entity.User;
import com.zenmedor.movingshop.entity.UserDetail;
import com.zenmedor.movingshop.entity.Version;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * All members are static except deviceID and its wrapper getNumber, which need an instance;
 * getRqtMsgObject creates a throwaway instance only to reach them.
 */
public class UrlConnect {
	//webservice url
	public static final String serverAddress = "https://api.storefront.example/MobileService/";
	public static final String server_exchangeScoreUrl="https://api.storefront.example/";
	public static final String Description_url = "https://api.storefront.example/MobileService/";
	/**
	 * The single request envelope shared by every call; it stays null until getRqtMsgObject first
	 * runs. Its header carries identity and login state from one request to the next. Each service
	 * method overwrites the content just before serializing, so content set by an earlier call is
	 * not sent with a later one.
	 */
	private static RqtMsg rqtMsg=null;
	/**
	 * Cached profile of the signed-in user, null until loginByMobile, editUser, getUser or a
	 * getLoadingData reply with a logged-in user stores one. register, quickregister and
	 * bindOrRegisterUser leave it unchanged.
	 */
	private static UserDetail userDetail = null;
	/**
	 * One Gson instance handles every request serialization and reply parse; the class passed to
	 * fromJson decides which response shape is read from the same kind of JSON string.
	 */
	private static final Gson gson = new Gson(); 
	
	static{
		// Runs during class initialization so that the native deviceID can be bound before
		// getRqtMsgObject calls it. If the library cannot be loaded, the UnsatisfiedLinkError
		// escapes initialization and no member of the class can be used.
		System.loadLibrary("palmshop");
	}

	/**
	 * Returns the shared envelope, building it only while the field is still null. Later calls
	 * return the same object without reading the telephony manager or the properties file again,
	 * so every header change made through the setters below persists for later requests.
	 */
	public static RqtMsg getRqtMsgObject() {
		if (rqtMsg == null) {
			// deviceID is an instance native method, so a temporary instance is made just to call
			// it. The returned char is widened to its numeric code and only the first decimal
			// digit of that code is kept: a code of 105 gives "1", a code of 7 gives "7".
			UrlConnect u = new UrlConnect();
			int num  = u.getNumber();
			String st_num = String.valueOf(num).substring(0, 1);
			rqtMsg=new RqtMsg();
			MovingShopApplication  shopApplication = MovingShopApplication.getInstance();
			RqtMsgAccount header = new RqtMsgAccount();
			TelephonyManager mTelephonyMgr=shopApplication.getTelephonyManager();
			String version = shopApplication.getVer();
			// Read once, when the envelope is first built; setDeviceId later replaces the whole
			// combined value rather than this part alone.
			String deviceId = mTelephonyMgr.getDeviceId();
			
			Properties properties = new Properties();
			// If the asset cannot be opened or read, the stack trace is printed and execution
			// continues with a Properties object that may lack the key. getProperty then returns
			// null and the remark becomes "android_null".
			try {
				InputStream inputStream = shopApplication.getAssets().open("versionconfig.properties"); 
				properties.load(inputStream);
			} catch (IOException e) {
				e.printStackTrace();
			}
			String identify = properties.getProperty("Identify");
			
			
			// These are the defaults for a fresh envelope: not logged in, shop 0 and an empty user
			// id, until the login and loading calls or setShopId change them. The device id sent
			// is the telephony id, an underscore and the native digit, so an id "abc" with digit 1
			// gives "abc_1".
			header.setOrigin("android_client");
			header.setRemark("android_"+identify);
			header.setVersion(version);
			header.setModel(Build.MODEL);
			header.setDeviceId(deviceId+"_"+st_num);
			header.setIsLogin(0);
			header.setShopId(0);
			header.setUserId("");
			rqtMsg.setHeader(header);
		}
		return rqtMsg;
	}
	/************************************************************************
	 * if is login
	 ************************************************************************/
	public static void setIsLogin(boolean isLogin) {
		// The header keeps the flag as an int, 1 for true and 0 for false; getIsLogin treats any
		// value above 0 as logged in.
		getRqtMsgObject();
		if (isLogin == true) {
			rqtMsg.getHeader().setIsLogin(1);
		} else {
			rqtMsg.getHeader().setIsLogin(0);
		}
	}

	/************************************************************************
	 * DeviceId 
	 ************************************************************************/
	public static void setDeviceId(String deviceId) {
		// Replaces the telephony-id-plus-digit value built in getRqtMsgObject as a whole; no
		// suffix is appended here.
		getRqtMsgObject();
		rqtMsg.getHeader().setDeviceId(deviceId);
	}

	public static String getDeviceId() {
		getRqtMsgObject();
		return rqtMsg.getHeader().getDeviceId();
	}
	/************************************************************************
	 * Set Screen Displaywidth heigth
	 ************************************************************************/
	public static void setScreenWH(int[] screenWH) {
		// getRqtMsgObject never sets a resolution, so in this class this setter is the only thing
		// that fills it before it is sent with each request.
		getRqtMsgObject();
		rqtMsg.getHeader().setResolution(screenWH);
	}

	public static int[] getScreenWH() {
		getRqtMsgObject();
		return rqtMsg.getHeader().getResolution();
	}

	/************************************************************************
	 * UserName
	 ************************************************************************/
	public static void setUserName(String userName) {
		// Also written by loginByMobile and getLoadingData from the user data in a successful
		// reply.
		getRqtMsgObject();
		rqtMsg.getHeader().setUserName(userName);
	}
	/************************************************************************
	 * UserName
	 ************************************************************************/
	public static String getUserName() {
		// Returns whatever the header holds: the value from the last login or loading reply, or
		// from setUserName.
		getRqtMsgObject();
		return rqtMsg.getHeader().getUserName();
	}
	/************************************************************************
	 * UserID
	 ************************************************************************/
	public static void setUserId(String userId) {
		// Starts as an empty string in a new envelope; successful login and loading replies
		// overwrite it with the server's user id.
		getRqtMsgObject();
		rqtMsg.getHeader().setUserId(userId);
	}

	public static String getUserId() {
		getRqtMsgObject();
		return rqtMsg.getHeader().getUserId();
	}
	/************************************************************************
	 * current shopId
	 ************************************************************************/
	public static void setShopId(int shopId) {
		// Several requests set this header value back to 0 on the shared header: getPromotionList
		// for type 3, getOrderList, getOrderCountList and getLoadingData. The 0 then stays for
		// every later request until this setter runs again.
		getRqtMsgObject();
		rqtMsg.getHeader().setShopId(shopId);
	}
	
	/**
	 * Instance wrapper around the native call; getRqtMsgObject uses its char as a number when it
	 * builds the device id suffix.
	 */
	public char getNumber() {
		return deviceID();
	}
	
	/**
	 * Implemented in the library loaded by the static block; within this class its result feeds
	 * only the device id suffix.
	 */
	public native char deviceID();
	/**
	 * Reflects the header as last changed, so it can read 0 after an order, promotion or loading
	 * request even if a shop was chosen earlier.
	 */
	public static int getShopId() {
		getRqtMsgObject();
		return rqtMsg.getHeader().getShopId();
	}
	/************************************************************************
	 * current isLogin
	 ************************************************************************/
	public static boolean getIsLogin() {
		// Reads only the header flag; it does not look at userDetail, so setIsLogin(true) alone
		// makes this return true.
		getRqtMsgObject();
		return rqtMsg.getHeader().getIsLogin() > 0;
	}
	/************************************************************************
	 * UserDetail
	 ************************************************************************/
	public static UserDetail getUserDetail() {
		// Returns the cached object without contacting the service; it is null until a call that
		// stores a profile has succeeded.
		return userDetail;
	}


	/**
	 * Serializes the entire envelope, header plus whatever content is currently set, which is why
	 * every service method sets the content before calling this.
	 */
	public static String getRqtMsg(RqtMsg rqtMsg) {
		return gson.toJson(rqtMsg);
	}

	/**
	 * Parses only the generic reply shape. The service methods parse into their own response types
	 * instead, so they can read typed content along with the header result.
	 */
	public static RpsMsg getRpsMsg(String re) {
		RpsMsg rpsMsg = gson.fromJson(re, RpsMsg.class);
		return rpsMsg;
	}

	/************************************************************************
	 * Login
	 ************************************************************************/
	public static void loginByMobile(User user) throws BaseException {
		// The User object becomes the content. Because the header is shared, a user id or shop id
		// left from an earlier session is sent along with the login request.
		getRqtMsgObject();
		rqtMsg.setContent(user);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"loginuser");
		RpsMsgOfLogin rpsMsg = gson.fromJson(rpsStr, RpsMsgOfLogin.class);
		// Every service method uses the same success test: the header result must start with "S",
		// and any other result text becomes the BaseException message. Here the login flag is also
		// cleared before throwing, so a failed attempt marks the header as logged out while
		// userName, userId and userDetail keep their old values.
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			setIsLogin(false);
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		// On success, the header's user name, login flag and user id are set from the reply, and
		// the reply content becomes the cached profile that getUserDetail returns.
		setUserName(rpsMsg.getContent().getUserName());
		setIsLogin(true);
		setUserId(rpsMsg.getContent().getUserId());
		userDetail = rpsMsg.getContent();
	}

	/************************************************************************
	 * user registeruser
	 ************************************************************************/
	public static void register(User user) throws BaseException {
		// Unlike loginByMobile, a successful registration changes neither the header nor the
		// cached profile, so the client is still not logged in afterwards.
		getRqtMsgObject();
		rqtMsg.setContent(user);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"registeruser");
		RpsMsgOfLogin rpsMsg = gson.fromJson(rpsStr, RpsMsgOfLogin.class);
		
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
	}
	
	/**
	 * Uses the same operation name as register. The difference is that the parsed reply content is
	 * handed back to the caller as a User instead of being discarded; it is not cached.
	 */
	public static User quickregister(User user) throws BaseException {
		getRqtMsgObject();
		rqtMsg.setContent(user);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"registeruser");
		RpsMsgOfLogin rpsMsg = gson.fromJson(rpsStr, RpsMsgOfLogin.class);
		
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		
		return rpsMsg.getContent();
	}
	/************************************************************************
	 * send ActivateCode
	 ************************************************************************/
	public static void sendActivateCode(ActivateCode activateCode) throws BaseException{
		// Only success or failure matters here. The reply is parsed with the login response type,
		// but its content is never read.
		getRqtMsgObject();
		rqtMsg.setContent(activateCode);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"sendactivatecode");
		RpsMsgOfLogin rpsMsg = gson.fromJson(rpsStr, RpsMsgOfLogin.class);
		
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
	}
	
	/************************************************************************
	 * validate ActivateCode
	 ************************************************************************/
	public static void validateActivateCode(ActivateCode activateCode) throws BaseException{
		// The server's verdict comes back only through the result prefix, so a rejected code
		// reaches the caller as a BaseException holding the server's result string.
		getRqtMsgObject();
		rqtMsg.setContent(activateCode);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"validateactivatecode");
		RpsMsgOfLogin rpsMsg = gson.fromJson(rpsStr, RpsMsgOfLogin.class);
		
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
	}
	
	/************************************************************************
	 * send Reset Password Validate Code
	 ************************************************************************/
	public static void sendResetPasswordValidateCode(ActivateCode activateCode) throws BaseException{
		// Takes the same ActivateCode content type as the activation calls; only the operation
		// name differs.
		getRqtMsgObject();
		rqtMsg.setContent(activateCode);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"sendresetpasswordvalidatecode");
		RpsMsgOfLogin rpsMsg = gson.fromJson(rpsStr, RpsMsgOfLogin.class);
		
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
	}
	
	/************************************************************************
	 * reset Password
	 ************************************************************************/
	public static void resetPassword(ActivateCode activateCode) throws BaseException{
		// Leaves login state alone: the header flag, user id and cached profile stay as they were,
		// whatever the outcome.
		getRqtMsgObject();
		rqtMsg.setContent(activateCode);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"resetpassword");
		RpsMsgOfLogin rpsMsg = gson.fromJson(rpsStr, RpsMsgOfLogin.class);
		
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
	}
	
	/************************************************************************
	 * edit user
	 ************************************************************************/
	public static void editUser(User user) throws BaseException {
		// On success the reply content replaces the cached profile. The header's user name and
		// user id are not refreshed from it.
		getRqtMsgObject();
		rqtMsg.setContent(user);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"edituser");
		RpsMsgOfLogin rpsMsg = gson.fromJson(rpsStr, RpsMsgOfLogin.class);
		
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		userDetail = rpsMsg.getContent();
	}
	
	/************************************************************************
	 * get user
	 ************************************************************************/
	public static UserDetail getUser() throws BaseException {
		// The content is set to null so no object left from a previous call is serialized; the
		// request carries the header alone. The parsed profile is both cached and returned.
		getRqtMsgObject();
		rqtMsg.setContent(null);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"getuser");
		RpsMsgOfLogin rpsMsg = gson.fromJson(rpsStr, RpsMsgOfLogin.class);
		
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		userDetail = rpsMsg.getContent();
		return rpsMsg.getContent();
	}
	
	/************************************************************************
	 * GET ADDRESS LIST
	 ************************************************************************/
	public static AddressList getAddressList() throws BaseException {
		// A request with the header only. The returned list comes straight from the reply content,
		// with no caching.
		getRqtMsgObject();
		rqtMsg.setContent(null);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"getaddresslist");
		RpsMsgOfAddressList rpsMsg = gson.fromJson(rpsStr, RpsMsgOfAddressList.class);
		
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		return rpsMsg.getContent();
	}
	
	/************************************************************************
	 * add ADDRESS 
	 ************************************************************************/
	public static void addAddress(Address address) throws BaseException {
		// The reply content is not read, so nothing about the stored address, such as an id, is
		// returned to the caller.
		getRqtMsgObject();
		rqtMsg.setContent(address);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"addaddress");
		RpsMsgOfAddressAdd rpsMsg = gson.fromJson(rpsStr, RpsMsgOfAddressAdd.class);

		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
	}
	
	/************************************************************************
	 * edit ADDRESS
	 ************************************************************************/
	public static void editAddress(Address address) throws BaseException {
		// Sends the full Address under a different operation name than addAddress. As there, only
		// the result prefix is checked.
		getRqtMsgObject();
		rqtMsg.setContent(address);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"editaddress");
		RpsMsgOfAddressAdd rpsMsg = gson.fromJson(rpsStr, RpsMsgOfAddressAdd.class);
		
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
	}

	/************************************************************************
	 * delete ADDRESS 
	 ************************************************************************/
	public static void delAddress(AddressId addressId) throws BaseException {
		// Sends only the AddressId wrapper rather than a whole Address.
		getRqtMsgObject();
		rqtMsg.setContent(addressId);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"deleteaddress");
		RpsMsgOfAddressAdd rpsMsg = gson.fromJson(rpsStr, RpsMsgOfAddressAdd.class);
		
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
	}
	
	/************************************************************************
	 * GET USER SCORE 
	 ************************************************************************/
	public static ScoreHistoryListPage getUserScore(PageCode pageCode) throws BaseException {
		// The PageCode content selects which page of the score history the reply holds, and that
		// one page is returned.
		getRqtMsgObject();
		rqtMsg.setContent(pageCode);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"getuserscorehistorylist");
		RpsMsgOfScore rpsMsg = gson.fromJson(rpsStr, RpsMsgOfScore.class);
		
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		return rpsMsg.getContent();
	}
	
	/************************************************************************
	 * 获取省份列表
	 ************************************************************************/
	public static ProvinceList getProvinceList() throws BaseException {
		// Header-only request. getCityList takes a Province and getDistractList takes a City, so
		// together with this call they form a lookup chain from province to district.
		getRqtMsgObject();
		rqtMsg.setContent(null);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"getprovincelist");
		RpsMsgOfProvince rpsMsg = gson.fromJson(rpsStr, RpsMsgOfProvince.class);
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		return rpsMsg.getContent();
	}
	
	/************************************************************************
	 * 获取版本信息
	 ************************************************************************/
	public static Version getVersion(Version version) throws BaseException {
		// The caller's Version is sent as content, and a separate Version parsed from the reply is
		// returned; the argument object itself is not updated.
		getRqtMsgObject();
		rqtMsg.setContent(version);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"getversion");
		RpsMsgOfVersion rpsMsg = gson.fromJson(rpsStr, RpsMsgOfVersion.class);
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		return rpsMsg.getContent();
	}
	
	/************************************************************************
	 * 根据省获取城市列表
	 ************************************************************************/
	public static CityList getCityList(Province province) throws BaseException {
		// The Province argument is serialized as the whole content, so any fields it carries are
		// sent along with the one that picks the province.
		getRqtMsgObject();
		rqtMsg.setContent(province);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"getcitylistbyprovince");
		RpsMsgOfCity rpsMsg = gson.fromJson(rpsStr, RpsMsgOfCity.class);
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		return rpsMsg.getContent();
	}
	
	/************************************************************************
	 * 根据市获取区列表
	 ************************************************************************/
	public static DistractList getDistractList(City city) throws BaseException {
		// Same pattern one level down: a City in, the parsed district list out.
		getRqtMsgObject();
		rqtMsg.setContent(city);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"getdistractlistbycity");
		RpsMsgOfDistract rpsMsg = gson.fromJson(rpsStr, RpsMsgOfDistract.class);
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		return rpsMsg.getContent();
	}
	
	/************************************************************************
	 * GET deliver Price by distrant
	 ************************************************************************/
	public static DeliverPrice getDeliverPrice(DistOfPrice distOfPrice) throws BaseException {
		// DistOfPrice is the query content; the DeliverPrice returned is the reply content,
		// unchanged.
		getRqtMsgObject();
		rqtMsg.setContent(distOfPrice);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"getdeliverpricebydistract");
		RpsMsgOfDeliverPrice rpsMsg = gson.fromJson(rpsStr, RpsMsgOfDeliverPrice.class);
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		return rpsMsg.getContent();
	}
	
	/************************************************************************
	 * 获取店铺列表
	 ************************************************************************/
	public static ShopListPage getShopList(PageCode pageCode) throws BaseException {
		// Paged like getUserScore but returns a ShopListPage. The header's current shop id is sent
		// as it stands.
		getRqtMsgObject();
		rqtMsg.setContent(pageCode);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"getshoplist");
		RpsMsgOfShopList rpsMsg = gson.fromJson(rpsStr, RpsMsgOfShopList.class);
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		return rpsMsg.getContent();
	}
	
	/************************************************************************
	 * 获取店铺信息
	 ************************************************************************/
	public static Shop getShop(Shop shop) throws BaseException {
		// Sends a Shop as the query and returns a separate Shop parsed from the reply. setShopId
		// is not called, so the header's current shop does not change.
		getRqtMsgObject();
		rqtMsg.setContent(shop);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"getshop");
		RpsMsgOfShop rpsMsg = gson.fromJson(rpsStr, RpsMsgOfShop.class);
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		return rpsMsg.getContent();
	}
	
	/************************************************************************
	 * 获取分类列表
	 ************************************************************************/
	public static CategoryList getCategoryList() throws BaseException {
		// Header-only request returning the top-level categories; getSubCategoryList takes a
		// CategoryId to go one level deeper.
		getRqtMsgObject();
		rqtMsg.setContent(null);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"getcategorylist");
		RpsMsgOfCategory rpsMsg = gson.fromJson(rpsStr, RpsMsgOfCategory.class);
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		return rpsMsg.getContent();
	}
	
	/************************************************************************
	 * 获取子分类列表
	 ************************************************************************/
	public static SubCategoryList getSubCategoryList(CategoryId categoryId) throws BaseException {
		// CategoryId content selects the parent whose sub-categories are returned.
		getRqtMsgObject();
		rqtMsg.setContent(categoryId);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"getsubcategorylist");
		RpsMsgOfSubCategory rpsMsg = gson.fromJson(rpsStr, RpsMsgOfSubCategory.class);
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		return rpsMsg.getContent();
	}
	
	/************************************************************************
	 * 根据一级分类或二级分类获取产品列表
	 ************************************************************************/
	public static ProductListPage getProductList(PageCodeOfP pageCode) throws BaseException {
		// PageCodeOfP is the paging content for products.
		getRqtMsgObject();
		rqtMsg.setContent(pageCode);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"getproductlist");
		RpsMsgOfProductList rpsMsg = gson.fromJson(rpsStr, RpsMsgOfProductList.class);
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		// instanceof is false for null, so a successful reply with no content raises
		// BaseException.DATA_ERROR instead of returning null. getProductList is the only method
		// here that guards its content this way.
		if (!(rpsMsg.getContent() instanceof ProductListPage)) {
			BaseException base = new BaseException(BaseException.DATA_ERROR);
			throw base;
		}
		return rpsMsg.getContent();
	}
	
	/************************************************************************
	 * 获取产品信息
	 ************************************************************************/
	public static ProductDetail getProduct(ProductId productId) throws BaseException {
		// ProductId content; returns a ProductDetail, and getproductlargepicturelist accepts the
		// same ProductId type.
		getRqtMsgObject();
		rqtMsg.setContent(productId);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"getproduct");
		RpsMsgOfProduct rpsMsg = gson.fromJson(rpsStr, RpsMsgOfProduct.class);
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		return rpsMsg.getContent();
	}
	

	/************************************************************************
	 * getPromotionList
	 ************************************************************************/
	public static PromotionList getPromotionList(PromotionType promotionType) throws BaseException {
		// Both branches serialize the same shared envelope. The type 3 branch first sets the
		// header's shop id to 0, and that 0 stays for later requests; any other type sends
		// whatever shop id is current. A null promotionType throws a NullPointerException at the
		// type check, before any request is built.
		String rqtMsgStr = "";
		if (promotionType.getPromotionType() == 3) {
			// This local shadows the static field but holds the same object, so the header changes
			// made here are the ones serialized.
			RqtMsg rqtMsg = getRqtMsgObject();
			RqtMsgAccount header = rqtMsg.getHeader();
			header.setShopId(0);
			rqtMsg.setHeader(header);
			rqtMsg.setContent(promotionType);
			rqtMsgStr = getRqtMsg(rqtMsg);
		} else {
			getRqtMsgObject();
			rqtMsg.setContent(promotionType);
			rqtMsgStr = getRqtMsg(rqtMsg);
		}
		String rpsStr = UrlWriter.write2Reply(rqtMsgStr.toString(),"getpromotionlist");
		RpsMsgOfPromotion rpsMsg = gson.fromJson(rpsStr, RpsMsgOfPromotion.class);
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		return rpsMsg.getContent();
	}
	
	
	/************************************************************************
	 * 获取关键字列表
	 ************************************************************************/
	public static KeyWordList getKeyWordList() throws BaseException {
		// Header-only request; null content keeps a previous call's object from being sent.
		getRqtMsgObject();
		rqtMsg.setContent(null);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"getkeywordlist");
		RpsMsgOfKeyWords rpsMsg = gson.fromJson(rpsStr, RpsMsgOfKeyWords.class);
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		return rpsMsg.getContent();
	}
	


	/************************************************************************
	 * get favorite list 获取关注列表
	 ************************************************************************/
	public static FavoriteListPage getFavoriteList(PageCode pageCode) throws BaseException {
		// Plain PageCode paging, the same content type getUserScore and getShopList use.
		getRqtMsgObject();
		rqtMsg.setContent(pageCode);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"getfavoritelist");
		RpsMsgOfFavoriteList rpsMsg = gson.fromJson(rpsStr, RpsMsgOfFavoriteList.class);
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		return rpsMsg.getContent();
	}
	
	/************************************************************************
	 * get product rating list 获取评价列表
	 ************************************************************************/
	public static ProductRatingListPage getProductRatingList(PageCodeOfR pageCode) throws BaseException {
		// Ratings use their own paging type, PageCodeOfR.
		getRqtMsgObject();
		rqtMsg.setContent(pageCode);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"getproductratinglist");
		RpsMsgOfRatingList rpsMsg = gson.fromJson(rpsStr, RpsMsgOfRatingList.class);
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		return rpsMsg.getContent();
	}

	/************************************************************************
	 * add product rating 添加评价
	 ************************************************************************/
	public static void addProductRating(Rating rating) throws BaseException {
		// Only the result prefix is checked; the parsed add-rating reply is not returned.
		getRqtMsgObject();
		rqtMsg.setContent(rating);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"addproductrating");
		RpsMsgOfRatingAdd rpsMsg = gson.fromJson(rpsStr, RpsMsgOfRatingAdd.class);
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
	}
	
	/************************************************************************
	 * add favorite 添加关注
	 ************************************************************************/
	public static void addFavorite(Favorite favorite) throws BaseException {
		// addFavorite and delFavorite both take a full Favorite and parse the same add-response
		// type; only the operation name decides whether it is added or removed.
		getRqtMsgObject();
		rqtMsg.setContent(favorite);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"addfavorite");
		RpsMsgOfFavoriteAdd rpsMsg = gson.fromJson(rpsStr, RpsMsgOfFavoriteAdd.class);
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
	}
	
	/************************************************************************
	 * delete favorite 删除关注
	 ************************************************************************/
	public static void delFavorite(Favorite favorite) throws BaseException {
		// Failure surfaces as a BaseException exactly as in addFavorite; a successful delete
		// returns nothing.
		getRqtMsgObject();
		rqtMsg.setContent(favorite);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"deletefavorite");
		RpsMsgOfFavoriteAdd rpsMsg = gson.fromJson(rpsStr, RpsMsgOfFavoriteAdd.class);
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
	}
	
	/************************************************************************
	 * 添加订单
	 ************************************************************************/
	public static OrderId addOrder(Order order) throws BaseException {
		// Returns the OrderId from the reply; getOrder accepts that same type to fetch the order's
		// detail.
		getRqtMsgObject();
		rqtMsg.setContent(order);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"addorder");
		RpsMsgOfOrderAdd rpsMsg = gson.fromJson(rpsStr, RpsMsgOfOrderAdd.class);
		
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		
		return rpsMsg.getContent();
	}
	
	/************************************************************************
	 *  获取订单列表
	 ************************************************************************/
	public static OrderListPage getOrderList(PageCodeOfO pageCode) throws BaseException {
		// The shop id is set to 0 on the shared header before sending, so this request does not
		// carry the shop chosen earlier, and later requests also send 0 until setShopId runs. The
		// local rqtMsg and UrlConnect.rqtMsg name the same object, so content set through either
		// reaches the serialized envelope.
		RqtMsg rqtMsg = getRqtMsgObject();
		RqtMsgAccount header = rqtMsg.getHeader();
		header.setShopId(0);
		rqtMsg.setHeader(header);
		UrlConnect.rqtMsg.setContent(pageCode);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(UrlConnect.rqtMsg),"getorderlist");
		RpsMsgOfOrderList rpsMsg = gson.fromJson(rpsStr, RpsMsgOfOrderList.class);
		
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		return rpsMsg.getContent();
	}
	
	/************************************************************************
	 *  获取订单数量列表
	 ************************************************************************/
	public static OrderCountList getOrderCountList() throws BaseException {
		// Same shop id reset as getOrderList, with null content, so only the header is sent.
		RqtMsg rqtMsg = getRqtMsgObject();
		RqtMsgAccount header = rqtMsg.getHeader();
		header.setShopId(0);
		rqtMsg.setHeader(header);
		UrlConnect.rqtMsg.setContent(null);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(UrlConnect.rqtMsg),"getordercountlist");
		RpsMsgOfOrderCount rpsMsg = gson.fromJson(rpsStr, RpsMsgOfOrderCount.class);
		
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		return rpsMsg.getContent();
	}
	
	/************************************************************************
	 * 获取订单内容
	 ************************************************************************/
	public static OrderDetail getOrder(OrderId orderId) throws BaseException {
		// OrderId content; the full OrderDetail comes back.
		getRqtMsgObject();
		rqtMsg.setContent(orderId);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"getorder");
		RpsMsgOfOrder rpsMsg = gson.fromJson(rpsStr, RpsMsgOfOrder.class);
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		return rpsMsg.getContent();
	}
	
	/************************************************************************
	 * 撤消订单
	 ************************************************************************/
	public static void cancelOrder(OrderCancel order) throws BaseException {
		// The reply is parsed with the order response type, but only its result prefix is used and
		// nothing is returned.
		getRqtMsgObject();
		rqtMsg.setContent(order);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"cancelorder");
		RpsMsgOfOrder rpsMsg = gson.fromJson(rpsStr, RpsMsgOfOrder.class);
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
	}
	
	/************************************************************************
	 * 验证订单
	 ************************************************************************/
	public static OrderValid validateOrder(OrderForValidate order) throws BaseException {
		// OrderForValidate is checked by the server before submission; the OrderValid content is
		// returned for the caller to inspect.
		getRqtMsgObject();
		rqtMsg.setContent(order);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"validateorder");
		RpsMsgOfOrderValidate rpsMsg = gson.fromJson(rpsStr, RpsMsgOfOrderValidate.class);
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		return rpsMsg.getContent();
	}
	
	/************************************************************************
	 * validate cart
	 ************************************************************************/
	public static CartDetailList validateCart(CartList cartList) throws BaseException {
		// Sends the CartList and returns the CartDetailList built from the reply content.
		getRqtMsgObject();
		rqtMsg.setContent(cartList);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"validatecart");
		RpsMsgOfCartValidate rpsMsg = gson.fromJson(rpsStr, RpsMsgOfCartValidate.class);
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		return rpsMsg.getContent();
	}
	
	/************************************************************************
	 * get promotion rule
	 ************************************************************************/
	public static PromotionRuleList getPromotionRule() throws BaseException {
		// Header-only request; the rule list is returned as parsed.
		getRqtMsgObject();
		rqtMsg.setContent(null);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"getpromotionrulelist");		
		RpsMsgOfPromotionRule rpsMsg = gson.fromJson(rpsStr, RpsMsgOfPromotionRule.class);
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		return rpsMsg.getContent();
	}
	

	/************************************************************************
	 *  get payment sign
	 ************************************************************************/
	public static String getPaymentSign(PayOrder payOrder) throws BaseException {
		// Only the sign string is returned; the rest of the reply content is dropped.
		getRqtMsgObject();
		rqtMsg.setContent(payOrder);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"getpaymentsign");
		RpsMsgOfPaySign rpsMsg = gson.fromJson(rpsStr, RpsMsgOfPaySign.class);
		
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		return rpsMsg.getContent().getSignString();
	}

	/************************************************************************
	 *  获取产品大图的路径列表
	 ************************************************************************/
	public static String[] getproductlargepicturelist(ProductId productId) throws BaseException {
		// Returns just the picture path array taken from the reply content.
		getRqtMsgObject();
		rqtMsg.setContent(productId);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"getproductlargepicturelist");
		RpsMsgOfPictureUrl rpsMsg = gson.fromJson(rpsStr, RpsMsgOfPictureUrl.class);
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		return rpsMsg.getContent().getPictureList();
	}
	
	
	/**
	 * Sends an Address as content and returns the user from the reply. Unlike loginByMobile, it
	 * sets neither the header login flag, user name and user id nor the cached profile.
	 */
	public static UserDetail bindOrRegisterUser(Address address) throws BaseException {
		getRqtMsgObject();
		rqtMsg.setContent(address);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"bindorregisteruser");
		RpsMsgOfLogin rpsMsg = gson.fromJson(rpsStr, RpsMsgOfLogin.class);
		
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		
		return rpsMsg.getContent();
	}
	
	/**
	 * The content is set before the header is changed. Order does not matter here because both
	 * live on the same object and serialization happens afterward. The shop id set to 0 stays on
	 * the shared header for later requests.
	 */
	public static LoadingData getLoadingData(LoadingData lodingData) throws BaseException {
		getRqtMsgObject();
		rqtMsg.setContent(lodingData);
		RqtMsgAccount header = rqtMsg.getHeader();
		header.setShopId(0);
		rqtMsg.setHeader(header);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"getloadingdata");
		RpsMsgOfLodingData rpsMsg = gson.fromJson(rpsStr, RpsMsgOfLodingData.class);
		
		// A failed overall result throws as usual. A successful reply can still carry a login
		// result that does not start with "S"; in that case the header and cache are left as they
		// were, and the loading content is returned either way.
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		} else {
			// When the embedded login result starts with "S", the same state changes as
			// loginByMobile are applied: user name, login flag 1, user id, and the cached profile.
			if (rpsMsg.getContent().getLoginUser().getResult().startsWith("S")) {
				setUserName(rpsMsg.getContent().getLoginUser().getUserName());
				setIsLogin(true);
				setUserId(rpsMsg.getContent().getLoginUser().getUserId());
				userDetail = rpsMsg.getContent().getLoginUser();
			}
		}
		return rpsMsg.getContent();
	}
	
	/**
	 * The LastUpdateTime object is sent as content and the notification list from the reply is
	 * returned unchanged.
	 */
	public static PushNotificationList getPushNotification(LastUpdateTime lastUpdateTime) throws BaseException {
		getRqtMsgObject();
		rqtMsg.setContent(lastUpdateTime);
		String rpsStr = UrlWriter.write2Reply(UrlConnect.getRqtMsg(rqtMsg),"getpushnotification");
		RpsMsgOfPushNotificationList rpsMsg = gson.fromJson(rpsStr, RpsMsgOfPushNotificationList.class);
		
		if (!rpsMsg.getHeader().getResult().startsWith("S")) {
			BaseException base = new BaseException(rpsMsg.getHeader().getResult());
			throw base;
		}
		return rpsMsg.getContent();
	}
	
	public static void main(String[] arg){
		new CategoryList();
	}
}
