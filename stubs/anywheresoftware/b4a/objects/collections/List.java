// Stand-in for the B4X List: a wrapper around a java.util.List.
package anywheresoftware.b4a.objects.collections;

import java.util.ArrayList;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class List extends AbsObjectWrapper<java.util.List<Object>> implements BA.IterableList {
	public void Initialize() {
		setObject(new ArrayList<Object>());
	}

	/** Holds exactly the items of the given List (or java.util.List); the items are shared. */
	@SuppressWarnings("unchecked")
	public void Initialize2(Object list) {
		if (list instanceof AbsObjectWrapper) list = ((AbsObjectWrapper<?>) list).getObject();
		setObject((java.util.List<Object>) list);
	}

	public void Add(Object item) {
		getObject().add(item);
	}

	public void AddAll(List other) {
		getObject().addAll(new ArrayList<Object>(other.getObject()));
	}

	public void Clear() {
		getObject().clear();
	}

	public Object Get(int index) {
		return getObject().get(index);
	}

	public int getSize() {
		return getObject().size();
	}

	public int IndexOf(Object item) {
		return getObject().indexOf(item);
	}

	public void RemoveAt(int index) {
		getObject().remove(index);
	}

	/** Sorts numbers by value and everything else by its text. */
	public void Sort(boolean ascending) {
		// The B4X List expects its items to be all numbers or all strings. This stub also takes
		// mixed items and compares a number with anything else by its text.
		getObject().sort((a, b) -> {
			int c = a instanceof Number && b instanceof Number ? Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue())
					: BA.ObjectToString(a).compareTo(BA.ObjectToString(b));
			return ascending ? c : -c;
		});
	}
}
