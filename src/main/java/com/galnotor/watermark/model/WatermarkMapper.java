/*
 * Translates between Android drawable resource ids and the numeric codes or indexes paired with
 * them, and rescales the items of a WatermarkLayers in place. The magic icon pair maps mg1 to mg28
 * onto 1 to 28 and back. The watermark pair maps 12001 to 12082 onto watermark_1 to watermark_82,
 * and 13001 to 13051 onto watermark_sticker1 to watermark_sticker51, and back. Each lookup returns
 * a fixed fallback for unmatched input instead of throwing. The two default getters ignore their
 * argument, and no state is kept between calls.
 */
package com.galnotor.watermark.model;

import com.galnotor.watermark.R;

/**
 * Has only static methods and no fields, so calls need no instance and can come in any order; the
 * switches compile only while each R.drawable id used as a case label is a compile-time constant.
 */
public class WatermarkMapper {

    /**
     * Returns 101 for every category, including zero and negative values; the argument is never
     * read, so every caller gets the same template.
     */
    public static int getDefaultTemplate(int category) {
        return 101;
    }

    /**
     * Returns the mg1 drawable whatever height is passed; through magicIconToIndex that drawable
     * gives 1, the same value that method returns for unknown icons.
     */
    public static int getDefaultMagicIcon(int height) {
        return R.drawable.mg1;
    }

    /**
     * Scales each image and text item in place by delegating to ImageItem.scale and
     * TextItem.scale. transform, options and layout are left unchanged, so Transform.scaleX and
     * scaleY keep their values. Nothing is copied, so calling twice with 2 multiplies by 4. layers
     * itself must not be null, and a null entry inside either array throws NullPointerException
     * when its scale is called. Example: an image item with size 10 and points {3, 4} becomes size
     * 20 and points {6, 8} for screenScale 2.
     */
    public static void scaleLayers(WatermarkLayers layers, float screenScale) {
        // A null imageItems array is skipped, so layers without images pass through; an empty
        // array runs the loop zero times.
        if (layers.imageItems != null) {
            for (int i = 0; i < layers.imageItems.length; i++) {
                // ImageItem.scale itself skips a null points array, but the element it is called
                // on must be non-null.
                layers.imageItems[i].scale(screenScale);
            }
        }
        // Text items are handled independently of images, so either array may be null while the
        // other is still scaled.
        if (layers.textItems != null) {
            for (int i = 0; i < layers.textItems.length; i++) {
                // Example with screenScale 0.5: x 100 and y 40 become 50 and 20 while fontSize
                // stays as it was, and an italic item's maxLines 15 gives 7.5, which Math.round
                // turns into 8.
                layers.textItems[i].scale(screenScale);
            }
        }
    }

    /**
     * Maps mg1 through mg28 onto 1 through 28 in order. Any other id, including 0 or a non-icon
     * drawable, returns 1, the same as mg1, so a result of 1 cannot tell mg1 apart from an unknown
     * id. indexToMagicIcon undoes this for the 28 known icons.
     */
    public static int magicIconToIndex(int iconRes) {
        // Each case label is a separate R.drawable constant, and Java rejects duplicate case
        // labels, so two icons sharing an id would not compile.
        switch (iconRes) {
            case R.drawable.mg1: return 1;
            case R.drawable.mg2: return 2;
            case R.drawable.mg3: return 3;
            case R.drawable.mg4: return 4;
            case R.drawable.mg5: return 5;
            case R.drawable.mg6: return 6;
            case R.drawable.mg7: return 7;
            case R.drawable.mg8: return 8;
            case R.drawable.mg9: return 9;
            case R.drawable.mg10: return 10;
            case R.drawable.mg11: return 11;
            case R.drawable.mg12: return 12;
            case R.drawable.mg13: return 13;
            case R.drawable.mg14: return 14;
            // Numbering runs from 1 to 28 with no gap; a new icon needs a case here and a matching
            // case in indexToMagicIcon to keep the round trip intact.
            case R.drawable.mg15: return 15;
            case R.drawable.mg16: return 16;
            case R.drawable.mg17: return 17;
            case R.drawable.mg18: return 18;
            case R.drawable.mg19: return 19;
            case R.drawable.mg20: return 20;
            case R.drawable.mg21: return 21;
            case R.drawable.mg22: return 22;
            case R.drawable.mg23: return 23;
            case R.drawable.mg24: return 24;
            case R.drawable.mg25: return 25;
            case R.drawable.mg26: return 26;
            case R.drawable.mg27: return 27;
            case R.drawable.mg28: return 28;
            // Fallback for every unmatched id; callers receive 1 here exactly as they do for mg1.
            default: return 1;
        }
    }

