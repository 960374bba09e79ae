/*
 * Holds a string table read from a stream as one byte block plus a table of start offsets, and
 * decodes each entry on demand from modified UTF-8. The constructor reads a count and one length
 * per string, and packs the bytes back to back. getString, decodeInto and decodeAt use offsetAt
 * and lengthAt to find an entry's bytes, and decodeUtf then turns those bytes into chars.
 */
package unnamed;

import java.io.DataInputStream;

public class CompressedStrings {
	private static StringBuffer sharedBuffer;
	private int stringCount;
	private byte[] stringData;
	private int[] intOffsets;
	private char[] charOffsets;
	private String[] cachedStrings;

	public CompressedStrings(DataInputStream in, int size) {
		try {
			// There is one more slot than there are strings, because the table also stores the end
			// offset after the last entry.
			this.stringCount = in.readChar() + 1;
			// small tables keep their offsets as chars
			if (size <= '\uffff') {
				this.charOffsets = new char[this.stringCount];
			} else {
				this.intOffsets = new int[this.stringCount];
			}

			// The size also counts the 2-byte count and one 2-byte length per string. For example,
			// size 100 with 10 strings leaves 100 - 22 = 78 data bytes.
			this.stringData = new byte[size - (this.stringCount << 1)];
			--this.stringCount;
			int offset = 0;

			for (int index = 0; index < this.stringCount; ++index) {
				if (this.charOffsets != null) {
					this.charOffsets[index] = (char) offset;
				} else {
					this.intOffsets[index] = offset;
				}

				short length;
				// A zero length reads nothing, so the entry's start and end offsets are equal.
				if ((length = in.readShort()) > 0) {
					in.readFully(this.stringData, offset, length);
				}

				offset += length;
			}

			if (this.charOffsets != null) {
				this.charOffsets[this.stringCount] = (char) offset;
			} else {
				this.intOffsets[this.stringCount] = offset;
			}
		} catch (Exception e) {
		}

	}

	public String getString(int index) {
		String result;
		if (this.cachedStrings != null) {
			result = this.cachedStrings[index];
		} else {
			int length = this.lengthAt(index);
			StringBuffer buffer;
			// Strings of up to 128 bytes reuse one static buffer. toString copies the text out
			// before the next call clears the buffer.
			if (length <= 128) {
				if (sharedBuffer == null) {
					sharedBuffer = new StringBuffer();
				}

				buffer = sharedBuffer;
			} else {
				buffer = new StringBuffer(length);
			}

			result = this.decodeInto(index, buffer).toString();
		}

		return result;
	}

	public StringBuffer decodeInto(int index, StringBuffer buffer) {
		buffer.setLength(0);
		return this.decodeAt(index, buffer, 0);
	}

	/**
	 * Decodes at position without clearing the buffer, so callers can splice an entry into
	 * existing text. Decode errors are swallowed and leave whatever was inserted so far.
	 */
	public StringBuffer decodeAt(int index, StringBuffer buffer, int position) {
		if (this.cachedStrings != null) {
			return buffer.insert(position, this.cachedStrings[index]);
		} else {
			int offset = this.offsetAt(index);
			int length = this.lengthAt(index);

			try {
				decodeUtf(this.stringData, offset, length, buffer, position);
			} catch (Exception e) {
			}

			return buffer;
		}
	}

	private int offsetAt(int index) {
		return this.charOffsets != null ? this.charOffsets[index] : this.intOffsets[index];
	}

	private int lengthAt(int index) {
		int length;
		if (this.charOffsets != null) {
			length = this.charOffsets[index + 1] - this.charOffsets[index];
			if (this.charOffsets[0] != 0) {
				length -= 2;
			}
		} else {
			length = this.intOffsets[index + 1] - this.intOffsets[index];
			if (this.intOffsets[0] != 0) {
				length -= 2;
			}
		}

		return length;
	}

	// copies the plain ASCII prefix directly, then decodes the rest as modified UTF-8
	public static void decodeUtf(byte[] data, int start, int length, StringBuffer buffer, int position) {
		int pos = 0;

		int value;
		while (pos < length) {
			if (((value = data[start + pos] & 255) & 128) != 0) {
				break;
			}

			++pos;
			buffer.insert(position, (char) value);
			++position;
		}

		// Example: the bytes 0xC3 0xA9 take the two-byte case, giving (3 << 6) | 41 = 233. Lead
		// nibbles 8 to 11 and 15 insert char 0.
		while (pos < length) {
			value = data[start + pos] & 255;
			++pos;
			char ch = 0;
			switch (value >> 4) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					ch = (char) value;
					break;
				case 12:
				case 13:
					byte next = data[start + pos];
					++pos;
					ch = (char) ((value & 31) << 6 | next & 63);
					break;
				case 14:
					byte second = data[start + pos];
					++pos;
					byte third = data[start + pos];
					++pos;
					ch = (char) ((value & 15) << 12 | (second & 63) << 6 | (third & 63) << 0);
			}

			buffer.insert(position, ch);
			++position;
		}

	}
}
