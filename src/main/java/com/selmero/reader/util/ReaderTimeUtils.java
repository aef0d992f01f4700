/*
 * Tracks the minutes a user spends reading each book. Each day is stored as a bitmap of 1440
 * minutes packed into 180 bytes, and reports go out through RequestManager. start, read, end and
 * send run on the caller's thread and only post messages to a TimeHandler on its own
 * HandlerThread. That handler owns the ReaderDay holding the current book, date and unsaved
 * bitmap. start must come first, because the static isReader and isStart flags gate the other
 * calls. Minutes are saved locally as Base64 bitmaps merged with what is already stored, and
 * GetBookLocalReadDurations reads them back and counts the set bits.
 */
package com.selmero.reader.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.ReaderTimeOrProgressManager;
import com.selmero.reader.dao.bean.ReaderTimeOrProgress;
import com.selmero.reader.request.RequestManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReaderTimeUtils {

    /**
     * Gap in minutes beyond which reading counts as interrupted; accumulateMinutes backfills at
     * most this many minutes between two updates.
     */
    public static final int stop_max_minute  = 5;                       // 大于该时间时，认定阅读结束

    /**
     * Bits per byte (8), so minute m lives in byte m / 8 at bit m % 8.
     */
    public static final int byte_threshold   = Byte.SIZE;               // byte 字节

    /**
     * Bytes per day bitmap: 180 bytes times 8 bits covers exactly the 1440 minutes of
     * day_all_minute.
     */
    public static final int date_minute_threshold = 3 * 60;

    public static final int day_all_minute   = 60 * 24;                 // 一天所有分钟数


    /**
     * Handler on the background thread that owns all ReaderDay state; the public methods only post
     * messages to it.
     */
    private final TimeHandler work;

    /**
     * Sums stored reading minutes for one book. Records with reader state 0 are skipped, and the
     * rest are grouped by date plus chain id. The bitmaps in each group are ORed together, so a
     * minute recorded twice counts once, and each group's set bits are added up. For example, two
     * records for the same day marking minutes 600–604 and 603–607 give 8 minutes, not 10.
     */
    public static int GetBookLocalReadDurations(@NonNull String bookId,@NonNull String bookVersion,@NonNull  String bookType)
    {
        List<ReaderTimeOrProgress> progresses   = ReaderTimeOrProgressManager.getInstance().queryReaderTimeOrProgress(bookId, bookType, bookVersion, 1);
        Map<String,List<String>>   dayList      = new HashMap<String, List<String>>();
        int                        minute_total = 0;
        if(progresses != null && !progresses.isEmpty())
        {
            for (ReaderTimeOrProgress p : progresses) {
                if (p.getReaderState() == 0)
                {
                    continue;
                }
                String                   day = p.getReaderDate()+p.getChainId();
                List<String>             times = dayList.get(day);
                if(times == null){
                    times = new ArrayList<String>();
                    dayList.put(day,times);
                }
                times.add(p.getReaderTime());
            }
            // One scratch bitmap per group, replaced after each group so groups never share bits;
            // every decoded bitmap must hold at least 180 bytes for merge.
            byte[] bit = new byte[date_minute_threshold];
            for (String key : dayList.keySet())
            {
                List<String> times = dayList.get(key);
                if(times!= null && !times.isEmpty())
                {
                    for(String time : times)
                    {
                        byte[] one = Base64.decode(time, Base64.NO_WRAP);
                        merge(bit, one);
                    }
                    int min   = cumulativeMin(bit);
                   minute_total  +=min;
                    Log.e("测试计算的时间", "minute=" + minute_total);
                    bit = new byte[date_minute_threshold];
                }
            }
        }
        return minute_total;
    }

    /**
     * Returns each book's decoded bitmap for the date, or null when nothing is stored; a later
     * record with the same book id overwrites an earlier one in the map.
     */
    public static Map<String,byte[]> GetBookReadDurations_day(String date){
        List<ReaderTimeOrProgress> progresses = ReaderTimeOrProgressManager.getInstance().queryReaderTimeOrProgress(date);
        Map<String,byte[]> map = null;
        if(progresses != null && progresses.size() != 0) {
            map = new HashMap<>();
            for (ReaderTimeOrProgress r : progresses) {
                map.put(r.getBookId(), Base64.decode(r.getReaderTime(), Base64.NO_WRAP));
            }
        }
        return map;
    }

    /**
     * Sets the bit for one minute of the day, which must lie in 0..1439 to fit the 180-byte array.
     * For minute 605: index 75, offset 5, mask 0x20, so bit 5 of byte 75 is set.
     */
    public static void calculationToSave(byte[] bit,int minute){
        // minute = index * byte_threshold + offset
        // offset < byte_threshold
        int index  = minute/byte_threshold;
        int offset = minute % byte_threshold;
        byte mask  = (byte)(1 << offset);
        bit[index]  = (byte) (bit[index] | mask);
    }
    /**
     * Counts set bits over the first 180 bytes, one per recorded minute, skipping zero bytes; the
     * array must be at least that long.
     */
    public static int cumulativeMin(byte[] bit){
        int min = 0;
        for (int index = 0; index < date_minute_threshold; index++) {
            byte b = bit[index];
            if (b == 0) {continue;}
            for (int i = 0; i < byte_threshold; i++) {
                // Works for negative bytes too: for 0x80, bit 7 survives sign extension and
                // masking, so it counts once.
                int value = (b & (1 << i)) >> i;        /* 获取bit的值。 1 /0 */
                if (value > 0) {
                    min += value;
                }
            }
        }
        return min;
    }

    /**
     * Today's date as yyyy-MM-dd, the value kept in ReaderDay and compared to detect a new day.
     */
    private static String today()
    {
        SimpleDateFormat format = (SimpleDateFormat)SimpleDateFormat.getTimeInstance();
        format.applyPattern("yyyy-MM-dd");
        return format.format(System.currentTimeMillis());
    }

    /**
     * Minute of the day from 0 to 1439, hour × 60 + minute, read from the calendar of a newly
     * created time format; at 14:30 it gives 870.
     */
    private static int dayMinute()
    {
        return DateFormat.getTimeInstance().getCalendar().get(Calendar.HOUR_OF_DAY)*60 +DateFormat.getTimeInstance().getCalendar().get(Calendar.MINUTE);
    }


    /**
     * Lazily creates the single instance with double-checked locking on the class; the volatile
     * field makes the published instance visible to other threads.
     */
    public static ReaderTimeUtils getInstance() {
        if (instance == null)
        {
            synchronized (ReaderTimeUtils.class)
            {
                if (instance == null)
                {
                    instance = new ReaderTimeUtils();
                }
            }
        }
        return instance;
    }


    // epub、pdf 在 readType 为 3 时不统计阅读时间
    private  static boolean isReader(String bookId,@NonNull String bookType, int readType)
    {

        // Only epub and pdf with readType 3 are excluded here; every other book depends on the
        // permission manager's answer for its book id.
        if( (bookType.equals("epub") && readType == 3)
                || (bookType.equals("pdf") && readType == 3)
                )

        {
            return false;
        }

        return AccountPermissionManager.getInstance().runFunctionExt("meta_net/requestData",false,bookId);
    }

    /**
     * The end message makes the handler record the current minutes and force a report; clearing
     * isStart makes read, send and end do nothing until the next start.
     */
    public void end() {
              if(isReader && work != null){
               if (!isStart)
               {
                   Logger.e("阅读时长未start");
                   return;
               }
               work.obtainMessage(TimeHandler.worker_end).sendToTarget();
               isStart = false;
           }
    }

    /**
     * Set by start and read by read, send and end: isReader says whether the current book is
     * counted, isStart that a start message was posted.
     */
    private static boolean isReader = false;
    private static boolean isStart  = false;
    public void read() {

               if(isReader && work != null){
               if (!isStart)
               {
                   Logger.e("阅读时长未start");
                   return;
               }
              // Each read message lets the handler record the minutes since its last update.
              work.sendEmptyMessage(TimeHandler.worker_read);
           }
    }

    public void send() {
                if(isReader && work != null){
                if (!isStart)
                {
                   Logger.e("阅读时长未start");
                   return;
                }
               // Asks for a report without the clear flag, so it is dropped during the two minutes
               // after a previous report.
               work.flushRequest(false);
           }
    }


    /**
     * When the book is counted, posts its identity to the handler, which saves the previous book's
     * minutes and records the first minute of this one. When it is not counted, isReader becomes
     * false and later read, send and end calls do nothing.
     */
    public void start(@NonNull String bookId,@NonNull String bookVersion,@NonNull String bookType,int readType,String chainId) {
              isReader  =  isReader(bookId,bookType,readType);
                  if(isReader && work != null)
                  {
                      Message msg = work.obtainMessage(TimeHandler.worker_start);
                      msg.obj     = new BookInfo().put("bookId",bookId).put("bookVersion",bookVersion).put("bookType",bookType).put("chainId",chainId);
                      work.sendMessage(msg);
                      isStart     = true;
        }
    }

    public static int currentMinute() {
       return dayMinute();
    }

    /**
     * ORs the first 180 bytes of byte2 into byte1 in place and returns byte1; both arrays need at
     * least 180 bytes.
     */
    public static byte[] merge(byte[] byte1, byte[] byte2) {
        int length  = date_minute_threshold;
        for(int i=0;i<length;i++){
            byte1[i] = (byte) (byte1[i] | byte2[i]);
        }
        return byte1;
    }

    public static String currentDate() {
        return today();
    }

    private static volatile ReaderTimeUtils instance;

    /**
     * A dedicated thread runs the handler's storage and request work off the caller's thread.
     */
    private ReaderTimeUtils() {
        HandlerThread t = new HandlerThread("reader_time");
        t.start();
        work            = new TimeHandler(t.getLooper());
    }

    /**
     * Carries the start arguments to the handler as strings under bookId, bookVersion, bookType
     * and chainId.
     */
    public static class BookInfo {

        public final Map<String,String> params = new HashMap<>();

        public BookInfo put(String key,String value)
        {
            params.put(key,value);
            return this;
        }

        public String get(String key)
        {
            return params.get(key);
        }
    }

    /**
     * State for the book being read on one date: the unsaved minute bitmap, the date, the last
     * recorded minute (dayMinute) and the book identity with its joined tag. In the shown code
     * only the handler thread touches it. equals and hashCode look at the date alone.
     */
    public static class ReaderDay{

        private byte[]  bookTime;
        private String  date;
        private int     dayMinute;

        private String  bookId;
        private String  bookVersion;
        private String  bookType;
        private String chainId;
        private String  bookTag;
        private static final StringBuilder builder = new StringBuilder();

        /**
         * False while no book has been set, since bookTag is still null.
         */
        public boolean isSameBook(String otherTag){
            return otherTag.equals(bookTag);
        }
        public boolean isSameDay(String otherDate) {
            return otherDate.equals(date);
        }

        /**
         * A new date restarts minute tracking at 0 but keeps the bitmap, so callers save and clear
         * it first.
         */
        public void    resetDate(String date) {
            this.date      = date;
            this.dayMinute = 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ReaderDay day = (ReaderDay) o;
            return Util.equals(date, day.date);
        }

        @Override
        public int hashCode() {
            return Util.hash(date);
        }

        /**
         * Saves the pending bitmap for the current book and date. It ORs in any stored bitmap of
         * the right size, counts the minutes and inserts the merged record. Returns true only when
         * something was written, which tells callers to clear the bitmap. With no date, book,
         * bitmap or set minute it writes nothing and returns false.
         */
        public boolean resetLocal()
        {
            if(!TextUtils.isEmpty(date) && !TextUtils.isEmpty(bookId))
            {
                byte[]  bytes    = bookTime;
                if(bytes != null)
                {
                    ReaderTimeOrProgress read  = ReaderTimeOrProgressManager.getInstance().queryReaderTimeOrProgress(bookId,bookType,bookVersion,date,chainId,1);
                    if(read != null && !TextUtils.isEmpty(read.getReaderTime()))
                    {
                        byte[]  old      = Base64.decode(read.getReaderTime(), Base64.NO_WRAP);
                        if(old != null && old.length == date_minute_threshold)
                        {
                            merge(bytes,old);
                        }
                    }
                    int alMin = cumulativeMin(bytes);
                    if(alMin == 0) return false;
                    ReaderTimeOrProgressManager.getInstance().insertReaderTimeOrProgress(bookId, bookType, bookVersion, chainId, date, alMin,Base64.encodeToString(bytes, Base64.NO_WRAP), 1, 0L);
                    return true;
                }
            }
            return false;
        }

        /**
         * Joins book id, version, type and chain id with underscores, e.g. "b1_2_epub_c3", reusing
         * one static builder that is cleared first.
         */
        private static String bookTag(@NonNull String bookId, @NonNull String bookVersion, @NonNull String bookType, String chainId)
        {
            builder.delete(0,builder.length());
            return builder.append( bookId ).append("_").append(bookVersion).append("_").append(bookType).append("_").append(chainId).toString();
        }

        /**
         * Switching book also starts a fresh bitmap, so the caller saves the old one first.
         */
        private void resetBook(String bookId,String bookVersion,String bookType, String chainId)
        {
            this.bookId      = bookId;
            this.bookVersion = bookVersion;
            this.bookType    = bookType;
            this.chainId     = chainId;
            this.bookTag     = bookTag(bookId,bookVersion,bookType,chainId);
            resetBookTime();
        }

        private void resetBookTime()
        {
            this.bookTime    = new byte[date_minute_threshold];
        }
    }

    public static class TimeHandler extends Handler{


        /**
         * Message codes; worker_flush also serves as its own delay in milliseconds, 600000 ms
         * being 10 minutes.
         */
        public final static int worker_start = 1;
        public final static int worker_read  = 2;
        public final static int worker_end   = 3;
        public final static int worker_counterfeiting  = 4;
        public final static int worker_allow  = 5;
        public final static int worker_flush = 600000;

        /**
         * False for two minutes after each report; non-forced flushRequest calls are dropped
         * meanwhile.
         */
        public boolean requestAllowed        = true;

        public final ReaderDay day = new ReaderDay();



        /**
         * Queues a report, replacing one already pending; clear forces it, otherwise it only goes
         * out while requestAllowed is true.
         */
        public  void flushRequest(boolean clear)
        {
            if(clear){
                removeMessages(worker_counterfeiting);
                sendEmptyMessage(worker_counterfeiting);
            }else{
                if(requestAllowed) {
                    removeMessages(worker_counterfeiting);
                    sendEmptyMessage(worker_counterfeiting);
                }
            }
        }

        public TimeHandler(Looper looper) {
            super(looper);
        }

       /**
        * For the same book on a new date, the old minutes are saved and the date reset. For a
        * different book, the old book's minutes are saved first, then the date is updated if
        * needed and the new identity and bitmap are set. dayMinute is then cleared, so
        * accumulateMinutes treats this as a fresh start and marks only the current minute.
        */
       public final void applyBookInfo(BookInfo info)
        {
            String bookId   = info.get("bookId");
            String version  = info.get("bookVersion");
            String bookType = info.get("bookType");
            String chainId  = info.get("chainId");
            String bookTag  = ReaderDay.bookTag(bookId,version,bookType,chainId);
            if(day.isSameBook(bookTag))
            {
                String now  = currentDate();
                if(!day.isSameDay(now))
                {
                    if(day.resetLocal()){
                        day.resetBookTime();
                    }
                    day.resetDate(now);
                }
            }else
            { // 书不 一样
                day.resetLocal();
                // 不是同一天则重置日期
                String now  = currentDate();
                if(!day.isSameDay(now))
                {
                    day.resetDate(now);
                }
                day.resetBook(bookId,version,bookType,chainId);
            }
            day.dayMinute = 0;
            accumulateMinutes();
        }

        /**
         * On a fresh start (dayMinute 0) only the current minute is marked. If the date matches
         * and time moved forward, up to 5 minutes after the last one are backfilled: with last
         * 100, now 103 marks 101–103, but now 110 marks only 101–105. Otherwise the day is saved
         * and reset, the 5 minutes before now are marked (now 600 marks 595–599) and a report is
         * forced.
         */
        public final void accumulateMinutes() {
          int now       = currentMinute();
         // Nothing to add within the same minute; this also returns at minute 0 on a fresh start.
         if(now == day.dayMinute) { return; }
          int temp      = now - 1;
          int start;
          if(day.dayMinute > 0)
          {   if(isContinuing(now))
              {// 同一天且时间向后，最多补 5 分钟
                  start = Math.min(Math.abs(now - day.dayMinute), stop_max_minute);
                  temp     = day.dayMinute;
                }else{
                  if(day.resetLocal())
                  {
                      day.resetBookTime();
                  }
                  day.resetDate(currentDate());

                  // Early in the day fewer than 5 minutes exist to backfill: now 3 marks minutes
                  // 1–3, and now 0 marks minute 1.
                  if(now < stop_max_minute)
                  {
                      start    = now == 0 ? 1 : now;
                      temp     = 0;
                  }else{
                      start    = stop_max_minute;
                      temp     = now - stop_max_minute - 1;
                  }
                  flushRequest(true);
              }
            }else { //初始 1 分钟
               start        = 1;
          }
            int len  = start;
          for(int i=0;i<len;i++)
          {
              temp = temp + 1;
              Logger.e("每次阅读的分钟数=" + temp);
              // Passing minute 1439 wraps to the next day: the minute restarts at 0, and the day's
              // bitmap is saved and the date refreshed before marking.
              if(temp >= day_all_minute)
              {
                  temp    = temp - day_all_minute;
                  if(day.resetLocal())
                  {
                      day.resetBookTime();
                  }
                  day.resetDate(currentDate());
              }
              calculationToSave(day.bookTime, temp);
              day.dayMinute        =  temp;
              // Each marked minute is saved right away, merged into the stored record, and the
              // bitmap is cleared once written.
              if(day.resetLocal())
              {
                  day.resetBookTime();
              }
          }
         // The last update becomes the current minute even when backfilling stopped short of it.
         day.dayMinute = now;

        }

        /**
         * Continuing means the stored date is today and the clock has moved past the last recorded
         * minute.
         */
        public final boolean  isContinuing(int now) {
            return currentDate().equals(day.date) && now > day.dayMinute;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
          switch (msg.what)
          {
              // Starting a book restarts the 10-minute periodic report.
              case worker_start:
                  applyBookInfo((BookInfo) msg.obj);
                  removeMessages(worker_flush);
                  sendEmptyMessageDelayed(worker_flush,worker_flush);
              break;
              case worker_read:
                  accumulateMinutes();
              break;
              // Ending records the last minutes, forces a report and cancels the periodic one.
              case worker_end:
                 flush();
                  removeMessages(worker_flush);
              break;
            case worker_allow:  //允许请求
               requestAllowed = true;
                break;
              // A report blocks non-forced reports for 2 minutes (120000 ms) and pushes the
              // periodic report back 10 minutes.
              case worker_counterfeiting : //上报
                  RequestManager.getInstance().sendRequest(16);

                  requestAllowed = false;
                  removeMessages(worker_allow);
                  sendEmptyMessageDelayed(worker_allow,1000 * 60 * 2);
                  removeMessages(worker_flush);
                  sendEmptyMessageDelayed(worker_flush,worker_flush);
                  break;
              // The periodic report schedules its own next run 10 minutes later.
              case worker_flush:  //定时上报
                  RequestManager.getInstance().sendRequest(16);

                  requestAllowed = false;
                  removeMessages(worker_allow);
                  sendEmptyMessageDelayed(worker_allow,1000 * 60 * 2);
                  sendEmptyMessageDelayed(worker_flush,worker_flush);
                  break;
          }
        }

        /**
         * Records the minutes up to now and forces a report whatever requestAllowed says.
         */
        public final void flush() {
            accumulateMinutes();
            flushRequest(true);
        }
    }

}
