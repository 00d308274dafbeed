/*
 * Holds fixed device data as public static constants, with no methods and no instance state. The
 * model and Android version strings identify a device and its system release, and the START_TYPE
 * codes name a start behaviour. START_PATTERN_ARRAY joins them: each row holds a model, a version
 * and a start type, in that order, all taken from the constants here. The String constants are
 * compile-time constants, so Java compiles their values into the classes that read them, and
 * changing one means rebuilding those classes. The array is built when the class initializes, and
 * although the field is final, its inner rows can still be written.
 */
package elmeria.shortcatmiracast;

/**
 * 手机列表清单
 *
 */
public class PhoneInfo {
	// 制造商标记
	public static final String MARKER_GOOGLE = "Google";
	/**
	 * Markers name manufacturers rather than models, and their case varies: HTC, SAMSUNG, SONY,
	 * XIAOMI and MEIZU are upper case, while Google and Lenovo are mixed. String.equals is
	 * case-sensitive, so keep each value exactly as written.
	 */
	public static final String MARKER_HTC = "HTC";
	public static final String MARKER_SAMSUNG = "SAMSUNG";
	public static final String MARKER_SONY = "SONY";
	public static final String MARKER_LENOVO = "Lenovo";
	public static final String MARKER_XIAOMI = "XIAOMI";
	public static final String MARKER_MEIZU = "MEIZU";

	/**
	 * Two S5 model strings exist, this one and MODEL_SAMSUNG_S5 ("SM-G9006V"). Each has its own
	 * rows in the table, and both map versions 4.1 to 4.4 to type 2.
	 */
	public static final String MODEL_GALAXY_S5 = "SM-G9008V";

	/**
	 * For GT-I9500, versions 4.1 to 4.3 map to type 1 and 4.4 maps to type 2. GT-I9502, SM-N9002,
	 * SM-N9006, SM-N9009 and SC-01F follow the same split, and the four Note3 values also carry a
	 * 5.0 row with type 2.
	 */
	public static final String MODEL_GALAXY_S4 = "GT-I9500";
	public static final String MODEL_GALAXY_S4_2 = "GT-I9502";

	/**
	 * The S3 keeps type 1 on all four 4.x rows, including 4.4. The S4 and Note3 entries switch to
	 * type 2 at that version.
	 */
	public static final String MODEL_GALAXY_S3 = "GT-I9308";
	/**
	 * This value includes the brand and a space ("HTC 802w"). Its rows map 4.1 to 4.4 to type 2.
	 */
	public static final String MODEL_ONE = "HTC 802w";

	public static final String MODEL_NOTE3_2 = "SM-N9002";
	public static final String MODEL_NOTE3_6 = "SM-N9006";
	/**
	 * SM-N9008 differs from the other Note3 values: every row, from 4.1 through 5.0, carries type
	 * 2 instead of type 1 on 4.1 to 4.3.
	 */
	public static final String MODEL_NOTE3_8 = "SM-N9008";
	public static final String MODEL_NOTE3_9 = "SM-N9009";
	/**
	 * SC-01F shares the Note3 layout: type 1 up to 4.3, then type 2 on 4.4 and 5.0.
	 */
	public static final String MODEL_NOTE3_JP = "SC-01F";

	/**
	 * The constant is named after L39h, but the value is "SO-01F". Its rows copy the L39h rows,
	 * with type 2 on 4.1 to 4.4.
	 */
	public static final String MODEL_L39H_01F = "SO-01F";
	/**
	 * L36h maps every 4.x version to type 5, a code it shares only with SO-02E.
	 */
	public static final String MODEL_L36H = "L36h";

	/**
	 * L39h and S39h each map 4.1 to 4.4 to type 2.
	 */
	public static final String MODEL_L39H = "L39h";
	public static final String MODEL_S39H = "S39h";

