/*
 * Holds constant data as interface fields: an ARGB colour list, three string identifiers in a
 * Vector, drawable resource ID arrays for stickers and watermarks, and art category names. Several
 * arrays overlap: stickerSetB ends with all of stickerSetA in the same order, watermarkIcons ends
 * with all of watermarkSetLarge, and artCategories contains each one-element array's entry. There
 * are no methods, so readers index the arrays directly.
 */
package com.galnotor.watermark.gallery;

import com.galnotor.watermark.R;

import java.util.Vector;

/**
 * As interface fields, every member is implicitly public static final. The references can't be
 * reassigned, but array elements and the Vector's contents can still be changed, and any such
 * change is seen by every reader.
 */
public interface StickerConstants {

    /**
     * Twelve opaque ARGB colours with alpha 0xff. The second row repeats the first entry for
     * entry, except that its first value differs from the first row's first value.
     */
    int stickerColors[] = {0xffc50244, 0xff162aa3, 0xfffaa42d, 0xff5e2f35, 0xff02ad67, 0xff010000,
                            0xffc0043e, 0xff162aa3, 0xfffaa42d, 0xff5e2f35, 0xff02ad67, 0xff010000};
    /**
     * The double-brace form creates an anonymous Vector subclass whose instance initializer adds
     * three identifiers in this order. Index 0 is therefore unlock_watermark_and_stamps, and the
     * Vector holds exactly three entries unless it is changed at runtime.
     */
    Vector<String> premiumFeatures = new Vector<String>(){{
        add("unlock_watermark_and_stamps");
        add("premium_feature_for_month");
        add("premium_user_full_access");
    }};
            /**
             * A zero-length int array; it can be passed wherever an empty int array is needed,
             * since no element can be written.
             */
            int[] noInts = new int[0];

    /**
     * 26 sticker drawable IDs, not in numeric order. The sequence is identical to the last 26
     * entries of stickerSetB, so an edit here needs the same edit there to keep them matching.
     */
    int stickerSetA[] = {R.drawable.watermark_sticker35, R.drawable.watermark_sticker20, R.drawable.watermark_sticker21, R.drawable.watermark_sticker22,
            R.drawable.watermark_sticker34, R.drawable.watermark_sticker23, R.drawable.watermark_sticker24, R.drawable.watermark_sticker25,
            R.drawable.watermark_sticker26, R.drawable.watermark_sticker31, R.drawable.watermark_sticker32, R.drawable.watermark_sticker33,
            R.drawable.watermark_sticker36, R.drawable.watermark_sticker37, R.drawable.watermark_sticker39, R.drawable.watermark_sticker41,
            R.drawable.watermark_sticker42, R.drawable.watermark_sticker43, R.drawable.watermark_sticker44, R.drawable.watermark_sticker45,
            R.drawable.watermark_sticker46, R.drawable.watermark_sticker47, R.drawable.watermark_sticker48, R.drawable.watermark_sticker49,
            R.drawable.watermark_sticker50, R.drawable.watermark_sticker51};


    /**
     * 51 entries naming each drawable from watermark_sticker1 to watermark_sticker51 exactly once.
     * The first 25 IDs are led by watermark_sticker28 and are followed by the whole of
     * stickerSetA, so index i of stickerSetA is index i+25 here.
     */
    int stickerSetB[] = {R.drawable.watermark_sticker28, R.drawable.watermark_sticker1, R.drawable.watermark_sticker2, R.drawable.watermark_sticker3,
            R.drawable.watermark_sticker4, R.drawable.watermark_sticker38, R.drawable.watermark_sticker5, R.drawable.watermark_sticker6,
            R.drawable.watermark_sticker7, R.drawable.watermark_sticker8, R.drawable.watermark_sticker27, R.drawable.watermark_sticker9,
            R.drawable.watermark_sticker10, R.drawable.watermark_sticker11, R.drawable.watermark_sticker29, R.drawable.watermark_sticker12,
            R.drawable.watermark_sticker13, R.drawable.watermark_sticker14, R.drawable.watermark_sticker15, R.drawable.watermark_sticker30,
            R.drawable.watermark_sticker16, R.drawable.watermark_sticker40, R.drawable.watermark_sticker17, R.drawable.watermark_sticker18,
            R.drawable.watermark_sticker19, R.drawable.watermark_sticker35, R.drawable.watermark_sticker20, R.drawable.watermark_sticker21,
            R.drawable.watermark_sticker22, R.drawable.watermark_sticker34, R.drawable.watermark_sticker23, R.drawable.watermark_sticker24,
            R.drawable.watermark_sticker25, R.drawable.watermark_sticker26, R.drawable.watermark_sticker31, R.drawable.watermark_sticker32,
            R.drawable.watermark_sticker33, R.drawable.watermark_sticker36, R.drawable.watermark_sticker37, R.drawable.watermark_sticker39,
            R.drawable.watermark_sticker41, R.drawable.watermark_sticker42, R.drawable.watermark_sticker43, R.drawable.watermark_sticker44,
            R.drawable.watermark_sticker45, R.drawable.watermark_sticker46, R.drawable.watermark_sticker47, R.drawable.watermark_sticker48,
            R.drawable.watermark_sticker49, R.drawable.watermark_sticker50, R.drawable.watermark_sticker51
    };

