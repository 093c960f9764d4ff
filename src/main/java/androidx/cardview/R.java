package androidx.cardview;

public final class R {
	private R() {}
	
	public final static class attr {
		private attr() {}
		
		public static final int cardBackgroundColor = 2130968722;
		public static final int cardCornerRadius = 2130968723;
		public static final int cardElevation = 2130968724;
		public static final int cardMaxElevation = 2130968725;
		public static final int cardPreventCornerOverlap = 2130968726;
		public static final int cardUseCompatPadding = 2130968727;
		public static final int cardViewStyle = 2130968728;
		public static final int contentPadding = 2130968832;
		public static final int contentPaddingBottom = 2130968833;
		public static final int contentPaddingLeft = 2130968834;
		public static final int contentPaddingRight = 2130968835;
		public static final int contentPaddingTop = 2130968836;
	}
	
	public final static class color {
		private color() {}
		
		public static final int cardview_dark_background = 2131099716;
		public static final int cardview_light_background = 2131099717;
		public static final int cardview_shadow_end_color = 2131099718;
		public static final int cardview_shadow_start_color = 2131099719;
	}
	
	public final static class dimen {
		private dimen() {}
		
		public static final int cardview_compat_inset_shadow = 2131165271;
		public static final int cardview_default_elevation = 2131165272;
		public static final int cardview_default_radius = 2131165273;
	}
	
	public final static class style {
		private style() {}
		
		public static final int Base_CardView = 2131886096;
		public static final int CardView = 2131886282;
		public static final int CardView_Dark = 2131886283;
		public static final int CardView_Light = 2131886284;
	}
	
	public final static class styleable {
		private styleable() {}
		
		public static final int[] CardView = {
				16843071, 16843072, 2130968722, 2130968723, 2130968724,
				2130968725, 2130968726, 2130968727, 2130968832, 2130968833,
				2130968834, 2130968835, 2130968836
		};
		public static final int CardView_android_minHeight = 1;
		public static final int CardView_android_minWidth = 0;
		public static final int CardView_cardBackgroundColor = 2;
		public static final int CardView_cardCornerRadius = 3;
		public static final int CardView_cardElevation = 4;
		public static final int CardView_cardMaxElevation = 5;
		public static final int CardView_cardPreventCornerOverlap = 6;
		public static final int CardView_cardUseCompatPadding = 7;
		public static final int CardView_contentPadding = 8;
		public static final int CardView_contentPaddingBottom = 9;
		public static final int CardView_contentPaddingLeft = 10;
		public static final int CardView_contentPaddingRight = 11;
		public static final int CardView_contentPaddingTop = 12;
	}
}
