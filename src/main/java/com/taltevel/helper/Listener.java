/*
 * Groups the callback interfaces that the SDK entry points take for init, login, payment, logout
 * and exit. Each caller passes one implementation, and the platform layer calls its methods when
 * the matching operation ends. The init listener also carries account-switch and logout callbacks.
 */
package com.taltevel.helper;

public class Listener {

	/**
	 * 初始化接口
	 */
	public interface InitListener{
		/**
		 * success 初始化成功回调
		 */
		void onInitSuccess(String result);
		/**
		 * 初始化失败的回调
		 */
		void onInitFailed();

        /**
         * 切换账号回调
         * @param result
         */
        void onSwitchAccountSuccess(String result);
        void onSwitchAccountFailed(int code);
        void onLogoutSuccess();

	}
	
	/**
	 * 游戏登录接口
	 * 注意：必须处理登录成功、失败、和取消
	 */
	public interface LoginListener{
		void onLoginSuccess(String sessionId);
		void onloginFailed(int code);
		void onLoginCancel();
	}


	/**
	 * 支付监听
	 */
	public interface PayListener{
		void onPaySuccess(String result);
		void onPayFailed();
		void onPayCancel();
	}


	/**
	 * logout接口
	 */
	public interface LogoutListener{
		/**
		 * 注销成功回调
		 */
		void onLogoutSuccess();
	}


	/**
	 * 退出接口
	 *
	 */
	public interface ExitListener{
		/**
		 * 退出游戏
		 */
		void onExitSuccess();
		/**
		 * 退出游戏取消
		 */
		void onExitCancel();
	}
}
