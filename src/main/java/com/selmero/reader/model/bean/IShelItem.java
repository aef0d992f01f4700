/*
 * Contract for items exposing an index, update time, top flag, selection and read visibility.
 */
package com.selmero.reader.model.bean;

public interface IShelItem {
    int getIndex();
    void setIndex(int index);
    long getUpdateTime();

    boolean getIsTop();
    void setIsTop(boolean isTop);

    void setSelected(boolean selected);

    int getReadVisible();
    void setReadVisible(int readVisible);


}
