package com.drarovex.sdk.bean;

import com.google.gson.Gson;

/**
 * One dictionary search answer: the result data, a message when nothing was found, and the font
 * that renders rare characters in it. toString gives the JSON form.
 */
public class WordSearchContentBean {
    public Object data;
    public String message;
    public Font font;

    public static class Font {
        public String id;
        public String ttf;
        public String woff;
    }

    @Override
    public String toString() {
        // Gson leaves null fields out of the JSON by default.
        return new Gson().toJson(this);
    }
}
