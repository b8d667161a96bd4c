package com.android.metadata.attributes;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds attributes for one table, keyed by tag id, so each tag appears at most once per table.
 */
class AttributeTable{
    private static final int[] DEFAULT_INDICES = new int[] {0, 1, 2, 3, 4};

    private final Map<Short, Attribute> attributes = new HashMap<>();
    private final int id;
    private int index = 0;

    /**
     * Returns the shared array itself, so a caller writing into it changes the result for every
     * later caller.
     */
    protected static int[] getDefaultIndices(){
        return DEFAULT_INDICES;
    }

    AttributeTable(final int id) {
        this.id = id;
    }

    /**
     * Order follows HashMap iteration order, not insertion order.
     */
    protected Attribute[] getAttributes(){
        final Attribute[] attributeArray = new Attribute[this.attributes.size()];
        return this.attributes.values().toArray(attributeArray);
    }

    protected int getId(){
        return this.id;
    }

    protected Attribute get(final short tagId){
        return this.attributes.get(tagId);
    }

    /**
     * Stamps this table's id onto the attribute, then replaces any attribute with the same tag id
     * and returns the one it replaced, or null.
     */
    protected Attribute put(final Attribute attribute){
        attribute.setTableId(this.id);
        return this.attributes.put(attribute.getTagId(), attribute);
    }

    protected int size(){
        return this.attributes.size();
    }

    @Override
    public boolean equals(final Object obj){
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (obj instanceof AttributeTable) {
            final AttributeTable other = (AttributeTable) obj;
            // Equal sizes are required first, so the one-way loop below also covers the keys in
            // this table.
            if (other.getId() != this.id || other.size() != this.size()) {
                return false;
            }
            final Attribute[] otherAttributes = other.getAttributes();
            for(int count = otherAttributes.length, i = 0; i < count; ++i) {
                final Attribute attribute = otherAttributes[i];
                // Excluded tags are not compared
                if (!AttributeTags.isExcludedTag(attribute.getTagId()) && !attribute.equals(this.attributes.get(attribute.getTagId()))) {
                    return false;
                }
            }
            return true;
        }
        else {
            return false;
        }
    }
}
