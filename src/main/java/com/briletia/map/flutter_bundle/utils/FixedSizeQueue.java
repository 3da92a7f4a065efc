/*
 * Queue backed by a LinkedList in which only offer respects the capacity, dropping the head to
 * make room; add and addAll grow past it. isFull uses >=, so after setCapacity lowers the limit
 * the queue can hold more than capacity, and offer then removes just one head per call.
 */
package com.briletia.map.flutter_bundle.utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class FixedSizeQueue<E> implements Queue<E> {
    /**
     * Package-private, so code in this package can change the list directly, outside the capacity
     * rule.
     */
    LinkedList<E> list = new LinkedList<>();
    private int capacity;

    public FixedSizeQueue(int capacity) {
        this.capacity = capacity;
    }

    public int getCapacity() {
        return capacity;
    }

    @Override
    public boolean add(E e) {
        return list.add(e);
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        return list.addAll(c);
    }

    public boolean isFull() {
        // True at capacity 0 even when empty.
        return list.size() >= capacity;
    }

    @Override
    public void clear() {
        list.clear();
    }

    @Override
    public boolean contains(Object o) {
        return list.contains(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return list.containsAll(c);
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public E element() {
        return list.element();
    }

    public E getFirst() {
        return list.getFirst();
    }

    public E getLast() {
        return list.getLast();
    }

    @Override
    public boolean isEmpty() {
        return list.size() == 0;
    }

    @Override
    public Iterator<E> iterator() {
        return list.iterator();
    }

    @Override
    public boolean offer(E o) {
        // For example, with capacity 2 holding [a, b], offer(c) polls a and leaves [b, c]. At
        // capacity 0, polling the empty list removes nothing, so the element is still added.
        if (list.size() >= capacity) {
            list.poll();
        }
        return list.offer(o);
    }

    @Override
    public E peek() {
        return list.peek();
    }

    @Override
    public E poll() {
        return list.poll();
    }

    @Override
    public E remove() {
        return list.remove();
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return list.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return list.retainAll(c);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Object[] toArray() {
        return list.toArray();
    }

    @Override
    public boolean remove(Object o) {
        return list.remove(o);
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return list.toArray(a);
    }
}
