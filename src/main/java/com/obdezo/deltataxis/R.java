package com.obdezo.deltataxis;

public final class R {
    public static final class attr {
        public static final int accessory_type=0x7f010011;
        public static final int available_payment_types=0x7f01000f;
        public static final int booking_id=0x7f01000d;
        public static final int booking_status=0x7f010010;
        public static final int desc=0x7f010004;
        public static final int example_text=0x7f010006;
        public static final int hint_text=0x7f010005;
        public static final int is_header=0x7f01000c;
        public static final int is_password=0x7f01000b;
        public static final int line_1=0x7f010007;
        public static final int line_2=0x7f010008;
        public static final int position=0x7f01000e;
        public static final int required_for_destination=0x7f010013;
        public static final int required_for_pickup=0x7f010012;
        public static final int required_text=0x7f010009;
        public static final int show_map=0x7f010014;
        public static final int enable_accessory=0x7f010015;
        public static final int fare_inc_toll=0x7f010016;
        public static final int fare_exc_toll=0x7f010017;
        public static final int onSelected=0x7f010018;
        public static final int subtitle=0x7f010001;
        public static final int switch_on_title=0x7f010002;
        public static final int switch_off_title=0x7f010003;
        public static final int title=0x7f010000;
        public static final int toggle_state=0x7f01000a;
    }
    public static final class color {
        public static final int button_invert_text=0x7f05000b;
        public static final int button_text=0x7f05000c;
        public static final int cell_bottom_text=0x7f05000d;
        public static final int cell_hint_text=0x7f05000e;
        public static final int cell_separator=0x7f050001;
        public static final int cell_text=0x7f05000f;
        public static final int cell_top_text=0x7f050010;
        public static final int dialog_button_text=0x7f050005;
        public static final int edit_text=0x7f050011;
        public static final int history_item_title=0x7f050004;
        public static final int ihail_bad=0x7f050007;
        public static final int ihail_ideal=0x7f050009;
        public static final int ihail_required=0x7f050008;
        public static final int label=0x7f050000;
        public static final int list_item_background=0x7f050003;
        public static final int list_text=0x7f050012;
        public static final int required_field=0x7f050002;
        public static final int scopebar=0x7f05000a;
        public static final int setting_text=0x7f050013;
        public static final int switch_text=0x7f050014;
        public static final int table_header_text=0x7f050015;
        public static final int tabs_text=0x7f050016;
        public static final int listactivity_color=0x7f050006;
    }
    public static final class drawable {
        public static final int add=0x7f020000;
        public static final int background=0x7f020001;
        public static final int balloon_overlay=0x7f020002;
        public static final int black_white_gradient=0x7f020003;
        public static final int booking_gradient=0x7f020004;
        public static final int btn_disabled_gradient=0x7f020005;
        public static final int btn_enabled_gradient=0x7f020006;
        public static final int btn_red_gradient=0x7f020007;
        public static final int button=0x7f020008;
        public static final int check=0x7f020009;
        public static final int clock=0x7f02000a;
        public static final int clock_off=0x7f02000b;
        public static final int clock_on=0x7f02000c;
        public static final int customer_background=0x7f02000d;
        public static final int dialog_button=0x7f02000e;
        public static final int disclosure_button=0x7f02000f;
        public static final int disclosure_indicator=0x7f020010;
        public static final int estimate_gradient=0x7f020011;
        public static final int gear=0x7f020012;
        public static final int gear_off=0x7f020013;
        public static final int gear_on=0x7f020014;
        public static final int green_white_gradient=0x7f020015;
        public static final int home=0x7f020016;
        public static final int home_off=0x7f020017;
        public static final int home_on=0x7f020018;
        public static final int ic_action_search=0x7f020019;
        public static final int ic_launcher=0x7f02001a;
        public static final int ihail_gradient_bad=0x7f02001b;
        public static final int ihail_gradient_ideal=0x7f02001c;
        public static final int ihail_gradient_required=0x7f02001d;
        public static final int list_background=0x7f02001e;
        public static final int list_cell=0x7f02001f;
        public static final int listbackground=0x7f020020;
        public static final int listcell=0x7f020021;
        public static final int listcellpressed=0x7f020022;
        public static final int map=0x7f020023;
        public static final int map_small=0x7f020024;
        public static final int next_button=0x7f020025;
        public static final int next_button_pressed=0x7f020026;
        public static final int next_indicater=0x7f020027;
        public static final int next_indicater_pressed=0x7f020028;
        public static final int payment_cell_left=0x7f020029;
        public static final int payment_cell_middle=0x7f02002a;
        public static final int payment_cell_right=0x7f02002b;
        public static final int paymentleftcell=0x7f02002c;
        public static final int paymentleftcellpressed=0x7f02002d;
        public static final int paymentmiddlecell=0x7f02002e;
        public static final int paymentmiddlecellpressed=0x7f02002f;
        public static final int paymentrightcell=0x7f020030;
        public static final int paymentrightcellpressed=0x7f020031;
        public static final int pushpin=0x7f020032;
        public static final int red_white_gradient=0x7f020033;
        public static final int rounded_control=0x7f020034;
        public static final int scopebar_left=0x7f020035;
        public static final int scopebar_middle=0x7f020036;
        public static final int scopebar_right=0x7f020037;
        public static final int scopebarleft=0x7f020038;
        public static final int scopebarleftpressed=0x7f020039;
        public static final int scopebarmiddle=0x7f02003a;
        public static final int scopebarmiddlepressed=0x7f02003b;
        public static final int scopebarright=0x7f02003c;
        public static final int scopebarrightpressed=0x7f02003d;
        public static final int search=0x7f02003e;
        public static final int search_off=0x7f02003f;
        public static final int search_on=0x7f020040;
        public static final int splash=0x7f020041;
        public static final int switch_left_button=0x7f020042;
        public static final int switch_right_button=0x7f020043;
        public static final int switchleftbutton=0x7f020044;
        public static final int switchleftbuttonpressed=0x7f020045;
        public static final int switchrightbutton=0x7f020046;
        public static final int switchrightbuttonpressed=0x7f020047;
        public static final int table_bottom_cell=0x7f020048;
        public static final int table_cell=0x7f020049;
        public static final int table_middle_cell=0x7f02004a;
        public static final int table_top_cell=0x7f02004b;
        public static final int tablebottomcell=0x7f02004c;
        public static final int tablebottomcellpressed=0x7f02004d;
        public static final int tablecell=0x7f02004e;
        public static final int tablecellpressed=0x7f02004f;
        public static final int tablemiddlecell=0x7f020050;
        public static final int tablemiddlecellpressed=0x7f020051;
        public static final int tabletopcell=0x7f020052;
        public static final int tabletopcellpressed=0x7f020053;
        public static final int tabs_background=0x7f020054;
        public static final int tabs_background_pressed=0x7f020055;
        public static final int tabs_background_selected=0x7f020056;
        public static final int tabs_background_unselected=0x7f020057;
        public static final int text_background=0x7f020058;
        public static final int title=0x7f020059;
        public static final int title_logo=0x7f02005a;
        public static final int updatetoast=0x7f02005b;
        public static final int wheel=0x7f02005c;
        public static final int wheel_bg=0x7f02005d;
        public static final int wheel_val=0x7f02005e;
    }
    public static final class id {
        public static final int accepted=0x7f04000d;
        public static final int accessory=0x7f0400a2;
        public static final int account_all=0x7f0400cb;
        public static final int account_cashaccount=0x7f0400ce;
        public static final int account_number=0x7f04001c;
        public static final int account_table=0x7f04001b;
        public static final int account_tv=0x7f04001a;
        public static final int activityIndicator=0x7f0400a1;
        public static final int activity_title=0x7f040018;
        public static final int add_button=0x7f04005f;
        public static final int addr_tv=0x7f040024;
        public static final int address_lv=0x7f04004e;
        public static final int addrss_table=0x7f040025;
        public static final int all=0x7f040005;
        public static final int ampm=0x7f04009e;
        public static final int app_details_lv=0x7f040094;
        public static final int authentication_details_lv=0x7f040092;
        public static final int back_button=0x7f04002d;
        public static final int balloon_inner_layout=0x7f0400a7;
        public static final int balloon_item_snippet=0x7f0400aa;
        public static final int balloon_item_subtitle=0x7f0400a9;
        public static final int balloon_item_title=0x7f0400a8;
        public static final int balloon_main_layout=0x7f0400a6;
        public static final int bk_status=0x7f0400bc;
        public static final int book_btn=0x7f040030;
        public static final int booking_details=0x7f0400c1;
        public static final int booking_dp=0x7f0400b3;
        public static final int booking_id=0x7f0400ac;
        public static final int booking_status=0x7f0400ad;
        public static final int booking_table=0x7f040031;
        public static final int booking_time=0x7f0400c2;
        public static final int booking_tp=0x7f0400b4;
        public static final int bookingid=0x7f040032;
        public static final int bookingwhen=0x7f040035;
        public static final int bottom=0x7f040003;
        public static final int buildingType=0x7f040037;
        public static final int business=0x7f04002c;
        public static final int button_one=0x7f0400c9;
        public static final int call_telop_btn=0x7f040057;
        public static final int cancel=0x7f0400b9;
        public static final int cancel_booking=0x7f0400e7;
        public static final int cancel_button=0x7f040017;
        public static final int cancel_item=0x7f0400ef;
        public static final int cancelled=0x7f04000b;
        public static final int cancelling=0x7f040011;
        public static final int car=0x7f0400bf;
        public static final int card_all=0x7f0400cc;
        public static final int card_cashcard=0x7f0400d0;
        public static final int cash_all=0x7f0400ca;
        public static final int cash_cashaccount=0x7f0400cd;
        public static final int cash_cashcard=0x7f0400cf;
        public static final int cashaccount=0x7f040006;
        public static final int cashcard=0x7f040007;
        public static final int checkedItem=0x7f0400af;
        public static final int close=0x7f0400e8;
        public static final int closest_rank=0x7f040062;
        public static final int coa=0x7f04003c;
        public static final int completed=0x7f04000a;
        public static final int cost_centre=0x7f040021;
        public static final int costcentre_lv=0x7f04004b;
        public static final int creating=0x7f040010;
        public static final int current_bookings=0x7f040065;
        public static final int current_bookings_lv=0x7f040067;
        public static final int current_bookings_tv=0x7f040066;
        public static final int custom_dialog_text=0x7f0400b0;
        public static final int customer_details_lv=0x7f040093;
        public static final int date_hint_tv=0x7f0400b6;
        public static final int datetimePickerLayout=0x7f0400b2;
        public static final int datetime_hint_tv=0x7f0400b8;
        public static final int day=0x7f04009b;
        public static final int delete_button=0x7f040059;
        public static final int delete_fav_item=0x7f0400ee;
        public static final int desclayout=0x7f0400e3;
        public static final int descline=0x7f0400a3;
        public static final int destination=0x7f040038;
        public static final int discard_booking=0x7f0400f4;
        public static final int disclosure_button=0x7f040015;
        public static final int disclosure_indicator=0x7f040014;
        public static final int distance=0x7f0400c0;
        public static final int done_button=0x7f040019;
        public static final int drag_pin_item=0x7f0400f1;
        public static final int dropoff_addr_line1=0x7f0400c5;
        public static final int dropoff_addr_line2=0x7f0400c6;
        public static final int duplicate_booking=0x7f0400ed;
        public static final int edit_booking_item=0x7f0400f0;
        public static final int edit_button=0x7f04005e;
        public static final int edit_field=0x7f04005c;
        public static final int enter_address=0x7f04004f;
        public static final int enter_place=0x7f040050;
        public static final int eoa=0x7f04003d;
        public static final int estimate_fare=0x7f04002f;
        public static final int estimate_n_book=0x7f04002e;
        public static final int estimate_txt=0x7f0400ba;
        public static final int exampleline=0x7f0400a5;
        public static final int fav_addr=0x7f040023;
        public static final int fav_loc_tv=0x7f040051;
        public static final int fav_name=0x7f040022;
        public static final int favourite_locs_lv=0x7f040052;
        public static final int favourite_table=0x7f040058;
        public static final int favourites_lv=0x7f040061;
        public static final int findRankView=0x7f040063;
        public static final int first_name=0x7f040076;
        public static final int first_name_edit=0x7f040078;
        public static final int first_name_hint_tv=0x7f040079;
        public static final int first_name_tv=0x7f040077;
        public static final int fleet_lv=0x7f040099;
        public static final int gps_button=0x7f04006c;
        public static final int headtext=0x7f0400de;
        public static final int help_text=0x7f04005d;
        public static final int hintline=0x7f0400a4;
        public static final int hour=0x7f04009c;
        public static final int iHailView=0x7f04006d;
        public static final int ihail_button=0x7f04004d;
        public static final int instate_hightway_search=0x7f0400d3;
        public static final int last_name=0x7f04007a;
        public static final int last_name_edit=0x7f04007c;
        public static final int last_name_hint_tv=0x7f04007d;
        public static final int last_name_tv=0x7f04007b;
        public static final int line1=0x7f0400e4;
        public static final int line2=0x7f0400e5;
        public static final int locations_tv=0x7f040060;
        public static final int login_button=0x7f040075;
        public static final int logout_button=0x7f04004c;
        public static final int map=0x7f040013;
        public static final int mapicon=0x7f04009f;
        public static final int marker=0x7f040064;
        public static final int menu_settings=0x7f0400e9;
        public static final int middle=0x7f040002;
        public static final int mins=0x7f04009d;
        public static final int new_bk=0x7f04000f;
        public static final int new_password=0x7f040042;
        public static final int new_password_confirm=0x7f040046;
        public static final int new_password_confirm_edit=0x7f040048;
        public static final int new_password_confirm_tv=0x7f040047;
        public static final int new_password_edit=0x7f040044;
        public static final int new_password_hint_tv=0x7f040045;
        public static final int new_password_tv=0x7f040043;
        public static final int new_pwd_confirm_hint_tv=0x7f040049;
        public static final int no_item=0x7f0400ec;
        public static final int no_logout_item=0x7f0400f3;
        public static final int none=0x7f040012;
        public static final int nopickup=0x7f04000c;
        public static final int number=0x7f040026;
        public static final int ok_btn=0x7f0400b1;
        public static final int ok_button=0x7f04004a;
        public static final int old_password=0x7f04003e;
        public static final int old_password_edit=0x7f040040;
        public static final int old_password_hint_tv=0x7f040041;
        public static final int old_password_tv=0x7f04003f;
        public static final int order_number=0x7f040020;
        public static final int password_edit=0x7f040072;
        public static final int password_tv=0x7f040071;
        public static final int pastPaymentMethod=0x7f040034;
        public static final int past_bookings=0x7f040068;
        public static final int past_bookings_lv=0x7f04006a;
        public static final int past_bookings_tv=0x7f040069;
        public static final int paymentMethod=0x7f040033;
        public static final int pending=0x7f040008;
        public static final int phone=0x7f04007e;
        public static final int phone_edit=0x7f040080;
        public static final int phone_hint_tv=0x7f040081;
        public static final int phone_tv=0x7f04007f;
        public static final int pickedup=0x7f040009;
        public static final int pickup=0x7f040036;
        public static final int pickup_addr_line1=0x7f0400c3;
        public static final int pickup_addr_line2=0x7f0400c4;
        public static final int pin=0x7f04001d;
        public static final int place=0x7f04002a;
        public static final int postcode=0x7f04002b;
        public static final int postcode_lv=0x7f040083;
        public static final int quick_loc_tv=0x7f040053;
        public static final int quick_locs_lv=0x7f040054;
        public static final int recent_loc_tv=0x7f040055;
        public static final int recent_locs_lv=0x7f040056;
        public static final int register_button=0x7f040090;
        public static final int register_email_edit=0x7f040084;
        public static final int register_email_hint_tv=0x7f040085;
        public static final int register_first_name_edit=0x7f04008a;
        public static final int register_first_name_hint_tv=0x7f04008b;
        public static final int register_last_name_edit=0x7f04008c;
        public static final int register_last_name_hint_tv=0x7f04008d;
        public static final int register_password_confirm_edit=0x7f040088;
        public static final int register_password_edit=0x7f040086;
        public static final int register_phone_edit=0x7f04008e;
        public static final int register_phone_hint_tv=0x7f04008f;
        public static final int register_pwd_confirm_hint_tv=0x7f040089;
        public static final int register_pwd_hint_tv=0x7f040087;
        public static final int remark=0x7f040039;
        public static final int remarks_lv=0x7f040091;
        public static final int remember_pwd_tb=0x7f040074;
        public static final int remember_pwd_tv=0x7f040073;
        public static final int scopebar_group=0x7f0400d1;
        public static final int search_box=0x7f040082;
        public static final int search_type=0x7f040097;
        public static final int send_pwd_item=0x7f0400f5;
        public static final int setDateTime=0x7f0400b5;
        public static final int showMapView=0x7f040096;
        public static final int show_addr_button=0x7f0400ab;
        public static final int show_more_bookings=0x7f04006b;
        public static final int single=0x7f040000;
        public static final int singlewithbackgroundavail=0x7f040004;
        public static final int status=0x7f0400bd;
        public static final int statusLabel=0x7f0400be;
        public static final int street=0x7f040028;
        public static final int street_number=0x7f04005a;
        public static final int street_search=0x7f0400d2;
        public static final int subtitle=0x7f0400c8;
        public static final int subtitleline=0x7f0400e2;
        public static final int suburb=0x7f040029;
        public static final int suburb_search=0x7f0400ea;
        public static final int switch_button_group=0x7f0400d4;
        public static final int switch_buttoncell=0x7f0400e1;
        public static final int switch_off=0x7f0400d5;
        public static final int switch_on=0x7f0400d6;
        public static final int table_button=0x7f0400ae;
        public static final int tabsIcon=0x7f0400d8;
        public static final int tabsLayout=0x7f0400d7;
        public static final int tabsText=0x7f0400d9;
        public static final int taxibooker_toast_root=0x7f0400da;
        public static final int text=0x7f0400db;
        public static final int time_hint_tv=0x7f0400b7;
        public static final int time_monthday=0x7f0400dd;
        public static final int time_weekday=0x7f0400dc;
        public static final int tip=0x7f04003b;
        public static final int tip_lv=0x7f040098;
        public static final int title=0x7f0400c7;
        public static final int title_view=0x7f040016;
        public static final int titleline=0x7f0400a0;
        public static final int toggleBtn=0x7f0400df;
        public static final int toggleText=0x7f0400e0;
        public static final int toll_details=0x7f0400bb;
        public static final int top=0x7f040001;
        public static final int top_left_button=0x7f04006e;
        public static final int unit=0x7f040027;
        public static final int unit_number=0x7f04005b;
        public static final int unknown=0x7f04000e;
        public static final int update_toast_root=0x7f0400e6;
        public static final int user_number=0x7f04001e;
        public static final int username_edit=0x7f040070;
        public static final int username_tv=0x7f04006f;
        public static final int userpin=0x7f04001f;
        public static final int vehicle=0x7f04003a;
        public static final int version_info_tv=0x7f040095;
        public static final int watchBookingMapView=0x7f04009a;
        public static final int yes_item=0x7f0400eb;
        public static final int yes_logout_item=0x7f0400f2;
    }
    public static final class layout {
        public static final int activity_account=0x7f030000;
        public static final int activity_add_favourite=0x7f030001;
        public static final int activity_address=0x7f030002;
        public static final int activity_booking=0x7f030003;
        public static final int activity_change_password=0x7f030004;
        public static final int activity_cost_centre=0x7f030005;
        public static final int activity_create_booking=0x7f030006;
        public static final int activity_edit_favourite=0x7f030007;
        public static final int activity_edit_street_number=0x7f030008;
        public static final int activity_edit_text=0x7f030009;
        public static final int activity_favourite=0x7f03000a;
        public static final int activity_favourites=0x7f03000b;
        public static final int activity_find_ranks=0x7f03000c;
        public static final int activity_history=0x7f03000d;
        public static final int activity_ihail=0x7f03000e;
        public static final int activity_login=0x7f03000f;
        public static final int activity_personal_details=0x7f030010;
        public static final int activity_places=0x7f030011;
        public static final int activity_post_code=0x7f030012;
        public static final int activity_register=0x7f030013;
        public static final int activity_remarks=0x7f030014;
        public static final int activity_settings=0x7f030015;
        public static final int activity_show_map=0x7f030016;
        public static final int activity_splash_screen=0x7f030017;
        public static final int activity_streets=0x7f030018;
        public static final int activity_suburbs=0x7f030019;
        public static final int activity_tip=0x7f03001a;
        public static final int activity_vehicle=0x7f03001b;
        public static final int activity_watch_booking=0x7f03001c;
        public static final int activity_when=0x7f03001d;
        public static final int address_map_table_cell=0x7f03001e;
        public static final int address_table_cell=0x7f03001f;
        public static final int balloon_overlay=0x7f030020;
        public static final int booking_id_status_table_cell=0x7f030021;
        public static final int buttonex=0x7f030022;
        public static final int checkbox_table_cell=0x7f030023;
        public static final int confirm_booking_title=0x7f030024;
        public static final int custom_dialog=0x7f030025;
        public static final int date_time_dialog=0x7f030026;
        public static final int estimate_fare_button=0x7f030027;
        public static final int history_table_cell=0x7f030028;
        public static final int list_item_cell=0x7f030029;
        public static final int paymenttype_cell=0x7f03002a;
        public static final int settings_table_cell=0x7f03002b;
        public static final int street_search_type=0x7f03002c;
        public static final int switch_button=0x7f03002d;
        public static final int tabactivity_taxi_booker=0x7f03002e;
        public static final int tabs_background=0x7f03002f;
        public static final int taxibooker_toast=0x7f030030;
        public static final int time_day=0x7f030031;
        public static final int toggle_table_cell=0x7f030032;
        public static final int two_col_switch_button_table_cell=0x7f030033;
        public static final int two_cols_table_cell=0x7f030034;
        public static final int two_line_table_cell=0x7f030035;
        public static final int update_message_toast=0x7f030036;
        public static final int wheel_text_item=0x7f030037;
    }
    public static final class menu {
        public static final int active_booking_menu=0x7f080000;
        public static final int activity_account=0x7f080001;
        public static final int activity_add_favourite=0x7f080002;
        public static final int activity_address=0x7f080003;
        public static final int activity_booking=0x7f080004;
        public static final int activity_change_password=0x7f080005;
        public static final int activity_cost_centre=0x7f080006;
        public static final int activity_create_booking=0x7f080007;
        public static final int activity_edit_favourite=0x7f080008;
        public static final int activity_edit_street_number=0x7f080009;
        public static final int activity_edit_text=0x7f08000a;
        public static final int activity_favourite=0x7f08000b;
        public static final int activity_favourites=0x7f08000c;
        public static final int activity_find_ranks=0x7f08000d;
        public static final int activity_history=0x7f08000e;
        public static final int activity_ihail=0x7f08000f;
        public static final int activity_logged_in_tab=0x7f080010;
        public static final int activity_login=0x7f080011;
        public static final int activity_main=0x7f080012;
        public static final int activity_personal_details=0x7f080013;
        public static final int activity_places=0x7f080014;
        public static final int activity_post_code=0x7f080015;
        public static final int activity_register=0x7f080016;
        public static final int activity_remarks=0x7f080017;
        public static final int activity_settings=0x7f080018;
        public static final int activity_show_map=0x7f080019;
        public static final int activity_splash_screen=0x7f08001a;
        public static final int activity_street=0x7f08001b;
        public static final int activity_suburb_search=0x7f08001c;
        public static final int activity_suburbs=0x7f08001d;
        public static final int activity_tip=0x7f08001e;
        public static final int activity_vehicle=0x7f08001f;
        public static final int activity_watch_booking=0x7f080020;
        public static final int activity_when=0x7f080021;
        public static final int call_telop_context_menu=0x7f080022;
        public static final int completed_booking_menu=0x7f080023;
        public static final int delete_fav_context_menu=0x7f080024;
        public static final int ihail_context_menu=0x7f080025;
        public static final int ihail_context_menu2=0x7f080026;
        public static final int logout_context_menu=0x7f080027;
        public static final int new_booking_menu=0x7f080028;
        public static final int reset_password_context_menu=0x7f080029;
        public static final int submit_booking_context_menu=0x7f08002a;
        public static final int tabactivity_taxi_booker=0x7f08002b;
    }
    public static final class string {
        public static final int accepted=0x7f06004e;
        public static final int accepted_booking=0x7f0600b6;
        public static final int accessory=0x7f060047;
        public static final int account=0x7f0600c7;
        public static final int account_=0x7f0600cd;
        public static final int account_error=0x7f0600d3;
        public static final int account_number=0x7f0600d4;
        public static final int address=0x7f060076;
        public static final int address_not_found=0x7f06007e;
        public static final int android=0x7f0600f5;
        public static final int any=0x7f0600f4;
        public static final int app_name=0x7f060000;
        public static final int at_time=0x7f060093;
        public static final int book_taxi=0x7f0600ab;
        public static final int booking=0x7f0600a1;
        public static final int booking_alert=0x7f0600c1;
        public static final int booking_alert_description=0x7f0600c2;
        public static final int booking_cancel_forground_desc=0x7f0600c4;
        public static final int booking_cancel_prompt_forground_title=0x7f0600c3;
        public static final int booking_cancelled=0x7f0600bf;
        public static final int booking_creation_error=0x7f0600a5;
        public static final int booking_d_autocancelled=0x7f0600c0;
        public static final int booking_d_cancelled=0x7f0600b2;
        public static final int booking_nn=0x7f0600ba;
        public static final int booking_s_taxi_on_approach=0x7f0600bb;
        public static final int building=0x7f0600fe;
        public static final int building_name=0x7f060110;
        public static final int building_type_help_text=0x7f060111;
        public static final int business=0x7f06007c;
        public static final int business_name=0x7f06007f;
        public static final int call=0x7f06005a;
        public static final int call_now=0x7f06005c;
        public static final int cancel=0x7f060072;
        public static final int cancel_booking=0x7f0600af;
        public static final int cancel_send_email_txt=0x7f0600ed;
        public static final int cancelled=0x7f06004c;
        public static final int cancelled_booking=0x7f0600b3;
        public static final int cancelling=0x7f060051;
        public static final int cannot_cancel_booking=0x7f06010c;
        public static final int card=0x7f0600c9;
        public static final int cash=0x7f0600c5;
        public static final int change_details=0x7f06006d;
        public static final int change_password=0x7f060062;
        public static final int change_personal_details=0x7f060061;
        public static final int checked_item=0x7f060053;
        public static final int choose_future_date=0x7f060094;
        public static final int choose_future_date_time=0x7f060096;
        public static final int choose_future_time=0x7f060095;
        public static final int close=0x7f0600ae;
        public static final int closest_rank=0x7f060090;
        public static final int completed=0x7f06004b;
        public static final int completed_booking=0x7f0600b4;
        public static final int confirm_booking=0x7f060107;
        public static final int confirm_password_hint_txt=0x7f06003a;
        public static final int confirm_password_label=0x7f060039;
        public static final int contact_phone_label=0x7f06003f;
        public static final int cost_centre=0x7f0600d2;
        public static final int cost_centre_error=0x7f0600d7;
        public static final int cost_centres=0x7f0600d6;
        public static final int created_booking_d=0x7f0600a2;
        public static final int creating=0x7f060050;
        public static final int currency_symbol=0x7f06005d;
        public static final int current_bookings=0x7f0600db;
        public static final int date_format=0x7f0600f3;
        public static final int debug_build=0x7f06002f;
        public static final int debug_host_dns=0x7f060024;
        public static final int debug_host_dns_port=0x7f060025;
        public static final int debug_host_mobile_app_path=0x7f060026;
        public static final int debug_settings=0x7f060030;
        public static final int delete_favourite=0x7f060086;
        public static final int delete_s=0x7f060088;
        public static final int destination=0x7f0600a8;
        public static final int destination_address=0x7f06009f;
        public static final int details=0x7f06006c;
        public static final int direct_to_driver=0x7f0600c6;
        public static final int discard_booking=0x7f0600b0;
        public static final int disclaimer=0x7f06002d;
        public static final int disclaimer_title=0x7f060067;
        public static final int do_nothing=0x7f060060;
        public static final int done=0x7f060087;
        public static final int drag_me=0x7f06008c;
        public static final int drag_pin_on_map=0x7f06009d;
        public static final int driver_will_call_you_on_this_number=0x7f0600ea;
        public static final int duplicate_booking=0x7f0600ad;
        public static final int edit=0x7f060083;
        public static final int edit_booking=0x7f06009c;
        public static final int edit_favourite=0x7f060085;
        public static final int edit_favourites=0x7f060063;
        public static final int email=0x7f060021;
        public static final int email_address_label=0x7f060035;
        public static final int email_hint_txt=0x7f060036;
        public static final int email_on_approach=0x7f0600a9;
        public static final int emulator_settings=0x7f060031;
        public static final int enter_address=0x7f060057;
        public static final int enter_place_of_interest=0x7f0600f7;
        public static final int enter_suburb_name=0x7f06008f;
        public static final int estimate_fare=0x7f060054;
        public static final int estimate_fare_=0x7f060101;
        public static final int estimate_fare_error=0x7f060104;
        public static final int estimate_fare_with_toll_no_toll=0x7f060106;
        public static final int estimating_fare_=0x7f060105;
        public static final int favourite=0x7f060082;
        public static final int favourite_address=0x7f06008a;
        public static final int favourite_name=0x7f060089;
        public static final int favourites=0x7f060058;
        public static final int first_name_hint_text=0x7f06003c;
        public static final int first_name_label=0x7f06003b;
        public static final int forgotten_password=0x7f060033;
        public static final int free_form=0x7f0600d9;
        public static final int from=0x7f0600a3;
        public static final int going_to_s=0x7f06009e;
        public static final int hello_world=0x7f06010a;
        public static final int history_accessory=0x7f0600da;
        public static final int host_dns=0x7f06002a;
        public static final int host_dns_port=0x7f06002b;
        public static final int host_mobile_app_path=0x7f06002c;
        public static final int house=0x7f0600fc;
        public static final int ihail=0x7f060042;
        public static final int ihail_error=0x7f0600a6;
        public static final int ihail_msg_1=0x7f060098;
        public static final int ihail_msg_2=0x7f060099;
        public static final int ihail_msg_3=0x7f06009a;
        public static final int ihail_no_gps=0x7f060043;
        public static final int ihail_not_supported_on_this_device=0x7f060044;
        public static final int ihail_yes_item_alternate=0x7f06009b;
        public static final int interstate_highway=0x7f06010f;
        public static final int invalid_address=0x7f06007d;
        public static final int last_name_hint_text=0x7f06003e;
        public static final int last_name_label=0x7f06003d;
        public static final int later=0x7f0600fb;
        public static final int locations=0x7f060080;
        public static final int logging_out=0x7f0600df;
        public static final int logout=0x7f060041;
        public static final int logout_are_you_sure_=0x7f060069;
        public static final int map_icon=0x7f060045;
        public static final int map_marker=0x7f06008b;
        public static final int measurementunits=0x7f0600e9;
        public static final int menu_settings=0x7f06001d;
        public static final int name=0x7f060084;
        public static final int new_booking=0x7f06004f;
        public static final int new_favourite=0x7f060081;
        public static final int new_password=0x7f060070;
        public static final int new_password_hint_text=0x7f060071;
        public static final int next_5_bookings=0x7f0600dd;
        public static final int next_available=0x7f060092;
        public static final int no=0x7f06006b;
        public static final int no_booking_history_available=0x7f060112;
        public static final int no_cost_centre_defined=0x7f0600d8;
        public static final int no_gps=0x7f0600ef;
        public static final int no_matching_place_found=0x7f0600ee;
        public static final int no_matching_street_found=0x7f0600e2;
        public static final int no_pickup=0x7f06004d;
        public static final int no_pickup_booking=0x7f0600b8;
        public static final int no_toll=0x7f060056;
        public static final int none=0x7f060091;
        public static final int not_found=0x7f06008e;
        public static final int now=0x7f0600fa;
        public static final int number=0x7f060073;
        public static final int ok=0x7f06001e;
        public static final int old_password=0x7f06006e;
        public static final int old_password_hint_text=0x7f06006f;
        public static final int order_number=0x7f0600d1;
        public static final int other=0x7f0600fd;
        public static final int password=0x7f060022;
        public static final int password_hint_text=0x7f060038;
        public static final int password_label=0x7f060037;
        public static final int past_booking=0x7f0600b9;
        public static final int past_bookings=0x7f0600dc;
        public static final int payment=0x7f0600cb;
        public static final int pending=0x7f060049;
        public static final int pending_booking=0x7f0600b5;
        public static final int phone_=0x7f0600f9;
        public static final int phone_hint_text=0x7f060040;
        public static final int phone_number=0x7f0600ac;
        public static final int picked_up=0x7f06004a;
        public static final int picked_up_booking=0x7f0600b7;
        public static final int pickup=0x7f0600a7;
        public static final int pickup_address=0x7f0600a0;
        public static final int pin=0x7f0600ce;
        public static final int place=0x7f06007a;
        public static final int place_examples=0x7f0600f6;
        public static final int please_ensure_your_booking_details_and_payment_method_is_correct=0x7f060108;
        public static final int please_wait_=0x7f0600e0;
        public static final int post_code=0x7f06007b;
        public static final int pre_paid=0x7f0600c8;
        public static final int press_search_button_or_tap_here=0x7f0600e3;
        public static final int processing_request=0x7f0600f2;
        public static final int proxy_detected_please_disconnect_wifi=0x7f0600f8;
        public static final int quick_locations=0x7f060059;
        public static final int recent_locations=0x7f06005b;
        public static final int register=0x7f06001f;
        public static final int remember_password=0x7f060023;
        public static final int required=0x7f060048;
        public static final int reset_pwd_msg=0x7f0600eb;
        public static final int retrieving_suburbs_=0x7f0600e8;
        public static final int review=0x7f060109;
        public static final int search_place=0x7f0600e6;
        public static final int search_places_of_interest=0x7f0600ff;
        public static final int search_street_name=0x7f0600e5;
        public static final int search_suburb_name=0x7f060100;
        public static final int search_suburbs=0x7f0600e7;
        public static final int select_destination_to_estimate_fare=0x7f060103;
        public static final int show_address_button=0x7f06008d;
        public static final int show_map=0x7f060046;
        public static final int simulator_host_dns=0x7f060027;
        public static final int simulator_host_dns_port=0x7f060028;
        public static final int simulator_host_mobile_app_path=0x7f060029;
        public static final int splash_screen=0x7f060032;
        public static final int street=0x7f060078;
        public static final int street_name=0x7f0600e4;
        public static final int street_name_interstate_highway=0x7f06010d;
        public static final int street_number=0x7f060074;
        public static final int street_search=0x7f06010e;
        public static final int submit_this_booking_now_=0x7f0600b1;
        public static final int suburb=0x7f060079;
        public static final int suburb_required=0x7f0600aa;
        public static final int tab_icon=0x7f060034;
        public static final int taxi=0x7f0600f1;
        public static final int taxi_on_approach=0x7f0600be;
        public static final int terms_and_conditions=0x7f06002e;
        public static final int termsandcond_title=0x7f060068;
        public static final int tip=0x7f0600cc;
        public static final int title_activity_account=0x7f06001b;
        public static final int title_activity_add_favourite=0x7f06000c;
        public static final int title_activity_address=0x7f06000d;
        public static final int title_activity_booking=0x7f06000e;
        public static final int title_activity_change_password=0x7f06000a;
        public static final int title_activity_cost_centre=0x7f06001c;
        public static final int title_activity_create_booking=0x7f060004;
        public static final int title_activity_edit_favourite=0x7f06000f;
        public static final int title_activity_edit_street_number=0x7f060019;
        public static final int title_activity_edit_text=0x7f060010;
        public static final int title_activity_favourite=0x7f060011;
        public static final int title_activity_favourites=0x7f06000b;
        public static final int title_activity_find_ranks=0x7f060006;
        public static final int title_activity_history=0x7f060005;
        public static final int title_activity_ihail=0x7f060012;
        public static final int title_activity_logged_in_tab=0x7f060002;
        public static final int title_activity_login=0x7f060001;
        public static final int title_activity_personal_details=0x7f060009;
        public static final int title_activity_places=0x7f0600e1;
        public static final int title_activity_post_code=0x7f060113;
        public static final int title_activity_register=0x7f060008;
        public static final int title_activity_remarks=0x7f060013;
        public static final int title_activity_settings=0x7f060007;
        public static final int title_activity_show_map=0x7f060014;
        public static final int title_activity_streets=0x7f060015;
        public static final int title_activity_suburbs=0x7f060016;
        public static final int title_activity_taxi_booker_tab=0x7f060003;
        public static final int title_activity_tip=0x7f06001a;
        public static final int title_activity_vehicle=0x7f060017;
        public static final int title_activity_watch_booking=0x7f06010b;
        public static final int title_activity_when=0x7f060018;
        public static final int title_logo=0x7f060020;
        public static final int to=0x7f0600a4;
        public static final int toll=0x7f060055;
        public static final int toll_no_toll=0x7f060102;
        public static final int unit=0x7f060077;
        public static final int unit_number=0x7f060075;
        public static final int unknown=0x7f060052;
        public static final int updating=0x7f0600de;
        public static final int use_gps=0x7f060097;
        public static final int user_=0x7f0600cf;
        public static final int user_number=0x7f0600d5;
        public static final int user_pin=0x7f0600d0;
        public static final int version_s=0x7f060066;
        public static final int view_disclaimer=0x7f060065;
        public static final int view_terms_conditions=0x7f060064;
        public static final int visa_or_mastercard=0x7f0600ca;
        public static final int waiting_for_gps_signal=0x7f06005e;
        public static final int yes=0x7f06006a;
        public static final int yes_send_email_txt=0x7f0600ec;
        public static final int your_gps_does_not_have_a_clear_enough_view_of_the_sky_to_be_accurate_for_use_=0x7f0600f0;
        public static final int your_gps_is_disabled_would_you_like_to_enable_it_=0x7f06005f;
        public static final int your_taxi_is_m_away=0x7f0600bc;
        public static final int your_taxi_is_m_away_notification=0x7f0600bd;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
        public static final int ScopebarButtonStyle=0x7f070001;
    }
    public static final class styleable {
        /** Attributes that can be used with a AddressMapTableCell.
           @see #AddressMapTableCell_title
           @see #AddressMapTableCell_show_map
         */
        public static final int[] AddressMapTableCell = {
            0x7f010000, 0x7f010014
        };
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#show_map}
          attribute's value can be found in the {@link #AddressMapTableCell} array.
          @see #AddressMapTableCell
         */
        public static final int AddressMapTableCell_show_map = 1;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#title}
          attribute's value can be found in the {@link #AddressMapTableCell} array.
          @see #AddressMapTableCell
         */
        public static final int AddressMapTableCell_title = 0;
        /** Attributes that can be used with a AddressTableCell.
           @see #AddressTableCell_title
           @see #AddressTableCell_desc
           @see #AddressTableCell_hint_text
           @see #AddressTableCell_example_text
           @see #AddressTableCell_accessory_type
           @see #AddressTableCell_required_for_pickup
           @see #AddressTableCell_required_for_destination
         */
        public static final int[] AddressTableCell = {
            0x7f010000, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010011, 0x7f010012, 0x7f010013
        };
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#accessory_type}
          attribute's value can be found in the {@link #AddressTableCell} array.
          @see #AddressTableCell
         */
        public static final int AddressTableCell_accessory_type = 4;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#desc}
          attribute's value can be found in the {@link #AddressTableCell} array.
          @see #AddressTableCell
         */
        public static final int AddressTableCell_desc = 1;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#example_text}
          attribute's value can be found in the {@link #AddressTableCell} array.
          @see #AddressTableCell
         */
        public static final int AddressTableCell_example_text = 3;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#hint_text}
          attribute's value can be found in the {@link #AddressTableCell} array.
          @see #AddressTableCell
         */
        public static final int AddressTableCell_hint_text = 2;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#required_for_destination}
          attribute's value can be found in the {@link #AddressTableCell} array.
          @see #AddressTableCell
         */
        public static final int AddressTableCell_required_for_destination = 6;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#required_for_pickup}
          attribute's value can be found in the {@link #AddressTableCell} array.
          @see #AddressTableCell
         */
        public static final int AddressTableCell_required_for_pickup = 5;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#title}
          attribute's value can be found in the {@link #AddressTableCell} array.
          @see #AddressTableCell
         */
        public static final int AddressTableCell_title = 0;
        /** Attributes that can be used with a BookingIdStatusTableCell.
           @see #BookingIdStatusTableCell_enable_accessory
         */
        public static final int[] BookingIdStatusTableCell = {
            0x7f010015
        };
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#enable_accessory}
          attribute's value can be found in the {@link #BookingIdStatusTableCell} array.
          @see #BookingIdStatusTableCell
         */
        public static final int BookingIdStatusTableCell_enable_accessory = 0;
        /** Attributes that can be used with a ButtonEx.
           @see #ButtonEx_title
         */
        public static final int[] ButtonEx = {
            0x7f010000
        };
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#title}
          attribute's value can be found in the {@link #ButtonEx} array.
          @see #ButtonEx
         */
        public static final int ButtonEx_title = 0;
        /** Attributes that can be used with a CheckBoxTableCell.
           @see #CheckBoxTableCell_line_1
           @see #CheckBoxTableCell_line_2
           @see #CheckBoxTableCell_toggle_state
           @see #CheckBoxTableCell_is_header
           @see #CheckBoxTableCell_position
           @see #CheckBoxTableCell_onSelected
         */
        public static final int[] CheckBoxTableCell = {
            0x7f010007, 0x7f010008, 0x7f01000a, 0x7f01000c,
            0x7f01000e, 0x7f010018
        };
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#is_header}
          attribute's value can be found in the {@link #CheckBoxTableCell} array.
          @see #CheckBoxTableCell
         */
        public static final int CheckBoxTableCell_is_header = 3;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#line_1}
          attribute's value can be found in the {@link #CheckBoxTableCell} array.
          @see #CheckBoxTableCell
         */
        public static final int CheckBoxTableCell_line_1 = 0;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#line_2}
          attribute's value can be found in the {@link #CheckBoxTableCell} array.
          @see #CheckBoxTableCell
         */
        public static final int CheckBoxTableCell_line_2 = 1;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#onSelected}
          attribute's value can be found in the {@link #CheckBoxTableCell} array.
          @see #CheckBoxTableCell
         */
        public static final int CheckBoxTableCell_onSelected = 5;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#position}
          attribute's value can be found in the {@link #CheckBoxTableCell} array.
          @see #CheckBoxTableCell
         */
        public static final int CheckBoxTableCell_position = 4;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#toggle_state}
          attribute's value can be found in the {@link #CheckBoxTableCell} array.
          @see #CheckBoxTableCell
         */
        public static final int CheckBoxTableCell_toggle_state = 2;
        /** Attributes that can be used with a EstimateFareButton.
           @see #EstimateFareButton_title
         */
        public static final int[] EstimateFareButton = {
            0x7f010000
        };
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#title}
          attribute's value can be found in the {@link #EstimateFareButton} array.
          @see #EstimateFareButton
         */
        public static final int EstimateFareButton_title = 0;
        /** Attributes that can be used with a EstimateFareTableCell.
           @see #EstimateFareTableCell_title
           @see #EstimateFareTableCell_fare_inc_toll
           @see #EstimateFareTableCell_fare_exc_toll
         */
        public static final int[] EstimateFareTableCell = {
            0x7f010000, 0x7f010016, 0x7f010017
        };
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#fare_exc_toll}
          attribute's value can be found in the {@link #EstimateFareTableCell} array.
          @see #EstimateFareTableCell
         */
        public static final int EstimateFareTableCell_fare_exc_toll = 2;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#fare_inc_toll}
          attribute's value can be found in the {@link #EstimateFareTableCell} array.
          @see #EstimateFareTableCell
         */
        public static final int EstimateFareTableCell_fare_inc_toll = 1;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#title}
          attribute's value can be found in the {@link #EstimateFareTableCell} array.
          @see #EstimateFareTableCell
         */
        public static final int EstimateFareTableCell_title = 0;
        /** Attributes that can be used with a PaymentMethodCell.
           @see #PaymentMethodCell_subtitle
           @see #PaymentMethodCell_available_payment_types
         */
        public static final int[] PaymentMethodCell = {
            0x7f010001, 0x7f01000f
        };
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#available_payment_types}
          attribute's value can be found in the {@link #PaymentMethodCell} array.
          @see #PaymentMethodCell
         */
        public static final int PaymentMethodCell_available_payment_types = 1;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#subtitle}
          attribute's value can be found in the {@link #PaymentMethodCell} array.
          @see #PaymentMethodCell
         */
        public static final int PaymentMethodCell_subtitle = 0;
        /** Attributes that can be used with a SettingTableCell.
           @see #SettingTableCell_title
           @see #SettingTableCell_position
         */
        public static final int[] SettingTableCell = {
            0x7f010000, 0x7f01000e
        };
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#position}
          attribute's value can be found in the {@link #SettingTableCell} array.
          @see #SettingTableCell
         */
        public static final int SettingTableCell_position = 1;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#title}
          attribute's value can be found in the {@link #SettingTableCell} array.
          @see #SettingTableCell
         */
        public static final int SettingTableCell_title = 0;
        /** Attributes that can be used with a SwitchButton.
           @see #SwitchButton_switch_on_title
           @see #SwitchButton_switch_off_title
         */
        public static final int[] SwitchButton = {
            0x7f010002, 0x7f010003
        };
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#switch_off_title}
          attribute's value can be found in the {@link #SwitchButton} array.
          @see #SwitchButton
         */
        public static final int SwitchButton_switch_off_title = 1;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#switch_on_title}
          attribute's value can be found in the {@link #SwitchButton} array.
          @see #SwitchButton
         */
        public static final int SwitchButton_switch_on_title = 0;
        /** Attributes that can be used with a ToggleTableCell.
           @see #ToggleTableCell_title
           @see #ToggleTableCell_toggle_state
         */
        public static final int[] ToggleTableCell = {
            0x7f010000, 0x7f01000a
        };
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#toggle_state}
          attribute's value can be found in the {@link #ToggleTableCell} array.
          @see #ToggleTableCell
         */
        public static final int ToggleTableCell_toggle_state = 1;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#title}
          attribute's value can be found in the {@link #ToggleTableCell} array.
          @see #ToggleTableCell
         */
        public static final int ToggleTableCell_title = 0;
        /** Attributes that can be used with a TwoColsSwitchButtonTableCell.
           @see #TwoColsSwitchButtonTableCell_title
           @see #TwoColsSwitchButtonTableCell_subtitle
           @see #TwoColsSwitchButtonTableCell_switch_on_title
           @see #TwoColsSwitchButtonTableCell_switch_off_title
         */
        public static final int[] TwoColsSwitchButtonTableCell = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#subtitle}
          attribute's value can be found in the {@link #TwoColsSwitchButtonTableCell} array.
          @see #TwoColsSwitchButtonTableCell
         */
        public static final int TwoColsSwitchButtonTableCell_subtitle = 1;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#switch_off_title}
          attribute's value can be found in the {@link #TwoColsSwitchButtonTableCell} array.
          @see #TwoColsSwitchButtonTableCell
         */
        public static final int TwoColsSwitchButtonTableCell_switch_off_title = 3;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#switch_on_title}
          attribute's value can be found in the {@link #TwoColsSwitchButtonTableCell} array.
          @see #TwoColsSwitchButtonTableCell
         */
        public static final int TwoColsSwitchButtonTableCell_switch_on_title = 2;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#title}
          attribute's value can be found in the {@link #TwoColsSwitchButtonTableCell} array.
          @see #TwoColsSwitchButtonTableCell
         */
        public static final int TwoColsSwitchButtonTableCell_title = 0;
        /** Attributes that can be used with a TwoColsTableCell.
           @see #TwoColsTableCell_title
           @see #TwoColsTableCell_line_1
           @see #TwoColsTableCell_line_2
           @see #TwoColsTableCell_required_text
           @see #TwoColsTableCell_is_password
           @see #TwoColsTableCell_accessory_type
         */
        public static final int[] TwoColsTableCell = {
            0x7f010000, 0x7f010007, 0x7f010008, 0x7f010009,
            0x7f01000b, 0x7f010011
        };
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#accessory_type}
          attribute's value can be found in the {@link #TwoColsTableCell} array.
          @see #TwoColsTableCell
         */
        public static final int TwoColsTableCell_accessory_type = 5;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#is_password}
          attribute's value can be found in the {@link #TwoColsTableCell} array.
          @see #TwoColsTableCell
         */
        public static final int TwoColsTableCell_is_password = 4;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#line_1}
          attribute's value can be found in the {@link #TwoColsTableCell} array.
          @see #TwoColsTableCell
         */
        public static final int TwoColsTableCell_line_1 = 1;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#line_2}
          attribute's value can be found in the {@link #TwoColsTableCell} array.
          @see #TwoColsTableCell
         */
        public static final int TwoColsTableCell_line_2 = 2;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#required_text}
          attribute's value can be found in the {@link #TwoColsTableCell} array.
          @see #TwoColsTableCell
         */
        public static final int TwoColsTableCell_required_text = 3;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#title}
          attribute's value can be found in the {@link #TwoColsTableCell} array.
          @see #TwoColsTableCell
         */
        public static final int TwoColsTableCell_title = 0;
        /** Attributes that can be used with a TwoLineTableCell.
           @see #TwoLineTableCell_title
           @see #TwoLineTableCell_desc
           @see #TwoLineTableCell_accessory_type
         */
        public static final int[] TwoLineTableCell = {
            0x7f010000, 0x7f010004, 0x7f010011
        };
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#accessory_type}
          attribute's value can be found in the {@link #TwoLineTableCell} array.
          @see #TwoLineTableCell
         */
        public static final int TwoLineTableCell_accessory_type = 2;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#desc}
          attribute's value can be found in the {@link #TwoLineTableCell} array.
          @see #TwoLineTableCell
         */
        public static final int TwoLineTableCell_desc = 1;
        /**
          <p>This symbol is the offset where the {@link com.obdezo.deltataxis.R.attr#title}
          attribute's value can be found in the {@link #TwoLineTableCell} array.
          @see #TwoLineTableCell
         */
        public static final int TwoLineTableCell_title = 0;
    };
}
