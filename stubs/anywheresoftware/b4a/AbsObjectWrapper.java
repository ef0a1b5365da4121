// Stand-in for the B4J runtime's AbsObjectWrapper: a wrapper around one object.
package anywheresoftware.b4a;

public abstract class AbsObjectWrapper<T> {
	private T object;

	public static AbsObjectWrapper<?> ConvertToWrapper(AbsObjectWrapper<?> wrapper, Object o) {
		if (o instanceof AbsObjectWrapper) o = ((AbsObjectWrapper<?>) o).getObjectOrNull();
		((AbsObjectWrapper<Object>) wrapper).setObject(o);
		return wrapper;
	}

	public void setObject(T o) {
		object = o;
	}

	/** The wrapped object; throws when the wrapper was not initialized. */
	public T getObject() {
		if (object == null) throw new RuntimeException("Object should first be initialized (" + getClass().getSimpleName() + ").");
		return object;
	}

	public T getObjectOrNull() {
		return object;
	}

	public boolean IsInitialized() {
		return object != null;
	}

	@Override
	public String toString() {
		return String.valueOf(object);
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof AbsObjectWrapper) return object == ((AbsObjectWrapper<?>) o).object;
		return object == o;
	}

	@Override
	public int hashCode() {
		return object == null ? 0 : object.hashCode();
	}
}
