package com.evnovan.targasystem.utils

class TSLog {
    companion object {
        // Logging output is disabled; calls are accepted and ignored.
        @JvmStatic
        fun e(tag: String?, msg: String?, tr: Throwable) {
        }

        /**
         * Unlike e, d requires a non-null message and takes no throwable.
         */
        @JvmStatic
        fun d(tag: String?, msg: String) {
        }
    }
}
