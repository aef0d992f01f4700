package com.selmero.reader.model.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * An entry of a book's AI outline. It is only read from aiInfo.json and written on to the book's
 * outline file, so it keeps every key as given.
 */
public class AiOutlineInfo extends JSONObject {
}
