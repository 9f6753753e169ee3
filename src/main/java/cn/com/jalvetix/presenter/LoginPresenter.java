/*
 * Validates account input, then sends login, password change, password reset and account
 * activation requests and handles their responses. Each request method first runs a check that
 * toasts the first problem and aborts. It then posts a JSON body with the password Base64-encoded,
 * through a LoadDatahandler wrapped in LoadCacheResponseLoginouthandler. Successful statuses go
 * through getUserInfo, which fills loginModel and saves the userId and token to shared settings.
 * The method then posts an Event on the default EventBus. Other statuses toast the server's
 * message, and the loading view shown in onStart is dismissed in onFinish.
 */
package cn.com.jalvetix.presenter;

import android.content.Context;

import cn.com.jalvetix.base.BasePresenter;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.LoginModel;
import cn.com.jalvetix.net.LoadCacheResponseLoginouthandler;
import cn.com.jalvetix.net.LoadDatahandler;
import cn.com.jalvetix.net.RequestClient;
import cn.com.jalvetix.utils.LogUtils;
import cn.com.jalvetix.utils.MyBase64;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.UIUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 登录业务
 * 
 *
 */
public class LoginPresenter extends BasePresenter {
	/**
	 * The last parsed login info; it is null until getUserInfo has run for a successful response.
	 */
	private LoginModel loginModel;

	public LoginModel getLoginModel() {
		return loginModel;
	}

	public LoginPresenter(Context context) {
		super(context);
	}

	/**
	 * 发送登录请求
	 */
	public void postLogin(String phoneNum, String password, String registrationId) {
		// Returns silently here; checkLogin has already shown the reason as a toast.
		if (!checkLogin(phoneNum,password))
			return;
		JSONObject mJsonObject = new JSONObject();
		mJsonObject.put("phoneNum", phoneNum);
		// getBytes() uses the platform default charset, so non-ASCII passwords are encoded in that
		// charset before Base64.
		mJsonObject.put("password", MyBase64.encode(password.getBytes()));// Base64编码
		mJsonObject.put("registerId", registrationId);
		RequestClient.post(context, "https://app.example/api/login",
				mJsonObject, new LoadCacheResponseLoginouthandler(context,
						new LoadDatahandler() {
							@Override
							public void onStart() {
								super.onStart();
								showLoadingView();
							}

							@Override
							public void onSuccess(Header[] headers,
												  String response) {
								super.onSuccess(headers, response);
								// Dismissed here as well as in onFinish, so the loading view goes
								// away before events are posted.
								dismissLoadingView();
								JSONObject mJson =JSONObject.parseObject(response);
								// getIntValue gives 0 when status is absent, which falls to the
								// final else and shows the message.
								int status=mJson.getIntValue("status");
								// 200, 201 and 202 all store the user info but post different
								// events, so subscribers tell them apart.
								if(status==200)
								{
									getUserInfo(headers, mJson);

									EventBus.getDefault().post(Event.NET_LOGIN_SUCCESS_200);
								}
								else if(status==201)
								{
									getUserInfo(headers, mJson);

									EventBus.getDefault().post(Event.NET_LOGIN_SUCCESS_201);
								}
								else if(status==202)
								{
									getUserInfo(headers, mJson);

									EventBus.getDefault().post(Event.NET_LOGIN_SUCCESS_202);
								}
								else if(status==405)
								{
									// Statuses 405 to 407 only show the server message; nothing is
									// stored and no event is posted.
									UIUtils.showToast(mJson.getString("message"));
								}
								else if(status==406)
								{
									UIUtils.showToast(mJson.getString("message"));
								}
								else if(status==407)
								{
									UIUtils.showToast(mJson.getString("message"));
								}
								else if(status==408)
								{
									// 408 is the one case that both shows the message and stores
									// the user info before posting its event.
									UIUtils.showToast(mJson.getString("message"));
									getUserInfo(headers, mJson);
									EventBus.getDefault().post(Event.NET_LOGIN_SUCCESS_408);
								}
								else
								{
									UIUtils.showToast(mJson.getString("message"));
								}

							}

							@Override
							public void onFailure(String arg0, String EntityStr) {
								super.onFailure(arg0, EntityStr);
								// A failure shows the raw entity string as a toast; the loading
								// view is dismissed in onFinish.
								UIUtils.showToast(EntityStr);
							}

							@Override
							public void onFinish() {
								super.onFinish();
								dismissLoadingView();
							}

						}));
	}

