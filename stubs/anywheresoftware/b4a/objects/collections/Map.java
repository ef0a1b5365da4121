// Stand-in for the B4X Map: a wrapper around an insertion-ordered map whose keys can be read by index.
package anywheresoftware.b4a.objects.collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import anywheresoftware.b4a.AbsObjectWrapper;

public class Map extends AbsObjectWrapper<Map.MyMap> {
	/** The raw map; two maps are the same only when they are the same object. */
	public static class MyMap extends LinkedHashMap<Object, Object> {
		@Override
		public boolean equals(Object o) {
			return this == o;
		}

		@Override
		public int hashCode() {
			return System.identityHashCode(this);
		}
	}

	public void Initialize() {
		setObject(new MyMap());
	}

	public Object Put(Object key, Object value) {
		return getObject().put(key, value);
	}

	public Object Get(Object key) {
		return getObject().get(key);
	}

	public Object GetDefault(Object key, Object defaultValue) {
		MyMap m = getObject();
		return m.containsKey(key) ? m.get(key) : defaultValue;
	}

	public boolean ContainsKey(Object key) {
		return getObject().containsKey(key);
	}

	public void Clear() {
		getObject().clear();
	}

	public int getSize() {
		return getObject().size();
	}

	public Object GetKeyAt(int index) {
		return at(getObject().keySet().iterator(), index);
	}

	public Object GetValueAt(int index) {
		return at(getObject().values().iterator(), index);
	}

	private static Object at(Iterator<Object> it, int index) {
		if (index < 0) throw new IndexOutOfBoundsException("Index: " + index);
		for (int i = 0; i < index; i++) it.next();
		return it.next();
	}

	/** A snapshot of the keys in insertion order. */
	public List Keys() {
		List l = new List();
		l.setObject(new ArrayList<Object>(getObject().keySet()));
		return l;
	}
}
