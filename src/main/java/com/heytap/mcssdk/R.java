package com.heytap.mcssdk;

public final class R {
    private R() {}
    
    public static final class string {
        private string() {}
        public static int stringResId = 2131887119;
    }
}
