/*
 * Measures storage in three ways: the free and total bytes of the external and internal data
 * volumes via StatFs, the unpacked size of a zip archive found by summing its entries, and a
 * human-readable byte string. The public getters pass an Environment directory to one of two
 * private StatFs helpers, which return 0 for a null or missing path.
 */
package com.selmero.reader.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class StorageCapacityUtils {
    /**
     * 计算路径所在存储空间的可用字节数。
     *
     * @param path 要检查可用空间的路径
     * @return 返回可用空间的字节数
     */
    private static long calculateAvailableBytes(File path) {
        if (path == null || !path.exists()) {
            return 0;
        }
        StatFs stat = new StatFs(path.getPath());
        // Free bytes are free blocks times block size; for example 1000 blocks of 4096 bytes give
        // 4,096,000. getAvailableBlocksLong counts only the blocks available to apps.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /**
     * 计算路径所在存储空间的总字节数。
     *
     * @param path 要检查总空间的路径
     * @return 该存储空间的总字节数
     */
    private static long calculateTotalBytes(File path) {
        if (path == null || !path.exists()) {
            return 0;
        }
        StatFs stat = new StatFs(path.getPath());
        // Counts every block on the volume, used or not, times the block size.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    /**
     * 计算压缩包解压后的总大小
     *
     * @param zipFilePath 压缩包文件路径
     * @return 返回压缩包解压后的总大小，文件不存在或不是文件时为-1，解析失败时按原文件大小的1.3倍估算
     */
    public static long calculateUncompressedTotalSize(String zipFilePath) {
        // A null path makes the File constructor throw NullPointerException before any check runs.
        return calculateUncompressedTotalSize2(new File(zipFilePath));
    }

    /**
     * 计算压缩包解压后的总大小
     *
     * @param compressedFile 压缩包文件
     * @return 返回压缩包解压后的总大小，文件不存在或不是文件时为-1，解析失败时按原文件大小的1.3倍估算
     */
    public static long calculateUncompressedTotalSize2(File compressedFile) {
        // Missing files and directories return -1 before the archive is opened.
        if (!compressedFile.exists() || !compressedFile.isFile()) {// 非文件或不存在
            return -1;
        }
        long totalUncompressedSize = 0;
        ZipFile archiveFile = null;
        try {
            // 创建压缩文件实例
            archiveFile = new ZipFile(compressedFile);
            // 获取所有压缩条目
            Enumeration<? extends ZipEntry> entries = archiveFile.entries();
            // 遍历所有压缩条目，累加每个条目的大小
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory()) {
                    // getSize is -1 when an entry does not record its size, so such entries add
                    // nothing to the total.
                    long size = entry.getSize();
                    // 检查大小是否有效，-1视为未知大小
                    if (size != -1) {
                        totalUncompressedSize += size;
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure replaces the partial sum with the estimate; for example a 10,000-byte
            // archive gives 13,000.
            e.printStackTrace();
            // 若解析失败，默认按照原压缩包的1.3倍计算
            totalUncompressedSize = (long) (compressedFile.length() * 1.3f);
        } finally {
            // 关闭压缩文件
            if (archiveFile != null) {
                try {
                    // Closing runs whether the scan succeeded or not; a close failure is only
                    // printed and does not change the result.
                    archiveFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 返回总解压后大小
        return totalUncompressedSize;
    }

    /**
     * 格式化字节数
     */
    public static String formatBytes(long bytes) {
        // Zero and negative counts both give "0 B".
        if (bytes <= 0) return "0 B";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = 0;
        double size = bytes;

        // Divides by 1024 until the value is below 1024 or the unit reaches TB. For example 1536
        // bytes gives 1.5 and "1.50 KB", and 2^50 bytes stops at TB as "1024.00 TB".
        while (size >= 1024 && digitGroups < units.length - 1) {
            size /= 1024;
            digitGroups++;
        }

        // String.format uses the default locale, so the decimal separator can be a comma on some
        // devices.
        return String.format("%.2f %s", size, units[digitGroups]);
    }

    /**
     * 公有存储空间总字节数
     *
     * @return 公有存储空间总字节数
     */
    public static long getExternalTotalBytes() {
        return calculateTotalBytes(Environment.getExternalStorageDirectory());
    }

    /**
     * 公有存储空间可用字节数。
     *
     * @return 返回公有存储空间可用字节数
     */
    public static long getExternalAvailableBytes() {
        return calculateAvailableBytes(Environment.getExternalStorageDirectory());
    }

    /**
     * 内部数据存储空间总字节数。
     *
     * @return 内部存储空间总字节数
     */
    public static long getInternalTotalBytes() {
        return calculateTotalBytes(Environment.getDataDirectory());
    }

    /**
     * 内部数据存储空间可用字节数。
     *
     * @return 内部存储空间可用字节数
     */
    public static long getInternalAvailableBytes() {
        return calculateAvailableBytes(Environment.getDataDirectory());
    }
}
