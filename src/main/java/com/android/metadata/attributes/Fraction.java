package com.android.metadata.attributes;

/**
 * A pair of longs kept exactly as given, never reduced.
 */
public class Fraction {
    private final long first;
    private final long second;

    public Fraction(final long first, final long second) {
        this.first = first;
        this.second = second;
    }

    public long getFirst() {
        return this.first;
    }

    public long getSecond() {
        return this.second;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof Fraction) {
            final Fraction other = (Fraction)obj;
            // Compares raw fields, so 1/2 and 2/4 are not equal.
            if (this.first == other.first && this.second == other.second) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // For example, 3 and 4 print as "3/4".
        return this.first + "/" + this.second;
    }
}
