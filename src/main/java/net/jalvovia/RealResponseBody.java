/*
 * Exposes an okio Buffer as an OkHttp ResponseBody with a fixed media type and length. Each
 * accessor returns exactly what the constructor stored, so the declared length is never compared
 * with the buffer's real size.
 */
package net.jalvovia;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

public final class RealResponseBody extends ResponseBody {
        public final long contentLengthValue;
        public final MediaType contentTypeValue;
        public final BufferedSource sourceValue;

        /**
         * The Buffer itself is kept as the BufferedSource, so reading the body drains this same
         * buffer.
         */
        public RealResponseBody(MediaType contentType, long contentLength, Buffer source) {
            this.contentTypeValue = contentType;
            this.contentLengthValue = contentLength;
            this.sourceValue = source;
        }

        @Override
        public final long contentLength() {
            return contentLengthValue;
        }

        @Override
        public final MediaType contentType() {
            return contentTypeValue;
        }

        @Override
        public final BufferedSource source() {
            return sourceValue;
        }
    }
