package com.dorletec.common.cache;

/**
 * Utilities for encoding and decoding cache entries.  Just uses a timestamp header.
 */
public class CacheCodec {

    /**
     * Headers are ASCII, so byte offsets and character offsets agree.
     */
    public static boolean isExpired(String data) {
        return isExpired(data.getBytes());
    }

    /**
     * Data without a header never expires. Example: the header "0000000001000-5 " expires once the
     * clock passes 1000 + 5 * 1000 = 6000 ms.
     */
    public static boolean isExpired(byte[] data) {
        String[] pieces = splitHeader(data);
        if (pieces != null && pieces.length == 2) {
            String timestampStr = pieces[0];
            // The leading zeros come from the 13-digit padding in buildTimestampHeader.
            while (timestampStr.startsWith("0")) {
                timestampStr = timestampStr.substring(1, timestampStr.length());
            }
            // A non-numeric timestamp or expiry throws NumberFormatException to the caller.
            long timestamp = Long.valueOf(timestampStr);
            long expirationInSeconds = Long.valueOf(pieces[1]);
            return System.currentTimeMillis() > (timestamp + (expirationInSeconds * 1000));
        }
        return false;
    }

    /**
     * Prepend {@link CacheCodec#buildTimestampHeader timestamp header}
     *
     * @param expiry Lifetime in seconds
     * @param bytes Cached data
     * @return Cached data with header
     */
    public static byte[] addHeader(int expiry, byte[] bytes) {

        byte[] header = buildTimestampHeader(expiry).getBytes();
        byte[] combined = new byte[header.length + bytes.length];

        System.arraycopy(header, 0, combined, 0, header.length);
        System.arraycopy(bytes, 0, combined, header.length, bytes.length);

        return combined;
    }

    /**
     * Remove {@link CacheCodec#buildTimestampHeader timestamp header}
     *
     * @param stringWithHeader Cached data with header
     * @return Cached data without header
     */
    public static String stripHeader(String stringWithHeader) {
        if (stringWithHeader != null
                && hasHeader(stringWithHeader.getBytes())) {
            // Everything after the first space is payload, so spaces inside the payload are kept.
            return stringWithHeader.substring(stringWithHeader.indexOf(' ') + 1, stringWithHeader.length());
        }
        return stringWithHeader;
    }

    /**
     * Remove {@link CacheCodec#buildTimestampHeader timestamp header}
     *
     * @param dataWithHeader Cached data with header
     * @return Cached data without header
     */
    public static byte[] stripHeader(byte[] dataWithHeader) {
        if (hasHeader(dataWithHeader)) {
            return copyOfRange(dataWithHeader, indexOfByte(dataWithHeader, ' ') + 1, dataWithHeader.length);
        }
        return dataWithHeader;
    }

    /**
     * Check for timestamp header
     */
    public static boolean hasHeader(byte[] data) {
        // These offsets match buildTimestampHeader: '-' at index 13, and the first space after
        // index 14, so the expiry has at least one digit.
        return data != null && data.length > 15 && data[13] == '-'
                && indexOfByte(data, ' ') > 14;
    }

    /**
     * Split the header into creation timestamp and expiry in seconds
     */
    public static String[] splitHeader(byte[] data) {
        if (hasHeader(data)) {
            return new String[]{
                    new String(copyOfRange(data, 0, 13)),
                    new String(copyOfRange(data, 14, indexOfByte(data, ' ')))
            };
        }
        return null;
    }

    /**
     * Simple byte[] indexOf substitute
     */
    public static int indexOfByte(byte[] data, char c) {
        for (int i = 0; i < data.length; i++) {
            if (data[i] == c) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies a range of the array, padding with zeros past its end
     */
    public static byte[] copyOfRange(byte[] original, int from, int to) {
        int newLength = to - from;
        if (newLength < 0) throw new IllegalArgumentException(from + " > " + to);
        byte[] copy = new byte[newLength];
        // If from is past the end of original, the length here is negative and arraycopy throws.
        System.arraycopy(original, from, copy, 0,
                Math.min(original.length - from, newLength));
        return copy;
    }


    /**
     * Construct timestamp header: the current time in milliseconds, zero-padded to 13 digits,
     * followed by '-', the expiry in seconds and a space
     *
     * @return String timestamp with space at end
     */
    public static String buildTimestampHeader(int expiry) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // hasHeader and splitHeader read fixed offsets, so the timestamp must be exactly 13
        // digits.
        while (timestamp.length() < 13) {
            timestamp = "0" + timestamp;
        }

        return timestamp + "-" + expiry + " ";
    }
}