	/**
	 * 更改密码
	 */
	public void putChangePwd(String userId, String oldPwd, String newPwd,
			String newPwdSure) {
		// Nothing is sent unless all change-password checks pass.
		if(!checkChangePwd(oldPwd,newPwd,newPwdSure))
			return;
		JSONObject mJsonObject = new JSONObject();
		mJsonObject.put("currentPassword", MyBase64.encode(oldPwd.getBytes()));// Base64编码
		mJsonObject.put("newPassword", MyBase64.encode(newPwd.getBytes()));// Base64编码
		// The userId goes into the query string, and the saved access token is passed to post; an
		// unset token is passed as the empty default.
		RequestClient.post(context, "https://app.example/api/changePwd?userId=" + userId,
				mJsonObject, SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", ""),
				new LoadCacheResponseLoginouthandler(context,
						new LoadDatahandler() {
							@Override
							public void onStart() {
								super.onStart();
								showLoadingView();
							}

							@Override
							public void onSuccess(Header[] headers,
												  String response) {
								// Unlike postLogin, onSuccess does not dismiss the loading view
								// here; that is left to onFinish.
								super.onSuccess(headers, response);
								JSONObject mJson =JSONObject.parseObject(response);
								int status=mJson.getIntValue("status");
								if(status==200)
								{
									// On 200 the response must carry an info object. Its userId,
									// and any token header, replace the stored ones.
									getUserInfo(headers, mJson);
									UIUtils.showToast(mJson.getString("message"));
									EventBus.getDefault().post(Event.NET_CHANGE_PWD_SUCCESS);
								}
								else
								{
									UIUtils.showToast(mJson.getString("message"));
								}
								
								
							}

							@Override
							public void onFailure(String arg0, String EntityStr) {
								super.onFailure(arg0, EntityStr);
								// Failures here are only logged, while the other requests toast
								// the entity string.
								LogUtils.e(EntityStr);
							}

							@Override
							public void onFinish() {
								super.onFinish();
								dismissLoadingView();
							}

						}));
	}

	/**
	 * 忘记密码提交
	 */

	public void reqPostResetPwd(String phoneNum, String newPwd,
			String newPwdSure, String code) {
		// Reset reuses checkRegister, so it enforces the same phone, code and password rules as
		// activation.
		if(!checkRegister(phoneNum,code,newPwd,newPwdSure))
			return;
		JSONObject mJsonObject = new JSONObject();
		mJsonObject.put("phoneNum", phoneNum);
		mJsonObject.put("password", MyBase64.encode(newPwd.getBytes()));// Base64编码
		mJsonObject.put("code", code);
		RequestClient.post(context, "https://app.example/api/resetPwd",
				mJsonObject, new LoadCacheResponseLoginouthandler(context,
						new LoadDatahandler() {
							@Override
							public void onStart() {
								super.onStart();
								showLoadingView();
							}

							@Override
							public void onSuccess(Header[] headers,
												  String response) {
								super.onSuccess(headers, response);
								JSONObject mJson =JSONObject.parseObject(response);
								int status=mJson.getIntValue("status");
								if(status==200)
								{
									// A successful reset stores the returned user info just as a
									// login does.
									getUserInfo(headers, mJson);
									UIUtils.showToast(mJson.getString("message"));
									EventBus.getDefault().post(Event.NET_FORGET_PWD_SUCCESS);
								}
								else
								{
									UIUtils.showToast(mJson.getString("message"));
								}
							}

							@Override
							public void onFailure(String arg0, String EntityStr) {
								super.onFailure(arg0, EntityStr);
								UIUtils.showToast(EntityStr);
							}

							@Override
							public void onFinish() {
								super.onFinish();
								dismissLoadingView();
							}

						}));

	}

	/**
	 * 注册（激活账号）
	 */

	public void reqPostRegisterPwd(String phoneNum, String Pwd,
                                   String PwdSure, String code) {
		// Validation failure returns silently after the toast from checkRegister.
		if(!checkRegister(phoneNum,code,Pwd,PwdSure))
			return;
		JSONObject mJsonObject = new JSONObject();
		mJsonObject.put("phoneNum", phoneNum);
		mJsonObject.put("password", MyBase64.encode(Pwd.getBytes()));// Base64编码
		mJsonObject.put("code", code);
		// The request body has the same shape as the reset: phone, Base64 password and code. Only
		// the endpoint and the posted event differ.
		RequestClient.post(context, "https://app.example/api/userActivate",
				mJsonObject, new LoadCacheResponseLoginouthandler(context,
						new LoadDatahandler() {
							@Override
							public void onStart() {
								super.onStart();
								showLoadingView();
							}

							@Override
							public void onSuccess(Header[] headers,
												  String response) {
								super.onSuccess(headers, response);
								JSONObject mJson =JSONObject.parseObject(response);
								int status=mJson.getIntValue("status");
								if(status==200)
								{
									// Activation success also stores the user info and token, so
									// the account is treated as logged in afterwards.
									getUserInfo(headers, mJson);
									UIUtils.showToast(mJson.getString("message"));
									EventBus.getDefault().post(Event.NET_REGISTER_PWD_SUCCESS);
								}
								else
								{
									UIUtils.showToast(mJson.getString("message"));
								}
							}

							@Override
							public void onFailure(String arg0, String EntityStr) {
								super.onFailure(arg0, EntityStr);
								UIUtils.showToast(EntityStr);
							}

							@Override
							public void onFinish() {
								super.onFinish();
								dismissLoadingView();
							}

						}));
	}

