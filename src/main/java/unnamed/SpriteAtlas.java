/*
 * Loads a packed sprite resource into parallel arrays and answers layout and drawing queries from
 * them. Parts are lists of strip entries, and strips are lists of glyph references plus a run of
 * boxes. An entry packs a 10-bit index and two signed 10-bit offsets, and strip references also
 * carry 2 transform bits. getPart and getMirrored cache TileFrame objects built from
 * computeStripBounds and computeBounds. drawPart draws a strip's glyphs, and collectStrips reports
 * the strip's boxes. In a transform, flag 4 swaps axes, flag 2 mirrors x and flag 1 mirrors y, as
 * applied by transformX and transformY.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class SpriteAtlas {
	int resourceId;
	Glyph[] parts;
	int[] partHeaders;
	int[] partIds;
	byte[] partBytes;
	int[] partFlags;
	char[] stripStarts;
	int[] stripHeaders;
	int[] stripRefs;
	int[] vertexData;
	char[] vertexFlags;
	char[] durations;
	private TileFrame[] partCache;
	private TileFrame[] mirroredCache;
	private static int[] scratch = new int[4];
	private static DataInputStream stream;

	/**
	 * Parts are passed to TileFrame with a negated index, and strips with their own index.
	 */
	TileFrame getMirrored(int index) {
		if (this.mirroredCache == null) {
			this.mirroredCache = new TileFrame[this.partCount()];
		}

		TileFrame frame;
		if ((frame = this.mirroredCache[index]) == null) {
			this.computeBounds(index, 0, scratch);
			frame = new TileFrame(this, -index, scratch);
			this.mirroredCache[index] = frame;
		}

		return frame;
	}

	public TileFrame getPart(int index) {
		if (this.partCache == null) {
			this.partCache = new TileFrame[this.stripTotal()];
		}

		TileFrame frame;
		if ((frame = this.partCache[index]) == null) {
			this.computeStripBounds(index, 0, scratch);
			frame = new TileFrame(this, index, scratch);
			this.partCache[index] = frame;
		}

		return frame;
	}

	public void computeBounds(int part, int transform, int[] out) {
		int count = this.partEntryCount(part);
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int maxY = Integer.MIN_VALUE;
		// The high 16 bits of a part header hold its first entry in partFlags, and the low 10 bits
		// hold its entry count.
		int first = this.partHeaders[part] >>> 16;

		for (int i = 0; i < count; ++i) {
			int entry = this.partFlags[first + i];
			int strip = entry >>> 22;
			int dx = entry << 10 >> 22;
			int dy = entry << 20 >> 22;
			TileFrame frame = this.getPart(strip);
			int frameX = frame.getFlipX(transform);
			int frameY = frame.getFlipY(transform);
			int x;
			int y;
			// With a transform, the entry offset is mirrored or swapped as a zero-size point
			// before the frame's flipped origin is added.
			if (transform != 0) {
				x = frameX + transformX(dx, dy, 0, 0, transform);
				y = frameY + transformY(dx, dy, 0, 0, transform);
			} else {
				x = frameX + dx;
				y = frameY + dy;
			}

			minX = Math.min(minX, x);
			minY = Math.min(minY, y);
			maxX = Math.max(maxX, x + frame.getSlotX(transform));
			maxY = Math.max(maxY, y + frame.getSlotY(transform));
		}

		out[0] = minX;
		out[1] = minY;
		// An empty list leaves Integer.MAX_VALUE in out[0] and out[1], with a width and height of
		// 0.
		out[2] = minX == Integer.MAX_VALUE && maxX == Integer.MIN_VALUE ? 0 : maxX - minX;
		out[3] = minY == Integer.MAX_VALUE && maxY == Integer.MIN_VALUE ? 0 : maxY - minY;
	}

	public void computeStripBounds(int strip, int transform, int[] out) {
		int header = this.stripHeaders[strip];
		int ref = header >>> 16;
		int end = ref + (header & 255);
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int maxY = Integer.MIN_VALUE;

		while (ref < end) {
			int entry = this.stripRefs[ref++];
			// The entry's own flags are combined with the caller's transform by XOR, so applying
			// the same flip twice cancels it.
			int flags = entry & 3 ^ transform;
			Glyph glyph = this.parts[entry >>> 22];
			int glyphX = glyph.x + (entry << 10 >> 22);
			int glyphY = glyph.y + (entry << 20 >> 22);
			int left = transformX(glyphX, glyphY, glyph.width, glyph.height, flags);
			int top = transformY(glyphX, glyphY, glyph.width, glyph.height, flags);
			int right = left + ((flags & 4) == 0 ? glyph.width : glyph.height);
			int bottom = top + ((flags & 4) == 0 ? glyph.height : glyph.width);
			minX = Math.min(minX, left);
			minY = Math.min(minY, top);
			maxX = Math.max(maxX, right);
			maxY = Math.max(maxY, bottom);
		}

		out[0] = minX;
		out[1] = minY;
		out[2] = minX == Integer.MAX_VALUE && maxX == Integer.MIN_VALUE ? 0 : maxX - minX;
		out[3] = minY == Integer.MAX_VALUE && maxY == Integer.MIN_VALUE ? 0 : maxY - minY;
	}

	public int collectStrips(int strip, int transform, int[] out, int filter) {
		int index = this.stripStarts[strip];
		// Bits 8 to 15 of the strip header hold the strip's box count, and the boxes start at
		// stripStarts.
		int end = index + (this.stripHeaders[strip] >> 8 & 255);
		int found = 0;
		int pos = 0;

		// each match writes five values: x, y, width, height, kind
		while (index < end && pos + 4 < out.length) {
			int vertex = this.vertexData[index];
			int x = vertex >> 21;
			int y = vertex << 11 >> 21;
			int width = vertex & 1023;
			char flags = this.vertexFlags[index++];
			int height = flags >> 6;
			int kind = flags & 31;
			// The index was already advanced, so skipped boxes still move the loop on. found
			// counts only the matches written, and it stops short if out fills up.
			if (filter >= 0 && kind != filter) {
				continue;
			}

			++found;
			if ((transform & 4) != 0) {
				out[pos++] = (short) transformX(x, y, width, height, transform);
				out[pos++] = (short) transformY(x, y, width, height, transform);
				int swap = width;
				width = height;
				height = swap;
			} else {
				if ((transform & 2) != 0) {
					x = -(x + width);
				}

				if ((transform & 1) != 0) {
					y = -(y + height);
				}

				out[pos++] = (short) x;
				out[pos++] = (short) y;
			}

			out[pos++] = (short) width;
			out[pos++] = (short) height;
			out[pos++] = (short) kind;
		}

		return found;
	}

	public int stripCount(int strip) {
		return this.stripHeaders[strip] >> 8 & 255;
	}

	public int partCount() {
		return this.partHeaders.length;
	}

	public int stripTotal() {
		return this.stripHeaders.length;
	}

	public int partEntryCount(int part) {
		return this.partHeaders[part] & 1023;
	}

	public void drawPart(Graphics g, int strip, int x, int y, int transform) {
		int header = this.stripHeaders[strip];
		int ref = header >>> 16;

		for (int end = ref + (header & 255); ref < end; ++ref) {
			int entry = this.stripRefs[ref];
			int dx = entry << 10 >> 22;
			int dy = entry << 20 >> 22;
			Glyph glyph;
			(glyph = this.parts[entry >>> 22]).x += dx;
			glyph.y += dy;
			glyph.draw(g, x, y, entry & 3 ^ transform);
			glyph.x -= dx;
			glyph.y -= dy;
		}

	}

	public void setParts(Glyph[] parts) {
		this.parts = parts;
	}

	SpriteAtlas() {
	}

	static SpriteAtlas load(int resourceId) {
		SpriteAtlas atlas = new SpriteAtlas();

		try {
			stream = GameResources.getStream(resourceId);
			atlas.resourceId = resourceId;
			// The first byte is read and discarded.
			stream.read();
			int value = stream.readChar();
			atlas.partHeaders = new int[value];
			atlas.partIds = new int[value];
			int entryTotal = readHeaders(atlas.partHeaders);

			for (int i = 0; i < value; ++i) {
				// Bits 10 to 15 of each part header take six bits of a signed value, and
				// partEntryCount reads only the low 10 bits as the count.
				atlas.partHeaders[i] |= (63 & readSigned()) << 10;
			}

			atlas.partBytes = new byte[entryTotal];
			atlas.partFlags = new int[entryTotal];

			for (int i = 0; i < entryTotal; ++i) {
				value = readCompact();
				atlas.partBytes[i] = (byte) value;
				// partBytes keeps the low byte of each compact value and partFlags keeps the rest,
				// before readPacked ORs in the index and offsets.
				atlas.partFlags[i] = value >> 8;
			}

			readPacked(atlas.partFlags);
			char stripCount = stream.readChar();
			atlas.stripStarts = new char[stripCount];
			atlas.stripHeaders = new int[stripCount];
			int refTotal = readHeaders(atlas.stripHeaders);
			atlas.stripRefs = new int[refTotal];
			int shift = 0;

			// every read value carries four 2-bit transform flags
			for (int i = 0; i < refTotal; ++i) {
				if (shift == 0) {
					value = readCompact();
					shift = 8;
				}

				shift -= 2;
				// Groups are taken high bits first, so 156 (binary 10 01 11 00) yields 2, 1, 3, 0.
				atlas.stripRefs[i] = 3 & value >> shift;
			}

			readPacked(atlas.stripRefs);
			int vertexTotal = 0;

			for (int i = 0; i < stripCount; ++i) {
				int count = readCompact();
				// The box count goes into bits 8 to 15, beside the reference count in the low
				// byte, and stripStarts records the running start.
				atlas.stripHeaders[i] |= count << 8;
				atlas.stripStarts[i] = (char) vertexTotal;
				vertexTotal += count;
			}

			atlas.vertexData = new int[vertexTotal];
			atlas.vertexFlags = new char[vertexTotal];
			int index = 0;

			while (index < vertexTotal) {
				// Vertex ints are built in passes: signed x in bits 21 to 31, then signed y in
				// bits 10 to 20, then width in the low bits. Height goes above bit 6 of
				// vertexFlags and kind below it.
				atlas.vertexData[index++] = readSigned() << 21;
			}

			index = 0;

			while (index < vertexTotal) {
				atlas.vertexData[index++] |= readSigned() << 21 >>> 11;
			}

			index = 0;

			while (index < vertexTotal) {
				atlas.vertexData[index++] |= readCompact();
			}

			index = 0;

			while (index < vertexTotal) {
				atlas.vertexFlags[index++] = (char) (readCompact() << 6);
			}

			index = 0;

			while (index < vertexTotal) {
				atlas.vertexFlags[index++] |= (char) readCompact();
			}

			char durationCount = stream.readChar();
			atlas.durations = new char[durationCount];

			for (int i = 0; i < durationCount; ++i) {
				atlas.durations[i] = (char) readCompact();
			}
		} catch (Exception e) {
		}

		// A read failure returns the atlas with only the arrays filled so far, and the static
		// stream is cleared in either case.
		stream = null;
		return atlas;
	}

	// 255 marks a following 16-bit value
	private static int readCompact() throws IOException {
		int value;
		return (value = stream.read()) == 255 ? stream.readChar() : value;
	}

	// -128 marks a following signed 16-bit value
	private static int readSigned() throws IOException {
		byte value;
		return (value = stream.readByte()) == -128 ? stream.readShort() : value;
	}

	/**
	 * Each header gets the running total in its high 16 bits and its own count below. For example,
	 * counts 3, 0, 2 give starts 0, 3, 3 and return 5.
	 */
	private static int readHeaders(int[] headers) throws IOException {
		int total = 0;

		for (int i = 0; i < headers.length; ++i) {
			int count = readCompact();
			headers[i] = total << 16 | count;
			total += count;
		}

		return total;
	}

	/**
	 * The stream stores all indexes, then all x offsets, then all y offsets. The shifts keep 10
	 * bits of each and place them at bits 22 to 31, 12 to 21 and 2 to 11.
	 */
	private static void readPacked(int[] values) throws IOException {
		int length = values.length;

		int i;
		for (i = 0; i < length; ++i) {
			values[i] |= readCompact() << 22;
		}

		for (i = 0; i < length; ++i) {
			values[i] |= readSigned() << 22 >>> 10;
		}

		for (i = 0; i < length; ++i) {
			values[i] |= readSigned() << 22 >>> 20;
		}

	}

	/**
	 * Example: x 3 and width 5 with flag 2 set give -8, which mirrors the span 3 to 8 onto -8 to
	 * -3.
	 */
	public static int transformX(int x, int y, int width, int height, int flags) {
		return (flags & 4) != 0 ? ((flags & 1) == 0 ? y : -(y + height)) : ((flags & 2) == 0 ? x : -(x + width));
	}

	public static int transformY(int x, int y, int width, int height, int flags) {
		return (flags & 4) != 0 ? ((flags & 2) == 0 ? x : -(x + width)) : ((flags & 1) == 0 ? y : -(y + height));
	}
}