	/**
	 * Among these four values, MI 4LTE takes type 6 (as does MI NOTE LTE), MI 2 and MI 2S take
	 * type 3, and MI 3 takes type 2. All four have rows for 4.x versions only.
	 */
	public static final String MODEL_MI_4 = "MI 4LTE";
	public static final String MODEL_MI_3 = "MI 3";
	public static final String MODEL_MI_2 = "MI 2";
	public static final String MODEL_M2S = "MI 2S";

	/**
	 * This value carries the "Lenovo " prefix, unlike A808t, which is stored as a bare code. K900
	 * maps 4.1 to 4.4 to type 2.
	 */
	public static final String MODEL_K900 = "Lenovo K900";

	/**
	 * M351 and M353 have separate rows, each with type 2 on 4.1 to 4.4.
	 */
	public static final String MODEL_MX3_351 = "M351";
	public static final String MODEL_MX3_353 = "M353";

	/**
	 * "Nexus4" has no space, while "Nexus 5" has one, so spacing is part of each value. For
	 * example, "Nexus 4".equals(MODEL_NEXUS4) is false.
	 */
	public static final String MODEL_NEXUS4 = "Nexus4";
	public static final String MODEL_NEXUS5 = "Nexus 5";

	/**
	 * SM-N9100 has rows for 4.1 to 4.4 only, all type 2.
	 */
	public static final String MODEL_NOTE4 = "SM-N9100";
	/**
	 * SO-02E uses type 5 on all 4.x rows, like L36h.
	 */
	public static final String MODEL_SO_02E = "SO-02E";

	/**
	 * This S5 code sits beside MODEL_GALAXY_S5, and both have identical type-2 rows for 4.x.
	 */
	public static final String MODEL_SAMSUNG_S5 = "SM-G9006V";

	/**
	 * The S6 and the A8 below each have rows from 4.1 through 5.1, all type 2.
	 */
	public static final String MODEL_SAMSUNG_S6 = "SM-G9250";

	public static final String MODEL_SAMSUNG_A8 = "SM-A8000";

	/**
	 * MI NOTE LTE maps 4.1 to 4.4 to type 6, the same as MI 4LTE.
	 */
	public static final String MODEL_MI_NOTE = "MI NOTE LTE";
	/**
	 * Some of these values carry a "HUAWEI " prefix and some are bare codes. All four map to type
	 * 2. H60-L01 and MT7-CL00 stop at 4.4, while GRA-UL00 and PLK-TL00 also have a 5.0 row.
	 */
	public static final String MODEL_HW_Honor = "H60-L01";
	public static final String MODEL_HW_MT = "HUAWEI MT7-CL00";
	public static final String MODEL_HW_P8 = "HUAWEI GRA-UL00";
	public static final String MODEL_HW_HORNOR7 = "PLK-TL00";

	/**
	 * GN9006 has rows from 4.1 through 5.0, all type 2.
	 */
	public static final String MODEL_Gionee_S7 = "GN9006";

	/**
	 * Case differs between these values: "vivo X5L" and "vivo X5Pro D" start in lower case, "Vivo
	 * x6s" and "Vivo Xplay5" in upper case. X5L stops at 4.4, X5Pro D at 5.0, and x6s and Xplay5
	 * run to 6.0, all with type 2.
	 */
	public static final String MODEL_Vivo_X5L = "vivo X5L";
	public static final String MODEL_Vivo_X5_Pro = "vivo X5Pro D";
	public static final String MODEL_Vivo_x6s = "Vivo x6s";
	public static final String MODEL_Vivo_Xplay5 = "Vivo Xplay5";

	/**
	 * Two OPPO values use an underscore and the brand ("OPPO_R9tm", "OPPO_A31"), while R7Plusm and
	 * R7007 are bare codes. R9tm and A31 run to 6.0, R7Plusm to 5.1 and R7007 to 4.4, all type 2.
	 */
	public static final String MODEL_OPPO_R9tm = "OPPO_R9tm";
	public static final String MODEL_OPPO_A31 = "OPPO_A31";
	public static final String MODEL_OPPO_R7 = "R7Plusm";
	public static final String MODEL_OPPO_R7007 = "R7007";

