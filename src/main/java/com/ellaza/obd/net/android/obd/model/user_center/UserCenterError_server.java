/*
 * Maps numeric error codes returned by the user-center server to Android string resource ids, with
 * one nested class per operation: registration, login, activation-code request, activation,
 * password retrieval, password change and avatar upload. Each nested class holds its codes as int
 * constants and a static getString. That method switches on the code and returns the matching
 * R.string id, or that operation's generic failure string for any other code. The same number can
 * mean different things in different classes (1001 is used by five of them, 1401 by two), so a
 * caller must use the class of the operation that failed.
 */
package com.ellaza.obd.net.android.obd.model.user_center;

import com.ellaza.obd.net.android.R;

/**
 * 
 * 服务端根据SDK操作的错误错误码处理
 * 
 */
public class UserCenterError_server {
	/**中心端注册时，相关提示*/
	public static class REGISTE_ERROR {	
		/**注册失败，账户名或密码格式不正确*/
		public static final int event_userregiste_fail_password_format_verify = 1400;
		/**注册失败，token已过期*/
		public static final int event_userregiste_fail_tonken_expire = 1401;
		/**注册失败，账户已经存在*/
		public static final int event_userregiste_fail_exists = 1409;
		
		/**注册失败，账户名格式验证失败*/
		public static final int event_userregiste_fail_account_format_verify_fail = 1070;
		/**注册失败，token已被其他账户绑定*/
		public static final int event_userregiste_fail_tonken_alreadybind = 1072;
		
		/**
		 * Returns a string resource id, never the code itself. The initial 0 is always overwritten
		 * because the default branch catches every unlisted code. For example, 1409 yields the
		 * account-exists string, while 1402 falls to the default and yields the
		 * event_userlogin_fail string.
		 */
		public static int getString(int aErrorCode){
			int resId = 0;
			switch(aErrorCode){
			case event_userregiste_fail_password_format_verify:
				resId = R.string.event_userregiste_fail_password_format_verify;
				break;
			case event_userregiste_fail_tonken_expire:
				resId = R.string.event_userregiste_fail_tonken_expire;
				break;
			case event_userregiste_fail_exists:
				resId = R.string.event_userregiste_fail_exists;
				break;
			case event_userregiste_fail_account_format_verify_fail:
				resId = R.string.event_userregiste_fail_account_format_verify_fail;
				break;
			case event_userregiste_fail_tonken_alreadybind:
				resId = R.string.event_userregiste_fail_tonken_alreadybind;
				break;
			default:
				resId = R.string.event_userlogin_fail;
			}
			return resId;
		}
	
	}	
	/**中心端登录时，相关提示*/
	public static class LOGINING_ERROR{	
		/**登陆失败，用户不存在*/
		public static final int event_userlogin_fail_account_not_exits = 1001;
		/**登陆失败，密码错误*/
		public static final int event_userlogin_fail_account_password_wrong = 1002;
		/**登陆失败,用户尚未激活*/
		public static final int event_userlogin_fail_account_not_activated=1071;
		
		/**
		 * Codes 1001, 1002 and 1071 get their own messages. Anything else, including registration
		 * codes such as 1409, returns the generic login-failure string.
		 */
		public static int getString(int aErrorCode){
			int resId = 0;
			switch(aErrorCode){
			case event_userlogin_fail_account_not_exits:
				resId = R.string.event_userlogin_fail_account_not_exits;
				break;
			case event_userlogin_fail_account_password_wrong:
				resId=R.string.event_userlogin_fail_account_password_wrong;
				break;
			case event_userlogin_fail_account_not_activated:
				resId=R.string.event_userlogin_fail_account_not_activated;
				break;
			default:
				resId=R.string.event_userlogin_fail;
			}	
			return resId;
		}
	}
	/**中心端获取激活码时，相关提示*/
	public static class GETACTIVATE_ERROR{
		
		/**获取失败，用户不存在*/
		public static final int event_usergetactivatecode_fail_not_exits= 1001;
		/**获取失败，不支持的邮箱格式*/
		public static final int event_usergetactivatecode_fail_not_email=1004;
		/**获取失败，短信验证失败, 请稍后再试*/
		public static final int event_usergetactivatecode_fail_sms_verify=1006;
		
		/**
		 * 1004 maps here to the unsupported e-mail resource, while RETRIEVE_ERROR maps the same
		 * 1004 to a different resource, so the class chosen decides the text shown. Unmatched
		 * codes give the generic activation-code failure.
		 */
		public static int getString(int aErrorCode){
			int resId = 0;
			switch(aErrorCode){
			case event_usergetactivatecode_fail_not_exits:
				resId = R.string.event_usergetactivatecode_fail_not_exits;
				break;
			case event_usergetactivatecode_fail_not_email:
				resId=R.string.event_usergetactivatecode_fail_not_email;
				break;
			case event_usergetactivatecode_fail_sms_verify:
				resId=R.string.event_usergetactivatecode_fail_sms_verify;
				break;
			default:
				resId=R.string.event_usergetactivatecode_fail;
			}	
			return resId;
		}
	}
	
