package com.peltazo.android.sdk;

/**
 * R file for SDKs
 */
public final class R {
    public static final class anim {
        public static final int slide_down=0x7f040000;
    }
    public static final class array {
        public static final int product_groupings=0x7f090000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int blue=0x7f080008;
        public static final int darkblue=0x7f080006;
        public static final int defaultcolor=0x7f080000;
        public static final int excellentcolor=0x7f080001;
        public static final int faircolor=0x7f080003;
        public static final int goodcolor=0x7f080002;
        public static final int lightblue=0x7f080007;
        public static final int paleblue=0x7f080009;
        public static final int poorcolor=0x7f080004;
        public static final int terriblecolor=0x7f080005;
    }
    public static final class drawable {
        public static final int arrow_down=0x7f020000;
        public static final int arrow_right=0x7f020001;
        public static final int arrow_up=0x7f020002;
        public static final int barcode_icon=0x7f020003;
        public static final int bg_quickrating=0x7f020004;
        public static final int bg_rounded_gray=0x7f020005;
        public static final int bg_sortbar=0x7f020006;
        public static final int bg_square_gray=0x7f020007;
        public static final int btn_blue=0x7f020008;
        public static final int btn_blue_normal=0x7f020009;
        public static final int btn_blue_pressed=0x7f02000a;
        public static final int btn_grayblue=0x7f02000b;
        public static final int btn_grayblue_halfround=0x7f02000c;
        public static final int btn_grayblue_halfround_normal=0x7f02000d;
        public static final int btn_grayblue_halfround_pressed=0x7f02000e;
        public static final int btn_grayblue_normal=0x7f02000f;
        public static final int btn_grayblue_pressed=0x7f020010;
        public static final int btn_info=0x7f020011;
        public static final int btn_info_normal=0x7f020012;
        public static final int btn_info_pressed=0x7f020013;
        public static final int btn_search=0x7f020014;
        public static final int category_bg=0x7f020015;
        public static final int circle_average=0x7f020016;
        public static final int circle_below=0x7f020017;
        public static final int circle_controversial=0x7f020018;
        public static final int circle_excellent=0x7f020019;
        public static final int circle_good=0x7f02001a;
        public static final int circle_high=0x7f02001b;
        public static final int circle_low=0x7f02001c;
        public static final int circle_medium=0x7f02001d;
        public static final int circle_poor=0x7f02001e;
        public static final int circle_safe=0x7f02001f;
        public static final int circle_terrible=0x7f020020;
        public static final int close_icon=0x7f020021;
        public static final int darkblue_gradient=0x7f020022;
        public static final int error_icon=0x7f020023;
        public static final int ic_cat_default=0x7f020024;
        public static final int ic_cat_food=0x7f020025;
        public static final int ic_cat_household=0x7f020026;
        public static final int ic_cat_paper=0x7f020027;
        public static final int ic_cat_petfood=0x7f020028;
        public static final int ic_cat_soap=0x7f020029;
        public static final int ic_menu_browse=0x7f02002a;
        public static final int ic_menu_info_details=0x7f02002b;
        public static final int icon=0x7f02002c;
        public static final int large_blue_gradient=0x7f02002d;
        public static final int large_blue_gradient_inverted=0x7f02002e;
        public static final int large_category_bg=0x7f02002f;
        public static final int listview_bottom=0x7f020030;
        public static final int logo_background=0x7f020031;
        public static final int logo_text=0x7f020032;
        public static final int minus=0x7f020033;
        public static final int missing_image=0x7f020034;
        public static final int plus=0x7f020035;
        public static final int plusminus=0x7f020036;
        public static final int scanner_logo=0x7f020037;
        public static final int search_blue_gradient=0x7f020038;
        public static final int search_btn_normal=0x7f020039;
        public static final int search_btn_pressed=0x7f02003a;
        public static final int search_icon=0x7f02003b;
        public static final int searchbar_edit_bg=0x7f02003c;
        public static final int searchbar_edit_bg_focused=0x7f02003d;
        public static final int searchbar_edit_bg_normal=0x7f02003e;
        public static final int silver_gradient=0x7f02003f;
        public static final int small_lightblue_gradient=0x7f020040;
        public static final int spinner_grayblue=0x7f020041;
        public static final int spinner_grayblue_normal=0x7f020042;
        public static final int spinner_grayblue_pressed=0x7f020043;
        public static final int square_average=0x7f020044;
        public static final int square_excellent=0x7f020045;
        public static final int square_good=0x7f020046;
        public static final int square_none=0x7f020047;
        public static final int square_poor=0x7f020048;
        public static final int square_terrible=0x7f020049;
        public static final int textfield_search=0x7f02004a;
        public static final int textfield_search_normal=0x7f02004b;
        public static final int textfield_search_pressed=0x7f02004c;
        public static final int textfield_search_selected=0x7f02004d;
        public static final int toggle_arrow=0x7f02004e;
        public static final int video_screenshot=0x7f02004f;
    }
    public static final class id {
        public static final int about_video=0x7f0c0000;
        public static final int aboutvideo_video=0x7f0c0001;
        public static final int alternatives_row_image=0x7f0c0002;
        public static final int alternatives_row_name=0x7f0c0003;
        public static final int alternatives_row_rating=0x7f0c0004;
        public static final int btr_category_list=0x7f0c0006;
        public static final int btr_row_category=0x7f0c0005;
        public static final int btr_row_circle=0x7f0c0007;
        public static final int btr_row_description=0x7f0c000a;
        public static final int btr_row_name=0x7f0c0009;
        public static final int btr_row_rating=0x7f0c0008;
        public static final int category_row_title=0x7f0c000b;
        public static final int expanding_header_button=0x7f0c000c;
        public static final int headerBar=0x7f0c000d;
        public static final int headerbar_searchBar=0x7f0c000f;
        public static final int headerbar_title=0x7f0c000e;
        public static final int home_categoriesButton=0x7f0c0010;
        public static final int home_scanButton=0x7f0c0011;
        public static final int ingredients_row_concern=0x7f0c0012;
        public static final int ingredients_row_controversial=0x7f0c0014;
        public static final int ingredients_row_name=0x7f0c0013;
        public static final int menu_about=0x7f0c0037;
        public static final int menu_browse=0x7f0c0036;
        public static final int menu_scan=0x7f0c0034;
        public static final int menu_search=0x7f0c0035;
        public static final int product_row_image=0x7f0c0015;
        public static final int product_row_info=0x7f0c0018;
        public static final int product_row_rating=0x7f0c0017;
        public static final int product_row_title=0x7f0c0016;
        public static final int productdisplay_alternativesExpander=0x7f0c0024;
        public static final int productdisplay_btrExpander=0x7f0c0022;
        public static final int productdisplay_environmentRating=0x7f0c0020;
        public static final int productdisplay_error=0x7f0c0019;
        public static final int productdisplay_healthRating=0x7f0c001f;
        public static final int productdisplay_image=0x7f0c001d;
        public static final int productdisplay_ingredientsExpander=0x7f0c0023;
        public static final int productdisplay_message=0x7f0c001c;
        public static final int productdisplay_overallRating=0x7f0c001e;
        public static final int productdisplay_scrollView=0x7f0c001a;
        public static final int productdisplay_socialRating=0x7f0c0021;
        public static final int productdisplay_title=0x7f0c001b;
        public static final int productdisplay_topInBrand=0x7f0c0025;
        public static final int products_loadingView=0x7f0c0026;
        public static final int quick_btr_environment=0x7f0c0028;
        public static final int quick_btr_health=0x7f0c0027;
        public static final int quick_btr_more=0x7f0c002a;
        public static final int quick_btr_social=0x7f0c0029;
        public static final int search_result_header_text=0x7f0c002b;
        public static final int search_result_row_title=0x7f0c002c;
        public static final int searchbar_edit=0x7f0c002d;
        public static final int searchbar_find=0x7f0c002e;
        public static final int sortbar_group=0x7f0c002f;
        public static final int sortbar_sort=0x7f0c0030;
        public static final int top_category_row_image=0x7f0c0031;
        public static final int top_category_row_title=0x7f0c0032;
        public static final int topcategories_holder=0x7f0c0033;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int aboutvideo=0x7f030001;
        public static final int alternatives_row=0x7f030002;
        public static final int btr_category=0x7f030003;
        public static final int btr_row=0x7f030004;
        public static final int categories=0x7f030005;
        public static final int category_row=0x7f030006;
        public static final int child_category_row=0x7f030007;
        public static final int error_view=0x7f030008;
        public static final int expanding_header=0x7f030009;
        public static final int headerbar=0x7f03000a;
        public static final int home=0x7f03000b;
        public static final int ingredients_legend=0x7f03000c;
        public static final int ingredients_row=0x7f03000d;
        public static final int loadinglayout=0x7f03000e;
        public static final int product_row=0x7f03000f;
        public static final int productdisplay=0x7f030010;
        public static final int products=0x7f030011;
        public static final int quick_ratings=0x7f030012;
        public static final int search_result_header=0x7f030013;
        public static final int search_result_row=0x7f030014;
        public static final int searchbar=0x7f030015;
        public static final int searchbar_edit=0x7f030016;
        public static final int searchbar_find=0x7f030017;
        public static final int sortbar=0x7f030018;
        public static final int spinner_item=0x7f030019;
        public static final int top_category_row=0x7f03001a;
        public static final int topcategories=0x7f03001b;
    }
    public static final class menu {
        public static final int menu_nav=0x7f0b0000;
        public static final int menu_standard=0x7f0b0001;
    }
    public static final class raw {
        public static final int beep=0x7f060000;
    }
    public static final class string {
        public static final int about=0x7f07000b;
        public static final int about_peltazo=0x7f07000d;
        public static final int about_text=0x7f070017;
        public static final int align_barcode=0x7f070028;
        public static final int alternatives=0x7f07001b;
        public static final int app_name=0x7f070001;
        public static final int app_version=0x7f070002;
        public static final int barcode_not_found=0x7f070026;
        public static final int below_threshold=0x7f070025;
        public static final int brands=0x7f070004;
        public static final int browse=0x7f07000a;
        public static final int btr=0x7f07001c;
        public static final int categories=0x7f070006;
        public static final int companies=0x7f070005;
        public static final int controversial=0x7f070024;
        public static final int environment=0x7f07002f;
        public static final int error_tap_reload=0x7f07000f;
        public static final int health=0x7f07002d;
        public static final int hello=0x7f070000;
        public static final int high_concern=0x7f070020;
        public static final int hold_still=0x7f070029;
        public static final int icon_legend=0x7f07001f;
        public static final int ingredients=0x7f07001e;
        public static final int lists=0x7f07000c;
        public static final int loading=0x7f070013;
        public static final int low_concern=0x7f070022;
        public static final int medium_concern=0x7f070021;
        public static final int more_in_brand=0x7f07001d;
        public static final int no_connection=0x7f07000e;
        public static final int no_products_found=0x7f070019;
        public static final int no_results=0x7f070011;
        public static final int no_thanks=0x7f070016;
        public static final int not_available=0x7f07002c;
        public static final int overall_rating=0x7f07002b;
        public static final int press_back_to_close=0x7f070012;
        public static final int product_grouping_prompt=0x7f070018;
        public static final int product_not_rated=0x7f070027;
        public static final int products=0x7f070003;
        public static final int rate_app=0x7f070014;
        public static final int safe=0x7f070023;
        public static final int scan=0x7f070008;
        public static final int scan_error=0x7f07002a;
        public static final int search=0x7f070009;
        public static final int search_hint=0x7f070010;
        public static final int settings=0x7f070007;
        public static final int social=0x7f07002e;
        public static final int top_alternatives=0x7f07001a;
        public static final int yes=0x7f070015;
    }
    public static final class style {
        public static final int ingredient_icon=0x7f0a0001;
        public static final int ingredient_text=0x7f0a0000;
    }
    public static final class xml {
        public static final int searchable=0x7f050000;
    }
}
