package com.BrinoRo.Takara.resources;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131623972;
        public static final int appsflyer_key = 2131623974;
        public static final int facebook_app_id = 2131624032;
        public static final int fb_login_protocol_scheme = 2131624033;
        public static final int game_id = 2131624035;
        public static final int game_view_content_description = 2131624036;
        public static final int google_client_id = 2131624040;

        private string() {
        }
    }
}
