package com.selmero.reader.global.image;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options type GlideRequests stores (Glide's generated-API GlideOptions).
 */
public class ImageRequestOptions extends RequestOptions {
}
