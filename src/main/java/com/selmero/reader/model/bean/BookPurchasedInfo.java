/*
 * Carries a purchase flag and a price string. The empty constructor leaves purchased false and
 * price null until the setters run.
 */
package com.selmero.reader.model.bean;

/**
 * Whether the user has bought a book, and its price.
 */
public class BookPurchasedInfo {
    private boolean purchased;
    /**
     * Kept as text and never parsed here, so no arithmetic is done on it.
     */
    private String price;

    public BookPurchasedInfo() {
    }

    public BookPurchasedInfo(boolean purchased, String price) {
        this.purchased = purchased;
        this.price = price;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
