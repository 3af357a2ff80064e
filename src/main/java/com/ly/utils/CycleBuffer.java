/*
 * Fixed-size ring of the most recent elements, where each put overwrites the oldest slot and get
 * counts from there.
 */
package com.ly.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CycleBuffer<T> {

    private List<T> buffer;
    private AtomicInteger index = new AtomicInteger(0);
    private int size;

    public CycleBuffer(int size) {
        this.size = size;
        buffer = new ArrayList<T>();
        // Slots start as null so set() works by position, which also means contains(null) is true
        // until size puts have happened.
        for (int i=0; i<this.size; i++) {
            buffer.add(null);
        }
    }

    public boolean contains(T element) {
        return buffer.contains(element);
    }

    public void put(T element) {
        int pos = index.getAndAdd(1) % size;
        buffer.set(pos, element);
    }

    public T get(int idx) {
        // Offsets from the next slot to be written, so get(0) is the oldest. With size 3 after 4
        // puts, index is 4 and get(0) reads slot 1, the second put.
        idx = (index.get() + idx) % size;
        return buffer.get(idx);
    }

}
