/*
 * Keeps the helpers in the order given plus a copy sorted by range start. a(int) finds the helper
 * covering a position by binary search over the sorted copy. a(List) rebuilds both lists together,
 * so lookups reflect only its latest call.
 */
package com.alibaba.android.vlayout;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class j extends e {

    // helpers sorted by range start, searched by position
    @NonNull
    private List<a_2> a = new LinkedList<>();
    // helpers in the order they were set
    @NonNull
    private List<d> b = new LinkedList<>();
    /**
     * Sorts by range start, ascending. The binary search in a(int) depends on this order.
     */
    @NonNull
    private Comparator<a_2> c = new Comparator<a_2>() {
        @Override
        public int compare(a_2 lhs, a_2 rhs) {
            return lhs.a() - rhs.a();
        }
    };

    @Override
    public Iterator<d> iterator() {
        return Collections.unmodifiableList(b).iterator();
    }

    @Override
    protected Iterable<d> b() {
        // The list iterator is created once per call of b(), so the returned Iterable walks the
        // helpers from last to first in a single pass.
        final ListIterator<d> reverseIterator = b.listIterator(b.size());
        return new Iterable<d>() {
            @Override
            public Iterator<d> iterator() {
                return new Iterator<d>() {
                    @Override
                    public d next() { return previousHelper();         }
                    @Override
                    public boolean hasNext() {return reverseIterator.hasPrevious(); }
                    public d previousHelper() {return reverseIterator.previous();   }
                    @Override
                    public void remove() {reverseIterator.remove();}
                };
            }
        };
    }

    @Override
    public void a(@Nullable List<d> helpers) {
        // Null leaves no helpers. Otherwise the new list replaces the old one rather than merging
        // with it.
        b.clear();
        a.clear();
        if (helpers != null) {
            for (d helper : helpers) {
                b.add(helper);
                a.add(new a_2(helper));
            }
            Collections.sort(a, c);
        }
    }

    @NonNull
    @Override
    protected List<d> a() {
        return Collections.unmodifiableList(b);
    }

    // binary search for the helper whose range contains the position
    @Nullable
    @Override
    public d a(int position) {
        d helper = null;
        int helperSize = a.size();
        if(helperSize==0)return helper;
        int start = 0;
        int end = helperSize - 1;
        a_2 desHolder = null;
        // Assumes ranges do not overlap. With ranges [0,4], [5,9], [10,14] and position 12, middle
        // 1 ends at 9 < 12, so start becomes 2. Middle 2 then covers 12 and is returned. A
        // position in a gap ends the loop with null.
        while(start<=end){
            final int middle = (start + end) / 2;
            a_2 holder = a.get(middle);
            int holderStart = holder.a();
            int holderEnd = holder.b();
            if(holderStart>position){
                end = middle - 1;
            }else if(holderEnd<position){
                start = middle + 1;
            }else if(holderStart<=position && holderEnd>=position){
                desHolder = holder;
                break;
            }
        }
        return desHolder==null?null:desHolder.a;
    }

    static class a_2 {
        d a;

        a_2(d layoutHelper) {
            this.a = layoutHelper;
        }

        /**
         * The start bound is cast to Integer, so the wrapped helper's range must hold Integer
         * values.
         */
        public int a() {
            return (Integer) a.a().a();
        }

        public int b() {
            return (Integer) a.a().b();
        }
    }
}
