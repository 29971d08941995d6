package com.kakao.android.sdk;

public final class R {
    
    public static final class array {
        public static final int com_kakao_accounts_array=0x7f070000;
    }

    public static final class color {
		/** Transparent color definition
         */
        public static final int transparent=0x7f060000;
		
		/** White color definition
         */
        public static final int white=0x7f060001;
    	
		/** Black color definition
        */
        public static final int black=0x7f060002;
            	
		/** payment header color definition
         */
    	public static final int payment_header=0x7f060003;
      	
		/** kakao button text pressed color definition
         */
        public static final int com_kakao_button_text_press=0x7f060005;

        public static final int com_kakao_button_background_press=0x7f060008;
        
    	/** The kakao brown. */
        public static final int com_kakao_brown=0x7f060004;
     
        public static final int com_kakao_account_button_background=0x7f060006;
        public static final int com_kakao_cancel_button_background=0x7f060007;
    }

    public static final class dimen {
    
    	public static final int action_bar_item_width=0x7f040009;
        public static final int action_bar_height=0x7f040008;
        public static final int com_kakao_profile_property_margin=0x7f04000a;
        public static final int com_kakao_profile_property_text=0x7f04000b;
        public static final int com_kakao_padding=0x7f04000c;
                public static final int kakao_reach_ingame_navigation_bar_button_margin1_portrait=0x7f040003;
                public static final int kakao_reach_ingame_navigation_bar_button_margin1_landscape=0x7f040006;
                public static final int kakao_reach_ingame_navigation_bar_button_margin2_portrait=0x7f040004;
                public static final int kakao_reach_ingame_navigation_bar_button_margin2_landscape=0x7f040007;
                public static final int kakao_reach_ingame_navigation_bar_button_width_portrait=0x7f040002;
                public static final int kakao_reach_ingame_navigation_bar_button_width_landscape=0x7f040005;
                public static final int kakao_reach_ingame_navigation_bar_height=0x7f040001;
    	
    }

    public static final class drawable {
    	public static final int kakao_profile_boxbg=0x7f020009;
        /** drawable for kakao account logo  */    	
    	public static final int kakao_account_logo=0x7f020001;
    	public static final int kakaoaccount_icon=0x7f020013;
    	public static final int kakao_default_profile_image=0x7f020004;
    	public static final int kakaostory_icon=0x7f020014;
    	public static final int kakaotalk_icon=0x7f020015;
    
    	public static final int kakao_editable_profile=0x7f020005;
    	
  		public static final int kakao_account_button_background=0x7f020000;
  		
  		public static final int kakao_cancel_button_background=0x7f020002;
		/**drawable for close button  */
  		public static final int kakao_close_button=0x7f020003;
  
  		public static final int kakao_login_bar=0x7f020006;
  		public static final int kakao_login_symbol=0x7f020008;
  		public static final int kakao_login_button_background=0x7f020007;
  		public static final int kakao_reach_button_back=0x7f02000a;
  		public static final int kakao_reach_button_close=0x7f02000b;
  		public static final int kakao_reach_button_close_round=0x7f02000c;
  		public static final int kakao_reach_button_forward=0x7f02000d;
  		public static final int kakao_reach_button_home=0x7f02000e;
  		public static final int kakao_reach_button_ingame_webview_newbadge=0x7f02000f;
  		public static final int kakao_reach_button_ingame_webview_together=0x7f020010;
  		public static final int kakao_reach_button_refresh=0x7f020011;
  		public static final int kakao_reach_button_top=0x7f020012;
  
    }