	/**
	 * 解析登录信息，保存userId和Token到SharedPreferences
	 */
	private void getUserInfo(Header[] headers, JSONObject mJson) {
		// Parses "info" into LoginModel and stores the userId. The token is stored only when a
		// header named exactly "X-JalveTix-Access-Token" is present, so without one the previously
		// saved token remains. If the header repeats, the last one wins.
		LogUtils.e(mJson.getString("message"));
		loginModel = JSON.parseObject(
				mJson.getString("info"), LoginModel.class);

		SPUtil.setSharedSettingMode(context, "userId",
				loginModel.getUserId());
		for (Header h : headers) {
			if ("X-JalveTix-Access-Token".equals(h.getName())) {
				SPUtil.setSharedSettingMode(context, "X-JalveTix-Access-Token", h.getValue());
			}
		}
	}
	/**
	 * ========================================检查登录信息是否合法===================================================================
	 */
	/**
	 * 检查登录信息
	 */
	public boolean checkLogin(String phone,String pwd)
	{
		// isEmpty() is called directly, so a null phone or password throws instead of showing a
		// toast.
		if(phone.isEmpty())
		{
			UIUtils.showToast("手机号不能为空");
			return false;
		}
		
		// A true result from UIUtils.checkPhone is treated as a bad number and stops the login.
		if(UIUtils.checkPhone(phone))
		{
			UIUtils.showToast("请输入正确手机号");
			return false;
		}
		
		if(pwd.isEmpty())
		{
			UIUtils.showToast("密码不能为空");
			return false;
		}
		
		return true;
		
	}
	/**
	 * Checks run in order and stop at the first failure, each with its own toast. Lengths are
	 * counted in chars and must be 6 to 16 inclusive: "12345" fails, "123456" passes, and a
	 * 17-char string fails. The old password gets the same length rule as the new ones.
	 */
	private boolean checkChangePwd(String oldPwd,String newPwd,String newPwdSure)
	{
		if(oldPwd.isEmpty())
		{
			UIUtils.showToast("旧密码不能为空");
			return false;
		}
		else if(oldPwd.length()<6||oldPwd.length()>16)
		{
			UIUtils.showToast("请确认密码为6-16位");
			return false;
		}
		else if(newPwd.isEmpty())
		{
			UIUtils.showToast("请输入新密码");
			return false;
		}
		else if(newPwd.length()<6||newPwd.length()>16)
		{
			UIUtils.showToast("请确认密码为6-16位");
			return false;
		}
		else if(newPwdSure.isEmpty())
		{
			UIUtils.showToast("请输入确认密码");
			return false;
		}
		else if(newPwdSure.length()<6||newPwdSure.length()>16)
		{
			UIUtils.showToast("请确认密码为6-16位");
			return false;
		}
		else if(!newPwd.equals(newPwdSure))
		{
			UIUtils.showToast("两次输入的新密码不一致，请重新输入");
			return false;
		}
		return true;
	}
	/**
	 * Follows the same ordered pattern as checkChangePwd, with phone and code checked first; the
	 * code only has to be non-empty.
	 */
	private boolean checkRegister(String phone,String code,String Pwd,String PwdSure)
	{
		if(phone.isEmpty())
		{
			UIUtils.showToast("手机号不能为空");
			return false;
		}
		else if(UIUtils.checkPhone(phone))
		{
			UIUtils.showToast("请输入正确的手机号");
			return false;
		}
		else if(code.isEmpty())
		{
			UIUtils.showToast("验证码不能为空");
			return false;
		}
		else if(Pwd.isEmpty())
		{
			UIUtils.showToast("请输入新密码");
			return false;
		}
		else if(Pwd.length()<6||Pwd.length()>16)
		{
			UIUtils.showToast("请确认密码为6-16位");
			return false;
		}
		else if(PwdSure.isEmpty())
		{
			UIUtils.showToast("请输入确认密码");
			return false;
		}
		else if(PwdSure.length()<6||PwdSure.length()>16)
		{
			UIUtils.showToast("请确认新密码为6-16位");
			return false;
		}
		else if(!Pwd.equals(PwdSure))
		{
			UIUtils.showToast("两次输入的密码不一致，请重新输入");
			return false;
		}
		return true;
	}

}
