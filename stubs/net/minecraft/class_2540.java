/*
 * Packet buffer whose writers and readers pair up, so values must be read back in the order they
 * were written.
 */
package net.minecraft;

// Stand-in for Minecraft's packet buffer (class_2540); not the game's code, only what ssc-extras uses.
// A Netty ByteBuf over the parent's bytes with its own indexes. Wire forms: var-ints in 7-bit groups,
// strings as var-int byte length + UTF-8, UUIDs as two longs, enums by ordinal, collections as size + items,
// NBT as type-tagged binary (type byte, then per type: compound = entries of type, name, payload until 0).

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.IntFunction;

public class class_2540 extends DuplicatedByteBuf {
	public class_2540(ByteBuf parent) { super(parent); }

	public class_2540 method_10804(int value) {
		while ((value & ~0x7F) != 0) {
			writeByte(value & 0x7F | 0x80);
			value >>>= 7;
		}
		writeByte(value);
		return this;
	}

	public int method_10816() {
		int value = 0;
		for (int shift = 0; ; shift += 7) {
			if (shift >= 35) throw new IllegalStateException("VarInt too big");
			byte b = readByte();
			value |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) return value;
		}
	}

	public class_2540 method_10797(UUID uuid) { writeLong(uuid.getMostSignificantBits()); writeLong(uuid.getLeastSignificantBits()); return this; }
	public UUID method_10790() { return new UUID(readLong(), readLong()); }

	public class_2540 method_10788(String string, int maxLength) {
		// Too long a string throws IllegalArgumentException here, where Minecraft throws an
		// EncoderException and also limits the UTF-8 byte count to three times the maximum.
		if (string.length() > maxLength) throw new IllegalArgumentException("String too big (was " + string.length() + " characters, max " + maxLength + ")");
		byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
		method_10804(bytes.length);
		writeBytes(bytes);
		return this;
	}

	public class_2540 method_10814(String string) { return method_10788(string, 32767); }

	public String method_10800(int maxLength) {
		int length = method_10816();
		// Bad lengths raise IllegalStateException here instead of Minecraft's DecoderException.
		if (length < 0 || length > maxLength * 3 || length > readableBytes()) throw new IllegalStateException("Bad string length " + length);
		String string = toString(readerIndex(), length, StandardCharsets.UTF_8);
		readerIndex(readerIndex() + length);
		if (string.length() > maxLength) throw new IllegalStateException("String too long (" + string.length() + " > " + maxLength + ")");
		return string;
	}

	public String method_19772() { return method_10800(32767); }
	public class_2540 method_10812(class_2960 id) { return method_10814(id.toString()); }
	public class_2960 method_10810() { return new class_2960(method_19772()); }
	public class_2540 method_10817(Enum<?> value) { return method_10804(value.ordinal()); }
	public <T extends Enum<T>> T method_10818(Class<T> type) { return type.getEnumConstants()[method_10816()]; }

	public <T> void method_34062(Collection<T> collection, BiConsumer<class_2540, T> writer) {
		method_10804(collection.size());
		for (T item : collection) writer.accept(this, item);
	}

	public <T, C extends Collection<T>> C method_34068(IntFunction<C> factory, Function<class_2540, T> reader) {
		int size = method_10816();
		C collection = factory.apply(size);
		for (int i = 0; i < size; i++) collection.add(reader.apply(this));
		return collection;
	}

	public class_2540 method_10794(class_2487 nbt) {
		if (nbt == null) writeByte(0);
		else writeElement(nbt);
		return this;
	}

	public class_2487 method_10798() {
		byte type = readByte();
		if (type == 0) return null;
		if (type != 10) throw new IllegalStateException("Expected a compound, got NBT type " + type);
		return (class_2487) readElement(type);
	}

	private void writeElement(class_2520 element) {
		writeByte(element.method_10711());
		writePayload(element);
	}

	/**
	 * Lengths here are var-ints and strings plain UTF-8, while Minecraft's NBT wire form uses
	 * four-byte int sizes for lists and arrays and two-byte-length modified UTF-8 for names and
	 * strings, so these bytes do not match the game's.
	 */
	private void writePayload(class_2520 element) {
		if (element instanceof class_2487 compound) {
			for (String key : compound.method_10541()) {
				writeByte(compound.method_10540(key));
				method_10814(key);
				writePayload(compound.method_10580(key));
			}
			writeByte(0);
		} else if (element instanceof class_2499 list) {
			writeByte(list.method_10601());
			method_10804(list.size());
			for (class_2520 item : list) writePayload(item);
		} else if (element instanceof class_2519 string) {
			method_10814(string.method_10714());
		} else if (element instanceof class_2495 ints) {
			method_10804(ints.method_10588().length);
			for (int v : ints.method_10588()) writeInt(v);
		} else if (element instanceof class_2501 longs) {
			method_10804(longs.method_10615().length);
			for (long v : longs.method_10615()) writeLong(v);
		} else if (element instanceof class_2514 number) {
			Number v = number.method_10702();
			switch (number.method_10711()) {
				case 1 -> writeByte(v.byteValue());
				case 2 -> writeShort(v.shortValue());
				case 3 -> writeInt(v.intValue());
				case 4 -> writeLong(v.longValue());
				case 5 -> writeFloat(v.floatValue());
				default -> writeDouble(v.doubleValue());
			}
		} else throw new IllegalArgumentException("Cannot write NBT element " + element);
	}

	private class_2520 readElement(byte type) {
		return switch (type) {
			case 1 -> new class_2514(1, readByte());
			case 2 -> new class_2514(2, readShort());
			case 3 -> new class_2514(3, readInt());
			case 4 -> new class_2514(4, readLong());
			case 5 -> new class_2514(5, readFloat());
			case 6 -> new class_2514(6, readDouble());
			case 8 -> class_2519.method_23256(method_19772());
			case 9 -> {
				byte itemType = readByte();
				int size = method_10816();
				class_2499 list = new class_2499();
				for (int i = 0; i < size; i++) list.add(readElement(itemType));
				yield list;
			}
			case 10 -> {
				class_2487 compound = new class_2487();
				for (byte entryType = readByte(); entryType != 0; entryType = readByte()) compound.method_10566(method_19772(), readElement(entryType));
				yield compound;
			}
			case 11 -> { int[] v = new int[method_10816()]; for (int i = 0; i < v.length; i++) v[i] = readInt(); yield new class_2495(v); }
			case 12 -> { long[] v = new long[method_10816()]; for (int i = 0; i < v.length; i++) v[i] = readLong(); yield new class_2501(v); }
			default -> throw new IllegalStateException("Unknown NBT type " + type);
		};
	}
}
