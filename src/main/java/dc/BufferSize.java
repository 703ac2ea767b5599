package dc;

public abstract class BufferSize {

    public final int size;

    /**
     * Gets the size of the buffer.
     *
     * @return the size of the buffer
     */
    public int size() {
        return size;
    }

    /**
     * Construct an instance with a size of 1024.
     */
    public BufferSize() {
        // The default size is 1024.
        this(1024);
    }


    /**
     * Construct an instance with the given buffer size.
     *
     * @param size the size
     */
    public BufferSize(int size) {
        // Not validated, so zero or negative sizes are stored as given.
        this.size = size;
    }
}
