/*
 * Value object for comparing tagged entries: equals matches tag, table id and value, with the
 * value compared by content through Arrays.deepEquals.
 */
package com.android.metadata.attributes;

import java.util.Arrays;

/**
 * One tagged value of an attribute table: the tag id, the id of the table that holds it, and its
 * value (a number, a string, a Fraction or an array of them).
 */
class Attribute {
    private final short tagId;
    private final Object value;
    /**
     * Zero until setTableId is called; it is part of equals and hashCode, so it must be set before
     * the attribute goes into a hash set or map.
     */
    private int tableId;

    Attribute(final short tagId, final Object value) {
        this.tagId = tagId;
        this.value = value;
    }

    protected short getTagId() {
        return this.tagId;
    }

    protected void setTableId(final int tableId) {
        this.tableId = tableId;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Attribute)) {
            return false;
        }
        final Attribute other = (Attribute) obj;
        return other.tagId == this.tagId && other.tableId == this.tableId
            && Arrays.deepEquals(new Object[] {other.value}, new Object[] {this.value});
    }

    @Override
    public int hashCode() {
        return 31 * this.tagId + this.tableId;
    }
}
