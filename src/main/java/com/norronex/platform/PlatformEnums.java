/*
 * Groups the codes the platform package passes around: platform ids, UI style ids,
 * phone-verification types sent to the server, and fragment/dialog ids. Each enum stores one value
 * set in its constructor and returns it through id() or type().
 */
package com.norronex.platform;

public class PlatformEnums
{

	/**
	 * 支持的平台类型
	 */
	protected enum ENUM_PLATFORM
	{
		/**
		 * Platform ids compared with platformID when choosing how a pay type name maps to an
		 * EnumPayType id.
		 */
		PLATFORM_GOME(101), 
		PLATFORM_QLCX(102);
		private int id;// 枚举编号

		public int id()
		{
			return id;
		}

		ENUM_PLATFORM(int qid)
		{
			this.id = qid;
		}

	}
//-------------------------------------------------------------
	/**
	 * UI风格
	 */
	public enum ENUM_UITYPE
	{
		UITYPE_STANDARD(301), 
		UITYPE_WIDGET(302);
		private int id;

		public int id()
		{
			return id;
		}

		ENUM_UITYPE(int qid)
		{
			this.id = qid;
		}
	}

	//-------------------------------------------------------------
	/**
	 * 手机验证的类型
	 * <p>
	 * 验证码登陆:	VERIFYPHONE_LOGIN
	 * <p>
	 * 验证码注册 :	VERIFYPHONE_REGIST
	 * <p>
	 * 绑定手机: 	VERIFYPHONE_BIND
	 */
	public enum ENUM_VERIFYPHONE
	{
		/**
		 * String codes sent as fType.type() in the users_verifyPhone request.
		 */
		VERIFYPHONE_LOGIN("1"), 
		VERIFYPHONE_REGIST("2"), 
		VERIFYPHONE_BIND("3");
		private String typeValue;

		public String type()
		{
			return typeValue;
		}

		ENUM_VERIFYPHONE(String type)
		{
			this.typeValue = type;
		}
	}

	//-------------------------------------------------------------
	/**
	 * 清理界面标识标志
	 */
	protected enum ENUM_FRAGMENT
	{
		FRAGMENT_WINDOW_WEBVIEW(201), 
		FRAGMENT_DIALOG_LOGIN(202), 
		FRAGMENT_DIALOG_REGIST(203), 
		FRAGMENT_DIALOG_PHONE_BIND(204),
		FRAGMENT_DIALOG_PHONE_LOGIN_REGIST(205);
		private int id;

		public int id()
		{
			return id;
		}

		ENUM_FRAGMENT(int qid)
		{
			this.id = qid;
		}
	}

}
