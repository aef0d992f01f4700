/*
 * Plain holder describing a file: its modification time text, path, total size and bytes written
 * so far; toString prints all four.
 */
package app.download2;

public class FileData {
    // 最后更改时间
    public String lastModified;
    // 文件路径
    public String filePathName;
    public int fileSize;
    public int fileWriteLength;

    @Override
    public String toString() {
        return "DATA_ON_FILE{" +
                "lastModified='" + lastModified + '\'' +
                ", filePathName='" + filePathName + '\'' +
                ", fileSize=" + fileSize +
                ", fileWriteLength=" + fileWriteLength +
                '}';
    }
}