    /**
     * 46 IDs, watermark_37 through watermark_82 in order. Entry i here matches entry i+36 of
     * watermarkIcons, which starts at watermark_1.
     */
    int[] watermarkSetLarge = {R.drawable.watermark_37, R.drawable.watermark_38,R.drawable.watermark_39, R.drawable.watermark_40,
            R.drawable.watermark_41, R.drawable.watermark_42, R.drawable.watermark_43, R.drawable.watermark_44, R.drawable.watermark_45,
            R.drawable.watermark_46, R.drawable.watermark_47,R.drawable.watermark_48, R.drawable.watermark_49,
            R.drawable.watermark_50, R.drawable.watermark_51, R.drawable.watermark_52, R.drawable.watermark_53, R.drawable.watermark_54,
            R.drawable.watermark_55, R.drawable.watermark_56,R.drawable.watermark_57, R.drawable.watermark_58,
            R.drawable.watermark_59, R.drawable.watermark_60, R.drawable.watermark_61, R.drawable.watermark_62, R.drawable.watermark_63,
            R.drawable.watermark_64, R.drawable.watermark_65,R.drawable.watermark_66, R.drawable.watermark_67,
            R.drawable.watermark_68, R.drawable.watermark_69, R.drawable.watermark_70, R.drawable.watermark_71, R.drawable.watermark_72,
            R.drawable.watermark_73, R.drawable.watermark_74,R.drawable.watermark_75, R.drawable.watermark_76,
            R.drawable.watermark_77, R.drawable.watermark_78, R.drawable.watermark_79, R.drawable.watermark_80, R.drawable.watermark_81,
            R.drawable.watermark_82
    };
    /**
     * 82 IDs, watermark_1 through watermark_82 in ascending order, so index i holds
     * watermark_(i+1).
     */
    int[] watermarkIcons = {R.drawable.watermark_1, R.drawable.watermark_2, R.drawable.watermark_3, R.drawable.watermark_4,
            R.drawable.watermark_5,R.drawable.watermark_6, R.drawable.watermark_7, R.drawable.watermark_8, R.drawable.watermark_9,
            R.drawable.watermark_10,R.drawable.watermark_11, R.drawable.watermark_12, R.drawable.watermark_13, R.drawable.watermark_14,
            R.drawable.watermark_15,R.drawable.watermark_16, R.drawable.watermark_17, R.drawable.watermark_18, R.drawable.watermark_19,
            R.drawable.watermark_20,R.drawable.watermark_21, R.drawable.watermark_22, R.drawable.watermark_23, R.drawable.watermark_24,
            R.drawable.watermark_25,R.drawable.watermark_26, R.drawable.watermark_27, R.drawable.watermark_28, R.drawable.watermark_29,
            R.drawable.watermark_30,R.drawable.watermark_31, R.drawable.watermark_32, R.drawable.watermark_33, R.drawable.watermark_34,
            R.drawable.watermark_35,R.drawable.watermark_36, R.drawable.watermark_37, R.drawable.watermark_38, R.drawable.watermark_39,
            R.drawable.watermark_40,R.drawable.watermark_41, R.drawable.watermark_42, R.drawable.watermark_43, R.drawable.watermark_44,
            R.drawable.watermark_45,R.drawable.watermark_46, R.drawable.watermark_47, R.drawable.watermark_48, R.drawable.watermark_49,
            R.drawable.watermark_50,R.drawable.watermark_51, R.drawable.watermark_52, R.drawable.watermark_53, R.drawable.watermark_54,
            R.drawable.watermark_55,R.drawable.watermark_56, R.drawable.watermark_57, R.drawable.watermark_58, R.drawable.watermark_59,
            R.drawable.watermark_60,R.drawable.watermark_61, R.drawable.watermark_62, R.drawable.watermark_63, R.drawable.watermark_64,
            R.drawable.watermark_65,R.drawable.watermark_66, R.drawable.watermark_67, R.drawable.watermark_68, R.drawable.watermark_69,
            R.drawable.watermark_70,R.drawable.watermark_71, R.drawable.watermark_72, R.drawable.watermark_73, R.drawable.watermark_74,
            R.drawable.watermark_75,R.drawable.watermark_76, R.drawable.watermark_77, R.drawable.watermark_78, R.drawable.watermark_79,
            R.drawable.watermark_80,R.drawable.watermark_81, R.drawable.watermark_82
    };
    /**
     * Four category names. name_art_files appears only here, while each of the other three also
     * has a one-element array below holding the same string.
     */
    String artCategories[] = new String[]{"name_art_files","one_word_art","two_word_art","three_word_art"};
    /**
     * These one-element arrays match artCategories entries 1, 2 and 3 in turn.
     */
    String oneWordArt[] = new String[]{"one_word_art"};
    String twoWordArt[] = new String[]{"two_word_art"};
    String threeWordArt[] = new String[]{"three_word_art"};

}
