/*
 * Packs files, folders, strings and byte arrays into zip or gzip form, and unpacks zip archives to
 * disk, to memory or to a string. Extraction goes one of two ways: random access through ZipFile
 * (the unZip* statics and the plugin readers), or a single forward pass through ZipInputStream
 * (unzip, unzipForPlugin, unzipStreamToPath, unzipFileToStr, unzipFileByReg, unzipFileToFile).
 * Where an output path is built from an entry name, leavesBaseDir is checked first and entries
 * with a ".." segment are skipped. The instance methods unzip, unzipForPlugin and
 * unzipStreamToPath clear and refill mZipFiles with the absolute paths they wrote. getFileList
 * exposes that list, so read it after one of those calls and before the next call on the same
 * instance. Several extractors rebuild output paths by turning 8859_1 bytes back into GB2312 text.
 */
package com.selmero.reader.util;

import android.util.Log;

import app.plugin.PluginPaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class Zip {
  /**
   * Chunk size for every ZipInputStream read loop here; zipFile and zipFiles use half of it, 4096,
   * both for their read buffer and for the BufferedOutputStream.
   */
  public static final int BUF_SIZE = 8192;
  /**
   * Shared by unzip, unzipForPlugin and unzipStreamToPath: each clears it first, then adds one
   * absolute path per regular file written, so it only ever holds the most recent call's output.
   */
  ArrayList<String> mZipFiles = new ArrayList<String>();
  public static final String TagID = "Zip";

  public Zip() {

  }

  /**
   * Maps the platform separator to '/', splits on '/', and reports true only if some segment is
   * exactly "..". For example, "a/../b" gives ["a", "..", "b"] and returns true, while "a..b/c"
   * returns false because "a..b" is not "..". A null name returns false.
   */
  private static boolean leavesBaseDir(String entryName) {
    if (entryName == null) {
      return false;
    }
    for (String part : entryName.replace(File.separatorChar, '/').split("/")) {
      if ("..".equals(part)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The ZipFile stays open while the caller reads the returned enumeration. If opening fails, the
   * exception is swallowed and null is returned.
   */
  public static final Enumeration<?> getEntries(File zipFile) throws IOException {
    ZipFile zip = null;
    try {
      zip = new ZipFile(zipFile);
      return zip.entries();
    } catch (Exception e) {
      // zip is non-null here only if the constructor succeeded and entries() then threw. A failed
      // open leaves it null, and the method falls through to return null.
      if (zip != null) {
        zip.close();
      }
    }
    return null;
  }

  public static final String getEntryName(ZipEntry zipEntry) throws UnsupportedEncodingException {
    // Encodes the name as GB2312 bytes and decodes them as 8859_1, giving one char per byte.
    // Characters GB2312 cannot map become the encoder's replacement byte before this step.
    return new String(zipEntry.getName().getBytes("GB2312"), "8859_1");
  }

  /**
   * If the archive cannot be opened, getEntries returns null and the resulting
   * NullPointerException lands in the catch, so an empty list is returned. A failure partway keeps
   * the names gathered so far.
   */
  public static final ArrayList<String> getEntriesNames(File zipFile) {
    ArrayList<String> entriesNames = new ArrayList<String>();
    try {
      Enumeration<?> zipEnum = getEntries(zipFile);
      while (zipEnum.hasMoreElements()) {
        ZipEntry zipEntry = (ZipEntry) zipEnum.nextElement();
        String name = getEntryName(zipEntry);
        // The 8859_1 view from getEntryName is turned back into GB2312 here, as the unzip
        // methods do.
        entriesNames.add(new String(name.getBytes("8859_1"), "GB2312"));
      }
    } catch (Exception e) {
      // 出错时返回已读取的部分
    }
    return entriesNames;
  }

  /**
   * Writes a flat archive: each path that FileUtil.isExist accepts becomes one entry named by
   * FileUtil.getName. Two paths that give the same entry name make putNextEntry throw
   * ZipException, which propagates to the caller.
   */
  public static void ZipFiles(List<String> filePathList, String zipFileString) throws Exception {
    ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(zipFileString));
    // Becomes true after the first entry is fully copied. It decides whether the finished archive
    // is kept or deleted.
    boolean suc = false;
    for (int i = 0; i < filePathList.size(); i++) {
      String path = (String) filePathList.get(i);
      if (FileUtil.isExist(path) && path != null) {
        String pathName = FileUtil.getName(path);
        if (pathName != null) {
          ZipEntry zipEntry = new ZipEntry(pathName);
          FileInputStream inZip = new FileInputStream(path);
          outZip.putNextEntry(zipEntry);
          int len = 0;
          byte[] buffer = new byte[4096];
          while ((len = inZip.read(buffer)) != -1) {
            outZip.write(buffer, 0, len);
          }
          outZip.closeEntry();
          inZip.close();
          suc = true;
        }
      }
    }
    // The archive file exists on disk even when no entry was added. That is why it is deleted, and
    // a bare Exception thrown, when suc stayed false.
    outZip.finish();
    outZip.close();
    if (!suc) {
      FileUtil.delete(zipFileString);
      throw new Exception();
    }
  }

  /**
   * Recursive worker for zipFolder. srcRootDir ends with a separator and is never part of an entry
   * name; file is the relative path and is used directly as the entry name. For example,
   * srcRootDir "/d/" and file "books/a.txt" read /d/books/a.txt into entry "books/a.txt".
   */
  private static void ZipFiles(String srcRootDir, String file, ZipOutputStream zos) throws IOException {
    Log.v("XZip", "ZipFiles(String, String, ZipOutputStream)");
    if (zos == null)
      return;

    File srcFile = new File(srcRootDir + file);
    if (srcFile.isFile()) {
      ZipEntry ze = new ZipEntry(file);
      FileInputStream fis = new FileInputStream(srcFile);
      zos.putNextEntry(ze);
      int len = 0;
      byte[] buffer = new byte[4096];
      while ((len = fis.read(buffer)) != -1) {
        zos.write(buffer, 0, len);
      }
      fis.close();
    } else {
      String fileList[] = srcFile.list();
      if (fileList.length <= 0) {
        // An empty directory still gets an entry whose name ends in the separator, such as
        // "books/empty/", so it exists in the archive. A non-empty directory gets no entry of its
        // own.
        String emptyDir = file + java.io.File.separator;
        zos.putNextEntry(new ZipEntry(emptyDir));
        zos.closeEntry();
      }
      // 如果是文件夹的话需要递归
      for (int i = 0; i < fileList.length; i++) {
        ZipFiles(srcRootDir, file + java.io.File.separator + fileList[i], zos);
      }
    }
    // Runs after both branches. For a directory it closes whatever entry is open at that point;
    // ZipOutputStream.closeEntry does nothing when no entry is open.
    zos.closeEntry();
  }

  /**
   * Inflates the whole gzip payload into memory in 1024-byte steps. Input that is not gzip, or is
   * truncated, throws inside the try, so the method prints the trace and returns null rather than
   * partial bytes.
   */
  public static byte[] unGZip(byte[] data) {
    byte[] b = null;
    try {
      ByteArrayInputStream bis = new ByteArrayInputStream(data);
      GZIPInputStream gzip = new GZIPInputStream(bis);
      byte[] buf = new byte[1024];
      int num = -1;
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      while ((num = gzip.read(buf, 0, buf.length)) != -1) {
        baos.write(buf, 0, num);
      }
      b = baos.toByteArray();
      baos.flush();
      baos.close();
      gzip.close();
      bis.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return b;
  }

  /**
   * 将zip文件中的指定的文件解压到指定目录
   */
  public static final boolean unZipDirFile(String zipFileName, String extPlace, String extName) {
    File zipFile = new File(zipFileName);
    File extFile = new File(extPlace);
    if (!extFile.exists()) {
      extFile.mkdirs();
    }
    ZipFile zipfile;
    try {
      zipfile = new ZipFile(zipFile);
    } catch (ZipException e) {
      e.printStackTrace();
      return false;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    boolean result = true;
    ArrayList<File> newfiles = new ArrayList<File>();

    // Normalizes extName so that "images" and "images/" both match directory names such as
    // "book/images/".
    if (!extName.endsWith("/")) {
      extName = extName + "/";
    }
    // dirUp starts as the bare extName. It becomes a directory entry's full name once one ending
    // in extName is seen, and then only files whose names contain dirUp are written. Example: with
    // extName "images", the entry "book/images/" sets dirUp to "book/images/"; "book/images/p.png"
    // is extracted and "book/text/a.txt" is skipped.
    String dirUp = extName;
    for (Enumeration<?> entries = zipfile.entries(); entries.hasMoreElements();) {
      ZipEntry entry = (ZipEntry) entries.nextElement();
      try {
        InputStream in = zipfile.getInputStream(entry);
        final String entryName = entry.getName();
        // Drops everything up to and including the first '/', so "root/sub/a.txt" lands at
        // extPlace/sub/a.txt. A name without '/' gives indexOf -1 + 1 = 0, which keeps it whole.
        String dirPath = entryName.substring(entryName.indexOf('/') + 1);
        if (leavesBaseDir(dirPath)) {
          continue;
        }
        String path = extPlace + java.io.File.separator + dirPath;
        // Each char of the full path, extPlace included, is encoded as one 8859_1 byte and the
        // bytes are read as GB2312. Chars outside 8859_1 become '?' in the first step.
        String outpath = new String(path.getBytes("8859_1"), "GB2312");
        FileUtil.createDirWithFile(outpath);
        File out = new File(outpath);
        if (entry.isDirectory()) {
          if (entryName.endsWith(extName)) {
            dirUp = entryName;
          }
        } else {
          int indexDir = entryName.indexOf(dirUp);
          if (indexDir < 0) {
            continue;
          }
          System.out.println(entryName + "  " + dirUp);
          java.io.OutputStream outs = new java.io.BufferedOutputStream(new java.io.FileOutputStream(out));
          byte[] buffer = new byte[4096];
          int readLen = 0;
          while ((readLen = in.read(buffer)) > 0) {
            outs.write(buffer, 0, readLen);
          }
          newfiles.add(out);
          in.close();
          outs.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        result = false;
        break;
      }
    }

    // The rollback deletes only the files this call wrote. Directories created along the way stay
    // in place.
    if (!result) {
      int size = newfiles.size();
      for (int i = 0; i < size; i++) {
        File f = (File) newfiles.get(i);
        if (f.exists()) {
          f.delete();
        }
      }
    }

    try {
      zipfile.close();
    } catch (java.io.IOException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * 将zip文件中的指定的文件解压到指定目录，只保留文件名
   */
  public static final boolean unZipDirFile(File zipFile, String extPlace, String extName) {
    File extFile = new File(extPlace);
    if (!extFile.exists()) {
      extFile.mkdirs();
    }
    ZipFile zipfile;
    try {
      zipfile = new ZipFile(zipFile);
    } catch (ZipException e) {
      e.printStackTrace();
      return false;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    boolean result = true;
    ArrayList<File> newfiles = new ArrayList<File>();

    if (!extName.endsWith("/")) {
      extName = extName + "/";
    }
    String dirUp = extName;
    for (Enumeration<?> entries = zipfile.entries(); entries.hasMoreElements();) {
      ZipEntry entry = (ZipEntry) entries.nextElement();
      try {
        InputStream in = zipfile.getInputStream(entry);
        final String entryName = entry.getName();
        // Output goes straight under extPlace using FileUtil.getName of the entry, with no
        // subfolders. Entries that yield the same name write to the same file, and the later one
        // wins.
        String fileName = FileUtil.getName(entryName);
        if (leavesBaseDir(fileName)) {
          continue;
        }
        String path = extPlace + File.separator + fileName;
        String outpath = new String(path.getBytes("8859_1"), "GB2312");
        File out = new File(outpath);
        // Directory entries create nothing here. They only move dirUp, using the same matching
        // rule as the String overload.
        if (entry.isDirectory()) {
          if (entryName.endsWith(extName)) {
            dirUp = entryName;
          }
        } else {
          int indexDir = entryName.indexOf(dirUp);
          if (indexDir < 0) {
            continue;
          }
          System.out.println(entryName + "  " + dirUp);
          OutputStream outs = new BufferedOutputStream(new FileOutputStream(out));
          byte[] buffer = new byte[4096];
          int readLen = 0;
          while ((readLen = in.read(buffer)) > 0) {
            outs.write(buffer, 0, readLen);
          }
          newfiles.add(out);
          FileUtil.close(in);
          FileUtil.close(outs);
        }
      } catch (IOException e) {
        e.printStackTrace();
        result = false;
        break;
      }
    }

    if (!result) {
      int size = newfiles.size();
      for (int i = 0; i < size; i++) {
        File f = (File) newfiles.get(i);
        if (f.exists()) {
          f.delete();
        }
      }
    }

    try {
      zipfile.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * 解压到zip文件所在目录，失败时删除该目录
   */
  public static final boolean unZipFile(File zipFile) {
    ZipFile zipfile;
    try {
      zipfile = new ZipFile(zipFile);
    } catch (ZipException e) {
      e.printStackTrace();
      return false;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    // The target is the archive's own parent directory, so entries land beside the zip. On failure
    // FileUtil.deleteDirectory is given that same folder, which holds the archive.
    String extPlace = zipFile.getParent();
    boolean result = true;
    for (Enumeration<?> entries = zipfile.entries(); entries.hasMoreElements();) {
      ZipEntry entry = (ZipEntry) entries.nextElement();
      try {
        // This overload checks for ".." before opening the entry stream. The other ZipFile
        // extractors open the stream first.
        if (leavesBaseDir(entry.getName())) {
          continue;
        }
        InputStream in = zipfile.getInputStream(entry);
        String path = extPlace + File.separator + entry.getName();
        String outpath = new String(path.getBytes("8859_1"), "GB2312");
        File out = new File(outpath);
        // Only the parent directory is created. For the directory entry "a/b/", the parent "a" is
        // made here, and "b" appears once a file inside it is written.
        if (!out.exists()) {
          File folder = out.getParentFile();
          if (!folder.exists()) {
            folder.mkdirs();
          }
        }
        if (entry.isDirectory()) {
          continue;
        }
        out.createNewFile();
        OutputStream outs = new BufferedOutputStream(new FileOutputStream(out));
        byte[] buffer = new byte[4096];
        int readLen = 0;
        while ((readLen = in.read(buffer)) > 0) {
          outs.write(buffer, 0, readLen);
        }
        FileUtil.close(in);
        FileUtil.close(outs);
      } catch (IOException e) {
        e.printStackTrace();
        result = false;
        break;
      }
    }
    if (!result) {
      // A failure removes the whole target directory, including files that existed there before
      // the call.
      FileUtil.deleteDirectory(new File(extPlace));
    }
    try {
      zipfile.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return result;
  }

  public static final boolean unZipFile(File zipFile, String extPlace) {

    File extFile = new File(extPlace);
    if (!extFile.exists()) {
      extFile.mkdirs();
    }
    ZipFile zipfile;
    try {
      zipfile = new ZipFile(zipFile);
    } catch (ZipException e) {
      e.printStackTrace();
      return false;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    boolean result = true;
    for (Enumeration<?> entries = zipfile.entries(); entries.hasMoreElements();) {
      ZipEntry entry = (ZipEntry) entries.nextElement();
      try {
        InputStream in = zipfile.getInputStream(entry);
        if (leavesBaseDir(entry.getName())) {
          continue;
        }
        String path = extPlace + File.separator + entry.getName();
        // Round-trips the path through the platform default charset. Unlike the other overloads,
        // it does not apply the 8859_1-to-GB2312 step.
        String outpath = new String(path.getBytes());
        File out = new File(outpath);
        if (!out.exists()) {
          File folder = out.getParentFile();
          if (!folder.exists()) {
            folder.mkdirs();
          }
        }
        if (entry.isDirectory()) {

        } else {
          out.createNewFile();
          java.io.OutputStream outs = new BufferedOutputStream(new FileOutputStream(out));
          byte[] buffer = new byte[4096];
          int readLen = 0;
          while ((readLen = in.read(buffer)) > 0) {
            outs.write(buffer, 0, readLen);
          }
          FileUtil.close(in);
          FileUtil.close(outs);
        }
      } catch (IOException e) {
        e.printStackTrace();
        result = false;
        break;
      }
    }
    if (!result) {
      // A failure removes extPlace entirely, including any content it held before this call.
      FileUtil.deleteDirectory(new File(extPlace));
    }
    try {
      zipfile.close();
    } catch (java.io.IOException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * 将zip文件中名字包含extName的文件解压到指定的临时路径
   */
  public static final ArrayList<File> unZipFile(File zipFile, String extPlace, String extName) {
    ArrayList<File> newfiles = new ArrayList<File>();
    File extFile = new File(extPlace);
    if (!extFile.exists()) {
      // mkdir creates only the last level. If the parents are missing, extPlace is not made here,
      // but folder.mkdirs below creates it along with each entry's own folders.
      extFile.mkdir();
    }
    ZipFile zipfile = null;
    try {
      zipfile = new ZipFile(zipFile);
    } catch (ZipException e) {
      e.printStackTrace();
      return newfiles;
    } catch (IOException e) {
      e.printStackTrace();
      return newfiles;
    }

    for (Enumeration<?> entries = zipfile.entries(); entries.hasMoreElements();) {
      ZipEntry entry = (ZipEntry) entries.nextElement();
      String entryName = entry.getName();
      // The test is a substring match anywhere in the path, so ".png" selects "img/a.png" and also
      // "a.png.bak".
      if (!entryName.contains(extName)) {
        continue;
      }
      if (leavesBaseDir(entryName)) {
        continue;
      }

      java.io.InputStream in = null;
      java.io.OutputStream outs = null;
      try {
        in = zipfile.getInputStream(entry);
        String path = extPlace + java.io.File.separator + entry.getName();
        String outpath = new String(path.getBytes("8859_1"), "GB2312");
        java.io.File out = new File(outpath);
        if (!out.exists()) {
          java.io.File folder = out.getParentFile();
          if (!folder.exists()) {
            folder.mkdirs();
          }
        }
        if (entry.isDirectory()) {

        } else {
          out.createNewFile();
          outs = new java.io.FileOutputStream(out);
          byte[] buffer = new byte[4096];
          int readLen = 0;
          while ((readLen = in.read(buffer)) > 0) {
            outs.write(buffer, 0, readLen);
          }
          newfiles.add(out);
        }
      } catch (IOException e) {
        // An IOException on one entry is only logged, and the loop moves on. The returned list
        // therefore holds every file that was created, including one whose copy was cut short.
        e.printStackTrace();
      } finally {
        FileUtil.close(outs);
        FileUtil.close(in);
      }
    }
    try {
      zipfile.close();
    } catch (java.io.IOException e) {
      e.printStackTrace();
    }
    return newfiles;
  }

  /**
   * Returns the live list, not a copy. The next unzip, unzipForPlugin or unzipStreamToPath call on
   * this instance clears it.
   */
  public final ArrayList<String> getFileList() {
    return this.mZipFiles;
  }

  public boolean unzip(String zipFileName, String extPlace, boolean isForce) {
    mZipFiles.clear();
    boolean result = true;
    boolean hasUnZipFile = false;

    FileInputStream fis = null;
    ZipInputStream zis = null;
    try {
      byte[] buffer = new byte[BUF_SIZE];
      ZipEntry entry = null;
      File newFile = new File(zipFileName);
      fis = new FileInputStream(newFile);
      zis = new ZipInputStream(fis);
      // getNextEntry moves the stream to the next entry's data. The inner read loop below ends at
      // that entry's boundary, not at the end of the file.
      while ((entry = zis.getNextEntry()) != null) {
        String entryName = null;
        entryName = entry.getName();
        if (leavesBaseDir(entryName)) {
          continue;
        }
        try {
          OutputStream os = null;
          File file = new File(extPlace + File.separator + entryName);
          if (!entry.isDirectory()) {
            // hasExist is read before the isForce delete, so a forced file skips the mkdirs
            // branch; its parent already exists.
            boolean hasExist = file.exists();
            // 强制替换情况
            if (isForce && hasExist) {
              file.delete();
              file.createNewFile();
            }

            if (!hasExist) {
              file.getParentFile().mkdirs();
              file.createNewFile();
            }
            os = new FileOutputStream(file);
            int readLen = -1;
            while ((readLen = zis.read(buffer, 0, BUF_SIZE)) != -1) {
              os.write(buffer, 0, readLen);
            }
            os.close();
            mZipFiles.add(file.getAbsolutePath());
          } else {
            if (!file.exists()) {
              if (!file.mkdirs())
                Logger.E("LOG", "unzipFile mkDirs Fail");
            }
          }
          // Set for directory entries too, even when mkdirs fails. Entries skipped by the ".."
          // check leave it unchanged, so an archive whose entries are all skipped, or an empty
          // one, returns false.
          hasUnZipFile = true;
        } catch (IOException ex) {
          ex.printStackTrace();
          result = false;
          // The first write failure stops the loop. Files already written stay on disk and are
          // listed in mZipFiles, but the method returns false.
          break;
        }
      }
      zis.close();
      fis.close();
    } catch (Exception ex) {
      ex.printStackTrace();
      result = false;
    }
    if (!result || !hasUnZipFile) {
      return false;
    }
    return true;

  }

  public boolean unzipForPlugin(String pluginName, String apkName, String zipFileName, String extPlace, boolean isForce) {
    mZipFiles.clear();
    boolean result = true;
    boolean hasUnZipFile = false;

    FileInputStream fis = null;
    ZipInputStream zis = null;
    try {
      byte[] buffer = new byte[BUF_SIZE];
      ZipEntry entry = null;
      File newFile = new File(zipFileName);
      fis = new FileInputStream(newFile);
      zis = new ZipInputStream(fis);
      while ((entry = zis.getNextEntry()) != null) {
        String entryName = null;
        entryName = entry.getName();

        // apk 重命名为 apkName.jar
        if (entryName.endsWith(".apk")) {
          entryName = apkName + ".jar";
        }
        // The check runs on the renamed value, so for .apk entries only apkName + ".jar" is
        // examined.
        if (leavesBaseDir(entryName)) {
          continue;
        }
        try {
          OutputStream os = null;
          File file = new File(extPlace + File.separator + entryName);
          if (!entry.isDirectory()) {
            boolean hasExist = file.exists();
            // 强制替换情况
            if (isForce && hasExist) {
              file.delete();
              file.createNewFile();
            }

            if (!hasExist) {
              file.getParentFile().mkdirs();
              file.createNewFile();
            }
            os = new FileOutputStream(file);
            int readLen = -1;
            while ((readLen = zis.read(buffer, 0, BUF_SIZE)) != -1) {
              os.write(buffer, 0, readLen);
            }
            os.close();
            mZipFiles.add(file.getAbsolutePath());
          } else {
            if (!file.exists()) {
              if (!file.mkdirs())
                Logger.E("LOG", "unzipFile mkDirs Fail");
            }
          }
          hasUnZipFile = true;
        } catch (IOException ex) {
          ex.printStackTrace();
          result = false;
          break;
        }
      }
      zis.close();
      fis.close();
    } catch (Exception ex) {
      ex.printStackTrace();
      result = false;
    }
    if (!result || !hasUnZipFile) {
      return false;
    }
    return true;

  }

  /**
   * Scans forward to the first entry whose name equals entryName exactly and decodes all of it as
   * UTF-8. It returns "" when nothing matches or an error occurs.
   */
  public String unzipFileToStr(String zippedFile, String entryName) {
    String content = "";
    ZipInputStream zis = null;
    InputStream is = null;
    try {
      is = new FileInputStream(new File(zippedFile));
      zis = new ZipInputStream(is);
      ZipEntry localZipEntry;
      while ((localZipEntry = zis.getNextEntry()) != null) {
        if (entryName.equals(localZipEntry.getName())) {
          byte[] buffer = new byte[BUF_SIZE];
          int len = -1;
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          while ((len = zis.read(buffer, 0, BUF_SIZE)) != -1) {
            baos.write(buffer, 0, len);
          }
          byte[] data = baos.toByteArray();
          // The whole entry is held in memory before decoding, so a multi-byte character split
          // across buffer reads is still decoded correctly.
          content = new String(data, 0, data.length, "utf-8");
          break;
        }
      }
    } catch (Exception e) {
      Logger.e(e);
    } finally {
      try {
        is.close();
        zis.close();
      } catch (Exception e2) {

      }
    }
    return content;
  }

  public final boolean unzipStreamToPath(InputStream in, String path, boolean isForce) {
    // A null stream and a null or empty path are rejected before mZipFiles is cleared, so the list
    // from the previous call survives such a rejection.
    if (in == null || path == null || "".equals(path)) {
      return false;
    }
    boolean result = true;
    mZipFiles.clear();
    boolean hasUnZipFile = false;
    ZipInputStream zin = null;
    try {
      zin = new ZipInputStream(in);
      ZipEntry entry = null;
      byte[] buffer = new byte[BUF_SIZE];
      while ((entry = zin.getNextEntry()) != null) {
        String entryName = null;
        entryName = entry.getName();
        try {
          OutputStream os = null;
          // The continue runs inside the try, so a skipped entry leaves hasUnZipFile and mZipFiles
          // unchanged.
          if (leavesBaseDir(entryName)) {
            continue;
          }
          File file = new File(path + File.separator + entryName);
          if (!entry.isDirectory()) {
            boolean hasExist = file.exists();
            // 强制替换情况
            if (isForce && hasExist) {
              file.delete();
              file.createNewFile();
            }

            if (!hasExist) {
              file.getParentFile().mkdirs();
              file.createNewFile();
            }
            os = new FileOutputStream(file);
            int readLen = -1;
            while ((readLen = zin.read(buffer, 0, BUF_SIZE)) != -1) {
              os.write(buffer, 0, readLen);

            }
            os.close();
            mZipFiles.add(file.getAbsolutePath());
          } else {
            if (!file.exists()) {
              if (!file.mkdirs())
                Logger.E("LOG", "unzipFile mkDirs Fail");
            }
          }
          hasUnZipFile = true;

        } catch (IOException ex) {
          ex.printStackTrace();
          result = false;
          break;
        }
      }
      zin.close();
      // Closing zin and then in on the normal path also closes the caller's stream, so it cannot
      // be reused afterward.
      in.close();
    } catch (Exception ex) {
      ex.printStackTrace();
      // An exception outside the per-entry loop returns at once, with mZipFiles holding whatever
      // was written before it.
      return false;
    }
    if (!result || !hasUnZipFile) {
      return false;
    }
    return true;
  }

  public static final byte[] gZip(String data) {
    // Returns null when StringUtil.isEmpty rejects the input; otherwise the string is gzipped as
    // UTF-8 bytes.
    if (StringUtil.isEmpty(data)) {
      return null;
    }
    try {
      return gZip(data.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return null;
  }

  public static final byte[] zip(String data) {
    if (StringUtil.isEmpty(data)) {
      return null;
    }
    try {
      // Encodes as UTF-8, then wraps the bytes in a one-entry zip archive through zip(byte[]).
      return zip(data.getBytes("UTF-8"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static byte[] gZip(byte[] data) {
    byte[] b = null;
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      GZIPOutputStream gzip = new GZIPOutputStream(bos);
      gzip.write(data);
      // finish writes the gzip trailer before toByteArray reads the buffer, so the returned bytes
      // form a complete stream. Null data throws inside the try, and the method returns null.
      gzip.finish();
      gzip.close();
      b = bos.toByteArray();
      bos.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return b;
  }

  public static byte[] zip(byte[] data) {
    byte[] b = null;
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      ZipOutputStream zip = new ZipOutputStream(bos);
      // The archive holds a single entry named "zip". Its declared size is data.length, the
      // uncompressed size.
      ZipEntry entry = new ZipEntry("zip");
      entry.setSize(data.length);
      zip.putNextEntry(entry);
      zip.write(data);
      zip.closeEntry();
      // close writes the central directory. Without it, toByteArray would return an archive that
      // readers cannot list.
      zip.close();
      b = bos.toByteArray();
      bos.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return b;
  }

  /**
   * Recursive worker for zipFiles. parentFileName is "" at the top, giving bare names, and each
   * level joins with File.separator. Zipping the folder "books" that holds "a.txt" produces the
   * entry "books/a.txt". Directories, and folders with no files, get no entries of their own.
   */
  private static void zipFile(File file, ZipOutputStream zipOutputSteam, String parentFileName) throws IOException {
    BufferedInputStream bis = null;
    try {
      String fileName = parentFileName + (parentFileName.trim().length() == 0 ? "" : File.separator) + file.getName();
      String outPathName = fileName;
      if (file.isDirectory()) {
        for (File f : file.listFiles()) {
          zipFile(f, zipOutputSteam, outPathName);
        }
      } else {
        byte[] readBuffer = new byte[BUF_SIZE / 2];
        int bytes = 0;
        bis = new BufferedInputStream(new FileInputStream(file), BUF_SIZE / 2);
        ZipEntry entry = new ZipEntry(outPathName);
        zipOutputSteam.putNextEntry(entry);
        while ((bytes = bis.read(readBuffer)) != -1) {
          zipOutputSteam.write(readBuffer, 0, bytes);
        }
        zipOutputSteam.flush();
        zipOutputSteam.closeEntry();
      }
    } finally {
      FileUtil.close(bis);
    }

  }

  public static final boolean zipFiles(final Collection<File> fileList, final File zip, final String comment) {
    ZipOutputStream zos = null;
    try {
      zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zip), BUF_SIZE / 2));
      for (File file : fileList) {
        zipFile(file, zos, "");
      }
      if (!StringUtil.isEmptyNull(comment)) {
        // The comment is set after the entries but still takes effect, because ZipOutputStream
        // writes it at close time in the end record.
        zos.setComment(comment);
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    } finally {
      FileUtil.close(zos);
    }
    // Returns true once every file was added without an exception reaching the catch.
    // FileUtil.close in the finally runs in both cases.
    return true;
  }

  public static final boolean zipFiles(final Collection<File> fileList, final File zip) {
    ZipOutputStream zos = null;
    try {
      zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zip), BUF_SIZE / 2));
      for (File file : fileList) {
        zipFile(file, zos, "");
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    } finally {
      FileUtil.close(zos);
    }
    return true;
  }

  /**
   * 通过正则表达式解压zip中匹配的文件，isFirst 为 true 时只解压第一个，返回最后解压文件的绝对路径
   */
  public static String unzipFileByReg(String zippedFile, String outPath, String regex, boolean isFirst) {
    String result = "";
    // The regex is tested with find, so a partial match is enough. It is tested against outPath +
    // name rather than the bare entry name: with outPath "/tmp/" and regex "\\.opf$", the entry
    // "OEBPS/content.opf" is checked as "/tmp/OEBPS/content.opf" and matches.
    Pattern pattern = Pattern.compile(regex);
    Matcher matcher = pattern.matcher("");
    byte[] buffer = new byte[BUF_SIZE];
    InputStream fis = null;
    ZipInputStream zis = null;
    try {
      File newFile = new File(zippedFile);
      fis = new FileInputStream(newFile);
      zis = new ZipInputStream(fis);
      ZipEntry entry = null;
      while ((entry = zis.getNextEntry()) != null) {

        String name = entry.getName();
        // outPath is joined directly with no separator added, so a directory outPath needs its
        // trailing separator.
        String entryPath = outPath + name;
        matcher.reset(entryPath);
        if (matcher.find()) {
          File extFile = new File(outPath);
          // When outPath is a directory, each match goes to its own outPath + name file. Otherwise
          // outPath itself is the target, so every match overwrites it, and the ".." check applies
          // only to the directory branch.
          if (extFile.isDirectory()) {
            if (leavesBaseDir(name)) {
              continue;
            }
            FileUtil.createDirWithFile(entryPath);
            extFile = new File(entryPath);
          }
          FileOutputStream fos = new FileOutputStream(extFile);
          int len = -1;
          while ((len = zis.read(buffer, 0, BUF_SIZE)) != -1) {
            fos.write(buffer, 0, len);
          }
          fos.close();
          // Records the path of the most recent match. The method returns "" if nothing matched or
          // opening failed.
          result = extFile.getAbsolutePath();
          if (isFirst) {
            break;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        fis.close();
        zis.close();
      } catch (Exception e) {
      }
    }
    return result;
  }

  /**
   * unzip zip for plugin
   */
  public static boolean unzipFileByRegForPlug(String zippedFile, String outPath, String regex, String libDir) {
    byte[] buffer = new byte[BUF_SIZE];
    boolean res = false;
    try {
      ZipFile zipFile = new ZipFile(zippedFile);
      Enumeration<? extends ZipEntry> emu = zipFile.entries();
      while (emu.hasMoreElements()) {
        ZipEntry entryTemp = (ZipEntry) emu.nextElement();
        String name = entryTemp.getName();
        String libPath = PluginPaths.getLibPath(outPath + name, libDir);
        // regex is used as a literal prefix through startsWith, not as a regular expression.
        // Matching entries are written to the PluginPaths.getLibPath location when outPath is a
        // directory, or else to outPath itself.
        if (name.startsWith(regex)) {
          File extFile = new File(outPath);
          if (extFile.isDirectory()) {
            if (leavesBaseDir(name)) {
              continue;
            }
            FileUtil.createDirWithFile(libPath);
            extFile = new File(libPath);
          }
          InputStream fis = zipFile.getInputStream(entryTemp);
          FileOutputStream fos = new FileOutputStream(extFile);
          int len = -1;
          while ((len = fis.read(buffer, 0, BUF_SIZE)) != -1) {
            fos.write(buffer, 0, len);
          }
          fos.close();
        }
      }
      // true means the whole enumeration ran without an exception, even if no entry matched.
      res = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return res;
  }

  public static String unzipFileStringByRegForPlug(String zippedFile, String regex) {
    String res = null;
    ZipInputStream zis = null;
    FileInputStream fis = null;
    ByteArrayOutputStream bos = null;
    try {
      File newFile = new File(zippedFile);
      if (newFile.exists()) {
        fis = new FileInputStream(newFile);
        zis = new ZipInputStream(fis);
        byte[] buffer = new byte[BUF_SIZE];
        ZipFile zipFile = new ZipFile(zippedFile);
        Enumeration<? extends ZipEntry> emu = zipFile.entries();
        while (emu.hasMoreElements()) {
          ZipEntry entryTemp = (ZipEntry) emu.nextElement();
          String name = entryTemp.getName();
          // regex is compared for exact equality with the entry name. Entries are read through the
          // ZipFile enumeration.
          if (name.equals(regex)) {
            bos = new ByteArrayOutputStream();
            InputStream in = zipFile.getInputStream(entryTemp);
            int len = -1;
            int size = 0;
            while ((len = in.read(buffer, 0, BUF_SIZE)) != -1) {
              bos.write(buffer, 0, len);
              size += len;
            }
            in.close();
            // An empty match is skipped, and the search continues with later entries of the same
            // name. bos is replaced at each match, so only the accepted entry's bytes reach res.
            if (size <= 0) {
              continue;
            }
            // toString decodes with the platform default charset. res stays null when the file is
            // missing, when no non-empty entry matched, or on error.
            res = bos.toString();
            break;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        Util.close(fis);
        Util.close(zis);
        Util.close(bos);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return res;
  }

  public static boolean unzipFileToFile(String src, String dest, String name) {
    // An empty name returns false immediately. A null name fails at equals inside the try and also
    // returns false.
    if ("".equals(name)) {
      return false;
    }
    boolean res = false;
    byte[] buffer = new byte[BUF_SIZE];
    InputStream fis = null;
    ZipInputStream zis = null;
    try {
      File newFile = new File(src);
      fis = new FileInputStream(newFile);
      zis = new ZipInputStream(fis);
      ZipEntry entry = null;
      while ((entry = zis.getNextEntry()) != null) {
        String entryName = entry.getName();
        if (name.equals(entryName)) {
          // The first entry whose name exactly equals name is written to dest. dest's parent
          // directory is not created here.
          File extFile = new File(dest);
          FileOutputStream fos = new FileOutputStream(extFile);
          int len = -1;
          while ((len = zis.read(buffer, 0, BUF_SIZE)) != -1) {
            fos.write(buffer, 0, len);
          }
          fos.close();
          res = true;
          break;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      res = false;
    } finally {
      try {
        fis.close();
        zis.close();
      } catch (Exception e) {

      }
    }
    return res;
  }

  public static void zipFolder(String srcFolder, String destZipFile) throws IOException {
    Log.v("XZip", "ZipFolder(String, String)");

    ZipOutputStream zos = null;
    zos = new ZipOutputStream(new FileOutputStream(destZipFile));
    File folder = new File(srcFolder);
    // Entries keep the folder's own name as their first segment: srcFolder "/sdcard/notes" gives
    // rootFolder "/sdcard/" and baseFolder "notes", so entries read "notes/...".
    String rootFolder = folder.getParent() + File.separator;
    String baseFolder = folder.getName();
    ZipFiles(rootFolder, baseFolder, zos);
    zos.finish();
    zos.close();
  }

}