	/**
	 * A808t maps 4.1 to 4.4 to type 2.
	 */
	public static final String MODEL_Lenovo_A808t = "A808t";

	/**
	 * "JINLI" has rows from 4.1 through 5.1 with type 2, and "Coolpad 8675" has rows for 4.x only.
	 */
	public static final String MODEL_JINLI = "JINLI";
	public static final String MODEL_Coolpad_8675 = "Coolpad 8675";

	/**
	 * MX4 stops at 4.4, and MX5 adds a 5.0 row; both use type 2.
	 */
	public static final String MODEL_Meizu_MX4 = "MX4";
	public static final String MODEL_Meizu_MX5 = "MX5";

	/**
	 * "xiaomi" and "xiaomi hong" are lower case and are distinct Strings from the upper-case
	 * "XIAOMI" marker. Both map every row from 4.1 to 6.0 to type 8, and they are the only rows
	 * with that code.
	 */
	public static final String MODEL_xiaomi = "xiaomi";

	public static final String MODEL_xiaomi_hong = "xiaomi hong";
	/**
	 * NX506J has rows for 4.x only, while "ZTE G720T" and X600 extend to 5.0, all type 2.
	 */
	public static final String MODEL_ZTE_Z7 = "NX506J";

	public static final String MODEL_ZTE_Star2 = "ZTE G720T";
	public static final String MODEL_LETV_LE1 = "X600";
	/**
	 * "Samsung S7", "Samsung_A9" and "Samsung note5" are names rather than SM- codes, and they use
	 * a space or an underscore as separator. All three map 4.1 to 6.0 to type 2.
	 */
	public static final String MODEL_Samsung_S7 = "Samsung S7";

	/**
	 * LE_X620 is the only model with type 7, used on each of its rows from 4.1 to 6.0.
	 */
	public static final String MODEL_LE_X620 = "LE_X620";

	public static final String MODEL_Samsung_A9 = "Samsung_A9";

	public static final String MODEL_Samsung_note5 = "Samsung note5";

	/**
	 * Versions are stored as "major.minor" text, not numbers. For example, "4.4".equals("4.4.2")
	 * is false, and the table's version fields hold only these exact values.
	 */
	public static final String ANDROID_VER_4_1 = "4.1";
	public static final String ANDROID_VER_4_2 = "4.2";
	public static final String ANDROID_VER_4_3 = "4.3";
	public static final String ANDROID_VER_4_4 = "4.4";

	/**
	 * Rows with 5.x versions appear only for some models. The Note3 values, for example, get a 5.0
	 * row but no 5.1 row.
	 */
	public static final String ANDROID_VER_5_0 = "5.0";
	public static final String ANDROID_VER_5_1 = "5.1";
	public static final String ANDROID_VER_5_2 = "5.2";

	/**
	 * Rows with 6.0 belong only to LE_X620, OPPO_A31, OPPO_R9tm, the three Samsung name-style
	 * values, Vivo x6s, Vivo Xplay5, xiaomi and xiaomi hong.
	 */
	public static final String ANDROID_VER_6_0 = "6.0";

	/**
	 * Start codes are numeric text, "1" upward. Type 1 appears only on the S3 rows and on the 4.1
	 * to 4.3 rows of GT-I9500, GT-I9502, SC-01F and the Note3 codes N9002, N9006 and N9009.
	 */
	public static final String START_TYPE_1 = "1";
	/**
	 * Type 2 is on most rows of the table, including the 4.4 rows of every model that uses type 1
	 * below 4.4.
	 */
	public static final String START_TYPE_2 = "2";
	/**
	 * Type 3 is used only by MI 2 and MI 2S, on all their 4.x rows.
	 */
	public static final String START_TYPE_3 = "3";
	public static final String START_TYPE_4 = "4";

	/**
	 * Type 5 is used only by L36h and SO-02E.
	 */
	public static final String START_TYPE_5 = "5";

	/**
	 * Type 6 is used only by MI 4LTE and MI NOTE LTE.
	 */
	public static final String START_TYPE_6 = "6";

