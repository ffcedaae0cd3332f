package com.symbol.emdk;

/**
 * A profile's settings as {@link ProfileManager} reads them from a provisioning XML: barcode scanning
 * (decoders and their parameters, reader, UPC/EAN and scan parameters), MSR, and the keystroke and intent
 * data delivery. An enum field that the profile does not set stays DEFAULT.
 */
public class ProfileConfig {

    public enum ACTION_KEY_CHAR { NONE, TAB, LINEFEED, CARRIAGERETURN, DEFAULT }

    public enum AIM_TYPE { TRIGGER, CONTINUOUS_READ, DEFAULT }

    public enum BOOKLAND_FORMAT { ISBN_10, ISBN_13, DEFAULT }

    public enum CHECK_DIGIT { ONE, TWO, DEFAULT }

    public enum CHECK_DIGIT_SCHEME { MOD_11_10, MOD_10_10, DEFAULT }

    public enum CHECK_DIGIT_TYPE { NO, USS, OPCC, DEFAULT }

    public enum CODE_ID_TYPE { NONE, AIM, SYMBOL, DEFAULT }

    public enum COUPON_REPORT { OLD, NEW, BOTH, DEFAULT }

    public enum DEVICETYPES { INTERNAL_CAMERA1, INTERNAL_IMAGER1, INTERNAL_LASER1, AUTO }

    public enum ENABLED_STATE { FALSE, TRUE, DEFAULT }

    public enum ILLUMINATION_MODE { OFF, ON, DEFAULT }

    public enum INTENT_DELIVERY { SEND_VIA_STARTACTIVITY, SEND_VIA_STARTSERVICE, BROADCAST_INTENT, DEFAULT }

    public enum INVERSE_1D_MODE { DISABLED, ENABLED, AUTO, DEFAULT }

    public enum ISBT128_CONTACT_MODE { NEVER, ALWAYS, AUTO, DEFAULT }

    public enum LCD_MODE { DISABLED, ENABLED, DEFAULT }

    public enum LINEAR_SECURITY_LEVEL { SHORT_OR_CODABAR, ALL_TWICE, LONG_AND_SHORT, ALL_THRICE, DEFAULT }

    public enum PICK_LIST { DISABLED, ENABLED, CENTERED, DEFAULT }

    public enum POWER_MODE { LOW, OPTIMIZED, HIGH, ALWAYS_ON, DEFAULT }

    public enum PREAMBLE { NONE, SYS_CHAR, COUNTRY_AND_SYS_CHAR, DEFAULT }

    public enum SECURITY_LEVEL { LEVEL_0, LEVEL_1, LEVEL_2, LEVEL_3, DEFAULT }

    public enum SUPPLEMENTAL_MODE { NO, ALWAYS, AUTO, SMART, S_378_379, S_978_979, S_414_419_434_439, S_977, DEFAULT }

    public enum UCC_LINK_MODE { LINK_FLAG_IGNORED, ALWAYS_LINKED, AUTO_DISCRIMINATE, DEFAULT }

    public enum VERIFY_CHECK_DIGIT { NO, ONE, TWO, DEFAULT }

    public enum VIEWFINDER_MODE { DISABLED, ENABLED, STATIC_RECTICLE, DEFAULT }

    public enum VOLUME_SLIDER_TYPE { RINGER_AND_NOTIFICATIONS, MUSIC_AND_MEDIA, ALARM, DEFAULT }

    public String profileName;
    public String modifiedDate;
    public DataCapture dataCapture = new DataCapture();
    public static class DataCapture {
        public Barcode barcode = new Barcode();
        public MSR msr = new MSR();
        public DataDelivery dataDelivery = new DataDelivery();

        public static class Barcode {
            public ENABLED_STATE scanner_input_enabled = ENABLED_STATE.DEFAULT;
            public DEVICETYPES scannerSelection = DEVICETYPES.AUTO;
            public Decoders decoders = new Decoders();
            public DecoderParams decoderParams = new DecoderParams();
            public ReaderParams readerParams = new ReaderParams();
            public UpcEanParams upcEanParams = new UpcEanParams();
            public ScanParams scanParams = new ScanParams();