    /**
     * Inverse of magicIconToIndex over 1 to 28, where each index returns the drawable with that
     * number. An index of 0, a negative index or anything above 28 returns mg1, so
     * indexToMagicIcon(29) followed by magicIconToIndex gives 1, not 29.
     */
    public static int indexToMagicIcon(int index) {
        switch (index) {
            case 1: return R.drawable.mg1;
            case 2: return R.drawable.mg2;
            case 3: return R.drawable.mg3;
            case 4: return R.drawable.mg4;
            case 5: return R.drawable.mg5;
            case 6: return R.drawable.mg6;
            case 7: return R.drawable.mg7;
            case 8: return R.drawable.mg8;
            case 9: return R.drawable.mg9;
            case 10: return R.drawable.mg10;
            case 11: return R.drawable.mg11;
            case 12: return R.drawable.mg12;
            case 13: return R.drawable.mg13;
            case 14: return R.drawable.mg14;
            case 15: return R.drawable.mg15;
            case 16: return R.drawable.mg16;
            case 17: return R.drawable.mg17;
            case 18: return R.drawable.mg18;
            case 19: return R.drawable.mg19;
            case 20: return R.drawable.mg20;
            case 21: return R.drawable.mg21;
            case 22: return R.drawable.mg22;
            case 23: return R.drawable.mg23;
            case 24: return R.drawable.mg24;
            case 25: return R.drawable.mg25;
            case 26: return R.drawable.mg26;
            case 27: return R.drawable.mg27;
            // Highest accepted index, matching the last case in magicIconToIndex.
            case 28: return R.drawable.mg28;
            // Out-of-range fallback, the same drawable as index 1 and as getDefaultMagicIcon.
            default: return R.drawable.mg1;
        }
    }