	/**
	 * Type 7 is used only by LE_X620, and type 8 only by xiaomi and xiaomi hong.
	 */
	public static final String START_TYPE_7 = "7";
	public static final String START_TYPE_8 = "8";

	/**
	 * The default refers to the same String as START_TYPE_2 ("2"), so editing START_TYPE_2 changes
	 * the default too. In the table that follows, rows are grouped in contiguous blocks per model,
	 * with versions ascending. A model and version with no row, such as GT-I9500 on 5.0, have no
	 * entry in the table.
	 */
	public static final String START_TYPE_DEFAULT = START_TYPE_2;

	/**
	 * 无线连接的start按钮点击规则
	 */
	public static final String[][] START_PATTERN_ARRAY = new String[][] {
			// GalaxyS4
			{ MODEL_GALAXY_S4, ANDROID_VER_4_1, START_TYPE_1 },
			{ MODEL_GALAXY_S4, ANDROID_VER_4_2, START_TYPE_1 },
			{ MODEL_GALAXY_S4, ANDROID_VER_4_3, START_TYPE_1 },
			{ MODEL_GALAXY_S4, ANDROID_VER_4_4, START_TYPE_2 },

			// GalaxyS4频道2
			{ MODEL_GALAXY_S4_2, ANDROID_VER_4_1, START_TYPE_1 },
			{ MODEL_GALAXY_S4_2, ANDROID_VER_4_2, START_TYPE_1 },
			{ MODEL_GALAXY_S4_2, ANDROID_VER_4_3, START_TYPE_1 },
			{ MODEL_GALAXY_S4_2, ANDROID_VER_4_4, START_TYPE_2 },

			// GalaxyS5
			{ MODEL_GALAXY_S5, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_GALAXY_S5, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_GALAXY_S5, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_GALAXY_S5, ANDROID_VER_4_4, START_TYPE_2 },

			// Note3-2
			{ MODEL_NOTE3_2, ANDROID_VER_4_1, START_TYPE_1 },
			{ MODEL_NOTE3_2, ANDROID_VER_4_2, START_TYPE_1 },
			{ MODEL_NOTE3_2, ANDROID_VER_4_3, START_TYPE_1 },
			{ MODEL_NOTE3_2, ANDROID_VER_4_4, START_TYPE_2 },
			{ MODEL_NOTE3_2, ANDROID_VER_5_0, START_TYPE_2 },

			// Note3-6
			{ MODEL_NOTE3_6, ANDROID_VER_4_1, START_TYPE_1 },
			{ MODEL_NOTE3_6, ANDROID_VER_4_2, START_TYPE_1 },
			{ MODEL_NOTE3_6, ANDROID_VER_4_3, START_TYPE_1 },
			{ MODEL_NOTE3_6, ANDROID_VER_4_4, START_TYPE_2 },
			{ MODEL_NOTE3_6, ANDROID_VER_5_0, START_TYPE_2 },

			// Note3 - 8
			{ MODEL_NOTE3_8, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_NOTE3_8, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_NOTE3_8, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_NOTE3_8, ANDROID_VER_4_4, START_TYPE_2 },
			{ MODEL_NOTE3_8, ANDROID_VER_5_0, START_TYPE_2 },

			// Note3 - 9
			{ MODEL_NOTE3_9, ANDROID_VER_4_1, START_TYPE_1 },
			{ MODEL_NOTE3_9, ANDROID_VER_4_2, START_TYPE_1 },
			{ MODEL_NOTE3_9, ANDROID_VER_4_3, START_TYPE_1 },
			{ MODEL_NOTE3_9, ANDROID_VER_4_4, START_TYPE_2 },
			{ MODEL_NOTE3_9, ANDROID_VER_5_0, START_TYPE_2 },

			// NOTE4
			{ MODEL_NOTE4, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_NOTE4, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_NOTE4, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_NOTE4, ANDROID_VER_4_4, START_TYPE_2 },

			// SamsungGalaxyS3
			{ MODEL_GALAXY_S3, ANDROID_VER_4_1, START_TYPE_1 },
			{ MODEL_GALAXY_S3, ANDROID_VER_4_2, START_TYPE_1 },
			{ MODEL_GALAXY_S3, ANDROID_VER_4_3, START_TYPE_1 },
			{ MODEL_GALAXY_S3, ANDROID_VER_4_4, START_TYPE_1 },

			// HTC One
			{ MODEL_ONE, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_ONE, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_ONE, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_ONE, ANDROID_VER_4_4, START_TYPE_2 },

			// L36h
			{ MODEL_L36H, ANDROID_VER_4_1, START_TYPE_5 },
			{ MODEL_L36H, ANDROID_VER_4_2, START_TYPE_5 },
			{ MODEL_L36H, ANDROID_VER_4_3, START_TYPE_5 },
			{ MODEL_L36H, ANDROID_VER_4_4, START_TYPE_5 },

			// L39h
			{ MODEL_L39H, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_L39H, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_L39H, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_L39H, ANDROID_VER_4_4, START_TYPE_2 },

			// L39h 01F
			{ MODEL_L39H_01F, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_L39H_01F, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_L39H_01F, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_L39H_01F, ANDROID_VER_4_4, START_TYPE_2 },

			// S39h
			{ MODEL_S39H, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_S39H, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_S39H, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_S39H, ANDROID_VER_4_4, START_TYPE_2 },

			// MI 3
			{ MODEL_MI_3, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_MI_3, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_MI_3, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_MI_3, ANDROID_VER_4_4, START_TYPE_2 },

			// MI 2s
			{ MODEL_M2S, ANDROID_VER_4_1, START_TYPE_3 },
			{ MODEL_M2S, ANDROID_VER_4_2, START_TYPE_3 },
			{ MODEL_M2S, ANDROID_VER_4_3, START_TYPE_3 },
			{ MODEL_M2S, ANDROID_VER_4_4, START_TYPE_3 },

			// MI 2
			{ MODEL_MI_2, ANDROID_VER_4_1, START_TYPE_3 },
			{ MODEL_MI_2, ANDROID_VER_4_2, START_TYPE_3 },
			{ MODEL_MI_2, ANDROID_VER_4_3, START_TYPE_3 },
			{ MODEL_MI_2, ANDROID_VER_4_4, START_TYPE_3 },

			// K900
			{ MODEL_K900, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_K900, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_K900, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_K900, ANDROID_VER_4_4, START_TYPE_2 },

			// Mx3_351
			{ MODEL_MX3_351, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_MX3_351, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_MX3_351, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_MX3_351, ANDROID_VER_4_4, START_TYPE_2 },

			// Mx3_353
			{ MODEL_MX3_353, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_MX3_353, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_MX3_353, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_MX3_353, ANDROID_VER_4_4, START_TYPE_2 },

			// Nexus4
			{ MODEL_NEXUS4, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_NEXUS4, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_NEXUS4, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_NEXUS4, ANDROID_VER_4_4, START_TYPE_2 },

			// Nexus5
			{ MODEL_NEXUS5, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_NEXUS5, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_NEXUS5, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_NEXUS5, ANDROID_VER_4_4, START_TYPE_2 },

			// note3 jp
			{ MODEL_NOTE3_JP, ANDROID_VER_4_1, START_TYPE_1 },
			{ MODEL_NOTE3_JP, ANDROID_VER_4_2, START_TYPE_1 },
			{ MODEL_NOTE3_JP, ANDROID_VER_4_3, START_TYPE_1 },
			{ MODEL_NOTE3_JP, ANDROID_VER_4_4, START_TYPE_2 },
			{ MODEL_NOTE3_JP, ANDROID_VER_5_0, START_TYPE_2 },

			{ MODEL_SO_02E, ANDROID_VER_4_1, START_TYPE_5 },
			{ MODEL_SO_02E, ANDROID_VER_4_2, START_TYPE_5 },
			{ MODEL_SO_02E, ANDROID_VER_4_3, START_TYPE_5 },
			{ MODEL_SO_02E, ANDROID_VER_4_4, START_TYPE_5 },

			{ MODEL_SAMSUNG_S5, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_SAMSUNG_S5, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_SAMSUNG_S5, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_SAMSUNG_S5, ANDROID_VER_4_4, START_TYPE_2 },

			{ MODEL_MI_4, ANDROID_VER_4_1, START_TYPE_6 },
			{ MODEL_MI_4, ANDROID_VER_4_2, START_TYPE_6 },
			{ MODEL_MI_4, ANDROID_VER_4_3, START_TYPE_6 },
			{ MODEL_MI_4, ANDROID_VER_4_4, START_TYPE_6 },

			{ MODEL_MI_NOTE, ANDROID_VER_4_1, START_TYPE_6 },
			{ MODEL_MI_NOTE, ANDROID_VER_4_2, START_TYPE_6 },
			{ MODEL_MI_NOTE, ANDROID_VER_4_3, START_TYPE_6 },
			{ MODEL_MI_NOTE, ANDROID_VER_4_4, START_TYPE_6 },

			{ MODEL_HW_Honor, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_HW_Honor, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_HW_Honor, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_HW_Honor, ANDROID_VER_4_4, START_TYPE_2 },

			{ MODEL_HW_MT, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_HW_MT, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_HW_MT, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_HW_MT, ANDROID_VER_4_4, START_TYPE_2 },

			{ MODEL_OPPO_R7007, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_OPPO_R7007, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_OPPO_R7007, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_OPPO_R7007, ANDROID_VER_4_4, START_TYPE_2 },

			{ MODEL_Vivo_X5L, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_Vivo_X5L, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_Vivo_X5L, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_Vivo_X5L, ANDROID_VER_4_4, START_TYPE_2 },

			{ MODEL_Lenovo_A808t, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_Lenovo_A808t, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_Lenovo_A808t, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_Lenovo_A808t, ANDROID_VER_4_4, START_TYPE_2 },

			{ MODEL_Coolpad_8675, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_Coolpad_8675, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_Coolpad_8675, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_Coolpad_8675, ANDROID_VER_4_4, START_TYPE_2 },

			{ MODEL_Meizu_MX4, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_Meizu_MX4, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_Meizu_MX4, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_Meizu_MX4, ANDROID_VER_4_4, START_TYPE_2 },

			{ MODEL_ZTE_Z7, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_ZTE_Z7, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_ZTE_Z7, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_ZTE_Z7, ANDROID_VER_4_4, START_TYPE_2 },

			{ MODEL_Gionee_S7, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_Gionee_S7, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_Gionee_S7, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_Gionee_S7, ANDROID_VER_4_4, START_TYPE_2 },
			{ MODEL_Gionee_S7, ANDROID_VER_5_0, START_TYPE_2 },

			{ MODEL_LETV_LE1, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_LETV_LE1, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_LETV_LE1, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_LETV_LE1, ANDROID_VER_4_4, START_TYPE_2 },
			{ MODEL_LETV_LE1, ANDROID_VER_5_0, START_TYPE_2 },

			{ MODEL_ZTE_Star2, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_ZTE_Star2, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_ZTE_Star2, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_ZTE_Star2, ANDROID_VER_4_4, START_TYPE_2 },
			{ MODEL_ZTE_Star2, ANDROID_VER_5_0, START_TYPE_2 },

			{ MODEL_Meizu_MX5, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_Meizu_MX5, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_Meizu_MX5, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_Meizu_MX5, ANDROID_VER_4_4, START_TYPE_2 },
			{ MODEL_Meizu_MX5, ANDROID_VER_5_0, START_TYPE_2 },

			{ MODEL_Vivo_X5_Pro, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_Vivo_X5_Pro, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_Vivo_X5_Pro, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_Vivo_X5_Pro, ANDROID_VER_4_4, START_TYPE_2 },
			{ MODEL_Vivo_X5_Pro, ANDROID_VER_5_0, START_TYPE_2 },

			{ MODEL_OPPO_R7, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_OPPO_R7, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_OPPO_R7, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_OPPO_R7, ANDROID_VER_4_4, START_TYPE_2 },
			{ MODEL_OPPO_R7, ANDROID_VER_5_0, START_TYPE_2 },
			{ MODEL_OPPO_R7, ANDROID_VER_5_1, START_TYPE_2 },

			{ MODEL_SAMSUNG_A8, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_SAMSUNG_A8, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_SAMSUNG_A8, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_SAMSUNG_A8, ANDROID_VER_4_4, START_TYPE_2 },
			{ MODEL_SAMSUNG_A8, ANDROID_VER_5_0, START_TYPE_2 },
			{ MODEL_SAMSUNG_A8, ANDROID_VER_5_1, START_TYPE_2 },

			{ MODEL_SAMSUNG_S6, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_SAMSUNG_S6, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_SAMSUNG_S6, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_SAMSUNG_S6, ANDROID_VER_4_4, START_TYPE_2 },
			{ MODEL_SAMSUNG_S6, ANDROID_VER_5_0, START_TYPE_2 },
			{ MODEL_SAMSUNG_S6, ANDROID_VER_5_1, START_TYPE_2 },

			{ MODEL_HW_P8, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_HW_P8, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_HW_P8, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_HW_P8, ANDROID_VER_4_4, START_TYPE_2 },
			{ MODEL_HW_P8, ANDROID_VER_5_0, START_TYPE_2 },

			{ MODEL_HW_HORNOR7, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_HW_HORNOR7, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_HW_HORNOR7, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_HW_HORNOR7, ANDROID_VER_4_4, START_TYPE_2 },
			{ MODEL_HW_HORNOR7, ANDROID_VER_5_0, START_TYPE_2 },

			{ MODEL_JINLI, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_JINLI, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_JINLI, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_JINLI, ANDROID_VER_4_4, START_TYPE_2 },
			{ MODEL_JINLI, ANDROID_VER_5_0, START_TYPE_2 },
			{ MODEL_JINLI, ANDROID_VER_5_1, START_TYPE_2 },

			{ MODEL_LE_X620, ANDROID_VER_4_1, START_TYPE_7 },
			{ MODEL_LE_X620, ANDROID_VER_4_2, START_TYPE_7 },
			{ MODEL_LE_X620, ANDROID_VER_4_3, START_TYPE_7 },
			{ MODEL_LE_X620, ANDROID_VER_4_4, START_TYPE_7 },
			{ MODEL_LE_X620, ANDROID_VER_5_0, START_TYPE_7 },
			{ MODEL_LE_X620, ANDROID_VER_5_1, START_TYPE_7 },
			{ MODEL_LE_X620, ANDROID_VER_6_0, START_TYPE_7 },

			{ MODEL_OPPO_A31, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_OPPO_A31, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_OPPO_A31, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_OPPO_A31, ANDROID_VER_4_4, START_TYPE_2 },
			{ MODEL_OPPO_A31, ANDROID_VER_5_0, START_TYPE_2 },
			{ MODEL_OPPO_A31, ANDROID_VER_5_1, START_TYPE_2 },
			{ MODEL_OPPO_A31, ANDROID_VER_6_0, START_TYPE_2 },

			{ MODEL_OPPO_R9tm, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_OPPO_R9tm, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_OPPO_R9tm, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_OPPO_R9tm, ANDROID_VER_4_4, START_TYPE_2 },
			{ MODEL_OPPO_R9tm, ANDROID_VER_5_0, START_TYPE_2 },
			{ MODEL_OPPO_R9tm, ANDROID_VER_5_1, START_TYPE_2 },
			{ MODEL_OPPO_R9tm, ANDROID_VER_6_0, START_TYPE_2 },

			{ MODEL_Samsung_A9, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_Samsung_A9, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_Samsung_A9, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_Samsung_A9, ANDROID_VER_4_4, START_TYPE_2 },
			{ MODEL_Samsung_A9, ANDROID_VER_5_0, START_TYPE_2 },
			{ MODEL_Samsung_A9, ANDROID_VER_5_1, START_TYPE_2 },
			{ MODEL_Samsung_A9, ANDROID_VER_6_0, START_TYPE_2 },

			{ MODEL_Samsung_note5, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_Samsung_note5, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_Samsung_note5, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_Samsung_note5, ANDROID_VER_4_4, START_TYPE_2 },
			{ MODEL_Samsung_note5, ANDROID_VER_5_0, START_TYPE_2 },
			{ MODEL_Samsung_note5, ANDROID_VER_5_1, START_TYPE_2 },
			{ MODEL_Samsung_note5, ANDROID_VER_6_0, START_TYPE_2 },

			{ MODEL_Samsung_S7, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_Samsung_S7, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_Samsung_S7, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_Samsung_S7, ANDROID_VER_4_4, START_TYPE_2 },
			{ MODEL_Samsung_S7, ANDROID_VER_5_0, START_TYPE_2 },
			{ MODEL_Samsung_S7, ANDROID_VER_5_1, START_TYPE_2 },
			{ MODEL_Samsung_S7, ANDROID_VER_6_0, START_TYPE_2 },

			{ MODEL_Vivo_x6s, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_Vivo_x6s, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_Vivo_x6s, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_Vivo_x6s, ANDROID_VER_4_4, START_TYPE_2 },
			{ MODEL_Vivo_x6s, ANDROID_VER_5_0, START_TYPE_2 },
			{ MODEL_Vivo_x6s, ANDROID_VER_5_1, START_TYPE_2 },
			{ MODEL_Vivo_x6s, ANDROID_VER_6_0, START_TYPE_2 },

			{ MODEL_Vivo_Xplay5, ANDROID_VER_4_1, START_TYPE_2 },
			{ MODEL_Vivo_Xplay5, ANDROID_VER_4_2, START_TYPE_2 },
			{ MODEL_Vivo_Xplay5, ANDROID_VER_4_3, START_TYPE_2 },
			{ MODEL_Vivo_Xplay5, ANDROID_VER_4_4, START_TYPE_2 },
			{ MODEL_Vivo_Xplay5, ANDROID_VER_5_0, START_TYPE_2 },
			{ MODEL_Vivo_Xplay5, ANDROID_VER_5_1, START_TYPE_2 },
			{ MODEL_Vivo_Xplay5, ANDROID_VER_6_0, START_TYPE_2 },

			{ MODEL_xiaomi, ANDROID_VER_4_1, START_TYPE_8 },
			{ MODEL_xiaomi, ANDROID_VER_4_2, START_TYPE_8 },
			{ MODEL_xiaomi, ANDROID_VER_4_3, START_TYPE_8 },
			{ MODEL_xiaomi, ANDROID_VER_4_4, START_TYPE_8 },
			{ MODEL_xiaomi, ANDROID_VER_5_0, START_TYPE_8 },
			{ MODEL_xiaomi, ANDROID_VER_5_1, START_TYPE_8 },
			{ MODEL_xiaomi, ANDROID_VER_6_0, START_TYPE_8 },

			{ MODEL_xiaomi_hong, ANDROID_VER_4_1, START_TYPE_8 },
			{ MODEL_xiaomi_hong, ANDROID_VER_4_2, START_TYPE_8 },
			{ MODEL_xiaomi_hong, ANDROID_VER_4_3, START_TYPE_8 },
			{ MODEL_xiaomi_hong, ANDROID_VER_4_4, START_TYPE_8 },
			{ MODEL_xiaomi_hong, ANDROID_VER_5_0, START_TYPE_8 },
			{ MODEL_xiaomi_hong, ANDROID_VER_5_1, START_TYPE_8 },
			{ MODEL_xiaomi_hong, ANDROID_VER_6_0, START_TYPE_8 }
	};

}
