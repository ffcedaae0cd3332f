package com.symbol.mxmf.csp.analyticsmgr;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class attr {
	}
	public static final class drawable {
		public static final int ic_launcher=0x7f020000;
	}
	public static final class id {
		public static final int Stage=0x7f060001;
		public static final int stage_info=0x7f060000;
	}
	public static final class layout {
		public static final int activity_launcher=0x7f030000;
	}
	public static final class string {
		public static final int app_name=0x7f040000;
		public static final int hello_world=0x7f040001;
		public static final int stage_info=0x7f040002;
		public static final int stage_now=0x7f040003;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f050000;
		public static final int AppTheme=0x7f050001;
	}
}
