package com.easemob.custommessage;

public final class R {
    public static final class string {
    			public static final int app_name = 0x7f130054;
    	
        private string() {}
    }
	private R() {}
    public static final class layout {
    	public static final int em_simple_notification = 0x7f0d007f;

        private layout() {}
    }
    
    public static final class id {
    	public static final int em_bigview_imageView = 0x7f0a0133;
    public static final int em_bigview_TextView = 0x7f0a0132;
    public static final int em_notification_icon = 0x7f0a0136;
    public static final int em_notification_title = 0x7f0a0138;
    public static final int em_notification_content = 0x7f0a0134;
    public static final int em_notification_date = 0x7f0a0135;
    public static final int em_notification_style = 0x7f0a0137;

        private id() {}
    }
    
    public static final class raw {
    	public static final int keep = 0x7f120000;

        private raw() {}
    }
}
