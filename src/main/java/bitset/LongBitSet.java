/*
 * Stores a growable sequence of bits as a chain of 64-bit words: each node holds indices 0 to 63,
 * and its overflow node holds the rest, renumbered from zero. Every method handles an index below
 * 64 in the current word and otherwise recurses into overflow with 64 subtracted. insert and
 * remove shift all higher bits and carry bit 63 across node boundaries, so the chain acts as one
 * list. get, set, insert and remove create overflow nodes for high indices; no method frees them.
 */
package bitset;

public final class LongBitSet {
    /**
     * Bit i of this word is element i; higher elements live in overflow.
     */
    public long bits = 0L;
    public LongBitSet overflow;

    public final void clearBit(int index) {
        if (index >= 64) {
            LongBitSet next = this.overflow;
            if (next != null) {
                next.clearBit(index - 64);
            }
        } else {
            this.bits &= ~(1L << index);
        }
    }

    /**
     * Counts set bits strictly below index across the chain; e.g. bits 0b1011 with index 3 masks
     * with 0b111 and returns 2.
     */
    public final int countBitsBefore(int index) {
        LongBitSet next = this.overflow;
        if (next == null) {
            if (index >= 64) {
                return Long.bitCount(this.bits);
            }
            return Long.bitCount(this.bits & ((1L << index) - 1));
        }
        if (index < 64) {
            return Long.bitCount(this.bits & ((1L << index) - 1));
        }
        // All 64 bits of this word lie below the index, so they are counted whole.
        return next.countBitsBefore(index - 64) + Long.bitCount(this.bits);
    }

    public final void ensureOverflow() {
        if (this.overflow == null) {
            this.overflow = new LongBitSet();
        }
    }

    /**
     * Reading a high index allocates empty overflow nodes, so get is not free of side effects.
     */
    public final boolean get(int index) {
        if (index >= 64) {
            ensureOverflow();
            return this.overflow.get(index - 64);
        }
        return (this.bits & (1L << index)) != 0;
    }

    public final void insert(int index, boolean insertedValue) {
        if (index >= 64) {
            ensureOverflow();
            this.overflow.insert(index - 64, insertedValue);
        } else {
            long currentBits = this.bits;
            // Captured before the shift below, which drops bit 63.
            boolean lastBitSet = (currentBits & 0x8000000000000000L) != 0;
            long mask = (1L << index) - 1;
            // Keeps the bits below index and moves the rest up one place; e.g. bits 0b101 with
            // insert(1, true) gives 0b1001, then set(1) gives 0b1011.
            this.bits = ((currentBits & ~mask) << 1) | (currentBits & mask);
            if (insertedValue) {
                set(index);
            } else {
                clearBit(index);
            }
            // Carries the spilled bit into the next node; with no chain and a zero spilled bit,
            // nothing is allocated.
            if (lastBitSet || this.overflow != null) {
                ensureOverflow();
                this.overflow.insert(0, lastBitSet);
            }
        }
    }

    public final boolean remove(int index) {
        if (index >= 64) {
            ensureOverflow();
            return this.overflow.remove(index - 64);
        }
        long mask = 1L << index;
        boolean value = (this.bits & mask) != 0;
        this.bits &= ~mask;
        // Bit index is cleared first, so the rotation below brings a zero into bit 63.
        long preserved = mask - 1;
        // Shift the bits above the removed one down by one place.
        this.bits = (this.bits & preserved) | Long.rotateRight(this.bits & ~preserved, 1);
        LongBitSet next = this.overflow;
        if (next != null) {
            // Pulls the next node's first bit into the top slot, then drops it from that node, so
            // the whole chain shifts down by one.
            if (next.get(0)) {
                set(63);
            }
            this.overflow.remove(0);
        }
        return value;
    }

    public final void clearAll() {
        this.bits = 0;
        LongBitSet next = this.overflow;
        if (next != null) {
            next.clearAll();
        }
    }

    public final void set(int index) {
        if (index >= 64) {
            ensureOverflow();
            this.overflow.set(index - 64);
        } else {
            this.bits |= (1L << index);
        }
    }

    @Override
    public final String toString() {
        // Higher nodes print first, separated by "xx"; toBinaryString omits leading zeros, so
        // segment widths vary.
        if (this.overflow == null) {
            return Long.toBinaryString(this.bits);
        } else {
            return this.overflow.toString() + "xx" + Long.toBinaryString(this.bits);
        }
    }
}
