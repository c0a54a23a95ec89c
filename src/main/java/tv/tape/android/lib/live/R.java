package tv.tape.android.lib.live;

public final class R {
    public static final class string {
        public static final int lib_bad_url_message = 2131230741;
        public static final int lib_empty_follow = 2131230745;
        public static final int lib_empty_text = 2131230746;
        public static final int lib_empty_title = 2131230747;
        public static final int lib_error_retry_button = 2131230748;
        public static final int lib_error_text = 2131230749;
        public static final int lib_error_title = 2131230750;
        public static final int lib_event_access_denied_text = 2131230751;
        public static final int lib_event_access_denied_title = 2131230752;
        public static final int lib_event_accessible_text = 2131230753;
        public static final int lib_event_accessible_title = 2131230754;
        public static final int lib_event_day = 2131230755;
        public static final int lib_event_days = 2131230756;
        public static final int lib_event_enter_ticketcode_action = 2131230758;
        public static final int lib_event_finished_text = 2131230759;
        public static final int lib_event_finished_title = 2131230760;
        public static final int lib_event_hour = 2131230761;
        public static final int lib_event_hours = 2131230762;
        public static final int lib_event_minute = 2131230763;
        public static final int lib_event_minutes = 2131230764;
        public static final int lib_event_more = 2131230765;
        public static final int lib_event_open_action = 2131230766;
        public static final int lib_event_second = 2131230767;
        public static final int lib_event_seconds = 2131230768;
        public static final int lib_event_ticketcode_present = 2131230769;
        public static final int lib_get_ticket = 2131230772;
        public static final int lib_info_claim = 2131230773;
        public static final int lib_info_contact = 2131230774;
        public static final int lib_info_facebook = 2131230775;
        public static final int lib_info_feedback = 2131230776;
        public static final int lib_info_feedback_chooser = 2131230777;
        public static final int lib_info_feedback_subject = 2131230778;
        public static final int lib_info_imprint = 2131230779;
        public static final int lib_info_legal = 2131230780;
        public static final int lib_info_privacy = 2131230781;
        public static final int lib_info_software = 2131230782;
        public static final int lib_info_stay_in_touch = 2131230783;
        public static final int lib_info_support = 2131230784;
        public static final int lib_info_support_chooser = 2131230785;
        public static final int lib_info_support_subject = 2131230786;
        public static final int lib_info_tos = 2131230787;
        public static final int lib_info_twitter = 2131230788;
        public static final int lib_menu_info_title = 2131230789;
        public static final int lib_no_event = 2131230790;
        public static final int lib_not_authorized_message = 2131230791;
        public static final int lib_now_live = 2131230792;
        public static final int lib_onboarding_button = 2131230793;
        public static final int lib_onboarding_text = 2131230794;
        public static final int lib_onboarding_title = 2131230795;
        public static final int lib_send_reminder = 2131230796;
        public static final int lib_support_button = 2131230797;
        public static final int lib_ticket_dialog_hint = 2131230798;
        public static final int lib_ticket_dialog_redeem_button = 2131230799;
        public static final int lib_ticket_dialog_text = 2131230800;
        public static final int lib_ticket_dialog_title = 2131230801;
        public static final int lib_ticket_error_message = 2131230802;
        public static final int lib_ticket_message = 2131230803;
        public static final int lib_ticket_redeeming = 2131230804;
        public static final int lib_countdown_in_x;
        public static final int lib_countdown_next_x;
        public static final int lib_countdown_tomorrow;
        public static final int lib_event_days_dativ;
        public static final int lib_event_week;
        public static final int lib_event_weeks;
        public static final int lib_info_facebook_id = 2131230812;
        public static final int lib_info_twitter_id = 2131230813;

        static {
            lib_countdown_in_x = 2131230742;
            lib_countdown_next_x = 2131230743;
            lib_countdown_tomorrow = 2131230744;
            lib_event_days_dativ = 2131230757;
            lib_event_week = 2131230770;
            lib_event_weeks = 2131230771;
        }
    }
}
