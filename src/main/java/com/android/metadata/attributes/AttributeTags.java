/*
 * Holds seven tag ids and answers whether a given tag is one of them by a linear scan.
 */
package com.android.metadata.attributes;

/**
 * Tag ids of the attributes that only point at other data (sub-table offsets, strip and thumbnail
 * offsets and lengths); their values depend on where the data is written, so tables are compared
 * without them.
 */
class AttributeTags {
    static final short TAG_STRIP_OFFSETS = 0x0111;
    static final short TAG_STRIP_BYTE_COUNTS = 0x0117;
    static final short TAG_THUMBNAIL_OFFSET = 0x0201;
    static final short TAG_THUMBNAIL_LENGTH = 0x0202;
    /**
     * Ids above 0x7FFF are cast to short and so stored as negative numbers; isExcludedTag compares
     * short with short, so a tag read the same way still matches.
     */
    static final short TAG_EXIF_TABLE_POINTER = (short) 0x8769;
    static final short TAG_GPS_TABLE_POINTER = (short) 0x8825;
    static final short TAG_INTEROPERABILITY_TABLE_POINTER = (short) 0xA005;

    /**
     * Order does not matter here; isExcludedTag only tests membership.
     */
    private static final short[] EXCLUDED_TAGS = {
        TAG_STRIP_OFFSETS, TAG_STRIP_BYTE_COUNTS, TAG_THUMBNAIL_OFFSET, TAG_THUMBNAIL_LENGTH,
        TAG_EXIF_TABLE_POINTER, TAG_GPS_TABLE_POINTER, TAG_INTEROPERABILITY_TABLE_POINTER
    };

    static boolean isExcludedTag(final short tagId) {
        for (short excluded : EXCLUDED_TAGS) {
            if (excluded == tagId) {
                return true;
            }
        }
        return false;
    }
}