    /**
     * Maps two numeric blocks onto drawables: 12001 to 12082 give watermark_1 to watermark_82,
     * where the drawable number is the code minus 12000, and 13001 to 13051 give
     * watermark_sticker1 to watermark_sticker51, where it is the code minus 13000. Example: 12045
     * returns watermark_45 and 13007 returns watermark_sticker7. Any other code, such as 12083,
     * 13000 or 1, returns watermark_1, so the result is always a drawable id and the call never
     * throws.
     */
    public static int codeToWatermarkRes(int code) {
        switch (code) {
            // The first block starts at 12001; 12000 has no case and falls to the default.
            case 12001: return R.drawable.watermark_1;
            case 12002: return R.drawable.watermark_2;
            case 12003: return R.drawable.watermark_3;
            case 12004: return R.drawable.watermark_4;
            case 12005: return R.drawable.watermark_5;
            case 12006: return R.drawable.watermark_6;
            case 12007: return R.drawable.watermark_7;
            case 12008: return R.drawable.watermark_8;
            case 12009: return R.drawable.watermark_9;
            case 12010: return R.drawable.watermark_10;
            case 12011: return R.drawable.watermark_11;
            case 12012: return R.drawable.watermark_12;
            case 12013: return R.drawable.watermark_13;
            case 12014: return R.drawable.watermark_14;
            case 12015: return R.drawable.watermark_15;
            case 12016: return R.drawable.watermark_16;
            case 12017: return R.drawable.watermark_17;
            case 12018: return R.drawable.watermark_18;
            case 12019: return R.drawable.watermark_19;
            case 12020: return R.drawable.watermark_20;
            case 12021: return R.drawable.watermark_21;
            case 12022: return R.drawable.watermark_22;
            case 12023: return R.drawable.watermark_23;
            case 12024: return R.drawable.watermark_24;
            case 12025: return R.drawable.watermark_25;
            case 12026: return R.drawable.watermark_26;
            case 12027: return R.drawable.watermark_27;
            case 12028: return R.drawable.watermark_28;
            case 12029: return R.drawable.watermark_29;
            case 12030: return R.drawable.watermark_30;
            case 12031: return R.drawable.watermark_31;
            case 12032: return R.drawable.watermark_32;
            case 12033: return R.drawable.watermark_33;
            case 12034: return R.drawable.watermark_34;
            case 12035: return R.drawable.watermark_35;
            case 12036: return R.drawable.watermark_36;
            case 12037: return R.drawable.watermark_37;
            case 12038: return R.drawable.watermark_38;
            case 12039: return R.drawable.watermark_39;
            case 12040: return R.drawable.watermark_40;
            case 12041: return R.drawable.watermark_41;
            case 12042: return R.drawable.watermark_42;
            case 12043: return R.drawable.watermark_43;
            case 12044: return R.drawable.watermark_44;
            case 12045: return R.drawable.watermark_45;
            case 12046: return R.drawable.watermark_46;
            case 12047: return R.drawable.watermark_47;
            case 12048: return R.drawable.watermark_48;
            case 12049: return R.drawable.watermark_49;
            case 12050: return R.drawable.watermark_50;
            case 12051: return R.drawable.watermark_51;
            case 12052: return R.drawable.watermark_52;
            case 12053: return R.drawable.watermark_53;
            case 12054: return R.drawable.watermark_54;
            case 12055: return R.drawable.watermark_55;
            case 12056: return R.drawable.watermark_56;
            case 12057: return R.drawable.watermark_57;
            case 12058: return R.drawable.watermark_58;
            case 12059: return R.drawable.watermark_59;
            case 12060: return R.drawable.watermark_60;
            case 12061: return R.drawable.watermark_61;
            case 12062: return R.drawable.watermark_62;
            case 12063: return R.drawable.watermark_63;
            case 12064: return R.drawable.watermark_64;
            case 12065: return R.drawable.watermark_65;
            case 12066: return R.drawable.watermark_66;
            case 12067: return R.drawable.watermark_67;
            case 12068: return R.drawable.watermark_68;
            case 12069: return R.drawable.watermark_69;
            case 12070: return R.drawable.watermark_70;
            case 12071: return R.drawable.watermark_71;
            case 12072: return R.drawable.watermark_72;
            case 12073: return R.drawable.watermark_73;
            case 12074: return R.drawable.watermark_74;
            case 12075: return R.drawable.watermark_75;
            case 12076: return R.drawable.watermark_76;
            case 12077: return R.drawable.watermark_77;
            case 12078: return R.drawable.watermark_78;
            case 12079: return R.drawable.watermark_79;
            case 12080: return R.drawable.watermark_80;
            case 12081: return R.drawable.watermark_81;
            // Last code of the first block; every code from 12083 to 13000 falls to the default.
            case 12082: return R.drawable.watermark_82;
            // The second block uses an offset of 13000 for the sticker drawables.
            case 13001: return R.drawable.watermark_sticker1;
            case 13002: return R.drawable.watermark_sticker2;
            case 13003: return R.drawable.watermark_sticker3;
            case 13004: return R.drawable.watermark_sticker4;
            case 13005: return R.drawable.watermark_sticker5;
            case 13006: return R.drawable.watermark_sticker6;
            case 13007: return R.drawable.watermark_sticker7;
            case 13008: return R.drawable.watermark_sticker8;
            case 13009: return R.drawable.watermark_sticker9;
            case 13010: return R.drawable.watermark_sticker10;
            case 13011: return R.drawable.watermark_sticker11;
            case 13012: return R.drawable.watermark_sticker12;
            case 13013: return R.drawable.watermark_sticker13;
            case 13014: return R.drawable.watermark_sticker14;
            case 13015: return R.drawable.watermark_sticker15;
            case 13016: return R.drawable.watermark_sticker16;
            case 13017: return R.drawable.watermark_sticker17;
            case 13018: return R.drawable.watermark_sticker18;
            case 13019: return R.drawable.watermark_sticker19;
            case 13020: return R.drawable.watermark_sticker20;
            case 13021: return R.drawable.watermark_sticker21;
            case 13022: return R.drawable.watermark_sticker22;
            case 13023: return R.drawable.watermark_sticker23;
            case 13024: return R.drawable.watermark_sticker24;
            case 13025: return R.drawable.watermark_sticker25;
            case 13026: return R.drawable.watermark_sticker26;
            case 13027: return R.drawable.watermark_sticker27;
            case 13028: return R.drawable.watermark_sticker28;
            case 13029: return R.drawable.watermark_sticker29;
            case 13030: return R.drawable.watermark_sticker30;
            case 13031: return R.drawable.watermark_sticker31;
            case 13032: return R.drawable.watermark_sticker32;
            case 13033: return R.drawable.watermark_sticker33;
            case 13034: return R.drawable.watermark_sticker34;
            case 13035: return R.drawable.watermark_sticker35;
            case 13036: return R.drawable.watermark_sticker36;
            case 13037: return R.drawable.watermark_sticker37;
            case 13038: return R.drawable.watermark_sticker38;
            case 13039: return R.drawable.watermark_sticker39;
            case 13040: return R.drawable.watermark_sticker40;
            case 13041: return R.drawable.watermark_sticker41;
            case 13042: return R.drawable.watermark_sticker42;
            case 13043: return R.drawable.watermark_sticker43;
            case 13044: return R.drawable.watermark_sticker44;
            case 13045: return R.drawable.watermark_sticker45;
            case 13046: return R.drawable.watermark_sticker46;
            case 13047: return R.drawable.watermark_sticker47;
            case 13048: return R.drawable.watermark_sticker48;
            case 13049: return R.drawable.watermark_sticker49;
            case 13050: return R.drawable.watermark_sticker50;
            // Last sticker code; 13052 and above return watermark_1.
            case 13051: return R.drawable.watermark_sticker51;
            // The fallback returns watermark_1, the same drawable as code 12001, so the result
            // alone cannot tell an unknown code from 12001.
            default: return R.drawable.watermark_1;
        }
    }

