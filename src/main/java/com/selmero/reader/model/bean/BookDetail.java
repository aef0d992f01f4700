/*
 * Holds one book's detail record as a mutable bean that Android can pass between components
 * through a Parcel, plus nested Parcelable types for a reading position, user comments, external
 * scores, a review flag and an end-of-reading record. Values arrive only through setters and leave
 * through getters or through two converters that copy a subset into a BookDetailsTwo or a
 * ShelfBook. Each Parcelable type here pairs a Parcel constructor with writeToParcel, and the two
 * must read and write the same values in the same order and with the same primitive types. A
 * nested object is written inside its parent's stream by writeParcelable or writeTypedList, so a
 * mismatch in a nested type also shifts every value the parent reads after it.
 */
package com.selmero.reader.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.dao.bean.ShelfBook;

import java.util.List;

/**
 * Every getter and setter is a plain field access with no validation or defaults, so any reference
 * field may be null and any number 0 until set; the converters and writeToParcel are the only
 * members with logic.
 */
public class BookDetail implements Parcelable {

    /**
     * These four fields have setters and getters but are neither written by writeToParcel nor read
     * by the Parcel constructor, so a BookDetail rebuilt from a Parcel has all four null whatever
     * they held before.
     */
    private List<JSONObject> columns;
    private JSONObject ranking;
    private Object extraData;
    private List<?> extItems;

    public String getIsbn() {
        return isbn;
    }

    public int getGratisChapter() {
        return gratisChapter;
    }

    public Progress getProgress() {
        return progress;
    }

    public String getBookSize() {
        return bookSize;
    }

    public String getAuthors() {
        return authors;
    }