            public static class Decoders {
                public ENABLED_STATE australian_postal = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE aztec = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE canadian_postal = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE chinese_2of5 = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE codabar = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE code11 = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE code128 = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE code39 = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE code93 = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE composite_ab = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE composite_c = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE d2of5 = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE datamatrix = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE dutch_postal = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE ean13 = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE ean8 = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE gs1_databar = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE gs1_databar_exp = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE gs1_databar_lim = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE i2of5 = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE japanese_postal = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE korean_3of5 = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE matrix_2of5 = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE maxicode = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE micropdf = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE microqr = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE msi = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE pdf417 = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE qrcode = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE signature = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE tlc39 = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE trioptic39 = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE uk_postal = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE upca = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE upce0 = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE upce1 = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE us4state = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE us4state_fics = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE usplanet = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE uspostnet = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE webcode = ENABLED_STATE.DEFAULT;
            }
            public static class DecoderParams {
                public UPCA upca = new UPCA();
                public UPCE0 upce0 = new UPCE0();
                public UPCE1 upce1 = new UPCE1();
                public EAN8 ean8 = new EAN8();
                public Code128 code128 = new Code128();
                public Interleaved_2of5 interleaved_2of5 = new Interleaved_2of5();
                public Composite_AB composite_AB = new Composite_AB();
                public US_Postnet usPostnet = new US_Postnet();
                public US_Planet usPlanet = new US_Planet();
                public UK_Postal uk_Postal = new UK_Postal();
                public Codabar codabar = new Codabar();
                public MSI msi = new MSI();
                public Code93 code93 = new Code93();
                public Trioptic39 trioptic39 = new Trioptic39();
                public Discrete_2of5 discrete_2of5 = new Discrete_2of5();
                public Code11 code11 = new Code11();
                public Matrix_2of5 matrix_2of5 = new Matrix_2of5();
                public static class UPCA {
                    public PREAMBLE preamble = PREAMBLE.DEFAULT;
                    public ENABLED_STATE report_check_digit = ENABLED_STATE.DEFAULT;
                }
                public static class UPCE0 {
                    public ENABLED_STATE convert_to_upca = ENABLED_STATE.DEFAULT;
                    public PREAMBLE preamble = PREAMBLE.DEFAULT;
                    public ENABLED_STATE report_check_digit = ENABLED_STATE.DEFAULT;
                }
                public static class UPCE1 {
                    public ENABLED_STATE convert_to_upca = ENABLED_STATE.DEFAULT;
                    public PREAMBLE preamble = PREAMBLE.DEFAULT;
                    public ENABLED_STATE report_check_digit = ENABLED_STATE.DEFAULT;
                }
                public static class EAN8 {
                    public ENABLED_STATE convert_to_ean13 = ENABLED_STATE.DEFAULT;
                }
                public static class Code128 {
                    public int length1;
                    public int length2;
                    public ENABLED_STATE redundancy = ENABLED_STATE.DEFAULT;
                    public ENABLED_STATE enable_plain = ENABLED_STATE.DEFAULT;
                    public ENABLED_STATE enable_ean128 = ENABLED_STATE.DEFAULT;
                    public ENABLED_STATE enable_isbt128 = ENABLED_STATE.DEFAULT;
                    public ISBT128_CONTACT_MODE isbt128_concat_mode = ISBT128_CONTACT_MODE.DEFAULT;
                    public ENABLED_STATE check_isbt_table = ENABLED_STATE.DEFAULT;
                    public SECURITY_LEVEL security_level = SECURITY_LEVEL.DEFAULT;
                }
                public static class Interleaved_2of5 {
                    public int length1;
                    public int length2;
                    public ENABLED_STATE redundancy = ENABLED_STATE.DEFAULT;
                    public CHECK_DIGIT_TYPE check_digit = CHECK_DIGIT_TYPE.DEFAULT;
                    public ENABLED_STATE report_check_digit = ENABLED_STATE.DEFAULT;
                    public ENABLED_STATE convert_itf14_to_ean13 = ENABLED_STATE.DEFAULT;
                    public SECURITY_LEVEL security_level = SECURITY_LEVEL.DEFAULT;
                }
                public static class Composite_AB {
                    public UCC_LINK_MODE ucc_link_mode = UCC_LINK_MODE.DEFAULT;
                }
                public static class US_Postnet {
                    public ENABLED_STATE report_check_digit = ENABLED_STATE.DEFAULT;
                }
                public static class US_Planet {
                    public ENABLED_STATE report_check_digit = ENABLED_STATE.DEFAULT;
                }
                public static class UK_Postal {
                    public ENABLED_STATE report_check_digit = ENABLED_STATE.DEFAULT;
                }
                public static class Codabar {
                    public int length1;
                    public int length2;
                    public ENABLED_STATE redundancy = ENABLED_STATE.DEFAULT;
                    public ENABLED_STATE clsi_editing = ENABLED_STATE.DEFAULT;
                    public ENABLED_STATE notis_editing = ENABLED_STATE.DEFAULT;
                }
                public static class MSI {
                    public int length1;
                    public int length2;
                    public ENABLED_STATE redundancy = ENABLED_STATE.DEFAULT;
                    public CHECK_DIGIT check_digit = CHECK_DIGIT.DEFAULT;
                    public CHECK_DIGIT_SCHEME check_digit_scheme = CHECK_DIGIT_SCHEME.DEFAULT;
                    public ENABLED_STATE report_check_digit = ENABLED_STATE.DEFAULT;
                }
                public static class Code93 {
                    public int length1;
                    public int length2;
                    public ENABLED_STATE redundancy = ENABLED_STATE.DEFAULT;
                }
                public static class Trioptic39 {
                    public ENABLED_STATE redundancy = ENABLED_STATE.DEFAULT;
                }
                public static class Discrete_2of5 {
                    public int length1;
                    public int length2;
                    public ENABLED_STATE redundancy = ENABLED_STATE.DEFAULT;
                }
                public static class Code11 {
                    public int length1;
                    public int length2;
                    public ENABLED_STATE redundancy = ENABLED_STATE.DEFAULT;
                    public VERIFY_CHECK_DIGIT verify_check_digit = VERIFY_CHECK_DIGIT.DEFAULT;
                    public ENABLED_STATE report_check_digit = ENABLED_STATE.DEFAULT;
                }
                public static class Matrix_2of5 {
                    public int length1;
                    public int length2;
                    public ENABLED_STATE redundancy = ENABLED_STATE.DEFAULT;
                    public ENABLED_STATE report_check_digit = ENABLED_STATE.DEFAULT;
                    public ENABLED_STATE verify_check_digit = ENABLED_STATE.DEFAULT;
                }
            }
            public static class ReaderParams {
                public int beam_timer;
                public int same_barcode_timeout;
                public int different_barcode_timeout;
                public LINEAR_SECURITY_LEVEL linear_security_level = LINEAR_SECURITY_LEVEL.DEFAULT;
                public PICK_LIST picklist = PICK_LIST.DEFAULT;
                public POWER_MODE power_mode = POWER_MODE.DEFAULT;
                public ILLUMINATION_MODE illumination_mode = ILLUMINATION_MODE.DEFAULT;
                public LCD_MODE lcd_mode = LCD_MODE.DEFAULT;
                public int low_power_timeout;
                public int illumination_brightness;
                public INVERSE_1D_MODE inverse_1d_mode = INVERSE_1D_MODE.DEFAULT;
                public VIEWFINDER_MODE viewfinder_mode = VIEWFINDER_MODE.DEFAULT;
                public AIM_TYPE aim_type = AIM_TYPE.DEFAULT;
            }
            public static class UpcEanParams {
                public SECURITY_LEVEL security_level = SECURITY_LEVEL.DEFAULT;
                public ENABLED_STATE supplemental2 = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE supplemental5 = ENABLED_STATE.DEFAULT;
                public SUPPLEMENTAL_MODE supplemental_mode = SUPPLEMENTAL_MODE.DEFAULT;
                public int retry_count;
                public ENABLED_STATE random_weight_check_digit = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE linear_decode = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE bookland = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE coupon = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE ean_zero_extend = ENABLED_STATE.DEFAULT;
                public COUPON_REPORT coupon_report = COUPON_REPORT.DEFAULT;
                public BOOKLAND_FORMAT bookland_format = BOOKLAND_FORMAT.DEFAULT;
                public ENABLED_STATE databar_to_upc_ean = ENABLED_STATE.DEFAULT;
            }
            public static class ScanParams {
                public CODE_ID_TYPE code_id_type = CODE_ID_TYPE.DEFAULT;
                public VOLUME_SLIDER_TYPE volume_slider_type = VOLUME_SLIDER_TYPE.DEFAULT;
                public String decode_audio_feedback_uri;
                public ENABLED_STATE decode_haptic_feedback = ENABLED_STATE.DEFAULT;
                public int good_decode_led_timer;
                public ENABLED_STATE decoding_led_feedback = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE bt_disconnect_on_exit = ENABLED_STATE.DEFAULT;
                public int connection_idle_time;
                public ENABLED_STATE display_bt_address_barcode = ENABLED_STATE.DEFAULT;
                public int establish_connection_time;
                public int datacapture_led_id;
            }
        }
        public static class MSR {
            public ENABLED_STATE msr_input_enabled = ENABLED_STATE.DEFAULT;
        }
        public static class DataDelivery {
            public Keystroke keystroke = new Keystroke();
            public Intent intent = new Intent();

            public static class BasicDataFormatting {
                public ENABLED_STATE bdf_enabled = ENABLED_STATE.DEFAULT;
                public String bdf_prefix;
                public String bdf_suffix;
                public ENABLED_STATE bdf_send_data = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE bdf_send_hex = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE bdf_send_tab = ENABLED_STATE.DEFAULT;
                public ENABLED_STATE bdf_send_enter = ENABLED_STATE.DEFAULT;
            }
            public static class Keystroke {
                public ENABLED_STATE ime_output_enabled = ENABLED_STATE.DEFAULT;
                public ACTION_KEY_CHAR keystroke_action_char = ACTION_KEY_CHAR.DEFAULT;
                public BasicDataFormatting basicDataFormatting = new BasicDataFormatting();
            }
            public static class Intent {
                public ENABLED_STATE output_enabled = ENABLED_STATE.DEFAULT;
                public String action;
                public String category;
                public INTENT_DELIVERY delivery = INTENT_DELIVERY.DEFAULT;
                public BasicDataFormatting basicDataFormatting = new BasicDataFormatting();
            }
        }
    }
}