    /**
     * Inverse of codeToWatermarkRes for the 133 listed drawables (82 watermark plus 51 sticker):
     * watermark_N gives 12000 + N and watermark_stickerN gives 13000 + N. Any other id returns 1,
     * which lies outside both code blocks; passing that 1 back to codeToWatermarkRes yields
     * watermark_1.
     */
    public static int watermarkResToCode(int res) {
        switch (res) {
            // Example: watermark_1 returns 12001, and codeToWatermarkRes(12001) returns
            // watermark_1 again, so the round trip holds for every listed drawable.
            case R.drawable.watermark_1: return 12001;
            case R.drawable.watermark_2: return 12002;
            case R.drawable.watermark_3: return 12003;
            case R.drawable.watermark_4: return 12004;
            case R.drawable.watermark_5: return 12005;
            case R.drawable.watermark_6: return 12006;
            case R.drawable.watermark_7: return 12007;
            case R.drawable.watermark_8: return 12008;
            case R.drawable.watermark_9: return 12009;
            case R.drawable.watermark_10: return 12010;
            case R.drawable.watermark_11: return 12011;
            case R.drawable.watermark_12: return 12012;
            case R.drawable.watermark_13: return 12013;
            case R.drawable.watermark_14: return 12014;
            case R.drawable.watermark_15: return 12015;
            case R.drawable.watermark_16: return 12016;
            case R.drawable.watermark_17: return 12017;
            case R.drawable.watermark_18: return 12018;
            case R.drawable.watermark_19: return 12019;
            case R.drawable.watermark_20: return 12020;
            case R.drawable.watermark_21: return 12021;
            case R.drawable.watermark_22: return 12022;
            case R.drawable.watermark_23: return 12023;
            case R.drawable.watermark_24: return 12024;
            case R.drawable.watermark_25: return 12025;
            case R.drawable.watermark_26: return 12026;
            case R.drawable.watermark_27: return 12027;
            case R.drawable.watermark_28: return 12028;
            case R.drawable.watermark_29: return 12029;
            case R.drawable.watermark_30: return 12030;
            case R.drawable.watermark_31: return 12031;
            case R.drawable.watermark_32: return 12032;
            case R.drawable.watermark_33: return 12033;
            case R.drawable.watermark_34: return 12034;
            case R.drawable.watermark_35: return 12035;
            case R.drawable.watermark_36: return 12036;
            case R.drawable.watermark_37: return 12037;
            case R.drawable.watermark_38: return 12038;
            case R.drawable.watermark_39: return 12039;
            case R.drawable.watermark_40: return 12040;
            case R.drawable.watermark_41: return 12041;
            case R.drawable.watermark_42: return 12042;
            case R.drawable.watermark_43: return 12043;
            case R.drawable.watermark_44: return 12044;
            case R.drawable.watermark_45: return 12045;
            case R.drawable.watermark_46: return 12046;
            case R.drawable.watermark_47: return 12047;
            case R.drawable.watermark_48: return 12048;
            case R.drawable.watermark_49: return 12049;
            case R.drawable.watermark_50: return 12050;
            case R.drawable.watermark_51: return 12051;
            case R.drawable.watermark_52: return 12052;
            case R.drawable.watermark_53: return 12053;
            case R.drawable.watermark_54: return 12054;
            case R.drawable.watermark_55: return 12055;
            case R.drawable.watermark_56: return 12056;
            case R.drawable.watermark_57: return 12057;
            case R.drawable.watermark_58: return 12058;
            case R.drawable.watermark_59: return 12059;
            case R.drawable.watermark_60: return 12060;
            case R.drawable.watermark_61: return 12061;
            case R.drawable.watermark_62: return 12062;
            case R.drawable.watermark_63: return 12063;
            case R.drawable.watermark_64: return 12064;
            case R.drawable.watermark_65: return 12065;
            case R.drawable.watermark_66: return 12066;
            case R.drawable.watermark_67: return 12067;
            case R.drawable.watermark_68: return 12068;
            case R.drawable.watermark_69: return 12069;
            case R.drawable.watermark_70: return 12070;
            case R.drawable.watermark_71: return 12071;
            case R.drawable.watermark_72: return 12072;
            case R.drawable.watermark_73: return 12073;
            case R.drawable.watermark_74: return 12074;
            case R.drawable.watermark_75: return 12075;
            case R.drawable.watermark_76: return 12076;
            case R.drawable.watermark_77: return 12077;
            case R.drawable.watermark_78: return 12078;
            case R.drawable.watermark_79: return 12079;
            case R.drawable.watermark_80: return 12080;
            case R.drawable.watermark_81: return 12081;
            // watermark_82 ends the 12000 block; the sticker cases below use 13000 + N instead.
            case R.drawable.watermark_82: return 12082;
            // These sticker cases mirror the second block of codeToWatermarkRes one for one.
            case R.drawable.watermark_sticker1: return 13001;
            case R.drawable.watermark_sticker2: return 13002;
            case R.drawable.watermark_sticker3: return 13003;
            case R.drawable.watermark_sticker4: return 13004;
            case R.drawable.watermark_sticker5: return 13005;
            case R.drawable.watermark_sticker6: return 13006;
            case R.drawable.watermark_sticker7: return 13007;
            case R.drawable.watermark_sticker8: return 13008;
            case R.drawable.watermark_sticker9: return 13009;
            case R.drawable.watermark_sticker10: return 13010;
            case R.drawable.watermark_sticker11: return 13011;
            case R.drawable.watermark_sticker12: return 13012;
            case R.drawable.watermark_sticker13: return 13013;
            case R.drawable.watermark_sticker14: return 13014;
            case R.drawable.watermark_sticker15: return 13015;
            case R.drawable.watermark_sticker16: return 13016;
            case R.drawable.watermark_sticker17: return 13017;
            case R.drawable.watermark_sticker18: return 13018;
            case R.drawable.watermark_sticker19: return 13019;
            case R.drawable.watermark_sticker20: return 13020;
            case R.drawable.watermark_sticker21: return 13021;
            case R.drawable.watermark_sticker22: return 13022;
            case R.drawable.watermark_sticker23: return 13023;
            case R.drawable.watermark_sticker24: return 13024;
            case R.drawable.watermark_sticker25: return 13025;
            case R.drawable.watermark_sticker26: return 13026;
            case R.drawable.watermark_sticker27: return 13027;
            case R.drawable.watermark_sticker28: return 13028;
            case R.drawable.watermark_sticker29: return 13029;
            case R.drawable.watermark_sticker30: return 13030;
            case R.drawable.watermark_sticker31: return 13031;
            case R.drawable.watermark_sticker32: return 13032;
            case R.drawable.watermark_sticker33: return 13033;
            case R.drawable.watermark_sticker34: return 13034;
            case R.drawable.watermark_sticker35: return 13035;
            case R.drawable.watermark_sticker36: return 13036;
            case R.drawable.watermark_sticker37: return 13037;
            case R.drawable.watermark_sticker38: return 13038;
            case R.drawable.watermark_sticker39: return 13039;
            case R.drawable.watermark_sticker40: return 13040;
            case R.drawable.watermark_sticker41: return 13041;
            case R.drawable.watermark_sticker42: return 13042;
            case R.drawable.watermark_sticker43: return 13043;
            case R.drawable.watermark_sticker44: return 13044;
            case R.drawable.watermark_sticker45: return 13045;
            case R.drawable.watermark_sticker46: return 13046;
            case R.drawable.watermark_sticker47: return 13047;
            case R.drawable.watermark_sticker48: return 13048;
            case R.drawable.watermark_sticker49: return 13049;
            case R.drawable.watermark_sticker50: return 13050;
            case R.drawable.watermark_sticker51: return 13051;
            // Every listed drawable returns 12001 or more, so a result below 12001 marks an
            // unmatched id, including 0 and the mg drawables.
            default: return 1;
        }
    }
}
