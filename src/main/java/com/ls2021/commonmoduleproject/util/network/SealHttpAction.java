/*
 * Wraps the app's server endpoints as synchronous methods. Each method builds a request, sends it
 * through the inherited httpManager, logs the raw result and returns it as an unparsed string.
 * Most methods put their arguments into a JSONObject, wrap it in a UTF-8 StringEntity typed
 * application/json, and POST it to a path under BXC_PRE_BASE_URL. A few methods post with only a
 * URL, login sends RequestParams, getSizeOrColor and getAppAd use GET, and sendSms alone
 * AES-encrypts its payload into the query string. When httpManager fails, startPay, queryOrder and
 * most /zhengjianzhao methods return null, while the rest throw HttpException to the caller.
 */
package com.ls2021.commonmoduleproject.util.network;

import android.content.Context;

import com.ls2021.commonmoduleproject.ZZApplication;
import com.ls2021.commonmoduleproject.util.AES;
import com.ls2021.commonmoduleproject.util.SharedPreferencesSettings;
import com.ls2021.commonmoduleproject.util.log.Logger;
import com.ls2021.commonmoduleproject.util.network.http.HttpException;
import com.ls2021.commonmoduleproject.util.network.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class SealHttpAction extends BaseAction{
	/**
	 * Set once in the constructor and handed to every httpManager call that takes a context.
	 */
	private Context mContext;
	private SharedPreferencesSettings sps;
	/**
	 * Put on each JSON StringEntity and also passed to post as a separate argument.
	 */
	private final String CONTENT_TYPE = "application/json";
	/**
	 * Charset used to turn each JSON body into the bytes of its StringEntity.
	 */
	private final String ENCODING = "utf-8";
	/**
	 * Prefix for every endpoint except the two fixed documents read by getSizeOrColor; each path
	 * is appended directly, so each one begins with a slash.
	 */
	public static final String BXC_PRE_BASE_URL = "http://api.example:8099";
	/**
	 * Public integer codes that callers use to tag their requests; no method in this class reads
	 * them.
	 */
	public static final int REQUEST_CODE_SEND_SMS = 2;
	public static final int REQUEST_CODE_REGISTER = 3;
	public static final int REQUEST_CODE_USER_INFO = 4;
	public static final int REQUEST_CODE_USER_CHANGE_INFO = 5;
	public static final int REQUEST_CODE_FORGOT = 6;
	public static final int REQUEST_CODE_UPDATE = 7;
	public static final int REQUEST_CODE_AD = 8;
	public static final int REQUEST_CODE_PAYWAYS = 9;
	public static final int REQUEST_CODE_RECHARGES = 8;

	public static final int REQUEST_CODE_PAY = 16;
	public static final int REQUEST_CODE_LOGIN = 16;
	public static final int REQUEST_CODE_QUERY = 17;

	public static final int REQUEST_CODE_GET_ALL_ORDERS = 18;
	public static final int REQUEST_CODE_ONE_KEY_LOGIN = 19;
	public static final String BROADCAST_ACTION_CLOSE_CHANGE_PASSWORD_FIRSST = "com.xuanyou2022.zjz.BROADCAST_ACTION_CLOSE_CHANGE_PASSWORD_FIRSST";

	public static final int REQUEST_CODE_SIZE_HOME = 65537;

	public static final int REQUEST_CODE_photoMakePreview_New = 20;
	public static final int REQUEST_CODE_photoMakeTake_New = 21;
	public static final int REQUEST_CODE_photoArrange = 22;//排版
	public static final int REQUEST_CODE_getHistory = 23;//获取历史
	public static final int REQUEST_CODE_DICT_MSG = 24;
	public static final int REQUEST_CODE_download_gaoqing = 25;


	public static final int REQUEST_CODE_dressTemplate = 32;
	public static final int REQUEST_CODE_dressPreview = 33;
	public static final int REQUEST_CODE_dressTake = 34;
	public static final int REQUEST_CODE_FORGOT_FIRST = 7;
	public static final int REQUEST_CODE_getPayTypeList = 35;

	/**
	 * Calls the BaseAction constructor first, then keeps the context for the httpManager calls
	 * below.
	 */
	public SealHttpAction(Context c) {
		super(c);
		mContext = c;
		sps = new SharedPreferencesSettings(mContext);
	}

	/**
	 * Fetches one of two fixed JSON documents with a GET and returns its URL-decoded text. type 0
	 * and type 1 each pick a document; any other value leaves url as the empty string, which is
	 * still passed to httpManager.get.
	 */
	public String getSizeOrColor(int type,int page,int pageSize)throws HttpException{
		String url = "";
		if(0==type) {
			url = "https://storage.example/FILES/2021-07-29/3236a31e043a45d7ad8645b018a1addc_202107291420692018207653888.json";
		}else if(1==type) {
			url = "https://storage.example/FILES/2021-07-17/3483d690bbd84ff7a8b3b70cad0ff410_202107171416401310273503232.json";

		}
		String requestResultStr = httpManager.get(mContext, url, null,null);
		try {
			// Percent-decodes the whole result, so %xx escapes become characters and every +
			// becomes a space. UTF-8 is a charset every Java platform supports, so the catch is
			// not expected to run.
			requestResultStr = URLDecoder.decode(requestResultStr,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Logger.e("xxx","getSizeOrColor output:"+requestResultStr);
		return requestResultStr;
	}

	/**
	 * Builds a JSON payload, encrypts it to Base64 with AES and sends it in the query string of a
	 * POST that has no body.
	 */
	public String sendSms(String phone, int og) throws HttpException {
		String url = BXC_PRE_BASE_URL + "/user/sendSms";
		JSONObject inp = new JSONObject();
		try {
			inp.put("userPhone", phone);
			// og is sent as a string, so og 2 becomes "msgNo":"2".
			inp.put("msgNo", String.valueOf(og));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.e("xxx","sendSms input:"+inp.toString());
		// the payload is AES-encrypted and sent URL-encoded as the "data" query parameter
		String encryptData = AES.encryptToBase64(inp.toString(), "YOUR_16_BYTE_KEY");
		try {
			// Base64 output can contain +, / and =, which would be misread in a query string, so
			// it is percent-encoded before being appended.
			encryptData = URLEncoder.encode(encryptData, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.e("xxx","sendSms2 input:"+encryptData);

		url += "?data="+encryptData;
		// post(url) sends no body, so the query string carries all the data; an HttpException from
		// here propagates to the caller.
		String requestResultStr = httpManager.post(url);
		Logger.e("xxx","sendSms output:"+requestResultStr);
		return requestResultStr;
	}

	/**
	 * Phone-code login; unlike the JSON methods, the three fields go into a RequestParams object
	 * passed to httpManager.
	 */
	public String login(String code, String phone, String smsLsh) throws HttpException {
		String url = BXC_PRE_BASE_URL + "/user/phoneLogin";
		RequestParams params = new RequestParams();
		params.put("userPhone", phone);
		params.put("code", code);
		params.put("smsLsh", smsLsh);
		String requestResultStr = httpManager.post(mContext, url, params );
		Logger.e("xxx","login output:"+requestResultStr);
		return requestResultStr;
	}

	/**
	 * Logs three of the four arguments, then posts all four plus one global value as a JSON body;
	 * HttpException propagates.
	 */
	public String quickLogin(String apkNo, String token, String ymAppKey, String versionId) throws HttpException {
		String url = BXC_PRE_BASE_URL + "/user/quickLogin";
		Logger.e("xxx","quickLogin appNo:"+apkNo);
		Logger.e("xxx","quickLogin ymAppKey:"+ymAppKey);
		Logger.e("xxx","quickLogin versionId:"+versionId);
		JSONObject inp = new JSONObject();
		try {
			inp.put("apkNo", apkNo);
			inp.put("token", token);
			inp.put("ymAppKey", ymAppKey);
			inp.put("versionId", versionId);
			// The value of ZZApplication.qudao is sent under the key birthday, while register
			// sends the same value under birthDay.
			inp.put("birthday", ZZApplication.qudao);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// All the JSON methods follow the same step: if the StringEntity cannot be built, params
		// stays null and that null is still passed to httpManager.post.
		StringEntity params = null;
		try {
			// The JSON text is encoded with ENCODING, so non-ASCII names reach the server as UTF-8
			// bytes.
			params = new StringEntity( inp.toString(), ENCODING );
			params.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String requestResultStr = httpManager.post(mContext, url, params, CONTENT_TYPE );
		Logger.e("xxx","quickLogin output:"+requestResultStr);
		return requestResultStr;
	}

	/**
	 * Password login; the appNo field comes from ZZApplication.platSign rather than from an
	 * argument.
	 */
	public String passwordLogin(String phone, String password) throws HttpException {
		String url = BXC_PRE_BASE_URL + "/user/userPhoneLogin";
		JSONObject inp = new JSONObject();
		try {
			inp.put("userPhone", phone);
			inp.put("passWord", password);
			inp.put("appNo", ZZApplication.platSign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringEntity params = null;
		try {
			params = new StringEntity( inp.toString(), ENCODING );
			params.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String requestResultStr = httpManager.post(mContext, url, params, CONTENT_TYPE );
		Logger.e("xxx","passwordLogin output:"+requestResultStr);
		return requestResultStr;
	}

	/**
	 * Registers a user from the eight arguments plus two fixed values: birthDay from
	 * ZZApplication.qudao and userPlat always "1". A null argument drops its key from the body,
	 * because JSONObject.put removes the mapping when the value is null.
	 */
	public String register(String phone, String password, String username, String code,
						   String smsLsh, String gender, String appNo, String version) throws HttpException {
		String url = BXC_PRE_BASE_URL + "/user/register";
		JSONObject inp = new JSONObject();
		try {
			inp.put("userName", username);
			inp.put("userPhone", phone);
			inp.put("userPassword", password);
			inp.put("smsLsh", smsLsh);
			inp.put("code", code);
			inp.put("versionId", version);
			inp.put("apkNo", appNo);
			inp.put("gender", gender);
			inp.put("birthDay", ZZApplication.qudao);
			inp.put("userPlat", "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringEntity params = null;
		try {
			params = new StringEntity( inp.toString(), ENCODING );
			params.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String requestResultStr = httpManager.post(mContext, url, params, CONTENT_TYPE );
		Logger.e("xxx","register output:"+requestResultStr);
		return requestResultStr;
	}


	/**
	 * No old password is sent; the body carries phone, new password, SMS code, smsLsh and the
	 * appNo from ZZApplication.platSign.
	 */
	public String forgotPasswordWithoutLogin(String phone, String password, String code, String smsLsh) throws HttpException {
		String url = BXC_PRE_BASE_URL + "/user/resetPwd";
		JSONObject inp = new JSONObject();
		try {
			inp.put("userPhone", phone);
			inp.put("newPassword", password);
			inp.put("smsLsh", smsLsh);
			inp.put("code", code);
			inp.put("appNo", ZZApplication.platSign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringEntity params = null;
		try {
			params = new StringEntity( inp.toString(), ENCODING );
			params.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String requestResultStr = httpManager.post(mContext, url, params, CONTENT_TYPE );
		Logger.e("xxx","forgotPasswordWithoutLogin output:"+requestResultStr);
		return requestResultStr;
	}

	/**
	 * Sends only the new password under passWord, with no phone or user id in the body.
	 */
	public String updatePwd(String pwd) throws HttpException{
		String url = BXC_PRE_BASE_URL + "/user/updatePwd";
		JSONObject inp = new JSONObject();
		try {
			inp.put("passWord", pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringEntity params = null;
		try {
			params = new StringEntity( inp.toString(), ENCODING );
			params.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String requestResultStr = httpManager.post(mContext, url, params, CONTENT_TYPE );
		Logger.e("xxx","updatePwd output:"+requestResultStr);
		return requestResultStr;
	}

	/**
	 * Posts the four profile fields; here birthDay is the caller's value, not ZZApplication.qudao
	 * as in register.
	 */
	public String updateUserData(String userName,String gender,String birthDay, String userUrl) throws HttpException{
		String url = BXC_PRE_BASE_URL + "/user/updateUserData";
		JSONObject inp = new JSONObject();
		try {
			inp.put("userName", userName);
			inp.put("gender", gender);
			inp.put("birthDay", birthDay);
			inp.put("userUrl", userUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.e("xxx","updateUserData input:"+inp.toString());
		StringEntity params = null;
		try {
			params = new StringEntity( inp.toString(), ENCODING );
			params.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String requestResultStr = httpManager.post(mContext, url, params, CONTENT_TYPE );
		Logger.e("xxx","updateUserData output:"+requestResultStr);
		return requestResultStr;
	}

	/**
	 * getPaySpecs, getPayOrders, getPayTypeList, getUserData, getBannerList, getDictMsg and
	 * getCountRecord all use this form: post(url) with no body, and any HttpException reaches the
	 * caller.
	 */
	public String getPaySpecs() throws HttpException {
		String url = BXC_PRE_BASE_URL + "/pay/getPaySpecs";
		String requestResultStr = httpManager.post(url);
		Logger.e("xxx","getPaySpecs output:"+requestResultStr);
		return requestResultStr;
	}

	public String getPayOrders() throws HttpException {
		String url = BXC_PRE_BASE_URL + "/pay/getPayOrders";
		String requestResultStr = httpManager.post(url);
		Logger.e("xxx","getPayOrders output:"+requestResultStr);
		return requestResultStr;
	}

	/**
	 * Creates a payment order. There is no throws clause: an HttpException is printed and the
	 * method returns null, so callers must check for null.
	 */
	public String startPay(String specsId, String payType, String money, String email){
		String url = BXC_PRE_BASE_URL + "/pay/unifiedOrder";
		//post
		JSONObject inp = new JSONObject();
		try {
			inp.put("specsId", specsId);
			// The parameters travel under other keys: payType as configId, money as body, email as
			// returnUrl, and ZZApplication.qudao as thirdNo.
			inp.put("configId", payType);
			inp.put("body", money);
			inp.put("returnUrl", email);
			inp.put("thirdNo", ZZApplication.qudao);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.e("xxx","startPay input:"+inp.toString());
		StringEntity params = null;
		try {
			params = new StringEntity( inp.toString(), ENCODING );
			params.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Starts as null, so a caught HttpException yields a null return, which is logged as
		// "output:null".
		String requestResultStr = null;
		try {
			requestResultStr = httpManager.post(mContext, url, params, CONTENT_TYPE );
		} catch (HttpException e) {
			e.printStackTrace();
		}
		Logger.e("xxx","startPay output:"+requestResultStr);
		return requestResultStr;
	}

	/**
	 * Looks up one order by outTradeNo, with the same null-on-failure rule as startPay.
	 */
	public String queryOrder(String outTradeNo){
		String url = BXC_PRE_BASE_URL + "/pay/queryOrder";
		JSONObject inp = new JSONObject();
		try {
			inp.put("outTradeNo", outTradeNo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.e("xxx","queryOrder input:"+inp.toString());
		StringEntity params = null;
		try {
			params = new StringEntity( inp.toString(), ENCODING );
			params.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String requestResultStr = null;
		try {
			requestResultStr = httpManager.post(mContext, url, params, CONTENT_TYPE );
		} catch (HttpException e) {
			e.printStackTrace();
		}
		Logger.e("xxx","queryOrder output:"+requestResultStr);
		return requestResultStr;
	}

	public String getPayTypeList() throws HttpException {
		String url = BXC_PRE_BASE_URL + "/pay/getPayTypeList";

		String requestResultStr = httpManager.post(url);
		Logger.e("xxx","getPayTypeList output:"+requestResultStr);
		return requestResultStr;
	}


	public String getUserData() throws HttpException {
		String url = BXC_PRE_BASE_URL+"/user/getUserData";
		String requestResultStr = httpManager.post(url);
		Logger.e("xxx","getUserData output:"+requestResultStr);
		return requestResultStr;
	}

	/**
	 * GET with the switch key in the query, made of platSign and qudao joined by an underscore:
	 * platSign A and qudao B give switchKey=A_B. Neither value is URL-encoded, so both must
	 * already be safe to place in a query string.
	 */
	public String getAppAd() throws HttpException {
		String url = BXC_PRE_BASE_URL+"/task/appSwitch?switchKey="+ZZApplication.platSign+"_"+ZZApplication.qudao;
		String requestResultStr = httpManager.get(mContext, url, null,null);
		Logger.e("xxx","getAppAd output:"+requestResultStr);
		return requestResultStr;
	}

	public String getBannerList() throws HttpException {
		// apkNo is appended without encoding, as in getAppAd.
		String url = BXC_PRE_BASE_URL+"/config/getBannerList?apkNo="+ZZApplication.platSign;
		String requestResultStr = httpManager.post(url);
		Logger.e("xxx","getBannerList output:"+requestResultStr);
		return requestResultStr;
	}

	public String getDictMsg() throws HttpException {
		// The dictionary key is fixed, so every call makes the same request.
		String url = BXC_PRE_BASE_URL+"/config/getDictList?dictKey=mfzzzjz_msg";
		String requestResultStr = httpManager.post(url);
		Logger.e("xxx","getDictMsg output:"+requestResultStr);
		return requestResultStr;
	}

	/**
	 * Requests a preview. The five arguments are logged one by one, then sent as strings, with
	 * photo_key under the key photo. Although it declares HttpException, it catches that exception
	 * and returns null.
	 */
	public String photoMakePreview_New(String type, String photo_key, String spec, String bk,String beauty_degree) throws HttpException {
		Logger.e("xxx", "photoMakePreview_New type:" + type);
		Logger.e("xxx", "photoMakePreview_New photo:" + photo_key);
		Logger.e("xxx", "photoMakePreview_New spec:" + spec);
		Logger.e("xxx", "photoMakePreview_New bk:" + bk);
		Logger.e("xxx", "photoMakePreview_New beauty_degree:" + beauty_degree);
		//post
		JSONObject inp = new JSONObject();
		try {
			inp.put("type", type);
			inp.put("photo", photo_key);
			inp.put("spec", spec);
			inp.put("bk", bk);
			inp.put("beauty_degree", beauty_degree);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "photoMakePreview_New input:" + inp.toString());
		StringEntity params = null;
		try {
			params = new StringEntity(inp.toString(), ENCODING);
			params.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String requestResultStr = null;
		String url = BXC_PRE_BASE_URL + "/zhengjianzhao/photoMakePreview_New";
		try {
			requestResultStr = httpManager.post(mContext, url, params, CONTENT_TYPE);
		} catch (HttpException e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "photoMakePreview_New output:" + requestResultStr);
		return requestResultStr;
	}


	/**
	 * Sends photo_key alone to the take endpoint and returns null rather than throwing when
	 * httpManager fails.
	 */
	public String photoMakeTake_New(String photo_key) throws HttpException {
		Logger.e("xxx", "photoMakeTake_New photo_key:" + photo_key);

		//post
		JSONObject inp = new JSONObject();
		try {
			inp.put("photo_key", photo_key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "photoMakePreview_New input:" + inp.toString());
		StringEntity params = null;
		try {
			params = new StringEntity(inp.toString(), ENCODING);
			params.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String requestResultStr = null;
		String url = BXC_PRE_BASE_URL + "/zhengjianzhao/photoMakeTake_New";
		try {
			requestResultStr = httpManager.post(mContext, url, params, CONTENT_TYPE);
		} catch (HttpException e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "photoMakeTake_New output:" + requestResultStr);
		return requestResultStr;
	}


	/**
	 * Builds the same body as photoMakePreview_New but fixes beauty_degree at "1.5". So
	 * photoMake(t, k, s, b) sends the body that photoMakePreview_New(t, k, s, b, "1.5") sends, but
	 * to /zhengjianzhao/photoMake.
	 */
	public String photoMake(String type, String photo_key, String spec, String bk) throws HttpException {
		//post
		JSONObject inp = new JSONObject();
		try {
			inp.put("type", type);
			inp.put("photo", photo_key);
			inp.put("spec", spec);
			inp.put("bk", bk);
			inp.put("beauty_degree", "1.5");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "photoMake input:" + inp.toString());
		StringEntity params = null;
		try {
			params = new StringEntity(inp.toString(), ENCODING);
			params.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String requestResultStr = null;
		String url = BXC_PRE_BASE_URL + "/zhengjianzhao/photoMake";
		try {
			requestResultStr = httpManager.post(mContext, url, params, CONTENT_TYPE);
		} catch (HttpException e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "photoMake output:" + requestResultStr);
		return requestResultStr;
	}

	/**
	 * Posts photo_key and paper to the arrange endpoint; returns null on HttpException.
	 */
	public String photoArrange(String photo_key ,String paper) throws HttpException {
		//post
		JSONObject inp = new JSONObject();
		try {
			inp.put("photo_key", photo_key);
			inp.put("paper", paper);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "photoArrange2 input:" + inp.toString());
		StringEntity params = null;
		try {
			params = new StringEntity(inp.toString(), ENCODING);
			params.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String requestResultStr = null;
		String url = BXC_PRE_BASE_URL + "/zhengjianzhao/photoArrange";
		try {
			requestResultStr = httpManager.post(mContext, url, params, CONTENT_TYPE);
		} catch (HttpException e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "photoArrange2 output:" + requestResultStr);
		return requestResultStr;
	}

	/**
	 * Posts photo_key alone to the enhance endpoint; returns null on HttpException.
	 */
	public String photoEnhance(String photo_key) throws HttpException {
		//post
		JSONObject inp = new JSONObject();
		try {
			inp.put("photo_key", photo_key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "photoEnhance input:" + inp.toString());
		StringEntity params = null;
		try {
			params = new StringEntity(inp.toString(), ENCODING);
			params.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String requestResultStr = null;
		String url = BXC_PRE_BASE_URL + "/zhengjianzhao/photoEnhance";
		try {
			requestResultStr = httpManager.post(mContext, url, params, CONTENT_TYPE);
		} catch (HttpException e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "photoEnhance output:" + requestResultStr);
		return requestResultStr;
	}


	/**
	 * The body is an empty JSON object, {} on the wire; returns null on HttpException.
	 */
	public String dressTemplate(String photo_key) throws HttpException {
		//post
		JSONObject inp = new JSONObject();
		Logger.e("xxx", "dressTemplate input:" + inp.toString());
		StringEntity params = null;
		try {
			params = new StringEntity(inp.toString(), ENCODING);
			params.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String requestResultStr = null;
		String url = BXC_PRE_BASE_URL + "/zhengjianzhao/dressTemplate";
		try {
			requestResultStr = httpManager.post(mContext, url, params, CONTENT_TYPE);
		} catch (HttpException e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "dressTemplate output:" + requestResultStr);
		return requestResultStr;
	}

	/**
	 * dressPreview and dressTake send the same three-field body and differ only in endpoint path;
	 * both return null on HttpException.
	 */
	public String dressPreview(String photo_key,String dress_code,String bk) throws HttpException {
		//post
		JSONObject inp = new JSONObject();
		try {
			inp.put("photo_key", photo_key);
			inp.put("dress_code", dress_code);
			inp.put("bk", bk);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "dressPreview input:" + inp.toString());
		StringEntity params = null;
		try {
			params = new StringEntity(inp.toString(), ENCODING);
			params.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String requestResultStr = null;
		String url = BXC_PRE_BASE_URL + "/zhengjianzhao/dressPreview";
		try {
			requestResultStr = httpManager.post(mContext, url, params, CONTENT_TYPE);
		} catch (HttpException e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "dressPreview output:" + requestResultStr);
		return requestResultStr;
	}

	public String dressTake(String photo_key,String dress_code,String bk) throws HttpException {
		//post
		JSONObject inp = new JSONObject();
		try {
			inp.put("photo_key", photo_key);
			inp.put("dress_code", dress_code);
			inp.put("bk", bk);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "dressTake input:" + inp.toString());
		StringEntity params = null;
		try {
			params = new StringEntity(inp.toString(), ENCODING);
			params.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String requestResultStr = null;
		String url = BXC_PRE_BASE_URL + "/zhengjianzhao/dressTake";
		try {
			requestResultStr = httpManager.post(mContext, url, params, CONTENT_TYPE);
		} catch (HttpException e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "dressTake output:" + requestResultStr);
		return requestResultStr;
	}
	/**
	 * Like dressTemplate, posts {} as the body and returns null on HttpException.
	 */
	public String getTodayHistoryList() throws HttpException {
		//post
		JSONObject inp = new JSONObject();
		Logger.e("xxx", "getTodayHistoryList input:" + inp.toString());
		StringEntity params = null;
		try {
			params = new StringEntity(inp.toString(), ENCODING);
			params.setContentType(CONTENT_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String requestResultStr = null;
		String url = BXC_PRE_BASE_URL + "/zhengjianzhao/getTodayHistoryList";
		try {
			requestResultStr = httpManager.post(mContext, url, params, CONTENT_TYPE);
		} catch (HttpException e) {
			e.printStackTrace();
		}
		Logger.e("xxx", "getTodayHistoryList output:" + requestResultStr);
		return requestResultStr;
	}

	/**
	 * Unlike the other /zhengjianzhao methods, posts with no body and lets HttpException
	 * propagate.
	 */
	public String getCountRecord() throws HttpException {
		String url = BXC_PRE_BASE_URL + "/zhengjianzhao/getCountRecord";
		String requestResultStr = httpManager.post(url);
		Logger.e("xxx", "getCountRecord output:" + requestResultStr);
		return requestResultStr;
	}
}