	/**中心端激活时，相关提示*/
	public static class ACTIVATE_ERROR{
		
		/**激活失败，激活码或账户名错误 ， 请重新输入 */
		public static final int event_useractivate_fail_verify= 1001;
		
		/**
		 * Only 1001 has its own message; every other code returns the generic activation-failure
		 * string.
		 */
		public static int getString(int aErrorCode){
			int resId = 0;
			switch(aErrorCode){
			case event_useractivate_fail_verify:
				resId = R.string.event_useractivate_fail_verify;
				break;
			default:
				resId=R.string.event_useractivate_fail;
			}	
			return resId;
		}
	}
	
	/**中心端找回密码时，相关提示*/
	static class RETRIEVE_ERROR{	
		/**找回密码，不存在的账户*/
		public static final int event_retrieve_fail_not_exits= 1001;
		/**找回密码失败，短信验证失败, 账户请使用邮箱重置密码*/
		public static final int event_retrieve_fail_format_verify= 1004;
		/**找回密码失败，短信获取验证码超过限制, 请稍后再试*/
		public static final int event_retrieve_fail_sms_limit= 1006;
		
		/**
		 * 1001, 1004 and 1006 map to their own strings; any other code gives the generic retrieval
		 * failure.
		 */
		public static int getString(int aErrorCode){
			int resId = 0;
			switch(aErrorCode){
			case event_retrieve_fail_not_exits:
				resId = R.string.event_retrieve_fail_not_exits;
				break;
			case event_retrieve_fail_format_verify:
				resId=R.string.event_retrieve_fail_format_verify;
				break;
			case event_retrieve_fail_sms_limit:
				resId=R.string.event_retrieve_fail_sms_limit;
				break;
			default:
				resId=R.string.event_retrieve_fail;
			}	
			return resId;
		}
	}
	
	/**中心端修改密码时，相关提示*/
	static class PWDMODIFI_ERROR {	
		/**修改密码失败，用户不存在*/
		public static final int event_userpwdmdfy_fail_not_exits= 1001;
		/**修改密码失败，原密码输入不正确, 请重新输入*/
		public static final int event_userpwdmdfy_fail_oldpwd= 1002;
		/**修改密码失败，新密码与原密码相同*/
		public static final int event_userpwdmdfy_fail_2pwd= 1003;
		/**修改密码失败，token失效*/
		public static final int event_tonken_expire_error=1401;
		
		/**
		 * Besides 1001 to 1003, this also maps 1401 (the same number REGISTE_ERROR uses) to the
		 * token-expired string. Other codes give the generic password-change failure.
		 */
		public static int getString(int aErrorCode){
			int resId = 0;
			switch(aErrorCode){
			case event_userpwdmdfy_fail_not_exits:
				resId = R.string.event_userpwdmdfy_fail_not_exits;
				break;
			case event_userpwdmdfy_fail_oldpwd:
				resId=R.string.event_userpwdmdfy_fail_oldpwd;
				break;
			case event_userpwdmdfy_fail_2pwd:
				resId=R.string.event_userpwdmdfy_fail_2pwd;
				break;
			case event_tonken_expire_error:
				resId=R.string.event_tonken_expire_error;
				break;
			default:
				resId=R.string.event_userpwdmdfy_fail;
			}	
			return resId;
		}
	}
	/** 中心端修改头像时，相关提示 */
	static class CENTER_ERROR {
		/** 修改头像失败 */
		public static final int event_usercenter_fail = -1;
		/** 修改头像失败，你上传的图片不规范！ */
		public static final int event_setuserphoto_fail2 = 1085;
		/** 修改头像失败，你上传的图片不规范！ */
		public static final int event_setuserphoto_fail3 = 1087;
		/** 修改头像失败，头像大小不能超过2M！ */
		public static final int event_setuserphoto_fail4 = 1088;
		/** 头像上传失败，Token已过期！ */
		public static final int event_setuserphoto_fail6 = 1403;
		/**
		 * 获取错误码对应的字符串资源
		 * @param aErrorCode 中心端返回的错误码
		 * @return 对应的字符串资源id
		 */
		public static int getString(int aErrorCode){
			// 1085, 1087, 1088 and 1403 each have their own resource. Any other value, -1
			// included, reaches the default generic avatar-failure string.
			int resId = 0;
			switch(aErrorCode){
				case event_setuserphoto_fail2:
					resId = R.string.event_setuserphoto_fail2;
					break;
				case event_setuserphoto_fail3:
					resId = R.string.event_setuserphoto_fail3;
					break;
				case event_setuserphoto_fail4:
					resId = R.string.event_setuserphoto_fail4;
					break;
				case event_setuserphoto_fail6:
					resId = R.string.event_setuserphoto_fail6;
					break;
				default:
					resId=R.string.event_setuserphoto_fail;
			}
			return resId;
		}
	}
	
	
}
