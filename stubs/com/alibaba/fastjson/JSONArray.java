// Stands in for the JSON array of the fastjson library: a list of values, parsed and written through gson (see JSON).
package com.alibaba.fastjson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class JSONArray extends JSON implements List<Object>, Cloneable, java.io.Serializable {

    private final List<Object> list;

    public JSONArray() {
        this.list = new ArrayList<Object>();
    }

    public JSONArray(int initialCapacity) {
        this.list = new ArrayList<Object>(initialCapacity);
    }

    public JSONArray(List<Object> list) {
        this.list = list;
    }

    public JSONObject getJSONObject(int index) {
        Object value = list.get(index);
        JSONObject object = castToJSONObject(value);
        if (object != value && object != null && !(value instanceof String)) {
            list.set(index, object);
        }
        return object;
    }

    public JSONArray getJSONArray(int index) {
        Object value = list.get(index);
        JSONArray array = castToJSONArray(value);
        if (array != value && array != null && !(value instanceof String)) {
            list.set(index, array);
        }
        return array;
    }

    public <T> T getObject(int index, Class<T> clazz) {
        return castToJavaObject(list.get(index), clazz);
    }

    public String getString(int index) {
        return castToString(list.get(index));
    }

    public Integer getInteger(int index) {
        return castToInt(list.get(index));
    }

    public int getIntValue(int index) {
        Integer value = castToInt(list.get(index));
        return value == null ? 0 : value;
    }

    public Long getLong(int index) {
        return castToLong(list.get(index));
    }

    public long getLongValue(int index) {
        Long value = castToLong(list.get(index));
        return value == null ? 0L : value;
    }

    public Boolean getBoolean(int index) {
        return castToBoolean(list.get(index));
    }

    public boolean getBooleanValue(int index) {
        Boolean value = castToBoolean(list.get(index));
        return value != null && value;
    }

    public <T> List<T> toJavaList(Class<T> clazz) {
        List<T> result = new ArrayList<T>(list.size());
        for (Object item : list) {
            result.add(JSON.<T>castToJavaObject(item, clazz));
        }
        return result;
    }

    public JSONArray fluentAdd(Object value) {
        list.add(value);
        return this;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return list.contains(o);
    }

    @Override
    public Iterator<Object> iterator() {
        return list.iterator();
    }

    @Override
    public Object[] toArray() {
        return list.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return list.toArray(a);
    }

    @Override
    public boolean add(Object o) {
        return list.add(o);
    }

    @Override
    public boolean remove(Object o) {
        return list.remove(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return list.containsAll(c);
    }

    @Override
    public boolean addAll(Collection<?> c) {
        return list.addAll(c);
    }

    @Override
    public boolean addAll(int index, Collection<?> c) {
        return list.addAll(index, c);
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
    public void clear() {
        list.clear();
    }

    @Override
    public Object get(int index) {
        return list.get(index);
    }

    @Override
    public Object set(int index, Object element) {
        return list.set(index, element);
    }

    @Override
    public void add(int index, Object element) {
        list.add(index, element);
    }

    @Override
    public Object remove(int index) {
        return list.remove(index);
    }

    @Override
    public int indexOf(Object o) {
        return list.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return list.lastIndexOf(o);
    }

    @Override
    public ListIterator<Object> listIterator() {
        return list.listIterator();
    }

    @Override
    public ListIterator<Object> listIterator(int index) {
        return list.listIterator(index);
    }

    @Override
    public List<Object> subList(int fromIndex, int toIndex) {
        return list.subList(fromIndex, toIndex);
    }

    @Override
    public boolean equals(Object obj) {
        return list.equals(obj);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public Object clone() {
        return new JSONArray(new ArrayList<Object>(list));
    }
}
