/*
 * Progress payload: declared body length and the bytes received in one read.
 */
package app.download2;

public class RecvData {
    public int contentLength;
    public int recvLength;

    @Override
    public String toString() {
        return "DATA_ON_RECV{" +
                "contentLength=" + contentLength +
                ", recvLength=" + recvLength +
                '}';
    }
}
