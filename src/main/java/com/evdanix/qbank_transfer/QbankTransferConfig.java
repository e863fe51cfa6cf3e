package com.evdanix.qbank_transfer;

/** The values the question bank's pages take: which list a page shows and where it was opened from. */
public class QbankTransferConfig {

    public static class ListType {
        /** The wrong questions. */
        public static String wrong() {
            return "wrong";
        }

        /** The favourite questions. */
        public static String collect() {
            return "collect";
        }
    }

    public static class Source {
        /** Opened from a class's question lists. */
        public static String value() {
            return "ai_class";
        }
    }
}
