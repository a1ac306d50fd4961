package com.dravezo.utils;

import com.dravezo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The universal-image-loader display options the screens share, by kind: 3 for product and order
 * images (the launcher icon while loading or on failure), 4 for the weather icon (nothing shown
 * until it loads).
 */
public class DisplayUtils {

    private static DisplayUtils instance;

    public static DisplayUtils getInstance() {
        if (instance == null) {
            instance = new DisplayUtils();
        }
        return instance;
    }

    public DisplayImageOptions getOptions(int kind) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true);
        if (kind == 3) {
            builder.showImageOnLoading(R.mipmap.ic_launcher)
                    .showImageForEmptyUri(R.mipmap.ic_launcher)
                    .showImageOnFail(R.mipmap.ic_launcher);
        }
        return builder.build();
    }
}
