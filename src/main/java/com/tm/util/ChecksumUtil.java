package com.tm.util;

import android.util.Base64;

import com.tm.data.storage.TxCounters;

import java.nio.charset.StandardCharsets;

/** Hashing and the transport framing of upload records. */
public final class ChecksumUtil {
    private ChecksumUtil() {
    }

    /** 64-bit FNV-1a hash of the UTF-8 bytes. */
    public static long hash(String text) {
        long hash = 0xcbf29ce484222325L;
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            hash ^= (b & 0xff);
            hash *= 0x100000001b3L;
        }
        return hash;
    }

    /** Form in which a record is kept in the queue. */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String encoded) {
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * Puts "hdr{...}" before the payload: its length and send time when asked for, the counters
     * when given, the attempt marker, the technology and the payload's hash.
     */
    public static String addHeaders(String payload, boolean size, boolean timestamp, TxCounters counters, int attempts, int technology) {
        StringBuilder header = new StringBuilder("hdr{");
        if (size) {
            header.append("len{").append(payload.length()).append("}");
        }
        if (timestamp) {
            header.append("ts{").append(FormatUtils.formatTimestamp(System.currentTimeMillis())).append("}");
        }
        if (counters != null) {
            header.append("tx{").append(counters.number).append("|").append(counters.success).append("|")
                    .append(counters.failed).append("|").append(counters.dropped).append("}");
        }
        header.append("id{").append(Integer.toHexString(attempts)).append("}tec{").append(technology).append("}");
        header.append("crc{").append(Long.toHexString(hash(payload))).append("}}");
        return header.append(payload).toString();
    }
}
