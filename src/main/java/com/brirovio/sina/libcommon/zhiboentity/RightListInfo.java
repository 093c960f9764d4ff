/*
 * Serializable response model for a two-level menu bar: code and msg, a list of entries, and under
 * each entry a list of children with the same fields.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import com.brirovio.sina.libcommon.utils.AppDomainConfig;

import java.io.Serializable;
import java.util.List;

public class RightListInfo implements Serializable{
	public String code;
	public String msg;

	public List<DataResult> info;

	public class DataResult implements Serializable{
		public String bar_name;
		public String Parent_RID;
		public String RID;
		public String Adddate;
		public String client_type;
		public String jump_type;
		public String open_type;
		public String disp_order;

		private String show_url;

		/**
		 * Returns the stored URL after AppDomainConfig.rewriteUrl rather than the raw value; the
		 * child class does the same.
		 */
		public String getShow_url() {
			return AppDomainConfig.rewriteUrl(show_url);
		}

		public String link_url;
		public String Animation;
	    public List<ChildDataResult> data;

		/**
		 * Inner, non-static class, so each instance is tied to an enclosing DataResult.
		 */
		public class ChildDataResult implements Serializable{
			public String bar_name;
			public String Parent_RID;
			public String RID;
			public String Adddate;
			public String client_type;
			public String jump_type;
			public String open_type;
			public String disp_order;

			private String show_url;

			public String getShow_url() {
				return AppDomainConfig.rewriteUrl(show_url);
			}

			public String link_url;
			public String Animation;
		}
	}

}
