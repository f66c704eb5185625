/*
 * Computes where ad slots fall in a list that mixes ads with content. Slots start at firstIndex,
 * recur every interval + 1 positions, and at most limit of them are used. skipForward adds a slot
 * count to a position, and itemsAfter subtracts one.
 */
package com.norlavan.paging;

public class Pager {
    protected int interval;
    protected int limit;
    protected int offset = 0;

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }


    public int countBetween(int first, int last) {
        // A zero first argument or a zero interval returns 0, which also prevents the division
        // below from dividing by zero.
        if (first == 0 || getInterval() == 0) {
            return 0;
        }
        int physicallyPossibleCount = Math.max(0, last > 0 && last >= firstIndex() + 1 ? (last - firstIndex()) / getInterval() + 1 : 0);
        return Math.min(Math.min(first, physicallyPossibleCount), getLimit());
    }

    public int skipForward(int index, int adCount) {
        // Example: offset 2, interval 4, limit 3, index 10 and adCount 5 give (10 - 2) / 4 + 1 =
        // 3, capped at 5 and then at 3, so the result is 13.
        int physicallyPossibleCount = index >= firstIndex() && getInterval() > 0 ? (index - firstIndex()) / getInterval() + 1 : 0;
        physicallyPossibleCount = Math.max(0, Math.min(physicallyPossibleCount, adCount));
        return index + Math.min(physicallyPossibleCount, getLimit());
    }

    public int itemsAfter(int last, int adsBefore, int adCount) {
        int adsCount = countBetween(adsBefore, adCount);
        adsCount = Math.min(indexOfPage(last) + 1, adsCount);
        return last - adsCount;
    }

    public boolean isValidSlot(int index, int adCount) {
        return isAligned(index) && isInRange(index, adCount);
    }

    public int indexOfPage(int index) {
        // With offset 2 and interval 4, positions 2 to 6 are page 0 and 7 to 11 are page 1;
        // positions before 2 give -1.
        return index >= firstIndex() ? (index - firstIndex()) / (getInterval() + 1) : -1;
    }

    public boolean isAligned(int index) {
        return (index - firstIndex()) % (getInterval() + 1) == 0;
    }

    public int firstIndex() {
        return getOffset() > 0 ? getOffset() : 0;
    }

    public boolean isInRange(int index, int adCount) {
        boolean result = false;
        if (adCount == 0) {
            return false;
        }
        int pageIndex = indexOfPage(index);
        if (index >= firstIndex() && pageIndex >= 0 && pageIndex < getLimit() && pageIndex < adCount) {
            result = true;
        }
        return result;
    }
}
