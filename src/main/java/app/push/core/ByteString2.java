/*
 * Immutable byte sequence: the factories and toByteArray copy, so no caller shares the internal
 * array, and equals compares contents byte by byte.
 */
package app.push.core;

public final class ByteString2 {
	private final byte[] data;
	private volatile int hash;
	public static final ByteString2 EMPTY = new ByteString2(new byte[0]);

	private ByteString2(byte[] array) {
		this.hash = 0;
		this.data = array;
	}

	public static ByteString2 of(byte[] array) {
		return ofRange(array, 0, array.length);
	}

	/**
	 * An out-of-range offset or length, or a negative length, throws from the allocation or the
	 * copy.
	 */
	public static ByteString2 ofRange(byte[] array, int offset, int length) {
		final byte[] copy = new byte[length];
		System.arraycopy(array, offset, copy, 0, length);
		return new ByteString2(copy);
	}

	public int size() {
		return this.data.length;
	}

	public byte[] toByteArray() {
		final int length = this.data.length;
		final byte[] array = new byte[length];
		System.arraycopy(this.data, 0, array, 0, length);
		return array;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof ByteString2) {
			final ByteString2 other = (ByteString2) obj;
			final byte[] data = this.data;
			final int length = data.length;
			final byte[] data2 = other.data;
			if (length == data2.length) {
				for (int i = 0, length2 = data.length; i < length2; ++i) {
					if (data[i] != data2[i]) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Zero marks the hash as not yet computed, so a computed zero becomes 1; the empty
		// sequence starts from length 0, has no bytes, and caches 1.
		int hash = this.hash;
		if (hash == 0) {
			hash = this.data.length;
			for (byte b : this.data) {
				// Bytes are added as signed values, so 0xFF contributes -1.
				hash = hash * 31 + b;
			}
			if (hash == 0) {
				hash = 1;
			}
			this.hash = hash;
		}
		return hash;
	}
}
