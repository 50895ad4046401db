package net.minecraft;

// Stand-in for Minecraft's defaulted list (class_2371); not the game's code, only what ssc-extras uses.
// A fixed-size list whose slots hold the default value until set; clear() refills it with the default.

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class class_2371<E> extends AbstractList<E> {
	private final List<E> delegate;
	private final E initialElement;

	private class_2371(List<E> delegate, E initialElement) { this.delegate = delegate; this.initialElement = initialElement; }

	@SuppressWarnings("unchecked")
	public static <E> class_2371<E> method_10213(int size, E defaultValue) {
		Objects.requireNonNull(defaultValue);
		Object[] values = new Object[size];
		Arrays.fill(values, defaultValue);
		return new class_2371<>(Arrays.asList((E[]) values), defaultValue);
	}

	public static <E> class_2371<E> method_10211() { return new class_2371<>(new ArrayList<>(), null); }
	public E get(int index) { return delegate.get(index); }
	public E set(int index, E element) { return delegate.set(index, Objects.requireNonNull(element)); }
	public void add(int index, E element) { delegate.add(index, Objects.requireNonNull(element)); }
	public E remove(int index) { return delegate.remove(index); }
	public int size() { return delegate.size(); }

	public void clear() {
		if (initialElement == null) super.clear();
		else for (int i = 0; i < size(); i++) set(i, initialElement);
	}
}