    public static final class id {    
    	public static final int title_text=0x7f0a0003;    	
    	public static final int title_layout=0x7f0a0001;
    	public static final int right_close_button=0x7f0a0002;
    	/** id for kakao login progress bar */
    	public static final int kakao_login_activity_progress_bar=0x7f0a0000;
    	/**payment web progress bar*/
    	public static final int payment_progress=0x7f0a0004;
    	/**payment web view*/
    	public static final int payment_webview=0x7f0a0005;
    	/**payment list title text */
    	public static final int payment_list_title_text=0x7f0a0007;
    	/**payment list close button*/
    	public static final int payment_list_right_close_button=0x7f0a0006;
    	/**payment list progress bar*/
    	public static final int payment_list_progress=0x7f0a0008;
    	/**payment list webview*/
    	public static final int payment_list_webview=0x7f0a0009;
    	public static final int kakao_reach_ingame_webview=0x7f0a000a;
    	public static final int kakao_reach_ingame_webview_button_container=0x7f0a0015;
    	public static final int kakao_reach_ingame_webview_new_badge=0x7f0a0014;
    	public static final int kakao_reach_ingame_wevbview_imageview=0x7f0a0013;
    	public static final int kakao_reach_ingame_webview_button=0x7f0a0016;
    	/** id for reach in game bottom navigatorbar */
    	public static final int kakao_reach_ingame_navigation_bar=0x7f0a000d;
        /** id for reach in game progress bar */
        public static final int kakao_reach_ingame_progreesbar=0x7f0a000b;
        public static final int kakao_reach_ingame_close=0x7f0a000c;
        public static final int kakao_reach_ingame_home=0x7f0a000e;
        public static final int kakao_reach_ingame_back = 0x7f0a000f;
        public static final int kakao_reach_ingame_forward = 0x7f0a0010;
        public static final int kakao_reach_ingame_refresh=0x7f0a0011;
        public static final int kakao_reach_ingame_top=0x7f0a0012;
    	
    }

    public static final class layout {    	
    	public static final int kakao_login_layout=0x7f030001;
    	/** layout id for kakao login */
      	public static final int kakao_internal_login_activity=0x7f030000;
       	/** Layout kakao payment */
       	public static final int kakao_payment_activity=0x7f030002;
       	/** Layout kakao payment list */
       	public static final int kakao_payment_list_activity=0x7f030003;
       	
       	public static final int kakao_reach_ingame_plusfriend_activity=0x7f030004;
       	public static final int kakao_reach_ingame_webview_activity=0x7f030005;
       	public static final int kakao_reach_ingame_webview_button=0x7f030006;
       	public static final int kakao_reach_ingame_webview_layout=0x7f030007;
    	
    }

        public static final class string {
                public static final int com_kakao_login_button=0x7f05007f;
       		/**String logout button */
    		public static final int com_kakao_logout_button=0x7f050080;
    		public static final int com_kakao_confirm_logout=0x7f050081;
    		/**String ok button */
    		public static final int com_kakao_ok_button=0x7f050082;
    		/**String cancel button */
    		public static final int com_kakao_cancel_button=0x7f050083;
    		/**String unlink button */
    		public static final int com_kakao_unlink_button=0x7f050084;    		
    		/**String unlink confirm  */
    		public static final int com_kakao_confirm_unlink=0x7f050085;  
    		/**String profile nickname  */
    		public static final int com_kakao_profile_nickname=0x7f050086;    	
    		/**String profile userId  */
    		public static final int com_kakao_profile_userId=0x7f050087;    		    		
    		/**String kakaotalk account */
    		public static final int com_kakao_kakaotalk_account = 0x7f050088;
    		/**String kakaostory account */
    		public static final int com_kakao_kakaostory_account = 0x7f050089;
    		/**String other kakaoaccount */
    		public static final int com_kakao_other_kakaoaccount =0x7f05008a;
    		/**String account cancel  */
    		public static final int com_kakao_account_cancel =0x7f05008b;
                public static final int app_name = 0x7f05008f;
                public static final int close_button = 0x7f050090;
                public static final int com_kakao_alert_appKey = 0x7f05008c;
                public static final int com_kakao_alert_install_kakaotalk = 0x7f05008d;
                public static final int kakaopay_failed_by_unknown_error=0x7f050092;
                public static final int different_user_as_kakaotalk=0x7f050093;
                public static final int new_order=0x7f050091;
                public static final int payment_list=0x7f050095;
                public static final int install_gshop_shortcut=0x7f050096;
                public static final int no=0x7f050097;
                public static final int yes=0x7f050098;

                public static final int close=0x7f050094;

                public static final int core_com_kakao_sdk_loading = 0x7f05008e;
    }

    public static final class style {
    	public static final int AppTheme=0x7f080000;
    	public static final int payment_webview=0x7f080001;    	
    }
}
