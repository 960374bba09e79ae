/*
 * Loads tables and data from block files named /RP<n>.rp and serves entries by a packed index
 * whose bits above the low 10 choose the block and whose low 10 bits choose the entry. Every
 * accessor first calls selectBlock, which reloads only when a nonzero block differs from the
 * current one, and then masks the index. With a block in memory, entries lie back to back in
 * dataBuffer.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourceCache {
    /**
     * Block currently loaded; -1 after clearTable forces the next selectBlock to reload.
     */
    protected static int currentIndex = -1;
    protected boolean hasTableData;
    protected boolean inMemory;
    protected int[] sizes;
    protected byte[] dataBuffer;
    protected byte[] types;

    private static StringBuffer nameBuffer = new StringBuffer(8);

    /**
     * Palette bytes are swapped into the shared buffer only while createImage runs and are swapped
     * back afterwards.
     */
    public Image loadImage(int index, byte[] pal) {
        selectBlock(index);
        index &= 1023;
        byte[] bytes = getData(index);
        int offset = getOffset(index);
        GameResources.swapRegion(bytes, offset, pal);
        Image image = GameResources.createImage(bytes, offset, sizes[index]);
        GameResources.swapRegion(bytes, offset, pal);
        return image;
    }

    public byte[] getBytes(int index) {
        selectBlock(index);
        index &= 1023;
        GameResources.touch();
        byte[] data = new byte[sizes[index]];
        if (inMemory) {
            System.arraycopy(dataBuffer, getOffset(index), data, 0, data.length);
        } else
            readEntry(index, data);
        return data;
    }

    protected void readEntry(int index, byte[] buffer) {
        DataInputStream stream = openResource(resourceName(currentIndex, index));
        try {
            stream.readFully(buffer, 0, buffer.length);
        } catch (Exception x) {
            throw new RuntimeException(x.toString());
        } finally {
            try {
                stream.close();
            } catch (Exception x) {
            }
        }
    }

    public DataInputStream getStream(int index) {
        selectBlock(index);
        index &= 1023;
        return
                GameResources.newStream(getData(index), getOffset(index), sizes[index]);
    }

    /**
     * The offset is the sum of earlier sizes: sizes 10, 20 and 5 give entry 2 an offset of 30.
     * Without in-memory data the entry comes as its own array, so the offset is 0.
     */
    public int getOffset(int index) {
        selectBlock(index);
        index &= 1023;
        int offset = 0;
        if (inMemory)

            while (--index >= 0)
                offset += sizes[index];

        return offset;
    }

    public byte getType(int index) {
        selectBlock(index);
        return types[index & 1023];
    }

    public int getSize(int index) {
        selectBlock(index);
        return sizes[index & 1023];
    }

    /**
     * Returns the whole block buffer in memory mode, otherwise a fresh array holding just the
     * entry, matching getOffset's 0.
     */
    public byte[] getData(int index) {
        selectBlock(index);
        return (inMemory ? dataBuffer : getBytes(index));
    }

    public void selectBlock(int index) {
        index >>= 10;
        // Block 0 keeps the loaded table, so an index below 1024 refers to the current block.
        if (index == 0 || index == currentIndex)
            return;
        clearTable();
        if (index > 0) {
            try {
                GameResources.touch();
                DataInputStream stream = openBlock(index);
                // A missing file or failed load leaves the tables empty, yet currentIndex is still
                // set, so the block is not retried until cleared.
                if (stream != null) {
                    loadTable(stream);
                    stream.close();
                }
                GameResources.touch();
                GameResources.touch();
            } catch (Exception x) {
            }
            currentIndex = index;
        }
    }

    void onReset() {

    }

    public boolean loadTable(DataInputStream stream) {
        clearTable();
        currentIndex = 0;
        try {
            int countBytes;
            int idx = 0;
            // The shift applies to the sum, so the first byte's low bit selects 2 or 4 bytes per
            // size. Then come a char entry count, the big-endian sizes, one type byte per entry
            // and, with table data, an int length and the data itself.
            countBytes = 1 + (stream.read() & 1) << 1;
            char size = stream.readChar();
            byte[] buffer = new byte[countBytes * size];
            stream.readFully(buffer);
            sizes = new int[size];
            for (int i = 0; i < size; i++) {
                for (int j = countBytes - 1; j >= 0; j--)
                    sizes[i] |= (0xFF & buffer[idx++]) << (j << 3);
            }

            types = new byte[size];
            stream.readFully(types);

            if (hasTableData) {
                dataBuffer = new byte[stream.readInt()];
                stream.readFully(dataBuffer);
            }
        } catch (Exception x) {
            clearTable();
            return false;
        }
        return true;
    }

    public void clearTable() {
        sizes = null;
        types = null;
        dataBuffer = null;
        currentIndex = -1;
        onReset();
        GameResources.touch();
    }

    public DataInputStream openResource(String resourceName) {
        InputStream stream = getClass().getResourceAsStream(resourceName);
        return (stream != null ? new DataInputStream(stream) : null);
    }

    public DataInputStream openBlock(int index) {
        inMemory = true;
        hasTableData = true;
        return openResource(resourceName(index, -1));
    }

    protected String resourceName(int rpIndex, int partIndex) {
        return buildName(rpIndex, partIndex, null);
    }

    /**
     * Reuses one static buffer; buildName(3, 7, null) gives /RP3part7.rp, while partIndex -1 omits
     * the part and gives /RP3.rp.
     */
    protected String buildName(int rpIndex, int partIndex, String ext) {
        nameBuffer.setLength(0);
        nameBuffer.append('/');
        nameBuffer.append("RP");
        nameBuffer.append(rpIndex);
        if (partIndex != -1) {
            nameBuffer.append("part");
            nameBuffer.append(partIndex);
        }
        nameBuffer.append('.');
        if (ext == null)
            ext = "rp";
        nameBuffer.append(ext);
        return nameBuffer.toString();
    }
}
