package com.android.metadata.attributes;

/**
 * A pair of longs kept exactly as given, never reduced.
 */
public class Fraction {
    private final long numerator;
    private final long denominator;

    public Fraction(final long numerator, final long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public long getNumerator() {
        return this.numerator;
    }

    public long getDenominator() {
        return this.denominator;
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
            if (this.numerator == other.numerator && this.denominator == other.denominator) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // For example, 3 and 4 print as "3/4".
        return this.numerator + "/" + this.denominator;
    }
}
