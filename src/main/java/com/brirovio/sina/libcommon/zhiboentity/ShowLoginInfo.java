/*
 * Serializable model of a login reply: code and msg, then a Result with is_give, token and a
 * UserInfo. UserInfo holds the user's profile strings, an identity list and a management list.
 * There is no logic; callers read the public fields directly.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import norvitec.info.UserIdentityInfo;
import com.brirovio.sina.libcommon.info.ManageInfo;

import java.io.Serializable;
import java.util.List;

public class ShowLoginInfo implements Serializable {
	public String code;
	public String msg;
	public Result data;

	/**
	 * Result and UserInfo are inner classes, so each instance holds a reference to its enclosing
	 * object, and Java serialization writes that object too.
	 */
	public class Result implements Serializable {
		public class UserInfo implements Serializable {
            public String nick_nm;
            public String user_birth;

			public String user_province;
			public String country_code;
            public String user_addr;
            public String language_code;
            public String post_code;
			public String phone_num;
			public String home_page;
            public String user_email;
            public String user_interest;
            public String blood_type;
            public String user_marriage;
            public String state;

            public String user_id;
            public String user_sex;
            public String user_country;
            public String user_limit;
            public String mobile;
            public String reg_date;
            public String stature;
            public String user_degree;
            public String photo_num;
            public String user_nm;
			public String user_city;

            public String city_can_be_seen;
            public String user_occupation;

			public String phonenumber;

			public String weight;

			public String familyid;
			/**
			 * For Java serialization of this object to succeed, the UserInfo and ManageInfo
			 * elements in these lists must also be Serializable.
			 */
			public List<UserIdentityInfo> identity;

			public List<ManageInfo> manage;

			public String use_selfdefine_photo;

            public String user_intro;
		}

		public String is_give;
		public String token;
		public UserInfo info;

	}

}