    public String getSpeaker() {
        return speaker;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getVersion() {
        return version;
    }

    public String getAuthorsSummary() {
        return authorsSummary;
    }

    public String getBookState() {
        return bookState;
    }

    public String getBookUrl() {
        return bookUrl;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public int getChapters() {
        return chapters;
    }

    public String getChiefEditor() {
        return chiefEditor;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public External getExternalData() {
        return externalData;
    }

    public String getId() {
        return id;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getLevel() {
        return level;
    }

    public String getLongTitle() {
        return longTitle;
    }

    public String getMakingType() {
        return makingType;
    }

    public String getName() {
        return name;
    }

    public String getPages() {
        return pages;
    }

    public String getPaperPrice() {
        return paperPrice;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPoEditor() {
        return poEditor;
    }

    public String getPrice() {
        return price;
    }

    public int getProbationRate() {
        return probationRate;
    }

    public String getPromotionWords() {
        return promotionWords;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getPublishType() {
        return publishType;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public int getReadingCount() {
        return readingCount;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getRecommendedWords() {
        return recommendedWords;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getSummary() {
        return summary;
    }

    public String getTimeLong() {
        return timeLong;
    }

    public String getTranslator() {
        return translator;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public int getWordCount() {
        return wordCount;
    }

    public String getWordCountStr() {
        return wordCountStr;
    }

    public String getCategory() {
        return category;
    }

    public boolean isShelf() {
        return shelf;
    }

    public long getUserBookId() {
        return userBookId;
    }

    public boolean isGratis() {
        return isGratis;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public void setAuthorsSummary(String authorsSummary) {
        this.authorsSummary = authorsSummary;
    }

    public void setBookSize(String bookSize) {
        this.bookSize = bookSize;
    }

    public void setBookState(String bookState) {
        this.bookState = bookState;
    }

    public void setBookTags(String bookTags) {
        this.bookTags = bookTags;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setChapters(int chapters) {
        this.chapters = chapters;
    }

    public void setChiefEditor(String chiefEditor) {
        this.chiefEditor = chiefEditor;
    }

    public void setColumns(List<JSONObject> columns) {
        this.columns = columns;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setCopyrighter(String copyrighter) {
        this.copyrighter = copyrighter;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setEnd(End end) {
        this.end = end;
    }

    public void setExtItems(List<?> extItems) {
        this.extItems = extItems;
    }

    public void setExternalData(External externalData) {
        this.externalData = externalData;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public void setGratis(boolean isGratis) {
        this.isGratis = isGratis;
    }

    public void setGratisChapter(int gratisChapter) {
        this.gratisChapter = gratisChapter;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLongTitle(String longTitle) {
        this.longTitle = longTitle;
    }

    public void setMakingType(String makingType) {
        this.makingType = makingType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public void setPaperPrice(String paperPrice) {
        this.paperPrice = paperPrice;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPoEditor(String poEditor) {
        this.poEditor = poEditor;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProbationRate(int probationRate) {
        this.probationRate = probationRate;
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
    }

    public void setPromotionWords(String promotionWords) {
        this.promotionWords = promotionWords;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setPublishType(String publishType) {
        this.publishType = publishType;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setRanking(JSONObject ranking) {
        this.ranking = ranking;
    }

    public void setReadingCount(int readingCount) {
        this.readingCount = readingCount;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setRecommendedWords(String recommendedWords) {
        this.recommendedWords = recommendedWords;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setReview(Review review) {
        this.review = review;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setShelf(boolean shelf) {
        this.shelf = shelf;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public void setSubscribers(int subscribers) {
        this.subscribers = subscribers;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTenantCurrentCount(int tenantCurrentCount) {
        this.tenantCurrentCount = tenantCurrentCount;
    }

    public void setTenantPay(boolean tenantPay) {
        this.tenantPay = tenantPay;
    }

    public void setTenantReadingCount(int tenantReadingCount) {
        this.tenantReadingCount = tenantReadingCount;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTimeLong(String timeLong) {
        this.timeLong = timeLong;
    }

    public void setTranslator(String translator) {
        this.translator = translator;
    }

    public void setUserBookId(long userBookId) {
        this.userBookId = userBookId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public void setWordCountStr(String wordCountStr) {
        this.wordCountStr = wordCountStr;
    }

    /**
     * Copies ten values into a fresh BookDetailsTwo exactly as they are, so a null id or version
     * stays null here, unlike toShelfBook, which defaults the version. The cover comes from
     * coverUrl, and progress, thumbnail, comments and the other fields are not carried over.
     */
    public BookDetailsTwo toTwo() {
        BookDetailsTwo two = new BookDetailsTwo();
        two.setBookId(getId());
        two.setBookVersion(getVersion());
        two.setBookAuthors(getAuthors());
        two.setBookType(getBookType());
        two.setBookName(getName());
        two.setBookCoverUrl(getCoverUrl());
        two.setSummary(getSummary());
        two.setGratis(isGratis());
        two.setGratisChapter(getGratisChapter());
        two.setWordCount(getWordCount());
        return two;
    }

    /**
     * Builds a fresh ShelfBook from eight values; nothing is shared with this object afterwards
     * except the String references passed along.
     */
    public ShelfBook toShelfBook() {
        ShelfBook book = new ShelfBook();
        book.setBookId(getId());
        // A missing version becomes "1.0", so the shelf entry always gets a non-null version; for
        // example a detail whose version was never set yields "1.0" here, while toTwo would pass
        // null.
        book.setBookVersion(getVersion()==null ? "1.0" : getVersion());
        book.setBookName(getName());
        // The shelf cover is taken from thumbnail rather than coverUrl as in toTwo, so a detail
        // with only coverUrl set produces a shelf book whose cover URL is null.
        book.setBookCoverUrl(getThumbnail());
        book.setBookType(getBookType());
        book.setWordCount(getWordCount());
        // isGratis and gratisChapter travel together so the receiving object gets both the free
        // flag and the free-chapter count from the same source.
        book.setIsGratis(isGratis());
        book.setGratisChapter(getGratisChapter());
        return book;
    }

    public String getBookType() {
        return bookType;
    }

    public String getBookTags() {
        return bookTags;
    }

    /**
     * Fields from here on are written and read by the Parcel code largely in declaration order; it
     * is the order inside writeToParcel and the Parcel constructor, not this list, that must be
     * kept in step.
     */
    private String authors;
    private String authorsSummary;
    private String bookSize;
    private String bookState;
    private String bookTags;
    private String bookType;
    private String bookUrl;
    private String categoryId;
    private int chapters;
    private String chiefEditor;
    private int commentCount;
    private List<Comment> comments;
    private String coverUrl;
    private boolean encrypted;
    private External externalData;
    private String id;
    private String isbn;
    private String keywords;
    private String level;
    private String longTitle;
    private String makingType;
    private String name;
    private String pages;
    private String paperPrice;
    private String platform;
    private String poEditor;
    private String price;
    private int probationRate;
    private String promotionWords;
    private String publishDate;
    private String publishType;
    private String publisher;
    private String publisherId;
    private int readingCount;
    private String recommend;
    private String recommendedWords;
    private String resourceType;
    private String seriesName;
    private boolean shelf;
    private String shortTitle;
    private String speaker;
    private String summary;
    private String timeLong;
    private String translator;
    private String version;
    private String versionNum;
    private int wordCount;
    private String wordCountStr;
    private String category;
    /**
     * Reading position for the book, parcelled as a nested Progress; it stays null when the source
     * had no position.
     */
    private Progress progress;
    private long userBookId;
    private boolean isGratis;
    private int gratisChapter;

    /**
     * Source of the cover URL that toShelfBook hands to the shelf entry.
     */
    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Declared after the getters but parcelled like the others, right after gratisChapter.
     */
    private String thumbnail;
    private Review review;
    private End end;
    private String copyrighter;
    private String items;
    private String audioId;
    private boolean tenantPay;
    private boolean subscribed;
    private int tenantCurrentCount;
    private int tenantReadingCount;
    private int subscribers;

    public int getSubscribers() {
        return subscribers;
    }

    public JSONObject getRanking() {
        return ranking;
    }

    public List<JSONObject> getColumns() {
        return columns;
    }

    public Object getExtraData() {
        return extraData;
    }

    public int getTenantCurrentCount() {
        return tenantCurrentCount;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public boolean isTenantPay() {
        return tenantPay;
    }

    public int getTenantReadingCount() {
        return tenantReadingCount;
    }

    public String getCopyrighter() {
        return copyrighter;
    }

    public String getAudioId() {
        return audioId;
    }

    public String getItems() {
        return items;
    }

    public End getEnd() {
        return end;
    }

    public Review getReview() {
        return review;
    }

    public List<?> getExtItems() {
        return extItems;
    }

    /**
     * Rebuilds a BookDetail from a Parcel produced by writeToParcel. A Parcel carries no field
     * names, so each read takes the next value in the stream; adding, removing or reordering one
     * read without the matching write shifts every later read and misreads the rest of the object.
     */
    public BookDetail(Parcel in) {
        authors = in.readString();
        authorsSummary = in.readString();
        bookSize = in.readString();
        bookState = in.readString();
        bookTags = in.readString();
        bookType = in.readString();
        bookUrl = in.readString();
        categoryId = in.readString();
        chapters = in.readInt();
        chiefEditor = in.readString();
        commentCount = in.readInt();
        // createTypedArrayList rebuilds each element with Comment.CREATOR and returns null when a
        // null list was written, so a null list round-trips as null and an empty list as empty.
        comments = in.createTypedArrayList(Comment.CREATOR);
        coverUrl = in.readString();
        // Booleans travel as a single byte; any non-zero byte reads as true, matching the 1 or 0
        // that writeToParcel stores.
        encrypted = in.readByte() != 0;
        // The nested class's own loader is passed so its CREATOR can be found; a null written by
        // writeParcelable reads back as null.
        externalData = in.readParcelable(External.class.getClassLoader());
        id = in.readString();
        isbn = in.readString();
        keywords = in.readString();
        level = in.readString();
        longTitle = in.readString();
        makingType = in.readString();
        name = in.readString();
        pages = in.readString();
        paperPrice = in.readString();
        platform = in.readString();
        poEditor = in.readString();
        price = in.readString();
        probationRate = in.readInt();
        promotionWords = in.readString();
        publishDate = in.readString();
        publishType = in.readString();
        publisher = in.readString();
        publisherId = in.readString();
        readingCount = in.readInt();
        recommend = in.readString();
        recommendedWords = in.readString();
        resourceType = in.readString();
        seriesName = in.readString();
        shelf = in.readByte() != 0;
        shortTitle = in.readString();
        speaker = in.readString();
        summary = in.readString();
        timeLong = in.readString();
        translator = in.readString();
        version = in.readString();
        versionNum = in.readString();
        wordCount = in.readInt();
        wordCountStr = in.readString();
        category = in.readString();
        // Progress, Review and End follow the same nested pattern; each consumes exactly the
        // values its own writeToParcel produced before the next field of this object is read.
        progress = in.readParcelable(Progress.class.getClassLoader());
        // userBookId is the only long here and must pair with writeLong; reading it as an int
        // would misalign every value after it.
        userBookId = in.readLong();
        isGratis = in.readByte() != 0;
        gratisChapter = in.readInt();
        thumbnail = in.readString();
        review = in.readParcelable(Review.class.getClassLoader());
        end = in.readParcelable(End.class.getClassLoader());
        copyrighter = in.readString();
        items = in.readString();
        audioId = in.readString();
        // The three tenant and subscription counters and two flags close the stream in the same
        // order writeToParcel ends with.
        tenantPay = in.readByte() != 0;
        subscribed = in.readByte() != 0;
        tenantCurrentCount = in.readInt();
        tenantReadingCount = in.readInt();
        subscribers = in.readInt();
    }
    /**
     * Leaves every reference null, every number 0 and every boolean false until setters fill them
     * in.
     */
    public BookDetail() {}

    /**
     * Android finds this static field by name to unparcel a BookDetail; createFromParcel delegates
     * to the Parcel constructor, and newArray returns an array of nulls for the framework to fill.
     */
    public static final Creator<BookDetail> CREATOR = new Creator<BookDetail>() {
        @Override
        public BookDetail createFromParcel(Parcel in) {
            return new BookDetail(in);
        }

        @Override
        public BookDetail[] newArray(int size) {
            return new BookDetail[size];
        }
    };

    /**
     * Returns 0 because no value written here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every parcelled field in the exact order the Parcel constructor reads them, passing
     * flags on to the nested writeParcelable calls.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authors);
        dest.writeString(authorsSummary);
        dest.writeString(bookSize);
        dest.writeString(bookState);
        dest.writeString(bookTags);
        dest.writeString(bookType);
        dest.writeString(bookUrl);
        dest.writeString(categoryId);
        dest.writeInt(chapters);
        dest.writeString(chiefEditor);
        dest.writeInt(commentCount);
        // writeTypedList writes the element count followed by each Comment through its own
        // writeToParcel, or a null marker when comments is null.
        dest.writeTypedList(comments);
        dest.writeString(coverUrl);
        // Stored as 1 or 0 so the reader's non-zero test recovers the flag.
        dest.writeByte((byte) (encrypted ? 1 : 0));
        // writeParcelable records the nested object's class name before its data, which is what
        // lets readParcelable pick the right CREATOR, or it records null for a null field.
        dest.writeParcelable(externalData, flags);
        dest.writeString(id);
        dest.writeString(isbn);
        dest.writeString(keywords);
        dest.writeString(level);
        dest.writeString(longTitle);
        dest.writeString(makingType);
        dest.writeString(name);
        dest.writeString(pages);
        dest.writeString(paperPrice);
        dest.writeString(platform);
        dest.writeString(poEditor);
        dest.writeString(price);
        dest.writeInt(probationRate);
        dest.writeString(promotionWords);
        dest.writeString(publishDate);
        dest.writeString(publishType);
        dest.writeString(publisher);
        dest.writeString(publisherId);
        dest.writeInt(readingCount);
        dest.writeString(recommend);
        dest.writeString(recommendedWords);
        dest.writeString(resourceType);
        dest.writeString(seriesName);
        dest.writeByte((byte) (shelf ? 1 : 0));
        dest.writeString(shortTitle);
        dest.writeString(speaker);
        dest.writeString(summary);
        dest.writeString(timeLong);
        dest.writeString(translator);
        dest.writeString(version);
        dest.writeString(versionNum);
        dest.writeInt(wordCount);
        dest.writeString(wordCountStr);
        dest.writeString(category);
        dest.writeParcelable(progress, flags);
        // Must stay a writeLong to match readLong in the constructor.
        dest.writeLong(userBookId);
        dest.writeByte((byte) (isGratis ? 1 : 0));
        dest.writeInt(gratisChapter);
        dest.writeString(thumbnail);
        dest.writeParcelable(review, flags);
        dest.writeParcelable(end, flags);
        dest.writeString(copyrighter);
        dest.writeString(items);
        dest.writeString(audioId);
        dest.writeByte((byte) (tenantPay ? 1 : 0));
        dest.writeByte((byte) (subscribed ? 1 : 0));
        dest.writeInt(tenantCurrentCount);
        dest.writeInt(tenantReadingCount);
        dest.writeInt(subscribers);
    }

    /**
     * A reading position: chapterId and progress are kept as Strings, and the paragraph and
     * element indices locate a spot inside the chapter, with time and readStatus alongside; it is
     * parcelled as six values.
     */
    public static class Progress implements Parcelable {

        public String getProgress() {
            return progress;
        }

        private String progress;
        public String getChapterId() {
            return chapterId;
        }

        private String chapterId;
        public void setProgress(String progress) {
            this.progress = progress;
        }

        public void setChapterId(String chapterId) {
            this.chapterId = chapterId;
        }

        public void setParagraphIndex(int paragraphIndex) {
            this.paragraphIndex = paragraphIndex;
        }

        public void setElementIndex(int elementIndex) {
            this.elementIndex = elementIndex;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setReadStatus(int readStatus) {
            this.readStatus = readStatus;
        }
        public int getElementIndex() {
            return elementIndex;
        }

        public int getParagraphIndex() {
            return paragraphIndex;
        }

        public long getTime() {
            return time;
        }

        public int getReadStatus() {
            return readStatus;
        }

        private int paragraphIndex;
        private int elementIndex;
        private long time;
        private int readStatus;

        /**
         * Reads the six values in the same order writeToParcel below writes them: two Strings, two
         * ints, a long, then an int.
         */
        public Progress(Parcel in) {
            progress = in.readString();
            chapterId = in.readString();
            paragraphIndex = in.readInt();
            elementIndex = in.readInt();
            time = in.readLong();
            readStatus = in.readInt();
        }

        public Progress() {};

        /**
         * Lets BookDetail's readParcelable rebuild a Progress once the class name in the stream
         * has been resolved.
         */
        public static final Creator<Progress> CREATOR = new Creator<Progress>() {
            @Override
            public Progress createFromParcel(Parcel in) {
                return new Progress(in);
            }

            @Override
            public Progress[] newArray(int size) {
                return new Progress[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the order the Parcel constructor expects; changing it also shifts everything
         * BookDetail reads after the nested object.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(progress);
            dest.writeString(chapterId);
            dest.writeInt(paragraphIndex);
            dest.writeInt(elementIndex);
            dest.writeLong(time);
            dest.writeInt(readStatus);
        }
    }

    /**
     * One user comment with its author, times, recommend count, note id and text; it is created
     * from a Parcel through CREATOR when BookDetail reads its comments list.
     */
    public static class Comment implements Parcelable {

        public AuthorUser getAuthor() {
            return author;
        }

        /**
         * author is neither written nor read by the Parcel code, so after a round trip getAuthor
         * returns null even if setAuthor was called before.
         */
        private AuthorUser author;

        public String getClientTime() {
            return clientTime;
        }

        public int getRecommend() {
            return recommend;
        }

        public long getNoteId() {
            return noteId;
        }

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }

        public void setClientTime(String clientTime) {
            this.clientTime = clientTime;
        }

        public void setRecommend(int recommend) {
            this.recommend = recommend;
        }

        public void setNoteId(long noteId) {
            this.noteId = noteId;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setContent(String content) {
            this.content = content;
        }

        private String clientTime;
        private int recommend;
        private long noteId;
        private String time;
        private String content;
        /**
         * Reads clientTime, content, recommend, noteId and time in that order, which differs from
         * the declaration order and must match writeToParcel, not the field list.
         */
        public Comment(Parcel in) {
            clientTime = in.readString();
            content = in.readString();
            recommend = in.readInt();
            noteId = in.readLong();
            time = in.readString();
        }

        public Comment() {}

        /**
         * Used by BookDetail's createTypedArrayList to rebuild each element of the comments list.
         */
        public static final Creator<Comment> CREATOR = new Creator<Comment>() {
            @Override
            public Comment createFromParcel(Parcel in) {
                return new Comment(in);
            }

            @Override
            public Comment[] newArray(int size) {
                return new Comment[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public void setAuthor(AuthorUser author) {
            this.author = author;
        }

        /**
         * Writes the five parcelled fields in the constructor's read order; author is left out.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(clientTime);
            dest.writeString(content);
            dest.writeInt(recommend);
            dest.writeLong(noteId);
            dest.writeString(time);
        }
    }

    /**
     * Three score values kept as Strings, so no number parsing happens here and an absent score is
     * simply null.
     */
    public static class External implements Parcelable {
        public String getDoubanScore() {
            return doubanScore;
        }

        public String getRecommendationScore() {
            return recommendationScore;
        }

        public String getTotalScore() {
            return totalScore;
        }

        public void setDoubanScore(String doubanScore) {
            this.doubanScore = doubanScore;
        }

        public void setRecommendationScore(String recommendationScore) {
            this.recommendationScore = recommendationScore;
        }

        public void setTotalScore(String totalScore) {
            this.totalScore = totalScore;
        }

        private String doubanScore;
        private String recommendationScore;
        private String totalScore;

        /**
         * Reads the three Strings in the order writeToParcel writes them.
         */
        public External(Parcel in) {
            doubanScore = in.readString();
            recommendationScore = in.readString();
            totalScore = in.readString();
        }

        public External() {}


        public static final Creator<External> CREATOR = new Creator<External>() {
            @Override
            public External createFromParcel(Parcel in) {
                return new External(in);
            }

            @Override
            public External[] newArray(int size) {
                return new External[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Each score is written with writeString, so null scores round-trip as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(doubanScore);
            dest.writeString(recommendationScore);
            dest.writeString(totalScore);
        }
    }

    /**
     * Holds a review flag and a recommend count; it is parcelled as one byte followed by one int.
     */
    public static class Review implements Parcelable {

        public Review() {}

        public boolean isReview() {
            return isReview;
        }

        public int getRecommend() {
            return recommend;
        }

        /**
         * Despite its name this sets the isReview flag, not a nested object; BookDetail.setReview,
         * by contrast, takes a whole Review.
         */
        public void setReview(boolean review) {
            isReview = review;
        }

        public void setRecommend(int recommend) {
            this.recommend = recommend;
        }

        private boolean isReview;

        /**
         * Reads the flag byte and then the int, matching writeToParcel; recommend is declared
         * below this constructor, which Java permits for fields.
         */
        public Review(Parcel in) {
            isReview = in.readByte() != 0;
            recommend = in.readInt();
        }

        private int recommend;

        public static final Creator<Review> CREATOR = new Creator<Review>() {
            @Override
            public Review createFromParcel(Parcel in) {
                return new Review(in);
            }

            @Override
            public Review[] newArray(int size) {
                return new Review[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the flag as 1 or 0 before the count, the order the Parcel constructor reads them
         * back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isReview ? 1 : 0));
            dest.writeInt(recommend);
        }
    }

    /**
     * An end-of-reading record with position, timing, read-status and note-count values; unlike
     * Progress it keeps progress as a float and chapterId as a long, so values are not
     * interchangeable between the two types without conversion.
     */
    public static class End implements Parcelable {
        public End() {}

        public float getProgress() {
            return progress;
        }

        public long getChapterId() {
            return chapterId;
        }

        public int getParagraphIndex() {
            return paragraphIndex;
        }

        public int getElementIndex() {
            return elementIndex;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getReadStatus() {
            return readStatus;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getReaderTime() {
            return readerTime;
        }

        public long getNoteNumber() {
            return noteNumber;
        }

        public boolean isRead() {
            return isRead;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        public void setChapterId(long chapterId) {
            this.chapterId = chapterId;
        }

        public void setParagraphIndex(int paragraphIndex) {
            this.paragraphIndex = paragraphIndex;
        }

        public void setElementIndex(int elementIndex) {
            this.elementIndex = elementIndex;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setReadStatus(int readStatus) {
            this.readStatus = readStatus;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setReaderTime(int readerTime) {
            this.readerTime = readerTime;
        }

        public void setNoteNumber(long noteNumber) {
            this.noteNumber = noteNumber;
        }

        public void setRead(boolean read) {
            isRead = read;
        }

        /**
         * Declaration order here is not the parcel order: isRead is declared last but travels
         * fifth, after elementIndex.
         */
        private float progress;
        private long chapterId;
        private int paragraphIndex;
        private int elementIndex;
        private long timestamp;
        private int readStatus;
        private String startTime;
        private String endTime;
        private int readerTime;
        private long noteNumber;
        private boolean isRead;

        /**
         * Reads eleven values in the stream order float, long, int, int, boolean byte, long, int,
         * String, String, int, long; this sequence must match writeToParcel exactly.
         */
        public End(Parcel in) {
            progress = in.readFloat();
            chapterId = in.readLong();
            paragraphIndex = in.readInt();
            elementIndex = in.readInt();
            // isRead sits between elementIndex and timestamp in the stream, so moving this read
            // alone would misread timestamp and every value after it.
            isRead = in.readByte() != 0;
            timestamp = in.readLong();
            readStatus = in.readInt();
            startTime = in.readString();
            endTime = in.readString();
            readerTime = in.readInt();
            noteNumber = in.readLong();
        }

        /**
         * Lets BookDetail's readParcelable rebuild its end field from the nested data in the
         * stream.
         */
        public static final Creator<End> CREATOR = new Creator<End>() {
            @Override
            public End createFromParcel(Parcel in) {
                return new End(in);
            }

            @Override
            public End[] newArray(int size) {
                return new End[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the same sequence the Parcel constructor reads, with isRead written as a byte in
         * fifth position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(progress);
            dest.writeLong(chapterId);
            dest.writeInt(paragraphIndex);
            dest.writeInt(elementIndex);
            dest.writeByte((byte) (isRead ? 1 : 0));
            dest.writeLong(timestamp);
            dest.writeInt(readStatus);
            dest.writeString(startTime);
            dest.writeString(endTime);
            dest.writeInt(readerTime);
            // noteNumber is the last value of End in the stream; whatever BookDetail writes next
            // begins right after it.
            dest.writeLong(noteNumber);
        }
    }

}
