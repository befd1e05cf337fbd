package text;

public abstract class ByteMerger {

    /**
     * Returns first followed by second in one new array.
     */
    public static byte[] merge(byte[] first, byte[] second) {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }
}
